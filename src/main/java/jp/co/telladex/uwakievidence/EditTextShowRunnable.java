/*
 * Runnable that finds an EditText by id through the evidence object and makes it visible when its
 * flag is 1, otherwise GONE. Here 0 hides, the reverse of the hide runnable, and a view that is
 * not found is ignored.
 */
package jp.co.telladex.uwakievidence;

import android.view.View;
import android.widget.EditText;

final class EditTextShowRunnable implements Runnable {
   final EvidenceView view;
   private final int viewId;
   private final int visibility;

   EditTextShowRunnable(EvidenceView evidenceView, int viewId, int visibility) {
      this.view = evidenceView;
      this.viewId = viewId;
      this.visibility = visibility;
   }

   @Override
   public final void run() {
      EditText editText = (EditText)this.view.evidence.findViewById(this.viewId);
      if(editText != null) {
         if(this.visibility == 1) {
            editText.setVisibility(View.VISIBLE);
            UwakiEvidence.logDebug();
         } else {
            editText.setVisibility(View.GONE);
            UwakiEvidence.logDebug();
         }
      }

   }
}
