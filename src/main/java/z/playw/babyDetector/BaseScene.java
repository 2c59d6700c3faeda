package z.playw.babyDetector;

import javax.microedition.lcdui.Graphics;

/**
 * Abstract class to work with scenes.
 */
abstract class BaseScene 
{
	/**
	 * BabyDetector Object.
	 */
    public BabyDetectorCanvas game;
    /**
     * Initialized;
     */
    static boolean initialized = false;
    /**
     * Host.
     */
    ScreenManager host;

    /**
     * Creates a scene with no owner.
     */
    BaseScene() {
    }

    /**
     * Creates the scene and loads its images.
     * 
     * @param owner
     *            owner game
     */
    BaseScene(BabyDetectorCanvas owner, ScreenManager host) {
        this.game = owner;
        this.host = host;
        // Runs before the subclass's field initializers, so an image field with an initializer in
        // its declaration would be reset after loading.
        loadImages();
        // The flag is static, so this marks every scene as ready, not only this one.
        initialized = true;
    }

    abstract void setInput(String input);

    /**
     * Whether the scene is built and may be painted.
     */
    final boolean isReady() {
        // Reports the flag shared by all scenes; any scene's setReady changes it.
        return initialized;
    }

    final void setReady(boolean ready) {
        initialized = ready;
    }

    /**
     * Shows another screen through the host.
     */
    final void showScreen(int screen) {
        host.showScreen(screen);
    }
    
    
    /**
     * Loads the scene's images.
     */
    abstract void loadImages();

    /**
     * Releases the scene's images.
     */
    abstract void releaseImages();

    /**
     * Paints the scene.
     * @param g drawing context
     */
    abstract void paint(Graphics g);

    /**
     * Updates the scene.
     */
    abstract void tick(long now, int elapsed);

    /**
     * Handles a key press.
     * @param key pressed key
     */
    abstract void handleKey(char key);
}
