/*
 * Drives the talk chapter through Play and checks screen pixels along with the activity's sprite
 * and layer state. The character's frames animate only while text types, and a fade in and then a
 * fade out follow the next reads. After that, a heart flies and the pressed heart button colour
 * shows. In investigation mode, a tap on the mark clears the layers. A second test calls a
 * Rotation's end callback by hand to check how WobbleSprite halves its swing.
 */
package jp.co.telladex.uwakievidence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;

import android.graphics.Bitmap;

import jp.co.telladex.ui.Rotation;
import jp.co.telladex.ui.TextItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CharacterTest extends PlayingTest {
   // The character's sheets are decoded as RGB 565.
   static final int TALK_FRAME_0 = as565(0xfffca5a5);
   static final int ALT_FRAME_0 = as565(0xffb91c1c);
   static final int FRAME_1 = as565(0xff86efac);
   static final int HEART_ICON = 0xffef4444;
   static final int HEART_BUTTON_PRESSED = 0xfffbcfe8;

   /**
    * Rounds an ARGB colour to RGB 565 precision and widens each channel back to 8 bits by
    * repeating its top bits, so expectations match pixels from 565 sheets; 0xffffffff gives r 31,
    * g 63, b 31, which widen to 255 each and return 0xffffffff.
    */
   static int as565(int colour) {
      int r = (colour >> 19) & 0x1f;
      int g = (colour >> 10) & 0x3f;
      int b = (colour >> 3) & 0x1f;
      return 0xff000000 | (r << 3 | r >> 2) << 16 | (g << 2 | g >> 4) << 8 | (b << 3 | b >> 2);
   }

   private boolean heartFlying() {
      for (TextItem item : play.evidence.sprites) {
         if ("heart".equals(item.text)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Lets ms pass, then taps low on the screen, the tap these tests use to read on.
    */
   private void readOn(int ms) {
      play.advance(ms);
      play.tap(240, 600);
   }

   @Test
   public void theCharacterTalksAHeartFliesHomeAndTheMarkerGoesOn() {
      play = Play.toChoice();
      play.choose(320);
      UwakiEvidence ev = play.evidence;
      assertEquals("TALK", ev.currentLabel);

      // While the text types, the character's frames change; when it is complete they stop.
      HashSet<Integer> frames = new HashSet<>();
      // Samples one character pixel over 30 frames, about 990 ms, while text types; two or more
      // distinct colours show the frames changed.
      for (int i = 0; i < 30; i++) {
         play.advance(Play.FRAME_MS);
         frames.add(play.pixel(165, 95));
      }
      assertTrue(frames.size() >= 2);
      play.advance(1500);
      assertFalse(ev.characterSprite.isRunning());
      assertEquals(TALK_FRAME_0, play.pixel(165, 95));

      readOn(0);
      play.advance(800);
      assertEquals(ALT_FRAME_0, play.pixel(165, 95));
      assertNotNull(ev.characterSprite.getFadeInAnimation());
      readOn(0);
      play.advance(800);
      assertNotNull(ev.characterSprite.getFadeOutAnimation());

      readOn(0);
      play.advance(100);
      assertEquals(FRAME_1, play.pixel(165, 95));
      assertEquals(HEART_ICON, play.pixel(185, 12));
      assertEquals(3, ev.animationLayers.size());
      // Caps the wait at 200 frames, about 6.6 s, so a heart that never lands fails the next
      // assertion instead of hanging.
      for (int i = 0; i < 200 && heartFlying(); i++) {
         play.advance(Play.FRAME_MS);
      }
      assertFalse(heartFlying());
      boolean blinked = false;
      // The blink may be brief, so each of 24 frames is checked and any one pressed colour is
      // enough.
      for (int i = 0; i < 24; i++) {
         play.advance(Play.FRAME_MS);
         blinked |= play.pixel(82, 6) == HEART_BUTTON_PRESSED;
      }
      assertTrue(blinked);

      // In investigation mode only the marker goes on.
      readOn(500);
      play.advance(1000);
      assertEquals(1, ev.layers.size());
      // While the mark waits, a tap elsewhere shows the hint instead of reading on.
      play.tap(240, 600);
      assertEquals("Tap the glowing mark.", ev.textInput.getText());
      play.tap(400, 270);
      play.advance(100);
      assertTrue(ev.layers.isEmpty());
      assertFalse(ev.characterSprite.enabled);
      assertEquals("His phone is on the table.", ev.textInput.getText());
   }

   @Test
   public void wobbleHalvesEachPassAndStopsWhenSmall() {
      Rotation rotation = new Rotation();
      rotation.setBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
      rotation.amplitudeX = 40;
      rotation.amplitudeY = 30;
      rotation.scale = 0.5f;
      WobbleSprite wobble = new WobbleSprite(null);
      rotation.listener = wobble;
      rotation.start();
      // One end with amplitudes 40 and 30 halves them to 20 and 15, sets a 1000 ms pass and keeps
      // the listener; the next end drops the listener.
      wobble.onAnimationEnd(rotation);
      assertEquals(1000, rotation.duration);
      assertEquals(20f, rotation.amplitudeX, 0f);
      assertEquals(15f, rotation.amplitudeY, 0f);
      assertTrue(rotation.listener == wobble);
      wobble.onAnimationEnd(rotation);
      assertEquals(null, rotation.listener);
   }
}
