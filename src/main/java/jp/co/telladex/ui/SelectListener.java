/*
 * Callbacks a SelectView sends to its listener for highlighting, selecting and confirming an item.
 */
package jp.co.telladex.ui;

public interface SelectListener
{
	public void onSelectionConfirmed(SelectView selectView);
	public void onItemHighlighted   (SelectView selectView);
	public void onItemSelected      (SelectView selectView);
}
