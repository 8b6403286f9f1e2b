package android.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saved settings, in the shared preferences named "settings".
 */
public final class SettingStore
{
	static final String NAME = "settings";
	private static SharedPreferences preferences;

	/** Must run before save or load. */
	public static void init(Context context)
	{
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void save(String key, float value)
	{
		preferences.edit().putFloat(key, value).apply();
	}

	public static float load(String key, float defaultValue)
	{
		return preferences.getFloat(key, defaultValue);
	}
}
