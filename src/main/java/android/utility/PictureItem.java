/*
 * Immutable record of one picture placed on the screen: its kind, id, source name, bitmap and
 * scaled position. compareTo sorts pictures by id first and uses kind only to break ties.
 */
package android.utility;

import android.graphics.Bitmap;

/**
 * A picture placed on the screen; ordered by id, then by kind.
 */
public final class PictureItem implements Comparable<PictureItem>
{
	private final int kind;
	private final int id;
	private final String fileName;
	private final Bitmap bitmap;
	private final float x;
	private final float y;

	public PictureItem(int kind, int id, String fileName, Bitmap bitmap, float x, float y)
	{
		this.kind = kind;
		this.id = id;
		this.fileName = fileName;
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
	}

	public final int getKind() { return kind; }
	public final int getId() { return id; }
	public final String getFileName() { return fileName; }
	public final Bitmap getBitmap() { return bitmap; }
	public final float getX() { return x; }
	public final float getY() { return y; }

	/**
	 * Integer.compare orders the ids without the overflow that subtracting them could cause. For
	 * example, ids 2 and 5 compare by id alone, and two items with id 3 and kinds 0 and 101 put
	 * kind 0 first.
	 */
	@Override
	public final int compareTo(PictureItem other)
	{
		if (id != other.id)
		{
			return Integer.compare(id, other.id);
		}
		return Integer.compare(kind, other.kind);
	}
}
