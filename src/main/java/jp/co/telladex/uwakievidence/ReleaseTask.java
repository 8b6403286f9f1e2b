/*
 * Runnable that, when run, plays effect 5 if the static sound player exists, then calls release on
 * the UwakiEvidence reached through the TransitionListener's evidence field.
 */
package jp.co.telladex.uwakievidence;

//  効果音を鳴らしてから解除処理を呼ぶ
final class ReleaseTask implements Runnable
{
    //  領域
    final TransitionListener owner;

    //  コンストラクタ
    ReleaseTask(TransitionListener transitionListener) {
        this.owner = transitionListener;
    }

    //  実行
    @Override
    public final void run() {

        //  サウンドプレイヤーがある場合は効果音を再生
        if(UwakiEvidence.soundPlayer != null)
            UwakiEvidence.soundPlayer.play(5);

        //  解除処理
        owner.evidence.release();
    }

}
