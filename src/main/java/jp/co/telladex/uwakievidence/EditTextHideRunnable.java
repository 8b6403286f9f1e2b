/*
 * Runnable that finds an EditText by id through the evidence object and makes it visible when its
 * flag is 0, or GONE for any other value. A view that is not found is ignored.
 */
package jp.co.telladex.uwakievidence;

import android.view.View;
import android.widget.EditText;

final class EditTextHideRunnable implements Runnable {
   final EvidenceView view;
   private final int viewId;
   private final int visibility;

   EditTextHideRunnable(EvidenceView evidenceView, int viewId, int visibility) {
      this.view = evidenceView;
      this.viewId = viewId;
      this.visibility = visibility;
   }

   @Override
   public final void run() {
      EditText editText = (EditText)this.view.evidence.findViewById(this.viewId);
      if(editText != null) {
         if(this.visibility == 0) {
            editText.setVisibility(View.VISIBLE);
            UwakiEvidence.logDebug();
         } else {
            editText.setVisibility(View.GONE);
            UwakiEvidence.logDebug();
         }
      }

   }
}
