package android.sound;

import android.media.MediaPlayer;

/**
 * Completion of the music player: the player stays current, and play() with its id rewinds it.
 */
final class MusicCompletionListener implements MediaPlayer.OnCompletionListener
{
	final SoundManager manager;

	MusicCompletionListener(SoundManager manager)
	{
		this.manager = manager;
	}

	@Override
	public final void onCompletion(MediaPlayer player)
	{
		// Looped music never completes; a finished player is kept for play() to restart.
	}
}
