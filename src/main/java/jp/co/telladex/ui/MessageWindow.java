/*
 * Draws a message box: a frame built from three bitmaps, text laid out and wrapped by TextRenderer
 * to the frame width, and an optional blinking arrow at the bottom right. The constructor and
 * setText lay the text out and size the frame body to it. updateLayout adds room for the arrow
 * while it is shown. draw must be called every frame because it also advances the arrow animator,
 * whose ArrowBlinkListener toggles arrowHidden.
 */
package jp.co.telladex.ui;

import android.geometry.Bounds;
import android.geometry.Point;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 *メッセージウィンドウクラス
 */
public final class MessageWindow {

    // 背景の描画
    private BitmapLayer frameDrawer;

    private TextRenderer textLayout;

    private String text;
    /**
     * revealedChars is reset by setText and set to the full length by revealAll.
     */
    private int revealedChars, textLength;

    /**
     * anchor is the top-left corner for the frame, the text and the arrow; textOffset holds the
     * arrow position relative to it.
     */
    private Point anchor, textOffset;

    /** 矢印を表示するかどうか */
    private boolean showing;

    /** trueのとき矢印を描画しない */
    boolean arrowHidden = false;

    /** このアニメーションシーケンスの矢印画像 */
    private FrameAnimator arrow;

    /** 変化するテキストコンテナ領域の配置 */
    public Bounds bounds;

    private boolean arrowStarted;
    private long arrowBlinkMs;
    /**
     * The gap in pixels between the arrow and the text area edges.
     */
    private float offsetPadding;

    /**
     * コンストラクタ
     * @param position 表示位置
     * @param message 表示するテキスト
     * @param fontSize フォントサイズ
     * @param topBitmap
     * @param bodyBitmap
     * @param bottomBitmap
     */
    public MessageWindow(Point position,
                         String message,
                         int fontSize,
                         Bitmap topBitmap,
                         Bitmap bodyBitmap,
                         Bitmap bottomBitmap) {

        anchor        = position;
        offsetPadding = 6.0f;
        // 500 ms per blink cycle.
        arrowBlinkMs  = 500L;
        arrowStarted  = false;

        frameDrawer   = new BitmapLayer();
        // The bitmaps and offset must be set before frameDrawer.dimensions is read below.
        frameDrawer.reset();
        frameDrawer.setBitmaps(topBitmap, bodyBitmap, bottomBitmap);
        frameDrawer.setOffset(position);

        textLayout    = new TextRenderer();
        textLayout.reset();
        textLayout.bounds = new Bounds(frameDrawer.dimensions);

        textLayout.setLargePadding();
        textLayout.setFontSize(fontSize);
        textLayout.setText(message);
        // The wrap width is the frame width, so lines are broken to fit the frame bitmaps.
        textLayout.setMaxWidth(frameDrawer.dimensions.size.width);
        textLayout.layoutText();

        // The body grows to the laid-out text height before bounds is taken from the frame size.
        frameDrawer.setBodyHeight(textLayout.bounds.size.height);

        this.bounds   = new Bounds(position.x, position.y, frameDrawer.dimensions.size.width, frameDrawer.dimensions.size.height);
        this.text     = message;
        textLength    = this.text.length();
        revealedChars = 0;
        // Created idle; setArrowVisible configures and starts it.
        arrow = new FrameAnimator();
        textOffset = new Point(0, 0);
    }

    private void updateLayout() {

        int arrowSpace, height = textLayout.bounds.size.height;

        // Room is reserved only while the arrow is shown and has a bitmap.
        if (showing && arrow.getBitmap() != null) {

            // the arrow is placed at the bottom right of the text container area
            textOffset.x = (int) (textLayout.bounds.size.width - (arrow.getWidth() + offsetPadding));
            textOffset.y = textLayout.bounds.size.height;
            // With a 24 px arrow, 24 + 6 = 30 px is added below the text.
            arrowSpace = (int) (arrow.getHeight() + offsetPadding);

        } else {
            arrowSpace = 0;
        }

        // 矢印の分だけ高さを加える
        height = height + arrowSpace;
        frameDrawer.setBodyHeight(height);
        // Rebuilt with the same position but the new frame size.
        bounds = new Bounds(bounds.position.x, bounds.position.y, frameDrawer.dimensions.size.width, frameDrawer.dimensions.size.height);

    } // end updateLayout

    /**
     * All references are dropped, so no other method may be called afterwards.
     */
    public final void release() {
        frameDrawer = null;
        textLayout = null;
        bounds = null;
        text = null;
        anchor = null;
        arrow = null;
        textOffset = null;
    }

    public final void setAlignment(final int alignment) {
        textLayout.setAlignment(alignment);
    }

    public final void setAnchor(final Point position) {
        anchor = position;
        frameDrawer.setOffset(position);
        // Keeps the current size and moves only the position.
        bounds = new Bounds(position.x, position.y, bounds.size.width, bounds.size.height);
    }

    public final void draw(final Canvas canvas) {
        frameDrawer.draw(canvas);

        final int fontSize = textLayout.getFontSize();
        final int textX = anchor.x + textLayout.getPadding();
        // drawText takes a baseline, hence the added fontSize; for example, anchor y 100, padding
        // 10, font 20 and spacing 4 put lines at 130, 154, and so on.
        final int textY = anchor.y + textLayout.getPadding() + fontSize;
        final int lineHeight = textLayout.getLineSpacing() + fontSize;
        final String[] lines = textLayout.getLines();

        for (int i = 0; i < lines.length; i++) {
        	canvas.drawText(lines[i], textX, (lineHeight * i + textY), textLayout.paint);
        }

        // must update the animation even if we decide not to render this time around
        arrow.update();

        // arrowStarted is false after hiding, so a stopped arrow is never drawn.
        if (arrowStarted && !arrowHidden) {
            canvas.drawBitmap(arrow.getBitmap(), (anchor.x + textOffset.x), (anchor.y + textOffset.y), null);
        }


    } // end draw


    /**
     * テキストを設定
     * @param message
     */
    public final void setText(final String message) {

        if (text != null) {
            text = null;
        }
        text = message;
        textLength = text.length();
        revealedChars = 0;
        // The text is laid out before updateLayout so the new text height is used.
        textLayout.setText(message);
        textLayout.layoutText();
        updateLayout();
    }

    /**
     * 矢印表示
     */
    public final void setArrowVisible(final boolean isVisible, final Bitmap bitmap) {
        showing = isVisible;

        if (showing) {
            // The bitmap is replaced on every visible call, but the animator is configured and
            // started only once per show.
            arrow.setBitmap(bitmap);
            if (!arrowStarted) {
                arrow.loop = true;
                arrow.duration = arrowBlinkMs;
                arrow.loopDuration = 0L;
                arrow.listener = new ArrowBlinkListener(this);
                arrow.start();
                arrowStarted = true;
            }

        } else {
            // Hiding also stops the animator; showing again restarts it, and the listener
            // recomputes arrowHidden on each step.
            arrowHidden = true;
            arrowStarted = false;
            arrow.stop();
        }

        updateLayout();
    }

    public final void revealAll() {
        revealedChars = textLength;
    }


} // end MessageWindow
