package z.playw.babyDetector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import z.playw.j2me.graphics.Sprite;
import z.playw.j2me.util.ResourceStore;

public final class CountdownScreen extends BaseScene {

    Image background;
    long startTime;
    boolean started;
    Sprite countdown;

    CountdownScreen(BabyDetectorCanvas brt, ScreenManager bridge) {
        super(brt, bridge);
        BabyDetectorCanvas.visible = false;
    }

    final void loadImages() {
        background = ResourceStore.getInstance().createImage("backgroud2.png");
        countdown = new Sprite(ResourceStore.getInstance().getResource("number.ajo"), 0, -1, true);
    }

    final void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, 128, 128);

        //Background
        g.drawImage(background, 0, 14, 0);

        g.drawImage(BabyDetectorCanvas.titleImage, 0, 0, 0);

        String str = host.profile.getName();
        if(str.length() >= 7) {
            str = str.substring(0, 6) + "...";
        }
        BabyDetectorCanvas.font.drawText(g, str, 29, 33, Graphics.BOTTOM|Graphics.HCENTER);

        g.setColor(0xBFBF76);
        g.fillRect(0, 85,   128, 1);

        str = BabyDetectorCanvas.langStrings[52];
        BabyDetectorCanvas.font.drawParagraph(g, str, 10, 33, 128 - 22, 52, Graphics.HCENTER | Graphics.VCENTER);

        if(started){
            long time = 3 - ((System.currentTimeMillis()-startTime)/1000);
            if(time >= 0) {
                if(time >= 1 && time <= 3)
                    countdown.drawFrame(g, 3 - (int)time, 0L, 128/2, 109, 0, false);
            }else{
                showScreen(ScreenManager.SCREEN_METER);
            }
        }

        BabyDetectorCanvas.paintButtons(g, BabyDetectorCanvas.langStrings[30], null);
    }

    final void tick(long time, int delta) {
        if(BabyDetectorCanvas.visible == true) {
                    TextInputBox.show(0, 3, BabyDetectorCanvas.langStrings[98].toCharArray(), "".toCharArray(), BabyDetectorCanvas.font, game, 1);
                    BabyDetectorCanvas.visible = false;
                }
    }

    final void releaseImages() {
        background = null;
        countdown = null;
    }

    final void handleKey(char key) {
        switch (key) {
            // up
            case '\u0005':
            case '2':
                System.out.println("ARRIBA");
                break;
            // down
            case '\u0006':
            case '8':
                System.out.println("ABAJO");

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
                if(!started){
                    started = true;
                    startTime = System.currentTimeMillis();
                }
                break;
        }
    }
    final void setInput(String text) {
        //nothing
    }
}
