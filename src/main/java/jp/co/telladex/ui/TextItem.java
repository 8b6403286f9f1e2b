package jp.co.telladex.ui;

import android.graphics.Paint;

/**
 * 表示するテキストの情報を格納するためのクラス
 */
public final class TextItem extends FrameAnimator
{
	/** テキスト文字列*/
	public String text;
	/** X位置*/
	public float x;
	/** Y位置*/
	public float y;
	/** フォントサイズ*/
	public float textSize;
	/** 幅*/
	public int width;
	/** 高さ*/
	public int height;
	/** 段落揃え*/
	public int alignment;
	/**
	 * 描画用Paint.
	 */
	public Paint paint = null;
	/** 
	 * アルファ値.
	 */
	public float alpha = 0.0f;
	/** 表示・非表示の切り替え判断.*/
	public boolean visible = false;
	/** 色*/
	public int color = 0;
	/** X座標微調整*/
	public float stepX = 0;
	/** Y座標微調整*/
	public float stepY = 0;

	/** 新規インスタンス化のために呼ばれる*/
	public TextItem()
	{
		// Each item owns its Paint, which starts fully opaque; the alpha field starts at 0 and is
		// separate from it.
		paint = new Paint();
		paint.setAlpha(255);
	}
	
}
