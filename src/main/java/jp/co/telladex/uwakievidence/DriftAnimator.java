package jp.co.telladex.uwakievidence;

import android.graphics.Matrix;

import java.util.Random;

import jp.co.telladex.ui.AnimationListener;
import jp.co.telladex.ui.TextItem;

//  次のアニメーション
final class DriftAnimator implements AnimationListener
{
    //  領域
    final FadeInAnimator parent;

    //  コンストラクタ
    DriftAnimator(FadeInAnimator fadeInAnimator) {
        parent = fadeInAnimator;
        return;
    }

    //  終了
    @Override
    public final void onAnimationEnd(Object object) {

        //  オブジェクトを取得
        TextItem textItem = (TextItem)object;

        //  プログレスを更新
        parent.evidence.progressBar.showThumb(0, true);
        // When the drift ends, the gauge thumb starts flashing.
        parent.evidence.progressBar.startThumb();

        //  ランダムな移動量
        Random random = new Random();
        // nextInt(50) - 20 gives -20 to 29, which is scaled and then split over 30 steps.
        textItem.stepX = parent.evidence.scaleX(random.nextInt(50) - 20) / 30F;
        textItem.stepY = parent.evidence.scaleX(random.nextInt(50) - 20) / 30F;

        // Keeps the position where the drift ended before the next stage moves it.
        textItem.width = textItem.offsetX;
        textItem.height = textItem.offsetY;


        //  次のアニメ呼び出し準備
        //  デバッグログ
        UwakiEvidence.debugLog();

        //  2段目のアニメーション
        textItem.listener = parent.evidence.interactionListener;
        // The next stage runs with interactionListener and a duration of 1000, both set before
        // start().
        textItem.duration = 1000L;
        //  アニメーション開始
        textItem.start();

        return;
    }

    //  アニメーションの1ステップ
    @Override
    public final void onAnimationStep(Object obj) {

        //  オブジェクトを取得
        TextItem textItem = (TextItem)obj;

        //  再生割合を計算
        float angle = (float)textItem.getElapsed() / (float)textItem.duration;

        //  マトリクス作成
        Matrix matrix = new Matrix();
        matrix.setTranslate(-textItem.getBitmap().getWidth() / 2, -textItem.getBitmap().getHeight() / 2);
        // Shrinks from full size to half as progress goes from 0 to 1, pivoting on the bitmap
        // centre.
        matrix.postScale(1.0F - 0.5F * angle, 1.0F - 0.5F * angle);

        //  移動
        // Offsets are stored as int, so the move adds up in x and y, keeping its fraction.
        textItem.x += textItem.stepX;
        textItem.y += textItem.stepY;
        textItem.offsetX = (int)textItem.x;
        textItem.offsetY = (int)textItem.y;

        matrix.postTranslate(textItem.offsetX, textItem.offsetY);

        //  マトリクス更新
        textItem.setMatrix(matrix);

        return;
    }

}
