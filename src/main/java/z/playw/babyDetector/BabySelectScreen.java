package z.playw.babyDetector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import z.playw.j2me.util.ResourceStore;

public final class BabySelectScreen extends BaseScene {
    
    Image titleBar, arrow, arrowRight;
    Image[] babyImages;
    Image[] fatherImages;
    int tab = 0;
    int fatherIndex = 0, babyIndex = 0;
    int mode = 0;
    
    BabySelectScreen(BabyDetectorCanvas brt, ScreenManager bridge) {
        super(brt, bridge);
    }
    
    final void setInput(String text) {
        //nothing
    }
    
    final void loadImages() {
        titleBar = ResourceStore.getInstance().createImage("bar_title.png");
        arrow = ResourceStore.getInstance().createImage("arrow.png");
        arrowRight = ResourceStore.getInstance().createImage("arrow_r.png");
        babyImages = new Image[3];
        fatherImages = new Image[3];
        for (int i = 0; i < 3; i++) {
            babyImages[i] = ResourceStore.getInstance().createImage("baby" + (i + 1) + ".png");
            fatherImages[i] = ResourceStore.getInstance().createImage("father" + (i + 1) + ".png");
        }
    }
    
    final void paint(Graphics g) {
        int x, y;
        g.setColor(0x000000);
        g.fillRect(0, 0, 128, 128);
        
        //Background
        g.drawImage(BabyDetectorCanvas.backgroundImage, 0, 0, 0);
        g.drawImage(BabyDetectorCanvas.titleImage, 0, 0, 0);
        
        g.drawImage(titleBar, 64, 16, Graphics.HCENTER | Graphics.VCENTER);
        
        x = 128 - titleBar.getWidth();
        x = (x + 1) / 2;
        
        BabyDetectorCanvas.font.drawText(g, BabyDetectorCanvas.langStrings[mode == 0 ? 64 : 63], 64, 16, Graphics.HCENTER | Graphics.VCENTER);
        
        g.setColor(0xFFFFFF);
        g.fillRect(x, 24, titleBar.getWidth(), 96);
        
        BabyDetectorCanvas.font.drawText(g, BabyDetectorCanvas.langStrings[mode == 0 ? 76 + fatherIndex : 69 + babyIndex], 64, 32, Graphics.HCENTER | Graphics.VCENTER);
        
        y = 32 + (96 - BabyDetectorCanvas.barDownImage.getHeight()) / 2;
        g.drawImage((mode == 0)?fatherImages[fatherIndex]:babyImages[babyIndex], 64, y, Graphics.HCENTER | Graphics.VCENTER);
        BabyDetectorCanvas.font.drawText(g, ((mode == 0)?(fatherIndex + 1):(babyIndex + 1)) + "/" + 3, 64, 128 - BabyDetectorCanvas.barDownImage.getHeight() - 3, Graphics.HCENTER | Graphics.BOTTOM);
        BabyDetectorCanvas.paintButtons(g, BabyDetectorCanvas.langStrings[mode == 0 ? 87 : 30], BabyDetectorCanvas.langStrings[31]);
        
        //Directions
        g.drawImage(arrowRight, x, 64, Graphics.LEFT | Graphics.VCENTER);
        g.drawImage(arrow, 128 - x, 64, Graphics.RIGHT | Graphics.VCENTER);
        
    }
    
    final void tick(long time, int delta) {
    }
    
    final void releaseImages() {
        titleBar = null;
        arrow = null;
        arrowRight = null;
        for (int i = 0; i < 3; i++) {
            babyImages[i] = null;
            fatherImages[i] = null;
        }
        babyImages = null;
        fatherImages = null;
    }
    
    final void handleKey(char key) {
        switch (key) {
            // up
            case '\u0005':
            case '2':
                if (--tab < 0) {
                    tab = 1;
                }
                break;
            // down
            case '\u0006':
            case '8':
                if (++tab >= 2) {
                    tab = 0;
                }
                break;
            // left
            case '\u0003':
            case '4':
                switch (mode) {
                    case 0:
                        if (--fatherIndex < 0) {
                            fatherIndex = 2;
                        }
                        break;
                    case 1:
                        if (--babyIndex < 0) {
                            babyIndex = 2;
                        }
                        break;
                }
                break;
            // right
            case '\u0004':
            case '6':
                switch (mode) {
                    case 0:
                        if (++fatherIndex == 3) {
                            fatherIndex = 0;
                        }
                        break;
                    case 1:
                        if (++babyIndex == 3) {
                            babyIndex = 0;
                        }
                        break;
                }
                break;
            // back
            case '\u0001':
                showScreen(ScreenManager.SCREEN_GENDER);
                break;
            // select
            case '\0':
            case '\u0002':
            case '5':
                if (mode == 0) {
                    mode++;
                } else {
                    BabyDetectorCanvas.fatherPicture = fatherIndex;
                    BabyDetectorCanvas.babyPicture = babyIndex;
                    showScreen(ScreenManager.SCREEN_MENU);
                }
                break;
        }
    }
}
