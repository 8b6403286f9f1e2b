/*
 * Wraps text to a maximum width with a Paint and keeps the resulting lines and their total height
 * in bounds. reset must run first, because paint and bounds are only created there; then the
 * setters, then layoutText, then getLines. Line breaks in the input are the two-character sequence
 * backslash n, not a newline, and the same marker joins wrapped lines internally.
 */
package jp.co.telladex.ui;

import android.geometry.Bounds;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

final class TextRenderer
{
	private String text;
	private String [] lines;
	
	// paint details
	private Typeface typeface;
	public Paint paint;
	private int fontSize;
	private int alignment;
	
	private int maxWidth;
	private int height = 0;
	private int lineSpacing;
	private int padding;
	
	// calculated bounds
	public Bounds bounds;
	
	
	public final void reset() {
		text = null;
		lines = null;
		typeface = Typeface.DEFAULT;
		fontSize = 12;
		maxWidth = 0;
		height = 0;
		bounds = new Bounds();
		lineSpacing = 4;
		padding = 8;
		// Alignment 1 matches the CENTER paint alignment set below.
		alignment = 1;
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
	}
	
	
	public final void setText(String t) {
		text = t;
	}
	
	
	public final void setAlignment(int a) {
		alignment = a;
		
		// Other values change the field but leave the paint's alignment as it was.
		switch (alignment) {
		case 0:
			paint.setTextAlign(Paint.Align.LEFT);
			break;
			
		case 1:
			paint.setTextAlign(Paint.Align.CENTER);
			break;
			
		case 2:
			paint.setTextAlign(Paint.Align.RIGHT);
			break;
		}
	}
	
	

	public final void setLargePadding() {
		padding = 16;
	}
	
	
	public final void setFontSize(int fs) {
		fontSize = fs;
	}
	
	
	public final void setMaxWidth(int maxW) {
		maxWidth = maxW;
		// The bounds width is fixed to maxWidth; layoutText supplies the height.
		bounds.size.width = maxWidth;
	}
	
	
	public final void layoutText() {
		// These cases return early and keep the lines and height from the previous layout.
		if (text == null || text.equalsIgnoreCase("") || maxWidth <= 0 || fontSize <= 0) {
			return;
		}

		int lineWidth;
		String ltext;
		int startIndex;
		
		paint.setTextSize(fontSize);
		paint.setTypeface(typeface);
		
		// Example: maxWidth 200 with padding 8 leaves 184 for text.
		lineWidth = maxWidth - padding * 2;
		
		int count, i;
		
		// split the string up on \n
		String [] lineSplit = text.split("\\Q\\n\\E");
		String textLines = "";
		
		for (i = 0; i < lineSplit.length; i++) {
			count = Integer.MAX_VALUE;
			startIndex = 0;

			while (count != 0) {
				ltext = lineSplit[i].substring(startIndex);
				
				// breakText counts how many leading characters fit within lineWidth; a count of 0,
				// as on the empty remainder at the end, ends the loop.
				count = paint.breakText(ltext, true, lineWidth, null);
				
				if (count != 0) {
					// Each wrapped chunk is followed by the literal backslash-n marker, which is
					// split on again below.
					textLines += lineSplit[i].substring(startIndex, startIndex + count) + "\\n";
					startIndex += count;
				}
				else {
					// 1文字も収まらない場合は残りをそのまま1行にする
					if (ltext.length() > 0) {
						// When not even one character fits, the whole remainder becomes one line,
						// and the zero count ends the loop.
						textLines += ltext + "\\n";
					}
				}
			}
		}
		
		// pull out one string per line
		lines = textLines.split("\\Q\\n\\E");
		
		// Example: 3 lines, font 12, spacing 4, padding 8 give 16 + 36 + 11 = 63.
		height = padding + padding + (lines.length * fontSize) + ((lines.length > 0) ? (lineSpacing * lines.length) - 1 : 0);
		
		bounds.size.height = height;
	}
	
	
	public final String [] getLines() {
		// Returns the array itself; it is null until the first successful layout.
		return lines;
	}
	
	
	public final int getPadding() {
		return padding;
	}
	
	
	public final int getLineSpacing() {
		return lineSpacing;
	}
	
	
	public final int getFontSize() {
		return fontSize;
	}
}
