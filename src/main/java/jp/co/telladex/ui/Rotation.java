/*
 * Holds an angle with its radians, sine and tangent, plus label, amplitude and scale fields;
 * setDegrees recomputes all the derived values together.
 */
package jp.co.telladex.ui;

/**
 * Rotationの回転情報および表示文字列を格納するためのクラス
 */
public final class Rotation extends FrameAnimator
{
	/// 回転度
	public int degrees = 0;
	/// ラジアン値
	public double radians;
	/// 現在のラジアン値　正弦
	public double sine;
	/// 現在のラジアン値　正接
	public double tangent;
	/// 表示テキスト
	public String label;
	public float amplitudeX = 0;
	public float amplitudeY = 0;
	public float scale = 0;
		

	public final void setDegrees (int theDegrees)
	{
		// Multiples of 360, 0 included, become 360. Java's % keeps the sign: 370 gives 10 and -90
		// stays -90.
		degrees = theDegrees % 360 == 0 ? 360 : theDegrees % 360;
		radians = Math.toRadians(degrees); //ラジアンへ変換
		sine = Math.sin(radians);
		tangent = Math.tan(radians);
	}
	
}
