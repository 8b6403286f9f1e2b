/*
 * Removes the banner view and then the popup view from the evidence object, and after that resets
 * its animation state.
 */
package jp.co.telladex.uwakievidence;

final class RefreshRunnable implements Runnable {
   final UwakiEvidence evidence;

   RefreshRunnable(UwakiEvidence evidence) {
      this.evidence = evidence;
   }

   @Override
   public final void run() {
      this.evidence.removeBannerView();
      this.evidence.removePopupView();
      UwakiEvidence.resetAnimationState(this.evidence);
   }
}
