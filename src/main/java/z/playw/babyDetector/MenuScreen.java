package z.playw.babyDetector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import z.playw.j2me.util.ResourceStore;

public final class MenuScreen extends BaseScene {
    
    int selected = 0;
    Image titleBar, optionBar, arrow, arrowSelected;
    
    MenuScreen(BabyDetectorCanvas brt, ScreenManager bridge) {
        super(brt, bridge);
    }
    
    final void loadImages() {
        titleBar = ResourceStore.getInstance().createImage("bar_title.png");
        optionBar = ResourceStore.getInstance().createImage("bar_option.png");
        arrow = ResourceStore.getInstance().createImage("arrow.png");
        arrowSelected = ResourceStore.getInstance().createImage("arrow_w.png");
    }
    
    final void paint(Graphics g) {
        int x;
        g.setColor(0x000000);
        g.fillRect(0, 0, 128, 128);
        
        g.drawImage(BabyDetectorCanvas.backgroundImage, 0, 0, 0);
        g.drawImage(BabyDetectorCanvas.titleImage, 0, 0, 0);
        
        g.drawImage(titleBar, 64, 24, Graphics.HCENTER | Graphics.VCENTER);
        x = 128 - titleBar.getWidth();
        x = (x + 1) / 2;
        
        BabyDetectorCanvas.font.drawText(g, BabyDetectorCanvas.langStrings[56], x + 15, 24, Graphics.LEFT | Graphics.VCENTER);
        g.setColor(0xFFFFFF);
        g.fillRect(x, 32, titleBar.getWidth(), 96);
        g.setColor(0xBFBF76);
        
        g.drawImage(optionBar, 64, 40 + selected * 16, Graphics.HCENTER | Graphics.VCENTER);
        BabyDetectorCanvas.font.drawText(g, BabyDetectorCanvas.langStrings[57], 64, 40, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(arrow, 128 - x - 2, 40, Graphics.RIGHT | Graphics.VCENTER);
        g.fillRect(x, 48, titleBar.getWidth(), 1);
        
        BabyDetectorCanvas.font.drawText(g, BabyDetectorCanvas.langStrings[58], 64, 56, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(arrow, 128 - x - 2, 56, Graphics.RIGHT | Graphics.VCENTER);
        g.fillRect(x, 64, titleBar.getWidth(), 1);
        
        BabyDetectorCanvas.font.drawText(g, BabyDetectorCanvas.langStrings[59], 64, 72, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(arrow, 128 - x - 2, 72, Graphics.RIGHT | Graphics.VCENTER);
        g.fillRect(x, 80, titleBar.getWidth(), 1);
        
        BabyDetectorCanvas.font.drawText(g, BabyDetectorCanvas.langStrings[3], 64, 88, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(arrow, 128 - x - 2, 88, Graphics.RIGHT | Graphics.VCENTER);
        g.fillRect(x, 96, titleBar.getWidth(), 1);
        BabyDetectorCanvas.font.drawText(g, BabyDetectorCanvas.langStrings[60], 64, 104, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(arrow, 128 - x - 2, 104, Graphics.RIGHT | Graphics.VCENTER);
        
        g.drawImage(arrowSelected, 128 - x - 2, 40 + selected * 16, Graphics.RIGHT | Graphics.VCENTER);
        
        BabyDetectorCanvas.paintButtons(g, BabyDetectorCanvas.langStrings[30], BabyDetectorCanvas.langStrings[32]);
    }
    
    final void tick(long time, int delta) {
    }
    
    final void releaseImages() {
        titleBar = null;
        optionBar = null;
        arrow = null;
        arrowSelected = null;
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
            // select
            case '\0':
            case '\u0002':
            case '5':
                switch (selected) {
                    case 0:
                        showScreen(ScreenManager.SCREEN_NAME);
                        break;
                    case 1:
                        showScreen(ScreenManager.SCREEN_GENDER);
                        break;
                    case 2:
                        showScreen(ScreenManager.SCREEN_LIST);
                        break;
                    case 3:
                        game.backToMainMenu();
                        game.setStage((byte) 3, (byte) 5, 0);
                        break;
                    case 4: {
                        int r = TextInputBox.show(1, 1, BabyDetectorCanvas.langStrings[84].toCharArray(), "".toCharArray(), BabyDetectorCanvas.font, game, 3);
                        if(r == 1){
                                game.resetSaveData();
                            }
                            break;
                    }
                    
                }
                break;
            case '\u0001':
                game.backToMainMenu();
                break;
        }
    }
    final void setInput(String text) {
        //nothing
    }
}
