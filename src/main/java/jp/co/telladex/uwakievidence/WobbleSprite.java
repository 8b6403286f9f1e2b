/*
 * Makes a sprite wobble: each pass moves it from its offset along a sine hump that peaks at twice
 * the amplitudes halfway through, and every pass end shrinks the duration and amplitudes by scale.
 * It stops when the duration is not above 0 or both amplitudes fall below 12, e.g. scale 0.5 and
 * amplitude 40 give 20, then 10, and stop after the second pass.
 */
package jp.co.telladex.uwakievidence;

import jp.co.telladex.ui.AnimationListener;
import jp.co.telladex.ui.Rotation;

final class WobbleSprite implements AnimationListener {
	
	final UwakiEvidence evidence;

	WobbleSprite(UwakiEvidence parent) {
		evidence = parent;
	}

	public void onAnimationEnd(Object item) {
		Rotation t = (Rotation) item;
		t.duration *= (1f - t.scale);
		t.amplitudeX *= t.scale;
		t.amplitudeY *= t.scale;
		
		if (t.duration <= 0 || (Math.abs(t.amplitudeX) < 12 && Math.abs(t.amplitudeY) < 12)) {
			t.stop();
		}
		
		t.startTime = 0;
	}
	
	public void onAnimationStep(Object item) {
		
		Rotation t = (Rotation) item;
		
		float progress = (float) t.getElapsed()/ (float) t.duration ;
		
		progress = (float) Math.sin(progress * Math.PI) * 2.0f;
		
		int newX = (int) (t.offsetX - t.amplitudeX * progress);
		int newY = (int) (t.offsetY - t.amplitudeY * progress);
		
		t.setDestRect(newX, newY, newX + t.getBitmap().getWidth(), newY + t.getBitmap().getHeight());

	}
	
}
