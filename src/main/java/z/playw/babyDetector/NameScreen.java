package z.playw.babyDetector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import z.playw.j2me.util.ResourceStore;

public final class NameScreen extends BaseScene {
    
    Image titleBar;
    int selected;
    
    NameScreen(BabyDetectorCanvas brt, ScreenManager bridge) {
        super(brt, bridge);
    }
    
    final void loadImages() {
        selected = 0;
        titleBar = ResourceStore.getInstance().createImage("bar_title.png");
    }
    
    final void paint(Graphics g) {
        int x, y;
        g.setColor(0x000000);
        g.fillRect(0, 0, 128, 128);
        
        //Background
        g.drawImage(BabyDetectorCanvas.backgroundImage, 0, 0, 0);
        g.drawImage(BabyDetectorCanvas.titleImage, 0, 0, 0);
        
        //Name title
        y = 32;
        
        g.drawImage(titleBar, 64, 16, Graphics.HCENTER | Graphics.VCENTER);
        
        x = 128 - titleBar.getWidth();
        x = (x + 1) / 2;
        
        BabyDetectorCanvas.font.drawText(g, BabyDetectorCanvas.langStrings[57], 64, 16, Graphics.HCENTER | Graphics.VCENTER);
        
        //Background
        g.setColor(0xFFFFFF);
        g.fillRect(x, 24, titleBar.getWidth(), 96);
        
        //Options
        for (int i = 0; i < 5; i++) {
            g.drawImage((i == selected) ? BabyDetectorCanvas.barMainSImage : BabyDetectorCanvas.barMainImage, 64, y, Graphics.HCENTER | Graphics.VCENTER);
            if (BabyDetectorCanvas.questions[i].length() > 7) {
                BabyDetectorCanvas.font.drawText(g, BabyDetectorCanvas.questions[i].substring(0, 6)+"...", 64, y, Graphics.HCENTER | Graphics.VCENTER);
            } else if(BabyDetectorCanvas.questions[i].length() > 0) {
                BabyDetectorCanvas.font.drawText(g, BabyDetectorCanvas.questions[i], 64, y, Graphics.HCENTER | Graphics.VCENTER);
            }
            y += 16;
        }
        //Menu options
        BabyDetectorCanvas.paintButtons(g, BabyDetectorCanvas.langStrings[30], null);
    }
    
    final void tick(long time, int delta) {
    }
    
    final void releaseImages() {
        titleBar = null;
    }
    
    final void handleKey(char key) {
        switch (key) {
            // up
            case '\u0005':
            case '2':
                if (--selected < 0) {
                    selected = 4;
                }
                break;
            // down
            case '\u0006':
            case '8':
                if (++selected >= 5) {
                    selected = 0;
                }
                break;
            // left
            case '\u0003':
            case '4':
                System.out.println("IZQUIERDA");
                break;
            // right
            case '\u0004':
            case '6':
                System.out.println("DERECHA");
                break;
            case '\u0002':
            case '5':
                Mid.showTextBox("", BabyDetectorCanvas.questions[selected], this);
                break;
            case '\0':
                game.saveData();
                showScreen(ScreenManager.SCREEN_MENU);
                break;
        }
    }
    final void setInput(String text) {
        BabyDetectorCanvas.questions[selected] = text;
    }
}
