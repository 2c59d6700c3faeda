/*
 * Plays one whole test through Phone key presses: start, name and age, five questions, countdown,
 * meter and result, then back to the main menu. It then checks the player's record twice, first in
 * the in-memory list and then after a new canvas has read it back from the record store. The
 * assertions read static fields on BabyDetectorCanvas and MeterScreen, and each test is stopped
 * afterwards by off.
 */
package z.playw.babyDetector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The game's main job: a player takes the test, from name and age to the result, and it is recorded. */
@RunWith(FreshPhone.class)
public class TakeTestJobTest {

    @After
    public void off() {
        // JUnit runs this even when an assertion fails, so the next test always begins with the
        // phone stopped.
        Phone.stop();
    }

    @Test
    public void aPlayerTakesTheTestAndItIsSaved() throws Exception {
        Phone.startInEnglish();
        Phone.key(Phone.FIRE);
        assertTrue(Phone.scene() instanceof NameEntryScene);
        Phone.enterPlayer("Anna", "25");
        assertTrue(Phone.scene() instanceof IntroScene);
        Phone.key(Phone.LEFT_SOFT);
        // Five rounds match the five answers checked below: the question scene shows, FIRE opens
        // the entry, the answer is typed and LEFT_SOFT moves on.
        for (int question = 0; question < 5; question++) {
            assertTrue(Phone.scene() instanceof NameEntryScreen);
            Phone.key(Phone.FIRE);
            Phone.answer("answer " + question);
            Phone.key(Phone.LEFT_SOFT);
        }
        assertTrue(Phone.scene() instanceof CountdownScreen);
        // The newest record sits at index 0, because the history puts new players first.
        PlayerData player = (PlayerData) BabyDetectorCanvas.records.elementAt(0);
        assertEquals("Anna", player.getName());
        assertEquals(25, player.getAge());
        assertEquals("How many children would you like?", player.getLabels()[0]);
        assertEquals("answer 4", player.getValues()[4]);

        Phone.key(Phone.FIRE);
        Phone.waitFor("the meter", () -> Phone.scene() instanceof MeterScreen);
        Phone.waitFor("the result", () -> Phone.scene() instanceof BabyPickScene);
        BabyPickScene result = (BabyPickScene) Phone.scene();
        // The meter's outcome is not fixed, so the test branches: with a baby the result starts in
        // state 0 and two LEFT_SOFT presses reach state 2; without one it is already in state 2.
        if (MeterScreen.babyDetected) {
            assertEquals("the baby first", 0, result.state);
            Phone.keys(Phone.LEFT_SOFT, Phone.LEFT_SOFT);
        }
        assertEquals("the father, or no baby", 2, result.state);
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals("back on the main menu", 1, BabyDetectorCanvas.screenState);

        // Stopping and then emptying the list before a new canvas is built means the one record
        // found afterwards can only have come from the record store.
        Phone.stop();
        BabyDetectorCanvas.records = new Vector();
        new BabyDetectorCanvas();
        assertEquals("the record read back from the record store", 1, BabyDetectorCanvas.records.size());
        player = (PlayerData) BabyDetectorCanvas.records.elementAt(0);
        assertEquals("Anna", player.getName());
        assertArrayEquals(new String[] {"answer 0", "answer 1", "answer 2", "answer 3", "answer 4"}, player.getValues());
    }
}
