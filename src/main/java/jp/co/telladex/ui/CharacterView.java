/*
 * Loads named drawable resources and scales them by scaleFactor into sprite sheets for a base
 * image, an alternate image and a colour-inverted copy. setFrame picks one cell and rescales it by
 * screen density into frameBitmap. A handler-posted AnimationTicker advances the cell count
 * between start and stop. Two looping Rotation effects draw through Paints whose alpha their
 * listeners pulse: a centred light effect and an inverted-sprite pulse. advanceAnimations must be
 * called each frame to move them. When enabled is false, the getters return null.
 */
package jp.co.telladex.ui;

import android.content.Context;
import android.geometry.Bounds;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Handler;
import android.ui.BitmapInverter;
import android.util.DisplayMetrics;
import android.utility.SpriteSheet;

/**
 * キャラクター画像とそのアニメーションを管理する
 */
public final class CharacterView {

    private Context context;

    /**
     * Applied only while decoding, so changing it later does not rescale sheets that are already
     * loaded.
     */
    public float scaleFactor = 1.0f; // 何倍にするか
    /**
     * Divisor for the display scale in setFrame and startFadeOut; at 320 dpi, 320 / 160 = 2, so
     * cells are drawn at twice their size.
     */
    public float baseDensity = 160.0f;

    /* falseのとき描画用の画像とアニメーションを返さない */
    public boolean enabled = true;

    /** "基本" のビットマップ・スプライト */
    private SpriteSheet baseSprite;

    /** 別画像のビットマップ・スプライト */
    private SpriteSheet altSprite;

    /** アニメーション・スプライト */
    private SpriteSheet animSprite;

    /** エフェクト */
    private Bitmap effectBitmap;

    /** フレーム・ビットマップ */
    private Bitmap frameBitmap;

    /**
     * このビューのイメージ名を追跡する。
     */
    private String normalImageName, altImageName;

    /**
     * animationCount is bumped by the ticker and passed to getCell as the second index;
     * animationLimit is how many ticks make one cycle.
     */
    int animationCount, animationLimit;
    /**
     * Taken from DisplayMetrics.densityDpi; used as inDensity when decoding and as the numerator
     * of the display scale.
     */
    private int screenDensity;

    /**
     * フェードイン/フェードアウトのアニメーション
     */
    Rotation fadeInAnimation, fadeOutAnimation;

    /** fadeInアニメーションの影響を受けるPaint */
    public Paint fadeInPaint = new Paint();

    /** fadeOutアニメーションの影響を受けるPaint */
    public Paint fadeOutPaint = new Paint();

    /**
     * アニメーションの位置付けに使用される矩形
     */
    public Bounds anchorRect;

    /** スプライトのアニメーションを駆動するハンドラ */
    Handler handler;

    /** tickの実行間隔(ミリ秒) */
    long delayMs;

    /** アニメーション・タイマーのランナブル */
    final Runnable tick = new AnimationTicker(this);

    /** 秒単位のインターバル */
    private float delaySeconds;

    /** 現在のアニメーションフレームインデックス */
    int frameIndex;

    /** アニメーションを実行中 */
    private boolean running;

    /** 上限に達してもアニメーションを続ける */
    boolean holding;

    /** アニメーション情報 */
    private boolean useAnimSprite, useAltSprite;

    /**
     * コンストラクタ
     * @param c コンテキスト
     * @param h ハンドラ
     */
    public CharacterView(final Context c,
                         final Handler h) {

        context       = c;
        handler       = h;

        frameIndex    = 0;
        running       = false;
        holding       = false;
        useAnimSprite = false;
        useAltSprite  = false;
        delaySeconds  = 0.5f;

        anchorRect = new Bounds();
        // Zeroes both the count and the limit, so setMaxFrames is needed before the first start.
        this.resetCounters();

        final DisplayMetrics d = context.getResources().getDisplayMetrics();
        screenDensity = d.densityDpi;
    }

    /**
     * スプライト画像
     * @param use アニメーション・スプライトを使うか
     */
    private void prepareAnimSprite(boolean use) {
        // animSprite is the colour-inverted copy of whichever image is currently selected.
        int id;
        Bitmap temp;
        Bitmap scaled;
        BitmapFactory.Options options;

        // animSprite is built only once. It needs the matching image name already set and
        // altSprite or baseSprite non-null, because their column and row counts are copied into it.
        useAnimSprite = use;

        if (this.useAnimSprite && (this.animSprite == null)) {

            // Both the image name and the grid source follow useAltSprite at the moment of the
            // first build.
            if (useAltSprite) {
                // 別画像のアニメーションキャラ

                id = context.getResources().getIdentifier(altImageName, "drawable", context.getPackageName());

                options = new BitmapFactory.Options();
                options.inDensity = screenDensity;
                // RGB_565 keeps no alpha channel, so the decoded sheets are opaque.
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                // メモリ不足時にシステムがビットマップを解放できるようにする
                options.inPurgeable = true;

                temp = BitmapFactory.decodeResource(context.getResources(), id, options);
                // Each side is rounded after scaling, for example 300 px × 1.5 = 450 px.
                scaled = Bitmap.createScaledBitmap(temp, Math.round(temp.getWidth() * scaleFactor), Math.round(temp
                        .getHeight() * scaleFactor), true);

                // createScaledBitmap can return the same object when the size is unchanged, so the
                // source is recycled only when a new bitmap was made.
                if (scaled != temp) temp.recycle();

                this.animSprite = new SpriteSheet(BitmapInverter.invert(scaled));
                // Copying the grid from altSprite means setAltImage must have run before this
                // branch.
                this.animSprite.setGrid(this.altSprite.getColumns(), this.altSprite.getRows());
            } else {

                // 通常画像のアニメーションキャラ

                id = context.getResources().getIdentifier(normalImageName, "drawable", context.getPackageName());

                options = new BitmapFactory.Options();
                options.inDensity = this.screenDensity;
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                // メモリ不足時にシステムがビットマップを解放できるようにする
                options.inPurgeable = true;

                temp = BitmapFactory.decodeResource(context.getResources(), id, options);
                scaled = Bitmap.createScaledBitmap(temp, Math.round(temp.getWidth() * scaleFactor), Math.round(temp
                        .getHeight() * scaleFactor), true);

                if (scaled != temp) temp.recycle();

                this.animSprite = new SpriteSheet(BitmapInverter.invert(scaled));
                // Copying the grid from baseSprite means setNormalImage must have run first.
                this.animSprite.setGrid(this.baseSprite.getColumns(), this.baseSprite.getRows());
            }
        }
    }

    // アニメカウンタをリセットする
    final void resetCounters() {
        // 前回のアニメイベントのカウンタをクリアする
        animationCount = animationLimit = 0;
    }

    /**
     * スプライトアニメーション
     */
    public final void advanceAnimations() {
        // スプライトアニメーション
        if (fadeInAnimation != null)
            fadeInAnimation.update();

        if (fadeOutAnimation != null)
            fadeOutAnimation.update();
    }

    /**
     * アニメーションタイミング変更
     * @param v 秒指定
     */
    public final void setDelaySeconds(final float v) {
        delaySeconds = v;
    }

    public final void setMaxFrames(final int v) {
        // After a cycle ends without holding, the ticker zeroes this limit, so it must be set
        // again before the next start. With 0 or less, the first tick already reaches the limit.
        animationLimit = v;
    }

    /**
     * フレーム設定
     * @param frame 表示するコマ番号
     * @param count アニメーションのカウント
     */
    public final void setFrame(final int frame, final int count) {
        // Stored so that the ticker, setUseAltSprite and startFadeOut can reuse the current frame.
        this.frameIndex = frame;

        Bitmap bitmap;

        // The sheet is chosen in this order: the inverted sheet when useAnimSprite is set,
        // otherwise alt or base by useAltSprite. The chosen sheet must already exist.
        if (useAnimSprite) {

            bitmap = animSprite.getCell(frame, count);

        } else {

            if (useAltSprite) {
                bitmap = altSprite.getCell(frame, count);
            } else {
                bitmap = baseSprite.getCell(frame, count);
            }

        }

        // When the cell is null, the previous frameBitmap is kept.
        if (bitmap != null) {
            // Float division because baseDensity is a float; for example, 240 / 160 = 1.5, so a 64
            // px cell becomes 96 px, truncated by the int casts.
            float m = this.screenDensity / baseDensity;

            this.frameBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * m), (int) (bitmap
                    .getHeight() * m), true);

            // While the alternate image is active, the fade-out bitmap follows the same cell from
            // the inverted sheet, sized from the normal cell; startFadeOut always builds
            // animSprite before creating the fade-out.
            if (this.useAltSprite && (this.fadeOutAnimation != null)) {
                this.fadeOutAnimation.setBitmap(Bitmap.createScaledBitmap(this.animSprite.getCell(frame, count), (int) (bitmap
                        .getWidth() * m), (int) (bitmap.getHeight() * m), true));
            }
        }
    }

    /**
     * エフェクトとイメージ設定
     * @param b
     */
    public final void setEffectBitmap(final Bitmap b) {
        // The previous effect bitmap is recycled here, so this view owns any bitmap handed to it.
        if (effectBitmap != null) {
            effectBitmap.recycle();
            effectBitmap = null;
        }

        this.effectBitmap = b;
    }

    /**
     * 通常画像の設定
     * @param name 画像リソース名
     * @param columns シートの列数
     * @param rows シートの行数
     */
    public final void setNormalImage(final String name, final int columns, final int rows) {

        // A repeated name, compared case-insensitively, returns early, so columns and rows are
        // not applied either.
        if (this.normalImageName != null) {
            if (this.normalImageName.equalsIgnoreCase(name)) {
                return;
            }
            else {
                this.normalImageName = null;
            }
        }

        // Stored before decoding because prepareAnimSprite later looks the resource up by this
        // name.
        this.normalImageName = name;

        Bitmap temp;
        Bitmap scaled;

        // イメージの拡張子なしの名前をIDに変換する
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());

        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inDensity = this.screenDensity;
        op.inPreferredConfig = Bitmap.Config.RGB_565;
        op.inPurgeable = true;

        temp = BitmapFactory.decodeResource(context.getResources(), id, op);
        scaled = Bitmap.createScaledBitmap(temp, Math.round(temp.getWidth() * scaleFactor), Math
                .round(temp.getHeight() * scaleFactor), true);

        if (scaled != temp) temp.recycle();

        // The first call creates the sheet; later calls swap its bitmap in place so holders of the
        // sheet see the new image.
        if (baseSprite == null) {
            this.baseSprite = new SpriteSheet(scaled);
        } else {
            // Replacing the image also updates animSprite and gives it the new grid, so a built
            // animation follows the new image.
            this.baseSprite.setSheet(scaled);

            if (animSprite != null) {
                animSprite.setSheet(BitmapInverter.invert(scaled));
                animSprite.setGrid(columns, rows);
            }
        }

        // The grid is applied on both paths, after any inverted sheet has been updated.
        this.baseSprite.setGrid(columns, rows);
    }

    /**
     * アニメーションステータス設定
     * @param hold
     */
    public final void setHolding(final boolean hold) {
        holding = hold;
    }

    /**
     * アニメーションステータス実行
     */
    public final void start() {
        // 上限と継続フラグを退避する
        int limit = animationLimit;
        // stop() clears holding, which is why both values are saved first.
        boolean held = holding;

        // アニメーションが実行中の場合停止し値を設定する
        resetCounters();
        stop();

        // 値を再度セットする
        holding = held;
        animationLimit = limit;

        running       = true;
        // The interval is converted only here, so setDelaySeconds takes effect on the next start;
        // the default 0.5 s becomes 500 ms.
        delayMs       = (long) (delaySeconds * 1000.0f);
        handler.postDelayed(tick, delayMs);
    }

    /**
     * 画像配列表示
     * @param frame
     */
    public final void showFrame(final int frame) {
        // Count 0 selects the first cell of the given frame.
        setFrame(frame, 0);
    }

    /**
     * 別画像設定
     * @param name 画像リソース名
     * @param columns シートの列数
     * @param rows シートの行数
     */
    public final void setAltImage(final String name, final int columns, final int rows) {

        // Case-insensitive early return, as in setNormalImage; columns and rows are ignored for a
        // repeated name.
        if (this.altImageName != null) {
            if (this.altImageName.equalsIgnoreCase(name))
                return;
            else
                this.altImageName = null;
        }

        this.altImageName = name;

        Bitmap temp;
        Bitmap scaled;
        BitmapFactory.Options options;
        int ri = context.getResources().getIdentifier(name, "drawable", context.getPackageName());

        options = new BitmapFactory.Options();
        options.inDensity = this.screenDensity;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // メモリ不足時にシステムがビットマップを解放できるようにする
        options.inPurgeable = true;

        temp = BitmapFactory.decodeResource(context.getResources(), ri, options);
        scaled = Bitmap.createScaledBitmap(temp, Math.round(temp.getWidth() * scaleFactor), Math.round(temp.getHeight()
                * scaleFactor), true);

        if (scaled != temp) temp.recycle();

        // Same create-or-swap pattern as setNormalImage, including refreshing an existing inverted
        // sheet.
        if (altSprite == null) {
            this.altSprite = new SpriteSheet(scaled);
        } else {
            this.altSprite.setSheet(scaled);

            if (this.animSprite != null) { // アニメーションスプライト
                this.animSprite.setSheet(BitmapInverter.invert(scaled));
                this.animSprite.setGrid(columns, rows);
            }
        }

        this.altSprite.setGrid(columns, rows);
    }

    /**
     * 別画像を使うかどうかを設定
     * @param useAlt
     */
    public final void setUseAltSprite(final boolean useAlt) {
        useAltSprite = useAlt;
        // Redraws the current frame at count 0 from the newly chosen sheet; the matching sheet
        // must already be loaded.
        setFrame(frameIndex, 0);
    }

    /**
     * アニメーション停止
     */
    public final void stop() {
        holding = false;
        running = false;
        // Cancels any pending tick but leaves frameBitmap and frameIndex as they are.
        handler.removeCallbacks(tick);
    }

    public final void clearHolding() {
        holding = false;
    }

    /**
     * @return 動作状態取得
     */
    public final boolean isRunning() {
        return running;
    }

    /**
     * フェードイン
     */
    public final void startFadeIn() {

        // Does nothing while a fade-in already exists or before setEffectBitmap has supplied a
        // bitmap.
        if ((fadeInAnimation != null) || (effectBitmap == null)) {
            return;
        }

        // Paintの不透明度をリセット
        fadeInPaint.setAlpha(0);

        fadeInAnimation = new Rotation();
        fadeInAnimation.setBitmap(effectBitmap);
        fadeInAnimation.label = "light";
        // Each axis offset is anchorRect.position + anchorRect.size / 2 minus half the effect size.
        fadeInAnimation.offsetX = (anchorRect.position.x + anchorRect.size.width / 2)
                - (effectBitmap.getWidth() / 2);
        // For example, an anchor at x 100 with width 200 and a 50 px effect gives offsetX = 100 +
        // 100 - 25 = 175.
        fadeInAnimation.offsetY = (anchorRect.position.y + anchorRect.size.height / 2)
                - (effectBitmap.getHeight() / 2);

        fadeInAnimation.loop = true;
        // Each 400 ms loop runs the PulseAlphaListener, which raises fadeInPaint alpha from 0 to
        // 255 and back.
        fadeInAnimation.duration = 400L;
        fadeInAnimation.loopDuration = 0L;
        fadeInAnimation.listener = new PulseAlphaListener(this);
        fadeInAnimation.start();

    } // end startFadeIn

    /**
     * フェードイン停止
     */
    public final void stopFadeIn() {

        if (fadeInAnimation == null) {
            return;
        }

        fadeInAnimation.stop();
        // Once this is null, advanceAnimations skips it and getFadeInAnimation returns null.
        fadeInAnimation = null;

    }

    /**
     * フェードアウトアニメーション開始
     */
    public final void startFadeOut() {

        // Only one fade-out can exist; call stopFadeOut before starting another.
        if (fadeOutAnimation != null) {
            return;
        }

        fadeOutPaint.setAlpha(0);

        // The true call builds the inverted sheet once; the false call then clears the flag again,
        // so setFrame keeps using base or alt while only this effect shows the inverted image.
        prepareAnimSprite(true);
        prepareAnimSprite(false);

        // Uses the current frame at count 0, scaled by the same density ratio as setFrame.
        Bitmap b = this.animSprite.getCell(this.frameIndex, 0);

        this.fadeOutAnimation = new Rotation();

        float m = screenDensity / baseDensity;

        this.fadeOutAnimation.setBitmap(Bitmap.createScaledBitmap(b, ((int) (b.getWidth() * m)), ((int) (m * b.getHeight())), true));

        this.fadeOutAnimation.label = "chara_nega_animation";

        // Placed at the anchor's top-left corner, so it lines up with the character rather than
        // being centred like the fade-in.
        this.fadeOutAnimation.offsetX = this.anchorRect.position.x;
        this.fadeOutAnimation.offsetY = this.anchorRect.position.y;

        this.fadeOutAnimation.loop = true;
        this.fadeOutAnimation.duration = 400L;
        this.fadeOutAnimation.loopDuration = 0L;
        // NegaPulseListener pulses fadeOutPaint alpha with the same sine curve over each 400 ms
        // loop.
        this.fadeOutAnimation.listener = new NegaPulseListener(this);
        this.fadeOutAnimation.start();

    } // end startFadeOut

    /**
     * フェードアウトアニメーション停止
     */
    public final void stopFadeOut() {
        if (fadeOutAnimation != null) {
            fadeOutAnimation.stop();
            fadeOutAnimation = null;
        }
    }

    /**
     * @return フレーム取得
     */
    public final Bitmap getFrameBitmap() {
        // When enabled is false, all three getters return null, so callers draw nothing.
        return enabled ? this.frameBitmap : null;
    }

    public final Rotation getFadeOutAnimation() {
        return enabled ? ((fadeOutAnimation != null) ? fadeOutAnimation : null) : null;
    }

    public final Rotation getFadeInAnimation() {
        return enabled ? ((fadeInAnimation != null) ? fadeInAnimation : null) : null;
    }

}
