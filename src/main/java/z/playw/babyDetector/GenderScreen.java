package z.playw.babyDetector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import z.playw.j2me.util.ResourceStore;

public final class GenderScreen extends BaseScene {
    
    Image titleBar, mainButton, mainButtonSelected, smallButton, smallButtonSelected;
    int tab = 0;
    boolean male = true;
    
    GenderScreen(BabyDetectorCanvas brt, ScreenManager bridge) {
        super(brt, bridge);
    }

    
    final void loadImages() {
        titleBar = ResourceStore.getInstance().createImage("bar_title.png");
        mainButton = ResourceStore.getInstance().createImage("bar_main.png");
        mainButtonSelected = ResourceStore.getInstance().createImage("bar_main_s.png");
        smallButton = ResourceStore.getInstance().createImage("small_button.png");
        smallButtonSelected = ResourceStore.getInstance().createImage("small_button_s.png");
    }
    
    final void paint(Graphics g) {
        int x;
        g.setColor(0x000000);
        g.fillRect(0, 0, 128, 128);
        
        //Background
        g.drawImage(BabyDetectorCanvas.backgroundImage, 0, 0, 0);
        g.drawImage(BabyDetectorCanvas.titleImage, 0, 0, 0);
        
        g.drawImage(titleBar, 64, 16, Graphics.HCENTER | Graphics.VCENTER);
        
        x = 128 - titleBar.getWidth();
        x = (x + 1) / 2;
        
        BabyDetectorCanvas.font.drawText(g, BabyDetectorCanvas.langStrings[58], 64, 16, Graphics.HCENTER | Graphics.VCENTER);
        
        g.setColor(0xFFFFFF);
        g.fillRect(x, 24, titleBar.getWidth(), 96);

        BabyDetectorCanvas.font.drawText(g, BabyDetectorCanvas.langStrings[61], x + 15, 32, Graphics.LEFT | Graphics.VCENTER);
        x += smallButtonSelected.getWidth()/2 + 15;
        g.drawImage((tab == 0) ? smallButtonSelected : smallButton, male?x:128 - x, 48, Graphics.HCENTER | Graphics.VCENTER);
        BabyDetectorCanvas.font.drawText(g, BabyDetectorCanvas.langStrings[21], x, 48, Graphics.HCENTER | Graphics.VCENTER);
        BabyDetectorCanvas.font.drawText(g, BabyDetectorCanvas.langStrings[22], 128 - x, 48, Graphics.HCENTER | Graphics.VCENTER);
        x -= smallButtonSelected.getWidth()/2 + 15;
        BabyDetectorCanvas.font.drawText(g, BabyDetectorCanvas.langStrings[62], x + 15, 64, Graphics.LEFT | Graphics.VCENTER);
        g.drawImage((tab == 1) ? mainButtonSelected : mainButton, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
        if(BabyDetectorCanvas.fatherName.length() > 7) {
                BabyDetectorCanvas.font.drawText(g, BabyDetectorCanvas.fatherName.substring(0, 6) + "...", 64, 80, Graphics.HCENTER | Graphics.VCENTER);
        } else if(BabyDetectorCanvas.fatherName.length() > 0) {
                BabyDetectorCanvas.font.drawText(g, BabyDetectorCanvas.fatherName, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
        }
        BabyDetectorCanvas.paintButtons(g, BabyDetectorCanvas.langStrings[87], BabyDetectorCanvas.langStrings[31]);
    }
    
    final void tick(long time, int delta) {
    }
    
    final void releaseImages() {
        titleBar = null;
        mainButton = null;
        mainButtonSelected = null;
        smallButton = null;
        smallButtonSelected = null;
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
            // left or right
            case '\u0003':
            case '4':
            case '\u0004':
            case '6':
                if(tab == 0)
                    male = !male;
                break;
            // back
            case '\u0001':
                showScreen(ScreenManager.SCREEN_MENU);
                break;
            case '\u0002':
            case '5':
                if(tab == 1) {
                    Mid.showLimitedTextBox(BabyDetectorCanvas.langStrings[62], BabyDetectorCanvas.fatherName, this, 20, 0);
                }
                break;
            case '\0':
                BabyDetectorCanvas.forcedResult = male?1:0;
                showScreen(ScreenManager.SCREEN_BABY);
                break;
        }
    }
    final void setInput(String text) {
        BabyDetectorCanvas.fatherName = text;
    }
}
