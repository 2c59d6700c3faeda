package z.playw.babyDetector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import z.playw.j2me.util.MultiTapInput;
import z.playw.j2me.util.PlayerPool;
import z.playw.j2me.util.ResourceStore;

/** The rules under the start and the main menu: country codes, menu items, texts, resources, keys, stopping the players. */
public class MainMenuRulesTest {

    @Test
    public void theOperatorIdsCountryCodePicksTheLanguage() {
        String[] codes = {"034", "049", "033", "039", "001", "027", "044", "353", "999"};
        int[] languages = {4, 2, 1, 3, 0, 0, 0, 0, -1};
        for (int i = 0; i < codes.length; i++) {
            Mid.userId = codes[i] + "1234ABCD";
            Mid.languageIndex = -1;
            assertEquals(codes[i], languages[i], Mid.detectCountry());
        }
        Mid.userId = "";
        assertEquals("no operator id", -1, Mid.detectCountry());
    }

    @Test
    public void moreGamesIsOnTheMainMenuOnlyInGmgMode() {
        Mid.showMoreGames = false;
        BabyDetectorCanvas.stageItems[0] = new short[] {1, 15, 5, 16};
        Mid.compactMainMenu();
        assertArrayEquals(new short[] {1, 5, 16}, BabyDetectorCanvas.stageItems[0]);
        Mid.showMoreGames = true;
        BabyDetectorCanvas.stageItems[0] = new short[] {1, 15, 5, 16};
        Mid.compactMainMenu();
        assertArrayEquals(new short[] {1, 15, 5, 16}, BabyDetectorCanvas.stageItems[0]);
        Mid.showMoreGames = false;
    }

    @Test(timeout = 10000)
    public void stoppingAPlayerSlotThatHoldsNoneReturns() {
        PlayerPool.getInstance().stopPlayer(0);
    }

    @Test
    public void theInfoAddressFillsItsPlaceholder() {
        assertEquals("More games at\nlocalhost/games", BabyDetectorCanvas.replace("More games at\n$MGINFOURL", "$MGINFOURL", "localhost/games"));
        assertEquals("localhost/games, again localhost/games",
                BabyDetectorCanvas.replace("$MGINFOURL, again $MGINFOURL", "$MGINFOURL", "localhost/games"));
        assertEquals("", BabyDetectorCanvas.replace("", "$MGINFOURL", "localhost/games"));
    }

    @Test
    public void theResourceStoreReadsAndCachesItsEntries() {
        ResourceStore store = ResourceStore.getInstance();
        assertNull(store.getResource("missing.png"));
        String english = new String(store.getResource("langen.dat"));
        assertTrue(english.startsWith("\r\nNew test\r\n"));
        store.unload("langen.dat");
        store.unload("title.png");
        assertNotSame("read anew each time", store.getResource("langen.dat"), store.getResource("langen.dat"));

        store.loadNamed(new String[] {"langen.dat"});
        assertSame(store.getResource("langen.dat"), store.getResource("langen.dat"));
        assertNotSame(store.getResource("title.png"), store.getResource("title.png"));
        store.loadAll();
        assertSame(store.getResource("title.png"), store.getResource("title.png"));
        store.unload("langen.dat");
        assertNotSame(store.getResource("langen.dat"), store.getResource("langen.dat"));
        assertEquals(english, new String(store.getResource("langen.dat")));
    }

    @Test
    public void theKeypadQueuesPressesAndReleases() {
        MultiTapInput keypad = new MultiTapInput("0^1^ABC2^DEF3^GHI4^JKL5^MNO6^PQRS7^TUV8^WXYZ9^*^#");
        assertEquals("empty", '\b', keypad.poll());
        keypad.press(-5);
        keypad.release(-5);
        keypad.press(53);
        keypad.press(35);
        keypad.press(-7);
        keypad.press(100);
        assertEquals('\u0002', keypad.poll());
        assertEquals(0, keypad.kind);
        assertEquals('\u0002', keypad.poll());
        assertEquals(1, keypad.kind);
        assertEquals('5', keypad.poll());
        assertEquals('#', keypad.poll());
        assertEquals('\u0001', keypad.poll());
        assertFalse("no event for an unknown key", keypad.hasEvent);

        keypad.pressEnabled = false;
        keypad.press(53);
        assertFalse(keypad.hasEvent);
        keypad.release(53);
        keypad.clear();
        assertFalse(keypad.hasEvent);
    }
}
