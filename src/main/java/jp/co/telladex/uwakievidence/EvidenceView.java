/*
 * Renders the evidence scene on a SurfaceView, reading and updating state held on the shared
 * UwakiEvidence object. The constructor registers this view as its own surface callback and
 * creates a DrawThread with the holder and the view. surfaceCreated starts that thread, replacing
 * it first if it has terminated, and surfaceDestroyed stops it and joins it. onDraw paints one
 * frame back to front: background and footer, a cached composed background rebuilt only when
 * needed, text layers, sprites and character, pictures, buttons, item icons, animations, overlays,
 * message rectangles and the typewriter text.
 */
package jp.co.telladex.uwakievidence;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.utility.TouchButton;
import android.utility.PictureItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeSet;

import jp.co.telladex.ui.PulsingSprite;
import jp.co.telladex.ui.Rotation;
import jp.co.telladex.ui.Sprite;
import jp.co.telladex.ui.TextItem;

final class EvidenceView extends SurfaceView implements SurfaceHolder.Callback {
   final UwakiEvidence evidence;
   private int frameCounter = 0;
   private int textRevealCount = 0;

   public EvidenceView(UwakiEvidence evidence, Context context) {
      super(context);
      this.evidence = evidence;

      UwakiEvidence.logDebug();
      // Registering the callback is what makes surfaceCreated and surfaceDestroyed run, and so
      // what starts and stops the draw thread.
      this.getHolder().addCallback(this);
      // The thread is only created here and is started in surfaceCreated, because a Java thread
      // can be started just once.
      evidence.gameThread = new DrawThread(evidence, this.getHolder(), this);
   }

   /**
    * Draws each entry of the two text lists, layer 1 under layer 2, fully opaque in its own RGB at
    * the shared font size, with y as the baseline. It iterates over copies, so the shared lists
    * may change during the loops. It returns the canvas it was given.
    */
   private Canvas drawTwoTextLayers(Canvas canvas) {
      ArrayList<TextEntry> textLayer1 = new ArrayList<>(this.evidence.twoTextLayer1);
      ArrayList<TextEntry> textLayer2 = new ArrayList<>(this.evidence.twoTextLayer2);

      for (TextEntry entry : textLayer1) {
         int red = entry.getRed();
         int green = entry.getGreen();
         int blue = entry.getBlue();
         String text = entry.getText();
         int x = entry.getX();
         int y = entry.getY();
         Paint paint = new Paint();
         paint.setARGB(255, red, green, blue);
         paint.setTextSize(this.evidence.fontSize);
         paint.setTypeface(Typeface.DEFAULT);
         paint.setAntiAlias(true);
         canvas.drawText(text, x, y, paint);
      }

      for (TextEntry entry : textLayer2) {
         int red = entry.getRed();
         int green = entry.getGreen();
         int blue = entry.getBlue();
         String text = entry.getText();
         int x = entry.getX();
         int y = entry.getY();
         Paint paint = new Paint();
         paint.setARGB(255, red, green, blue);
         paint.setTextSize(this.evidence.fontSize);
         paint.setTypeface(Typeface.DEFAULT);
         paint.setAntiAlias(true);
         canvas.drawText(text, x, y, paint);
      }

      return canvas;
   }

   /**
    * Reveals the text input one character per call: typewriterIndex is raised and clamped to the
    * text length, and only that prefix is drawn, wrapped. For "Hello" with the index at 2, this
    * call raises it to 3 and draws "Hel". Once the index reaches 5, later calls draw the whole
    * text. Any exception is logged and swallowed.
    */
   private void drawTypewriterText(Canvas canvas) {
      try {
         int lineStart = 0;
         String text = this.evidence.textInput.getText();
         if(text != null) {
            // Because the increment comes before the clamp, a call that finds the index at 0
            // already shows one character.
            this.evidence.typewriterIndex++;
            this.textRevealCount++;
            int length = text.length();
            this.evidence.typewriterIndex = this.evidence.typewriterIndex < length?this.evidence.typewriterIndex:length;
            boolean stillTyping = this.evidence.typewriterIndex < length;
            if(this.evidence.typewriterIndex < length) {
               text = text.substring(0, this.evidence.typewriterIndex);
            }

            // Both offsets are computed once and cached in static fields, where -1 means not yet
            // computed. Later changes to the ratios therefore do not move the text until the
            // fields are reset to -1.
            if(UwakiEvidence.textLeft == -1) {
               UwakiEvidence.textLeft = (int)(this.evidence.designWidth / this.evidence.baseHeight * 5 * this.evidence.ratioW);
            }

            if(UwakiEvidence.textTop == -1) {
               // With topOffset 0, ratioH 1.0 and designHeight 480, this gives 0 + 41 + 480 + 135
               // = 656.
               UwakiEvidence.textTop = Math.round(this.evidence.topOffset + Math.round(41.0F * this.evidence.ratioH) + Math.round(this.evidence.designHeight * this.evidence.ratioH) + Math.round(135.0F * this.evidence.ratioH));
            }

            int textX = UwakiEvidence.textLeft;
            int lineY = UwakiEvidence.textTop;
            Paint paint = new Paint();
            paint.setARGB(255, 255, 255, 255);
            paint.setTextSize(this.evidence.fontSize);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            // Subtracting the left offset twice makes the right margin equal to the left one.
            int maxWidth = canvas.getWidth() - textX * 2;
            int wrapIndex = Integer.MAX_VALUE;

            // Explicit line breaks are drawn first; the rest is wrapped to the available width
            while(wrapIndex != 0) {
               String rest = text.substring(lineStart);
               int newlineIndex = rest.indexOf("\n");
               if(newlineIndex != -1) {
                  String line = rest.substring(0, newlineIndex);
                  canvas.drawText(line, textX, lineY, paint);
                  lineY += this.evidence.fontSize;
                  lineStart += line.length() + 1;
               } else {
                  // breakText returns how many characters of rest fit in maxWidth. It returns 0
                  // once rest is empty, which ends the loop. It also returns 0 when not even one
                  // character fits, and the remainder then goes undrawn.
                  wrapIndex = paint.breakText(rest, true, maxWidth, null);
                  if(wrapIndex != 0) {
                     canvas.drawText(text.substring(lineStart, lineStart + wrapIndex), textX, lineY, paint);
                     lineY += this.evidence.fontSize;
                     lineStart += wrapIndex;
                  }
               }
            }

            // The typing sound plays on each call that leaves part of the text unrevealed, not on
            // the call that reveals the last character, and only when sound is enabled.
            if(length != this.evidence.typewriterIndex) {
               if(stillTyping && this.evidence.soundEnabled) {
                  SoundManager.playSound();
               }
            } else if(this.evidence.characterSprite != null && this.evidence.characterSprite.isRunning()) {
               this.evidence.characterSprite.clearHolding();
            }

            return;
         } else {
            // With no text, nothing is drawn and the reveal counter goes back to zero.
            this.textRevealCount = 0;
            return;
         }
      } catch (Exception e) {
         UwakiEvidence.logDebug();
      }
   }

   /**
    * Works like drawTwoTextLayers, but over three lists with layer 1 lowest. It is used when
    * composing picture 99 and when showTextLists is false.
    */
   private Canvas drawThreeTextLayers(Canvas canvas) {
      ArrayList<TextEntry> textLayer1 = new ArrayList<>(this.evidence.threeTextLayer1);
      ArrayList<TextEntry> textLayer2 = new ArrayList<>(this.evidence.threeTextLayer2);
      ArrayList<TextEntry> textLayer3 = new ArrayList<>(this.evidence.threeTextLayer3);

      for (TextEntry entry : textLayer1) {
         int red = entry.getRed();
         int green = entry.getGreen();
         int blue = entry.getBlue();
         String text = entry.getText();
         int x = entry.getX();
         int y = entry.getY();
         Paint paint = new Paint();
         paint.setARGB(255, red, green, blue);
         paint.setTextSize(this.evidence.fontSize);
         paint.setTypeface(Typeface.DEFAULT);
         paint.setAntiAlias(true);
         canvas.drawText(text, x, y, paint);
      }

      for (TextEntry entry : textLayer2) {
         int red = entry.getRed();
         int green = entry.getGreen();
         int blue = entry.getBlue();
         String text = entry.getText();
         int x = entry.getX();
         int y = entry.getY();
         Paint paint = new Paint();
         paint.setARGB(255, red, green, blue);
         paint.setTextSize(this.evidence.fontSize);
         paint.setTypeface(Typeface.DEFAULT);
         paint.setAntiAlias(true);
         canvas.drawText(text, x, y, paint);
      }

      for (TextEntry entry : textLayer3) {
         int red = entry.getRed();
         int green = entry.getGreen();
         int blue = entry.getBlue();
         String text = entry.getText();
         int x = entry.getX();
         int y = entry.getY();
         Paint paint = new Paint();
         paint.setARGB(255, red, green, blue);
         paint.setTextSize(this.evidence.fontSize);
         paint.setTypeface(Typeface.DEFAULT);
         paint.setAntiAlias(true);
         canvas.drawText(text, x, y, paint);
      }

      return canvas;
   }

   @Override
   public final void onDraw(Canvas canvas) {
      canvas.drawColor(Color.BLACK);

      Canvas targetCanvas;
      // If the first try throws, targetCanvas becomes the plain canvas and control breaks out of
      // the failed block, skipping the second try. If the second try throws, control also leaves
      // that block. Both paths reach the log call below. Only a complete second try breaks out of
      // drawn and skips the log. In every case the message rectangles and the typewriter text are
      // still drawn.
      drawn: {
         failed: {
            TreeSet<PictureItem> sortedPictures;
            TreeSet<PictureItem> sortedBottomPictures;
            try {
               // The TreeSet copies sort pictures by PictureItem's natural ordering, which sets
               // their drawing order. Items that compare as equal collapse into one.
               sortedPictures = new TreeSet<>(this.evidence.pictures);
               sortedBottomPictures = new TreeSet<>(this.evidence.bottomPictures);
               // The rebuild decision is made fresh each frame. The N000 and R22 conditions do not
               // depend on redrawPending, so while either holds the composition repeats every
               // frame.
               boolean redrawBackground = false;
               if(this.evidence.sceneLoading && this.evidence.redrawPending) {
                  redrawBackground = true;
               }

               if(this.evidence.currentLabel.equalsIgnoreCase("N000") && this.evidence.currentScene.equalsIgnoreCase("") && !this.evidence.sceneLoading) {
                  redrawBackground = true;
               }

               // A missing R22 counts as 0. A value that is not numeric throws, which abandons the
               // rest of this try block.
               String flagR22Value = this.evidence.flagMap.get("R22") == null?"0":this.evidence.flagMap.get("R22");
               int flagR22 = Integer.parseInt(flagR22Value);
               if(flagR22 == 1 && !this.evidence.sceneLoading) {
                  redrawBackground = true;
               }

               if(this.evidence.showBackground && this.evidence.backgroundLayer != null && this.evidence.backgroundLayer.getBitmap() != null) {
                  canvas.drawBitmap(this.evidence.backgroundLayer.getBitmap(), this.evidence.backgroundLayer.getX(), this.evidence.backgroundLayer.getY(), null);
               }

               if(this.evidence.footerLayer != null && this.evidence.footerLayer.getBitmap() != null) {
                  canvas.drawBitmap(this.evidence.footerLayer.getBitmap(), this.evidence.footerLayer.getX(), this.evidence.footerLayer.getY(), null);
               }

               // skipNextDraw is one-shot: it is cleared here, and for this frame the cached
               // background is neither rebuilt nor pasted.
               if(this.evidence.skipNextDraw) {
                  this.evidence.skipNextDraw = false;
               } else if(redrawBackground) {
                  int specialPictureCount = 0;
                  Bitmap resultBitmap = null;

                  // Pictures of kinds 6 to 9 are drawn later; the others are composed into the cached background
                  for (PictureItem picture : sortedPictures) {
                     if(picture.getKind() != 6 && picture.getKind() != 7 && picture.getKind() != 8 && picture.getKind() != 9) {
                        Bitmap newBitmap = picture.getBitmap();
                        float pictureX = picture.getX();
                        float pictureY = picture.getY();
                        UwakiEvidence.logDebug();
                        // The picture also goes straight onto the canvas, so it shows in the frame
                        // that rebuilds the cache.
                        canvas.drawBitmap(newBitmap, pictureX, pictureY, null);
                        // Each ordinary picture gets a fresh bitmap sized to viewRect's right and
                        // bottom. The previous result is copied into it first, so the last bitmap
                        // holds every ordinary picture in sorted order. For three such pictures,
                        // three bitmaps are made and only the third is kept.
                        Bitmap combinedBitmap = Bitmap.createBitmap(this.evidence.viewRect.right, this.evidence.viewRect.bottom, Bitmap.Config.ARGB_8888);
                        Bitmap pictureBitmap = picture.getBitmap();
                        float offsetX = picture.getX();
                        float offsetY = picture.getY();
                        Canvas maskCanvas = new Canvas(combinedBitmap);
                        if(resultBitmap != null) {
                           maskCanvas.drawBitmap(resultBitmap, new Matrix(), null);
                        }

                        // For picture 99, the three text layers go into the composition beneath
                        // that picture and beneath any picture composed after it.
                        if(picture.getId() == 99) {
                           maskCanvas = this.drawThreeTextLayers(maskCanvas);
                        }

                        maskCanvas.drawBitmap(pictureBitmap, offsetX, offsetY, null);
                        resultBitmap = combinedBitmap;
                     } else {
                        ++specialPictureCount;
                     }
                  }

                  UwakiEvidence.logDebug();
                  // Each key must convert to an integer; the key selects both the EditText id and
                  // its visibility flag.
                  Map<?, ?> entryMap = this.evidence.editTextManager.getViewIds();
                  // With no pictures of kinds 6 to 9, the three-layer text is used and every
                  // managed EditText gets a hide runnable. These runnables are posted to the
                  // handler, so the visibility changes happen outside this draw call.
                  if(specialPictureCount <= 0) {
                     this.evidence.showTextLists = false;

                     for (Map.Entry<?, ?> entry : entryMap.entrySet()) {
                        int key = Integer.parseInt(entry.getKey().toString());
                        int viewId = this.evidence.editTextManager.getViewId(key);
                        int visibilityFlag = this.evidence.editTextManager.getValue(key);
                        this.evidence.handler.post(new EditTextHideRunnable(this, viewId, visibilityFlag));
                     }
                  } else {
                     this.evidence.showTextLists = true;
                     int r23 = Integer.parseInt(this.evidence.flagMap.get("R23") == null?"0":this.evidence.flagMap.get("R23"));
                     String flagI4;
                     if(this.evidence.flagMap.get("R4") == null) {
                        flagI4 = "-1";
                     } else {
                        flagI4 = this.evidence.flagMap.get("R4");
                     }
                     String iValue = this.evidence.flagMap.get("I" + flagI4) == null?"-1":this.evidence.flagMap.get("I" + flagI4);
                     if(r23 > 0) {
                        int itemSlot = Integer.parseInt(flagI4);
                        int itemValue = Integer.parseInt(iValue);
                        this.evidence.updateItemIcon(itemSlot, itemValue);
                     }

                     for (Map.Entry<?, ?> entry : entryMap.entrySet()) {
                        int key = Integer.parseInt(entry.getKey().toString());
                        int viewId = this.evidence.editTextManager.getViewId(key);
                        int visibilityFlag = this.evidence.editTextManager.getValue(key);
                        this.evidence.handler.post(new EditTextShowRunnable(this, viewId, visibilityFlag));
                     }
                  }

                  // Stays null when every picture was of kind 6 to 9; later frames then paste none.
                  this.evidence.backgroundBitmap = resultBitmap;
                  // Clearing redrawPending stops the loading condition from rebuilding again. The
                  // N000 and R22 conditions are not affected.
                  this.evidence.redrawPending = false;
               } else if(this.evidence.backgroundBitmap != null) {
                  // Frames without recomposition reuse the cached background at the origin; with
                  // no cache there is nothing to paste.
                  canvas.drawBitmap(this.evidence.backgroundBitmap, 0.0F, 0.0F, null);
               }

               // Both text helpers return the canvas they were given, so targetCanvas is the same
               // canvas from here on.
               if(!this.evidence.showTextLists) {
                  targetCanvas = this.drawThreeTextLayers(canvas);
               } else {
                  targetCanvas = this.drawTwoTextLayers(canvas);
               }
            } catch (Exception e) {
               targetCanvas = canvas;
               break failed;
            }

            try {
               // The cast assumes layers holds PulsingSprite objects; any other object throws and
               // ends this block. A running sprite is scaled from its base rect into its pulse
               // rect, and a stopped one is drawn unscaled at its position.
               for (PulsingSprite sprite : (ArrayList<PulsingSprite>)this.evidence.layers) {
                  if(sprite.isRunning()) {
                     targetCanvas.drawBitmap(sprite.getBitmap(), sprite.getBaseRect(), sprite.getPulseRect(), null);
                  } else {
                     targetCanvas.drawBitmap(sprite.getBitmap(), sprite.getX(), sprite.getY(), null);
                  }
               }

               // The character frame is drawn first, then the fade-out image and the fade-in image
               // on top of it, each with its own paint.
               if(this.evidence.characterSprite != null && this.evidence.characterSprite.enabled) {
                  targetCanvas.drawBitmap(this.evidence.characterSprite.getFrameBitmap(), this.evidence.characterSprite.anchorRect.position.x, this.evidence.characterSprite.anchorRect.position.y, null);
                  Rotation fadeOut = this.evidence.characterSprite.getFadeOutAnimation();
                  if(fadeOut != null) {
                     targetCanvas.drawBitmap(fadeOut.getBitmap(), fadeOut.offsetX, fadeOut.offsetY, this.evidence.characterSprite.fadeOutPaint);
                  }

                  Rotation fadeIn = this.evidence.characterSprite.getFadeInAnimation();
                  if(fadeIn != null) {
                     targetCanvas.drawBitmap(fadeIn.getBitmap(), fadeIn.offsetX, fadeIn.offsetY, this.evidence.characterSprite.fadeInPaint);
                  }
               }

               // Pictures of kinds 6 to 9, which were left out of the cached background, are drawn
               // here, above the sprites and the character.
               for (PictureItem picture : sortedPictures) {
                  if(picture.getKind() >= 6 && picture.getKind() <= 9) {
                     targetCanvas.drawBitmap(picture.getBitmap(), picture.getX(), picture.getY(), null);
                  }
               }

               for (PictureItem picture : sortedBottomPictures) {
                  Bitmap pictureBitmap = picture.getBitmap();
                  float pictureX = picture.getX();
                  float pictureY = picture.getY();
                  int kind = picture.getKind();
                  // Bottom pictures of kinds 101, 102 and 103 are hidden while their matching hide
                  // flag is set. Every other kind is always drawn.
                  if((kind != 101 || !this.evidence.hideItem101) && (kind != 102 || !this.evidence.hideItem102) && (kind != 103 || !this.evidence.hideItem103)) {
                     targetCanvas.drawBitmap(pictureBitmap, pictureX, pictureY, null);
                  }
               }

               // The half-transparent rectangle dims everything drawn so far. The text window, the
               // buttons and the later layers are not dimmed.
               if(this.evidence.dimOverlay) {
                  Paint dimPaint = new Paint();
                  dimPaint.setColor(Color.argb(128, 0, 0, 0));
                  targetCanvas.drawRect(this.evidence.viewRect, dimPaint);
               }

               if(this.evidence.textWindow != null) {
                  this.evidence.textWindow.draw(targetCanvas);
               }

               for (TouchButton button : this.evidence.buttons) {
                  if(button.isSelected()) {
                     targetCanvas.drawBitmap(button.getPressedBitmap(), button.getX(), button.getY(), null);
                  } else {
                     targetCanvas.drawBitmap(button.getBitmap(), button.getX(), button.getY(), null);
                  }
               }

               // Icons in slots 0 to 7 are drawn when their frame is above 0. R3 numbers the
               // selected item from 1, so R3 "3" gets a red frame around slot 2, and a missing R3
               // frames no slot. The red frame appears only in highlightMode 0.
               if(this.evidence.showItemImages && this.evidence.itemImageBank != null) {
                  String flagR3 = this.evidence.flagMap.get("R3") == null?"0":this.evidence.flagMap.get("R3");
                  int selectedItem = Integer.parseInt(flagR3);

                  for(int slot = 0; slot < 8; ++slot) {
                     Sprite item = this.evidence.itemImageBank.getSprite(slot);
                     if(item != null && item.getBitmap() != null && item.frame > 0) {
                        targetCanvas.drawBitmap(item.getBitmap(), item.x, item.y, null);
                        // From frame 10 upward, the icon is shaded by a half-transparent black
                        // rectangle, highlightPadX by highlightPadY, starting at its top-left
                        // corner.
                        if(item.frame >= 10) {
                           int right = item.x + this.evidence.highlightPadX;
                           int bottom = item.y + this.evidence.highlightPadY;
                           Paint shadePaint = new Paint();
                           shadePaint.setColor(Color.BLACK);
                           shadePaint.setAlpha(128);
                           targetCanvas.drawRect(new Rect(item.x, item.y, right, bottom), shadePaint);
                        }

                        if(this.evidence.highlightMode == 0 && selectedItem == slot + 1) {
                           Paint framePaint = new Paint();
                           framePaint.setStrokeWidth(this.evidence.strokeWidth);
                           framePaint.setColor(Color.RED);
                           targetCanvas.drawLine(item.x, item.y, item.width + item.x, item.y, framePaint);
                           targetCanvas.drawLine(item.x, item.y + item.height, item.x + item.width, item.y + item.height, framePaint);
                           targetCanvas.drawLine(item.x, item.y, item.x, item.y + item.height, framePaint);
                           targetCanvas.drawLine(item.x + item.width, item.y, item.x + item.width, item.y + item.height, framePaint);
                        }
                     }
                  }
               }

               // Each animation is advanced before it is drawn. Only the top-left of its
               // destination rect is used, so the bitmap is drawn at its own size.
               for (Rotation rotation : this.evidence.animationLayers) {
                  rotation.update();
                  targetCanvas.drawBitmap(rotation.getBitmap(), rotation.getDstRect().left, rotation.getDstRect().top, null);
               }

               for (TextItem textItem : this.evidence.sprites) {
                  textItem.update();
                  targetCanvas.drawBitmap(textItem.getBitmap(), textItem.getMatrix(), textItem.paint);
               }

               if(this.evidence.progressBar != null) {
                  this.evidence.progressBar.draw(targetCanvas);
               }

               if(!this.evidence.hideHeartPictures) {
                  for (PictureItem heart : this.evidence.heartPictures) {
                     targetCanvas.drawBitmap(heart.getBitmap(), heart.getX(), heart.getY(), null);
                  }
               }

               // The board is the last layer of the main block, so it covers everything drawn
               // above.
               if(this.evidence.uwakiBoard != null) {
                  targetCanvas.drawBitmap(this.evidence.uwakiBoard.getBitmap(), this.evidence.uwakiBoard.getX(), this.evidence.uwakiBoard.getY(), null);
               }
               break drawn;
            } catch (Exception e) {
               // Logged below, like a failure above.
            }
         }

         UwakiEvidence.logDebug();
      }

      // Each message string yields eight numbers: left, top, right, height, alpha, red, green,
      // blue. Right is absolute but bottom is top plus height, so 10, 20, 110, 30 gives Rect(10,
      // 20, 110, 50). This loop is outside the try blocks, so a short or non-numeric entry throws
      // out of onDraw.
      for (String message : new ArrayList<String>(this.evidence.messageStrings)) {
         String[] params = UwakiEvidence.splitParams(message);
         int left = Integer.parseInt(params[0]);
         int top = Integer.parseInt(params[1]);
         int right = Integer.parseInt(params[2]);
         int height = Integer.parseInt(params[3]);
         int alpha = Integer.parseInt(params[4]);
         int red = Integer.parseInt(params[5]);
         int green = Integer.parseInt(params[6]);
         int blue = Integer.parseInt(params[7]);
         Paint rectPaint = new Paint();
         Rect rect = new Rect(left, top, right, height + top);
         rectPaint.setARGB(alpha, red, green, blue);
         targetCanvas.drawRect(rect, rectPaint);
      }

      // Drawn last, so the typewriter text sits over every other layer.
      this.drawTypewriterText(targetCanvas);
   }

   @Override
   public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      UwakiEvidence.logDebug();
   }

   @Override
   public final void surfaceCreated(SurfaceHolder holder) {
      UwakiEvidence.logDebug();
      // A terminated thread cannot be restarted, so a new DrawThread takes its place before the
      // flag is set and the thread is started.
      if(this.evidence.gameThread.getState() == Thread.State.TERMINATED) {
         this.evidence.gameThread = new DrawThread(this.evidence, this.getHolder(), this);
      }

      this.evidence.gameThread.setRunning(true);
      this.evidence.gameThread.start();
   }

   @Override
   public final void surfaceDestroyed(SurfaceHolder holder) {
      boolean retry = true;
      // The running flag is cleared before joining. The join is retried after each interrupt, so
      // this method returns only after the thread has ended.
      this.evidence.gameThread.setRunning(false);

      while(retry) {
         try {
            this.evidence.gameThread.join();
            retry = false;
         } catch (InterruptedException e) {
         }
      }

   }
}
