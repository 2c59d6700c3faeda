package z.playw.babyDetector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import z.playw.j2me.util.ResourceStore;

public final class ListScreen extends BaseScene {

    int selected;
    Image titleBar, optionBar, arrow, arrowSelected;
    int count = 0;

    ListScreen(BabyDetectorCanvas brt, ScreenManager bridge) {
        super(brt, bridge);
        selected = 0;
        count = Math.min(5, BabyDetectorCanvas.records.size());
    }

    final void setInput(String text) {
    }

    final void loadImages() {
        titleBar = ResourceStore.getInstance().createImage("bar_title.png");
        optionBar = ResourceStore.getInstance().createImage("bar_option.png");
        arrow = ResourceStore.getInstance().createImage("arrow.png");
        arrowSelected = ResourceStore.getInstance().createImage("arrow_w.png");
    }

    final void releaseImages() {
        titleBar = null;
        optionBar = null;
        arrow = null;
        arrowSelected = null;
    }

    final void paint(Graphics g) {
        int x, y;
        g.setColor(0x000000);
        g.fillRect(0, 0, 128, 128);

        y = 40;

        //Background
        g.drawImage(BabyDetectorCanvas.backgroundImage, 0, 0, 0);
        g.drawImage(BabyDetectorCanvas.titleImage, 0, 0, 0);

        g.drawImage(titleBar, 64, 24, Graphics.HCENTER | Graphics.VCENTER);

        x = 128 - titleBar.getWidth();
        x = (x + 1) / 2;

        g.setColor(0xFFFFFF);
        g.fillRect(x, 32, titleBar.getWidth(), 96);

        g.setColor(0xBFBF76);
        BabyDetectorCanvas.font.drawText(g, BabyDetectorCanvas.langStrings[59], x + 15, 24, Graphics.LEFT | Graphics.VCENTER);

        if (count == 0) {
            y += 16;
            BabyDetectorCanvas.font.drawText(g, BabyDetectorCanvas.langStrings[93], 64, 56, Graphics.HCENTER | Graphics.VCENTER);
        }
        for (int i = 0; i < count; i++) {
            PlayerData player = (PlayerData)BabyDetectorCanvas.records.elementAt(i);
            String name = player.getName();

            if (i == selected) {
                g.drawImage(optionBar, 64, y, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(arrowSelected, 128 - x - 2, y, Graphics.RIGHT | Graphics.VCENTER);
            } else {
                g.drawImage(arrow, 128 - x - 2, y, Graphics.RIGHT | Graphics.VCENTER);
            }
            BabyDetectorCanvas.font.drawText(g, (name.length() > 7)?name.substring(0, 6)+"...":name, 64, y, Graphics.HCENTER | Graphics.VCENTER);

            y += 8;
            g.fillRect(x, y, titleBar.getWidth(), 1);
            y += 8;
        }
        BabyDetectorCanvas.paintButtons(g, (count > 0) ? BabyDetectorCanvas.langStrings[30] : null, BabyDetectorCanvas.langStrings[32]);

    }

    final void tick(long time, int delta) {

    }

    final void handleKey(char key) {
        switch (key) {
            // up
            case '\u0005':
            case '2':
                if ((selected - 1) < 0) {
                    selected = count - 1;
                    return;
                }
                selected--;

                break;
            // down
            case '\u0006':
            case '8':
                if ((selected + 1) >= count) {
                    selected = 0;
                    return;
                }
                selected++;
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
                if(count > 0){
                    PlayerData player = (PlayerData)BabyDetectorCanvas.records.elementAt(selected);
                    String str = "";
                    str += player.getName() + "\n\n\n";
                    str += player.getAge() + "\n\n\n";
                    String[] labels = player.getLabels();
                    String[] values = player.getValues();
                    for(int i = 0; i < labels.length; i++){
                        if((labels[i].length() > 0)|(values[i].length() > 0)){
                            str += labels[i] + "\n\n" + values[i] + "\n\n\n";
                        }
                    }
                    TextInputBox.show(0, 1, str.toCharArray(), "".toCharArray(), BabyDetectorCanvas.font, game, 1);
                }
                break;
            // back
            case '\u0001':
                showScreen(ScreenManager.SCREEN_MENU);
                break;
        }
    }
}
