/*
 * Runs a time-based animation that the caller advances by calling update() once per frame. start()
 * fixes a step from duration / speed and resets elapsed to startTime. Each update adds that step.
 * Reaching duration either schedules another play after a loopDuration wait (when loop is set or
 * repeatCount remains) or stops the animator. The bitmap, source and destination rectangles and
 * matrix are held only for callers to read through getters; update() does not touch them, and
 * listener callbacks run inside update().
 */
package jp.co.telladex.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * Bitmapアニメーションの共通定義
 *
 */
public class FrameAnimator
{
    /**
     * Length of one play in the same units as step. The default 2000 with speed 30 gives a step of
     * 66, so one play takes 31 updates.
     */
    public long duration;
    public int offsetX;
    public int offsetY;
    /**
     * update() tests loop before repeatCount, so while this is true repeatCount is never consumed.
     */
    public boolean loop;

    private Bitmap bitmap;
    private Matrix matrix;
    private long step;
    private long elapsed;
    /**
     * Pending wait before the next play. While it is positive, each update() only subtracts step
     * from it and leaves elapsed alone.
     */
    private long delayCounter;
    public AnimationListener listener;
    private Rect srcRect, dstRect;
    /**
     * Extra plays after the first when loop is false. Each restart takes one, so 2 means three
     * plays in total.
     */
    public int repeatCount;

    // 開始時の経過時間
    public long startTime;

    // ループ時、次の再生までの待ち時間(ms)
    public long loopDuration;

    //アニメーション速度
    public float speed;

    private boolean running;

    public FrameAnimator()
    {
        duration = 2000;
        loopDuration = 1000;
        offsetX = offsetY = 0;
        loop = false;

        matrix = new Matrix();
        step = 0;
        elapsed = delayCounter = startTime = 0;
        listener = null;
        repeatCount = 0;

        //初期速度は30に設定
        speed = 30.0f;

        running = false;
        srcRect = new Rect();
        dstRect = new Rect();
    }

    public final Matrix getMatrix()
    {
        return matrix;
    }

    /**
     * renderメソッドで描画される領域を設定
     * @param l
     * @param t
     * @param r
     * @param b
     */
    public final void setDestRect( int l, int t, int r, int b )
    {
        dstRect.left = l;
        dstRect.top = t;
        dstRect.right = r;
        dstRect.bottom = b;
    }

    public final void setBitmap( Bitmap bitmap_ )
    {
        bitmap = bitmap_;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = w;
        srcRect.bottom = h;
    }

    public final void setMatrix( Matrix matrix_ )
    {
        matrix = matrix_;
    }

    public final Rect getSrcRect()
    {
        return srcRect;
    }

    public final Rect getDstRect()
    {
        return dstRect;
    }

    public final void start()
    {
        // step is a float division truncated to long: 2000 / 30.0 = 66.67 gives 66. Calling
        // start() again replays from startTime.
        running = true;

        //1回のupdateで進める時間(ms)を、再生時間を速度で割って求める
        step = (long)(duration / speed);
        delayCounter = 0;
        // 開始時間を設定
        elapsed = startTime;
    }

    public final  void stop()
    {
        // Because the listener is dropped here, it must be assigned again before the next start()
        // if callbacks are still wanted.
        listener = null;
        running = false;
        // 遅延時間をクリア
        delayCounter = 0;
    }

    public final Bitmap getBitmap()
    {
        return bitmap;
    }

    public final int getWidth()
    {
        // Needs setBitmap to have been called first, as do getHeight and getBitmap users.
        return bitmap.getWidth();
    }

    public final int getHeight()
    {
        return bitmap.getHeight();
    }

    public final long getElapsed()
    {
        return elapsed;
    }

    public final void update()
    {
        if( !running )
        {
            return;
        }
        //delayが設定されているならdelay分だけキャンセル
        //delayが0以下ならstepを加算し処理を実行
        if( delayCounter <= 0 )
        {
            // From startTime 0 with step 66, elapsed reaches 2046 on the 31st update. That update
            // takes the end branch, so it gets no step callback.
            elapsed = elapsed + step;

            if( elapsed >= duration)
            {
                AnimationListener ended = listener;
                if ( loop )
                {
                    // ループ
                    elapsed = 1;
                    // A restart sets elapsed to 1, not to startTime. A 1000 wait with step 66
                    // lasts 16 updates and leaves -56. Since the wait is added rather than
                    // assigned, that remainder shortens the next wait to 944.
                    delayCounter += loopDuration;
                }
                else if ( repeatCount > 0)
                {
                    // 繰り返し
                    --repeatCount;
                    elapsed = 1;
                    delayCounter += loopDuration;
                }
                else
                {
                    //　ループなしのアニメーション
                    stop();
                }
                // stop() clears the listener, so the end goes to the one held before it.
                if( ended != null )
                {
                    ended.onAnimationEnd( this );
                }
            }
            else
            {
                if( listener != null )
                {
                    listener.onAnimationStep( this );
                }
            }
        }
        else
        {
            delayCounter -= step;
        }


    }
}
