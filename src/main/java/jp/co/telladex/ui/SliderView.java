/*
 * Draws a horizontal bar whose length is value (0 to 1) times the inner width, painted with a
 * vertical gradient. An optional icon sits at the outer top-left and a flashing FadeRect thumb
 * covers the bar. animateTo moves value by 0.01 on each draw call until it reaches the target.
 * setBounds must run before drawing because it sets the geometry and the shader. Call showThumb,
 * then startThumb, to flash the thumb, and finishThumb to end it.
 */
package jp.co.telladex.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

/**
 * スライダー本体。
 */
public final class SliderView {

    /**
     * コンストラクタ
     * @param scale スケール
     * @param initialValue 初期値
     */
    public SliderView(float scale, float initialValue)
    {
        // The initial value is not clamped, unlike animateTo targets.
        this.value = initialValue;
        this.target = 0.0f;
        this.stepSize = 0.0f;
        this.scale = scale;
        this.animating = false;
        this.stepsLeft = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.visible = true;
        this.bounds = new Rect();
    }

    private Shader gradient = null;
    private Paint paint = new Paint();
    private FadeRect thumb = new FadeRect();
    private Bitmap icon = null;

    private int left, top, innerWidth, innerHeight;

    private float value, stepSize, target;
    /**
     * At one step per frame, a full sweep from 0 to 1 takes 100 frames.
     */
    private final float step = 0.01f; // 1フレームあたりの変化量

    public float scale;

    // スライダーアニメーションのフラグ
    private boolean animating;
    private int stepsLeft;

    private int offsetX, offsetY;

    // falseのときスライダーを描画しない
    public boolean visible;

    private Rect bounds;

    /**
     * thumbのフェード開始
     */
    public final void startThumb() {
        if (this.thumb != null) {
            this.thumb.begin();
        }
    }

    public final void animateTo(float v) {
        // Requests are ignored while a previous animation is running.
        if (!this.animating) {
            if (v < 0.0f) {
                v = 0.0f;
            } else if (v > 1.0f) {
                v = 1.0f;
            }

            this.target = v;

            if (this.target > this.value) {
                this.stepSize = this.step;
            } else {
                this.stepSize = -this.step;
            }

            // For example, from 0.2 to 0.75 this gives about 55 steps; the final step snaps to the
            // exact target, and equal values finish on the next draw.
            this.stepsLeft = Math.abs((int) ((this.target - this.value) / this.step));
            this.animating = true;
        }
    }

    public final void setBounds(final int x, final int y, final int width, final int height) {
        // A 2 px inset on every side; a width of 100 gives an inner width of 96.
        this.left = x + 2;
        this.top = y + 2;
        this.innerWidth = width - 4;
        this.innerHeight = height - 4;
        this.offsetX = x;
        this.offsetY = y;

        final int centerX = this.innerWidth / 2 + this.left;

        // The gradient runs top to bottom through the horizontal centre, with stops at 0, 0.1, 0.3
        // and 1, and is clamped outside the bar.
        this.gradient = new LinearGradient(centerX, this.top, centerX, this.top + this.innerHeight, new int[] {
                Color.argb(255, (int)Math.round(235.875), (int)Math.round(188.700), (int)Math.round(235.875)),
                Color.argb(255, 255, 0, 0),
                Color.argb(255, 255, 0, 0),
                Color.argb(255, (int)Math.round(235.875), (int)Math.round(61.200), (int)Math.round(108.375)) },
                new float[] { 0.0f, 0.1f, 0.3f, 1.0f }, Shader.TileMode.CLAMP);

        this.paint.setShader(this.gradient);
        // The stroke is 90% of the inner height and drawn along the vertical centre, so it stays
        // inside the inset.
        this.paint.setStrokeWidth(this.innerHeight * 0.9f);

        this.bounds = new Rect(x, y, x + width, y + height);
        // The flashing thumb covers the inner bar.
        this.thumb.boxWidth = this.innerWidth;
        this.thumb.boxHeight = this.innerHeight;
    }

    /**
     * thumbを中央に配置して点滅させる
     * @param holdFrames 繰り返し回数
     * @param keepVisible 繰り返しを続けるか
     */
    public final void showThumb(final int holdFrames, final boolean keepVisible) {
        if (this.thumb != null) {
            this.thumb.clear();
            // Because setBounds sized the box to the inner bar, the centring terms cancel and posX
            // equals offsetX.
            this.thumb.posX = this.offsetX + this.innerWidth / 2 - this.thumb.boxWidth / 2;
            this.thumb.posY = this.offsetY + this.innerHeight / 2 - this.thumb.boxHeight / 2;
            this.thumb.setHoldFrames(holdFrames);
            this.thumb.setKeepVisible(keepVisible);
            // startThumb must follow, because begin snapshots the 0 and 255 alphas set by
            // startFade below.
            this.thumb.setLooping();
            // Rises from 0 to 255 in 15 frames of 16, then loops back down.
            this.thumb.startFade(255, 0, 16);
        }
    }

    public final void setIcon(final Bitmap bitmap) {
        this.icon = bitmap;
    }

    public final void draw(final Canvas canvas) {
        if (!this.visible) {
            return;
        }

        if (this.animating) {

            // Decrementing before the check means the last step assigns the exact target instead
            // of adding stepSize.
            --this.stepsLeft;

            if (this.stepsLeft <= 0) {
                this.value = this.target;
                this.target = 0.0f;
                this.animating = false;
            } else {
                this.value += this.stepSize;
                this.animating = true;
            }
        }

        if(this.paint != null) {

            final int centerY = this.top + this.innerHeight / 2;

            // 値の割合までグラデーションの線を描画
            canvas.drawLine(this.left, centerY, this.left + this.value * this.innerWidth, centerY, this.paint);

            if (this.icon != null)  {
                // The icon is drawn at the outer bounds, over the start of the bar.
                canvas.drawBitmap(this.icon, bounds.left, bounds.top, null);
            }
        }

        if (this.thumb != null) {
            // The thumb is drawn last, so it appears on top of the bar and icon.
            this.thumb.draw(canvas);
        }

    } // end draw

    public final void finishThumb() {
        if (this.thumb != null) {
            // The loop ends the next time the thumb's alpha returns to its base.
            this.thumb.fadeOut();
        }
    }

}
