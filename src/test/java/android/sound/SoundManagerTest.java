/*
 * Drives the sound manager under Robolectric and checks its rules by reading private state through
 * reflection: the effect player pool, the current music player and the MediaPlayer inside each
 * player. The before-method loads five sounds, each keyed by an index that play, stop and
 * setSoundVolume then take. Effects rotate through a fixed pool of three players. The looping
 * music is held on its own in currentPlayer, so stopping or re-leveling an effect does not touch
 * it.
 */
package android.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {
   private SoundManager manager;

   @Before
   public void load() {
      // The shadow player reports a 1000 ms duration and no preparation delay for every source.
      // The clock is never advanced, so any player that has started is still playing when the
      // assertions run.
      ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
      manager = new SoundManager(RuntimeEnvironment.getApplication());
      // Sound 11 is the only one loaded with a last argument of 0, and the music test shows it
      // goes to currentPlayer and loops. The two sounds loaded with 32 and -1 as their second
      // argument are the ones the second test finds unplayable.
      manager.loadSound("se03", 0, 1, 1);
      manager.loadSound("se07", 1, 2, 1);
      manager.loadSound("bgm_03", 2, 11, 0);
      manager.loadSound("se_01_01", 32, 3, 1);
      manager.loadSound("se_01_02", -1, 4, 1);
   }

   /**
    * getDeclaredField sees only fields declared on SoundManager itself, so the name must be one of
    * its own fields.
    */
   private Object field(String name) throws Exception {
      Field field = SoundManager.class.getDeclaredField(name);
      field.setAccessible(true);
      return field.get(manager);
   }

   private SoundPlayer[] pool() throws Exception {
      return (SoundPlayer[]) field("players");
   }

   private static MediaPlayer media(SoundPlayer player) throws Exception {
      Field field = SoundPlayer.class.getDeclaredField("mediaPlayer");
      field.setAccessible(true);
      return (MediaPlayer) field.get(player);
   }

   @Test
   public void effectsShareThreePlayersAndAFourthIsSkipped() throws Exception {
      // Three plays fill the pool in order: slot 0 gets sound 1, slot 1 gets sound 2 and slot 2
      // gets sound 1.
      manager.play(1);
      manager.play(2);
      manager.play(1);
      SoundPlayer[] pool = pool();
      SoundPlayer first = pool[0];
      SoundPlayer second = pool[1];
      assertEquals(2, pool[1].id);
      assertTrue(media(pool[2]).isPlaying());
      // All three players are still playing, so this fourth play finds no free slot and leaves
      // every slot as it was.
      manager.play(2);
      assertSame(first, pool[0]);
      assertSame(second, pool[1]);
      assertEquals(1, pool[2].id);

      // An idle player of the same sound is rewound; one of another sound is replaced.
      media(first).pause();
      manager.play(1);
      assertSame(first, pool[0]);
      assertTrue(media(first).isPlaying());
      assertEquals(0, media(first).getCurrentPosition());
      media(second).pause();
      manager.play(1);
      assertNotSame(second, pool[1]);
      assertEquals(1, pool[1].id);
   }

   @Test
   public void soundsOutsideTheTableAreNotLoaded() throws Exception {
      manager.play(3);
      manager.play(4);
      assertNull(pool()[0]);
      assertNull(field("currentPlayer"));
   }

   @Test
   public void musicLoopsAndItsVolumeIsTheSoundsTimesTheMasterLevel() throws Exception {
      // Setting the master level before the music starts still applies; 0.4 is the sound's own
      // level of 0.5 times the master 0.8.
      manager.setVolume(0.8f);
      manager.play(11);
      SoundPlayer music = (SoundPlayer) field("currentPlayer");
      assertTrue(media(music).isLooping());
      assertEquals(0.4f, shadowOf(media(music)).getLeftVolume(), 1e-6f);
      manager.setSoundVolume(11, 1.0f);
      assertEquals(0.8f, shadowOf(media(music)).getLeftVolume(), 1e-6f);
      manager.setVolume(0.5f);
      assertEquals(0.5f, shadowOf(media(music)).getLeftVolume(), 1e-6f);
      // An effect's level leaves the music alone.
      manager.setSoundVolume(1, 0.2f);
      assertEquals(0.5f, shadowOf(media(music)).getLeftVolume(), 1e-6f);
      assertEquals(1.0f, music.getVolume(), 1e-6f);

      // Playing music that is already playing keeps the same player rather than restarting it.
      manager.play(11);
      assertSame(music, field("currentPlayer"));
      manager.stop(1);
      assertTrue(media(music).isPlaying());
      // Stopped music plays again from the start, as on a device.
      MediaPlayer stopped = media(music);
      shadowOf(stopped).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
      // Stopping music releases its MediaPlayer, which leaves it in the END state, so the next
      // play has to build a new player.
      manager.stop(11);
      assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
      manager.play(11);
      assertTrue(media((SoundPlayer) field("currentPlayer")).isPlaying());
   }
}
