package z.playw.babyDetector;

import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import z.playw.j2me.graphics.BitmapFont;
import z.playw.j2me.util.MultiTapInput;
import z.playw.j2me.util.ResourceStore;

public final class BabyDetectorCanvas extends FullCanvas {
   public TextInputBox overlay = null;
   public static byte screenState = 0;
   public static byte stageId = 0;
   public static byte pendingState = 0;
   public static byte savedState;
   static Image zedImage;
   static Image playerImage;
   public static int zedImageHeight;
   public static long lastTick;
   public static int subState = 0;
   public static int frameLimit = 59;
   public static String[] langStrings;
   public static MultiTapInput keypad = new MultiTapInput("0^1^ABC2^DEF3^GHI4^JKL5^MNO\u00d16^PQRS7^TUV8^WXYZ9^*^#");
   public static BitmapFont font;
   public static Image backgroundImage;
   public static Image gameBackground;
   public static Image titleImage;
   public static Image barMainImage;
   public static Image barDownImage;
   public static Image barMainSImage;
   public static ScreenManager screens = null;
   public static String[] questions;
   public static String fatherName = "";
   public static int forcedResult = -1;
   public static int fatherPicture = -1;
   public static boolean visible = false;
   public static int babyPicture = -1;
   public static Vector records = new Vector();
   public static int repaintCount = 0;
   public static int loadingStep = 0;
   public static boolean loading = false;
   public static short[][] stageItems = new short[][]{{1, 15, 5, 16}, {19, 18}, {4, 3}, Mid.languageItems, {21, 22}, {23, 24}, {7, 8, 9}, new short[0], new short[0], new short[0], {28, 29}, {12, 13, 14}, new short[0], new short[0], new short[0]};
   public static byte flags = 0;
   public static short[] currentItems;
   // Stack of up to 10 saved stages, 10 bytes each: stage, flags, index, scroll position
   public byte[] saveBuffer = new byte[100];
   public int saveIndex = -1;
   public int[] bounds = new int[4];
   public int slot = -1;
   public int saveKey = -1;
   public boolean menuLoaded = false;
   private ScrollController list;
   public boolean gameLoaded = false;
   public int[] topScores;
   boolean paintReady = false;
   public static long tickCount = 0L;
   boolean playerSplashShown = false;
   public boolean retry = false;
   public int cheatIndex = 0;
   public boolean cheatUnlocked = false;
   public char[] cheatCode = new char[]{'9', '7', '1', '0', '3'};
   public static boolean running = false;
   public static boolean ticked = false;
   public static long totalElapsed = 0L;
   public static int accumulator;
   public static long lastFrameTime;
   public static long frameStart;

   public BabyDetectorCanvas() {
      subState = 0;
      pendingState = 0;
      screenState = 0;
      stageId = 0;
      this.slot = -1;
      this.saveKey = -1;
      questions = new String[5];

      for(int i = 0; i < questions.length; ++i) {
         questions[i] = "";
      }

      fatherName = "";
      this.loadSaveData();
   }

   public final void flushFrame() {
      if (loading) {
         this.repaint();
         this.serviceRepaints();
         ++repaintCount;
      }

   }

   public final void loadCommonAssets() {
      loading = true;
      loadingStep = 2;
      repaintCount = 0;
      this.flushFrame();
      zedImage = ResourceStore.getInstance().createImage("zed.png");
      playerImage = ResourceStore.getInstance().createImage("playerX.png");
      zedImageHeight = zedImage.getHeight();
      this.flushFrame();
      loading = false;
   }

   public final void unloadSplashImages() {
      zedImage = null;
      playerImage = null;
      System.gc();
   }

   public final void loadMenuAssets() {
      loading = true;
      loadingStep = 2;
      repaintCount = 0;
      this.flushFrame();
      String[] names = new String[]{"f1.zif"};
      ResourceStore.getInstance().loadNamed(names);
      this.flushFrame();
      font = new BitmapFont(ResourceStore.getInstance().getResource("f1.zif"), 1);
      ResourceStore.getInstance().unload("f1.zif");
      this.flushFrame();
      titleImage = ResourceStore.getInstance().createImage("title.png");
      barMainImage = ResourceStore.getInstance().createImage("bar_main.png");
      barDownImage = ResourceStore.getInstance().createImage("bar_down.png");
      barMainSImage = ResourceStore.getInstance().createImage("bar_main_s.png");
      repaintCount = loadingStep;
      this.flushFrame();
      loading = false;
   }

   public final void unloadFont() {
      font = null;
      System.gc();
   }

   public final void loadMainMenu() {
      if (!this.menuLoaded) {
         loading = true;
         loadingStep = 5;
         repaintCount = 0;
         this.flushFrame();
         String[] names = new String[]{"m_bg.png"};
         ResourceStore.getInstance().loadNamed(names);
         this.flushFrame();
         this.flushFrame();
         backgroundImage = ResourceStore.getInstance().createImage("m_bg.png");
         gameBackground = ResourceStore.getInstance().createImage("game_bg.png");
         this.list = new ScrollController();
         repaintCount = loadingStep;
         this.flushFrame();
         this.menuLoaded = true;
         loading = false;
      }
   }

   public final void unloadMainMenu(boolean unused) {
      gameBackground = null;
      System.gc();
      this.menuLoaded = false;
   }

   public final void loadGameBackground() {
      if (!this.gameLoaded) {
         loading = true;
         loadingStep = 2;
         repaintCount = 0;
         this.flushFrame();
         backgroundImage = ResourceStore.getInstance().createImage("game_bg.png");
         repaintCount = loadingStep;
         this.flushFrame();
         this.gameLoaded = true;
         loading = false;
      }
   }

   public final void unloadGameBackground(boolean unused) {
      System.gc();
      this.gameLoaded = false;
   }

   public final void setLanguage(int language) {
      Mid.languageIndex = language;
      Mid.saveSettings();
      langStrings = readLines("lang" + Mid.languageCodes[Mid.languageIndex] + ".dat");
   }

   public static final String[] readLines(String resourceName) {
      try {
         byte[] data = ResourceStore.getInstance().getResource(resourceName);
         Vector lines = new Vector();
         ByteArrayInputStream in = new ByteArrayInputStream(data);
         ByteArrayOutputStream line = new ByteArrayOutputStream();
         int value = in.read();

         while(value != -1) {
            line.write(value);
            if (value == 10) {
               lines.addElement(new String(line.toByteArray(), "UTF-8"));
               line.reset();
            }

            value = in.read();
         }

         if (line.size() > 0) {
            lines.addElement(new String(line.toByteArray(), "UTF-8"));
         }

         String[] result = new String[lines.size()];

         for(value = 0; value < lines.size(); ++value) {
            result[value] = (String)lines.elementAt(value);
            if (result[value].endsWith("\r\n")) {
               result[value] = result[value].substring(0, result[value].length() - 2);
            }

            result[value] = replace(result[value], "^", "\n");
         }

         return result;
      } catch (Exception e) {
         return null;
      }
   }

   private void loadSaveData() {
      DataInputStream in = Mid.openRecord("sg_babyDetector");

      try {
         this.slot = in.readByte();
         this.saveKey = in.readInt();
         byte[] nameBytes = new byte[in.readInt()];
         in.read(nameBytes);
         fatherName = new String(nameBytes);
         forcedResult = in.readInt();
         fatherPicture = in.readInt();
         babyPicture = in.readInt();
         int questionCount;
         questions = new String[questionCount = in.readInt()];

         for(int i = 0; i < questionCount; ++i) {
            byte[] bytes = new byte[in.readInt()];
            in.read(bytes);
            questions[i] = new String(bytes);
         }

         records = new Vector();
         int recordCount = in.readInt();

         PlayerData record;
         for(int i = 0; i < recordCount; ++i) {
            int age = in.readInt();
            byte[] recordNameBytes = new byte[in.readInt()];
            in.read(recordNameBytes);
            String recordName = new String(recordNameBytes);
            int entryCount;
            String[] labels = new String[entryCount = in.readInt()];
            String[] values = new String[entryCount];

            for(int entry = 0; entry < entryCount; ++entry) {
               byte[] labelBytes = new byte[in.readInt()];
               in.read(labelBytes);
               labels[entry] = new String(labelBytes);
               byte[] valueBytes = new byte[in.readInt()];
               in.read(valueBytes);
               values[entry] = new String(valueBytes);
            }

            record = new PlayerData(recordName, age, labels, values);
            records.addElement(record);
         }

      } catch (Exception e) {
         this.slot = -1;
         this.saveKey = 0;
         this.saveData();
      }
   }

   final void saveData() {
      try {
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream out;
         (out = new DataOutputStream(buffer)).writeByte(this.slot);
         out.writeInt(this.saveKey);
         byte[] nameBytes = fatherName.getBytes();
         out.writeInt(nameBytes.length);
         out.write(nameBytes);
         out.writeInt(forcedResult);
         out.writeInt(fatherPicture);
         out.writeInt(babyPicture);
         out.writeInt(questions.length);

         for(int i = 0; i < questions.length; ++i) {
            byte[] bytes = questions[i].getBytes();
            out.writeInt(bytes.length);
            out.write(bytes);
         }

         out.writeInt(records.size());

         for(int i = 0; i < records.size(); ++i) {
            PlayerData record = (PlayerData)records.elementAt(i);
            out.writeInt(record.getAge());
            byte[] bytes = record.getName().getBytes();
            out.writeInt(bytes.length);
            out.write(bytes);
            String[] labels = record.getLabels();
            String[] values = record.getValues();
            out.writeInt(labels.length);

            for(int entry = 0; entry < labels.length; ++entry) {
               bytes = labels[entry].getBytes();
               out.writeInt(bytes.length);
               out.write(bytes);
               byte[] valueBytes = values[entry].getBytes();
               out.writeInt(valueBytes.length);
               out.write(valueBytes);
            }
         }

         Mid.saveRecord("sg_babyDetector", buffer);
         out.close();
         buffer.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   final void resetSaveData() {
      fatherName = "";
      forcedResult = -1;
      fatherPicture = -1;
      babyPicture = -1;
      questions = new String[5];

      for(int i = 0; i < questions.length; ++i) {
         questions[i] = "";
      }

      records.removeAllElements();
      this.saveData();
   }

   private void updateScores(int score) {
      this.topScores = new int[5];

      try {
         DataInputStream in = Mid.openRecord("sr_babe");
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(buffer);
         if (in != null) {
            int previous;
            for(int i = 0; i < this.topScores.length; ++i) {
               this.topScores[i] = in.readInt();
               if (score > this.topScores[i]) {
                  previous = this.topScores[i];
                  this.topScores[i] = score;
                  score = previous;
               }

               out.writeInt(this.topScores[i]);
            }

            Mid.saveRecord("sr_babe", buffer);
         }

         out.close();
         buffer.close();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public final void showNotify() {
      visible = true;
      keypad.clear();
      if (this.overlay != null) {
         this.overlay.pendingScroll = -1;
      }

   }

   public final void hideNotify() {
      visible = true;
      keypad.clear();
      if (this.overlay != null) {
         this.overlay.pendingScroll = -1;
      }

   }

   public final void paint(Graphics g) {
      if (!running) {
         g.setColor(-16777216);
         g.fillRect(0, 0, 128, 128);
      } else if (!loading) {
         if (this.overlay != null) {
            this.overlay.paint(g);
         } else {
            switch(screenState) {
            case 0:
               this.paintLoading(g);
               break;
            case 1:
               this.paintMenu(g);
               break;
            case 2:
               this.paintGame(g);
            }

         }
      }
   }

   public final void paintLoading(Graphics g) {
      this.paintReady = false;
      g.setColor(0);
      g.fillRect(0, 0, 128, 128);
      if (this.playerSplashShown) {
         if (playerImage != null) {
            g.drawImage(playerImage, 64, 64, Graphics.HCENTER | Graphics.VCENTER);
         }
      } else if (zedImage != null) {
         g.drawImage(zedImage, 64, 64, Graphics.HCENTER | Graphics.VCENTER);
      }

      this.paintReady = true;
   }

   public final void paintMenu(Graphics g) {
      paintTitle(g);
      g.setClip(0, 0, 128, 128);
      this.paintList(g, this.list);
   }

   public static final void paintTitle(Graphics g) {
      g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      g.drawImage(titleImage, 0, 0, 0);
      if (stageId == 3) {
         paintButtons(g, langStrings[30], null);
      } else if (5 == stageId) {
         paintButtons(g, langStrings[30], langStrings[32]);
      } else {
         paintButtons(g, langStrings[56], langStrings[17]);
      }

   }

   public static final void paintButtons(Graphics g, String left, String right) {
      font.setPalette(1);
      g.drawImage(barDownImage, 0, 128, Graphics.BOTTOM | Graphics.LEFT);
      if (left != null) {
         font.drawText(g, left, 1, 127, Graphics.BOTTOM | Graphics.LEFT);
      }

      if (right != null) {
         font.drawText(g, right, 127, 127, Graphics.BOTTOM | Graphics.RIGHT);
      }

   }

   public static final void paintOptions(Graphics g, int mask) {
      font.setPalette(1);
      g.drawImage(barDownImage, 0, 128, Graphics.BOTTOM | Graphics.LEFT);
      if ((mask & 1) == 1) {
         font.drawText(g, langStrings[30], 1, 127, Graphics.BOTTOM | Graphics.LEFT);
      }

      if ((mask & 2) == 2) {
         font.drawText(g, langStrings[31], 127, 127, Graphics.BOTTOM | Graphics.RIGHT);
      } else if ((mask & 4) == 4) {
         font.drawText(g, langStrings[32], 127, 127, Graphics.BOTTOM | Graphics.RIGHT);
      } else if ((mask & 8) == 8) {
         font.drawText(g, langStrings[33], 127, 127, Graphics.BOTTOM | Graphics.RIGHT);
      }

   }

   private void paintList(Graphics g, ScrollController list) {
      int y = list.offsetOfFirst();

      for(int row = list.firstVisible; row <= list.lastVisible; ++row) {
         g.setClip(ScrollController.viewX, ScrollController.viewY + ScrollController.margin + 3, ScrollController.viewW, ScrollController.viewH - 13 - ScrollController.margin + 3);
         boolean selected = list.active && row == list.index;
         this.paintRow(g, row, y, selected);
         y += list.itemSpan(row);
      }

      list.paint(g);
   }

   public final void paintRow(Graphics g, int row, int y, boolean selected) {
      switch(list.listType) {
      case 0:
         this.paintItem(g, row, y, selected);
         break;
      case 3:
         this.paintScore(g, row, y);
      }

   }

   public final void paintItem(Graphics g, int row, int y, boolean selected) {
      font.setPalette(1);
      if (stageId != 3) {
         if (selected) {
            g.drawImage(barMainSImage, 64, y, Graphics.HCENTER | Graphics.VCENTER);
         } else {
            g.drawImage(barMainImage, 64, y, Graphics.HCENTER | Graphics.VCENTER);
         }

         font.drawText(g, langStrings[currentItems[row]], 64, y, Graphics.HCENTER | Graphics.VCENTER);
      } else {
         if (selected) {
            g.drawImage(barMainSImage, 64, y, Graphics.HCENTER | Graphics.VCENTER);
         } else {
            g.drawImage(barMainImage, 64, y, Graphics.HCENTER | Graphics.VCENTER);
         }

         font.drawText(g, Mid.languageNames[currentItems[row]], 64, y, Graphics.HCENTER | Graphics.VCENTER);
      }
   }

   public final void paintScore(Graphics g, int row, int y) {
      font.drawText(g, "" + (row + 1) + ".   " + this.topScores[row], 12, y, Graphics.TOP | Graphics.LEFT);
      g.setColor(286331153);
      g.drawLine(12, y + ScrollController.itemHeights[row] + 2, 116, y + ScrollController.itemHeights[row] + 2);
   }

   public final void paintGame(Graphics g) {
      screens.paint(g);
   }

   public static final void paintDitherRect(Graphics g, int x, int y, int width, int height) {
      g.setClip(x, y, width, height);
      g.setColor(-6579301);
      int py = y;

      for(int row = 0; row < height; ++row) {
         int px = x;

         for(int column = 0; column < width; ++column) {
            switch(row % 2) {
            case 0:
               if (column % 2 == 0) {
                  g.fillRect(px, py, 1, 1);
               }
               break;
            default:
               if (column % 2 == 1) {
                  g.fillRect(px, py, 1, 1);
               }
            }

            ++px;
         }

         ++py;
      }

      g.setColor(-16777216);
      g.setClip(0, 0, 128, 128);
   }

   public final void tick() {
      tickCount += 81L;

      this.processKeys();
      switch(screenState) {
      case 0:
         this.updateLoading();
         break;
      case 1:
         this.updateGame();
         break;
      case 2:
         if (screens != null) {
            screens.update(81L, 0);
         }
      }

   }

   public final void nextLoadingStep(int step) {
      lastTick = tickCount;
      subState += step;
   }

   public final void updateLoading() {
      switch(subState) {
      case 0:
         this.loadCommonAssets();
         this.nextLoadingStep(1);
         break;
      case 1:
         if (this.paintReady && tickCount - lastTick > 2500L) {
            this.playerSplashShown = true;
         }

         if (this.paintReady && tickCount - lastTick > 5000L) {
            ResourceStore.getInstance().loadAll();
            this.nextLoadingStep(1);
         }
         break;
      case 2:
         this.unloadSplashImages();
         this.loadMenuAssets();
         this.loadMainMenu();
         if (Mid.languageIndex != -1) {
            this.setLanguage(Mid.languageIndex);
            this.setStage((byte)0, (byte)1, 0);
         } else {
            Mid.languageIndex = 0;
            this.setLanguage(Mid.languageIndex);
            this.setStage((byte)3, (byte)1, 0);
         }

         screenState = 1;
      }

   }

   public final void updateGame() {
      this.list.onTick(tickCount);
   }

   public final void setScreen(byte state) {
      screenState = state;
   }

   public final void setPreviousState(byte state, long time) {
      pendingState = state;
   }

   public final void setStage(byte stage, byte stageFlags, int mode) {
      if (stage == 0) {
         this.saveIndex = -1;
      }

      if (stage != 12 && stage != 13 && stage != 14 && stage != stageId && (stageFlags & 4) == 4) {
         this.saveStage();
      }

      stageId = stage;
      flags = stageFlags;
      this.loadStageItems();
      int count = currentItems.length;
      int lineHeight = font.height;
      int[] heights = new int[count];

      for(int i = 0; i < count; ++i) {
         if (i == 5 && count == 7 && mode == 1) {
            heights[i] = lineHeight / 4;
         } else {
            heights[i] = lineHeight;
         }
      }

      this.list.setupDefault(mode, this.bounds, heights, 5, true, 0, null);
   }

   public final void loadSavedStage(int mode, boolean reset) {
      if (!reset) {
         int offset = this.saveIndex * 10;
         stageId = this.saveBuffer[offset];
         ++offset;
         flags = this.saveBuffer[offset];
         ++offset;
         this.list.index = this.readInt(this.saveBuffer, offset);
         this.list.scrollPos = this.readInt(this.saveBuffer, offset + 4);
         --this.saveIndex;
         this.loadStageItems();
         this.list.setupUniform(mode, this.bounds, currentItems.length, font.height, 5, true, 0, this.list.index, this.list.scrollPos);
      } else {
         this.setStage((byte)0, (byte)0, 0);
      }

   }

   public final void loadStageItems() {
      switch(stageId) {
      case 3:
         currentItems = Mid.languageItems;
         break;
      case 11:
         currentItems = stageItems[stageId];
         break;
      default:
         currentItems = stageItems[stageId];
      }

      switch(stageId) {
      case 0:
         this.bounds[0] = 0;
         this.bounds[1] = 48;
         this.bounds[2] = 128;
         this.bounds[3] = 96;
         break;
      case 3:
         this.bounds[0] = 0;
         this.bounds[1] = 15;
         this.bounds[2] = 128;
         this.bounds[3] = 113;
         break;
      default:
         this.bounds[0] = 0;
         this.bounds[1] = 48;
         this.bounds[2] = 128;
         this.bounds[3] = 96;
      }

   }

   public final void saveStage() {
      if (this.saveIndex < 9) {
         ++this.saveIndex;
         int offset = this.saveIndex * 10;
         this.saveBuffer[offset] = stageId;
         ++offset;
         this.saveBuffer[offset] = flags;
         ++offset;
         this.writeInt(this.saveBuffer, offset, this.list.index);
         this.writeInt(this.saveBuffer, offset + 4, this.list.scrollPos);
      }
   }

   public final void writeInt(byte[] buffer, int offset, int value) {
      buffer[offset] = (byte)((value & -16777216) >> 24);
      buffer[offset + 1] = (byte)((value & 16711680) >> 16);
      buffer[offset + 2] = (byte)((value & 0xff00) >> 8);
      buffer[offset + 3] = (byte)(value & 255);
   }

   public final int readInt(byte[] buffer, int offset) {
      int value = (buffer[offset] & 255) << 24;
      value |= (buffer[offset + 1] & 255) << 16;
      value |= (buffer[offset + 2] & 255) << 8;
      value |= buffer[offset + 3] & 255;
      return value;
   }

   public final void startTest() {
      this.unloadMainMenu(false);
      this.loadGameBackground();
      this.setScreen((byte)2);
      this.setPreviousState((byte)0, tickCount);
      screens = new ScreenManager(this);
      screens.showScreen(ScreenManager.SCREEN_NAME_ENTRY);
   }

   public final void openSetupMenu() {
      this.unloadMainMenu(false);
      this.loadGameBackground();
      this.setScreen((byte)2);
      this.setPreviousState((byte)0, tickCount);
      if (screens == null) {
         screens = new ScreenManager(this);
      }

      screens.showScreen(ScreenManager.SCREEN_MENU);
   }

   public final void keyPressed(int keyCode) {
      keypad.press(keyCode);
   }

   public final void keyReleased(int keyCode) {
      keypad.release(keyCode);
   }

   public final void pointerPressed(int x, int y) {
   }

   public final void pointerReleased(int x, int y) {
   }

   public final void pointerDragged(int x, int y) {
   }

   public final void processKeys() {
      if (keypad != null) {
         while(keypad.hasEvent) {
            char key = keypad.poll();
            switch(keypad.kind) {
            case 0:
               this.checkCheat(key);
               this.onKeyPressed(key);
               keypad.kind = -100;
               break;
            case 1:
               this.onFireKey(key);
               keypad.kind = -100;
            }
         }

      }
   }

   public final void onFireKey(char key) {
      switch(screenState) {
      case 1:
         this.list.stop();
      }

   }

   public final void onKeyPressed(char key) {
      switch(screenState) {
      case 0:
         this.onKeyStart(key);
         break;
      case 1:
         this.handleKey(key);
         break;
      case 2:
         if (pendingState != 1) {
            this.onScreenKey(key);
         } else {
            this.handleKey(key);
         }
      }

   }

   public final void onKeyStart(char key) {
      subState = 2;
   }

   public final void handleKey(char key) {
      this.list.onKey(key, tickCount);
      switch(key) {
      case '\u0000':
         switch(stageId) {
         case 3:
         case 5:
            if (this.list.listType != 1 && this.list.listType != 3) {
               this.selectMenuItem(currentItems[this.list.index]);
            }
            break;
         default:
            this.openSetupMenu();
         }
         break;
      case '\u0001':
         switch(screenState) {
         case 1:
            if (stageId != 3) {
               if (stageId != 5) {
                  this.showQuitDialog();
               }

               if (this.saveIndex >= 0) {
                  this.loadSavedStage(0, this.retry);
                  this.retry = false;
               }
            }
         }
         break;
      case '\u0002':
      case '5':
         if (this.list.listType != 1 && this.list.listType != 3) {
            this.selectMenuItem(currentItems[this.list.index]);
         }
         break;
      case '\u0003':
      case '4':
      case '\u0005':
      case '2':
      default:
         break;
      case '\u0004':
      case '6':
      case '\u0006':
      case '8':
      }

   }

   public final void selectMenuItem(int item) {
      if (stageId == 3) {
         this.setLanguage(this.list.index);
         if (this.saveIndex < 0) {
            this.setStage((byte)0, (byte)0, 0);
         } else {
            this.loadSavedStage(0, false);
         }

      } else {
         switch(item) {
         case 1:
            this.startTest();
            break;
         case 2:
            this.setStage((byte)2, (byte)5, 0);
            break;
         case 3:
            this.setStage((byte)3, (byte)5, 0);
            break;
         case 5:
            this.setStage((byte)5, (byte)5, 0);
            break;
         case 6:
            this.setStage((byte)6, (byte)5, 0);
         case 7:
         case 8:
         case 10:
         case 11:
         case 12:
         case 13:
         case 14:
         case 20:
         case 21:
         case 22:
         case 25:
         case 26:
         case 27:
         default:
            return;
         case 9:
            this.showScores();
            break;
         case 15:
            this.showLinkDialog();
            break;
         case 16:
            this.showAbout();
            break;
         case 17:
            this.showQuitDialog();
            break;
         case 18:
            this.restartGame();
            break;
         case 19:
            return;
         case 23:
            this.showCredits();
            break;
         case 24:
            this.showHelpDialog();
            break;
         case 28:
            this.restorePrevious();
            break;
         case 29:
            this.backToMainMenu();
         }

      }
   }

   public final void showQuitDialog() {
      if (TextInputBox.show(1, 0, langStrings[36].toCharArray(), langStrings[17].toCharArray(), font, this, 3) == 1) {
         running = false;
      } else {
         this.setStage((byte)0, (byte)0, 0);
      }

   }

   public final void showLinkDialog() {
      if (Mid.hasServer) {
         try {
            if (TextInputBox.show(1, 0, langStrings[34].toCharArray(), langStrings[15].toCharArray(), font, this, 3) == 1) {
               this.openPlatformLink();
            } else {
               this.setStage((byte)0, (byte)0, 0);
            }
         } catch (Exception e) {
            this.setStage((byte)0, (byte)0, 0);
         }
      } else {
         TextInputBox.show(0, 0, replace(langStrings[35], "$MGINFOURL", Mid.mgInfoUrl).toCharArray(), langStrings[16].toCharArray(), font, this, 4);
         this.setStage((byte)0, (byte)0, 0);
      }

   }

   public final void restartGame() {
      this.saveKey = -1;
      this.slot = -1;
      this.startTest();
   }

   public final void showScores() {
      this.updateScores(-1);
      this.setStage((byte)9, (byte)4, 3);
   }

   public final void showAbout() {
      TextInputBox.show(0, 0, new StringBuffer(String.valueOf(langStrings[92])).append("\nV.").append(Mid.version).append("\n\n").append(String.valueOf(langStrings[27])).toString().toCharArray(), langStrings[16].toCharArray(), font, this, 4);
   }

   public final void showHelpDialog() {
      TextInputBox.show(0, 0, langStrings[26].toCharArray(), langStrings[23].toCharArray(), font, this, 4);
   }

   public final void showCredits() {
      TextInputBox.show(0, 0, langStrings[25].toCharArray(), langStrings[23].toCharArray(), font, this, 4);
   }

   public final void restorePrevious() {
      pendingState = savedState;
   }

   public final void backToMainMenu() {
      this.unloadGameBackground(false);
      this.loadMainMenu();
      screenState = 1;
      this.retry = true;
      screens.screen.releaseImages();
      this.setStage((byte)0, (byte)0, 0);
   }

   public final void onScreenKey(char key) {
      if (screens != null) {
         screens.keyPressed(key);
      } else {
         switch(key) {
         case '\u0000':
         case '\u0002':
         case '5':
            System.out.println("DISPARO");
            break;
         case '\u0001':
            savedState = pendingState;
            pendingState = 1;
            this.setStage((byte)10, (byte)1, 0);
            break;
         case '\u0003':
         case '4':
            System.out.println("IZQUIERDA");
            break;
         case '\u0005':
         case '2':
            System.out.println("ARRIBA");
            break;
         case '\u0006':
         case '8':
            System.out.println("ABAJO");
            break;
         case '\u0004':
         case '6':
            System.out.println("DERECHA");
         }

      }
   }

   // Advances through cheatCode on matching keys; any other key restarts the sequence
   public final void checkCheat(char key) {
      if (!this.cheatUnlocked && Mid.cheatEnabled) {
         if (key == this.cheatCode[this.cheatIndex]) {
            ++this.cheatIndex;
            if (this.cheatIndex == this.cheatCode.length) {
               this.cheatUnlocked = true;
               this.cheatIndex = 0;
            }
         } else {
            this.cheatIndex = 0;
         }
      }

   }

   // Runs the logic in fixed 81 ms steps and repaints after any step was taken
   public final void gameLoop() {
      keypad.clear();
      frameStart = System.currentTimeMillis();
      accumulator = 0;
      running = true;

      while(running) {
         ticked = false;
         accumulator = (int)(accumulator + this.elapsedTicks());

         while(accumulator >= 81 && running) {
            ticked = true;
            this.tick();
            accumulator -= 81;
         }

         if (ticked && running) {
            long now = System.currentTimeMillis();
            long sinceLastFrame = now - lastFrameTime;
            lastFrameTime = now;
            if (sinceLastFrame > 2000L && !visible) {
               this.hideNotify();
               this.showNotify();
            }

            this.repaint();
            this.serviceRepaints();
         }

         try {
            Thread.sleep(5L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }

      keypad.clear();

      try {
         Mid.instance.destroyApp(true);
         Mid.instance.notifyDestroyed();
      } catch (Exception e) {
      }

   }

   final long elapsedTicks() {
      long now = System.currentTimeMillis();
      long elapsed = now - frameStart;
      frameStart = now;
      totalElapsed += elapsed;
      return elapsed < 162L ? elapsed : 162L;
   }

   public static final String replace(String text, String search, String replacement) {
      if (text.length() == 0) {
         return text;
      } else {
         int searchLength;
         if ((searchLength = search.length()) == 0) {
            return text;
         } else {
            StringBuffer result = new StringBuffer();

            for(int index = text.indexOf(search); index != -1; index = text.indexOf(search)) {
               if (index != 0) {
                  result.append(text.substring(0, index) + replacement);
               } else {
                  result.append(replacement);
               }

               text = text.substring(index + searchLength);
            }

            result.append(text);
            return result.toString();
         }
      }
   }

   public static final String[] split(String text, char separator) {
      Vector parts = new Vector();
      int start = 0;

      int next;
      String part;
      for(int index = text.indexOf(separator); index >= 0; index = next) {
         part = text.substring(start, index);
         if (part.equals("")) {
            part = null;
         }

         parts.addElement(part);
         start = index + 1;
         next = text.indexOf(separator, start);
      }

      part = text.substring(start, text.length());
      if (part.equals("")) {
         part = null;
      }

      parts.addElement(part);
      String[] result = new String[parts.size()];

      for(int i = 0; i < result.length; ++i) {
         result[i] = (String)parts.elementAt(i);
      }

      return result;
   }

   final void openPlatformLink() throws Exception {
      Mid.instance.platformRequest(Mid.serverUrl);
      running = false;
   }
}
