/*
 * Builds a colour-negative copy of a bitmap by inverting each pixel's red, green and blue while
 * keeping its alpha; the source bitmap is only read.
 */
package android.ui;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class BitmapInverter
{
	/**
	 * 元画像からNegaPosiを生成・返却
	 * @param srcBitmap 元画像
	 * @return NegaPosi画像
	 */
	public static Bitmap invert(Bitmap srcBitmap)
	{
		int w = srcBitmap.getWidth();
		int h = srcBitmap.getHeight();
		int[] pixels = new int[w * h];
		// A stride of w packs the rows back to back, so pixel (x, y) sits at index y * w + x.
		srcBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) 
		{
			int color = pixels[i];
			int a = Color.alpha(color);
			// Example: red 0x30 becomes 0xCF; alpha is kept, so transparent areas stay
			// transparent.
			int r = 0xFF - Color.red(color);
			int g = 0xFF - Color.green(color);
			int b = 0xFF - Color.blue(color);
			pixels[i] = Color.argb(a, r, g, b);
		}
		
		Bitmap negaBitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		return negaBitmap;
	}

}
