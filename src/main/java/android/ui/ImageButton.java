package android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * Image button: draws its normal image, or its pressed image while a finger is on it, and calls
 * its listener when the finger is lifted over it. A disabled button takes touches without acting.
 */
public class ImageButton extends View
{
	private Bitmap normalImage = null;
	private Bitmap pressedImage = null;
	private PressListener listener = null;
	private boolean pressed = false;

	public ImageButton(Context context)
	{
		super(context);
	}

	/** Normal image; the button measures to it plus its padding. */
	public final void setImage(Bitmap bitmap)
	{
		normalImage = bitmap;
		requestLayout();
	}

	/** Image shown while pressed. */
	public final void setPressedImage(Bitmap bitmap)
	{
		pressedImage = bitmap;
	}

	public final void setPressListener(PressListener pressListener)
	{
		listener = pressListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = getPaddingLeft() + getPaddingRight() + (normalImage == null ? 0 : normalImage.getWidth());
		int height = getPaddingTop() + getPaddingBottom() + (normalImage == null ? 0 : normalImage.getHeight());
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Bitmap image = (pressed && pressedImage != null) ? pressedImage : normalImage;
		if (image != null)
		{
			canvas.drawBitmap(image, getPaddingLeft(), getPaddingTop(), null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled())
		{
			return true;
		}
		boolean inside = event.getX() >= 0 && event.getX() < getWidth() && event.getY() >= 0 && event.getY() < getHeight();
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			pressed = inside;
			break;
		case MotionEvent.ACTION_UP:
			pressed = false;
			if (inside && listener != null)
			{
				listener.onPress();
			}
			break;
		default:
			pressed = false;
			break;
		}
		invalidate();
		return true;
	}
}
