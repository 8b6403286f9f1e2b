/*
 * Covers several small drawing rules, all run with native graphics: sprite sheet cells, colour
 * inversion, angle folding, the pulsing sprite's rectangle, and a talking character view. The
 * character view is timed on the main looper, and the test advances it by idling the shadow
 * looper.
 */
package jp.co.telladex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.ui.BitmapInverter;
import android.utility.SpriteSheet;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CharacterRulesTest {

   @Test
   public void aSheetCutsTheCellAtRowFrameAndColumnCount() {
      Bitmap sheet = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
      sheet.setPixel(25, 15, Color.RED);
      sheet.setPixel(5, 15, Color.BLUE);
      SpriteSheet cells = new SpriteSheet(sheet);
      // A 30×20 sheet cut 3 across and 2 down gives 10×10 cells. getCell takes the row first, so
      // the red pixel at (25, 15) lies in row 1, column 2, at (5, 5) inside that cell.
      cells.setGrid(3, 2);
      Bitmap cell = cells.getCell(1, 2);
      assertEquals(10, cell.getWidth());
      assertEquals(10, cell.getHeight());
      assertEquals(Color.RED, cell.getPixel(5, 5));
      assertEquals(Color.BLUE, cells.getCell(1, 0).getPixel(5, 5));
      // Row 2 and column 3 are each one past the grid, so both lookups return null.
      assertNull(cells.getCell(2, 0));
      assertNull(cells.getCell(0, 3));
   }

   @Test
   public void inverterFlipsColoursAndKeepsAlpha() {
      Bitmap source = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
      source.setPixel(0, 0, Color.argb(0x80, 0x30, 0x00, 0xff));
      source.setPixel(1, 0, Color.WHITE);
      Bitmap inverted = BitmapInverter.invert(source);
      // Each colour channel becomes 255 minus itself: 0x30 becomes 0xcf, 0x00 becomes 0xff and
      // 0xff becomes 0x00, while alpha 0x80 is unchanged.
      assertEquals(Color.argb(0x80, 0xcf, 0xff, 0x00), inverted.getPixel(0, 0));
      assertEquals(Color.BLACK, inverted.getPixel(1, 0));
      // The source pixel is still white, so invert returns a new bitmap and leaves its input
      // alone.
      assertEquals(Color.WHITE, source.getPixel(1, 0));
   }

   @Test
   public void setDegreesFoldsIntoOneTurn() {
      Rotation rotation = new Rotation();
      // In these cases 450 folds to 90, whose sine is 1. A zero becomes 360 rather than 0, and -90
      // is left as it is.
      rotation.setDegrees(450);
      assertEquals(90, rotation.degrees);
      assertEquals(1.0, rotation.sine, 1e-9);
      rotation.setDegrees(0);
      assertEquals(360, rotation.degrees);
      rotation.setDegrees(-90);
      assertEquals(-90, rotation.degrees);
   }

   @Test
   public void pulseRectangleGrowsAroundTheSpriteAndRestsAfterACycle() {
      PulsingSprite sprite = new PulsingSprite(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888), 10, 20);
      // Before start the pulse rectangle is the sprite's own bounds, 100×60 placed at (10, 20).
      sprite.update();
      assertEquals(new Rect(10, 20, 110, 80), sprite.getPulseRect());
      sprite.enlarge();
      sprite.start();
      for (int i = 0; i < 15; i++) {
         sprite.update();
      }
      Rect peak = new Rect(sprite.getPulseRect());
      assertTrue(peak.width() > 110);
      // The sums equal twice the sprite's centre, (60, 50), so the rectangle grows evenly about
      // it.
      assertEquals(10 + 110, peak.left + peak.right);
      assertEquals(20 + 80, peak.top + peak.bottom);
      for (int i = 0; i < 16; i++) {
         sprite.update();
      }
      // The cycle has wrapped into its pause: the rectangle stays put.
      Rect resting = new Rect(sprite.getPulseRect());
      sprite.update();
      assertEquals(resting, sprite.getPulseRect());
   }

   private static int talkColour(CharacterView view) {
      // The colour at (5, 5) tells the frames apart; the test only compares frames against one
      // another.
      return view.getFrameBitmap().getPixel(5, 5);
   }

   @Test
   public void talkingCountsToItsLimitThenStopsUnlessHeld() {
      CharacterView view = new CharacterView(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
      view.setNormalImage("chara", 3, 2);
      view.showFrame(0);
      int first = talkColour(view);
      // A limit of three frames with a 0.1 s delay means each 100 ms of looper time advances one
      // frame.
      view.setMaxFrames(3);
      view.setDelaySeconds(0.1f);
      view.start();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      int second = talkColour(view);
      assertTrue(second != first);
      // After 300 ms in all, the limit is reached, the view goes back to its first frame and stops
      // running.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
      assertEquals(first, talkColour(view));
      assertFalse(view.isRunning());

      view.setHolding(true);
      view.start();
      // While holding is set it keeps running past the limit; 500 ms is five delays.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      assertTrue(view.isRunning());
      view.clearHolding();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
      assertFalse(view.isRunning());
      assertEquals(first, talkColour(view));
   }
}
