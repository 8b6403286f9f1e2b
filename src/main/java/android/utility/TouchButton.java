package android.utility;

import android.graphics.Bitmap;

import jp.co.telladex.ui.TouchLayer;

/**
 * A named button drawn on the surface, with a pressed image and an optional action. Buttons are
 * ordered by name.
 */
public final class TouchButton extends TouchLayer implements Comparable<TouchButton>
{
	private final String name;
	private final Bitmap pressedBitmap;
	private final Callback callback;
	private boolean selected = false;

	/** Frames left of a blink; see stepBlink. */
	public int blinkCount = 0;

	public TouchButton(String name, Bitmap bitmap, Bitmap pressedBitmap, float x, float y, Callback callback)
	{
		super(bitmap, x, y);
		this.name = name;
		this.pressedBitmap = pressedBitmap;
		this.callback = callback;
	}

	public final String getName()
	{
		return name;
	}

	public final Bitmap getPressedBitmap()
	{
		return pressedBitmap;
	}

	public final boolean isSelected()
	{
		return selected;
	}

	/** A touch on the button also selects it; one beside it clears both. */
	@Override
	public final boolean touch(float touchX, float touchY)
	{
		selected = super.touch(touchX, touchY);
		return selected;
	}

	@Override
	public final void release()
	{
		super.release();
		selected = false;
	}

	@Override
	public final void fire()
	{
		super.fire();
		if (callback != null)
		{
			callback.invoke();
		}
	}

	/** One frame of a blink: the pressed image shows on alternate 4-frame spans until the count ends. */
	public final void stepBlink()
	{
		if (blinkCount > 0)
		{
			--blinkCount;
			selected = (blinkCount / 4) % 2 == 1;
		}
	}

	@Override
	public final int compareTo(TouchButton other)
	{
		return name.compareTo(other.name);
	}
}
