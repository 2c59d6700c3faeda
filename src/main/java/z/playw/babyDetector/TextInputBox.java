package z.playw.babyDetector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import z.playw.j2me.graphics.BitmapFont;

/**
 * Textbox userd in game (menus)
 */
public final class TextInputBox {
    /**
     * Mode.
     */
    public int mode;
    /**
     * BabyDetector.
     */
    public BabyDetectorCanvas game;
    /**
     * Result of text box.
     */
    public int result = 0;
    /**
     * Layout type.
     */
    public int layoutType = 0;
    /**
     * Font object reference.
     */
    public BitmapFont font;
    /**
     * Option flags.
     */
    public int flags;
    /**
     * Text in the first text box.
     */
    public StringBuffer firstText;
    /**
     * Text in the second text box.
     */
    public StringBuffer secondText;
    /**
     * Scroll offset in pixels.
     */
    public int scrollOffset;
    /**
     * Whether the first box is being edited.
     */
    private boolean editingFirst = true;
    /**
     * Title wrapped into lines.
     */
    public short[][] lines;
    /**
     * Margin X.
     */
    public int marginX = 0;
    /**
     * margin Y.
     */
    public int marginY = 0;
    /**
     * Interior box width.
     */
    public int boxWidth = 0;
    /**
     * Interior box height.
     */
    public int boxHeight = 0;
    /**
     * Y of the top arrow.
     */
    public int listTop = 0;
    /**
     * Y of the bottom arrow.
     */
    public int listBottom = 0;
    /**
     * arrow space.
     */
    public int arrowSpan = 0;
    /**
     * arrow size.
     */
    public int arrowSize = 0;
    /**
     * Text position on the X axis.
     */
    public int textX = 0;
    /**
     * Position of the text in the Y axis.
     */
    public int listY = 0;
    /**
     * Interior box width.
     */
    public int innerWidth = 0;
    /**
     * Interior box height.
     */
    public int innerHeight = 0;
    /**
     * Input text in the y axis.
     */
    public int inputY = 0;
    /**
     * Title of textbox.
     */
    public char[] title = new char[0];
    /**
     * Hint text.
     */
    public char[] hint = new char[0];
    /**
     * 1 to up, 2 to down.
     */
    public int pendingScroll = -1;
    /**
     * Text can scroll?
     */
    public boolean scrollable = false;
    /**
     * Visible lines in textbox.
     */
    public int visibleLines = 0;
    /**
     * Running.
     */
    private boolean running;

    /*
     * Constructor
     */
    public TextInputBox(int type, int layout, char[] title, char[] title2,
            BitmapFont font1, BabyDetectorCanvas game1, int opts) {
        firstText = new StringBuffer();
        secondText = new StringBuffer();


        configure(type, layout, title, title2,
                new char[0], font1, game1, opts);
    }

    /**
     * 
     * @param type
     *            Mode.
     * @param layout
     *            Type of layout.
     * @param title
     *            Title text.
     * @param hint
     *            Hint text.
     * @param label
     *            Unused.
     * @param f
     *            Font reference.
     * @param gameT
     *            Game reference.
     * @param opt
     *            Options.
     */
    private void configure(int type, int layout, char[] title, char[] hint,
            char[] label, BitmapFont f, BabyDetectorCanvas gameT, int opt) {
        mode = type;
        layoutType = layout;
        this.title = title;
        this.hint = hint;
        flags = opt;
        font = f;
        game = gameT;

        scrollable = false;

        // configuración según tipo de layout
        switch (layoutType) 
        {
        case 0:
            marginX = 10;
            marginY = 0;
            break;
        case 1:
        case 2:
            marginX = 10;
            marginY = 15;
            break;
        }

        boxWidth = (128 - (marginX * 2));
        boxHeight = (128 - marginY - 13);

        listTop = marginY + 2;
        listBottom = marginY + boxHeight - 2;
        arrowSize = 5;
        arrowSpan = arrowSize * 2;

        textX = marginX + 2;
        listY = listTop + arrowSize + 2;
        innerWidth = boxWidth - 4;
        innerHeight = boxHeight - 4 - arrowSize * 2 - 4;

        lines = font.wrap(title, innerWidth);

        int textHeight = lines.length * (font.height + font.lineGap) - font.lineGap;

        pendingScroll = -1;

        // si las lineas no caben en el área, permitimos el scroll
        if (textHeight > innerHeight) {
            scrollable = true;
        }

        visibleLines = innerHeight / (font.height + font.lineGap);

        switch (layoutType) {
        case 2:
            listY += (innerHeight - textHeight - 16 - 8) >> 1;
        inputY = listY + textHeight + 8;
        break;
        }
    }

    /**
     * Pinta.
     * 
     * @param g
     *            Grafico a pintar.
     */
    public final void paint(Graphics g) {
        BabyDetectorCanvas.lastFrameTime = System.currentTimeMillis();
        final int margin = marginX + 2;
        final int listY = this.listY;
        final int innerHeight = this.innerHeight;
        final int innerWidth = this.innerWidth;
        final int scrollOffset = this.scrollOffset;
        final BitmapFont font = this.font;
        final int hh = font.height + font.lineGap;

        g.setClip(0, 0, 128,
                128);

        if (layoutType == 0) {
            g.setColor(0xFF000000);
            g.fillRect(0, 0, 128,
                    128);
            if (BabyDetectorCanvas.gameBackground != null) {
                g.drawImage(BabyDetectorCanvas.gameBackground, 0, 0, 0);
            }
        } else if (layoutType != 3) {
            BabyDetectorCanvas.paintTitle(g);
        } else {
            g.setColor(0x29798C);
            g
                    .fillRect(0, listY + innerHeight / 2 - 8,
                            128, 16);
        }


        font.setPalette(0);
        switch (mode) 
        {
            case 0:
            case 1:
            case 2:
            if (scrollable) 
            {
                g.setClip(0, listY, 128, innerHeight);
                font.drawLines(g, title, lines, margin,
                               listY - (scrollOffset % hh), innerWidth,
                               Graphics.HCENTER, scrollOffset / hh,
                               visibleLines + 1);
                g.setClip(0, 0, 128,
                        128);
            } else {
                font.drawParagraph(g, title, margin, listY, innerWidth,
                        innerHeight, Graphics.HCENTER | Graphics.VCENTER);
            }
            break;
            case 3:
            font.drawParagraph(g, title, margin, listY, innerWidth,
                    innerHeight, Graphics.HCENTER | Graphics.TOP);
            g.drawRect(4, inputY, 119, 15);
            BabyDetectorCanvas.keypad.text = firstText;
            font.drawParagraph(g, BabyDetectorCanvas.keypad.text.toString(), 4,
                    inputY, 120, 16, Graphics.HCENTER | Graphics.VCENTER);
            break;
            case 5:
            paintDualBoxes(g);
            break;
        }

        font.setPalette(1);

        if (scrollable) 
        {
            g.setColor(0xFFFFFF00);
            for (int i = 0; i < arrowSize; i++) 
            {
                int w = arrowSpan - (2 * i);
                int x = (128 - w) >> 1;

                if (scrollOffset > 0) 
                {
                    g.drawLine(x, listTop + arrowSize - i - 1, x + w - 1,
                            listTop + arrowSize - i - 1);
                }

                if (scrollOffset < (lines.length - visibleLines) * hh) 
                {
                    g.drawLine(x, listBottom - arrowSize + i, x + w - 1,
                            listBottom - arrowSize + i);
                }
            }
        }

        if (layoutType != 3) {
            BabyDetectorCanvas.paintOptions(g, flags);
        }        
    }

    /**
     * Paint dual boxes of text.
     */
    public final void paintDualBoxes(Graphics g) {
        int i = 0;
        final int margin = textX;

        // Pinta texto descriptivo
        font.drawParagraph(g, title, margin, listY - 21, innerWidth,
                innerHeight, Graphics.HCENTER | Graphics.TOP);

        // PRIMERO
        // Pinta caja
        g.drawRect(4, inputY - 21, 119, 15);

        // Pinta texto
        if (editingFirst) {
            BabyDetectorCanvas.keypad.text = firstText;
        }

        font.drawParagraph(g, firstText.toString(), 4, inputY - 21, 120, 16,
                Graphics.HCENTER | Graphics.VCENTER);
        if (!editingFirst) {
            BabyDetectorCanvas.paintDitherRect(g, 4, inputY - 21, 119, 15);
        }


        // SEGUNDO
        // Pinta texto descriptivo
        font.drawParagraph(g, hint, margin, listY + 21, innerWidth,
                innerHeight, Graphics.HCENTER | Graphics.TOP);

        // Pinta caja
        g.drawRect(4, inputY + 21, 119, 15);

        // Pinta texto
        if (!editingFirst) {
            BabyDetectorCanvas.keypad.text = secondText;
        }
        String masked = "";
        for (i = 0; i < secondText.length(); i++) {
            masked += "X";
        }
        font.drawParagraph(g, masked, 4, inputY + 21, 120, 16,
                Graphics.HCENTER | Graphics.VCENTER);
        if (editingFirst) {
            BabyDetectorCanvas.paintDitherRect(g, 4, inputY + 21, 119, 15);
        }
    }

    public final static int show(int type, int layout, char[] title,
            char[] label, BitmapFont font1, BabyDetectorCanvas game1, int opt) {

        game1.overlay = new TextInputBox(type, layout, title, label, font1,
                game1, opt);

        game1.overlay.runLoop();
        int result = game1.overlay.result;

        game1.overlay = null;
        System.gc();
        return result;
    }

    /**
     * Update text box.
     */
    private void update() {
        handleInput();

        if (scrollable) {
            if (pendingScroll == 1) {
                scrollUp();
            } else if (pendingScroll == 2) {
                scrollDown();
            }
        }

        switch (mode) {
        case 3:
        case 5:
            final int MIN_LENGTH;
            if (editingFirst)
                MIN_LENGTH = 2;
            else
                MIN_LENGTH = 4;

            if (BabyDetectorCanvas.keypad.text.length() == 0) 
            {
                // Sin texto
                flags = 4;
                return;
            } 
            else if (BabyDetectorCanvas.keypad.text.length() < MIN_LENGTH) 
            {
                // Sin el mínimo
                flags = 8;
                return;
            } 
            else if (BabyDetectorCanvas.keypad.text.length() >= MIN_LENGTH) 
            {
                // Todo bien
                flags = 9;
            }
            break;
        }
    }

    /**
     * Handle key input.
     */
    public final void handleInput() {
        if (BabyDetectorCanvas.keypad == null) { return; }

        while (BabyDetectorCanvas.keypad.hasEvent) {
            pendingScroll = -1;
            final char key = BabyDetectorCanvas.keypad.poll();

            switch (BabyDetectorCanvas.keypad.kind) { // evento de teclado
            case 0: {
                switch (key) { // tecla presionada
                case '\0':
                case '\u0002':
                case Canvas.KEY_NUM5:
                switch (mode) { // layout
                case 0:
                case 3:
                    if ((flags & 1) == 1) {
                        running = false;
                    }
                    break;
                case 1:
                    result = 1;
                    running = false;
                    break;
                case 5:
                    if ((flags & 1) == 1
                            && editingFirst) {
                        editingFirst = false;

                        BabyDetectorCanvas.keypad.text = new StringBuffer();

                    } else if ((flags & 1) == 1
                            && !editingFirst) {
                        running = false;
                    }
                    break;
                }
                break;
                case '\u0001':
                switch (mode) { // layout

                case 0:
                    if ((flags & 4) == 4) {
                        running = false;
                    }
                    break;
                case 1:
                    result = 2;
                    running = false;
                    break;
                case 3:
                    backspace(false);
                    break;
                case 5:
                    backspace(true);
                    break;
                }
                break;

                case '\u0005':
                case Canvas.KEY_NUM2:
                switch (mode) { // layout
                case 5:
                    if (!editingFirst) {
                        editingFirst = true;
                    }
                    break;
                default:
                    if (scrollable) {
                        pendingScroll = 1;
                        scrollUp();
                    }
                    break;
                }
                break;
                case '\u0006':
                case Canvas.KEY_NUM8:
                switch (mode) { // layout
                case 5:
                    if ((flags & 1) == 1
                            && editingFirst) {
                        editingFirst = false;
                        BabyDetectorCanvas.keypad.text = new StringBuffer();
                    }
                    break;
                default:
                    if (scrollable) {
                        pendingScroll = 2;
                        scrollDown();
                    }
                    break;
                }
                break;
                case '\t':
                switch (mode) { // layout
                case 3:
                    backspace(false);
                    break;
                case 5:
                    backspace(true);
                    break;
                }
                break;
                }
            }
                break;
            case 1:
                pendingScroll = -1;
                break;

            }
        }

        BabyDetectorCanvas.keypad.kind = -100;
    }

    /**
     * Implement the funct's backspace in text box.
     * @param twoPass Whether there are two boxes.
     */
    private void backspace(boolean twoPass) {
        if (BabyDetectorCanvas.keypad.text.length() > 0) {
            BabyDetectorCanvas.keypad.text
                    .deleteCharAt(BabyDetectorCanvas.keypad.text
                            .length() - 1);
        } else if (twoPass) {
            if (editingFirst) {
                running = false;
            } else {
                editingFirst = true;
            }
        } else {
            running = false;
        }
    }

    /**
     * Scrolls the text down.
     */
    public final void scrollDown() {
        scrollOffset += 2;
        if (scrollOffset >= (lines.length - visibleLines)
                * ((font.height + font.lineGap))) {
            scrollOffset = ((lines.length - visibleLines))
                    * ((font.height + font.lineGap));
        }
    }

    /**
     * Scrolls the text up.
     */
    public final void scrollUp() {
        scrollOffset -= 2;
        if (scrollOffset < 0) {
            scrollOffset = 0;
        }
    }

    /**
     * Run loop.
     */
    private void runLoop() {
        BabyDetectorCanvas.keypad.clear();
        BabyDetectorCanvas.frameStart = System.currentTimeMillis();
        BabyDetectorCanvas.accumulator = 0;
        running = true;
        while (running && BabyDetectorCanvas.running) {
            BabyDetectorCanvas.ticked = false;

            BabyDetectorCanvas.accumulator += game.elapsedTicks();

            while (BabyDetectorCanvas.accumulator > 81 && running) {
                BabyDetectorCanvas.ticked = true;
                update();

                BabyDetectorCanvas.accumulator -= 81;
            }

            if (BabyDetectorCanvas.ticked) { // Prevención de falsos ticks
                game.repaint();
                game.serviceRepaints();
            }

            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        BabyDetectorCanvas.keypad.clear();
    }
}
