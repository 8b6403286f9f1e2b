package android.ui;

import android.content.Context;
import android.view.View;

/**
 * Empty spacer whose measured size is always width by height.
 */
public final class Divider extends View
{
	public int width = 0;
	public int height = 0;

	public Divider(Context context)
	{
		super(context);
	}

	/** Measures the spacer again after width or height changed. */
	public final void setup()
	{
		this.onMeasure(this.getWidth(), this.getHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.setMeasuredDimension(this.width, this.height);
	}
}
