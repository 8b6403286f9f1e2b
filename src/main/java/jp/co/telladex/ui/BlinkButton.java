/*
 * Button with the select-button drawable and black text that can blink by fading from fully opaque
 * to transparent, while the size it reports comes from its public width and height fields, not
 * from its content. The constructor builds the fade and attaches a ButtonAnimListener. Callers may
 * change the duration or swap that listener before calling startBlink.
 */
package jp.co.telladex.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;

import jp.co.telladex.uwakievidence.R;

public class BlinkButton extends Button {
   private AlphaAnimation blinkAnimation;
   /**
    * Both default to 0, so the button measures 0 by 0 until they are set.
    */
   public int width = 0;
   public int height = 0;
   public int itemIndex = 0;

   public static void init() {
   }

   public static void release() {
   }

   public static void reset() {
   }

   public BlinkButton(Context context) {
      super(context);
      Resources r = context.getResources();
      this.setBackgroundDrawable(r.getDrawable(R.drawable.script_selectbutton));
      this.setTextColor(Color.BLACK);
      this.blinkAnimation = new AlphaAnimation(1.0F, 0.0F);
      this.setBlinkDuration(1000);
      this.blinkAnimation.setAnimationListener(new ButtonAnimListener(this));
   }

   public final void setBlinkDuration(int millis) {
      // A repeat count of 3 plays the fade four times in all, and it is set again on every
      // duration change.
      this.blinkAnimation.setRepeatCount(3);
      this.blinkAnimation.setDuration(millis);
   }

   /**
    * Replaces the ButtonAnimListener from the constructor, because an animation holds a single
    * listener.
    */
   public final void setBlinkListener(Animation.AnimationListener listener) {
      this.blinkAnimation.setAnimationListener(listener);
   }

   public final void startBlink() {
      this.startAnimation(this.blinkAnimation);
   }

   public final void remeasure() {
      this.onMeasure(this.getWidth(), this.getHeight());
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // This overrides whatever super measured, so remeasure's arguments only reach super and the
      // final size always comes from width and height.
      this.setMeasuredDimension(this.width, this.height);
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
   }
}
