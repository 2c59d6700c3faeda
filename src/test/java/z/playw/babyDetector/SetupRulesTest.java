package z.playw.babyDetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.IntSupplier;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.junit.runner.RunWith;

import z.playw.j2me.graphics.BitmapFont;
import z.playw.j2me.util.ResourceStore;

/** The rules under the setup menu: its menus' wrap-around, the scrolling list and its arrows, the wrapping and height of a text. */
@RunWith(FreshPhone.class)
public class SetupRulesTest {

    @Test
    public void menuSelectionsWrapAround() throws Exception {
        Phone.startInEnglish();
        BabyDetectorCanvas.records.addElement(new PlayerData("J", 20, new String[0], new String[0]));
        BabyDetectorCanvas.records.addElement(new PlayerData("K", 21, new String[0], new String[0]));
        Phone.key(Phone.LEFT_SOFT);
        MenuScreen setup = (MenuScreen) Phone.scene();
        assertWraps(4, () -> setup.selected);

        Phone.key(Phone.FIRE);
        NameScreen questions = (NameScreen) Phone.scene();
        assertWraps(4, () -> questions.selected);
        Phone.keys(Phone.LEFT_SOFT, Phone.DOWN, Phone.FIRE);

        GenderScreen result = (GenderScreen) Phone.scene();
        assertWraps(1, () -> result.tab);
        Phone.key(Phone.LEFT_SOFT);
        BabySelectScreen pictures = (BabySelectScreen) Phone.scene();
        Phone.key(Phone.LEFT);
        assertEquals(2, pictures.fatherIndex);
        Phone.key(Phone.RIGHT);
        assertEquals(0, pictures.fatherIndex);
        Phone.keys(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT, Phone.DOWN, Phone.DOWN, Phone.FIRE);

        ListScreen history = (ListScreen) Phone.scene();
        assertWraps(1, () -> history.selected);
        Phone.stop();
    }

    /** Up from the first row chooses the last; down from there comes back to the first. */
    private static void assertWraps(int last, IntSupplier chosen) {
        Phone.key(Phone.UP);
        assertEquals(last, chosen.getAsInt());
        Phone.key(Phone.DOWN);
        assertEquals(0, chosen.getAsInt());
    }

    @Test
    public void theListScrollsToKeepTheChosenRowInView() {
        ScrollController list = new ScrollController();
        int[] heights = new int[8];
        for (int i = 0; i < heights.length; i++) {
            heights[i] = 12;
        }
        list.setupDefault(0, new int[] {0, 48, 128, 60}, heights, 5, true, 0, null);
        int top = list.scrollPos;
        assertTrue("longer than its view", list.lastVisible < 7);
        assertArrows(list, false, true);
        for (int step = 1; step <= 9; step++) {
            list.onKey('\u0006', step * 1000L);
            assertEquals(Math.min(step, 7), list.index);
            assertChosenRowInView(list);
        }
        assertEquals(7, list.lastVisible);
        assertArrows(list, true, false);
        for (int step = 1; step <= 9; step++) {
            list.onKey('\u0005', step * 1000L);
            assertEquals(Math.max(7 - step, 0), list.index);
            assertChosenRowInView(list);
        }
        assertEquals(0, list.firstVisible);
        assertEquals(top, list.scrollPos);
    }

    /** The arrow above the view points to rows hidden above, the one below it to rows hidden below. */
    private static void assertArrows(ScrollController list, boolean up, boolean down) {
        Ink ink = new Ink();
        list.paint(ink);
        int middle = ScrollController.viewY + ScrollController.viewH / 2;
        boolean above = false, below = false;
        for (int row : ink.lineRows) {
            above |= row < middle;
            below |= row > middle;
        }
        assertEquals("arrow up", up, above);
        assertEquals("arrow down", down, below);
    }

    private static void assertChosenRowInView(ScrollController list) {
        int rowTop = list.scrollPos + list.measureTo(list.index - 1, true);
        assertTrue("row " + list.index + " top", rowTop >= ScrollController.viewY);
        assertTrue("row " + list.index + " bottom", rowTop + 12 <= ScrollController.viewY + ScrollController.viewH);
        assertTrue(list.firstVisible <= list.index && list.index <= list.lastVisible);
    }

    @Test
    public void aLongDetailsTextWrapsWithinItsWidth() {
        BitmapFont font = new BitmapFont(ResourceStore.getInstance().getResource("f1.zif"), 1);
        String text = "Anna\n\n\n25\n\n\nHow many children would you like to have one day?\n\nTwo or three, maybe more\n\n\n";
        char[] chars = text.toCharArray();
        short[][] lines = font.wrap(chars, 104);
        StringBuffer words = new StringBuffer();
        int blank = 0;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i][2] == 0) {
                blank++;
                continue;
            }
            char[] line = new String(chars, lines[i][0], lines[i][1] - lines[i][0] + 1).toCharArray();
            assertTrue("line " + i + " fits", lines[i][2] <= 104 && font.measure(line) <= 104);
            words.append(new String(line).trim()).append(' ');
        }
        assertEquals("Anna 25 How many children would you like to have one day? Two or three, maybe more", words.toString().trim());
        assertTrue("both long lines were broken", lines.length - blank > 6);
        assertTrue("blank lines kept", blank >= 8);
    }

    @Test
    public void aParagraphDrawsTheLinesThatFitItsHeightCentred() {
        BitmapFont font = new BitmapFont(ResourceStore.getInstance().getResource("f1.zif"), 1);
        String text = "How many children would you like to have one day? Two or three, maybe more";
        assertTrue("more lines than fit", font.wrap(text.toCharArray(), 106).length > 3);
        Ink ink = new Ink();
        font.drawParagraph(ink, text, 10, 40, 106, 48, Graphics.HCENTER | Graphics.VCENTER);
        assertTrue("top " + ink.top, ink.top >= 40);
        assertEquals("space above and below", ink.top - 40, 40 + 48 - ink.bottom);
    }
}
