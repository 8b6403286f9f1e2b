/*
 * Checks text rules. Segmented text splits on "*" and keeps at most three lines. The renderer
 * breaks lines on a backslash-n pair and wraps them to its width less padding. A frame animator
 * loops, repeats and reports to its listener. A blink listener shows a message window's arrow late
 * in each cycle.
 */
package jp.co.telladex.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.geometry.Point;
import android.graphics.Bitmap;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextRulesTest {

   @Test
   public void segmentedTextKeepsThreeLinesAndDropsATrailingBreak() {
      SegmentedText text = new SegmentedText();
      // The outer spaces are trimmed, "*" becomes a newline and the fourth segment "d" is dropped.
      text.setText("  a*b*c*d ");
      assertArrayEquals(new String[] {"a", "b", "c"}, text.getText().split("\n"));
      text.setText("one*two*");
      assertEquals("one\ntwo", text.getText());
      text.setText("single");
      assertEquals("single", text.getText());
   }

   @Test
   public void textRendererWrapsToTheWidthAndCountsItsHeight() {
      TextRenderer renderer = new TextRenderer();
      renderer.reset();
      renderer.setFontSize(12);
      renderer.setMaxWidth(400);
      // The Java literal is a backslash followed by n, and the renderer reads that pair as a line
      // break.
      renderer.setText("first\\nsecond");
      renderer.layoutText();
      assertArrayEquals(new String[] {"first", "second"}, renderer.getLines());
      // 8 + 8 padding, 2 lines of 12, 4 spacing a line less one.
      assertEquals(8 + 8 + 24 + 7, renderer.bounds.size.height);

      renderer.setMaxWidth(60);
      renderer.setText("a line far too long for sixty pixels");
      renderer.layoutText();
      assertTrue(renderer.getLines().length > 2);
      StringBuilder joined = new StringBuilder();
      for (String line : renderer.getLines()) {
         // Every wrapped line fits within 44 pixels, which is the 60 pixel width less 8 of padding
         // on each side.
         assertTrue(renderer.paint.measureText(line) <= 60 - 16);
         joined.append(line);
      }
      // Joining the lines with no separator gives back the whole text, spaces included, so
      // wrapping loses no characters.
      assertEquals("a line far too long for sixty pixels", joined.toString());

      // Empty text keeps the last layout.
      String[] before = renderer.getLines();
      renderer.setText("");
      renderer.layoutText();
      assertArrayEquals(before, renderer.getLines());
   }

   /** Records what a FrameAnimator reports. */
   static final class Recorder implements AnimationListener {
      final ArrayList<String> events = new ArrayList<>();

      @Override
      public void onAnimationStep(Object animator) {
         // Each step records the animator's elapsed value at that moment.
         events.add("step " + ((FrameAnimator) animator).getElapsed());
      }

      @Override
      public void onAnimationEnd(Object animator) {
         events.add("end");
      }
   }

   private static FrameAnimator animator(Recorder recorder) {
      FrameAnimator animator = new FrameAnimator();
      // Each animator here runs for 30 at speed 3, with a 20 delay between loops.
      animator.duration = 30;
      animator.speed = 3;
      animator.loopDuration = 20;
      animator.listener = recorder;
      return animator;
   }

   @Test
   public void frameAnimatorLoopsRepeatsAndWaits() {
      Recorder looped = new Recorder();
      FrameAnimator loop = animator(looped);
      loop.loop = true;
      loop.start();
      for (int i = 0; i < 6; i++) {
         loop.update();
      }
      // Steps of 10 reach 30 on the third update; then two updates wait out the 20 ms delay.
      assertEquals(java.util.Arrays.asList("step 10", "step 20", "end", "step 11"), looped.events);

      Recorder repeated = new Recorder();
      FrameAnimator repeat = animator(repeated);
      // One repeat means two passes in all. Each pass ends with a report, and only the last one
      // stops the animator.
      repeat.repeatCount = 1;
      repeat.start();
      for (int i = 0; i < 12; i++) {
         repeat.update();
      }
      // One repeat ends with a report; the last pass stops and reports its end once.
      assertEquals(java.util.Arrays.asList("step 10", "step 20", "end", "step 11", "step 21", "end"), repeated.events);
      // The listener is cleared at the final end, so nothing more is reported.
      assertEquals(null, repeat.listener);

      Recorder idle = new Recorder();
      FrameAnimator notStarted = animator(idle);
      // update does nothing before start is called.
      notStarted.update();
      assertTrue(idle.events.isEmpty());
   }

   @Test
   public void typingListenerShowsTheArrowOnlyInTheLastThirdOfTheBlink() {
      Bitmap cap = Bitmap.createBitmap(100, 4, Bitmap.Config.ARGB_8888);
      MessageWindow window = new MessageWindow(new Point(0, 0), "text", 12, cap, Bitmap.createBitmap(100, 4, Bitmap.Config.ARGB_8888),
            Bitmap.createBitmap(100, 4, Bitmap.Config.ARGB_8888));
      FrameAnimator blink = new FrameAnimator();
      blink.duration = 100;
      blink.speed = 10;
      blink.listener = new ArrowBlinkListener(window);
      blink.start();
      for (int i = 0; i < 6; i++) {
         blink.update();
      }
      // After six updates the arrow is still hidden, and the seventh update shows it.
      assertTrue(window.arrowHidden);
      blink.update();
      assertFalse(window.arrowHidden);
   }
}
