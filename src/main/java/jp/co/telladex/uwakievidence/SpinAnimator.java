/*
 * Each step, the item is centered on its bitmap, rotated by color times the play fraction in
 * degrees, scaled by textSize and moved to offsetX, offsetY, while alpha follows sin(fraction·π).
 * With a duration of 1000 and 500 elapsed, alpha is 255 and the rotation is half of color.
 */
package jp.co.telladex.uwakievidence;

import android.graphics.Matrix;

import jp.co.telladex.ui.AnimationListener;
import jp.co.telladex.ui.TextItem;

//  角度変更アニメーション
final class SpinAnimator implements AnimationListener
{
    //  領域
    final UwakiEvidence evidence;

    //  コンストラクタ
    SpinAnimator(UwakiEvidence parent) {
        this.evidence = parent;
    }

    //  アニメーション間を実行していくメソッド
    @Override
    public final void onAnimationStep(Object object) {

        //  引数をTextItemにキャストした物
        TextItem textItem = (TextItem)object;

        //  アニメーションの再生比率を取得 =>  0.0f ～ 1.0f
        float percent = (float)textItem.getElapsed() / textItem.duration;
        //  再生比率からsinの値を取得
        float angle = (float)Math.sin(percent * Math.PI);

        //  透明度をsinの値から計算して更新
        textItem.paint.setAlpha((int)(angle * 255.0F));

        //  変換マトリクスを作る
        Matrix matrix = new Matrix();
        //  画像の中心を原点に合わせる
        matrix.setTranslate(-textItem.getBitmap().getWidth() / 2, -textItem.getBitmap().getHeight() / 2);

        //  角度変更
        matrix.postRotate(textItem.color * percent);
        //  倍率変更
        matrix.postScale(textItem.textSize, textItem.textSize);
        //  移動距離変更
        matrix.postTranslate(textItem.offsetX, textItem.offsetY);

        //  マトリクスを更新する
        textItem.setMatrix(matrix);
    }

    //  アニメーション終了時（何もしない）
    @Override
    public final void onAnimationEnd(Object object) {

        // No next listener is set and start is not called, so the item stops after this animation.
        return;
    }

}
