/*
 * Animation callback that makes a Rotation pulse around its offset position by resizing its
 * destination rectangle on each step. The end callback does nothing.
 */
package jp.co.telladex.uwakievidence;

import jp.co.telladex.ui.AnimationListener;
import jp.co.telladex.ui.Rotation;

final class PulseAnimationListener implements AnimationListener {
   final UwakiEvidence evidence;

   PulseAnimationListener(UwakiEvidence uwakiEvidence) {
      this.evidence = uwakiEvidence;
   }

   // Grows the drawn rectangle by up to a tenth of the bitmap along a half sine wave
   @Override
   public final void onAnimationStep(Object o) {
      Rotation rotation = (Rotation)o;
      float progress = (float)rotation.getElapsed() / rotation.duration;
      float wave = Math.abs((float)Math.sin((double)progress * Math.PI));
      float scale = wave * 0.100000024F;
      // Each side grows by half the bitmap size times the scale. For a 200 by 100 bitmap at
      // progress 0.5, the scale is about 0.1, so growX is 10 and growY is 5. That gives a 220 by
      // 110 rect starting 10 left of and 5 above the offset.
      int growX = (int)((float)(rotation.getBitmap().getWidth() / 2) * scale);
      int growY = (int)(scale * (float)(rotation.getBitmap().getHeight() / 2));
      int left = rotation.offsetX - growX;
      int top = rotation.offsetY - growY;
      rotation.setDestRect(left, top, left + rotation.getBitmap().getWidth() + growX * 2, top + rotation.getBitmap().getHeight() + growY * 2);
   }

   @Override
   public final void onAnimationEnd(Object o) {
   }
}
