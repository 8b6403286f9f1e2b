package jp.co.telladex.ui;


/**
 * スライダーを元にしたBGMボリューム調整UIに
 * 紐ずいたリスナー
 */
final class VolumeChangeListener implements android.ui.SliderListener {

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
    public final void onSliderChanged(android.ui.SliderView slider)
    {
        // Inverse of the placement in OptionView: 300 between minX 150 and maxX 450 gives 0.5. The cast
        // comes before dividing, so the division is in float. Nothing is stored while there is no
        // listener.
        if (view.listener != null)
        {
            // つまみの位置を可動範囲に対する比率に変換
		    view.volumeRatio = (float)(slider.thumbX - slider.minX)/(slider.maxX - slider.minX);
            view.listener.onVolumeChanged();
        }
    }

}
