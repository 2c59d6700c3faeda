package z.playw.babyDetector;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;

/** Test helper: a screen that only notes where it is drawn on, the rows of its lines and the box of its pixel blocks. */
final class Ink extends Graphics {
    int top = Integer.MAX_VALUE;
    int bottom = Integer.MIN_VALUE;
    int blocks;
    final List<Integer> lineRows = new ArrayList<Integer>();

    public void setClip(int x, int y, int width, int height) {
    }

    public void setColor(int rgb) {
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        lineRows.add(y1);
    }

    public void drawRGB(int[] rgb, int offset, int scanLength, int x, int y, int width, int height, boolean alpha) {
        blocks++;
        top = Math.min(top, y);
        bottom = Math.max(bottom, y + height);
    }
}
