/*
 * Checks the chapter choice and the typed answer through Play, and EditTextManager directly. A
 * choice button takes two clicks: the first colours it, and the second hides the buttons. After
 * the blink, the overlay is detached, input is unlocked and the script jumps to the chosen label.
 * toAnswer plays the talk chapter up to the answer field so two tests can type a right and a wrong
 * name. The idle-activity tests run IN rows and drive field visibility, dismissal and ids by hand.
 */
package jp.co.telladex.uwakievidence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.utility.PictureItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChoiceTest extends PlayingTest {

   /**
    * The overlay's first child holds the buttons at even positions, so button 1 is child 2.
    */
   private Button choiceButton(int index) {
      LinearLayout buttons = (LinearLayout) play.evidence.overlayView.getChildAt(0);
      return (Button) buttons.getChildAt(index * 2);
   }

   @Test
   public void aChoiceIsHighlightedThenConfirmedAndTheScriptGoesOnThere() {
      play = Play.toChoice();
      UwakiEvidence ev = play.evidence;
      assertTrue(ev.locked);
      assertNotNull(ev.overlayView.getParent());
      assertEquals(3, ev.titleEntries.size());

      // The first click only highlights: button 1 turns orange, button 0 stays black and input
      // stays locked.
      play.tap(240, 200);
      assertEquals(0xffff8000, choiceButton(1).getCurrentTextColor());
      assertEquals(0xff000000, choiceButton(0).getCurrentTextColor());
      assertTrue(ev.locked);

      play.tap(240, 200);
      assertEquals(View.INVISIBLE, choiceButton(0).getVisibility());
      play.advance(700);
      assertNull(ev.overlayView.getParent());
      assertFalse(ev.locked);
      assertEquals("ITEMS", ev.currentLabel);

      // Back at the title, the same choice shows its own buttons alone and takes clicks again.
      play.tap(30, 20);
      // Opens the menu and returns to the title; running the choice again must leave one child in
      // the overlay, not a second set of buttons.
      play.tap(240, 284);
      play.advance(300);
      play.titleToChoice();
      assertEquals(1, ev.overlayView.getChildCount());
      play.tap(240, 200);
      assertEquals(0xffff8000, choiceButton(1).getCurrentTextColor());
   }

   /** Through the talk chapter to the typed answer. */
   private void toAnswer() {
      play = Play.toChoice();
      play.choose(320);
      // Reads on four times, waiting 2500 ms before the first tap and 800 ms before each later
      // one; then it taps the mark and reads on to the answer.
      for (int i = 0; i < 4; i++) {
         play.advance(i == 0 ? 2500 : 800);
         play.tap(240, 600);
      }
      play.advance(1000);
      play.tap(400, 270);
      play.advance(1500);
      play.tap(240, 600);
      play.advance(2500);
      assertEquals("ANSWER", play.evidence.currentLabel);
      assertEquals(View.VISIBLE, play.evidence.findViewById(play.evidence.editTextManager.getViewId(1)).getVisibility());
   }

   @Test
   public void aRightAnswerTakesItsBranch() {
      toAnswer();
      // Stray spaces and lower case still take the right branch.
      play.type(1, " bel la ");
      play.tap(240, 600);
      play.advance(200);
      assertEquals("Right. It was Bella.", play.evidence.textInput.getText());
   }

   @Test
   public void aWrongAnswerGoesOnBelow() {
      toAnswer();
      play.type(1, "anna");
      play.tap(240, 600);
      play.advance(200);
      assertEquals("No. That is not her name.", play.evidence.textInput.getText());
   }

   @Test
   public void fieldsFollowTheirFlagOnRecompositionAndGoWhenDismissed() {
      UwakiEvidence ev = Play.idle();
      // Slot 1 gets flag 0 and slot 2 gets flag 1; idling the main looper lets queued work finish
      // before the fields are looked up.
      Play.run(ev, "IN,1,0,,a/b");
      Play.run(ev, "IN,2,1,,c/d");
      shadowOf(Looper.getMainLooper()).idle();
      View first = ev.findViewById(ev.editTextManager.getViewId(1));
      View second = ev.findViewById(ev.editTextManager.getViewId(2));
      assertEquals(View.VISIBLE, first.getVisibility());

      // With a picture of kind 6 to 9, a field shows only when its flag is 1.
      ev.pictures.add(new PictureItem(7, 1, "lamp", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 0, 0));
      // Setting both flags makes the onDraw call recompose the scene, which is when fields follow
      // their flags.
      ev.sceneLoading = true;
      ev.redrawPending = true;
      ev.evidenceView.onDraw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(View.GONE, first.getVisibility());
      assertEquals(View.VISIBLE, second.getVisibility());

      // Dismissal detaches both fields and forgets slot 1's id, which then reads back as 0.
      ev.dismissTextInputs();
      shadowOf(Looper.getMainLooper()).idle();
      assertNull(first.getParent());
      assertNull(second.getParent());
      assertEquals(0, ev.editTextManager.getViewId(1));
   }

   @Test
   public void editTextManagerSkipsUsedIdsKeepsTheFirstValueAndReadsChoices() {
      UwakiEvidence ev = Play.idle();
      View taken = new EditText(ev);
      taken.setId(5);
      ev.rootLayout.addView(taken);
      EditTextManager manager = ev.editTextManager;
      // A view already holds id 5, so the slot gets 6. The second add for the same slot keeps the
      // first value, 1, and reads its choices from the text: a and b count, but c, the empty
      // string and an unknown slot do not.
      manager.addEditText(5, "first", 1);
      manager.addEditText(5, ", a ,b/c", 2);
      assertEquals(6, manager.getViewId(5));
      assertEquals(1, manager.getValue(5));
      assertTrue(manager.hasChoice(5, "a"));
      assertTrue(manager.hasChoice(5, "b"));
      assertFalse(manager.hasChoice(5, "c"));
      assertFalse(manager.hasChoice(5, ""));
      assertFalse(manager.hasChoice(9, "a"));

      // With no view to remove, the id stays for a later try.
      manager.removeEditText(5);
      assertEquals(6, manager.getViewId(5));
      assertEquals(-1, manager.getValue(5));
      View field = new EditText(ev);
      field.setId(6);
      ev.rootLayout.addView(field);
      // Now a view with id 6 exists, so removal detaches it and clears the id to 0.
      manager.removeEditText(5);
      assertEquals(0, manager.getViewId(5));
      assertNull(field.getParent());
   }
}
