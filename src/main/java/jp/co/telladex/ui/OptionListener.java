package jp.co.telladex.ui;

/**
 * OptionViewのリスナインターフェース
 *
 */
public interface OptionListener
{
	/**
	 * 画面を閉じる
	 */
	public void onClose();

	// ボリュームが変更された
	public void onVolumeChanged();

	// ヘルプを開く
	public void onHelp();

	// タイトル画面に戻る
	public void onTitleReturn();
}
