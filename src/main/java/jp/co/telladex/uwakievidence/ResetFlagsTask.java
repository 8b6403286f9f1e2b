/*
 * When run, sets both sceneBusy and locked on the given UwakiEvidence back to false and changes
 * nothing else.
 */
package jp.co.telladex.uwakievidence;

//  フラグのリセット
final class ResetFlagsTask implements Runnable
{
    //  領域
    final UwakiEvidence evidence;

    //  コンタラクタ
    ResetFlagsTask(UwakiEvidence evidence) {
        this.evidence = evidence;
    }

    //  フラグを解除する
    @Override
    public final void run() {
        evidence.sceneBusy = false;
        evidence.locked = false;
    }

}
