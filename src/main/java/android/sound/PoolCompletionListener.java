package android.sound;

import android.media.MediaPlayer;

/**
 * Completion of a pooled effect: the finished player stays in its slot, where play() rewinds it
 * for the same sound or replaces it for another.
 */
final class PoolCompletionListener implements MediaPlayer.OnCompletionListener
{
	final SoundManager manager;

	PoolCompletionListener(SoundManager manager)
	{
		this.manager = manager;
	}

	@Override
	public final void onCompletion(MediaPlayer player)
	{
		// Nothing to free: the slot counts as idle once the player stops playing.
	}
}
