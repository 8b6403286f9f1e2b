/*
 * Builds the help and option panels at density 2 and checks two sizes in real pixels. Both are
 * read from private fields by reflection.
 */
package jp.co.telladex.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The panels at a density of 2, where sizes are scaled by ratio over density. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class PanelDensityTest {

   private static Object field(Object owner, String name) throws Exception {
      // getDeclaredField looks only at the owner's own class, so the field must be declared there
      // and not in a superclass.
      Field field = owner.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field.get(owner);
   }

   private static FrameLayout.LayoutParams fill() {
      return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
   }

   @Test
   public void theHelpPageNumberAndTheVolumeTrackAreSizedInPixels() throws Exception {
      HowToPlayView help = new HowToPlayView(RuntimeEnvironment.getApplication(), 1f, 1f, 2f, fill(), "en");
      View button = (View) field(help, "prevButton");
      // Measuring with 0, 0 passes UNSPECIFIED in both directions, so the button takes its natural
      // height.
      button.measure(0, 0);
      assertEquals(button.getMeasuredHeight() - 8, ((TextView) field(help, "pageNumberText")).getTextSize(), 0.01f);

      OptionView options = new OptionView(RuntimeEnvironment.getApplication(), 1f, 1f, 2f, fill());
      // Fully qualified because this package has its own SliderView.
      android.ui.SliderView slider = (android.ui.SliderView) field(options, "volumeSlider");
      // The 300 unit track, halved like every other size.
      assertEquals(150, slider.maxX - slider.minX);
   }
}
