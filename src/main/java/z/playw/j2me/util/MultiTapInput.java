package z.playw.j2me.util;

import javax.microedition.lcdui.Canvas;

import z.playw.babyDetector.BabyDetectorCanvas;
import z.playw.babyDetector.Mid;

/**
 * Multi-tap text input model for keypad key sequences.
 */
public final class MultiTapInput {
  /** Last key pressed in tap-cycle mode. */
  private int lastKey = -1;

  /** Enables queueing key press events. */
  public boolean pressEnabled = true;

  /** Enables queueing key release events. */
  public boolean releaseEnabled = true;

  /** True when the event ring buffer contains events. */
  public boolean hasEvent = false;

  /** Character buffer for tap-cycle input. */
  public StringBuffer text;

  /** Last returned character. */
  public char ch;

  /**
   * Last returned event kind.
   * 0 - Press     Нажата
   * 1 - Release   Освобождать
   */
  public byte kind;

  /** Read position in the event ring buffer. */
  private short readIndex;

  /** Write position in the event ring buffer. */
  private short writeIndex;

  /** Массив событий, содержит коды, 0 или 1. 0 нажимаем, 1 отпускаем */
  private byte[] kinds;

  /** Characters of the queued events. */
  private char[] chars;

  /** Character set assigned to each digit key. */
  private char[][] keyChars;

  /** Locks tap-cycle input to raw key forwarding. */
  private boolean locked = false;

  /** Maximum visible input length. */
  private int maxLength = 0;

  /** Current tap-cycle character index. */
  private int cycleIndex = 0;

  /** Time of the previous tap-cycle key press. */
  private long lastPressTime;

  /**
   * Creates a multi-tap input from a key mapping string.
   *
   * @param keys key mapping separated by '^'
   */
  public MultiTapInput(String keys) {
    this.setKeys(keys);
  }

  /**
   * Sets the characters assigned to keypad digits.
   *
   * @param keys key mapping separated by '^'
   */
  public final void setKeys(String keys) {
    // Ten character sets for digit keys 0–9. The * and # keys map to 10 and 11, which lie outside
    // this table, so cycleKey ignores them.
    char[][] table = new char[10][];

    // At least ten elements are read from the split result; a null element gives that key an empty
    // set.
    String[] keyStrings = BabyDetectorCanvas.split(keys, '^');
    for (int i = 0; i < table.length; i++) {
      String keyString;
      if ((keyString = keyStrings[i]) != null) {
        table[i] = new char[keyString.length()];
        for (int j = 0; j < keyString.length(); j++) {
          table[i][j] = keyString.charAt(j);
        }
      } else {
        table[i] = new char[0];
      }
    }

    // Re-initialising replaces the queue with 60 empty slots, so events queued before setKeys are
    // lost.
    this.init(table, 60);
    this.locked = false;
    this.cycleIndex = 0;
    // text is left null; it must be assigned before any key reaches cycleKey, which appends to it.
    this.text = null;
  }

  /** Discards all queued events. */
  public final synchronized void clear() {
    // Only the read position moves; the old slot contents stay but become unreachable.
    this.readIndex = this.writeIndex;
    this.hasEvent = false;
  }

  /**
   * Initializes key tables and event storage.
   *
   * @param keyChars characters for each keypad key
   * @param queueSize queue capacity
   */
  private void init(char[][] keyChars, int queueSize) {
    this.keyChars = keyChars;
    this.readIndex = this.writeIndex = 0;
    this.kinds = new byte[queueSize];
    this.chars = new char[queueSize];
    this.hasEvent = false;
  }

  /**
   * Returns the character from the next queued event.
   *
   * @return dequeued character or backspace marker when empty
   */
  public final synchronized char poll() {
    // With nothing queued '\b' is returned and kind and ch keep their previous values. press and
    // release never queue '\b' themselves.
    if (!this.hasEvent) {
        return '\b';
    }
    this.kind = this.kinds[this.readIndex];
    this.ch = this.chars[this.readIndex];
    this.advance();
    return this.ch;
  }

  /**
   * Records a key press.
   *
   * @param i pressed key code
   */
  public final synchronized void press(int i) {
    if (!this.pressEnabled) {
        return;
    }
    if (this.locked) {
      this.onKey((byte) 0, i);
    } else {
      int d;
      if ((d = this.keyToDigit(i)) != -1) {
          // Digit codes 0–9 give '0'–'9', 10 gives '*' and 11 gives '#'.
          this.push((byte) 0, "0123456789*#".charAt(d));
      } else {
        char ch;
        if ((ch = Mid.keyCodeToChar(i)) != '\b') {
          this.push((byte) 0, ch);
        }
      }
    }
  }

  /**
   * Records a key release.
   *
   * @param key released key code
   */
  public final synchronized void release(int key) {
    // No release events are queued while locked.
    if (!this.releaseEnabled | this.locked) {
        return;
    }
    int digit;
    if ((digit = this.keyToDigit(key)) != -1) {
      this.push((byte) 1, "0123456789*#".charAt(digit));
    } else {
      char c;
      if ((c = Mid.keyCodeToChar(key)) != '\b') {
          this.push((byte) 1, c);
      }
    }
  }

  /**
   * The kind argument is not used; non-digit keys are always queued as presses.
   */
  private synchronized void onKey(byte kind, int key) {
    int digit;
    if ((digit = this.keyToDigit(key)) != -1) {
        this.cycleKey(digit);
    } else {
      char c;
      if ((c = Mid.keyCodeToChar(key)) != '\b') {
          this.push((byte) 0, c);
      }
    }
  }

  private void cycleKey(int key) {
    long currentTime = System.currentTimeMillis();
    if (key >= 0 && key < this.keyChars.length && this.keyChars[key].length > 0) {
      // The cycle restarts on a different key, after at least 1000 ms since the last press, or
      // when the key has only one character. Otherwise the last character is swapped for the next
      // one. Example: key 2 with "abc" tapped four times quickly gives a, b, c, then a again.
      if (key != this.lastKey || !(this.lastPressTime + 1000L > currentTime) || this.keyChars[key].length <= 1) {
        this.cycleIndex = 0;
        // At the length limit the final character is replaced instead of extending the text.
        if (this.text.length() >= this.maxLength) {
            this.text.deleteCharAt(this.maxLength - 1);
        }
      } else {
        // This relies on the previous character from this key still being the last one in text.
        this.backspace();
        this.cycleIndex = (this.cycleIndex + 1) % this.keyChars[key].length;
      }
      this.text
              .append(this.keyChars[key][this.cycleIndex]);
      // The time is refreshed on every accepted press, so each tap within a second of the one
      // before continues the cycle.
      this.lastPressTime = currentTime;
      this.lastKey = key;
    }
  }

  private int keyToDigit(int key) {
    switch (key) {
      case Canvas.KEY_NUM0:
        return 0;
      case Canvas.KEY_NUM1:
        return 1;
      case Canvas.KEY_NUM2:
        return 2;
      case Canvas.KEY_NUM3:
        return 3;
      case Canvas.KEY_NUM4:
        return 4;
      case Canvas.KEY_NUM5:
        return 5;
      case Canvas.KEY_NUM6:
        return 6;
      case Canvas.KEY_NUM7:
        return 7;
      case Canvas.KEY_NUM8:
        return 8;
      case Canvas.KEY_NUM9:
        return 9;
      case Canvas.KEY_STAR:
        return 10;
      case Canvas.KEY_POUND:
        return 11;
    }
    return -1;
  }

  /** Removes the last displayed character. */
  public final void backspace() {
    if (this.text.length() > 0) {
        this.text.deleteCharAt(this.text.length() - 1);
    }
  }

  /**
   * Queues an input event.
   *
   * @param kind event kind
   * @param chr character value
   */
  public final void push(byte kind, char chr) {
    this.kinds[this.writeIndex] = kind;
    this.chars[this.writeIndex] = chr;
    this.writeIndex++;
    // Wrapping to 0 at capacity makes kinds and chars a ring, read in the same order by advance.
    if (this.writeIndex == this.chars.length) {
        this.writeIndex = 0;
    }
    this.hasEvent = true;
  }

  private void advance() {
    this.readIndex++;
    if (this.readIndex == this.chars.length) {
        this.readIndex = 0;
    }
    // The queue counts as empty once the read position catches up with the write position.
    this.hasEvent = this.readIndex != this.writeIndex;
  }
}
