/*
 * Checks how a three-part layer is laid out: a top cap, a stretchable body and a bottom cap,
 * placed at an offset.
 */
package jp.co.telladex.ui;

import static org.junit.Assert.assertEquals;

import android.geometry.Point;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapLayerTest {

   @Test
   public void bodyHeightLeavesOutBothCaps() {
      BitmapLayer layer = new BitmapLayer();
      layer.setBitmaps(Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(40, 5, Bitmap.Config.ARGB_8888),
            Bitmap.createBitmap(40, 12, Bitmap.Config.ARGB_8888));
      layer.setOffset(new Point(3, 7));
      // The value set here becomes the whole layer height of 100, while the width comes from the
      // 40 pixel wide bitmaps.
      layer.setBodyHeight(100);
      assertEquals(100, layer.dimensions.size.height);
      assertEquals(40, layer.dimensions.size.width);
      // The body starts below the top cap and is 100 - 10 - 12 high.
      assertEquals(17, layer.destRect.top);
      assertEquals(78, layer.destRect.height());
   }
}
