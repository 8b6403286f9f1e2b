package android.utility;

import android.os.SystemClock;

/**
 * Paces the draw loop at one frame every 33 ms of the system clock.
 */
public final class FrameTimer
{
	private static final long FRAME_MS = 33;
	private long nextFrame = 0;

	/** True once per 33 ms; between frames it sleeps briefly so the loop does not spin. */
	public final boolean isFrameDue()
	{
		long now = SystemClock.uptimeMillis();
		if (now >= nextFrame)
		{
			nextFrame = now + FRAME_MS;
			return true;
		}
		try
		{
			Thread.sleep(1);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		return false;
	}
}
