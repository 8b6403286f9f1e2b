/*
 * Builds the options screen as a FrameLayout: a background, a top-right close button, a heading
 * image, and a vertical column holding a volume slider, a help button and a title-return button.
 * Images are decoded from drawables and scaled by scrWidth/density across and scrHeight/density
 * down. The background, close and heading images go through BitmapCache, while the slider and
 * button images are made anew each time. Presses reach the OptionListener through small listener
 * classes that read the listener field. Slider moves write the static volumeRatio through
 * VolumeChangeListener, and that ratio is read here at construction to place the thumb.
 */
package jp.co.telladex.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.ui.Divider;
import android.ui.ImageButton;
import android.utility.BitmapCache;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.telladex.uwakievidence.R;

public final class OptionView extends FrameLayout
{
    /**
     * Read by the close, help, title-return and volume listeners. While it is null, presses do
     * nothing and slider moves leave volumeRatio unchanged.
     */
    OptionListener listener;

    /**
     * Static, so the value outlives any one OptionView and each new view places its thumb from it.
     * 0 puts the thumb at minX and 1 at maxX.
     */
    public static float volumeRatio = 0f;

    // 子View
    private ImageView subjectImage;
    private ImageView backImage;

    // 子Button
    private android.ui.SliderView volumeSlider;
    private ImageButton helpButton;
    private ImageButton titleReturnButton;
    private ImageButton closeButton;

    // 子LinearLayout
    private LinearLayout buttonLayout;

    public OptionView(Context context, float scrWidth, float scrHeight, float density, LayoutParams layoutParam)
    {
        super(context);

        listener = null;
        subjectImage = null;
        backImage = null;
        volumeSlider = null;
        helpButton = null;
        titleReturnButton = null;
        closeButton = null;

        buttonLayout = null;

        // OptionViewの設定
        this.setLayoutParams(layoutParam);

        // 定数設定
        final int spacing = 20;		// 各部間のスペース
        final int headingMargin = 48;		// 見出しの上余白
        // Track length in unscaled pixels. It fixes the thumb range through offset.
        final int sliderWidth = 300;	// バーの幅
        // Example with scrWidth 1.5 and density 1: rowSpacing is 30 px between rows and gap is
        // 72 px above the heading.
        int gap, rowSpacing;
        int offset;
        int width, height;
        Bitmap bitmap;

        // 画像を生成
        rowSpacing = Math.round(spacing * scrWidth / density);
        // Both vertical distances use the horizontal factor scrWidth, while image heights use
        // scrHeight, so spacing and images scale apart when the two factors differ.
        gap = Math.round(headingMargin * scrWidth / density);
        // The key is tried first. Only when BitmapCache.get returns null is the drawable decoded,
        // scaled and passed to BitmapCache.put under that key.
        Bitmap backImage_bitmap = BitmapCache.get("option_backBitmap");
        if (backImage_bitmap == null)
        {
            Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.ui_option_backimage, null);
            backImage_bitmap = Bitmap.createScaledBitmap(src, Math.round(src.getWidth() * scrWidth / density),
                Math.round(src.getHeight() * scrHeight / density), true);
            BitmapCache.put("option_backBitmap", backImage_bitmap);
            // The source is recycled only when scaling returned a new object, because the kept
            // bitmap may be the source itself.
            if (backImage_bitmap != src) src.recycle();
        }

        Bitmap closeButton_bitmap = BitmapCache.get("option_closeButtonDefaultBitmap");
        // HowToPlayView uses this same cache key for its close image, so whichever view fills it
        // first supplies the bitmap both show.
        if (closeButton_bitmap == null)
        {
            Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.ui_option_close, null);
            closeButton_bitmap = Bitmap.createScaledBitmap(src, Math.round(src.getWidth() * scrWidth / density),
                Math.round(src.getHeight() * scrHeight / density), true);
            BitmapCache.put("option_closeButtonDefaultBitmap", closeButton_bitmap);
            if (closeButton_bitmap != src) src.recycle();
        }

            // The heading's size is kept in width and height for buttonLayout_top. On a cache hit
            // it is read back from the cached bitmap, so both paths give the same top.
            Bitmap subjectImage_bitmap = BitmapCache.get("option_subjectBitmap");
        if (subjectImage_bitmap == null)
        {
            Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.ui_option_subject, null);
            width = Math.round(src.getWidth() * scrWidth / density);
            height = Math.round(src.getHeight() * scrHeight / density);
            subjectImage_bitmap = Bitmap.createScaledBitmap(src, width, height, true);
            BitmapCache.put("option_subjectBitmap", subjectImage_bitmap);
            if (subjectImage_bitmap != src) src.recycle();
        }
        else
        {
            width = subjectImage_bitmap.getWidth();
            height = subjectImage_bitmap.getHeight();
        }
        // The heading has top padding gap, so its bottom sits at gap + height, and the column
        // starts rowSpacing below that. For example, height 60, gap 72 and rowSpacing 30 give 162.
        int buttonLayout_top = Math.round(height) + gap +  rowSpacing;

        // 画像を生成
        // スライダー部
        Bitmap backSlider_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ui_option_volume, null);
        // The slider images are decoded and scaled on every construction, not cached. The scaled
        // result replaces the decoded one in the same variable.
        backSlider_bitmap = Bitmap.createScaledBitmap(backSlider_bitmap, Math.round(backSlider_bitmap.getWidth() * scrWidth / density),
                Math.round(backSlider_bitmap.getHeight() * scrHeight / density), true);
        // Half the background width minus half the 300 px track, scaled like the images. A 600 px
        // background with scrWidth 1 and density 1 gives 300 - 150 = 150. Integer division drops
        // odd halves.
        offset = backSlider_bitmap.getWidth() / 2 - Math.round(sliderWidth * scrWidth / density) / 2;
        Bitmap leftSlider_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ui_option_volume_bar, null);
        leftSlider_bitmap = Bitmap.createScaledBitmap(leftSlider_bitmap, Math.round(leftSlider_bitmap.getWidth() * scrWidth / density),
                Math.round(leftSlider_bitmap.getHeight() * scrHeight / density), true);
        Bitmap track_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ui_option_volume_bar2, null);
        track_bitmap = Bitmap.createScaledBitmap(track_bitmap, Math.round(track_bitmap.getWidth() * scrWidth / density),
                Math.round(track_bitmap.getHeight() * scrHeight / density), true);
        Bitmap thumb_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ui_option_volume_pin, null);
        thumb_bitmap = Bitmap.createScaledBitmap(thumb_bitmap, Math.round(thumb_bitmap.getWidth() * scrWidth / density),
                Math.round(thumb_bitmap.getHeight() * scrHeight / density), true);

        // ヘルプボタン
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ui_option_help_highlight, null);
        // The highlight image is sized first, and the default button image is scaled to the same
        // width and height so both states match.
        width = Math.round(bitmap.getWidth() * scrWidth / density);
        height = Math.round(bitmap.getHeight() * scrHeight / density);
        Bitmap helpPressed = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (helpPressed != bitmap) bitmap.recycle();
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ui_option_help, null);
        Bitmap helpDefault = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (helpDefault != bitmap) bitmap.recycle();

        // タイトルに戻るボタン
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ui_option_titlereturn_highlight, null);
        // Same sizing as the help button: the default image takes the highlight image's scaled
        // size.
        width = Math.round(bitmap.getWidth() * scrWidth / density);
        height = Math.round(bitmap.getHeight() * scrHeight / density);
        Bitmap titlePressed = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (titlePressed != bitmap) bitmap.recycle();
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ui_option_titlereturn, null);
        Bitmap titleDefault = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (titleDefault != bitmap) bitmap.recycle();

        LayoutParams lp;

        // 背景画像
        backImage = new ImageView(context);
        // Added first so it lies beneath every later child, since FrameLayout draws children in
        // the order they were added.
        backImage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        backImage.setImageBitmap(backImage_bitmap);
        // FrameLayoutに追加
        this.addView(backImage);

        // 閉じるボタン
        closeButton = new ImageButton(context);
        closeButton.setImage(closeButton_bitmap);
        closeButton.setPressListener(new OptionCloseListener(this));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        closeButton.setLayoutParams(lp);
        // This padding is in raw pixels and is not scaled like the images.
        closeButton.setPadding(0, 16, 16, 0);
        // FrameLayoutに追加
        this.addView(closeButton);

        // 見出し画像
        subjectImage = new ImageView(context);
        subjectImage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        subjectImage.setImageBitmap(subjectImage_bitmap);
        // The top padding makes the heading view gap + image height tall, which is the height that
        // buttonLayout_top adds up.
        subjectImage.setPadding(0, gap, 0, 0);
        // FrameLayoutに追加
        this.addView(subjectImage);

        // 各種ボタン/スライダー
        LayoutParams buttonLayoutLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonLayoutLp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Its top margin puts the column just below the heading, rowSpacing down.
        buttonLayoutLp.setMargins(0, buttonLayout_top, 0, 0);
        buttonLayout = new LinearLayout(context);
        buttonLayout.setLayoutParams(buttonLayoutLp);
        // Each row is centred horizontally within the column.
        buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        // FrameLayoutに追加
        this.addView(buttonLayout);

        // Slider
        volumeSlider = new android.ui.SliderView(context);
        // 背景、バー、左端、つまみの画像
        volumeSlider.setBackground(backSlider_bitmap);
        // ui_option_volume_bar2 becomes the track, and ui_option_volume_bar becomes the left cap.
        volumeSlider.setTrack(track_bitmap);
        volumeSlider.setLeftCap(leftSlider_bitmap);
        volumeSlider.setThumb(thumb_bitmap);
        // つまみの可動範囲(右端・左端)
        volumeSlider.maxX = backSlider_bitmap.getWidth() - offset;
        // With the example above, maxX = 600 - 150 = 450 and minX = 150, symmetric about the centre, so
        // maxX - minX is the scaled 300 px track. A volumeRatio of 0.5 then gives 300 * 0.5 + 150 = 300,
        // and VolumeChangeListener applies the inverse of this.
        volumeSlider.minX = offset;
        // つまみの位置
        volumeSlider.thumbX = (int)((volumeSlider.maxX - volumeSlider.minX)
                * volumeRatio + volumeSlider.minX);
        // The thumb is centred vertically: an 80 px tall background gives 40.
        volumeSlider.thumbY = backSlider_bitmap.getHeight() / 2;
        // タッチ範囲(下端・上端)
        volumeSlider.touchBottom = backSlider_bitmap.getHeight();
        // Touches are taken over the background's full height, from 0 to its bottom.
        volumeSlider.touchTop = 0;
        // Called only after every image, range and thumb position above has been assigned.
        volumeSlider.initLayout();
        // VolumeChangeListener turns later thumb positions back into volumeRatio.
        volumeSlider.listener = new VolumeChangeListener(this);
        volumeSlider.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Rows from top to bottom: slider, gap, help, gap, title return.
        buttonLayout.addView(volumeSlider);
        // Spacers of rowSpacing height separate the slider, help and title rows.
        addGap(context, rowSpacing);

        // HELPボタン
        helpButton = new ImageButton(context);
        helpButton.setImage(helpDefault);
        helpButton.setPressedImage(helpPressed);
        helpButton.setPressListener(new OptionHelpListener(this));
        helpButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        buttonLayout.addView(helpButton);
        addGap(context, rowSpacing);

        // RETURN TITLEボタン
        titleReturnButton = new ImageButton(context);
        titleReturnButton.setImage(titleDefault);
        titleReturnButton.setPressedImage(titlePressed);
        titleReturnButton.setPressListener(new TitleReturnListener(this));
        titleReturnButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        buttonLayout.addView(titleReturnButton);
    }

    /**
     * スペースを追加
     * @param context
     * @param height スペースの高さ
     */
    private void addGap(Context context, int height)
    {
        // Adds a 1 px wide spacer of the given height to buttonLayout, so buttonLayout must
        // already exist when this is called.
        Divider divider = new Divider(context);
        divider.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // 幅と高さ
        divider.width = 1;
        divider.height = height;
        divider.setup();
        buttonLayout.addView(divider);
    }


    /**
     * Replaces any earlier listener. Passing null makes presses and slider moves do nothing.
     */
    public final void setListener(OptionListener listener)
    {
        this.listener = listener;
    }

    /**
     * 「タイトルに戻る」ボタンの有効/無効を設定する。
     * @param isEnabled
     */
    public final void setTitleReturnEnabled(boolean isEnabled)
    {
        // Only the title-return button changes; the other controls keep their state.
        if (titleReturnButton != null)
            titleReturnButton.setEnabled(isEnabled);
    }
}
