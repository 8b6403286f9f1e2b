/*
 * Draws a vertically stretchable image: a top cap, then the body scaled to a set height, then a
 * bottom cap, stacked downward from an offset. setBitmaps has to come before setOffset or
 * setBodyHeight, because updateRects and setBodyHeight read the cap heights. reset recycles the
 * bitmaps it was given, so they cannot be used after a reset.
 */
package jp.co.telladex.ui;

import android.geometry.Bounds;
import android.geometry.Point;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

final class BitmapLayer
{
	private Bitmap topCap;
	private Bitmap bottomCap;
	private Bitmap body;
	private Point offset;
	public Bounds dimensions;
	
	// body reusable rects
	public Rect destRect;
	public Rect srcRect;
	// body height
	private int bodyHeight;

	
	private void updateRects() {
		srcRect.top = 0;
		srcRect.left = 0;
		srcRect.right = body.getWidth();
		srcRect.bottom = body.getHeight();

		// The body starts directly below the top cap.
		destRect.top = topCap.getHeight() + offset.y;
		destRect.left = offset.x;
		destRect.right = destRect.left + body.getWidth();
		// bodyHeight is 0 until setBodyHeight, so the body's destination is empty until then.
		destRect.bottom = destRect.top + bodyHeight;
	}
	
	
	public BitmapLayer() {
		reset();
	}
	
	
	public final void reset() {
		// Besides recycling bitmaps, reset creates fresh rects and dimensions, so old references
		// to them stop tracking this layer.
		offset = new Point(0, 0);
		dimensions = new Bounds();
		
		destRect = new Rect();
		srcRect = new Rect();
		bodyHeight = 0;
		
		if (body != null) {
			body.recycle();
			body = null;
		}
		
		if (bottomCap != null) {
			bottomCap.recycle();
			bottomCap = null;
		}
		
		if (topCap != null) {
			topCap.recycle();
			topCap = null;
		}
	}
	
	
	public final void setBitmaps(Bitmap top, Bitmap middle, Bitmap bottom) {
		topCap = top;
		bottomCap = bottom;
		body = middle;

		// Only the width comes from the body; the height comes from setBodyHeight.
		dimensions.size.width = body.getWidth();

		updateRects();
	}
	
	
	public final void setOffset(Point o) {
		offset = o;

		updateRects();
	}
	
	
	public final void setBodyHeight(int h) {
		dimensions.size.height = h;

		// Example: total height 100 with caps of 10 and 12 leaves a body of 78; caps taller than
		// the total give a negative height.
		bodyHeight = dimensions.size.height - topCap.getHeight() - bottomCap.getHeight();
		destRect.bottom = destRect.top + bodyHeight;
	}
	
	
	public final void draw(Canvas canvas) {
		int x = offset.x;
		int y = offset.y;
		
		if (topCap != null) {
			canvas.drawBitmap(topCap, x, y, null);
			// y advances past each drawn part, so the bottom cap lands right under the stretched
			// body.
			y += topCap.getHeight();
		}

		if (body != null) {
			// body needs to be scaled in height only
			canvas.drawBitmap(body, srcRect, destRect, null);
			y += bodyHeight;
		}
		
		if (bottomCap != null) {
			canvas.drawBitmap(bottomCap, x, y, null);
		}
	}
}
