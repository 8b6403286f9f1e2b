package jp.co.telladex.uwakievidence;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The game's host under Robolectric, a stand-in for the device: it gives the surface a canvas
 * backed by a Bitmap, starts the real draw thread, feeds gestures to the activity and advances the
 * clock one 33 ms frame at a time, waiting for each frame. Media players get stand-in media info.
 *
 * Started alone: mvn -q test -Dtest=Play -Dplay.input=FILE -Dplay.out=DIR. FILE holds one gesture a
 * line: tap x y, double x y, drag x1 y1 x2 y2 (a fling), type slot text, wait ms; a PNG of the
 * screen is saved after each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
   static final int FRAME_MS = 33;

   UwakiEvidence evidence;
   ActivityController<UwakiEvidence> controller;
   private Bitmap surface;
   private int frames;
   private Throwable drawFailure;

   /** Builds the activity, hands its view the Bitmap surface and lets the first frames run. */
   static Play start() {
      Play play = new Play();
      ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
      play.controller = Robolectric.buildActivity(UwakiEvidence.class).setup();
      play.evidence = play.controller.get();
      play.surface = Bitmap.createBitmap(play.evidence.viewRect.right, play.evidence.viewRect.bottom, Bitmap.Config.ARGB_8888);
      play.evidence.surfaceHolder = play.new BitmapHolder();
      play.evidence.gameThread.setUncaughtExceptionHandler((thread, e) -> play.drawFailure = e);
      play.evidence.evidenceView.surfaceCreated(play.evidence.surfaceHolder);
      play.waitFrames(2);
      play.advance(FRAME_MS * 3);
      return play;
   }

   /** An activity whose draw thread is not started, for running rows and frames by hand. */
   static UwakiEvidence idle() {
      ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
      return Robolectric.buildActivity(UwakiEvidence.class).setup().get();
   }

   /** Runs one script row (one without labels) on an activity. */
   static int run(UwakiEvidence ev, String row) {
      ev.scriptBytes = row.getBytes(StandardCharsets.UTF_8);
      return ev.resolveRowTarget(0, ev.scriptBytes.length);
   }

   /** Stops the draw thread. */
   void stop() {
      if (evidence != null) {
         evidence.evidenceView.surfaceDestroyed(evidence.surfaceHolder);
      }
   }

   /** Moves the clock on in whole frames, running the main looper and waiting for each frame. */
   void advance(int ms) {
      for (int done = 0; done < ms; done += FRAME_MS) {
         int before;
         synchronized (evidence.surfaceHolder) {
            before = frames;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
         }
         waitFrames(before + 1);
      }
   }

   private synchronized void waitFrames(int count) {
      long deadline = System.currentTimeMillis() + 10000;
      while (frames < count && drawFailure == null && System.currentTimeMillis() < deadline) {
         try {
            wait(20);
         } catch (InterruptedException e) {
            throw new AssertionError(e);
         }
      }
      if (drawFailure != null) {
         throw new AssertionError("draw thread failed", drawFailure);
      }
      if (frames < count) {
         throw new AssertionError("no frame drawn");
      }
   }

   private synchronized void frameDone() {
      frames++;
      notifyAll();
   }

   private void touch(int action, float x, float y, long downTime) {
      MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
      synchronized (evidence.surfaceHolder) {
         evidence.dispatchTouchEvent(event);
         shadowOf(Looper.getMainLooper()).idle();
      }
      event.recycle();
   }

   void tap(float x, float y) {
      long down = SystemClock.uptimeMillis();
      touch(MotionEvent.ACTION_DOWN, x, y, down);
      advance(FRAME_MS * 2);
      touch(MotionEvent.ACTION_UP, x, y, down);
      advance(FRAME_MS);
   }

   /** Two taps, the second one 66 ms after the first is lifted. */
   void doubleTap(float x, float y) {
      tap(x, y);
      advance(FRAME_MS);
      long down = SystemClock.uptimeMillis();
      touch(MotionEvent.ACTION_DOWN, x, y, down);
      advance(FRAME_MS);
      touch(MotionEvent.ACTION_UP, x, y, down);
      advance(FRAME_MS);
   }

   /** A quick stroke from one point to another, fast enough to count as a fling. */
   void drag(float x1, float y1, float x2, float y2) {
      long down = SystemClock.uptimeMillis();
      touch(MotionEvent.ACTION_DOWN, x1, y1, down);
      for (int i = 1; i <= 3; i++) {
         advance(FRAME_MS);
         touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, down);
      }
      advance(FRAME_MS);
      touch(MotionEvent.ACTION_UP, x2, y2, down);
      advance(FRAME_MS);
   }

   /** Types into the text field of a slot, as a finger on it and the keyboard would. */
   void type(int slot, String text) {
      synchronized (evidence.surfaceHolder) {
         EditText field = (EditText) evidence.findViewById(evidence.editTextManager.getViewId(slot));
         field.requestFocus();
         field.setText(text);
      }
      advance(FRAME_MS);
   }

   /** From the start through the title and the first room to the choice of chapters. */
   static Play toChoice() {
      Play play = start();
      play.titleToChoice();
      return play;
   }

   /** From the title, as it shows, through the first room to the choice of chapters. */
   void titleToChoice() {
      advance(1200);
      tap(240, 600);
      advance(2500);
      tap(240, 600);
      advance(800);
      tap(240, 600);
      advance(300);
   }

   /** Clicks a choice twice, to highlight and confirm it, and lets its blink end. */
   void choose(float y) {
      tap(240, y);
      advance(200);
      tap(240, y);
      advance(700);
   }

   /** Runs one line of a gesture file. */
   void step(String line) {
      String[] p = line.trim().split("\\s+", 3);
      switch (p[0]) {
      case "tap":
         tap(Float.parseFloat(p[1]), Float.parseFloat(p[2]));
         break;
      case "double":
         doubleTap(Float.parseFloat(p[1]), Float.parseFloat(p[2]));
         break;
      case "drag": {
         String[] q = line.trim().split("\\s+");
         drag(Float.parseFloat(q[1]), Float.parseFloat(q[2]), Float.parseFloat(q[3]), Float.parseFloat(q[4]));
         break;
      }
      case "type":
         type(Integer.parseInt(p[1]), p[2]);
         break;
      case "wait":
         advance(Integer.parseInt(p[1]));
         break;
      default:
         throw new IllegalArgumentException("unknown gesture: " + line);
      }
   }

   /** The screen: the last frame of the surface with the activity's other views over it. */
   Bitmap screen() {
      Bitmap shot;
      synchronized (evidence.surfaceHolder) {
         shot = surface.copy(Bitmap.Config.ARGB_8888, true);
      }
      Canvas canvas = new Canvas(shot);
      for (int i = 0; i < evidence.rootLayout.getChildCount(); i++) {
         View child = evidence.rootLayout.getChildAt(i);
         if (child != evidence.evidenceView && child.getVisibility() == View.VISIBLE) {
            canvas.save();
            canvas.translate(child.getLeft(), child.getTop());
            child.draw(canvas);
            canvas.restore();
         }
      }
      return shot;
   }

   int pixel(int x, int y) {
      synchronized (evidence.surfaceHolder) {
         return surface.getPixel(x, y);
      }
   }

   void save(File file) throws IOException {
      try (OutputStream out = new FileOutputStream(file)) {
         screen().compress(Bitmap.CompressFormat.PNG, 100, out);
      }
   }

   @After
   public void tearDown() {
      stop();
   }

   @Test
   public void play() throws IOException {
      File input = new File(System.getProperty("play.input"));
      File out = new File(System.getProperty("play.out", "target/play"));
      out.mkdirs();
      Play play = start();
      evidence = play.evidence;
      play.save(new File(out, "000-start.png"));
      int n = 0;
      for (String line : Files.readAllLines(input.toPath(), StandardCharsets.UTF_8)) {
         if (line.isBlank() || line.startsWith("#")) {
            continue;
         }
         play.step(line);
         n++;
         play.save(new File(out, String.format("%03d-%s.png", n, line.trim().split("\\s+")[0])));
      }
   }

   /** A SurfaceHolder whose canvas draws into the host's Bitmap. */
   private final class BitmapHolder implements SurfaceHolder {
      @Override public Canvas lockCanvas() { return new Canvas(surface); }
      @Override public Canvas lockCanvas(Rect dirty) { return new Canvas(surface); }
      @Override public void unlockCanvasAndPost(Canvas canvas) { frameDone(); }
      @Override public Rect getSurfaceFrame() { return new Rect(0, 0, surface.getWidth(), surface.getHeight()); }
      @Override public Surface getSurface() { return null; }
      @Override public boolean isCreating() { return false; }
      @Override public void addCallback(Callback callback) { }
      @Override public void removeCallback(Callback callback) { }
      @Override public void setType(int type) { }
      @Override public void setFixedSize(int width, int height) { }
      @Override public void setSizeFromLayout() { }
      @Override public void setFormat(int format) { }
      @Override public void setKeepScreenOn(boolean screenOn) { }
   }
}
