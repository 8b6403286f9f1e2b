/*
 * Immutable record of one line of text for the text layers: the string, its scaled position, and
 * its colour as three separate integer channels.
 */
package jp.co.telladex.uwakievidence;

/**
 * One line of a text layer: the text, its baseline position and its colour.
 */
final class TextEntry {
   private final String text;
   private final int x;
   private final int y;
   private final int red;
   private final int green;
   private final int blue;

   /**
    * The channels are kept exactly as given; a TX row passes them straight from the script without
    * scaling.
    */
   TextEntry(String text, int x, int y, int red, int green, int blue) {
      this.text = text;
      this.x = x;
      this.y = y;
      this.red = red;
      this.green = green;
      this.blue = blue;
   }

   final String getText() { return this.text; }
   final int getX() { return this.x; }
   final int getY() { return this.y; }
   final int getRed() { return this.red; }
   final int getGreen() { return this.green; }
   final int getBlue() { return this.blue; }
}
