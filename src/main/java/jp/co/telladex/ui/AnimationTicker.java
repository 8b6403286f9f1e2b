/*
 * Advances the character sprite animation on each handler tick: it increments the owner's counter,
 * reposts itself until the limit is reached, and then wraps the counter to zero. At that point it
 * either keeps looping while holding, or clears the counters and stops. It redraws the frame after
 * every tick.
 */
package jp.co.telladex.ui;

import android.util.Log;

/**
 *アニメーションのタイミング指定
 */
final class AnimationTicker implements Runnable {
    final CharacterView owner;

    AnimationTicker(final CharacterView parent) {
        this.owner = parent;
    }

    @Override
    public final void run() {
        owner.animationCount++;

        if (owner.animationCount < owner.animationLimit) {
            // Reposting the same tick Runnable lets stop() cancel it with removeCallbacks.
            owner.handler.postDelayed(owner.tick, owner.delayMs);
        } else {

            // カウンタを戻す
            owner.animationCount = 0;

            // For example, with animationLimit 3, ticks one and two repost; tick three wraps the
            // count to 0 and stops unless holding is set.
            if (!owner.holding) {
                owner.resetCounters();
                owner.stop();
            } else {
                owner.handler.postDelayed(owner.tick, owner.delayMs);
            }
        }

        // 次のフレームを設定する
        owner.setFrame(owner.frameIndex, owner.animationCount);

        Log.v("debug:","debug: animationCount="+owner.animationCount);

    }
}
