/*
 * Drives the game from a line-based script read from a raw resource. prepareScene splits the
 * script into rows and notes the label rows, which start with '*'. startScene clears what the
 * current scene built and points scriptAnalysisRow at a label. resolveRowTarget then runs one row
 * at a time, filling the lists and flags that the drawing and touch code read. Script flags live
 * in flagMap as strings, an absent key reads as "0", and refreshState copies the R30 to R43 flags
 * into booleans after every change. Volatile fields such as keyWait, locked and sceneBusy carry
 * state between the main-thread handler and the loop that runs the rows.
 */
package jp.co.telladex.uwakievidence;

import android.app.Activity;
import android.geometry.Bounds;
import android.geometry.Point;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.utility.PictureItem;
import android.utility.SettingStore;
import android.utility.TouchButton;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeSet;

import jp.co.telladex.ui.AnimationListener;
import jp.co.telladex.ui.CharacterView;
import jp.co.telladex.ui.HowToPlayView;
import jp.co.telladex.ui.MessageWindow;
import jp.co.telladex.ui.OptionView;
import jp.co.telladex.ui.PulsingSprite;
import jp.co.telladex.ui.Rotation;
import jp.co.telladex.ui.SegmentedText;
import jp.co.telladex.ui.SelectView;
import jp.co.telladex.ui.SliderView;
import jp.co.telladex.ui.Sprite;
import jp.co.telladex.ui.SpriteTable;
import jp.co.telladex.ui.TextItem;
import jp.co.telladex.ui.TouchLayer;

/**
 * The game's activity: builds the screen, holds the scene state and runs the script rows that
 * the draw thread hands it.
 */
public final class UwakiEvidence extends Activity {
   private static final String TAG = "UwakiEvidence";
   static final int ROOT_ID = 222;

   // Screen, in design units of 480 x 800 scaled by ratioW and ratioH.
   float ratioW;
   float ratioH;
   final float designWidth = 480;
   final float baseHeight = 800;
   final int designHeight = 320;
   final int topOffset = 0;
   /**
    * Set once in onCreate as 20 design units scaled by ratioW, which gives 45 pixels on a screen
    * 1080 pixels wide.
    */
   int fontSize;
   int highlightPadX;
   int highlightPadY;
   float strokeWidth;
   /**
    * The whole screen in pixels, taken from the display metrics at creation.
    */
   Rect viewRect;
   static int textLeft = -1;
   static int textTop = -1;
   private float density;
   private String language;

   // Views and helpers.
   Handler handler;
   FrameLayout rootLayout;
   EvidenceView evidenceView;
   DrawThread gameThread;
   SurfaceHolder surfaceHolder;
   TouchHandler touchHandler;
   EditTextManager editTextManager;
   /**
    * Static, so every instance of the activity shares it; onDestroy releases it.
    */
   public static android.sound.SoundManager soundPlayer;
   /**
    * Loaded from SettingStore under "SoundVolume", and 0.5 when no volume was ever saved.
    */
   float soundVolume;
   /**
    * False between onPause and onResume.
    */
   boolean soundEnabled;
   CharacterView characterSprite;
   SliderView progressBar;
   SpriteTable itemImageBank;
   SelectView overlayView;
   OptionView bannerView;
   HowToPlayView popupView;
   AnimationListener interactionListener;
   SegmentedText textInput;
   MessageWindow textWindow;
   private Bitmap arrowBitmap;
   private Bitmap heartBitmap;
   private boolean arrowShown;

   // Script.
   byte[] scriptBytes;
   /**
    * One {byte offset, byte length} pair for each line of scriptBytes, without its newline, so a
    * row index is the same as a line index.
    */
   int[][] scriptRowTable;
   /**
    * Row indices of the label lines in script order; index 0 is the first label in the script.
    */
   int[] sceneStartRows;
   int[] sceneBeginRows;
   int scriptState;
   /**
    * The next row for the script loop to run; startScene, jumpToScene, jumpToLabelWithRow and the
    * IF, RET and IA rows set it.
    */
   int scriptAnalysisRow;
   /**
    * The row a RET row returns to, stored by jumpToLabelWithRow.
    */
   int pendingRow;
   /**
    * The target row of each SEL option, in the same order as titleEntries, with -1 for a label
    * that does not exist.
    */
   int[] analysisRowOptions;
   /**
    * One map for each SEL option, holding its "title" and its index as "ix".
    */
   ArrayList<HashMap<String, String>> titleEntries = new ArrayList<>();
   /**
    * Script flags as strings; they are read through flag(), so a key that was never set reads as
    * "0".
    */
   final HashMap<String, String> flagMap = new HashMap<>();
   /**
    * Maps an area name to six strings: two scaled x values, two scaled y values, and then two raw
    * fields.
    */
   final HashMap<String, String[]> areaMap = new HashMap<>();
   String currentLabel = "";
   String currentScene = "";
   String leftSceneLabel;
   String rightSceneLabel;
   String backSceneLabel;

   // Loop and input state.
   volatile boolean keyWait;
   volatile boolean sceneBusy;
   /**
    * Set by a SEL row and by onTransitionStart, and cleared by clearLayerCollection;
    * canAcceptInput refuses taps while it is set.
    */
   volatile boolean locked;
   /**
    * Set by an SP row of type S and cleared by onFadeComplete; taps are refused meanwhile.
    */
   volatile boolean waitingAnimation;
   volatile boolean closing;
   volatile boolean exitLoop;
   volatile boolean drawImageFlag;
   volatile boolean pendingSceneSwitch;
   volatile boolean waitingInput;
   volatile boolean loopEnded;
   volatile boolean transitioning;
   /**
    * True from showPopupView until removePopupView; PopupCloseListener posts a close only while
    * this is true.
    */
   volatile boolean isPopupShowing;
   volatile boolean isPopupClosing;
   /**
    * Comes from flag R35 and is 1 when that flag is unset; handleTouch advances the script only in
    * mode 1.
    */
   int touchMode = 1;
   /**
    * These five fields mirror flags R30 to R34, and refreshState recomputes them.
    */
   boolean leftBlocked;
   boolean rightBlocked;
   boolean backBlocked;
   boolean flingLockedA;
   boolean flingLockedB;

   // What is drawn.
   boolean sceneLoading;
   boolean redrawPending;
   boolean skipNextDraw;
   boolean showBackground;
   boolean showTextLists;
   boolean showItemImages;
   boolean dimOverlay;
   boolean hideHeartPictures;
   boolean hideItem101;
   boolean hideItem102;
   boolean hideItem103;
   /**
    * Reset to 1 at every scene start and set to 0 by drawCommIcon.
    */
   int highlightMode = 1;
   /**
    * The number of characters of textInput shown so far; a T row resets it to 0 and resumeFromWait
    * moves it to the end.
    */
   int typewriterIndex;
   /**
    * Parsed from the seventh field of an SP row of type S.
    */
   float barProgress;
   Bitmap backgroundBitmap;
   PictureItem backgroundLayer;
   PictureItem footerLayer;
   PictureItem uwakiBoard;
   /**
    * Holds PB pictures whose kind is below 100, while bottomPictures takes the rest; each list
    * keeps one item per id.
    */
   final ArrayList<PictureItem> pictures = new ArrayList<>();
   final ArrayList<PictureItem> bottomPictures = new ArrayList<>();
   /**
    * Rebuilt by drawHeartIcons so that it holds as many icons as flag R10 says.
    */
   final ArrayList<PictureItem> heartPictures = new ArrayList<>();
   /**
    * One entry per R row: four scaled coordinates and the rest of the row, joined by commas.
    */
   final ArrayList<String> messageStrings = new ArrayList<>();
   /**
    * The five TX lists are chosen by a TX row's first field: 1 to 3 pick these three lists, and 4
    * and 5 pick the two-layer lists.
    */
   final ArrayList<TextEntry> threeTextLayer1 = new ArrayList<>();
   final ArrayList<TextEntry> threeTextLayer2 = new ArrayList<>();
   final ArrayList<TextEntry> threeTextLayer3 = new ArrayList<>();
   final ArrayList<TextEntry> twoTextLayer1 = new ArrayList<>();
   final ArrayList<TextEntry> twoTextLayer2 = new ArrayList<>();
   /** PulsingSprites; raw, because the touch handler reads them as TouchLayers. */
   final ArrayList layers = new ArrayList();
   final ArrayList<Rotation> animationLayers = new ArrayList<>();
   final ArrayList<TextItem> sprites = new ArrayList<>();
   /**
    * Ordered by name, so "heart" comes before "menu"; a button whose name is already present is
    * not added again.
    */
   final TreeSet<TouchButton> buttons = new TreeSet<>();

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Bound to the main looper, so every runnable posted to it runs on the UI thread, whatever
      // thread posts it.
      handler = new Handler(Looper.getMainLooper());

      // The scale ratios are computed first, because scaleX, scaleY and loadBitmap below all
      // depend on them.
      DisplayMetrics metrics = getResources().getDisplayMetrics();
      int width = metrics.widthPixels;
      int height = metrics.heightPixels;
      density = metrics.density;
      // Divides by a design width of 480 and a base height of 800, so a 1080 x 1920 screen gives
      // ratioW 2.25 and ratioH 2.4.
      ratioW = width / designWidth;
      ratioH = height / baseHeight;
      fontSize = Math.round(20 * ratioW);
      viewRect = new Rect(0, 0, width, height);

      rootLayout = new FrameLayout(this);
      rootLayout.setId(ROOT_ID);
      evidenceView = new EvidenceView(this, this);
      rootLayout.addView(evidenceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      setContentView(rootLayout);

      touchHandler = new TouchHandler(this, this, null);
      evidenceView.setOnTouchListener(touchHandler);
      editTextManager = new EditTextManager(this);

      soundPlayer = new android.sound.SoundManager(this);
      String[] effects = {"se03", "se07", "se_01_01", "se_01_02", "se_02_01", "se_03_02_02", "se_04_01", "se_05_01", "se_05_02", "se_06_01"};
      String[] music = {"bgm_03", "bgm_05", "bgm_06", "bgm_07"};
      // Effects take indices 0 to 9 with a third argument one higher and a last argument of 1. The
      // music continues at indices 10 to 13, with third arguments 11 to 14 and a last argument of
      // 0.
      for (int i = 0; i < effects.length; i++) {
         soundPlayer.loadSound(effects[i], i, i + 1, 1);
      }
      for (int i = 0; i < music.length; i++) {
         soundPlayer.loadSound(music[i], effects.length + i, effects.length + i + 1, 0);
      }
      SoundManager.init(this);
      SoundManager.loadSounds();
      SettingStore.init(this);
      // Defaults to 0.5 when no volume was saved; the same value goes to the player and to
      // OptionView.
      soundVolume = SettingStore.load("SoundVolume", 0.5f);
      soundPlayer.setVolume(soundVolume);
      OptionView.volumeRatio = soundVolume;

      characterSprite = new CharacterView(this, handler);
      characterSprite.scaleFactor = ratioW;
      characterSprite.enabled = false;
      progressBar = new SliderView(ratioW, 0f);
      progressBar.setBounds(scaleX(250), scaleY(8), scaleX(220), scaleY(25));
      progressBar.setIcon(loadBitmap("icon_gauge"));
      itemImageBank = new SpriteTable();
      overlayView = new SelectView(this, width, designWidth);
      overlayView.setListener(new SelectionListener(this));
      overlayView.setBounds(new Rect(0, scaleY(41), width, scaleY(320)));
      interactionListener = new SpriteSpinner(this);
      textInput = new SegmentedText();
      // Adds the two header buttons; only menu gets a callback, so firing the heart button runs no
      // action.
      buttons.add(new TouchButton("menu", loadBitmap("header_menu"), loadBitmap("header_menu_pressed"), scaleX(4), scaleY(4), new TickCallback(this)));
      buttons.add(new TouchButton("heart", loadBitmap("header_heart"), loadBitmap("header_heart_pressed"), scaleX(80), scaleY(4), null));
      arrowBitmap = loadBitmap("window_arrow");
      heartBitmap = loadBitmap("icon_heart");
      // A full-screen ARGB bitmap, sized in pixels rather than design units.
      backgroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      highlightPadX = scaleX(52);
      highlightPadY = scaleY(52);
      strokeWidth = scaleX(3);

      String lang = Locale.getDefault().getLanguage();
      // Japanese, Korean and Chinese keep their own code; any other language falls back to "en"
      // for both the script and the popup.
      language = lang.equals("ja") || lang.equals("ko") || lang.equals("zh") ? lang : "en";
      // This is the same state that release sets when returning to the title.
      scriptState = 1;
   }

   @Override
   protected void onPause() {
      super.onPause();
      // Stays cleared while the activity is paused; onResume sets it again.
      soundEnabled = false;
      soundPlayer.pause();
   }

   @Override
   protected void onResume() {
      super.onResume();
      soundEnabled = true;
      soundPlayer.resume();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      soundPlayer.release();
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // Touches that reach the activity go to the same detector used by the touch handler.
      return touchHandler.getDetector().onTouchEvent(event);
   }

   /**
    * Rounds to the nearest pixel, so 250 design units at ratioW 2.25 give 563.
    */
   int scaleX(int v) {
      return Math.round(v * ratioW);
   }

   /**
    * Works the same way for heights: 41 design units at ratioH 2.4 give 98.
    */
   private int scaleY(int v) {
      return Math.round(v * ratioH);
   }

   /** A drawable by name, scaled like the panels' images: decoded for the density, then by ratio / density. */
   private Bitmap loadBitmap(String name) {
      // For example, a bitmap decoded 300 pixels wide on a density-3 screen with ratioW 2.25 ends
      // up 225 pixels wide. Math.max keeps each side at least 1 pixel, because createScaledBitmap
      // needs positive sizes.
      Bitmap src = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(name, "drawable", getPackageName()));
      return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * ratioW / density)),
            Math.max(1, Math.round(src.getHeight() * ratioH / density)), true);
   }

   // ---- script ----

   void prepareScene() {
      // Chooses dg_ja, dg_ko, dg_zh or dg_en from the raw resources, following the language picked
      // in onCreate.
      int resId = getResources().getIdentifier("dg_" + language, "raw", getPackageName());
      try (InputStream in = getResources().openRawResource(resId)) {
         scriptBytes = in.readAllBytes();
      } catch (IOException e) {
         // A missing or unreadable script stops the activity with an unchecked exception instead
         // of running with no rows.
         throw new IllegalStateException("script " + language, e);
      }
      ArrayList<int[]> rows = new ArrayList<>();
      ArrayList<Integer> labels = new ArrayList<>();
      int start = 0;
      // The loop runs one past the end so that a last line without a newline still becomes a row.
      // For example, "*a\nJ,b\n" gives the rows {0,2}, {3,3} and an empty {7,0}, with row 0 as the
      // only label.
      for (int i = 0; i <= scriptBytes.length; i++) {
         if (i == scriptBytes.length || scriptBytes[i] == '\n') {
            // A label is a non-empty line whose very first byte is '*'.
            if (i > start && scriptBytes[start] == '*') {
               labels.add(rows.size());
            }
            rows.add(new int[] {start, i - start});
            start = i + 1;
         }
      }
      scriptRowTable = rows.toArray(new int[0][]);
      sceneStartRows = new int[labels.size()];
      for (int i = 0; i < sceneStartRows.length; i++) {
         sceneStartRows[i] = labels.get(i);
      }
      // Flags are cleared before refreshState runs, so every derived boolean returns to false and
      // touchMode returns to 1.
      flagMap.clear();
      keyWait = false;
      loopEnded = false;
      waitingAnimation = false;
      refreshState();
   }

   private String rowText(int row) {
      // Decodes one row as UTF-8 and trims it, which also drops a trailing carriage return.
      return new String(scriptBytes, scriptRowTable[row][0], scriptRowTable[row][1], StandardCharsets.UTF_8).trim();
   }

   /** The row of label name, or -1. */
   private int findLabelRow(String name) {
      for (int row : sceneStartRows) {
         // Drops the leading '*' and compares without regard to case, so the label "Start" matches
         // a jump to "start"; the first match in script order wins.
         if (rowText(row).substring(1).equalsIgnoreCase(name)) {
            return row;
         }
      }
      return -1;
   }

   /** What follows the first count fields of a row, commas included. */
   private static String restOf(String row, int count) {
      // Finds the comma that ends each of the first count fields. For example,
      // restOf("R,1,2,3,4,Hi, you", 5) returns "Hi, you" with its comma kept, and a count of 0
      // returns the whole row.
      int index = -1;
      for (int i = 0; i < count; i++) {
         index = row.indexOf(',', index + 1);
      }
      return row.substring(index + 1);
   }

   private String flag(String key) {
      String value = flagMap.get(key);
      // A flag that was never set reads as "0", so numeric reads such as R10 and I0 parse to 0.
      return value == null ? "0" : value;
   }

   /** Runs one script row; returns the row of a new scene, else -1. */
   int resolveRowTarget(int offset, int length) {
      // The row is split at every comma, so free text is taken from the raw row through restOf
      // instead of from p.
      String row = new String(scriptBytes, offset, length, StandardCharsets.UTF_8).trim();
      String[] p = splitParams(row);
      switch (p[0]) {
      case "J":
         // Only a jump returns a row: the label's row, or -1 when the label is unknown. Every
         // other command falls through to return -1.
         return findLabelRow(p[1]);
      case "IF":
         // Compares the flag as a string: "IF,X,1,next" moves to label next only when flag X is
         // exactly "1", and an unset flag matches "0".
         if (flag(p[1]).equals(p[2])) {
            scriptAnalysisRow = findLabelRow(p[3]);
         }
         break;
      case "F":
         // setFlagValue refreshes the derived booleans at once, so later rows see the new state.
         setFlagValue(p[1], p[2]);
         break;
      case "W":
         // Pauses the script until a tap clears keyWait.
         keyWait = true;
         sceneLoading = false;
         break;
      case "D":
         drawImageFlag = true;
         break;
      case "RET":
         // Returns to the row stored by jumpToLabelWithRow.
         scriptAnalysisRow = pendingRow;
         break;
      case "END":
         // Waits with loopEnded set, and after that handleTouch no longer clears keyWait.
         loopEnded = true;
         keyWait = true;
         break;
      case "BG":
         // A name of "-" hides the background and keeps the old layer object.
         showBackground = !p[1].equals("-");
         if (showBackground) {
            backgroundLayer = layerItem(p);
         }
         break;
      case "FT":
         footerLayer = layerItem(p);
         break;
      case "UB":
         // For the board, "-" removes it entirely.
         uwakiBoard = p[1].equals("-") ? null : layerItem(p);
         break;
      case "PB": {
         int kind = Integer.parseInt(p[1]);
         int id = Integer.parseInt(p[2]);
         // Kind 100 and above goes to bottomPictures. "PB,101,3,p,10,20" replaces any item with id
         // 3 there and leaves a picture with id 3 in pictures untouched.
         ArrayList<PictureItem> list = kind < 100 ? pictures : bottomPictures;
         list.removeIf(item -> item.getId() == id);
         list.add(new PictureItem(kind, id, p[3], loadBitmap(p[3]), scaleX(Integer.parseInt(p[4])), scaleY(Integer.parseInt(p[5]))));
         break;
      }
      case "R":
         // The coordinates are stored scaled in a single string; "R,10,20,30,40,text" becomes
         // "23,48,68,96,text" at ratios 2.25 and 2.4.
         messageStrings.add(scaleX(Integer.parseInt(p[1])) + "," + scaleY(Integer.parseInt(p[2])) + "," + scaleX(Integer.parseInt(p[3])) + ","
               + scaleY(Integer.parseInt(p[4])) + "," + restOf(row, 5));
         break;
      case "TX": {
         // The colour fields 4 to 6 stay unscaled, and the text starts after the seventh field.
         TextEntry entry = new TextEntry(restOf(row, 7), scaleX(Integer.parseInt(p[2])), scaleY(Integer.parseInt(p[3])),
               Integer.parseInt(p[4]), Integer.parseInt(p[5]), Integer.parseInt(p[6]));
         ArrayList<TextEntry>[] lists = new ArrayList[] {threeTextLayer1, threeTextLayer2, threeTextLayer3, twoTextLayer1, twoTextLayer2};
         // The first field picks the list counting from 1, so a value of 4 adds to twoTextLayer1.
         lists[Integer.parseInt(p[1]) - 1].add(entry);
         break;
      }
      case "T":
         textInput.setText(restOf(row, 1));
         // New text starts typing from its first character.
         typewriterIndex = 0;
         break;
      case "MW":
         if (p[1].equals("-")) {
            if (textWindow != null) {
               // The old window is released before it is dropped.
               textWindow.release();
            }
            textWindow = null;
         } else {
            textWindow = new MessageWindow(new Point(scaleX(Integer.parseInt(p[1])), scaleY(Integer.parseInt(p[2]))), restOf(row, 3),
                  fontSize, loadBitmap("window_top"), loadBitmap("window_body"), loadBitmap("window_bottom"));
            // Alignment 0: lines start at the window's left padding.
            textWindow.setAlignment(0);
            // Cleared so that tick shows the arrow on the new window once keyWait is set.
            arrowShown = false;
         }
         break;
      case "A":
         // Stores the x values from fields 2 and 3 and the y values from fields 4 and 5, all
         // scaled and kept as strings, plus fields 6 and 7 unchanged.
         areaMap.put(p[1], new String[] {Integer.toString(scaleX(Integer.parseInt(p[2]))), Integer.toString(scaleX(Integer.parseInt(p[3]))),
               Integer.toString(scaleY(Integer.parseInt(p[4]))), Integer.toString(scaleY(Integer.parseInt(p[5]))), p[6], p[7]});
         break;
      case "NV":
         leftSceneLabel = p[1].equals("-") ? null : p[1];
         rightSceneLabel = p[2].equals("-") ? null : p[2];
         backSceneLabel = p[3].equals("-") ? null : p[3];
         // Also records the current label as currentScene, which startScene clears again.
         currentScene = currentLabel;
         break;
      case "SEL": {
         // Options come as title and label pairs after the command, so "SEL,Yes,a,No,b" gives two
         // options; an odd trailing field is ignored.
         int count = (p.length - 1) / 2;
         titleEntries = new ArrayList<>();
         analysisRowOptions = new int[count];
         for (int i = 0; i < count; i++) {
            HashMap<String, String> entry = new HashMap<>();
            entry.put("title", p[1 + i * 2]);
            entry.put("ix", Integer.toString(i));
            titleEntries.add(entry);
            analysisRowOptions[i] = findLabelRow(p[2 + i * 2]);
         }
         // Input is locked and exitLoop is set before the selection view is posted to the UI
         // thread.
         locked = true;
         exitLoop = true;
         handler.post(new ShowEvidenceRunnable(this));
         break;
      }
      case "IN":
         // The text after the third field is passed whole, so it may contain commas; UpdateTask is
         // then posted to the UI thread.
         editTextManager.addEditText(Integer.parseInt(p[1]), restOf(row, 3), Integer.parseInt(p[2]));
         handler.post(new UpdateTask(this));
         break;
      case "IA": {
         int slot = Integer.parseInt(p[1]);
         EditText field = (EditText) findViewById(editTextManager.getViewId(slot));
         // Whitespace is stripped from the typed answer, so " a b " is checked as "ab"; when there
         // is no field, the answer is the empty string.
         String typed = field == null ? "" : field.getText().toString().replaceAll("\\s", "");
         if (editTextManager.hasChoice(slot, typed)) {
            scriptAnalysisRow = findLabelRow(p[2]);
         }
         break;
      }
      case "IT": {
         int slot = Integer.parseInt(p[1]);
         // Icons are forced to 52 x 52 design units, whatever size loadBitmap returned.
         Bitmap icon = Bitmap.createScaledBitmap(loadBitmap(p[2]), scaleX(52), scaleY(52), true);
         // Slots sit 58 design units apart starting at x = 8, so slot 2 starts at 124; the frame
         // comes from the flag "I" followed by the slot number.
         itemImageBank.placeSprite(new Sprite(icon, scaleX(8 + 58 * slot), scaleY(365), scaleX(52), scaleY(52), 0,
               Integer.parseInt(flag("I" + slot))), slot);
         showItemImages = true;
         break;
      }
      case "LY": {
         PulsingSprite marker = new PulsingSprite(loadBitmap(p[1]), scaleX(Integer.parseInt(p[2])), scaleY(Integer.parseInt(p[3])));
         marker.setListener(new EventForwarder(this));
         marker.enlarge();
         marker.start();
         // Added to layers, which finishTouch casts to TouchLayer and updateScene casts to
         // PulsingSprite.
         layers.add(marker);
         break;
      }
      case "SE":
         // SE and SX pass the script's number straight to the player.
         soundPlayer.play(Integer.parseInt(p[1]));
         break;
      case "SX":
         soundPlayer.stop(Integer.parseInt(p[1]));
         break;
      case "CH":
         if (p[1].equals("-")) {
            characterSprite.enabled = false;
         } else {
            characterSprite.setNormalImage(p[1], Integer.parseInt(p[2]), Integer.parseInt(p[3]));
            // Sets four scaled values: the x values come from fields 4 and 6, and the y values
            // from fields 5 and 7.
            characterSprite.anchorRect = new Bounds(scaleX(Integer.parseInt(p[4])), scaleY(Integer.parseInt(p[5])),
                  scaleX(Integer.parseInt(p[6])), scaleY(Integer.parseInt(p[7])));
            characterSprite.enabled = true;
            characterSprite.showFrame(0);
         }
         break;
      case "CF":
         characterSprite.showFrame(Integer.parseInt(p[1]));
         break;
      case "CT":
         characterSprite.setMaxFrames(Integer.parseInt(p[1]));
         characterSprite.setDelaySeconds(Float.parseFloat(p[2]));
         characterSprite.setHolding(true);
         characterSprite.start();
         break;
      case "CA":
         if (p[1].equals("-")) {
            characterSprite.setUseAltSprite(false);
         } else {
            characterSprite.setAltImage(p[1], Integer.parseInt(p[2]), Integer.parseInt(p[3]));
            characterSprite.setUseAltSprite(true);
         }
         break;
      case "CE":
         if (p[1].equals("-")) {
            characterSprite.stopFadeIn();
         } else {
            characterSprite.setEffectBitmap(loadBitmap(p[1]));
            characterSprite.startFadeIn();
         }
         break;
      case "CN":
         if (p[1].equals("1")) {
            characterSprite.startFadeOut();
         } else {
            characterSprite.stopFadeOut();
         }
         break;
      case "RT": {
         Rotation rotation = new Rotation();
         Bitmap bitmap = loadBitmap(p[2]);
         rotation.setBitmap(bitmap);
         rotation.offsetX = scaleX(Integer.parseInt(p[3]));
         rotation.offsetY = scaleY(Integer.parseInt(p[4]));
         // The destination starts at the scaled offset and spans the loaded bitmap's own size.
         rotation.setDestRect(rotation.offsetX, rotation.offsetY, rotation.offsetX + bitmap.getWidth(), rotation.offsetY + bitmap.getHeight());
         rotation.loop = true;
         // The first field picks the motion: B and W read extra fields, and any other value gets a
         // pulse listener that reads none.
         if (p[1].equals("B")) {
            rotation.setDegrees(Integer.parseInt(p[5]));
            rotation.amplitudeY = scaleY(Integer.parseInt(p[6]));
            rotation.listener = new BounceSprite(this);
         } else if (p[1].equals("W")) {
            rotation.amplitudeX = scaleX(Integer.parseInt(p[5]));
            rotation.amplitudeY = scaleY(Integer.parseInt(p[6]));
            rotation.scale = Float.parseFloat(p[7]);
            rotation.listener = new WobbleSprite(this);
         } else {
            rotation.listener = new PulseAnimationListener(this);
         }
         rotation.start();
         animationLayers.add(rotation);
         break;
      }
      case "SP": {
         TextItem item = new TextItem();
         item.setBitmap(loadBitmap(p[2]));
         item.offsetX = scaleX(Integer.parseInt(p[3]));
         item.offsetY = scaleY(Integer.parseInt(p[4]));
         item.x = scaleX(Integer.parseInt(p[5]));
         item.y = scaleY(Integer.parseInt(p[6]));
         item.loop = true;
         // A first field of S, H or anything else picks the listener and which fields are used.
         if (p[1].equals("S")) {
            item.listener = new FadeInAnimator(this);
            item.color = 360;
            item.visible = true;
            barProgress = Float.parseFloat(p[7]);
            // An S sprite makes the script wait with waitingAnimation set, so taps are refused
            // until onFadeComplete clears it.
            keyWait = true;
            waitingAnimation = true;
         } else if (p[1].equals("H")) {
            item.listener = new PulseAnimator(this);
            // The text "heart" lets animateButton("heart") find and remove this item.
            item.text = "heart";
         } else {
            item.listener = new SpinAnimator(this);
            item.color = Integer.parseInt(p[7]);
            item.textSize = 1;
         }
         item.start();
         sprites.add(item);
         break;
      }
      default:
         // Labels and empty rows do nothing when run into.
         break;
      }
      return -1;
   }

   /**
    * Shared by the BG, FT and UB rows: the name is in field 1, the position in fields 2 and 3, and
    * kind and id are both 0.
    */
   private PictureItem layerItem(String[] p) {
      return new PictureItem(0, 0, p[1], loadBitmap(p[1]), scaleX(Integer.parseInt(p[2])), scaleY(Integer.parseInt(p[3])));
   }

   void startScene(int row) {
      // An unknown label leaves the current scene untouched.
      if (row == -1) {
         return;
      }
      // Clears what the scene's rows built. The background, footer, board, heart icons, buttons,
      // character sprite and flags carry over.
      pictures.clear();
      bottomPictures.clear();
      areaMap.clear();
      messageStrings.clear();
      threeTextLayer1.clear();
      threeTextLayer2.clear();
      threeTextLayer3.clear();
      twoTextLayer1.clear();
      twoTextLayer2.clear();
      layers.clear();
      animationLayers.clear();
      sprites.clear();
      textInput.clear();
      leftSceneLabel = null;
      rightSceneLabel = null;
      backSceneLabel = null;
      currentScene = "";
      // Hiding the text fields is queued to the UI thread as posted tasks.
      dismissTextInputs();
      // The label row without its '*'; onTick compares this with the first label in the script.
      currentLabel = rowText(row).substring(1);
      // The loop starts again at the label row itself, which does nothing when it runs.
      scriptAnalysisRow = row;
      sceneLoading = true;
      highlightMode = 1;
   }

   void onScriptFinished() {
      redrawPending = true;
      sceneLoading = true;
   }

   void jumpToScene(String label) {
      int row = findLabelRow(label);
      // An unknown label is ignored; otherwise the row is set before pendingSceneSwitch is raised.
      if (row != -1) {
         scriptAnalysisRow = row;
         pendingSceneSwitch = true;
      }
   }

   /**
    * pendingRow is kept so that a later RET row can return to it.
    */
   void jumpToLabelWithRow(String label, int row) {
      pendingRow = row;
      scriptAnalysisRow = findLabelRow(label);
      // Last, so the draw thread never runs the old row.
      keyWait = false;
   }

   void setFlagValue(String key, String value) {
      flagMap.put(key, value);
      refreshState();
   }

   void refreshState() {
      leftBlocked = flag("R30").equals("1");
      rightBlocked = flag("R31").equals("1");
      backBlocked = flag("R32").equals("1");
      flingLockedA = flag("R33").equals("1");
      flingLockedB = flag("R34").equals("1");
      // R35 is parsed as a number, and unlike the other flags an unset R35 gives mode 1 rather
      // than 0.
      touchMode = flagMap.get("R35") == null ? 1 : Integer.parseInt(flagMap.get("R35"));
      dimOverlay = flag("R36").equals("1");
      hideHeartPictures = flag("R37").equals("1");
      hideItem101 = flag("R41").equals("1");
      hideItem102 = flag("R42").equals("1");
      hideItem103 = flag("R43").equals("1");
   }

   void refreshLayers() {
      // Covers eight slots, 0 to 7; updateItemIcon skips any slot that has no sprite placed.
      for (int slot = 0; slot < 8; slot++) {
         updateItemIcon(slot, Integer.parseInt(flag("I" + slot)));
      }
   }

   void updateItemIcon(int slot, int value) {
      Sprite item = itemImageBank.getSprite(slot);
      if (item != null) {
         item.frame = value;
      }
   }

   void drawCommIcon() {
      highlightMode = 0;
   }

   // ---- input ----

   boolean canAcceptInput() {
      // Refuses input while a panel is open, a selection is pending or an S sprite is running.
      return !sceneBusy && !locked && !waitingAnimation;
   }

   /** While the text still types, shows all of it and returns false; else true. */
   boolean resumeFromWait() {
      String text = textInput.getText();
      // The first tap during typing shows the whole text and keeps the wait; the next tap ends it.
      if (text != null && typewriterIndex < text.length()) {
         typewriterIndex = text.length();
         return false;
      }
      return true;
   }

   boolean handleTouch(MotionEvent e) {
      // Taps in the top 41 design units are ignored, so at ratioH 2.4 only y above 98 counts.
      // After END, loopEnded keeps the wait in place for good.
      if (touchMode == 1 && e.getY() - topOffset > Math.round(41 * ratioH) && keyWait && canAcceptInput() && !loopEnded) {
         if (resumeFromWait()) {
            keyWait = false;
         }
         // Returns true whenever a tap in the text area is used while waiting, even if it only
         // finished the typing.
         return true;
      }
      return false;
   }

   void prepareTouch() {
      // Loops over a copy, so a callback that changes buttons cannot break the iteration; each
      // button is released whether it fired or not.
      for (TouchButton button : new ArrayList<>(buttons)) {
         // A button fires only when both touched and selected are true, so a blink that sets
         // selected does not fire an untouched button.
         if (button.isTouched() && button.isSelected()) {
            button.fire();
         }
         button.release();
      }
   }

   void finishTouch() {
      // Works on a copy, so a layer that is removed while firing does not disturb the loop.
      for (Object layer : new ArrayList<Object>(layers)) {
         if (((TouchLayer) layer).isTouched()) {
            ((TouchLayer) layer).fire();
         }
         ((TouchLayer) layer).release();
      }
   }

   void updateButtons() {
      for (TouchButton button : buttons) {
         button.release();
      }
   }

   void updateLayers() {
      for (Object layer : layers) {
         ((TouchLayer) layer).release();
      }
   }

   // ---- per frame ----

   void updateScene() {
      characterSprite.advanceAnimations();
      // Every entry in layers must be a PulsingSprite; LY is the only row shown that adds one.
      for (Object layer : layers) {
         ((PulsingSprite) layer).update();
      }
   }

   void drawButtons() {
      for (TouchButton button : buttons) {
         // Moves each button one blink step per call, and a button whose blinkCount is 0 is left
         // alone.
         button.stepBlink();
      }
   }

   void drawHeartIcons() {
      // The count comes from flag R10 and is 0 when that flag is unset.
      int count = Integer.parseInt(flag("R10"));
      // Rebuilt only when the count changes; three hearts sit at x 120, 140 and 160 design units,
      // at y 8.
      if (heartPictures.size() != count) {
         heartPictures.clear();
         for (int i = 0; i < count; i++) {
            heartPictures.add(new PictureItem(0, i, "icon_heart", heartBitmap, scaleX(120 + 20 * i), scaleY(8)));
         }
      }
   }

   void tick() {
      // Calls the window only when keyWait has changed since the last call.
      if (textWindow != null && keyWait != arrowShown) {
         arrowShown = keyWait;
         textWindow.setArrowVisible(arrowShown, arrowBitmap);
      }
   }

   static void animateButton(UwakiEvidence ev, String name) {
      for (TextItem item : new ArrayList<>(ev.sprites)) {
         // Matches by the item's text, which H sprites set to "heart".
         if (name.equals(item.text)) {
            item.stop();
            ev.sprites.remove(item);
         }
      }
      for (TouchButton button : ev.buttons) {
         if (button.getName().equals(name)) {
            // Blinks for 24 frames: through stepBlink, the pressed image shows during three spans
            // of 4 frames each.
            button.blinkCount = 24;
         }
      }
   }

   void handlePulse(PulsingSprite sprite) {
      // Removes the sprite and ends the wait in one step, so no extra tap is needed.
      sprite.stop();
      layers.remove(sprite);
      keyWait = false;
   }

   void stopAnimations() {
      progressBar.finishThumb();
   }

   void onFadeComplete() {
      waitingAnimation = false;
   }

   void clearLayerCollection() {
      layers.clear();
      // Also lifts the lock that a SEL row set.
      locked = false;
   }

   static void afterOverlayShown(UwakiEvidence ev) {
      ev.overlayView.highlightedIndex = 5;
      ev.overlayView.confirmedIndex = 6;
   }

   // ---- panels ----

   private FrameLayout.LayoutParams fill() {
      return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
   }

   void onTick() {
      // The options panel is built once and reused until removeBannerView drops it.
      if (bannerView == null) {
         bannerView = new OptionView(this, ratioW, ratioH, density, fill());
         bannerView.setListener(new TransitionListener(this));
         // Return to title is offered in every scene except the script's first label.
         bannerView.setTitleReturnEnabled(!currentLabel.equalsIgnoreCase(rowText(sceneStartRows[0]).substring(1)));
         rootLayout.addView(bannerView);
      }
      transitioning = true;
      // sceneBusy makes canAcceptInput refuse taps while the panel is up.
      sceneBusy = true;
   }

   void onTransitionStart() {
      locked = true;
   }

   void removeBannerView() {
      if (bannerView != null) {
         rootLayout.removeView(bannerView);
      }
      // Cleared even when no panel was shown, so the next onTick builds a new one.
      bannerView = null;
      handler.post(new ResetFlagsTask(this));
   }

   void showPopupView() {
      // Builds a new popup each time, in the language chosen at start.
      popupView = new HowToPlayView(this, ratioW, ratioH, density, fill(), language);
      popupView.setListener(new PopupCloseListener(this));
      rootLayout.addView(popupView);
      isPopupShowing = true;
   }

   void removePopupView() {
      if (popupView != null) {
         rootLayout.removeView(popupView);
      }
      popupView = null;
      isPopupShowing = false;
      isPopupClosing = false;
      // Closing the popup keeps transitioning set while the options panel is still open.
      transitioning = bannerView != null;
   }

   /** Return to the title. */
   void release() {
      // Stops ids 11 to 14, which are the values passed as loadSound's third argument for the four
      // music tracks.
      for (int id = 11; id <= 14; id++) {
         soundPlayer.stop(id);
      }
      // The cached background is the old scene's.
      skipNextDraw = true;
      // Returns to state 1, as at creation, and leaves the refresh itself to a posted
      // RefreshRunnable.
      scriptState = 1;
      handler.post(new RefreshRunnable(this));
   }

   static void resetAnimationState(UwakiEvidence ev) {
      // Stops every character animation and drops the text items and rotations, but leaves layers
      // and buttons as they are.
      ev.characterSprite.stop();
      ev.characterSprite.stopFadeIn();
      ev.characterSprite.stopFadeOut();
      ev.sprites.clear();
      ev.animationLayers.clear();
      ev.transitioning = false;
   }

   // ---- typed answers ----

   void dismissTextInputs() {
      // Posts one HideKeyboardTask per slot key, iterating over a copy of the key set.
      for (Object key : new ArrayList<Object>(editTextManager.getViewIds().keySet())) {
         handler.post(new HideKeyboardTask(this, Integer.parseInt(key.toString())));
      }
   }

   /** Adds a text field for each slot that has none yet. */
   void update() {
      for (Object key : editTextManager.getViewIds().keySet()) {
         int slot = Integer.parseInt(key.toString());
         int id = editTextManager.getViewId(slot);
         // Creates a field only for slots whose view id is not yet in the layout, so calling this
         // again adds no duplicates.
         if (findViewById(id) == null) {
            EditText field = new EditText(this);
            field.setId(id);
            field.setSingleLine();
            field.setOnFocusChangeListener(new EditTextFocusListener(this));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaleX(432), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = scaleX(24);
            // Fields stack 52 design units apart, with slot 1 at 424 and slot 2 at 476; each is
            // 432 wide from x 24, reaching 456 of the 480 units.
            params.topMargin = scaleY(424 + 52 * (slot - 1));
            rootLayout.addView(field, params);
         }
      }
   }

   static String[] splitParams(String s) {
      // String.split drops trailing empty fields, so "X,a,," yields just two elements.
      return s.split(",");
   }

   // ---- logging ----

   void log() {
      // Verbose logging under the tag "UwakiEvidence".
      Log.v(TAG, "row " + scriptAnalysisRow + " state " + scriptState + " label " + currentLabel);
   }

   void logTouch() {
      Log.v(TAG, "touch keyWait " + keyWait + " locked " + locked + " busy " + sceneBusy);
   }

   static void debugLog() {
      Log.v(TAG, "debug");
   }

   static void logDebug() {
      Log.v(TAG, "draw");
   }
}
