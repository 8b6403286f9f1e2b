/*
 * Checks the two-click choice list: the first click on an item highlights it, and a second click
 * on the same item selects it. The highlighted button's text turns orange and the rest stay black.
 * The listener is told only once the two index fields are set. After a selection the list blinks
 * and ignores further clicks.
 */
package jp.co.telladex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChoiceRulesTest {

   @Test
   public void aFirstClickHighlightsAndASecondOnTheSameItemSelects() {
      SelectView view = new SelectView(RuntimeEnvironment.getApplication(), 480, 480);
      // The three items built below carry only a "title" entry.
      view.setBounds(new Rect(0, 40, 480, 320));
      ArrayList<HashMap<String, String>> items = new ArrayList<>();
      for (String title : new String[] {"one", "two", "three"}) {
         HashMap<String, String> item = new HashMap<>();
         item.put("title", title);
         items.add(item);
      }
      view.setItems(items);
      StringBuilder heard = new StringBuilder();
      view.setListener(new SelectListener() {
         @Override public void onSelectionConfirmed(SelectView v) { heard.append("confirmed "); }
         @Override public void onItemHighlighted(SelectView v) { heard.append("highlighted "); }
         @Override public void onItemSelected(SelectView v) { heard.append("selected "); }
      });
      assertNull(view.getSelectedItem());

      // Without sound indices nothing is reported, but the highlight still moves.
      view.findButton(0).performClick();
      assertEquals("", heard.toString());
      // With these two fields set to 5 and 6, clicks now report to the listener; the earlier click
      // on item 0 reported nothing.
      view.highlightedIndex = 5;
      view.confirmedIndex = 6;
      view.findButton(2).performClick();
      assertEquals(0xffff8000, view.findButton(2).getCurrentTextColor());
      assertEquals(0xff000000, view.findButton(0).getCurrentTextColor());
      // One click is already enough for getSelectedItem to return the item.
      assertSame(items.get(2), view.getSelectedItem());
      view.findButton(2).performClick();
      // The first click on item 2 reported a highlight and the second reported a selection, while
      // onSelectionConfirmed never ran.
      assertEquals("highlighted selected ", heard.toString());

      // While it blinks, clicks are ignored.
      view.findButton(1).performClick();
      assertSame(items.get(2), view.getSelectedItem());
   }
}
