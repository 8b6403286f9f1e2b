package android.utility;

import android.content.Context;

/**
 * Reads saved settings without SettingStore having been set up.
 */
public final class Prefs
{
	/** True when the saved "SoundVolume" (0.5 when never saved) is above 0. */
	public static boolean isSoundEnabled(Context context)
	{
		return context.getSharedPreferences(SettingStore.NAME, Context.MODE_PRIVATE).getFloat("SoundVolume", 0.5f) > 0;
	}
}
