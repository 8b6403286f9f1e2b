/*
 * Runnable that, each time it runs, calls update on the UwakiEvidence it was built with.
 */
package jp.co.telladex.uwakievidence;

final class UpdateTask implements Runnable
{
    //  領域
    final UwakiEvidence evidence;

    //  コンストラクタ
    UpdateTask(UwakiEvidence evidence) {
        this.evidence = evidence;
    }

    //  更新
    @Override
    public final void run() {
        evidence.update();
    }

}
