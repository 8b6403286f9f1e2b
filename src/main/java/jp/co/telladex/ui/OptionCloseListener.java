package jp.co.telladex.ui;

import android.ui.PressListener;

/**
 * OptionViewクラスに紐づいている、
 * OptionViewクラスを閉じるボタンのリスナ
 */
final class OptionCloseListener implements PressListener
{

    // OptionViewのオブジェクト
	final OptionView view;

	/**
	 * コンストラクタ
	 * @param view OptionViewのオブジェクト
	 */
	OptionCloseListener(OptionView view)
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
		// Returns false in every case. Does nothing when no OptionListener has been set on the
		// view.
		if (view.listener != null)
		{
			view.listener.onClose();
		}
		return false;
	}

}
