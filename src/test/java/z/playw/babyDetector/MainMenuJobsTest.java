package z.playw.babyDetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The main menu's jobs: help, about, exit and, in GMG mode, more games. */
@RunWith(FreshPhone.class)
public class MainMenuJobsTest {

    @After
    public void off() {
        Phone.stop();
    }

    @Test
    public void helpShowsCreditsAndHowToPlay() throws Exception {
        Phone.startInEnglish();
        Phone.keys(Phone.DOWN, Phone.FIRE);
        assertEquals("the help list", 5, BabyDetectorCanvas.stageId);

        Phone.key(Phone.FIRE);
        Phone.waitForMessage(BabyDetectorCanvas.langStrings[25]);
        Phone.key(Phone.RIGHT_SOFT);
        assertNull(Phone.message());

        Phone.keys(Phone.DOWN, Phone.FIRE);
        Phone.waitForMessage(BabyDetectorCanvas.langStrings[26]);
        Phone.key(Phone.RIGHT_SOFT);
        assertNull(Phone.message());

        Phone.key(Phone.RIGHT_SOFT);
        assertEquals("back on the main menu", 0, BabyDetectorCanvas.stageId);
    }

    @Test
    public void aboutShowsTheTitleAndTheVersion() throws Exception {
        Phone.startInEnglish();
        Phone.keys(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.waitForMessage("Baby Detector\nV.1.0.0\n\n" + BabyDetectorCanvas.langStrings[27]);
        Phone.key(Phone.RIGHT_SOFT);
        assertNull(Phone.message());
    }

    @Test
    public void exitAsksThenEndsTheGame() throws Exception {
        Phone.startInEnglish();
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForMessage("Exit the game?");
        Phone.key(Phone.RIGHT_SOFT);
        assertNull(Phone.message());
        assertTrue(BabyDetectorCanvas.running);
        assertEquals(0, BabyDetectorCanvas.stageId);

        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForMessage("Exit the game?");
        Mid.canvas.keyPressed(Phone.LEFT_SOFT);
        Phone.waitFor("the game to end", () -> Mid.instance == null);
        assertFalse(BabyDetectorCanvas.running);
    }

    @Test
    public void moreGamesHandsTheAddressToThePhone() throws Exception {
        Phone.startInEnglish("GMG-Mode: ON", "GMG-URL: http://localhost/games");
        assertEquals(15, BabyDetectorCanvas.currentItems[1]);
        Phone.keys(Phone.DOWN, Phone.FIRE);
        Phone.waitForMessage(BabyDetectorCanvas.langStrings[34]);
        Phone.key(Phone.RIGHT_SOFT);
        assertNull(Phone.message());
        assertNull(Phone.requestedUrl);

        Phone.keys(Phone.DOWN, Phone.FIRE);
        Phone.waitForMessage(BabyDetectorCanvas.langStrings[34]);
        Mid.canvas.keyPressed(Phone.LEFT_SOFT);
        Phone.waitFor("the game to end", () -> Mid.instance == null);
        assertEquals("http://localhost/games", Phone.requestedUrl);
    }
}
