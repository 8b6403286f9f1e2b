/*
 * Listener for the confirm blink. When the blink starts, every button except the selected one is
 * hidden. When it ends, the SelectView's listener gets onSelectionConfirmed. It reaches the view
 * through the click listener's owner.
 */
package jp.co.telladex.ui;

import android.view.View;
import android.view.animation.Animation;

final class ClickAnimListener implements Animation.AnimationListener
{
	final ButtonClickListener parent;
	

	ClickAnimListener(ButtonClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		if (parent.owner.listener != null) {
			parent.owner.listener.onSelectionConfirmed(parent.owner);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{}

	@Override
	public final void onAnimationStart(Animation animation)
	{
		int index = 0;
		// items only supply the count; findButton maps each index to its button.
		for (Object item : parent.owner.items) {
			BlinkButton b = parent.owner.findButton(index);
			if (b != null) {
				if (index == parent.owner.selected) {
					b.setVisibility(View.VISIBLE);
				}
				else {
					b.setVisibility(View.INVISIBLE);
				}
			}
			++index;
		}
	}
}
