/*
 * Mutable integer coordinate pair whose fields are read and written directly.
 */
package android.geometry;

/**
 * 点
 */
public final class Point {
	public int x;
	public int y;

	public Point(int xInit, int yInit) {
		x = xInit;
		y = yInit;
	}
}
