/*
 * Plays from launch to the first room, checking the title's background, logo and white text by
 * pixel, and that a low tap moves the label from N000 to R001.
 */
package jp.co.telladex.uwakievidence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStartTest extends PlayingTest {
   static final int TITLE_BG = 0xff4c1d95;
   static final int TITLE_LOGO = 0xffeab308;
   static final int ROOM1_BG = 0xff78350f;
   static final int SOFA = 0xffa16207;


   /** True when some pixel of the row band y0..y1 is white, as typed text is. */
   static boolean hasWhiteText(Play play, int y0, int y1) {
      // Scans every x from 0 to 479 of each row from y0 up to but not including y1, stopping at
      // the first pure white pixel.
      for (int y = y0; y < y1; y++) {
         for (int x = 0; x < 480; x++) {
            if (play.pixel(x, y) == 0xffffffff) {
               return true;
            }
         }
      }
      return false;
   }

   @Test
   public void titleReachesTheScreenAndATapOpensTheFirstRoom() {
      play = Play.start();
      play.advance(1200);
      // 1200 ms lets the title finish showing before its pixels are read.
      assertEquals("N000", play.evidence.currentLabel);
      assertEquals(TITLE_BG, play.pixel(10, 300));
      assertEquals(TITLE_LOGO, play.pixel(240, 150));
      assertTrue(hasWhiteText(play, 480, 520));

      play.tap(240, 600);
      play.advance(300);
      assertEquals("R001", play.evidence.currentLabel);
      assertEquals(ROOM1_BG, play.pixel(460, 340));
      assertEquals(SOFA, play.pixel(60, 225));
   }
}
