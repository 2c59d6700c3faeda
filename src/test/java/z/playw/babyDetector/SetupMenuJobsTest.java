package z.playw.babyDetector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import z.playw.j2me.util.ResourceStore;

/** The setup menu's jobs: questions, forced result and pictures, history, language, delete all. */
@RunWith(FreshPhone.class)
public class SetupMenuJobsTest {

    @After
    public void off() {
        Phone.stop();
    }

    /** From the main menu, the setup menu (left soft key). */
    private static void openSetup() throws Exception {
        Phone.key(Phone.LEFT_SOFT);
        assertTrue(Phone.scene() instanceof MenuScreen);
    }

    @Test
    public void questionsSetHereAreAskedInTheNextTest() throws Exception {
        Phone.startInEnglish();
        openSetup();
        Phone.key(Phone.FIRE);
        assertTrue(Phone.scene() instanceof NameScreen);
        Phone.keys(Phone.DOWN, Phone.FIRE);
        Phone.answer("Do you like dogs?");
        Phone.keys(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.answer("Tea or coffee?");
        Phone.key(Phone.LEFT_SOFT);
        assertTrue("saved, back in the setup menu", Phone.scene() instanceof MenuScreen);

        Phone.key(Phone.RIGHT_SOFT);
        Phone.key(Phone.FIRE);
        Phone.enterPlayer("Gus", "28");
        Phone.key(Phone.LEFT_SOFT);
        NameEntryScreen questions = (NameEntryScreen) Phone.scene();
        assertEquals(1, questions.iSelected);
        Phone.waitFor("the question painted", () -> "Do you like dogs?".equals(questions.label));
        Phone.key(Phone.FIRE);
        Phone.answer("yes");
        Phone.key(Phone.LEFT_SOFT);
        assertEquals(3, questions.iSelected);

        Phone.stop();
        new BabyDetectorCanvas();
        assertArrayEquals("read back from the record store", new String[] {"", "Do you like dogs?", "", "Tea or coffee?", ""},
                BabyDetectorCanvas.questions);
    }

    @Test
    public void aForcedResultShowsTheChosenPicturesAndFather() throws Exception {
        Phone.startInEnglish();
        openSetup();
        Phone.keys(Phone.DOWN, Phone.FIRE);
        assertTrue(Phone.scene() instanceof GenderScreen);
        Phone.keys(Phone.RIGHT, Phone.LEFT, Phone.DOWN, Phone.FIRE);
        Phone.answer("Brad");
        Phone.key(Phone.LEFT_SOFT);
        BabySelectScreen pictures = (BabySelectScreen) Phone.scene();
        Phone.keys(Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
        assertEquals("now the baby", 1, pictures.mode);
        Phone.keys(Phone.RIGHT, Phone.FIRE);
        assertTrue(Phone.scene() instanceof MenuScreen);
        assertEquals(1, BabyDetectorCanvas.forcedResult);

        Phone.key(Phone.RIGHT_SOFT);
        Phone.takeTestWithOneQuestion("Hal", "35");
        Phone.key(Phone.FIRE);
        Phone.waitFor("the result", () -> Phone.scene() instanceof BabyPickScene);
        BabyPickScene result = (BabyPickScene) Phone.scene();
        assertEquals("positive: the baby first", 0, result.state);
        assertSamePicture("baby2.png", result.babyImage);
        assertSamePicture("father3.png", result.fatherImage);
        Phone.keys(Phone.LEFT_SOFT, Phone.LEFT_SOFT);
        assertEquals(2, result.state);
        assertEquals("Brad", BabyDetectorCanvas.fatherName);
    }

    private static void assertSamePicture(String name, Image shown) {
        Image expected = ResourceStore.getInstance().createImage(name);
        int[] want = new int[expected.getWidth() * expected.getHeight()];
        int[] got = new int[shown.getWidth() * shown.getHeight()];
        expected.getRGB(want, 0, expected.getWidth(), 0, 0, expected.getWidth(), expected.getHeight());
        shown.getRGB(got, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        assertArrayEquals(name, want, got);
    }

    @Test
    public void historyShowsTheLatestFiveAndTheirDetails() throws Exception {
        Phone.startInEnglish();
        openSetup();
        Phone.keys(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        ListScreen history = (ListScreen) Phone.scene();
        assertEquals("an empty history", 0, history.count);
        Phone.key(Phone.FIRE);
        assertNull(Phone.message());
        Phone.key(Phone.RIGHT_SOFT);

        for (int i = 6; i >= 1; i--) {
            BabyDetectorCanvas.records.addElement(new PlayerData("P" + i, 20 + i, new String[] {"Q", "", "", "", ""}, new String[] {"A" + i, "", "", "", ""}));
        }
        Phone.keys(Phone.UP, Phone.UP, Phone.UP, Phone.FIRE);
        history = (ListScreen) Phone.scene();
        assertEquals(5, history.count);
        Phone.keys(Phone.DOWN, Phone.FIRE);
        Phone.waitForMessage("P5\n\n\n25\n\n\nQ\n\nA5\n\n\n");
        Phone.key(Phone.LEFT_SOFT);
        assertNull(Phone.message());
    }

    @Test
    public void aLanguageChosenHereIsUsedAndSaved() throws Exception {
        Phone.startInEnglish();
        openSetup();
        Phone.keys(Phone.UP, Phone.UP, Phone.FIRE);
        assertEquals("the language list", 3, BabyDetectorCanvas.stageId);
        Phone.keys(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals("back on the main menu", 0, BabyDetectorCanvas.stageId);
        assertEquals("Neuer Test", BabyDetectorCanvas.langStrings[1]);
        Mid.loadSettings();
        assertEquals(2, Mid.languageIndex);
    }

    @Test
    public void deleteAllAsksThenClearsTheSavedData() throws Exception {
        Phone.startInEnglish();
        BabyDetectorCanvas.questions = new String[] {"Q1", "", "", "", ""};
        BabyDetectorCanvas.fatherName = "Brad";
        BabyDetectorCanvas.forcedResult = 1;
        BabyDetectorCanvas.fatherPicture = 2;
        BabyDetectorCanvas.babyPicture = 0;
        BabyDetectorCanvas.records.addElement(new PlayerData("Ida", 50, new String[0], new String[0]));
        openSetup();
        Phone.keys(Phone.UP, Phone.FIRE);
        Phone.waitForMessage("Delete all saved data?");
        Phone.key(Phone.RIGHT_SOFT);
        assertNull(Phone.message());
        assertEquals("kept", 1, BabyDetectorCanvas.records.size());

        Phone.key(Phone.FIRE);
        Phone.waitForMessage("Delete all saved data?");
        Phone.key(Phone.LEFT_SOFT);
        assertNull(Phone.message());
        Phone.stop();
        BabyDetectorCanvas.records.addElement(new PlayerData("not saved", 1, new String[0], new String[0]));
        new BabyDetectorCanvas();
        assertEquals(0, BabyDetectorCanvas.records.size());
        assertArrayEquals(new String[] {"", "", "", "", ""}, BabyDetectorCanvas.questions);
        assertEquals("", BabyDetectorCanvas.fatherName);
        assertEquals(-1, BabyDetectorCanvas.forcedResult);
        assertEquals(-1, BabyDetectorCanvas.fatherPicture);
        assertEquals(-1, BabyDetectorCanvas.babyPicture);
    }
}
