/*
 * Builds the help view for a language and checks its page bounds and the cache keys its page
 * images are stored under. Pages are numbered 0 to 3, and their image names are numbered 1 to 4.
 * The "ko" keys end in "_ko", while the key for "JA" has no suffix.
 */
package jp.co.telladex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.utility.BitmapCache;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HowToPlayViewTest {

   private static HowToPlayView view(String language) {
      return new HowToPlayView(RuntimeEnvironment.getApplication(), 1f, 1f, 1f,
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT), language);
   }

   @Test
   public void pagesRunFromZeroToThreeAndNameTheirImagesByLanguage() {
      HowToPlayView view = view("ko");
      // Construction already loads the image for page 0, named with number 1.
      assertNotNull(BitmapCache.get("howtoplay_infoPageBitmapsousa_1_ko"));
      // Out-of-range pages return false and leave pageIndex at 0.
      assertFalse(view.showPage(-1));
      assertFalse(view.showPage(4));
      assertEquals(0, view.pageIndex);
      assertTrue(view.showPage(3));
      assertEquals(3, view.pageIndex);
      assertNotNull(BitmapCache.get("howtoplay_infoPageBitmapsousa_4_ko"));

      view("JA").showPage(2);
      assertNotNull(BitmapCache.get("howtoplay_infoPageBitmapsousa_3"));
   }
}
