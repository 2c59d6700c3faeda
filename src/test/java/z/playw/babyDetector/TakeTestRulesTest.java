/*
 * Checks the rules around the test one by one, each on a fresh phone: the details screen refuses a
 * missing name or an age outside 1 to 100, and empty questions are skipped in both directions. It
 * also checks that the history keeps thirty entries, that settings and records come back from the
 * ciphered record store, that a pause during the countdown or meter shows a message, and that a
 * grouped sprite draws past part 127. The helpers refused, typeAge and pauseAndResume hold the key
 * sequences that several tests repeat.
 */
package z.playw.babyDetector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import z.playw.j2me.graphics.Sprite;

/** The rules the test rests on: the player's details, the answers, the history and its record, the sprites. */
@RunWith(FreshPhone.class)
public class TakeTestRulesTest {

    /**
     * Must match the shown text exactly, since refused waits for this message.
     */
    private static final String NAME_AND_AGE = "Enter a name and an age from 1 to 100.";

    @After
    public void off() {
        Phone.stop();
    }

    /** Next on the player's details, expecting the message that asks again. */
    private static void refused() {
        // The first LEFT_SOFT presses Next and must bring up the message; the second dismisses it,
        // leaving no message and the details scene still in front.
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitForMessage(NAME_AND_AGE);
        Phone.key(Phone.LEFT_SOFT);
        assertNull(Phone.message());
        assertTrue(Phone.scene() instanceof NameEntryScene);
    }

    private static void typeAge(String age) {
        // Assumes the age field is already selected; FIRE opens it for typing.
        Phone.key(Phone.FIRE);
        Phone.answer(age);
    }

    @Test
    public void aNameAndAnAgeFromOneToHundredAreNeeded() throws Exception {
        Phone.startInEnglish();
        // DOWN moves to the age field with no name entered, so the first refusal comes from the
        // missing name.
        Phone.key(Phone.FIRE);
        Phone.key(Phone.DOWN);
        typeAge("25");
        refused();
        Phone.key(Phone.UP);
        Phone.key(Phone.FIRE);
        Phone.answer("Bo");
        Phone.key(Phone.DOWN);
        // An empty age and 0 both fall outside 1 to 100 and are refused, while 99 is inside and
        // reaches the intro.
        typeAge("");
        refused();
        typeAge("0");
        refused();
        typeAge("99");
        Phone.key(Phone.LEFT_SOFT);
        assertTrue(Phone.scene() instanceof IntroScene);
        Phone.key(Phone.RIGHT_SOFT);
        assertTrue("back to the details", Phone.scene() instanceof NameEntryScene);
    }

    @Test
    public void answersAreNeededAndEmptyCustomQuestionsAreSkipped() throws Exception {
        Phone.startInEnglish();
        // Indexes 0, 2 and 4 are empty, so only questions 1 and 3 are asked.
        BabyDetectorCanvas.questions = new String[] {"", "Q two", "", "Q four", ""};
        Phone.key(Phone.FIRE);
        Phone.enterPlayer("Cleo", "30");
        Phone.key(Phone.LEFT_SOFT);
        NameEntryScreen questions = (NameEntryScreen) Phone.scene();
        // The first question is empty, so the selection starts at index 1.
        assertEquals(1, questions.iSelected);
        // Next without an answer shows the message and leaves the selection at 1.
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitForMessage("Please answer the question.");
        Phone.key(Phone.LEFT_SOFT);
        assertEquals(1, questions.iSelected);

        Phone.key(Phone.FIRE);
        Phone.answer("yes");
        Phone.key(Phone.LEFT_SOFT);
        // From 1, Next skips the empty index 2 and lands on 3.
        assertEquals(3, questions.iSelected);
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals("back over the empty one", 1, questions.iSelected);
        Phone.key(Phone.RIGHT_SOFT);
        assertTrue("back from the first to the intro", Phone.scene() instanceof IntroScene);

        Phone.key(Phone.LEFT_SOFT);
        Phone.key(Phone.FIRE);
        Phone.answer("yes");
        Phone.key(Phone.LEFT_SOFT);
        Phone.key(Phone.FIRE);
        Phone.answer("four");
        Phone.key(Phone.LEFT_SOFT);
        assertTrue(Phone.scene() instanceof CountdownScreen);
        PlayerData player = (PlayerData) BabyDetectorCanvas.records.elementAt(0);
        // The empty questions keep their places, stored as empty labels and empty values.
        assertArrayEquals(new String[] {"", "Q two", "", "Q four", ""}, player.getLabels());
        assertArrayEquals(new String[] {"", "yes", "", "four", ""}, player.getValues());
    }

    @Test
    public void theHistoryKeepsTheThirtyNewest() throws Exception {
        Phone.startInEnglish();
        // Thirty old entries fill the history, old 0 at index 0. The new record goes in front and
        // pushes old 0 to old 29 to indexes 1 to 30. Trimming to thirty then drops old 29, which
        // leaves old 28 last.
        for (int i = 0; i < 30; i++) {
            BabyDetectorCanvas.records.addElement(new PlayerData("old " + i, 20, new String[0], new String[0]));
        }
        Phone.takeTestWithOneQuestion("Dan", "40");
        assertEquals(30, BabyDetectorCanvas.records.size());
        assertEquals("Dan", ((PlayerData) BabyDetectorCanvas.records.elementAt(0)).getName());
        assertEquals("old 28", ((PlayerData) BabyDetectorCanvas.records.elementAt(29)).getName());
    }

    @Test
    public void savedDataIsReadBackThroughTheCipher() throws Exception {
        Phone.start();
        Phone.stop();
        // The canvas is built directly, so saveData writes exactly the values set below.
        BabyDetectorCanvas canvas = new BabyDetectorCanvas();
        BabyDetectorCanvas.fatherName = "Zorro";
        BabyDetectorCanvas.forcedResult = 1;
        BabyDetectorCanvas.fatherPicture = 2;
        BabyDetectorCanvas.babyPicture = 0;
        BabyDetectorCanvas.questions = new String[] {"Q1", "", "Q3", "", ""};
        BabyDetectorCanvas.records.addElement(new PlayerData("Eve", 33, new String[] {"Q1", "", "Q3", "", ""}, new String[] {"a", "", "c", "", ""}));
        canvas.saveData();

        // Reads the first stored record raw. In ISO-8859-1 each byte becomes one char, so an
        // unciphered father's name would show up as plain text.
        RecordStore store = RecordStore.openRecordStore("sg_babyDetector", false);
        String stored = new String(store.enumerateRecords(null, null, false).nextRecord(), "ISO-8859-1");
        store.closeRecordStore();
        assertFalse("ciphered", stored.contains("Zorro"));

        // Every saved field and the list are reset, so the values asserted after the new canvas
        // can only have come from the store.
        BabyDetectorCanvas.fatherName = "";
        BabyDetectorCanvas.forcedResult = BabyDetectorCanvas.fatherPicture = BabyDetectorCanvas.babyPicture = -1;
        BabyDetectorCanvas.records = new Vector();
        new BabyDetectorCanvas();
        assertEquals("Zorro", BabyDetectorCanvas.fatherName);
        assertEquals(1, BabyDetectorCanvas.forcedResult);
        assertEquals(2, BabyDetectorCanvas.fatherPicture);
        assertEquals(0, BabyDetectorCanvas.babyPicture);
        assertArrayEquals(new String[] {"Q1", "", "Q3", "", ""}, BabyDetectorCanvas.questions);
        PlayerData player = (PlayerData) BabyDetectorCanvas.records.elementAt(0);
        assertEquals("Eve", player.getName());
        assertEquals(33, player.getAge());
        assertArrayEquals(new String[] {"a", "", "c", "", ""}, player.getValues());
    }

    @Test
    public void aPauseDuringTheCountdownOrTheMeterIsShown() throws Exception {
        Phone.startInEnglish();
        Phone.takeTestWithOneQuestion("Fay", "22");
        assertTrue(Phone.scene() instanceof CountdownScreen);
        pauseAndResume();

        Phone.key(Phone.FIRE);
        Phone.waitFor("the meter", () -> Phone.scene() instanceof MeterScreen);
        pauseAndResume();
        // Dismissing the pause message leaves the meter running rather than ending it.
        assertTrue("the meter starts again", Phone.scene() instanceof MeterScreen);
    }

    @Test
    public void aGroupedSpriteDrawsTheGroupsPastItsFirst127Parts() throws Exception {
        // Builds sprite data in memory with groups of 100, 100 and 1 parts, 201 in all. The third
        // group's single part therefore sits at index 200, past 127.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {0, 5, 0, 1, 10});
        out.writeChars("number.ajo");
        byte[] sizes = {100, 100, 1};
        out.writeByte(sizes.length);
        out.write(sizes);
        // One entry follows for each of the 201 parts counted by the sizes.
        for (int i = 0; i < 201; i++) {
            out.writeByte(0);
            out.writeShort(0);
        }
        // The size list is written a second time, followed by 201 more entries of two shorts each.
        out.writeByte(sizes.length);
        out.write(sizes);
        for (int i = 0; i < 201; i++) {
            out.writeShort(10);
            out.writeShort(i < 200 ? 0 : 2);
        }
        Sprite grouped = new Sprite(bytes.toByteArray(), 0, -1, true);
        Ink ink = new Ink();
        // Draws with 2 as the frame argument; ink counts the blocks drawn, and only the third
        // group's single part may appear.
        grouped.drawFrame(ink, 2, 0L, 64, 64, 0, true);
        assertEquals("the third group's one part", 1, ink.blocks);
    }

    /** The phone pauses the game and brings it back: the paused message shows until OK. */
    private static void pauseAndResume() {
        // Calls the MIDlet's pause and start directly, in the order the phone would.
        Mid.instance.pauseApp();
        Mid.instance.startApp();
        Phone.waitForMessage("Paused: press OK");
        Phone.key(Phone.LEFT_SOFT);
        assertNull(Phone.message());
    }
}
