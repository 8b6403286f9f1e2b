/*
 * Listens for a close event, and only while the popup is showing marks it as closing and queues a
 * DelayedCallback that removes it.
 */
package jp.co.telladex.uwakievidence;

import jp.co.telladex.ui.OnCloseListener;

//  クローズ時にポップアップを閉じる
final class PopupCloseListener implements OnCloseListener
{
    //  領域
    final UwakiEvidence evidence;

    //  コンストラクタ
    PopupCloseListener(UwakiEvidence evidence) {
        this.evidence = evidence;
        return;
    }

    //  クローズ時
    @Override
    public final void onClose() {

        UwakiEvidence.debugLog();

        //  ポップアップ表示中なら閉じる処理を投稿
        if(evidence.isPopupShowing == true)
        {
            evidence.isPopupClosing = true;
            // The flag is set before posting, so it is already true when the queued task later
            // runs on the handler, outside this callback.
            evidence.handler.post(new DelayedCallback(this));
        }
    }

}
