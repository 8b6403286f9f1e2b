/*
 * Mutable integer rectangle made of a position and a size. The copy constructor builds a new Point
 * and a new Size, so the copy shares no objects with its source.
 */
package android.geometry;

/**
 * 矩形
 */
public final class Bounds {
	public Point position;
	public Size  size;

	public Bounds() {
		position = new Point(0, 0);
		size = new Size (0, 0);
	}

	public Bounds(int x, int y, int width, int height) {
		position = new Point(x, y);
		size = new Size (width, height);
	}

	public Bounds(Bounds otherBounds) {
		position = new Point(otherBounds.position.x, otherBounds.position.y);
		size = new Size (otherBounds.size.width, otherBounds.size.height);
	}
}
