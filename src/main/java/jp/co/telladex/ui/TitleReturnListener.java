/*
 * Forwards a title-return press on OptionView to its OptionListener's onTitleReturn, doing nothing
 * when no listener is set. onPress returns false.
 */
package jp.co.telladex.ui;

import android.ui.PressListener;

final class TitleReturnListener implements PressListener
{

    // OptionViewのオブジェクト
    final OptionView view;

    /**
     * コンストラクタ
     * @param view OptionViewのオブジェクト
     */
    TitleReturnListener(OptionView view)
    {
        this.view = view;
    }

    /**
     * ボタン押下時に呼ばれる関数
     * @return falseを返す
     */
    @Override
    public final boolean onPress()
    {
        if (view.listener != null)
        {
            view.listener.onTitleReturn();
        }
        return false;
    }
}
