/*
 * A TouchLayer image whose pulse rectangle grows around its position and shrinks back once per
 * cycle. update() advances time through a 2000-unit cycle, and the growth follows the absolute
 * sine of the cycle. Each pulse is followed by a wait of 1000 units. start() sets the per-update
 * period from speed, enlarge() sets the peak scale, and fire() runs the superclass step and then
 * notifies the PulseCallback. baseRect is the full image placed at the origin.
 */
package jp.co.telladex.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

public final class PulsingSprite extends TouchLayer
{
    private PulseCallback listener;
    private Rect baseRect;
    private Rect pulseRect;
    private int pulseWidth;
    private int pulseHeight;
    private float scale;
    public long period;
    public long time;
    public long delay;
    public float speed;
    private boolean running;
    public int offsetX;
    public int offsetY;
    private Matrix matrix;

    public PulsingSprite(Bitmap image, float x, float y)
	{
        super(image, x, y);
        this.listener = null;
        this.baseRect = new Rect();
        this.pulseRect = new Rect();
        this.pulseWidth = 0;
        this.pulseHeight = 0;
        this.matrix = new Matrix();
        this.matrix.setTranslate(x, y);
        this.period = 0;
        this.time = 0;
        this.delay = 0;
        this.offsetX = 0;
        this.offsetY = 0;

        this.scale = 0;

        //初期値を30に設定
        this.speed = 30.0f;
        this.running = false;

        this.baseRect.left = 0;
        this.baseRect.top = 0;
        this.baseRect.right = image.getWidth();
        this.baseRect.bottom = image.getHeight();
        this.pulseRect.left = (int)x;
        this.pulseRect.top = (int)y;
        this.pulseRect.right = this.pulseRect.left + image.getWidth();
        this.pulseRect.bottom = this.pulseRect.top + image.getHeight();
        this.pulseWidth = 0;
        this.pulseHeight = 0;
    }

    public final void setListener( PulseCallback listener )
	{
        this.listener = listener;
    }

    @Override
    public final void fire()
	{
        super.fire();
        // A PulseCallback must be set through setListener before the first fire().
        listener.onPulse( this );
    }

    public final void enlarge()
	{
        // With 1.2, the growth rate peaks at 0.2 of the image's half size on each side.
        scale = 1.2f;
    }

    public final void start()
	{
        running = true;

        //周期2000msを速度で割った値を1回のupdateで進める時間にする
        //speed = 30の時は66になる
        period = (long)(2000.0f / this.speed);

        // With speed 30, period is 66, so a 1000 wait lasts 16 updates.
        delay = 0;
    }

    public final void stop()
	{
        running = false;
        delay = 0;
    }

    public final boolean isRunning()
    {
        return running;
    }

    public final Rect getBaseRect()
    {
        return baseRect;
    }

    public final Rect getPulseRect()
    {
        return pulseRect;
    }

    public final void update()
	{
        //delay(遅延ms)が残っている間は減算のみ行う
        if( delay <= 0 )
		{
            //周期は2000ms
            time += period;
            // With period 66, time reaches 2046 on the 31st update. It then restarts at 1 and a
            // 1000 wait begins.
            if (time >= 2000)
			{
                time = 1;
                delay += 1000;
            }

            // ベース（原寸）画像から，パルスする画像でスケーリングする。
            // 拡大率は sin の絶対値に応じて 原寸（1.0） から scale の間で変化する。
            float sin = (float)Math.sin( time / 2000.0f * Math.PI );
            // Example: a 100 by 60 image, scale 1.2 and time 1000 give sin 1 and rate 0.2. That
            // makes pulseWidth 10 and pulseHeight 6, and the rectangle runs from x-10, y-6 at 120
            // by 72. The halving is integer, so an odd size loses its extra pixel.
            float rate = Math.abs( sin ) * ( scale - 1 );
            pulseWidth = (int) (( getBitmap().getWidth() / 2) * rate);
            pulseHeight = (int) (rate * ( getBitmap().getHeight() / 2));

            pulseRect.left = (int)getX() - pulseWidth;
            pulseRect.top = (int)getY() - pulseHeight;
            pulseRect.right = pulseRect.left + getBitmap().getWidth() + pulseWidth * 2;
            pulseRect.bottom = pulseRect.top + getBitmap().getHeight() + pulseHeight * 2;
        }
        else
        {
            delay -= period;
        }

    }
}
