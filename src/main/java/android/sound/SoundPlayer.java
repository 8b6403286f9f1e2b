package android.sound;

import android.content.Context;
import android.media.MediaPlayer;

/// Meget simpel mp3/mediaplayer wrapper til Android MediaPlayer.
final class SoundPlayer
{
	/// 音の ID.
	public int id;
	private MediaPlayer mediaPlayer;
	/**
	 * Stored per-sound level; only storeVolume changes it, setVolume does not.
	 */
	private float volume;

	/// リソース ID から MediaPlayer を作成し、ループを有効にしてボリュームを 0.5 に設定します。
	/// @param context コンテキスト
	/// @param resId リソース ID
	/// @param theId プレイヤーに音の ID が指定されます。
	public SoundPlayer(Context context, int resId, int theId)
	{
		// MediaPlayer.create returns an already prepared player, so restart can start it directly.
		mediaPlayer = MediaPlayer.create(context, resId);
		
		id = theId;
		// Looping and 0.5 are defaults; SoundManager overrides both right after construction.
		setLooping(true);
		volume = 0.5f;
		setVolume(volume);
	}


	public final float getVolume() {
		return volume;
	}

	// プレイヤーのボリュームを設定します。
	// @param volume ボリューム
	public final void setVolume(float volume) {
		mediaPlayer.setVolume(volume, volume);
	}

	// プレイヤーの完成リスナーをアタッチします。
	public final void setCompletionListener(
			MediaPlayer.OnCompletionListener completionListener) {
		mediaPlayer.setOnCompletionListener(completionListener);
	}

	/// プレイがループかどうかを決めます。
	public final void setLooping(boolean loop) {
		mediaPlayer.setLooping(loop);
	}

	/// プレイヤーのボリュームを保存します。
	public final void storeVolume(float volume) {
		this.volume = volume;
	}

	/// 現在のプレイ ステータスへのアクセス権を提供します。
	/// @return 再生中なら true、そうでないなら false。
	public final boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	/// 最初から再生します。
	public final void restart() {
		// Rewinding first makes repeated plays start from the beginning, even after a pause
		// midway.
		mediaPlayer.seekTo(0);
		mediaPlayer.start();
	}
	
	//一時停止
	public final void pause()
	{
		mediaPlayer.pause();
	}
	
	//停止
	public final void stop()
	{
		mediaPlayer.stop();
	}
	
	//開始
	public final void start()
	{
		mediaPlayer.start();
	}

	/// プレーヤーをリセットして解放します。
	public final void release()
	{
		mediaPlayer.reset();
		mediaPlayer.release();
		// After this, any further call on this player throws.
		mediaPlayer = null;
	}
}
