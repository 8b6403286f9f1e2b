/*
 * Shows a TextItem as a pulse that fades in and out in place, then hands the item on to
 * HeartAnimationListener. The alignment field counts end events. Only on the second end is the
 * item made fully opaque, given per-step moves toward x, y and restarted under the new listener.
 */
package jp.co.telladex.uwakievidence;

import android.graphics.Matrix;

import jp.co.telladex.ui.AnimationListener;
import jp.co.telladex.ui.TextItem;

//  点滅した後、次のアニメーションへ移る
final class PulseAnimator implements AnimationListener
{
    //  領域
    final UwakiEvidence evidence;

    //  コンストラクタ
    PulseAnimator(UwakiEvidence parent) {
        this.evidence = parent;
    }

    //  終了時
    @Override
    public final void onAnimationEnd(Object obj) {

        //  オブジェクトを取得
        TextItem textItem = (TextItem)obj;

        textItem.alignment++;

        //  完了の合図
        if(textItem.alignment == 2)
        {
            textItem.alignment = 0;
            //  描画パラメーター更新
            textItem.paint.setAlpha(255);

            //  移動量を変更する
            textItem.stepX = (float)(textItem.x - textItem.offsetX) / 30F;
            // This is worked out before x and y are overwritten below; for example, y 90 with
            // offsetY 0 gives 3 per step.
            textItem.stepY = (float)(textItem.y - textItem.offsetY) / 30F;
            // From here x and y hold the exact position, which each step moves on in float.
            textItem.x = textItem.offsetX;
            textItem.y = textItem.offsetY;

            //  変数更新
            textItem.listener = new HeartAnimationListener(this);
            textItem.start();

        }
        return;
    }

    //  アニメーションの移動段階
    @Override
    public final void onAnimationStep(Object obj) {

        //  オブジェクトを取得
        TextItem textItem = (TextItem)obj;

        //  再生割合を取得して、角度に変換
        double percent = ((float)textItem.getElapsed() / (float)textItem.duration) * Math.PI;
        //  角度からグラフ上のy座標を取得
        float angle = (float)Math.sin(percent);

        //  アルファ値を更新
        textItem.paint.setAlpha((int)(255F * angle));

        //  マトリクスを作成
        Matrix matrix = new Matrix();
        // There is only a translation, so the bitmap's top-left corner sits at offsetX, offsetY;
        // it is neither centered nor rotated as in FadeInAnimator. Alpha follows sin(fraction·π),
        // from 0 up to 255 at half time and back.
        matrix.setTranslate(textItem.offsetX, textItem.offsetY);
        //  アイテムにマトリクスを設定
        textItem.setMatrix(matrix);

        return;
    }
}
