package z.playw.j2me.graphics;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Bitmap font rendering with scrolling, word wrap and alignment support.
 */
public final class BitmapFont {
  /** Glyph sprite backing the font. */
  Sprite drawer;

  /** Pixel height of each glyph. */
  public int height;

  /** Gap between lines. */
  public int lineGap;

  /** Horizontal spacing between glyphs when drawing. */
  public int spacing;

  /** Width of the space character. */
  public int spaceWidth;

  /** Индексы глифов в спрайте для каждого символа из массива chars (индексы совпадают). */
  private short[] glyphIndices;

  /** Массив символов, который поддерживает этот шрифт. Идентификаторы, совпадающие с индексами
  массива glyphIndices, содержат соответствующие идентификаторы шрифтов. */
  private char[] chars;

  /** Scrolling animation period in milliseconds. */
  int scrollPeriod = 8000;

  /** Scrolling animation margin in pixels. */
  int scrollMargin = 10;

  /**
   * Creates a font from raw serialized font data.
   *
   * @param data serialized font data
   * @param palette glyph palette
   */
  public BitmapFont(byte[] data, int palette) {
    // The sprite is built from the same bytes; load re-reads them separately for the character
    // table.
    this.drawer = new Sprite(data, palette, 0, true);
    load(data);
  }

  /** Читает таблицу символов из данных шрифта и сортирует её. */
  private void load(byte[] data) {
    try {
      ByteArrayInputStream bais = new ByteArrayInputStream(data);
      DataInputStream dis = new DataInputStream(bais);
      // The font header starts at byte offset 4, so the first four bytes are passed over.
      dis.skipBytes(4);
      readFont(dis);
      sortChars();
    }
    catch (Exception ex) {
      // Any exception is printed and swallowed, so the constructor still returns; fields read
      // before the failure keep their values.
      ex.printStackTrace();
    }
  }

  /** Читает шрифты из потока. */
  public final void readFont(DataInputStream dis)
          throws IOException {
    // Header layout: four signed bytes (values above 127 read as negative), a signed 16-bit entry
    // count, then that many 2-byte char and 2-byte glyph index pairs.
    this.height = dis.readByte();
    this.lineGap = dis.readByte();
    this.spacing = dis.readByte();
    this.spaceWidth = dis.readByte();
    int numChars = dis.readShort();

    chars = new char[numChars];
    glyphIndices = new short[numChars];

    for (int i = 0; i < numChars; i++) {
      // The two arrays are filled in step so that index i of chars always pairs with index i of
      // glyphIndices.
      this.chars[i] = dis.readChar();
      this.glyphIndices[i] = dis.readShort();
    }
  }

  /** Сортировка. */
  private void sortChars() {
    // findChar does a binary search, so the table must be sorted ascending before any lookup; this
    // runs once after reading.
    quickSort(0, chars.length - 1);
  }

  /**
   * Quicksort over the inclusive range [i, j], pivoting on the middle value. Every swap moves a
   * char and its glyph index together so the pairing survives sorting. The order among duplicate
   * chars is not kept.
   */
  private void quickSort(int i, int j) {
    int lower = i;
    int upper = j;
    char testVal = chars[(i + j) / 2];
    do {
      // The bound checks keep both scans inside [i, j] even when every value is on one side of the
      // pivot.
      while (chars[lower] < testVal && lower < j) {
        lower++;
      }
      while (testVal < chars[upper] && upper > i) {
        upper--;
      }
      if (lower <= upper) {
        char tempKey = chars[lower];
        short tempFontIndex = glyphIndices[lower];
        chars[lower] = chars[upper];
        glyphIndices[lower] = glyphIndices[upper];
        chars[upper] = tempKey;
        glyphIndices[upper] = tempFontIndex;
        lower++;
        upper--;
      }
    }
    while (lower <= upper);
    if (i < upper) quickSort(i, upper);
    if (j > lower) quickSort(lower, j);
  }

  /**
   * Selects the palette the glyphs are drawn in.
   *
   * @param n palette index
   */
  public final void setPalette(int n) {
      this.drawer.setPalette(n);
  }

  /**
   * Wraps and draws paragraph text.
   *
   * @param g target graphics
   * @param s paragraph text
   * @param x anchor x coordinate
   * @param y anchor y coordinate
   * @param width available width
   * @param height available height
   * @param anchor anchor flags
   * @return wrapped line table
   */
  public final short[][] drawParagraph(Graphics g, String s, int x, int y, int width, int height, int anchor) {
    return this.drawParagraph(g, s.toCharArray(), x, y, width, height, anchor);
  }

  /**
   * Wraps and draws paragraph text.
   *
   * @param g target graphics
   * @param s paragraph characters
   * @param x anchor x coordinate
   * @param y anchor y coordinate
   * @param width available width
   * @param height available height
   * @param anchor anchor flags
   * @return wrapped line table
   */
  public final short[][] drawParagraph(Graphics g, char[] s, int x, int y, int width, int height, int anchor) {
    short[][] lines = this.wrap(s, width);
    this.drawScrolling(g, s, x, y, width, height, anchor, lines);
    return lines;
  }

  /**
   * Draws a text string.
   *
   * @param g target graphics
   * @param s text string
   * @param x anchor x coordinate
   * @param y anchor y coordinate
   * @param n anchor flags
   * @return text pixel width
   */
  public final int drawText(Graphics g, String s, int x, int y, int n) {
      return this.drawText(g, s.toCharArray(), x, y, n);
  }

  /**
   * Draws a character array.
   *
   * @param g target graphics
   * @param s character array
   * @param x anchor x coordinate
   * @param y anchor y coordinate
   * @param n anchor flags
   * @return text pixel width
   */
  public final int drawText(Graphics g, char[] s, int x, int y, int n) {
    // Turns the anchor y into the glyph y that drawChar takes. TOP moves down one glyph height,
    // BOTTOM moves up by lineGap, VCENTER moves down half a height, and any other anchor leaves y
    // as given.
    if ((n & Graphics.TOP) != 0) {
        // Координата Y — верхняя сторона блока текста
        y += this.height;
    }
    else if ((n & Graphics.BOTTOM) != 0) {
        // Координата Y — нижняя сторона блока текста
        y -= this.lineGap;
    }
    else if ((n & Graphics.VCENTER) != 0) {
        // Координата Y — центр блока
        y += this.height / 2;
    }

    // Ширина строки
    int width = 0;
    // RIGHT and HCENTER need the width before drawing so x can be shifted; other anchors leave
    // width at 0 and it is summed while drawing instead.
    if ((n & Graphics.RIGHT) != 0) {
        // Координата X — это правая сторона блока текста
        width = this.measure(s);
        x -= width;
    }
    else if ((n & Graphics.HCENTER) != 0) {
        // Координата X — это центр блока текста
        width = this.measure(s);
        x -= width / 2;
    }

    // The summed width includes a spacing after the last glyph, unlike measure. For glyphs 4 and 5
    // wide with spacing 1, measure gives 10 and this loop gives 11. It also runs when measure
    // returned 0.
    if (width == 0) {
        for (int i = 0; i < s.length; i++) {
            width += this.drawChar(g, s[i], x + width, y) + this.spacing;
        }
    }
    else
        for (int i = 0; i < s.length; i++) {
          // In this branch the returned width is the one from measure, not what the loop advanced.
          x += this.drawChar(g, s[i], x, y) + this.spacing;
        }
    return width;
  }

  /**
   * Draws selected wrapped lines.
   *
   * @param g target graphics
   * @param s paragraph characters
   * @param lines wrapped line table
   * @param x anchor x coordinate
   * @param y anchor y coordinate
   * @param width available width
   * @param anchor anchor flags
   * @param fromLine first line index
   * @param lineCount number of lines to draw
   */
  public final void drawLines(Graphics g, char[] s, short[][] lines, int x, int y, int width, int anchor, int fromLine, int lineCount){
    // Only the end is clamped to lines.length; fromLine must already be a valid, non-negative
    // index.
    int _ub;
    if ((_ub = fromLine + lineCount) > lines.length) {
        _ub = lines.length;
    }

    // Сдвинемся вниз на высоту строки.
    y += this.height;

    // x is moved to the area's right edge or centre once; drawSegment then subtracts each line's
    // full or half width.
    if ((anchor & Graphics.RIGHT) != 0) {
        // показываем справа
        x += width;
    }
    else if ((anchor & Graphics.HCENTER) != 0) {
        // показываем посередине
        x += width / 2;
    }

    for (int i = fromLine; i < _ub; i++) {
      // Lines of width 0 draw nothing but still take up a row.
      if (lines[i][2] != 0) {
        this.drawSegment(g, s, x, y, anchor, lines[i]);
      }
      y += this.lineGap + this.height;
    }
  }

  /**
   * Draws wrapped lines with optional horizontal scrolling.
   *
   * @param g target graphics
   * @param s paragraph characters
   * @param x anchor x coordinate
   * @param y anchor y coordinate
   * @param width available width
   * @param height available height
   * @param anchor anchor flags
   * @param lines wrapped line table
   * @return wrapped line table
   */
  public final short[][] drawScrolling(Graphics g, char[] s, int x, int y, int width, int height, int anchor, short[][] lines) {
    // получить число строк, помещённых в данную область
    int numLines = height / this.height;
    // The left edge is kept before anchor shifting because scrolling lines are always placed from
    // the left.
    int s_x = x;

    // height / this.height ignores the gaps, so rows are dropped until rows plus inner gaps fit.
    // Example: area 50, glyph 10, gap 3: 5 rows need 62, 4 rows need 49, so 4 are drawn. At least
    // one row is kept once the count starts at 1 or more.
    while (numLines > 1 && numLines * (this.lineGap + this.height) - this.lineGap > height) {
        numLines--;
    }
    if (lines.length < numLines)
    {
        numLines = lines.length;
    }

    // получить общую высоту расположения текста на экране
    int totalHeight = numLines * (this.lineGap + this.height) - this.lineGap;

    // сдвиг Y в зависимости от выравнивания
    if ((anchor & Graphics.BOTTOM) != 0) {
        // отсчитаем от нижней границы и выше
        y -= totalHeight;
    }
    else if ((anchor & Graphics.VCENTER) != 0) {
        // отсчитаем от центра и выше
        y += this.height + (height - totalHeight >> 1);
    }
    else {
        // отсчитаем от верхней границы
        y += this.height;
    }

    // сдвиг по X в зависимости от выравнивания
    if ((anchor & Graphics.RIGHT) != 0) {
        x += width;
    }
    else if ((anchor & Graphics.HCENTER) != 0) {
        x += width / 2;
    }

    // рисуем строки
    for (int i = 0; i < numLines; i++) {
      if (lines[i][2] != 0) {
        if (lines[i][2] > width) {
          // строка шире области: прокручиваем её туда и обратно
          long t = System.currentTimeMillis() % scrollPeriod;
          if ((System.currentTimeMillis() % (2 * scrollPeriod)) > scrollPeriod) {
              t = scrollPeriod - t;
          }

          this.drawSegment(g, s, (int)(s_x + scrollMargin + (width - lines[i][2] - scrollMargin * 2) * t / scrollPeriod), y, Graphics.LEFT, lines[i]);
        } else {
          this.drawSegment(g, s, x, y, anchor, lines[i]);
        }
      }
      y += this.lineGap + this.height;
    }
    return lines;
  }

  /**
   * Draws a wrapped line segment.
   *
   * @param g target graphics
   * @param s paragraph characters
   * @param x line start x coordinate
   * @param y line baseline y coordinate
   * @param anchor anchor flags
   * @param line line descriptor
   */
  public final void drawSegment(Graphics g, char[] s, int x, int y, int anchor, short[] line) {
    // The caller has already moved x to the right edge or centre, so only the line's own width is
    // taken off here.
    if ((anchor & Graphics.RIGHT) != 0) {
        x -= line[2];
    }
    else if ((anchor & Graphics.HCENTER) != 0) {
        x -= line[2] / 2;
    }

    // line[1] is an inclusive end index.
    for (int i = line[0]; i < line[1] + 1; i++) {
        x += this.drawChar(g, s[i], x, y) + this.spacing;
    }
  }

  /**
   * Draws a single character and returns its advance width.
   *
   * @param g target graphics
   * @param c character to draw
   * @param x glyph x coordinate
   * @param y glyph baseline y coordinate
   * @return glyph width
   */
  public final int drawChar(Graphics g, char c, int x, int y) {
    // A space needs no glyph in the table; its width comes from the header.
    if (c == ' ') {
      return this.spaceWidth;
    }

    int i;
    // левые 0 и правые границы
    if ((i = findChar(c, 0, this.chars.length - 1)) == -1) {
      return 0;
    }

    // при помощи метода drawParts объекта Sprite происходит рисовка
    // текущего символа с текущими координатами
    this.drawer.drawParts(g, glyphIndices[i], x, y, 0);
    // метод getExtentWidth возвращает ширину, которую занимает текущий
    // символ, чтоб мы могли продолжить вывод текста
    return this.drawer.getExtentWidth(glyphIndices[i]);
  }

  /**
   * Wraps text into line segments.
   *
   * @param s text as a character array
   * @param width available line width
   * @return wrapped line table
   */
  public final short[][] wrap(char[] s, int width) {
    // vector holds array info
    Vector vector = new Vector();
    // A line is {first index, last index inclusive, pixel width}, stored as shorts, so indices and
    // widths above 32767 wrap around.
    short[] curLine = new short[]{0, 0, 0};

    // The outer i++ steps past the space or newline that ended the word just scanned.
    for (int i = 0; i < s.length; i++) {
      int lineWidth;
      // Each character adds its width plus spacing, so a word's width carries one trailing
      // spacing; 458 removes it once per line.
      for (lineWidth = 0; i < s.length && s[i] != '\n' && s[i] != ' '; i++) {
        lineWidth += this.charWidth(s[i]) + this.spacing;
      }

      // если вышеописанный цикл завершился, то на текущую строчку уже
      // можно добавить слово
      if (curLine[2] == 0){

        // добавляем слово в текущую строчку
        curLine[1] = (short)(i - 1);
        // An empty line takes the next word whatever its width, so a word wider than the area
        // still gets its own line.
        curLine[2] += lineWidth;
      } else if (!(curLine[2] + this.spaceWidth + this.spacing + lineWidth < width)) {
        // если слово не добавляется, добавим текущую строку в массив строк
        vector.addElement(curLine);
        // начать новую строку
        curLine = new short[]{0, 0, 0};
        // The new line starts two past the previous line's end, stepping over the one space
        // between them. For "ab cd" the first line ends at 1 and the next starts at 3.
        curLine[0] = (short)(((short[])vector.elementAt(vector.size() - 1))[1] + 2);
        curLine[1] = (short)(i - 1);
        curLine[2] = (short)lineWidth;
      } else {
        // добавим слово в текущую строку
        curLine[1] = (short)(i - 1);
        // Reached only when the joined width stays strictly below width, so a line that would
        // exactly fill the area wraps instead.
        curLine[2] += this.spaceWidth + this.spacing + lineWidth;
      }

      // если символ является признаком новой строки, тогда завершим строку
      if (i < s.length && s[i] == '\n') {
        // сохранить строку
        vector.addElement(curLine);
        // начать новую строку
        curLine = new short[3];
        // After a newline the next line starts past the '\n' with width 0, so its first word goes
        // through the empty-line branch.
        curLine[0] = (short)(i + 1);
        curLine[1] = (short)(i + 1);
        curLine[2] = 0;
      }
    }

    // A trailing newline leaves the last line starting at s.length; these clamps pull both indices
    // back inside the array.
    if (curLine[0] > s.length - 1) {
        curLine[0] = (short)(s.length - 1);
    }
    if (curLine[1] > s.length - 1) {
        curLine[1] = (short)(s.length - 1);
    }
    // For empty input s.length - 1 is -1, so both indices end at 0 and the single line is {0, 0,
    // 0}, which draw methods skip.
    if (curLine[0] < 0){
        curLine[0] = 0;
    }
    if (curLine[1] < 0){
        curLine[1] = 0;
    }
    
    // add final line
    vector.addElement(curLine);

    // The result always has at least one line, since the final line is added unconditionally.
    short[][] lines = new short[vector.size()][];
    for (int i = 0; i < vector.size(); i++) {
      short[] line = (short[])vector.elementAt(i);
      lines[i] = new short[3];
      lines[i][0] = line[0];
      lines[i][1] = line[1];
      // Removes the trailing spacing: "ab" with widths 4 and 5 and spacing 1 sums to 11 and is
      // stored as 10, matching measure.
      lines[i][2] = line[2] >= this.spacing ? (short)(line[2] - this.spacing) : 0;
    }
    
    return lines;
  }

  /**
   * Measures a character array width.
   *
   * @param s character array
   * @return total width
   */
  public final int measure(char[] s) {
    int i;
    if ((i = s.length) < 1) {
        return 0;
    }

    // n characters get n-1 spacings; widths 4 and 5 with spacing 1 measure 10.
    int n = this.charWidth(s[0]);
    for (int j = 1; j < i; j++) {
        n += this.charWidth(s[j]) + this.spacing;
    }
    return n;
  }

  /**
   * Measures a character width.
   *
   * @param chr character to measure
   * @return glyph advance width
   */
  private int charWidth(char chr) {
    if (chr == ' ') {
        return this.spaceWidth;
    }

    int chrIndex;
    if ((chrIndex = this.findChar(chr, 0, this.chars.length - 1)) < 0) {
        return 0;
    }

    return this.drawer.getExtentWidth(this.glyphIndices[chrIndex]);
  }

  /**
   * Binary-searches a character in the sorted font table.
   *
   * @param chr character to find
   * @param start inclusive start index
   * @param end inclusive end index
   * @return character index, or -1 when missing
   */
  private int findChar(char chr, int start, int end) {
    // Recursive binary search over the inclusive range [start, end]. It depends on chars being
    // sorted and returns whichever duplicate it hits first.
    if (end < start) {
        return -1;
    }

    int i;
    if (this.chars[i = (start + end) / 2] == chr) {
        return i;
    }

    if (chr < this.chars[i]) {
        return this.findChar(chr, start, i - 1);
    }

    return this.findChar(chr, i + 1, end);
  }
}
