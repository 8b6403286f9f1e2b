/*
 * Mutable integer width and height pair, filled in by the constructor.
 */
package android.geometry;

/**
 * 大きさ
 */
public final class Size {
	public int width  = 0;
	public int height = 0;

	public Size(int widthInit, int heightInit) {
		width  = widthInit;
		height = heightInit;
	}
}
