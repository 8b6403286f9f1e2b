package jp.co.telladex.uwakievidence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EvidenceTest extends PlayingTest {

   static Play toItems() {
      Play play = Play.toChoice();
      play.choose(200);
      play.advance(2300);
      assertEquals("ITEMS", play.evidence.currentLabel);
      return play;
   }

   private boolean gaugeFilledAt(int x) {
      return play.pixel(x, 20) != 0xff000000;
   }

   @Test
   public void theRightItemSendsAStarThatRaisesTheGaugeAndAWrongOneDoesNot() {
      play = toItems();
      UwakiEvidence ev = play.evidence;
      int waitRow = ev.scriptAnalysisRow;
      assertTrue(ev.keyWait);

      // Slot 0 on area 150: g149 sees R4 = 0 and returns without a star.
      play.doubleTap(60, 170);
      play.advance(200);
      assertEquals("1", ev.flagMap.get("R3"));
      assertEquals("0", ev.flagMap.get("R4"));
      assertEquals(0, ev.highlightMode);
      assertTrue(ev.sprites.isEmpty());
      assertEquals(waitRow, ev.scriptAnalysisRow);
      assertFalse(gaugeFilledAt(300));
      // A tap does not go on while the right item is still to be found.
      play.tap(240, 600);
      play.advance(300);
      assertEquals(waitRow, ev.scriptAnalysisRow);

      // Slot 1 on area 151 is the right one.
      play.doubleTap(250, 170);
      play.advance(500);
      assertEquals("1", ev.flagMap.get("R4"));
      assertEquals(1, ev.sprites.size());
      assertTrue(ev.waitingAnimation);
      // Taps are ignored while the star flies.
      play.doubleTap(60, 170);
      assertEquals("1", ev.flagMap.get("R4"));

      play.advance(6000);
      assertFalse(ev.waitingAnimation);
      play.advance(3000);
      assertTrue(ev.keyWait);
      assertEquals(waitRow, ev.scriptAnalysisRow);
      // Half the gauge (250 + 2 .. 250 + 2 + 108) is filled.
      assertTrue(gaugeFilledAt(300));
      assertFalse(gaugeFilledAt(400));
      // The line is red from a tenth to three tenths of the bar's height (10 to 31).
      assertEquals(0xffff0000, play.pixel(300, 14));

      // Once the star has landed, a tap goes on with the story.
      play.tap(240, 600);
      play.advance(300);
      assertEquals("TALK", ev.currentLabel);
   }

   private static MotionEvent down(float x, float y) {
      return MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0);
   }

   @Test
   public void anAreaHitNeedsARangeKeyAndAnItemFlagOfOneToNine() {
      UwakiEvidence ev = Play.idle();
      ev.prepareScene();
      ev.keyWait = true;
      ev.setFlagValue("R35", "0");
      TouchHandler handler = new TouchHandler(ev, ev, null);
      ev.areaMap.put("149", new String[] {"0", "100", "100", "100", "out of range", "0"});
      ev.areaMap.put("153", new String[] {"200", "100", "100", "100", "later key", "0"});
      ev.areaMap.put("152", new String[] {"200", "100", "100", "100", "first key", "0"});
      ev.areaMap.put("154", new String[] {"350", "100", "100", "100", "flag 10", "0"});
      ev.setFlagValue("I149", "1");
      ev.setFlagValue("I2", "3");
      ev.setFlagValue("I3", "3");
      ev.setFlagValue("I4", "10");

      handler.onDoubleTapEvent(down(50, 150));
      handler.onDoubleTapEvent(down(400, 150));
      assertEquals(null, ev.flagMap.get("R4"));

      // The header band takes no double tap.
      handler.onDoubleTapEvent(down(250, 30));
      assertEquals(null, ev.flagMap.get("R4"));

      handler.onDoubleTapEvent(down(250, 150));
      assertEquals("2", ev.flagMap.get("R4"));
      assertEquals("3", ev.flagMap.get("R3"));
      assertFalse(ev.keyWait);
      assertNotEquals(-1, ev.scriptAnalysisRow);
   }
}
