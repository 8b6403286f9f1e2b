/*
 * Callbacks that FrameAnimator.update() makes on each advancing step and at each play's end.
 */
package jp.co.telladex.ui;

public interface AnimationListener
{
	// アニメーションのフレーム更新時に呼び出されるリスナメソッド
	public void onAnimationStep(Object animator);

	// アニメーション終了時に呼び出されるリスナメソッド
	public void onAnimationEnd(Object animator);
}
