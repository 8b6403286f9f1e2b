/*
 * Forwards a help-button press on OptionView to its OptionListener's onHelp, doing nothing when no
 * listener is registered. onPress always returns false.
 */
package jp.co.telladex.ui;

import android.ui.PressListener;

/**
 * OptionViewに紐づいている、
 * ヘルプを開くボタンのリスナ
 */
final class OptionHelpListener implements PressListener
{

    // OptionViewのオブジェクト
    final OptionView view;

    /**
     * コンストラクタ
     * @param view OptionViewのオブジェクト
     */
    OptionHelpListener(OptionView view)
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
            view.listener.onHelp();
        }
        return false;
    }

}
