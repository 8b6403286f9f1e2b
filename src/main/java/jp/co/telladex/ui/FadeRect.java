/*
 * Draws a white rounded rectangle whose alpha moves by a fixed step on each draw call toward a
 * target, then can fade back and repeat. startFade sets the current alpha, the target and the
 * step. begin snapshots the starting and target alpha as the base and restore values and fixes the
 * rectangle from posX, posY, boxWidth and boxHeight. draw then advances one step per call.
 * Looping, keepVisible, holdFrames and fadeOut decide whether a finished fade turns around or
 * ends.
 */
package jp.co.telladex.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * フェードマネージャー
 */
final class FadeRect {

    private boolean active;
    private Paint paint;

    /**
     * holdFrames counts the remaining repeats; framesLeft counts the steps left in the current
     * fade; baseAlpha and restoreAlpha are the alphas snapshotted at begin.
     */
    private int holdFrames, framesLeft, alpha, alphaStep, baseAlpha, targetAlpha, restoreAlpha;

    private boolean looping, keepVisible, fadingOut;
    public int posX, posY, boxWidth, boxHeight;
    private RectF rect;

    FadeRect() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        rect = new RectF();
    }

    private void reset() {
        // alpha is left untouched, so a rectangle ending above 0 is still drawn, and the looping
        // and keepVisible flags survive.
        this.framesLeft = this.holdFrames = this.alphaStep = this.baseAlpha = this.targetAlpha = 0;
        this.active = false;
    }

    /**
     * フェード開始
     */
    public final void begin() {
        // Ignored while active; the position and size must be set, and startFade called, before
        // this snapshot.
        if (!active) {
            active = true;
            fadingOut = false;

            baseAlpha = alpha;
            restoreAlpha = targetAlpha;

            rect.left = posX;
            rect.top  = posY;
            rect.right  = posX + boxWidth;
            rect.bottom = posY + boxHeight;
        }
    }

    public final void setHoldFrames(final int frames) {
        this.holdFrames = frames;
    }

    /**
     * ボックスの透過度をステップ毎にフェード
     * @param target 目標の透過度
     * @param start  開始時の透過度
     * @param step   1フレームあたりの変化量
     */
    public final void startFade(final int target,
                                final int start,
                                final int step) {

        this.alpha = start;
        this.targetAlpha = target;
        // The sign comes from the direction, so only the step's magnitude matters; for example, 0
        // to 255 with 16 gives +16.
        this.alphaStep = target > start ? Math.abs(step) : -Math.abs(step);
        // Integer division: 255 / 16 = 15 frames, and the last jump is snapped to the target in
        // draw. A step of 0 throws ArithmeticException.
        this.framesLeft = Math.abs((target - start) / step);
    }

    /**
     * 描画
     * @param canvas
     */
    public final void draw(final Canvas canvas) {
        if (this.active) {
            // ステップ値を累積
            this.alpha += this.alphaStep;
            this.framesLeft--;

            // 規定フレーム数に達した
            if (this.framesLeft <= 0) {

                // Snapping covers the truncated remainder, for example 240 after 15 steps becoming
                // 255.
                this.alpha = this.targetAlpha;

                if (this.looping) {

                    // Looping turns around at the target, for example base 0 and target 255: after
                    // reaching 255 it fades back down to 0 at the same speed.
                    if (this.alpha != this.baseAlpha) {

                        // 透過率が異なる
                        this.startFade(this.baseAlpha, this.alpha, this.alphaStep);
                    } else {

                        // Back at the base, it rises again while not fading out and keepVisible is
                        // set or repeats remain; each rise uses up one of holdFrames.
                        if (!this.fadingOut) {
                        	if (this.keepVisible || (this.holdFrames > 0)) {
                        		this.startFade(this.restoreAlpha, this.alpha, this.alphaStep);
                                --this.holdFrames;
                        	} else {
                        		this.reset();
                        	}

                        } else {
                            this.reset();
                        }
                    }
                } else {
                    if (this.keepVisible || (this.holdFrames > 0)) {
                        // Without looping, the alpha jumps back to baseAlpha and climbs again
                        // rather than fading down.
                        this.startFade(this.restoreAlpha, this.baseAlpha, this.alphaStep);
                        --this.holdFrames;
                    } else {
                        this.reset();
                    }
                }
            }

            // 角丸の四角形の透過度を更新
            this.paint.setAlpha(this.alpha);
        }

        // Drawn whenever alpha is above zero, even after the fade becomes inactive.
        if (this.alpha > 0) {
            canvas.drawRoundRect(this.rect, 8.0f, 8.0f, this.paint);
        }
    }

    public final void setKeepVisible(final boolean keepVisible) {
        this.keepVisible = keepVisible;
    }

    public final void setLooping() {
        this.looping = true;
    }

    public final void fadeOut() {
        // Takes effect the next time a looping fade returns to its base alpha, which then ends it.
        this.fadingOut = true;
    }

    public final void clear() {
        // Unlike reset, this also clears all flags, but alpha keeps its last value.
        this.holdFrames = this.framesLeft = this.alphaStep = this.baseAlpha = this.targetAlpha = 0;
        this.active = this.fadingOut = this.keepVisible = this.looping = false;
    }
} // end FadeRect
