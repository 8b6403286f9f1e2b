/*
 * Holds one sprite's top-left position, size, frame number, visibility flag, bitmap and layer. The
 * caller sets all of these and reads them back.
 */
package jp.co.telladex.ui;

import android.graphics.Bitmap;

/**
 * フレーム対応のスプライトクラス
 */
public final class Sprite
{
	public int  x;           //x座標(左上)
	public int  y;           //y座標(左上)
	public int  width;       //スプライト幅
	public int  height;      //スプライト高さ
	public int  frame;       //フレーム番号
	public boolean visible;  //表示・非表示フラグ
	
	private Bitmap bitmap;
	private int    layer;
	
	public Sprite(Bitmap bitmap, int x, int y, int width, int height, int layer, int frame)
	{
		this.x = x;
		this.y = y;
		this.width  = width;
		this.height = height;
		this.bitmap = bitmap;
		this.layer = layer;
		
		// New sprites start visible. SpriteTable.getSprite returns null for a sprite while it is
		// hidden.
		visible = true;
		this.frame = frame;
	}
	
	/**
	 * Bitmapを返す
	 * @return Bitmap
	 */
	public Bitmap getBitmap()
	{
		return bitmap; 
	}

	/**
	 * Bitmapをセットする
	 * @param bmp 差し替えるBitmap
	 */
	public void setBitmap(Bitmap bmp)
	{
		bitmap = bmp; 
	}
}
