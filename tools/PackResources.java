/*
 * Builds a game's packed resource files from language texts, a font rendered from the JDK, blank
 * placeholder pictures and blank sprites. main collects every entry as a name and a byte array in
 * two parallel lists, keeping the same index, and pack splits them into numbered files. Each file
 * holds a header of name/offset/length records closed by "*EOF*", followed by the bodies. font and
 * blankSprite both write their cells through writeCells and their frames through writeFrames, so
 * they share one cell, palette and frame layout.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.imageio.ImageIO;

/**
 * Build tool: writes the game's packed resource files (resource.1, resource.2, ...) that
 * z.playw.j2me.util.ResourceStore reads. Language texts come from res/lang*.txt; the font is
 * rendered from a font of the JDK; pictures and sprites are blank placeholders.
 *
 * Usage: java tools/PackResources.java res target/classes
 */
public class PackResources {

    /** Placeholder pictures: name, width, height, RGB (one plain light colour each). */
    static final Object[][] PICTURES = {
        {"zed.png", 96, 48, 0xF2E6C8}, {"playerX.png", 96, 48, 0xD8ECF4},
        {"title.png", 128, 14, 0xB8D8E8}, {"bar_down.png", 128, 13, 0xB8D8E8},
        {"bar_main.png", 100, 14, 0xE4EEF2}, {"bar_main_s.png", 100, 14, 0xFFD9A0},
        {"bar_option.png", 100, 15, 0xFFD9A0}, {"bar_title.png", 100, 16, 0xC8E4D0},
        {"m_bg.png", 128, 128, 0xF4F0E4}, {"game_bg.png", 128, 128, 0xEEF4F8},
        {"backgroud2.png", 128, 114, 0xF8F0F4}, {"meter1.png", 128, 20, 0xE0F0E0},
        {"meter2.png", 128, 20, 0xF0E0E0},
        {"baby1.png", 56, 56, 0xFFE0E8}, {"baby2.png", 56, 56, 0xE0F0FF}, {"baby3.png", 56, 56, 0xFFF4C8},
        {"father1.png", 56, 56, 0xD8E8C8}, {"father2.png", 56, 56, 0xE8D8F0}, {"father3.png", 56, 56, 0xF0DCC8},
        {"arrow.png", 5, 7, 0xC0C8D0}, {"arrow_r.png", 5, 7, 0xC0C8D0}, {"arrow_w.png", 5, 7, 0xFF9040},
        {"small_button.png", 24, 14, 0xE4EEF2}, {"small_button_s.png", 24, 14, 0xFFD9A0},
    };

    /** Glyph box height, rows above the baseline, line gap, spacing, space width. */
    static final int HEIGHT = 12, ASCENT = 10, GAP = 1, SPACING = 0, SPACE = 3;

    public static void main(String[] args) throws IOException {
        File src = new File(args[0]);
        File out = new File(args[1]);
        out.mkdirs();
        List<String> names = new ArrayList<>();
        List<byte[]> data = new ArrayList<>();
        TreeSet<Character> chars = new TreeSet<>();
        // Printable ASCII and the Latin-1 letters always get glyphs. The TreeSet drops duplicates
        // and iterates in ascending order, so the font's character table comes out sorted.
        for (char c = 33; c < 127; c++) chars.add(c);
        for (char c = 161; c <= 255; c++) chars.add(c);
        for (String code : new String[] {"en", "fr", "de", "it", "es"}) {
            String text = new String(Files.readAllBytes(new File(src, "lang" + code + ".txt").toPath()), StandardCharsets.UTF_8);
            // Spaces and control characters get no glyph; the font header carries a space width
            // instead.
            for (char c : text.toCharArray()) if (c > ' ' && c != '^') chars.add(c);
            names.add("lang" + code + ".dat");
            // CRLF is first turned into LF and then every LF into CRLF. This way LF, CRLF and
            // mixed files all end up CRLF without a doubled CR.
            data.add(text.replace("\r\n", "\n").replace("\n", "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // The font must come after the loop, because the texts add to the character set it
        // renders.
        names.add("f1.zif");
        data.add(font(chars));
        for (Object[] p : PICTURES) {
            names.add((String) p[0]);
            data.add(png((Integer) p[1], (Integer) p[2], (Integer) p[3]));
        }
        // sprites: cell width, height, ARGB4444 colour, the cell's place against the sprite's anchor, animation count
        names.add("number.ajo");
        data.add(blankSprite(16, 16, 0xFFCA, -8, -12, 3));
        names.add("meter.ajo");
        data.add(blankSprite(40, 60, 0xFCEF, 0, 0, 2));
        names.add("B-US.ajo");
        data.add(blankSprite(32, 32, 0xFFDE, 0, 0, 1));
        pack(names, data, out);
    }

    /** Writes the entries into resource files under 64 KB each. */
    static void pack(List<String> names, List<byte[]> data, File out) throws IOException {
        int file = 1;
        // Each pass writes one file. first jumps to last, and file is one past the last written
        // number once the loop ends.
        for (int first = 0; first < names.size(); file++) {
            // header starts at 7 because writeUTF("*EOF*") takes a 2-byte length plus 5 bytes.
            int last = first, header = 7, body = 0;
            while (last < names.size()) {
                // A record is a writeUTF name (2-byte length plus name bytes, which equals
                // length() for these ASCII names) plus two 2-byte chars. For example, "langen.dat"
                // takes 16 bytes.
                int entry = 2 + names.get(last).length() + 4;
                // The last > first test puts at least one entry in every file, so the loop
                // advances even when a single entry exceeds the limit.
                if (last > first && header + entry + body + data.get(last).length > 0xFFFF) break;
                header += entry;
                body += data.get(last).length;
                last++;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bytes);
            // Offsets count from the start of the file, since the full header size is known before
            // anything is written.
            int offset = header;
            for (int i = first; i < last; i++) {
                dos.writeUTF(names.get(i));
                dos.writeChar(offset);
                dos.writeChar(data.get(i).length);
                offset += data.get(i).length;
            }
            dos.writeUTF("*EOF*");
            for (int i = first; i < last; i++) dos.write(data.get(i));
            Files.write(new File(out, "resource." + file).toPath(), bytes.toByteArray());
            first = last;
        }
        // Deletes resource.N, N+1, ... from the next unused number and stops at the first file
        // that is missing. A run that produces fewer files than an earlier one therefore leaves no
        // leftovers.
        for (File stale = new File(out, "resource." + file); stale.delete(); stale = new File(out, "resource." + ++file)) { }
    }

    static byte[] png(int w, int h, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    /** The font: a plain-format sprite, one frame a glyph, with the character table in its skip block. */
    static byte[] font(TreeSet<Character> chars) throws IOException {
        Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 9);
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        // A 1×1 image serves only to obtain FontMetrics.
        FontMetrics metrics = probe.createGraphics().getFontMetrics(font);
        List<int[]> cells = new ArrayList<>();
        ByteArrayOutputStream table = new ByteArrayOutputStream();
        DataOutputStream tab = new DataOutputStream(table);
        int glyph = 0;
        for (char c : chars) {
            // Characters the font cannot draw get neither a glyph nor a table entry, so glyph
            // numbers stay dense.
            if (!font.canDisplay(c)) continue;
            // Width is at least 1, because a BufferedImage cannot have zero width.
            int w = Math.max(1, metrics.charWidth(c));
            BufferedImage image = new BufferedImage(w, HEIGHT, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, w, HEIGHT);
            g.setColor(Color.BLACK);
            g.setFont(font);
            // The baseline sits at row 10 of the 12-row box, leaving 2 rows for descenders.
            g.drawString(String.valueOf(c), 0, ASCENT);
            g.dispose();
            int[] cell = new int[2 + w * HEIGHT];
            cell[0] = w;
            cell[1] = HEIGHT;
            // A cell is [width, height, pixels row by row]. Pixel i sits at (i % w, i / w); with w
            // = 5, i = 7 is (2, 1). A blue channel below 128 means ink (palette index 1),
            // otherwise page (index 0).
            for (int i = 0; i < w * HEIGHT; i++) cell[2 + i] = (image.getRGB(i % w, i / w) & 0xFF) < 128 ? 1 : 0;
            cells.add(cell);
            // Each table entry is the character followed by its glyph number, 4 bytes in all.
            tab.writeChar(c);
            tab.writeShort(glyph++);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bytes);
        dos.write(new byte[] {0, 0, 0});
        // This flag is true for the font and false in blankSprite.
        dos.writeBoolean(true);
        dos.write(new byte[] {HEIGHT, GAP, SPACING, SPACE});
        dos.writeShort(glyph);
        dos.write(table.toByteArray());
        // palette 0 black text, palette 1 dark blue text; the page is white with alpha 0
        writeCells(dos, cells, new int[][] {{0x0FFF, 0xF000}, {0x0FFF, 0xF126}});
        // Each glyph frame places its cell at (0, -12), so the box lies above the anchor.
        writeFrames(dos, cells.size(), 0, -HEIGHT);
        // The font has no animations.
        dos.writeShort(0);
        return bytes.toByteArray();
    }

    /** A sprite of one blank cell, one frame and the given number of one-step animations. */
    static byte[] blankSprite(int w, int h, int argb4444, int x, int y, int animations) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bytes);
        dos.write(new byte[] {0, 0, 0});
        dos.writeBoolean(false);
        // All pixels stay 0, so every pixel takes the single palette colour.
        int[] cell = new int[2 + w * h];
        cell[0] = w;
        cell[1] = h;
        List<int[]> cells = new ArrayList<>();
        cells.add(cell);
        writeCells(dos, cells, new int[][] {{argb4444}});
        writeFrames(dos, 1, x, y);
        dos.writeShort(animations);
        // Writes the numbers 1..animations, then a two-byte record of 0 and 50 for each animation.
        for (int i = 1; i <= animations; i++) dos.writeShort(i);
        for (int i = 0; i < animations; i++) dos.write(new byte[] {0, 50});
        return bytes.toByteArray();
    }

    /** Cell sizes, palettes and run-length pixels: a byte holds (run - 1) in its high 4 bits and the colour in the low 4. */
    static void writeCells(DataOutputStream dos, List<int[]> cells, int[][] palettes) throws IOException {
        dos.writeShort(cells.size());
        for (int[] cell : cells) {
            // Bits 8–11 of the width go into the high nibble and bits 8–11 of the height into the
            // low nibble, and the low bytes follow. For example, width 300 gives nibble 1, then
            // the byte 44.
            dos.writeByte((cell[0] >> 8) << 4 | (cell[1] >> 8));
            dos.writeByte(cell[0]);
            dos.writeByte(cell[1]);
        }
        dos.writeByte(palettes.length);
        // The colours per palette are taken from the first palette, so every palette needs the
        // same length.
        dos.writeByte(palettes[0].length);
        dos.writeByte(4);
        for (int[] palette : palettes) for (int colour : palette) dos.writeShort(colour);
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        int[] offsets = new int[cells.size()];
        for (int n = 0; n < cells.size(); n++) {
            int[] cell = cells.get(n);
            // Offsets count from the start of the pixel block, not from the start of the stream.
            offsets[n] = pixels.size();
            for (int i = 2; i < cell.length; ) {
                int run = 1;
                while (run < 16 && i + run < cell.length && cell[i + run] == cell[i]) run++;
                pixels.write((run - 1) << 4 | cell[i]);
                i += run;
            }
        }
        // The block length and per-cell offsets precede the pixels, so a reader can find any cell
        // directly.
        dos.writeInt(pixels.size());
        for (int offset : offsets) dos.writeInt(offset);
        dos.write(pixels.toByteArray());
    }

    /** One frame a cell, each with one record: the cell at (x, y). */
    static void writeFrames(DataOutputStream dos, int count, int x, int y) throws IOException {
        dos.writeShort(count);
        // Frames are numbered 1..count, and frame i + 1 shows cell i.
        for (int i = 1; i <= count; i++) dos.writeShort(i);
        for (int i = 0; i < count; i++) {
            // Bit 8 of the cell index goes into bit 7, and bits 8–9 of x and y go into bits 5–6
            // and 3–4. writeByte keeps only low bytes, so y = -12 yields a flag byte of 0x18 and a
            // y byte of 0xF4.
            dos.writeByte((i >> 8) << 7 | ((x >> 8) & 3) << 5 | ((y >> 8) & 3) << 3);
            dos.writeByte(i);
            dos.writeByte(x);
            dos.writeByte(y);
        }
    }
}
