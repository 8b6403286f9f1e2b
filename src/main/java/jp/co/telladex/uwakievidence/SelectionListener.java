/*
 * Handles callbacks from a SelectView. Confirming removes the view from the root layout, picks the
 * analysis row given by the selected item's "ix" string, ends scene loading and clears the layer
 * collection. Highlighting and selecting each play a sound chosen by the view's index.
 */
package jp.co.telladex.uwakievidence;

import jp.co.telladex.ui.SelectListener;
import jp.co.telladex.ui.SelectView;

final class SelectionListener implements SelectListener {
   final UwakiEvidence evidence;

   SelectionListener(UwakiEvidence uwakiEvidence) {
      this.evidence = uwakiEvidence;
   }

   @Override
   public final void onSelectionConfirmed(SelectView selectView) {
      this.evidence.rootLayout.removeView(selectView);
      String index = (String)selectView.getSelectedItem().get("ix");
      // ix must convert to an integer that lies within analysisRowOptions, or this line throws.
      this.evidence.scriptAnalysisRow = this.evidence.analysisRowOptions[Integer.parseInt(index)];
      this.evidence.sceneLoading = false;
      this.evidence.clearLayerCollection();
   }

   @Override
   public final void onItemSelected(SelectView selectView) {
      UwakiEvidence.soundPlayer.play(selectView.confirmedIndex);
   }

   @Override
   public final void onItemHighlighted(SelectView selectView) {
      UwakiEvidence.soundPlayer.play(selectView.highlightedIndex);
   }
}
