/*
 * Loads the title entries into the overlay view, adds the overlay to the root layout and shows it,
 * then calls afterOverlayShown.
 */
package jp.co.telladex.uwakievidence;

final class ShowEvidenceRunnable implements Runnable {
   final UwakiEvidence evidence;

   ShowEvidenceRunnable(UwakiEvidence uwakiEvidence) {
      this.evidence = uwakiEvidence;
   }

   @Override
   public final void run() {
      this.evidence.overlayView.setItems(this.evidence.titleEntries);
      this.evidence.rootLayout.addView(this.evidence.overlayView);
      this.evidence.overlayView.show();
      UwakiEvidence.afterOverlayShown(this.evidence);
   }
}
