/*
 * Builds a four-page help screen as a FrameLayout: a background, the current page image, a
 * top-right close button, and a centred row holding the previous button, the page number and the
 * next button. Each bitmap is decoded from a drawable and scaled by screenWidth/baseDensity across
 * and screenHeight/baseDensity down. Most of them go through BitmapCache so later views reuse
 * them. The page listeners call showPage with pageIndex plus or minus one; it swaps the image,
 * updates the number and hides the arrow at either end. The close listener reads the listener
 * field set through setListener.
 */
package jp.co.telladex.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.ui.Divider;
import android.ui.ImageButton;
import android.util.TypedValue;
import android.utility.BitmapCache;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.telladex.uwakievidence.R;

public final class HowToPlayView extends FrameLayout
{
	/**
	 * Read directly by HowToPlayCloseListener. While it is null, pressing close does nothing.
	 */
	OnCloseListener listener;

	// 子View
	private ImageView backgroundImage;
	private ImageView pageImage;
	private ImageButton nextButton;
	private ImageButton prevButton;
	private ImageButton closeButton;
	private TextView pageNumberText;

	// 子LinearLayout
	private LinearLayout buttonRow;

	// 説明画像の表示ページ
	int pageIndex;

	// 基本画像サイズ、倍率
	private float screenWidth;
	/**
	 * Scale factors: a source size is multiplied by screenWidth or screenHeight and divided by
	 * baseDensity, so 100 px with 1.5 and 1.0 becomes 150.
	 */
	private float screenHeight;
	private float baseDensity;

	// 言語
	private String packageName;
	/**
	 * Any case of "ja" selects the unsuffixed page drawables. Any other value is appended to the
	 * drawable name as given.
	 */
	private String language;

	public HowToPlayView(Context context, float scrWidth, float scrHeight,
		float density, LayoutParams layoutParam, String language)
	{
		super(context);
		this.listener = null;
		this.backgroundImage = null;
		this.pageImage = null;
		this.nextButton = null;
		this.prevButton = null;
		this.closeButton = null;
		this.pageNumberText = null;
		this.buttonRow = null;
		this.pageIndex = 0;
		this.screenWidth = 0;
		this.screenHeight = 0;
		this.baseDensity = 0;
		this.packageName = "";
		this.language = "";

		// HowToPlayViewの設定
		this.setLayoutParams(layoutParam);
		this.language = language;

		// メンバ変数を設定
		pageIndex = 0;
		screenWidth = scrWidth;
		screenHeight = scrHeight;
		baseDensity = density;
		// The horizontal gap beside the page number is scaled by the vertical factor: 40 with
		// screenHeight 1.5 and density 1 gives 60 px.
		int buttonGap;

		// 定数設定
		final int buttonSpacing = 40;		// ボタン間のスペース幅
		final int intervalHeight = 12;	// 各部間のギャップ

		// 画像を生成(背景画像)
		buttonGap = Math.round(buttonSpacing * screenHeight / baseDensity);
		// packageName and language must both be assigned before the first loadPageBitmap call
		// below, which reads them to find the page drawable.
		packageName = context.getPackageName();

		Bitmap bitmap;
		// The key is tried first. Only when BitmapCache.get returns null is the drawable decoded,
		// scaled and passed to BitmapCache.put under the same key.
		Bitmap bgImg = BitmapCache.get("howtoplay_backBitmap");
		if (bgImg == null)
		{
			Bitmap src = BitmapFactory.decodeResource(getResources(),
				R.drawable.sousa_bg, null);
			bgImg = Bitmap.createScaledBitmap(src, Math.round(src.getWidth()
				* screenWidth / baseDensity), Math.round(src.getHeight()
				* screenHeight / baseDensity), true);
			BitmapCache.put("howtoplay_backBitmap", bgImg);
			// The source is recycled only when scaling returned a different object, because the
			// bitmap being kept may be the source itself.
			if (bgImg != src) src.recycle();
		}

		// 画像を生成(説明画像)
		Bitmap pageBitmap = loadPageBitmap(pageIndex);
		// Example: a 400 px first page and an 18 px scaled interval give 418. The row is placed
		// using the first page's height.
		int buttonTop = Math.round(pageBitmap.getHeight()) + Math.round(intervalHeight * screenHeight / baseDensity);

		// 画像を生成(戻るボタン)
		Bitmap closeDefault = BitmapCache.get("option_closeButtonDefaultBitmap");
		// OptionView uses this same cache key for its close image, so whichever view fills it
		// first supplies the bitmap that both views show.
		if (closeDefault == null)
		{

			Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.sousa_back1, null);
			closeDefault = Bitmap.createScaledBitmap(src,
					Math.round(src.getWidth() * screenWidth / baseDensity),
					Math.round(src.getHeight() * screenHeight / baseDensity),
					true);
			BitmapCache.put("option_closeButtonDefaultBitmap", closeDefault);
			if (closeDefault != src) src.recycle();
		}

		// 画像を生成(次ページ)
		Bitmap nextDefault;
		Bitmap nextPressed;
		int width;
		int height;
		// The pressed image is sized first, and its width and height are reused for the default
		// image so both states match. On a cache hit they are read back from the cached bitmap.
		nextPressed = BitmapCache.get("howtoplay_nextButtonPressedBitmap");
		if (nextPressed == null)
		{
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sousa_b_r2, null);
			width = Math.round(bitmap.getWidth() * screenWidth / baseDensity);
			height = Math.round(bitmap.getHeight() * screenHeight / baseDensity);
			nextPressed = Bitmap.createScaledBitmap(bitmap, width, height, true);
			BitmapCache.put("howtoplay_nextButtonPressedBitmap", nextPressed);
			if (nextPressed != bitmap) bitmap.recycle();
		}
		else
		{
			width = nextPressed.getWidth();
			height = nextPressed.getHeight();
		}
		nextDefault = BitmapCache.get("howtoplay_nextButtonDefaultBitmap");
		if (nextDefault == null)
		{
			Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.sousa_b_r1, null);
			// This is scaled to the pressed image's size, not to its own scaled size.
			nextDefault = Bitmap.createScaledBitmap(src, width, height, true);
			BitmapCache.put("howtoplay_nextButtonDefaultBitmap", nextDefault);
			if (nextDefault != src) src.recycle();
		}

		// 画像を生成(前ページ)
		Bitmap prevPressed;
		Bitmap prevDefault;
		// The previous-page arrows are decoded and scaled on every construction without the cache.
		// The default image is sized to the pressed one.
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sousa_b_l2, null);
		width = Math.round(bitmap.getWidth() * screenWidth / baseDensity);
		height = Math.round(bitmap.getHeight() * screenHeight / baseDensity);
		prevPressed = Bitmap.createScaledBitmap(bitmap, width, height, true);
		if (prevPressed != bitmap) bitmap.recycle();
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sousa_b_l1, null);
		prevDefault = Bitmap.createScaledBitmap(bitmap, width, height, true);
		if (prevDefault != bitmap) bitmap.recycle();

		LayoutParams lp;

		// 背景画像を設定
		backgroundImage = new ImageView(context);
		// Added first so it lies beneath every later child, since FrameLayout draws children in
		// the order they were added.
		backgroundImage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		backgroundImage.setImageBitmap(bgImg);
		// FrameLayoutに追加
		this.addView(backgroundImage);

		// 説明文を設定
		pageImage = new ImageView(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		// This margin is the same term added into buttonTop. The page image therefore spans 18 to
		// 418 in the example above, and the button row begins exactly where it ends.
		lp.setMargins(0, Math.round(intervalHeight * screenHeight / baseDensity), 0, 0);
		pageImage.setLayoutParams(lp);
		pageImage.setImageBitmap(pageBitmap);
		// FrameLayoutに追加
		this.addView(pageImage);

		// 戻るボタンを設定
		closeButton = new ImageButton(context);
		closeButton.setImage(closeDefault);
		closeButton.setPressListener(new HowToPlayCloseListener(this));
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.TOP | Gravity.RIGHT;
		closeButton.setLayoutParams(lp);
		// This padding is in raw pixels and is not scaled like the images.
		closeButton.setPadding(0, 16, 16, 0);
		// FrameLayoutに追加
		this.addView(closeButton);

		// サブレイアウトを設定
		LayoutParams buttonLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonLp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// buttonTop as the top margin places the row directly under the first page image.
		buttonLp.setMargins(0, buttonTop, 0, 0);

		buttonRow = new LinearLayout(context);
		buttonRow.setLayoutParams(buttonLp);
		// Children go in left to right: previous arrow, gap, page number, gap, next arrow.
		buttonRow.setGravity(Gravity.CENTER);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		// FrameLayoutに追加
		this.addView(buttonRow);

		// 前のページへの移動ボタンを設定
		prevButton = new ImageButton(context);
		prevButton.setImage(prevDefault);
		prevButton.setPressedImage(prevPressed);
		prevButton.setPressListener(new PrevPageListener(this));
		prevButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// LinearLayoutに追加
		buttonRow.addView(prevButton);
		// 最初のページでは本ボタンが表示されないようにする
		prevButton.setVisibility(View.INVISIBLE);

		// スペースを設定
		addGap(context, buttonGap);

		// ページ数表示用
		pageNumberText = new TextView(context);
		// The text size below is the button height in pixels minus 8, given in pixels. For
		// example, a 48 px button gives 40.
		pageNumberText.setTextColor(Color.BLACK);
		// 文字サイズをボタンの大きさに合わせる
		pageNumberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, prevDefault.getHeight() - 8);
		// Dropping font padding keeps the number's box close to its text size, so it lines up with
		// the arrows.
		pageNumberText.setIncludeFontPadding(false);
		// pageIndex counts from 0, so the shown number counts from 1.
		pageNumberText.setText(String.valueOf(pageIndex+1));
		pageNumberText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		buttonRow.addView(pageNumberText);

		// スペースを設定
		addGap(context, buttonGap);

		// 次のページへの移動ボタンを設定
		nextButton = new ImageButton(context);
		nextButton.setImage(nextDefault);
		nextButton.setPressedImage(nextPressed);
		nextButton.setPressListener(new NextPageListener(this));
		nextButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// LinearLayoutに追加
		buttonRow.addView(nextButton);
	}


	/**
	 * スペースを追加
	 * @param context
	 * @param width スペースの幅
	 */
	private void addGap(Context context, int width)
	{
		// Adds a 1 px tall spacer of the given width to buttonRow, so buttonRow must already exist
		// when this is called. setup() runs after width and height are assigned.
		Divider divider = new Divider(context);
		divider.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// 幅と高さ
		divider.width = width;
		divider.height = 1;
		divider.setup();
		buttonRow.addView(divider);
	}


	/**
	 * ページを表示させる
	 * @param index 表示させるページの番号(0からナンバリング)
	 * @return ページの表示に成功したかどうか
	 */
	boolean showPage(int index)
	{
		// Only indexes 0 to 3 are accepted. Any other index returns false and leaves the page, the
		// buttons and the number unchanged; the page listeners rely on that to skip their sound.
		Bitmap bitmap;

		// ページ番号の範囲チェック
		if (index < 0 || index >= 4)
			return false;
		// ページを表示
		pageIndex = index;
		bitmap = loadPageBitmap(pageIndex);
		pageImage.setImageBitmap(bitmap);

		// ボタン設定(最初と最後のページ)
		if (pageIndex == 0)
		{
			// INVISIBLE rather than GONE keeps the arrow's space in the row, so the page number
			// does not shift when the arrow appears.
			prevButton.setVisibility(View.INVISIBLE);
		}
		else
		{
			prevButton.setVisibility(View.VISIBLE);
		}
		// 3 is the last accepted index, so the next arrow hides there.
		if (pageIndex == 3)
		{
			nextButton.setVisibility(View.INVISIBLE);
		}
		else
		{
			nextButton.setVisibility(View.VISIBLE);
		}

		// ページ番号を表示用文字列に設定
		if (pageNumberText != null)
		{
			pageNumberText.setText(String.valueOf(pageIndex+1));
		}

		return true;
	}


	/**
	 * ページ画像を読み込む
	 * @param pageIndex 表示させるページの番号(0からナンバリング)
	 * @return 読み込んだ画像のBitmap
	 */
	private Bitmap loadPageBitmap(int pageIndex)
	{
		Bitmap bitmap;
		String filename;
		// The parameter shadows the pageIndex field. For index 2 the name is sousa_3 for "ja" and
		// sousa_3_en for "en". The cache key adds a prefix, so each language's page is stored
		// separately.
		if (language.equalsIgnoreCase("ja"))
		{
			filename = "sousa_" + (pageIndex+1);
		}
		else
		{
			filename = "sousa_" + (pageIndex+1) + "_" + language;
		}
		bitmap = BitmapCache.get("howtoplay_infoPageBitmap" + filename);
		if (bitmap == null)
		{
			// リソースからBitmapを読み込む
			int resID = getResources().getIdentifier(filename, "drawable", packageName);
			// getIdentifier finds the drawable by name at run time, so a page or language needs a
			// drawable of exactly this name.
			Bitmap src = BitmapFactory.decodeResource(getResources(), resID, null);
			// 比率調整を行う
			bitmap = Bitmap.createScaledBitmap(src, Math.round(src.getWidth()
				* screenWidth / baseDensity), Math.round(src.getHeight()
				* screenHeight / baseDensity), true);
			// キャッシュに登録し、調整前のBitmapを解放
			BitmapCache.put("howtoplay_infoPageBitmap" + filename, bitmap);
			if (bitmap != src) src.recycle();
		}
		return bitmap;
	}


	/**
	 * コールバックのリスナを登録する
	 * @param listener 登録するリスナ
	 */
	public final void setListener(OnCloseListener listener)
	{
		this.listener = listener;
	}
}
