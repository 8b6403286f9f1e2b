package android.ui;

/**
 * Press listener of an image button.
 */
public interface PressListener
{
	/** Called when the button is released over itself; returns whether the press was consumed. */
	public boolean onPress();
}
