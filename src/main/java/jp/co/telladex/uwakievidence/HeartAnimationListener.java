package jp.co.telladex.uwakievidence;

import android.graphics.Matrix;

import jp.co.telladex.ui.AnimationListener;
import jp.co.telladex.ui.TextItem;

final class HeartAnimationListener implements AnimationListener {
   final PulseAnimator sequence;

   HeartAnimationListener(PulseAnimator heartSequence) {
      this.sequence = heartSequence;
   }

   // Shrinks the item towards a tenth of its size while moving it by its per-step offset
   @Override
   public final void onAnimationStep(Object o) {
      TextItem item = (TextItem)o;
      // Halfway through, step is 0.5 and the scale is 0.55; at the end it reaches 0.1.
      float step = (float)item.getElapsed() / item.duration;
      float factor = 1.0F - step * 0.9F;
      Matrix m = new Matrix();
      m.setScale(factor, factor);
      // The position adds up on every step, so total travel depends on how many steps run, not on
      // elapsed time. It adds up in float, so a fractional step is not lost.
      item.x += item.stepX;
      item.y += item.stepY;
      item.offsetX = (int)item.x;
      item.offsetY = (int)item.y;
      m.postTranslate((float)item.offsetX, (float)item.offsetY);
      item.setMatrix(m);
   }

   @Override
   public final void onAnimationEnd(Object o) {
      // When the shrink finishes, control passes back through the "heart" button animation.
      UwakiEvidence.animateButton(this.sequence.evidence, "heart");
   }
}
