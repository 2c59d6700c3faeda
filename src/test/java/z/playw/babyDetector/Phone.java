package z.playw.babyDetector;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Test harness: the phone. MicroEmulator with no window and record stores in memory; it starts
 * Mid with a copy of BabyDetector.jad and hands the canvas keys with the phone's key codes.
 * Tests that use it run under {@link FreshPhone}.
 */
final class Phone {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    /** The address the game last handed to the phone with platformRequest. */
    static String requestedUrl;

    private static final EmulatorContext context = new EmulatorContext() {
        private final DisplayComponent displayComponent = new NoUiDisplayComponent();
        private final InputMethod inputMethod = new J2SEInputMethod();
        private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
        private final FontManager fontManager = new J2SEFontManager();

        public DisplayComponent getDisplayComponent() {
            return displayComponent;
        }

        public InputMethod getDeviceInputMethod() {
            return inputMethod;
        }

        public DeviceDisplay getDeviceDisplay() {
            return deviceDisplay;
        }

        public FontManager getDeviceFontManager() {
            return fontManager;
        }

        public InputStream getResourceAsStream(String name) {
            return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
        }

        public boolean platformRequest(String url) {
            requestedUrl = url;
            return false;
        }
    };

    private static Common emulator;

    /** Switches the phone on: from then on its record stores can be written, before the game starts. */
    static void powerOn() {
        if (emulator == null) {
            emulator = new Common(context);
            emulator.setRecordStoreManager(new MemoryRecordStoreManager());
        }
    }

    /** Starts the game with the descriptor plus the given lines, and waits for its loop. */
    static void start(String... descriptorLines) throws IOException {
        powerOn();
        File jad = File.createTempFile("BabyDetector", ".jad");
        jad.deleteOnExit();
        ArrayList<String> lines = new ArrayList<String>(Files.readAllLines(new File("BabyDetector.jad").toPath()));
        lines.addAll(Arrays.asList(descriptorLines));
        Files.write(jad.toPath(), lines);
        emulator.initParams(new ArrayList<String>(Arrays.asList("--usesystemclassloader", "--resizableDevice", "128", "128",
                "z.playw.babyDetector.Mid", "--propertiesjad", jad.getPath())),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        emulator.initMIDlet(true);
        waitFor("the game loop", () -> BabyDetectorCanvas.running && Mid.canvas != null);
    }

    /** Starts the game and skips its splash with a key, as a player may. */
    static void startToMenu(String... descriptorLines) throws IOException {
        start(descriptorLines);
        key(FIRE);
        waitFor("a menu", () -> BabyDetectorCanvas.screenState == 1);
    }

    /** Starts the game and chooses English, the language list's first row: the main menu. */
    static void startInEnglish(String... descriptorLines) throws IOException {
        startToMenu(descriptorLines);
        key(FIRE);
        Assert.assertEquals("the main menu", 0, BabyDetectorCanvas.stageId);
    }

    /** The scene on screen once the main menu has handed over to ScreenManager. */
    static BaseScene scene() {
        return BabyDetectorCanvas.screens.screen;
    }

    /** On the player's details: types the name and the age into their boxes and goes on with next. */
    static void enterPlayer(String name, String age) {
        key(FIRE);
        answer(name);
        keys(DOWN, FIRE);
        answer(age);
        key(LEFT_SOFT);
    }

    /** From the main menu, a test with one question set in the setup, answered: up to the countdown. */
    static void takeTestWithOneQuestion(String name, String age) {
        BabyDetectorCanvas.questions = new String[] {"Only one", "", "", "", ""};
        key(FIRE);
        enterPlayer(name, age);
        keys(LEFT_SOFT, FIRE);
        answer("ok");
        key(LEFT_SOFT);
    }

    /** Ends the game as its own exit does. */
    static void stop() {
        BabyDetectorCanvas.running = false;
        waitFor("the game to end", () -> Mid.instance == null);
    }

    /** Presses and releases a key, then gives the game loop time to handle it. */
    static void key(int code) {
        pause(150);
        Mid.canvas.keyPressed(code);
        Mid.canvas.keyReleased(code);
        waitFor("the key to be read", () -> !BabyDetectorCanvas.keypad.hasEvent);
        pause(150);
    }

    static void keys(int... codes) {
        for (int i = 0; i < codes.length; i++) {
            key(codes[i]);
        }
    }

    /** Answers the phone's text box: its string, then OK as its command. */
    static void answer(String text) {
        waitFor("a text box", () -> Mid.textBox != null);
        Mid.textBox.setString(text);
        Mid.instance.commandAction(Mid.okCommand, Mid.textBox);
        pause(150);
    }

    /** The text of the game's own message box on screen, or null. */
    static String message() {
        TextInputBox box = Mid.canvas.overlay;
        return box == null ? null : new String(box.title);
    }

    static void waitForMessage(String text) {
        waitFor("the message " + text, () -> text.equals(message()));
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                Assert.fail("waited for " + what);
            }
            pause(10);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
