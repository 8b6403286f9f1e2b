package android.utility;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Process-wide cache of scaled bitmaps, keyed by name.
 */
public final class BitmapCache
{
	private static final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	/** The cached bitmap, or null when none is stored under key. */
	public static synchronized Bitmap get(String key)
	{
		return cache.get(key);
	}

	public static synchronized void put(String key, Bitmap bitmap)
	{
		cache.put(key, bitmap);
	}
}
