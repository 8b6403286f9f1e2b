/*
 * Plays the opening of the story through Play and checks its text window. The text types one
 * character per frame with its sound. The first tap completes the text and shows the window's
 * arrow. A tap in the header band changes nothing, and the second tap closes the window, leaving
 * flag R5 set and the next line in place.
 */
package jp.co.telladex.uwakievidence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoryTextTest extends PlayingTest {
   static final int ARROW = 0xfffde047;


   /**
    * Advances up to 20 frames and scans x 40 to 439, y 230 to 399 after each. It returns on the
    * first arrow-coloured pixel, so the arrow needs to appear in only one frame.
    */
   private boolean arrowShows() {
      for (int frame = 0; frame < 20; frame++) {
         play.advance(Play.FRAME_MS);
         for (int y = 230; y < 400; y++) {
            for (int x = 40; x < 440; x++) {
               if (play.pixel(x, y) == ARROW) {
                  return true;
               }
            }
         }
      }
      return false;
   }

   @Test
   public void textTypesWithItsSoundAndTapsCompleteThenGoOn() throws Exception {
      play = Play.start();
      play.advance(1200);
      play.tap(240, 600);
      play.advance(200);
      UwakiEvidence ev = play.evidence;
      assertEquals("R001", ev.currentLabel);
      String text = ev.textInput.getText();
      assertEquals("Welcome home.\nSomething feels different tonight.\nLet's find out why.", text);

      // The index grows by exactly one per FRAME_MS. The following check proves typing was
      // mid-way, neither at the start nor finished.
      int before = ev.typewriterIndex;
      play.advance(Play.FRAME_MS);
      assertEquals(before + 1, ev.typewriterIndex);
      assertTrue(before > 0 && before < text.length());
      // soundPool is a static field of SoundManager read by reflection, so that Robolectric's
      // shadow can report whether the text sound was played.
      Field pool = SoundManager.class.getDeclaredField("soundPool");
      pool.setAccessible(true);
      assertTrue(shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(R.raw.preload_textsound));

      // The first tap shows the whole text and keeps waiting, with the window's arrow.
      play.tap(240, 600);
      assertEquals(text.length(), ev.typewriterIndex);
      assertTrue(ev.keyWait);
      assertTrue(arrowShows());

      // A tap in the header band is not a tap on the story.
      play.tap(200, 20);
      assertTrue(ev.keyWait);
      assertEquals(text, ev.textInput.getText());

      // The second tap goes on: the window closes and the flag's IF skips a line.
      play.tap(240, 600);
      play.advance(100);
      assertNull(ev.textWindow);
      assertEquals("1", ev.flagMap.get("R5"));
      assertEquals("Where to start?", ev.textInput.getText());
      assertFalse(arrowShows());
   }
}
