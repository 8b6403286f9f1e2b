/*
 * Runnable posted by PopupCloseListener; when run, it plays effect 5 if the static sound player
 * exists, then removes the popup view of the listener's UwakiEvidence.
 */
package jp.co.telladex.uwakievidence;

//  効果音を鳴らしてポップアップを閉じる
final class DelayedCallback implements Runnable
{
    //  領域
    final PopupCloseListener parent;

    //  コンストラクタ
    DelayedCallback(PopupCloseListener popupCloseListener) {
        this.parent = popupCloseListener;
        return;
    }

    //  ポップアップを閉じる
    @Override
    public final void run() {
        if(UwakiEvidence.soundPlayer != null)
            UwakiEvidence.soundPlayer.play(5);
        parent.evidence.removePopupView();
        return;
    }

}
