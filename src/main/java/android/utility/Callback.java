package android.utility;

/**
 * Action of a touch button.
 */
public interface Callback
{
	public int invoke();
}
