/*
 * Opens the in-game menu through Play and checks its effects. The volume slider's value must reach
 * the options, the saved settings and the playing music. Help turns its pages, and the title
 * return stops the music. Music also follows the script rows, pauses with the activity and is
 * released when the activity is destroyed. Private sound player state is read by reflection
 * through field and music.
 */
package jp.co.telladex.uwakievidence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.lang.reflect.Field;

import jp.co.telladex.ui.OptionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest extends PlayingTest {
   static final int PAGE_1_EN = 0xff64bf64;
   static final int PAGE_2_EN = 0xff8c9b8c;


   /**
    * Reads a private field declared on the owner's runtime class itself; getDeclaredField looks at
    * no superclass, so an inherited field throws NoSuchFieldException.
    */
   private static Object field(Object owner, String name) throws Exception {
      Field field = owner.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field.get(owner);
   }

   /** The music player and the id of the sound it holds. */
   private static MediaPlayer music(int id) throws Exception {
      // Fails unless the current player holds the given sound id, so each test pins which track is
      // playing.
      Object player = field(UwakiEvidence.soundPlayer, "currentPlayer");
      assertEquals(id, player.getClass().getField("id").getInt(player));
      return (MediaPlayer) field(player, "mediaPlayer");
   }

   private void toFirstRoom() {
      play = Play.start();
      play.advance(1200);
      play.tap(240, 600);
      play.advance(2500);
   }

   @Test
   public void theMenuHoldsTheScriptItsSliderSetsTheMusicVolumeAndCloseGoesOn() throws Exception {
      toFirstRoom();
      UwakiEvidence ev = play.evidence;
      play.tap(30, 20);
      assertNotNull(ev.bannerView);
      assertTrue(ev.sceneBusy);
      // While the menu is open, a tap must not move the text on.
      String waiting = ev.textInput.getText();
      play.tap(240, 600);
      assertEquals(waiting, ev.textInput.getText());

      // The last move of the stroke is at 315, 275 on the slider, whose rail runs from 50 to 350.
      play.drag(240, 148, 340, 148);
      // Position 275 on the 50 to 350 rail gives (275 - 50) / 300 = 0.75, and the music plays at
      // half of that, 0.375.
      assertEquals(225f / 300f, OptionView.volumeRatio, 1e-6f);
      assertEquals(225f / 300f, ev.getSharedPreferences("settings", 0).getFloat("SoundVolume", -1f), 1e-6f);
      assertEquals(0.5f * 225f / 300f, shadowOf(music(12)).getLeftVolume(), 1e-6f);

      // Taps close; after 500 ms the banner is gone and input flows again.
      play.tap(429, 36);
      play.advance(500);
      assertNull(ev.bannerView);
      assertFalse(ev.sceneBusy);
      assertFalse(ev.locked);
      play.tap(240, 600);
      assertEquals("Where to start?", ev.textInput.getText());

      // The next start reads the saved volume again.
      play.stop();
      // Zeroing the ratio first means only the saved preference can bring 0.75 back on the next
      // start.
      OptionView.volumeRatio = 0f;
      play = Play.start();
      assertEquals(225f / 300f, OptionView.volumeRatio, 1e-6f);
      assertEquals(225f / 300f, play.evidence.soundVolume, 1e-6f);
   }

   @Test
   public void helpTurnsItsPagesAndClosesBackToTheOptions() {
      toFirstRoom();
      UwakiEvidence ev = play.evidence;
      play.tap(30, 20);
      // Opens help from the options; screen() is used because the popup is a view drawn over the
      // surface, not part of it.
      play.tap(240, 220);
      assertTrue(ev.isPopupShowing);
      assertEquals(PAGE_1_EN, play.screen().getPixel(240, 200));
      play.tap(330, 534);
      assertEquals(PAGE_2_EN, play.screen().getPixel(240, 200));
      play.tap(429, 36);
      assertNull(ev.popupView);
      assertNotNull(ev.bannerView);
      assertTrue(ev.transitioning);
   }

   @Test
   public void titleReturnStopsTheMusicAndRestartsAtTheTitleButNotFromIt() throws Exception {
      toFirstRoom();
      UwakiEvidence ev = play.evidence;
      MediaPlayer roomMusic = music(12);
      assertTrue(roomMusic.isPlaying());
      play.tap(30, 20);
      play.tap(240, 284);
      play.advance(300);
      assertFalse(roomMusic.isPlaying());
      assertEquals("N000", ev.currentLabel);
      assertNull(ev.bannerView);
      assertFalse(ev.sceneBusy);
      assertEquals(GameStartTest.TITLE_BG, play.pixel(10, 300));

      // From the title, the same taps leave the menu open instead of restarting.
      play.tap(30, 20);
      play.tap(240, 284);
      play.advance(300);
      assertNotNull(ev.bannerView);
   }

   @Test
   public void musicFollowsTheRowsAndPausesWithTheActivity() throws Exception {
      play = Play.start();
      MediaPlayer titleMusic = music(11);
      assertTrue(titleMusic.isPlaying());
      assertTrue(titleMusic.isLooping());
      play.advance(1200);
      play.tap(240, 600);
      play.advance(300);
      assertFalse(titleMusic.isPlaying());
      MediaPlayer roomMusic = music(12);
      assertTrue(roomMusic.isPlaying());

      // Pausing stops the music and turns sound off; resuming restarts the same player.
      play.controller.pause();
      assertFalse(roomMusic.isPlaying());
      assertFalse(play.evidence.soundEnabled);
      play.controller.resume();
      assertTrue(roomMusic.isPlaying());
      assertTrue(play.evidence.soundEnabled);

      // The finished screen frees its players.
      UwakiEvidence.soundPlayer.play(5);
      Object[] pool = (Object[]) field(UwakiEvidence.soundPlayer, "players");
      MediaPlayer click = (MediaPlayer) field(pool[0], "mediaPlayer");
      play.stop();
      // The draw thread is stopped before the activity is torn down; the END state means each
      // player was released.
      play.controller.pause().stop().destroy();
      assertEquals(ShadowMediaPlayer.State.END, shadowOf(roomMusic).getState());
      assertEquals(ShadowMediaPlayer.State.END, shadowOf(click).getState());
   }
}
