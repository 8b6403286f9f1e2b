/*
 * Spins a text item's bitmap around its centre at half size while moving it by a fixed step each
 * frame, and after the second finished pass stops the item, hides it and, when it is visible and a
 * progress bar exists, resumes the script at the pending row and animates the bar.
 */
package jp.co.telladex.uwakievidence;

import android.graphics.Matrix;

import jp.co.telladex.ui.AnimationListener;
import jp.co.telladex.ui.TextItem;

final class SpriteSpinner implements AnimationListener {
	
	final UwakiEvidence evidence;
	
	SpriteSpinner(UwakiEvidence parent) {
		evidence = parent;
	}


	public void onAnimationEnd(Object item) {
		TextItem t = (TextItem) item;
		
		// alignment counts finished passes. x and y restart from width and height on each
		// pass.
		t.alignment++;
	
		t.x = t.width;
		t.y = t.height;
		
		// Only the second end triggers this; the first end just restarts the pass.
		if (t.alignment == 2) {
			if (t.visible && evidence.progressBar != null) {
				evidence.stopAnimations();
				evidence.scriptAnalysisRow = evidence.pendingRow;
				evidence.keyWait = false;
				evidence.progressBar.animateTo(evidence.barProgress);
				evidence.progressBar.startThumb();
				evidence.onFadeComplete();
				
			}
			t.stop();
			t.paint.setAlpha(0);
		} 
		
	}
	
	public void onAnimationStep(Object item) {
		
		TextItem t = (TextItem) item;
		
		float progress = t.getElapsed() / (float) t.duration ;
		
		Matrix matrix = new Matrix();

		// Translating by minus half the bitmap size first makes the scale and rotation turn about
		// its centre; rotation reaches color degrees at the end of a pass.
		matrix.setTranslate(-t.getBitmap().getWidth() / 2, -t.getBitmap().getHeight() / 2);
		matrix.postScale(0.5f, 0.5f);
		
		matrix.postRotate(progress * t.color);
		
		t.x += t.stepX;
		t.y += t.stepY;
		
		matrix.postTranslate(t.x, t.y);
		
		t.setMatrix(matrix);
		
		
	}
	

}
