package jp.co.telladex.uwakievidence;

import org.junit.After;

/** A test that plays the game through Play; the game's draw thread is stopped after each test. */
abstract class PlayingTest {
   Play play;

   @After
   public void stopGame() {
      if (play != null) {
         play.stop();
      }
   }
}
