/*
 * Moves HowToPlayView back one page on press, using the view's pageIndex.
 */
package jp.co.telladex.ui;

import android.ui.PressListener;
import jp.co.telladex.uwakievidence.UwakiEvidence;

/**
 * 前のページへの移動ボタンを押下後の動作を定義
 */
final class PrevPageListener implements PressListener
{

	// HowToPlayViewのオブジェクト
	final HowToPlayView view;

	/**
	 * コンストラクタ
	 * @param view HowToPlayViewのオブジェクト
	 */
	PrevPageListener(HowToPlayView view)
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
		// ページ移動に必要なページ数
		int increment;
		int index;
		increment = 1;
		index = view.pageIndex - increment;
		// On the first page the index -1 is refused by showPage, so no sound plays.
		if (view.showPage(index))
		{
			UwakiEvidence.soundPlayer.play(5);
		}
		return false;
	}

}
