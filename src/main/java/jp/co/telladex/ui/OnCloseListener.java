/*
 * Close callback that HowToPlayView's close button forwards to when one is registered.
 */
package jp.co.telladex.ui;

public interface OnCloseListener
{
	/**
	 * 画面を閉じる
	 */
	public void onClose();

}
