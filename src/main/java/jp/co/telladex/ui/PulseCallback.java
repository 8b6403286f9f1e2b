package jp.co.telladex.ui;

/**
 * PulsingSprite.fire() calls this after the superclass step and ignores the returned value.
 */
public interface PulseCallback
{
    public int onPulse( PulsingSprite sprite );
}
