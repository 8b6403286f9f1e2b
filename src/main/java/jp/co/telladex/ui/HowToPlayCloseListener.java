package jp.co.telladex.ui;

import android.ui.PressListener;

/**
 * HowToPlayViewクラスに紐づいている、
 * 画面を閉じるボタンのリスナ
 */
final class HowToPlayCloseListener implements PressListener
{

    // HowToPlayViewのオブジェクト
	final HowToPlayView view;

	/**
	 * コンストラクタ
	 * @param view HowToPlayViewのオブジェクト
	 */
	HowToPlayCloseListener(HowToPlayView view)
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
		// Returns false in every case. Does nothing when no OnCloseListener has been set on the
		// view.
		if (view.listener != null)
		{
			view.listener.onClose();
		}
		return false;
	}

}
