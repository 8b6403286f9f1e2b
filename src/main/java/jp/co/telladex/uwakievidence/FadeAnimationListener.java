/*
 * Listens to the banner fade-out and, on its end, posts a DeferredFinishTask to the parent's
 * handler so the banner is removed later.
 */
package jp.co.telladex.uwakievidence;

import android.view.animation.Animation;

final class FadeAnimationListener implements Animation.AnimationListener {

		final TransitionListener handler;
		
		FadeAnimationListener(TransitionListener parent) {
			handler = parent;
			
		}
		
		public void onAnimationEnd(Animation animation) {
			
				handler.evidence.handler.post( new DeferredFinishTask(this));
			
		}
		
		public void onAnimationRepeat(Animation animation) {}
		public void onAnimationStart(Animation animation) {}
		
		
}
