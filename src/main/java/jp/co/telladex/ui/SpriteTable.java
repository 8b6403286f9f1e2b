package jp.co.telladex.ui;

/**
 * スプライトテーブル
 *
 */
public final class SpriteTable
{
	private Sprite spriteTable[] = new Sprite[8];	// スプライト
	
	public int spriteTableCount = 0;
	
	/**
	 *Y座標に足されるオフセット
	 */
	public int offset = 0;
	
	/**
	 * 番号に対応したスプライトを取得
	 * @param number 取得したいスプライトの番号
	 * @return スプライト
	 */
	public Sprite getSprite(int number)
	{
		// Returns null for an index outside 0 to 7, for an empty slot, or for a sprite whose
		// visible flag is false.
		if (number < 0 || number >= 8)
			return null;
		if (spriteTable[number] == null)
			return spriteTable[number];
		else if (spriteTable[number].visible)
			return spriteTable[number]; 
		else
			return null;
	}
	
	/**
	 * スプライトテーブルをクリアする
	 */
	public void clear()
	{
		for (int i = 0; i < 8; ++i)
		{
			if (spriteTable[i] != null)
			{
				spriteTable[i] = null;
			}
		}
	}
	
	/**
	 * スプライトをテーブルに配置する
	 * @param sprite 配置するスプライト
	 * @param number 配置先の番号
	 */
	public void placeSprite(Sprite sprite, int number)
	{
		// An out-of-range number is ignored before offset is applied. Otherwise the sprite's own y
		// is changed, so placing the same sprite twice adds offset twice.
		if (number < 0 || number >= 8)
			return;
		
		// Y軸補正
		sprite.y += offset;
		
		// スプライトテーブルに代入
		spriteTable[number] = sprite;
	}
	
}
