/*
 * On each animation step, sets the character's fadeOutPaint alpha from a sine of the elapsed
 * fraction of the Rotation's duration.
 */
package jp.co.telladex.ui;

/**
 * フェードアウトアニメーションリスナー
 */
final class NegaPulseListener implements AnimationListener {
    final CharacterView owner;

    NegaPulseListener(CharacterView parent) {
        this.owner = parent;
    }

    @Override
    public final void onAnimationEnd(Object outAnim) {
    }

    @Override
    public final void onAnimationStep(Object outAnim) {

        Rotation anim = (Rotation) outAnim;

        // For example, 200 ms into a 400 ms run gives 0.5, sin(π/2) = 1, so alpha 255; at 0 ms and
        // 400 ms the alpha is 0.
        float time = (float) anim.getElapsed() / anim.duration;

        owner.fadeOutPaint.setAlpha((int) (255 * (float) Math
                .sin(time * Math.PI)));
    }
} // end NegaPulseListener
