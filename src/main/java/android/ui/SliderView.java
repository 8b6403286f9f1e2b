/*
 * Horizontal slider drawn from bitmaps: a background, a left cap, a track stretched from minX to
 * the thumb, and the thumb itself. Callers set the bitmaps and the public positions, then call
 * initLayout; onDraw draws nothing until then. A press on the rail area starts a drag. Each move
 * clamps x to minX..maxX, stores it in thumbX, moves the track's right edge, notifies the listener
 * and redraws.
 */
package android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * 値を調整するための「SliderView」。つまみを左右にドラッグして値を変更します。
 * 表現としては「(スライダー)つまみ」が左右に移動して、現在値を表現します。
 */
public final class SliderView extends View implements View.OnTouchListener
{
	/// 基本的な背景の幅と長さ。
	private int backgroundWidth  = 0;
	/**
	 * Both stay 0 until setBackground, and onMeasure reports them as the view's size.
	 */
	private int backgroundHeight = 0;

	/// 現在位置。
	public int thumbX = 0;
	public int thumbY = 0;

	/// レールの右左の位置とタッチ判定の上下の位置。
	public int maxX = 0;
	/**
	 * minX and maxX bound thumbX while dragging; touchTop and touchBottom bound the y of a press
	 * that may start a drag.
	 */
	public int touchBottom = 0;
	public int minX = 0;
	public int touchTop = 0;

	/// つまみ部分の当たり判定のための範囲
	private int dragMinX = 0;
	/**
	 * Set by initLayout to the rail widened by half a thumb on each side. Example: minX 20 with a
	 * 30-wide thumb gives dragMinX 5.
	 */
	private int dragMaxX = 0;
	
	/// つまみのハーフサイズ
	private int thumbHalfWidth = 0;
	private int thumbHalfHeight = 0;
	
	/// The bitmap to display as the background.  (optional)
	private Bitmap background = null;
	/// トラックのビットマップ。
	private Bitmap track = null;
	/// トラックの左端に描くキャップのビットマップ。
	private Bitmap leftCap = null;
	/// つまみのビットマップ。
	private Bitmap thumb = null;
	
	/// 初期化済みか
	private boolean initialized = false;
	/// ドラッグ中...
	private boolean dragging = false;
	
	/// トラック描画の転送元と転送先の矩形。
	Rect trackSrcRect = new Rect();
	/**
	 * The destination runs from minX to thumbX, so the track bitmap is stretched to fill only the
	 * part left of the thumb.
	 */
	Rect trackDstRect = new Rect();

	public SliderListener listener = null;

	/// コンストラクタ。
	/// @param context コンテキスト
	public SliderView(Context context)
	{
		super(context);
		// Fully transparent, so only the drawn bitmaps show.
		setBackgroundColor(Color.argb(0, 0, 0, 0));
		setOnTouchListener(this);
	}

	/// レイアウトを確定します。ビットマップと位置をすべて設定した後に呼びだす必要があります。
	public final void initLayout()
	{
		// Set before the optional parts, so drawing starts even without a thumb or track.
		initialized = true;
		if (thumb != null)
		{
			// The drag range is computed only here, so changing minX or maxX later needs another
			// initLayout call.
			dragMinX = minX - thumbHalfWidth;
			dragMaxX = maxX + thumbHalfWidth;
		}
		if (track != null)
		{
			trackSrcRect.left = 0;
			trackSrcRect.top = 0;
			trackSrcRect.right = track.getWidth();
			trackSrcRect.bottom = track.getHeight();

			trackDstRect.left = minX;
			// Centres the track in the background height. Example: background 60 and track 10 give
			// top 25.
			trackDstRect.top = (backgroundHeight / 2) - (track.getHeight() / 2);
			// Starts at the thumbX set before this call.
			trackDstRect.right = thumbX;
			trackDstRect.bottom = trackDstRect.top + track.getHeight();
		}
		// Passes the current pixel size as measure specs; the measured size ends up as the
		// background size either way.
		onMeasure(getWidth(), getHeight());
	}

	/// スクローラ ビューの背景画像を設定します。
	public  final void   setBackground(Bitmap backgroundBmp) {  background = backgroundBmp;
	// The bitmap must be non-null, since its size is read at once; the same holds for setThumb.
	backgroundWidth = background.getWidth();
	backgroundHeight = background.getHeight();
	}
	/// スクローラ ビューのトラック画像を設定します。
	public  final void   setTrack(Bitmap trackBmp) {  track = trackBmp; }
	/// スクローラ ビューの左端のキャップを設定します。
	public  final void   setLeftCap(Bitmap capBmp) {  leftCap = capBmp; }
	/// つまみのビットマップを設定します。
	public  final void   setThumb(Bitmap thumbBmp) {  thumb = thumbBmp;
	thumbHalfWidth = thumb.getWidth() / 2;
	thumbHalfHeight = thumb.getHeight() / 2;
	}


	@Override
	protected final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// 初期化されていない場合は、描画を行いません。
		if (!initialized) { return; }

		// 背景を描く
		if (null != background)
		{
			canvas.drawBitmap(background, 0, 0, null);
		}
		// 左キャップとトラックを描きます。
		if (null != leftCap)
		{
			// The cap sits just left of where the track starts, with its top aligned to the
			// track's top.
			canvas.drawBitmap(leftCap, trackDstRect.left - leftCap.getWidth(), trackDstRect.top, null);
		}
		if (null != track)
		{
			canvas.drawBitmap(track, trackSrcRect, trackDstRect, null);
		}
		// つまみを描きます。
		if (null != thumb)
		{
			// Draws the thumb centred on (thumbX, thumbY).
			canvas.drawBitmap(thumb, thumbX - thumbHalfWidth, thumbY - thumbHalfHeight, null);
		}
	}


	@Override protected final void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	// Replaces the size the superclass chose with the background size, or 0 x 0 when no background
	// is set.
	setMeasuredDimension(backgroundWidth, backgroundHeight);
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		boolean handled = false;
		// これは多点タッチではうまくいかない
		int action = event.getAction();
		event.getRawX();
		event.getRawY();
		// Uses view-local coordinates of the first pointer.
		int x = (int)event.getX(0);
		int y = (int)event.getY(0);
		
		if (action == MotionEvent.ACTION_DOWN)
		{
			if (thumb != null)
			{
				// Any press inside the widened rail and the touch band starts a drag, not only a
				// press on the thumb itself. Without a thumb, dragging keeps its old value.
				if (dragMinX <= x && x <= dragMaxX && touchTop <= y && y <= touchBottom)
				{
					dragging = true;
				}
				else
				{
					dragging = false;
				}
			}
			// Every press is consumed, even outside the rail, so the view keeps getting the
			// gesture's later events.
			handled = true;
		}
		else if (action == MotionEvent.ACTION_UP)
		{
			dragging = false;
			handled = true;
		}
		else if (action == MotionEvent.ACTION_MOVE)
		{
			if (dragging)
			{
				// コントロールのレベルを保持します。
				// 最小 X 値と最大 X 値でキャップを処理します。
				if (minX > x){ x = minX; }
				else if (x > maxX) { x = maxX; }
				// Example: with minX 20 and maxX 200, a move to x 250 stores 200.
				thumbX = x;
				trackDstRect.right = thumbX;
				// The listener runs after thumbX is updated, so it reads the new value; it fires
				// on every move, even when the value is unchanged.
				if (null != listener) { listener.onSliderChanged(this); }
				invalidate();
			}
			handled = true;
		}
		else if (action == MotionEvent.ACTION_CANCEL)
		{
			// A cancelled gesture ends the drag just as a release does.
			dragging = false;
			handled = true;
		}

		// Only actions other than down, up, move and cancel return false.
		return handled;
	}
}
