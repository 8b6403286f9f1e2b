package jp.co.telladex.ui;

import android.ui.g;
import android.ui.h;

/**
 * スライダーを元にしたBGMボリューム調整UIに
 * 紐ずいたリスナー
 */
final class VolumeChangeListener implements h {

    // OptionViewのオブジェクト
    final OptionView view;

    /**
     * コンストラクタ
     * @param view OptionViewのオブジェクト
     */
    VolumeChangeListener(OptionView view)
    {
        this.view = view;
    }

    @Override
    public final void a(g slider)
    {
        // Inverse of the placement in OptionView: 300 between e 150 and c 450 gives 0.5. The cast
        // comes before dividing, so the division is in float. Nothing is stored while there is no
        // listener.
        if (view.listener != null)
        {
            // つまみの位置を可動範囲に対する比率に変換
		    view.volumeRatio = (float)(slider.a - slider.e)/(slider.c - slider.e);
            view.listener.onVolumeChanged();
        }
    }

}
