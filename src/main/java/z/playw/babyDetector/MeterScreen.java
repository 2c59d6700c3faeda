/*
 * Shows a five-second meter scene before moving to the baby pick screen. The constructor settles
 * the static babyDetected result, and loadImages must run before paint. tick advances the shared
 * elapsed timer, and paint uses that timer both for the label dots and as the sprite animation
 * time.
 */
package z.playw.babyDetector;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import z.playw.j2me.graphics.Sprite;
import z.playw.j2me.util.ResourceStore;

public final class MeterScreen extends BaseScene {

  static Random random = new Random();
  long elapsed;
  Sprite decorSprite;
  Sprite backSprite;
  Image decorImg;
  static boolean babyDetected = false;
  MeterScreen(BabyDetectorCanvas game, ScreenManager host){
    super(game, host);
    BabyDetectorCanvas.visible = false;
    // A value of -1 draws at random: remainders 0..50 give true, so 51 of 100 values do. A value
    // of 0 or 1 forces the result, and any other value keeps the previous static result.
    switch(BabyDetectorCanvas.forcedResult) {
    case -1: 
	babyDetected = ((Math.abs(random.nextInt()) % 100) <= 50);
	break;
    case 0:
      babyDetected = false;
      break;
    case 1:
      babyDetected = true;
        default:
    }}

    final void setInput(String s){
    }

    final void loadImages(){
    elapsed = 0L;
    decorImg = ResourceStore.getInstance().createImage("meter1.png");
    ResourceStore.getInstance().createImage("meter2.png");
    // A babyPicture of -1 loads baby1.png; otherwise the index is shifted by one, so 2 gives
    // baby3.png.
    ResourceStore.getInstance().createImage("baby" + (BabyDetectorCanvas.babyPicture != -1 ? BabyDetectorCanvas.babyPicture + 1 : 1) + ".png");
    backSprite = new Sprite(ResourceStore.getInstance().getResource("meter.ajo"), 0, -1, true);
    decorSprite = new Sprite(ResourceStore.getInstance().getResource("B-US.ajo"), 0, -1, true);
    
    
    
}

    final void tick(long l0, int nKeys){

    // The constructor clears this flag, so the prompt shows only if the flag is set again while
    // the scene runs. The timer restarts so the five seconds count from the prompt.
    if(BabyDetectorCanvas.visible){
        elapsed = 0L;
        TextInputBox.show(0, 3, BabyDetectorCanvas.langStrings[98].toCharArray(), "".toCharArray(), BabyDetectorCanvas.font, game, 1);
        BabyDetectorCanvas.visible = false;
    }
    elapsed += l0;
    if(elapsed > 5000L) {
        host.showScreen(ScreenManager.SCREEN_BABY_PICK);
    }
    
}

final void paint(Graphics graphics){
    graphics.setColor(0x000000);
    graphics.fillRect(0, 0, 128, 128);
    
    graphics.drawImage(BabyDetectorCanvas.titleImage, 0, 0, 0);

    BabyDetectorCanvas.font.setPalette(0);
    // loading dots grow with each quarter second
    String s = BabyDetectorCanvas.langStrings[53] + ((elapsed % 1000L > 250L)?".":"") +
						    ((elapsed % 1000L > 500L)?".":"") +
						    ((elapsed % 1000L > 750L)?".":"");
    // For example, elapsed 2600 leaves 600, which passes the 250 and 500 checks, so two dots
    // follow the label.
    BabyDetectorCanvas.font.drawParagraph(graphics, s, 10, 17, 106, 16, Graphics.TOP | Graphics.HCENTER);
    BabyDetectorCanvas.font.setPalette(1);

    graphics.drawImage(decorImg, 0, 33, 0);

    int y = 33 + decorImg.getHeight();
    backSprite.drawFrame(graphics,1,elapsed,128 - backSprite.getExtentWidth(0),y,0,true);
    // Centres the decor sprite horizontally in the width left of the back sprite, and vertically
    // on the back sprite's height.
    decorSprite.drawFrame(graphics,0,elapsed,(128 - backSprite.getExtentWidth(0) - decorSprite.getExtentWidth(0))/2,y + (backSprite.getExtentHeight(0) - decorSprite.getExtentHeight(0))/2,0,true);
    
}

    final void releaseImages(){
    decorImg = null;
    decorSprite = null;
    backSprite = null;
}

    final void handleKey(char c)
{}
}
