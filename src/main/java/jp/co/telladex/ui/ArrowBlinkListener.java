/*
 * Shows the message window's arrow only in the last third of each blink cycle by setting the
 * owner's arrowHidden flag.
 */
package jp.co.telladex.ui;

/**
 * 矢印の点滅を切り替えるリスナー
 */
final class ArrowBlinkListener implements AnimationListener {
    final MessageWindow owner;

    ArrowBlinkListener(final MessageWindow parent) {
        this.owner = parent;
    }

    @Override
    public final void onAnimationEnd(final Object animator) {
    }

    @Override
    public final void onAnimationStep(final Object animator) {

        final FrameAnimator blink = (FrameAnimator) animator;

        // progress is elapsed time over duration; with a 500 ms duration the arrow stays hidden
        // while elapsed is under about 335 ms.
        float progress = (float) blink.getElapsed() / (float) blink.duration;

        if (progress < 0.67) {
            owner.arrowHidden = true;
        } else {
            owner.arrowHidden = false;
        }
    }
}
