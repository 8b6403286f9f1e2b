/*
 * Robolectric tests with native graphics cover moving between rooms by flings, the order and
 * placement of pictures, which pictures the draw pass caches and which it draws on top, and
 * rectangle rows. The fling test drives a started game through Play and checks the room label and
 * a screen pixel after each move. The other tests use an idle UwakiEvidence from Play.idle, feed
 * rows through Play.run or fill its lists directly, and draw frames themselves with frame.
 */
package jp.co.telladex.uwakievidence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.utility.PictureItem;

import java.util.ArrayList;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomsTest extends PlayingTest {
   static final int ROOM2_BG = 0xff14532d;
   static final int ROOM3_BG = 0xff1e3a5f;
   // The balcony (0xff581c87) under R36's half-black dim overlay.
   static final int ROOM4_DIMMED = 0xff2c0e43;
   static final int DESK = 0xff92400e;


   /**
    * Drags from (x1, y1) to (x2, y2) and lets 300 ms pass, then checks both the label and one
    * pixel. A blocked fling is checked by passing the room it started in.
    */
   private void fling(float x1, float y1, float x2, float y2, String room, int x, int y, int colour) {
      play.drag(x1, y1, x2, y2);
      play.advance(300);
      assertEquals(room, play.evidence.currentLabel);
      assertEquals(colour, play.pixel(x, y));
   }

   @Test
   public void flingsMoveBetweenRoomsUnlessBlocked() {
      play = Play.start();
      play.advance(1200);
      // After the 1200 ms start, a tap at (240, 600) enters the first room, as the check on R001
      // confirms.
      play.tap(240, 600);
      play.advance(300);
      assertEquals("R001", play.evidence.currentLabel);

      // x falls from 400 to 100, a leftward fling, which leads to R002. The reverse fling on the
      // next line returns to R001.
      fling(400, 200, 100, 200, "R002", 470, 340, ROOM2_BG);
      assertEquals(1, play.evidence.bottomPictures.size());
      fling(100, 200, 400, 200, "R001", 470, 340, GameStartTest.ROOM1_BG);
      // y rises from 100 to 340, a downward fling, which leads to R003.
      fling(240, 100, 240, 340, "R003", 470, 340, ROOM3_BG);
      // The study has no D row: R22 = 1 composes its pictures while it waits.
      assertEquals(DESK, play.pixel(100, 290));
      fling(400, 200, 100, 200, "R004", 470, 340, ROOM4_DIMMED);
      // R31 blocks a rightward fling here.
      fling(100, 200, 400, 200, "R004", 470, 340, ROOM4_DIMMED);
   }

   /**
    * A 20 by 20 single-colour bitmap, so any pixel inside it shows which picture was drawn there.
    */
   private static Bitmap solid(int colour) {
      Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
      bitmap.eraseColor(colour);
      return bitmap;
   }

   /**
    * Calls onDraw directly on a 480 by 800 bitmap, so each frame happens exactly when the test
    * asks for it.
    */
   private static Bitmap frame(UwakiEvidence ev) {
      Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
      ev.evidenceView.onDraw(new Canvas(screen));
      return screen;
   }

   @Test
   public void picturesSortByIdThenKindAndARowReplacesItsId() {
      // Ids 5, 1 and 0 iterate as 0, 1, 5, which gives the names c, a, b.
      TreeSet<PictureItem> sorted = new TreeSet<>();
      sorted.add(new PictureItem(5, 2, "b", null, 0, 0));
      sorted.add(new PictureItem(1, 2, "a", null, 0, 0));
      sorted.add(new PictureItem(0, 1, "c", null, 0, 0));
      ArrayList<String> names = new ArrayList<>();
      for (PictureItem item : sorted) {
         names.add(item.getFileName());
      }
      assertEquals(java.util.Arrays.asList("c", "a", "b"), names);

      UwakiEvidence ev = Play.idle();
      Play.run(ev, "PB,0,7,sofa,10,10");
      Play.run(ev, "PB,3,7,shelf,50,60");
      Play.run(ev, "PB,101,7,note,0,0");
      // Only one entry is left in pictures, the shelf with x 50. The row with 101 goes to
      // bottomPictures instead.
      assertEquals(1, ev.pictures.size());
      assertEquals("shelf", ev.pictures.get(0).getFileName());
      assertEquals(50f, ev.pictures.get(0).getX(), 0f);
      assertEquals(1, ev.bottomPictures.size());
   }

   @Test
   public void composedKindsGoToTheCacheAndOverlayKindsAndHideFlagsDoNot() {
      UwakiEvidence ev = Play.idle();
      ev.pictures.add(new PictureItem(0, 1, "composed", solid(0xffff0000), 0, 100));
      ev.pictures.add(new PictureItem(7, 2, "overlay", solid(0xff0000ff), 100, 100));
      ev.bottomPictures.add(new PictureItem(101, 3, "hidden", solid(0xff00ff00), 200, 100));
      ev.bottomPictures.add(new PictureItem(102, 4, "shown", solid(0xffffff00), 300, 100));
      // R41 set to 1 hides the bottom picture at x 200, while the one at x 300 still shows.
      ev.setFlagValue("R41", "1");
      ev.sceneLoading = true;
      ev.redrawPending = true;

      Bitmap screen = frame(ev);
      // The kind 1 picture lands in the cache at (5, 105). The overlay's spot at (105, 105) stays
      // 0 in the cache but is blue on screen.
      assertEquals(0xffff0000, ev.backgroundBitmap.getPixel(5, 105));
      assertEquals(0, ev.backgroundBitmap.getPixel(105, 105));
      assertEquals(0xff0000ff, screen.getPixel(105, 105));
      assertNotEquals(0xff00ff00, screen.getPixel(205, 105));
      assertEquals(0xffffff00, screen.getPixel(305, 105));

      // Overlay kinds alone leave no cache; the frames after still draw them.
      ev.pictures.remove(0);
      ev.redrawPending = true;
      frame(ev);
      ev.sceneLoading = false;
      assertEquals(0xff0000ff, frame(ev).getPixel(105, 105));
   }

   @Test
   public void aRectangleRowWithTooFewFieldsBreaksTheFrame() {
      UwakiEvidence ev = Play.idle();
      // The last four fields read as alpha, red, green, blue, since the frame shows 0xffff0000.
      Play.run(ev, "R,10,20,110,30,255,255,0,0");
      assertEquals(0xffff0000, frame(ev).getPixel(50, 40));
      // Its fourth field is a height: the rectangle ends at 20 + 30.
      assertNotEquals(0xffff0000, frame(ev).getPixel(50, 55));

      // Play.run accepts a row with only one colour field. The error comes only when the next
      // frame is drawn.
      Play.run(ev, "R,10,20,110,30,255");
      assertThrows(ArrayIndexOutOfBoundsException.class, () -> frame(ev));
   }
}
