/*
 * Turns text with '*' separators into at most three newline-separated lines and keeps the result
 * for getText; clear resets it to null.
 */
package jp.co.telladex.ui;

import android.util.Log;

/**
 * Text(テキスト文字列)を制御するためのクラス
 */
public final class SegmentedText
{
	private static void log(String message)
	{
		Log.d("debug", "debug: " + message);
	}
	
	
	private String text = null;
	private int lines = 0;
	
	
	public final void clear()
	{
		text = null;
		lines = 0;
	}
	
	
	
	// sets up to three lines of text
	public final void setText(String newText)
	{
		// The argument must be non-null; surrounding whitespace is trimmed before splitting.
		newText = newText.trim();
		
		final int maxSegments = 3;
		int delimeterIndex;
		int startIndex = 0;
		String transformedText = "";
		
		// Example: "a*b*c*d" gives "a\nb\nc", and the fourth segment is dropped.
		for (int i = 0; i < maxSegments; i++) {
			delimeterIndex = newText.indexOf("*", startIndex);
			
			if (delimeterIndex == -1) {
				// With no further '*', the rest of the text forms the segment.
				delimeterIndex = newText.length();
			}
			
			transformedText += newText.substring(startIndex, delimeterIndex);
			// Logs the input and the partial result on every pass.
			log(newText);
			log(transformedText);
			startIndex = delimeterIndex + 1;
			// A trailing '*' adds no empty line, and the last kept line none either.
			if (startIndex >= newText.length()) {
				break;
			}
			else if (i < maxSegments - 1) {
				transformedText += "\n";
			}
		}
		
		text = transformedText;
	}
	
	
	public final String getText()
	{
		return this.text;
	}
}
