package android.utility;

import android.graphics.Bitmap;

/**
 * Character sheet: one bitmap cut into a grid of equal cells.
 */
public final class SpriteSheet
{
	private Bitmap sheet;
	private int columns = 1;
	private int rows = 1;

	public SpriteSheet(Bitmap bitmap)
	{
		sheet = bitmap;
	}

	/** Replaces the sheet and keeps the grid. */
	public final void setSheet(Bitmap bitmap)
	{
		sheet = bitmap;
	}

	/** Sets the grid to cols by rows cells. */
	public final void setGrid(int cols, int rowCount)
	{
		columns = cols;
		rows = rowCount;
	}

	public final int getColumns()
	{
		return columns;
	}

	public final int getRows()
	{
		return rows;
	}

	/**
	 * The cell at row frame and column count, each cell being width/cols by height/rows; null for a
	 * cell outside the grid.
	 */
	public final Bitmap getCell(int frame, int count)
	{
		if (frame < 0 || frame >= rows || count < 0 || count >= columns)
		{
			return null;
		}
		int cellWidth = sheet.getWidth() / columns;
		int cellHeight = sheet.getHeight() / rows;
		return Bitmap.createBitmap(sheet, count * cellWidth, frame * cellHeight, cellWidth, cellHeight);
	}
}
