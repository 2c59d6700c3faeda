package z.playw.babyDetector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Scroll controller.
 */
public final class ScrollController {
    /**
     * Default value.
     */
    public static int margin = 3;
    /**
     * Inset.
     */
    public int inset = 2;
    /**
     * Inner margin.
     */
    public int innerMargin = (margin << 1)
            - inset;
    /**
     * What the list shows: 0 menu items, 3 scores; 1 and 3 take no selection.
     */
    public int listType;
    /**
     * View X.
     */
    public static int viewX;
    /**
     * View Y.
     */
    public static int viewY;
    /**
     * View width inners items.
     */
    public static int viewW;
    /**
     * View height.
     */
    public static int viewH;
    /**
     * Height of each item.
     */
    public static int[] itemHeights;
    /**
     * Total height of all items.
     */
    private static int totalHeight;
    /**
     * Item gap.
     */
    private static int itemGap;
    /**
     * Mode.
     */
    public int mode;
    /**
     * Direction for pending scroll.
     */
    public int pendingDir = -1;
    /**
     * For key events.
     */
    private long lastTouch;
    /**
     * Active mode.
     */
    public boolean active;
    /**
     * Current index.
     */
    public int index;
    /**
     * First visible item.
     */
    public int firstVisible;
    /**
     * last visible item.
     */
    public int lastVisible;
    /**
     * Scroll position.
     */
    public int scrollPos = -1;

    /*
     * Constructor
     */
    public ScrollController() {
    }

    /**
     * In uniform setup items have same height.
     * 
     * @param type
     *            List type.
     * @param view
     *            View position.
     * @param itemCount
     *            Number of items.
     * @param itemSize
     *            Height.
     * @param itemGaps
     *            Distance between each item.
     * @param canCenter
     *            Can center.
     * @param scrollMode
     *            Scroll mode.
     * @param defaultIndex
     *            Default index.
     * @param defaultPosition
     *            Default item position.
     */
    public final void setupUniform(int type, int[] view, int itemCount,
            int itemSize, int itemGaps, boolean canCenter, int scrollMode,
            int defaultIndex, int defaultPosition) {

        int[] itemHeightsArg = new int[itemCount];
        for (int idx = 0; idx < itemHeightsArg.length; idx++) {
            itemHeightsArg[idx] = itemSize;
        }
        setup(type, view, itemHeightsArg, itemGaps, canCenter, scrollMode,
                defaultIndex, defaultPosition);
    }

    /**
     * This method sets default values for idx and position.
     * 
     * @param type
     *            List type.
     * @param view
     *            X, Y, width and height.
     * @param itemHeightsArg
     *            Item heights.
     * @param itemGaps
     *            Item gaps.
     * @param canCenter
     *            Can center.
     * @param scrollMode
     *            Scroll mode.
     * @param labels
     *            Unused.
     */
    public final void setupDefault(int type, int[] view,
            int[] itemHeightsArg, int itemGaps, boolean canCenter,
            int scrollMode, short[] labels) {
        setup(type, view, itemHeightsArg, itemGaps, canCenter, scrollMode,
                0, -1);
    }

    /**
     * Setup.
     */
    public final void setup(int type, int[] view, int[] itemHeightsArg,
            int itemGaps, boolean canCenter, int scrollMode, int defaultIndex,
            int defaultPosition) {
        listType = type;
        viewX = view[0];
        viewY = view[1] + margin;
        viewW = view[2];
        viewH = view[3] - (margin << 1);
        itemHeights = itemHeightsArg;
        itemGap = itemGaps;
        active = true;
        mode = scrollMode;

        if (mode == 1) {
            active = true;
        }
        index = defaultIndex;
        firstVisible = 0;
        scrollPos = defaultPosition;

        // Calcular el largo total de los items
        totalHeight = measureTo(itemHeightsArg.length - 1, true);

        // Mirar si tenemos ítems homogéneos
        boolean uniform = true;
        int h = itemHeightsArg[0];
        for (int idx = 1; idx < itemHeightsArg.length && uniform; idx++) {
            if (h != itemHeightsArg[idx]) {
                uniform = false;
            }
        }

        // centrar o posicionar según tamaño y uniformidad
        if (totalHeight <= viewH) {
            scrollPos = viewY + ((viewH - totalHeight) >> 1);
        } else {
            if (canCenter && uniform) {
                int listItems = (viewH / (itemHeightsArg[0] + itemGaps));

                int visibleSize = listItems * (itemHeightsArg[0] + itemGaps);
                if (visibleSize + itemHeightsArg[0] <= viewH) {
                    visibleSize += itemHeightsArg[0];
                } else {
                    visibleSize -= itemGaps;
                }

                viewY += (viewH - (visibleSize)) >> 1;
                viewH = visibleSize;
            }

            if (scrollPos == -1) {
                scrollPos = viewY - measureTo(firstVisible - 1, true);
            }
        }

        computeVisible();
    }

    /**
     * Compute visible lines.
     */
    public final void computeVisible() {
        firstVisible = -1;
        lastVisible = itemHeights.length - 1;

        int position = scrollPos;

        for (int idx = 0; idx < itemHeights.length; idx++) {
            if (firstVisible == -1 && position + itemHeights[idx] > viewY) {
                firstVisible = idx;
            }

            if (position >= (viewY + viewH)) {
                lastVisible = idx - 1;
                return;
            }

            position += itemHeights[idx] + itemGap;
        }
    }

    /**
     * Measure screens.
     */
    public final int measureTo(int end, boolean includeGap) {
        int height = 0;
        for (int i = 0; i <= end && i < itemHeights.length; i++) {
            height += itemHeights[i];
            if (i < itemHeights.length - 1
                    && (i < end || includeGap)) {
                height += itemGap;
            }
        }

        return height;
    }

    /**
     * On tick scroll.
     * 
     * @param now
     *            Time.
     */
    public final void onTick(long now) {
        if (pendingDir == -1) {
            return;
        }

        if (mode == 0 && now - lastTouch > 400) {
            onScroll(now, pendingDir);
        } else if (mode == 1) {
            // continuo
            onScroll(now, pendingDir);
        }
    }

    /**
     * On scroll.
     * 
     * @param time
     *            Time.
     * @param direction
     *            Direection.
     */
    public final void onScroll(long time, int direction) {
        lastTouch = time;
        pendingDir = direction;

        if (mode == 0) { // modo de paso preciso (scroll task específico)
            if (pendingDir == 0) {
                // abajo
                if (index < itemHeights.length - 1) {
                    index++;
                }

                if (totalHeight > viewH && index >= lastVisible) {
                    lastVisible = index + 1;

                    if (lastVisible > itemHeights.length - 1) {
                        lastVisible = itemHeights.length - 1;
                    }

                } else if (index < lastVisible - 1
                        || (scrollPos + measureTo(lastVisible, false)) <= viewY
                                + viewH) {
                    return;
                }

                scrollPos = ((viewY + viewH) - measureTo(lastVisible, false));

                int indexTop = measureTo(index - 1, true);
                if (scrollPos + indexTop < viewY) {
                    scrollPos = viewY - indexTop;
                }

                if (scrollPos > viewY) {
                    scrollPos = viewY;
                }
            } else if (pendingDir == 1) {
                // arriba
                if (index > 0) {
                    index--;
                }

                if (totalHeight > viewH && index <= firstVisible) {
                    firstVisible = index - 1;
                    if (firstVisible < 0) {
                        firstVisible = 0;
                    }
                } else if (index != firstVisible + 1
                        || scrollPos + measureTo(firstVisible - 1, false) >= viewY) {
                    return;
                }

                scrollPos = viewY - measureTo(firstVisible - 1, true);
                int indexBottom = measureTo(index, false);
                if (scrollPos + indexBottom > viewY + viewH) {
                    scrollPos = viewY + viewH - indexBottom;
                }

                if (scrollPos + totalHeight < viewY + viewH) {
                    scrollPos = viewY;
                }
            }
        } else if (mode == 1) {
            // modo continuo
            if (totalHeight > viewH) {
                if (pendingDir == 0) {
                    // abajo
                    scrollPos -= 2;
                    if (scrollPos + totalHeight < viewY + viewH) {
                        scrollPos = viewY + viewH - totalHeight;
                    }
                } else if (pendingDir == 1) {
                    // arriba
                    scrollPos += 2;

                    if (scrollPos > viewY) {
                        scrollPos = viewY;
                    }
                }
            }
        }
        computeVisible();
    }

    /**
     * On key.
     * 
     * @param key
     *            Key.
     * @param time
     *            Time.
     */
    public final void onKey(char key, long time) {
        pendingDir = -1;

        switch (key) {
        case Canvas.KEY_NUM2:
        case '\u0005':
            onScroll(time, 1);
            break;
        case Canvas.KEY_NUM8:
        case '\u0006':
            onScroll(time, 0);
            break;
        }
    }

    /**
     * Stop scrolling.
     */
    public final void stop() {
        pendingDir = -1;
    }

    /**
     * Return offset of first visible item from current position.
     */
    public final int offsetOfFirst() {
        int position = scrollPos;

        for (int idx = 0; idx < firstVisible; idx++) {
            position += itemHeights[idx] + itemGap;
        }

        return position;
    }

    /**
     * Return height taken up by an item, including gap.
     */
    public final int itemSpan(int index) {
        return itemHeights[index] + itemGap;
    }

    /**
     * Paint menu.
     * 
     * @param g
     *            Graphic.
     */
    public final void paint(Graphics g) {
        g.setClip(0, 0, 128,
                128);

        if (firstVisible > 0) {
            drawArrow(g, viewX + (viewW >> 1), viewY - margin + inset,
                    innerMargin, true, 0xFF000000);
        }

        if (lastVisible < (itemHeights.length - 1)) {
            drawArrow(g, viewX + (viewW >> 1), viewY + viewH + inset,
                    innerMargin, false, 0xFF000000);
        }

        g.setColor(0xFF000000);
    }

    /**
     * Draw up/down arrow.
     * 
     * @param g
     *            Graphics.
     * @param x
     *            X-axis.
     * @param y
     *            Y-axis.
     * @param size
     *            Arrow size.
     * @param up
     *            Up or down.
     * @param color
     *            Arrow color.
     */
    public final void drawArrow(Graphics g, int x, int y, int size, boolean up,
            int color) {
        g.setColor(color);
        int xAdj = 0;
        if (!up) {
            xAdj = size - 1;
        }

        for (int i = 0; i < size; i++) {
            g.drawLine(x - (xAdj - i), y + i, x + (xAdj - i), y + i);
        }
    }
}
