/*
 * Handles clicks on SelectView buttons. A tap on a new item colours it orange and all other
 * buttons black. A second tap in a row on the same item blinks it and reports a selection. It
 * writes the owner's selected, previous and animating fields directly.
 */
package jp.co.telladex.ui;

import android.graphics.Color;
import android.view.View;

final class ButtonClickListener implements View.OnClickListener
{
	final SelectView owner;
	
	
	ButtonClickListener(SelectView owner)
	{
		this.owner = owner;
	}

	
	@Override
	public final void onClick(View view)
	{
		BlinkButton button = (BlinkButton)view;
		// クリックされたボタンの itemIndex を使用して、それを記録するように
		// します。
		if (owner.animating) {
			// Clicks during the confirm blink are ignored until setItems clears animating.
			return;
		}

		int clickedIndex = button.itemIndex;

		owner.previous = owner.selected;
		owner.selected = clickedIndex;

		// previous is -1 after setItems, so the first tap can only highlight.
		if (owner.previous >= 0 && owner.selected >= 0 && owner.previous == owner.selected) {
			owner.animating = true;

			// 同じ項目が2回選択されたことを通知します。
			if (owner.listener != null) {
				// onItemSelected fires only while the owner's confirmedIndex is non-negative; the
				// blink starts either way.
				if (owner.confirmedIndex >= 0) {
					owner.listener.onItemSelected(owner);
				}
			}

			button.setBlinkDuration(150);
			button.setBlinkListener(new ClickAnimListener(this));
			button.startBlink();
		}
		else {
			int index = 0;
			// items only supply the count; index matches each button's itemIndex.
			for (Object item : owner.items) {
				BlinkButton b = owner.findButton(index);
				if (b != null) {
					if (index == clickedIndex) {
						if (owner.listener != null) {
							if (owner.highlightedIndex >= 0) {
								owner.listener.onItemHighlighted(owner);
							}
						}
						b.setTextColor(Color.argb(255, 255, 128, 0));
					}
					else {
						b.setTextColor(Color.BLACK);
					}
				}
				++index;
			}
		}
	}
}
