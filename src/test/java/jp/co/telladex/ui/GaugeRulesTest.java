/*
 * Checks three drawing rules by rendering onto bitmaps and reading pixels. A gauge eases toward a
 * target by a hundredth per draw, and the target is clamped to 0..1. A fading rectangle loops
 * between alpha levels and then stops. A sprite table returns only visible sprites in valid slots.
 */
package jp.co.telladex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GaugeRulesTest {

   /** How far the gauge's line reaches, in pixels of its 100 pixel inner bar. */
   private static int filled(SliderView slider, int draws) {
      Bitmap bitmap = null;
      for (int i = 0; i < draws; i++) {
         // Each draw gets a fresh bitmap, so only the last frame's pixels are measured.
         bitmap = Bitmap.createBitmap(104, 20, Bitmap.Config.ARGB_8888);
         slider.draw(new Canvas(bitmap));
      }
      // The scan starts at x 2 and stops at the first transparent pixel on row 10 or at the edge,
      // so x − 2 is the filled length.
      int x = 2;
      while (x < 104 && Color.alpha(bitmap.getPixel(x, 10)) != 0) {
         x++;
      }
      return x - 2;
   }

   @Test
   public void animateToStepsAHundredthAFrameClampsAndIgnoresANewTargetMeanwhile() {
      SliderView slider = new SliderView(1f, 0f);
      slider.setBounds(0, 0, 104, 20);
      slider.animateTo(0.5f);
      // Ten draws at a hundredth each give 0.1, or 10 pixels.
      assertEquals(10, filled(slider, 10));
      // The gauge is still moving, so this target is ignored; 40 more draws carry it on to 0.5.
      slider.animateTo(0.1f);
      assertEquals(50, filled(slider, 40));
      // 1.7 clamps to 1.0, which 50 of the 60 draws reach; the rest leave it at the end. Likewise
      // -3 clamps to 0, reached after 100 draws.
      slider.animateTo(1.7f);
      assertEquals(100, filled(slider, 60));
      slider.animateTo(-3f);
      assertEquals(0, filled(slider, 101));
   }

   private static int alpha(FadeRect rect) {
      // Each call draws one frame and so advances the fade by one step.
      Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
      rect.draw(new Canvas(bitmap));
      return Color.alpha(bitmap.getPixel(5, 5));
   }

   @Test
   public void fadeRectFadesUpAndBackOnceMorePerHoldFrameThenStops() {
      FadeRect rect = new FadeRect();
      rect.boxWidth = 10;
      rect.boxHeight = 10;
      rect.setHoldFrames(1);
      rect.setLooping();
      rect.startFade(255, 0, 16);
      rect.begin();
      int[] seen = new int[62];
      for (int i = 0; i < seen.length; i++) {
         seen[i] = alpha(rect);
      }
      // With one hold frame, the samples show two rise-and-fall cycles 30 frames apart, peaking at
      // frames 14 and 44. The alpha is back at 0 by frame 59 and stays there.
      assertEquals(128, seen[7]);
      assertEquals(255, seen[14]);
      assertEquals(0, seen[29]);
      assertEquals(255, seen[44]);
      assertEquals(0, seen[59]);
      assertEquals(0, seen[61]);

      // Fading out stops it at the next return to the start.
      rect.clear();
      rect.setKeepVisible(true);
      rect.setLooping();
      rect.startFade(255, 0, 16);
      rect.begin();
      rect.fadeOut();
      for (int i = 0; i < 30; i++) {
         alpha(rect);
      }
      assertEquals(0, alpha(rect));
      for (int i = 0; i < 20; i++) {
         assertEquals(0, alpha(rect));
      }
   }

   @Test
   public void spriteTableKeepsEightVisibleSlotsAndOffsetsThem() {
      SpriteTable table = new SpriteTable();
      table.offset = 5;
      // The table here holds this sprite in slot 7, and placing it there leaves its y at 7.
      Sprite sprite = new Sprite(null, 1, 2, 3, 4, 0, 0);
      table.placeSprite(sprite, 7);
      table.placeSprite(new Sprite(null, 0, 0, 0, 0, 0, 0), 8);
      assertSame(sprite, table.getSprite(7));
      assertEquals(7, sprite.y);
      // Slot 8 is out of range, so the second sprite was never stored. Slot 0 is empty, and -1 is
      // out of range.
      assertNull(table.getSprite(8));
      assertNull(table.getSprite(-1));
      assertNull(table.getSprite(0));
      sprite.visible = false;
      // Hiding the sprite makes its slot read as empty, though it is still placed.
      assertNull(table.getSprite(7));
   }
}
