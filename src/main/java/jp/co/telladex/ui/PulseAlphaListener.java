/*
 * On each step, sets the character's fadeInPaint alpha to 255 × sin(π × elapsed / duration),
 * peaking halfway through.
 */
package jp.co.telladex.ui;

/**
 * 透過率リスナー
 */
final class PulseAlphaListener implements AnimationListener {
    final CharacterView owner;

    PulseAlphaListener(CharacterView parent) {
        owner = parent;
    }

    @Override
    public final void onAnimationEnd(Object animation) {
    }

    @Override
    public final void onAnimationStep(Object animation) {
        // The float cast avoids integer division, so the fraction runs continuously from 0 to 1.
        float progress = (float) ((Rotation) animation).getElapsed() / ((Rotation) animation).duration;

        owner.fadeInPaint.setAlpha((int) (255 * (float) Math.sin(progress * Math.PI)));
    }
}
