/*
 * Holds one registered sound's id, resource id, name, play mode and loop flag, plus a volume that
 * starts at 0.5; mode and loop are left for the registering code to set.
 */
package android.sound;

final class SoundEntry
{
	/// 音の ID。
	public int id;

	/// ループしない効果音のモード。
	public static final int UNLOOPED = 1;
	
	String name; ///<音のリソース名
	boolean loop; ///<ループ音か否か

	
	int mode; ///<再生モード（1 でループなし）

	private float volume; ///<音のボリューム
	private int resId; ///<リソースのID ResId


	public SoundEntry(String theName, int theResId, int theId)
	{
		name = theName;
		loop = false;
		resId = theResId;
		id = theId;
		volume = 0.5f;
	}

	public final float getVolume() {
		return volume;
	}

	public final void setVolume(float volume) {
		this.volume = volume;
	}

	public final int getResId() {
		return resId;
	}
}
