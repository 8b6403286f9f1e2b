/*
 * Exercises the touch handling of a horizontal slider by feeding synthetic MotionEvents straight
 * into onTouch. A drag only starts on a DOWN inside the thumb's grab zone and the touch band. Each
 * MOVE after that sets thumbX clamped to the rail and reports it to the listener, until an UP ends
 * the drag.
 */
package android.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SliderViewTest {

   private static void touch(SliderView slider, int action, float x, float y) {
      // MotionEvent.obtain takes its event from a shared pool, so it is recycled once onTouch
      // returns.
      MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
      slider.onTouch(slider, event);
      event.recycle();
   }

   @Test
   public void onlyAGrabOnTheThumbsZoneDragsAndTheThumbStaysOnTheRail() {
      SliderView slider = new SliderView(RuntimeEnvironment.getApplication());
      slider.setBackground(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888));
      slider.setThumb(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
      // The rail runs from 20 to 180. The test's grab zone of 10 to 190 is that rail widened by 10
      // on each side, and the touch band covers y 0 to 40.
      slider.minX = 20;
      slider.maxX = 180;
      slider.thumbX = 100;
      slider.touchTop = 0;
      slider.touchBottom = 40;
      slider.initLayout();
      ArrayList<Integer> heard = new ArrayList<>();
      slider.listener = s -> heard.add(s.thumbX);

      // Outside the grab zone (10 to 190) or below the touch band nothing moves.
      touch(slider, MotionEvent.ACTION_DOWN, 5, 20);
      touch(slider, MotionEvent.ACTION_MOVE, 60, 20);
      touch(slider, MotionEvent.ACTION_DOWN, 100, 50);
      touch(slider, MotionEvent.ACTION_MOVE, 60, 20);
      assertEquals(100, slider.thumbX);

      // x 12 is just inside the grab zone, so this DOWN starts a drag even though the thumb sits
      // at 100.
      touch(slider, MotionEvent.ACTION_DOWN, 12, 20);
      // The out-of-range moves are clamped to 180 and 20, and each clamped value is what the
      // listener hears.
      touch(slider, MotionEvent.ACTION_MOVE, 300, 20);
      touch(slider, MotionEvent.ACTION_MOVE, -5, 20);
      touch(slider, MotionEvent.ACTION_MOVE, 70, 20);
      touch(slider, MotionEvent.ACTION_UP, 70, 20);
      // After the UP this move is ignored, so thumbX stays at 70.
      touch(slider, MotionEvent.ACTION_MOVE, 150, 20);
      assertEquals(70, slider.thumbX);
      assertEquals(java.util.Arrays.asList(180, 20, 70), heard);
      assertEquals(200, slider.getMeasuredWidth());
   }
}
