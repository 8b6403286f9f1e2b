/*
 * Runs a TextItem's fade-in, then hands the same item to DriftAnimator. Each step sets alpha from
 * a sine of the play fraction and rotates the bitmap about its center, placed at offsetX, offsetY.
 * The item's alignment field counts end events, and only the second end makes the item opaque,
 * computes per-step moves toward x, y and restarts it.
 */
package jp.co.telladex.uwakievidence;

import android.graphics.Matrix;

import jp.co.telladex.ui.AnimationListener;
import jp.co.telladex.ui.TextItem;

//  フェードインアニメーション
final class FadeInAnimator implements AnimationListener
{
    //  領域
    final UwakiEvidence evidence;

    //  コンストラクタ
    FadeInAnimator(UwakiEvidence parent) {
        this.evidence = parent;
    }

    //  2回目の終了で次のアニメーションへ移る
    @Override
    public final void onAnimationEnd(Object obj) {
        TextItem textItem = (TextItem)obj;

        textItem.alignment++;

        //  フェードイン完了と判断
        if(textItem.alignment == 2)
        {
            textItem.alignment = 0;
            //  透明度を完全に
            textItem.paint.setAlpha(255);

            //  目標位置までの1フレームあたりの移動量
            textItem.stepX = (float)(textItem.x - textItem.offsetX) / 30F;
            // These must be worked out before x and y are overwritten below, while they still hold
            // the target: x 300 and offsetX 0 give 10 per step, so 30 steps reach the target.
            textItem.stepY = (float)(textItem.y - textItem.offsetY) / 30F;
            // From here x and y hold the exact position, which each step moves on in float.
            textItem.x = textItem.offsetX;
            textItem.y = textItem.offsetY;

            //  次のアニメーション
            textItem.listener = new DriftAnimator(this);
            textItem.start();
        }
    }

    /**
     * The alpha field acts as a phase offset. With it at 0, a half-played item gets sin(0.5π) = 1,
     * which is alpha 255, and alpha is 0 at the start and end. The rotation grows linearly to
     * color degrees.
     */
    @Override
    public final void onAnimationStep(Object obj)
    {
        //  TextItemにキャスト
        TextItem textItem = (TextItem)obj;

        //  アニメの再生割合
        float angle = ((float)textItem.getElapsed() / (float)textItem.duration);
        //  グラフ上の値を取得
        float percent = (float)Math.sin((textItem.alpha + angle) * Math.PI);

        //  アルファ値を更新
        textItem.paint.setAlpha((int)(255F * percent));

        //  マトリクス作成
        Matrix matrix = new Matrix();
        matrix.setTranslate(-textItem.getBitmap().getWidth() / 2, -textItem.getBitmap().getHeight() / 2);
        //  角度を更新
        matrix.postRotate((float)textItem.color * angle);
        //  移動量更新
        matrix.postTranslate(textItem.offsetX, textItem.offsetY);
        //  マトリクス設定
        textItem.setMatrix(matrix);
    }

}
