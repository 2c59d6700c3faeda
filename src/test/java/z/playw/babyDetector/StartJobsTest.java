package z.playw.babyDetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The start of the game: the splash, the language list on the first start, the saved or detected language later. */
@RunWith(FreshPhone.class)
public class StartJobsTest {

    @After
    public void off() {
        Phone.stop();
    }

    @Test
    public void firstStartShowsTheSplashThenTheLanguageList() throws Exception {
        Phone.start();
        Phone.waitFor("the second logo", () -> Mid.canvas.playerSplashShown);
        assertEquals(0, BabyDetectorCanvas.screenState);
        Phone.waitFor("the language list", () -> BabyDetectorCanvas.screenState == 1);
        assertEquals(3, BabyDetectorCanvas.stageId);

        Phone.keys(Phone.DOWN, Phone.FIRE);
        assertEquals(0, BabyDetectorCanvas.stageId);
        assertEquals("Nouveau test", BabyDetectorCanvas.langStrings[BabyDetectorCanvas.currentItems[0]]);
        Mid.loadSettings();
        assertEquals("the saved language", 1, Mid.languageIndex);
    }

    @Test
    public void laterStartOpensInTheSavedLanguage() throws Exception {
        Phone.powerOn();
        Mid.languageIndex = 2;
        Mid.saveSettings();
        Phone.startToMenu();
        assertEquals(0, BabyDetectorCanvas.stageId);
        assertEquals("Neuer Test", BabyDetectorCanvas.langStrings[1]);
    }

    @Test
    public void anEmptyOperatorIdStartsWithTheLanguageListAndTheDataGoesOnceIntoTheServerAddress() throws Exception {
        Phone.startToMenu("zedid: ", "pg_server: localhost", "optextendeddata: x1");
        assertEquals(3, BabyDetectorCanvas.stageId);
        assertEquals("http://localhost/pg/dg?5&1000&&&&&2&x1", Mid.serverUrl);
    }

    @Test
    public void operatorIdPicksTheLanguageOfItsCountry() throws Exception {
        Phone.startToMenu("zedid: 0341234ABCD");
        assertEquals(0, BabyDetectorCanvas.stageId);
        assertEquals(4, Mid.languageIndex);
        assertTrue(BabyDetectorCanvas.langStrings[1].startsWith("Nuevo"));
    }
}
