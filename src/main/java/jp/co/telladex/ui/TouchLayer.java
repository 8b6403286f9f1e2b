package jp.co.telladex.ui;

import android.graphics.Bitmap;

/**
 * A bitmap at a position on the surface that can be touched and then fired.
 */
public class TouchLayer
{
	private Bitmap bitmap;
	private float x;
	private float y;
	private boolean touched = false;

	public TouchLayer(Bitmap image, float x, float y)
	{
		this.bitmap = image;
		this.x = x;
		this.y = y;
	}

	public final Bitmap getBitmap()
	{
		return bitmap;
	}

	public final float getX()
	{
		return x;
	}

	public final float getY()
	{
		return y;
	}

	/** The layer is touched while the point lies on its bitmap; returns that state. */
	public boolean touch(float touchX, float touchY)
	{
		touched = touchX >= x && touchX <= x + bitmap.getWidth() && touchY >= y && touchY <= y + bitmap.getHeight();
		return touched;
	}

	public final boolean isTouched()
	{
		return touched;
	}

	public void release()
	{
		touched = false;
	}

	/** Acts on a completed touch; the touch is used up. */
	public void fire()
	{
		touched = false;
	}
}
