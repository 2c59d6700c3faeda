/*
 * Keeps one active scene and forwards the canvas's update, paint and key calls to it; these calls
 * do nothing, or paint black, while no scene is set. showScreen tears down the current scene
 * before building the next one from its id. An id that matches no case leaves no scene at all. The
 * profile field holds per-player data that scenes reach through this manager.
 */
package z.playw.babyDetector;

import javax.microedition.lcdui.Graphics;

public final class ScreenManager {

    static final int SCREEN_NAME_ENTRY = 0;
    static final int SCREEN_INTRO = 1;
    static final int SCREEN_ENTER_NAME = 2;
    static final int SCREEN_COUNT_DOWN = 3;
    static final int SCREEN_METER = 4;
    static final int SCREEN_BABY_PICK = 5;

    /**
     * The menu ids start at 4080, away from the 0 to 5 range above, so the two sets never collide
     * in the switch.
     */
    static final int SCREEN_MENU = 4080;
    static final int SCREEN_NAME = 4081;
    static final int SCREEN_GENDER = 4082;
    static final int SCREEN_BABY = 4083;
    static final int SCREEN_LIST = 4084;

    BabyDetectorCanvas owner = null;
    BaseScene screen = null;

    PlayerData profile = null;
    

    ScreenManager(BabyDetectorCanvas brt) {
        owner = brt;
    }


    final void update(long time, int delta) {
        if (screen != null) {
            screen.tick(time, delta);
        }
    }

    final void paint(Graphics g) {
        // Until the scene reports ready, a black 128x128 frame is drawn instead of calling its
        // paint.
        if (screen == null || !screen.isReady()) {
            g.setColor(0x000000);
            g.fillRect(0, 0, 128, 128);
            g.setColor(0xFFFFFF);
            return;
           
        }
        // Exceptions thrown by the scene's paint are printed and swallowed rather than passed to
        // the caller.
        try {
            screen.paint(g);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    final void showScreen(int screenId) {
        // The old scene frees its images and is marked unready before the reference is cleared.
        // Until the switch assigns a new scene, paint sees null and draws black.
        if (screen != null) {
            screen.releaseImages();
            System.gc();
            screen.setReady(false);
            screen = null;
        }

        switch (screenId) {
            case SCREEN_NAME_ENTRY:
                screen = new NameEntryScene(owner, this);
                // Only the name-entry id starts a fresh PlayerData, replacing any earlier profile.
                profile = new PlayerData();
                break;
            case SCREEN_INTRO:
                screen = new IntroScene(owner, this);
                break;
            case SCREEN_ENTER_NAME:
                screen = new NameEntryScreen(owner, this);
                break;
            case SCREEN_COUNT_DOWN:
                screen = new CountdownScreen(owner, this);
                break;
            case SCREEN_METER:
                screen = new MeterScreen(owner, this);
                break;
            case SCREEN_BABY_PICK:
                screen = new BabyPickScene(owner, this);
                break;


            case SCREEN_MENU:
                screen = new MenuScreen(owner, this);
                break;
            case SCREEN_NAME:
                screen = new NameScreen(owner, this);
                break;
            case SCREEN_GENDER:
                screen = new GenderScreen(owner, this);
                break;
            case SCREEN_BABY:
                screen = new BabySelectScreen(owner, this);
                break;
            case SCREEN_LIST:
                screen = new ListScreen(owner, this);
                break;
        }
    }
    public final void keyPressed(char key) {
        if (screen != null) {
            screen.handleKey(key);
        }
    }

}
