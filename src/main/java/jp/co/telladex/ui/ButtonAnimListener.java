/*
 * Animation listener tied to a BlinkButton; all of its callbacks do nothing, and this class never
 * reads the stored button.
 */
package jp.co.telladex.ui;

import android.view.animation.Animation;

final class ButtonAnimListener implements Animation.AnimationListener
{
	final BlinkButton button;
	
	ButtonAnimListener(BlinkButton button)
	{
		this.button = button;
	}
	
	
	@Override
	public final void onAnimationEnd(Animation animation)
	{
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{}

	@Override
	public final void onAnimationStart(Animation animation)
	{}
}
