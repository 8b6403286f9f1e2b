package jp.co.telladex.uwakievidence;

import jp.co.telladex.ui.AnimationListener;
import jp.co.telladex.ui.Rotation;

/**
 * Moves a sprite back and forth along a slanted line, one full sine cycle per pass.
 */
final class BounceSprite implements AnimationListener {
	
	final UwakiEvidence evidence;

	BounceSprite(UwakiEvidence parent) {
		evidence = parent;
	}


	public void onAnimationEnd(Object item) {}
	
	public void onAnimationStep(Object item) {
		
		Rotation t = (Rotation) item;
		
		float progress = (float) t.getElapsed()/ (float) t.duration ;
		
		// The peak displacement is amplitudeY, at a quarter of the pass. It is rounded before being
		// scaled by sine.
		progress = (float) Math.sin(progress * Math.PI * 2.0) * t.amplitudeY;

		
		double offset = Math.round(progress) * t.sine;
		
		int newX = t.offsetX + (int) offset;
		// The vertical shift is the horizontal one divided by tangent.
		int newY = (int) (offset / t.tangent) + t.offsetY;
		
		t.setDestRect(newX, newY, newX + t.getBitmap().getWidth(), newY + t.getBitmap().getHeight());

	}
	
}
