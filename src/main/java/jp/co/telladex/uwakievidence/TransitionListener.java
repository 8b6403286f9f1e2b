package jp.co.telladex.uwakievidence;

import android.utility.SettingStore;
import android.view.animation.AlphaAnimation;

import jp.co.telladex.ui.OptionListener;
import jp.co.telladex.ui.OptionView;

/**
 * Reacts to the option view's callbacks. The parent's transitioning flag guards the close, help
 * and title-return actions: close and help clear it and act once, while title return posts a
 * ReleaseTask and leaves the flag set.
 */
final class TransitionListener implements OptionListener {
	
	final UwakiEvidence evidence;
	
	TransitionListener(UwakiEvidence parent) {
		evidence = parent;
	}

	public void onClose() {

		if (evidence.transitioning) {

			evidence.transitioning = false;

			evidence.onTransitionStart();
			if (evidence.soundPlayer!=null)
			{
				evidence.soundPlayer.play(5);
			}
			// The banner fades out over 250 ms, and the FadeAnimationListener then has it removed.
			AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
			fadeOut.setDuration(250);

			// Set a listener to the animation and configure onAnimationEnd
			fadeOut.setAnimationListener(new FadeAnimationListener(this));

			// Start the fade-out on the banner view
			evidence.bannerView.startAnimation(fadeOut);
		}
	}

	public void onVolumeChanged() {
		// The volume is applied and saved only when a sound player exists.
		if (evidence.soundPlayer!=null)
		{
			evidence.soundPlayer.setVolume(OptionView.volumeRatio);
			evidence.soundVolume = OptionView.volumeRatio;
			SettingStore.save("SoundVolume", evidence.soundVolume);
			
		}
	}

	public void onHelp() {
		if (evidence.transitioning) {
			evidence.transitioning = false;
			if (evidence.soundPlayer!=null)
			{
				evidence.soundPlayer.play(5);
			}
			evidence.showPopupView();
		}
	}
	
	public void onTitleReturn() {
		if (evidence.transitioning) {
			evidence.handler.post(new ReleaseTask(this));
		}

	}

}
