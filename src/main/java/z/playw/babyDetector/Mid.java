package z.playw.babyDetector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import z.playw.j2me.util.PlayerPool;

public class Mid extends MIDlet implements Runnable, CommandListener {

     public static Mid instance;
     public static String version;
     public static Display display;
     public static Thread thread;
     public static BabyDetectorCanvas canvas;
     public static String userId = "";
     public static String userKey = "";
     public static String userToken = "";
     public static String sourceCountry = "";
     public static String sourceId = "";
     public static String rapsCode = "";
     public static String operation;
     public static String serviceId = "";
     public static String mgInfoUrl = "";
     public static String extendedData = "";
     public static boolean gmgMode = false;
     public static String gmgModeValue = "";
     public static String gmgUrl = "";
     public static long timestamp = 0L;
     public static String pwCu;
     public static String pgServer;
     public static String serverUrl;
     public static boolean showMoreGames = false;
     public static boolean hasServer = true;
     public static boolean cheatEnabled = false;
     public static short[] languageItems = {0, 1, 2, 3, 4};
     public static final String[] languageNames = {"ENGLISH", "FRANÇAIS", "DEUTSCH", "ITALIANO", "ESPAÑOL"};
     public static String[] languageCodes = {"en", "fr", "de", "it", "es"};
     public static int languageIndex = -1;

 
	static TextBox textBox;
     protected final void quit() {
            try {
                  destroyApp(true);
                  notifyDestroyed();
            } catch (MIDletStateChangeException ex) {
                  ex.printStackTrace();
            }
            instance = null;
      }
   public final void commandAction(Command command, Displayable displayable){
    if(command == okCommand)callback.setInput(textBox.getString());
    display.setCurrent(canvas);
    textBox = null;
    
}

   static Command okCommand;
static Command cancelCommand; 
static BaseScene callback;
   static final void showTextBox(String title, String text, BaseScene scene){
    textBox = new TextBox(title,"",40, javax.microedition.lcdui.TextField.ANY);

    textBox.setString(text);
    callback = scene;
    okCommand = new Command(BabyDetectorCanvas.langStrings[30], Command.OK, 1);
    cancelCommand = new Command(BabyDetectorCanvas.langStrings[31], Command.CANCEL, 1);
    textBox.addCommand(okCommand);
    textBox.addCommand(cancelCommand);
    textBox.setCommandListener(instance);
    display.setCurrent(textBox);
    
}


   static final void showLimitedTextBox(String title, String text, BaseScene scene, int maxSize, int constraints){
    showTextBox(title, text, scene);
    textBox.setMaxSize(maxSize);
    textBox.setConstraints(constraints);

}
             
public final void startApp() {
      if (instance == null) {
            instance = this;
            display = Display.getDisplay(this);
            thread = new Thread(this);
            thread.start();
      }
      if (canvas != null) {
            display.setCurrent(canvas);
      }
}

protected final void destroyApp(boolean flag)
    throws MIDletStateChangeException{
    PlayerPool.getInstance().stopAll();
	if(canvas != null){
        canvas.unloadFont();
        canvas.unloadGameBackground(true);
        canvas.unloadMainMenu(true);
        canvas = null;
    }
}

public final void pauseApp() {
      if (canvas != null) {
            canvas.hideNotify();
      }
}

public final void run() {
      loadProperties();
      compactMainMenu();
      if (canvas == null) {
            canvas = new BabyDetectorCanvas();
            display.setCurrent(canvas);
      }
            canvas.gameLoop();
      quit();
}

    public static final void compactMainMenu() {
        int i = BabyDetectorCanvas.stageItems[0].length;
        if (!showMoreGames) {
            i--;
        }
        short compacted[] = new short[i];
        i = 0;
        for (int j = 0; j < BabyDetectorCanvas.stageItems[0].length; j++) {
            if (showMoreGames || BabyDetectorCanvas.stageItems[0][j] != 15) {
                compacted[i] = BabyDetectorCanvas.stageItems[0][j];
                i++;
            }
        }

        BabyDetectorCanvas.stageItems[0] = compacted;
    }

    public static final void saveSettings() {
        try {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            dataoutputstream.write(toBytes(userId));
            dataoutputstream.write(toBytes(userKey));
            dataoutputstream.write(toBytes(userToken));
            dataoutputstream.writeLong(timestamp);
            dataoutputstream.writeInt(languageIndex);
            saveRecord("udBabyDetector", bytearrayoutputstream); //recordstore

            dataoutputstream.close();
            bytearrayoutputstream.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static final void loadSettings() {
        try {
            DataInputStream datainputstream = openRecord("udBabyDetector"); //recordstore
            userId = readString(datainputstream);
            userKey = readString(datainputstream);
            userToken = readString(datainputstream);
            timestamp = datainputstream.readLong();
            languageIndex = datainputstream.readInt();
        } catch (Exception exception) {
            userId = "";
            userKey = "";
            userToken = "";
            timestamp = System.currentTimeMillis();
            languageIndex = -1;
            saveSettings();
        }
    }



      public final void loadProperties() {
          
            
            loadSettings();
            version = getAppProperty("MIDlet-Version");
            pwCu = getAppProperty("pw_cu");
            if (pwCu == null) {
                  pwCu = "NONE";
            }
            gmgModeValue = getAppProperty("GMG-Mode");
            if (gmgModeValue == null) {
                  gmgModeValue = "";
            }
            gmgUrl = getAppProperty("GMG-URL");
            if (gmgUrl == null) {
                  gmgUrl = "";
            }
            if (gmgModeValue.toUpperCase().compareTo("ON") == 0 && !gmgUrl.equals("")) {
                  gmgMode = true;
            } else {
                  gmgMode = false;
            }
            userId = getAppProperty("zedid");
            if (userId == null) {
                  userId = "";
            }
            serviceId = getAppProperty("serviceid");
            if (serviceId == null) {
                  serviceId = "2";
            }
            pgServer = getAppProperty("pg_server");
            String pg2Server = getAppProperty("pg2_server");
            String pg2Port = getAppProperty("pg2_port");
            String flags = getAppProperty("sflags");
            sourceId = getAppProperty("sourceid");
            if (sourceId == null) {
                  sourceId = "";
            }
            sourceCountry = getAppProperty("sourcecountry");
            if (sourceCountry == null) {
                  sourceCountry = "";
            }
            rapsCode = getAppProperty("rapscode");
            if (rapsCode == null) {
                  rapsCode = "";
            }
            extendedData = getAppProperty("optextendeddata");
            if (extendedData == null) {
                  extendedData = "";
            }
            mgInfoUrl = getAppProperty("mginfourl");
            if (mgInfoUrl == null) {
                  mgInfoUrl = "WWW.INFO.EXAMPLE";
            }
            operation = getAppProperty("zggwoperation");
            if (operation == null) {
                  operation = "5";
            }

          
      
            if (flags != null && flags.length() >= 3) {
                  char c = flags.charAt(2);
                  cheatEnabled = (c == '1');
            }
            // se fijan las condiciones iniciales
            if (pgServer == null) {
                  hasServer = false;
            }
            if (gmgMode) {
                  hasServer = true;
                  showMoreGames = true;
            }
            // se indican los datos de URL
            String servicesUrl = serverUrlFor(0);
            if (gmgMode) {
                  serverUrl = gmgUrl;
                  mgInfoUrl = gmgUrl;
            } else {
                  serverUrl = buildUrl(serverUrlFor(1));
            }

            // se detecta el pais de partida
            if (languageIndex == -1) {
                  if (detectCountry() != -1) {
                        saveSettings();
                  }
            }
      }

      public final String buildUrl(String baseUrl) {
            StringBuffer url;
            (url = new StringBuffer()).append(operation);
            url.append('&').append(1000).append('&');
            if (userId != null && !userId.equals("")) {
                  url.append(userId.substring(0, 3));
                  url.append(toHex(encrypt(fromHex(userId.substring(3))), false));
            }
            url.append('&');
            if (rapsCode != null) {
                  url.append(rapsCode);
            }
            url.append('&');
            if (sourceId != null) {
                  url.append(sourceId);
            }
            url.append('&');
            if (sourceCountry != null) {
                  url.append(sourceCountry);
            }
            url.append('&').append(serviceId).append('&');
            if (extendedData != null) {
                  url.append(extendedData);
            }
            baseUrl = baseUrl + "?" + url.toString();
            System.out.println(baseUrl);
            return baseUrl;
      }

    public static final String serverUrlFor(int nType) {
        StringBuffer sbUrl = new StringBuffer();
        sbUrl.append("http://").append(pgServer);
        sbUrl.append("/pg/");
        switch (nType) {
            case 0: {
                sbUrl.append("miv3");
                break;
            }
            case 1: {
                sbUrl.append("dg");
                break;
            }
        }
        return sbUrl.toString();
    }

    public static final int detectCountry() {
        if (userId.equals("")) {
            return -1;
        }
        int code = Integer.parseInt(userId.substring(0, 3));
        switch (code) {
            case 49: {
                languageIndex = 2;
                break;
            }
            case 1:
            case 27:
            case 44:
            case 353: {
                languageIndex = 0;
                break;
            }
            case 39: {
                languageIndex = 3;
                break;
            }
            case 34: {
                languageIndex = 4;
                break;
            }
            case 33: {
                languageIndex = 1;
                break;
            }
        }
        return languageIndex;
    }

    public static final void saveRecord(String recordName, ByteArrayOutputStream stream) {
        writeRecord(recordName, stream.toByteArray());
        try {
            stream.close();
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
    }

    public static final void writeRecord(String recordName, byte data[]) {
        RecordStore recordstore = null;
        try {
            recordstore = RecordStore.openRecordStore(recordName, true);
            RecordEnumeration recordEnum = recordstore.enumerateRecords(null, null, false);
            while (recordEnum.hasNextElement()) {
                recordstore.deleteRecord(recordEnum.nextRecordId());
            }
            data = encrypt(data);
            recordstore.addRecord(data, 0, data.length);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            closeRecord(recordstore);
        }
    }

    public static final DataInputStream openRecord(String recordName) {
        RecordStore recordstore = null;
        try {
            recordstore = RecordStore.openRecordStore(recordName, false);
            RecordEnumeration recordEnum = recordstore.enumerateRecords(null, null, false);
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(decrypt(recordEnum.nextRecord()));
            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
            return datainputstream;
        } catch (Exception exception) {
        } finally {
            closeRecord(recordstore);
        }
        return null;
    }

    static final void closeRecord(RecordStore recordstore) {
        try {
            if (recordstore != null) {
                recordstore.closeRecordStore();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static final String readString(DataInputStream input) {
        try {
            int size = input.readByte();
            if (size <= 0) {
                return "";
            }
            byte data[] = new byte[size];
            for (int i = 0; i < size; i++) {
                data[i] = input.readByte();
            }

            return new String(data);
        } catch (Exception exception) {
        }
        return "";
    }
    
    public static final byte[] toBytes(String str) {
        if (str == null) {
            str = "";
        }
        byte src[] = null;
        try {
            src = str.getBytes("UTF-8");
        } catch (Exception e) {
            src = str.getBytes();
        }
        byte dst[] = new byte[src.length + 1];

        dst[0] = (byte) src.length;
        for (int i = 0; i < src.length; i++) {
            dst[i + 1] = src[i];
        }
        return dst;
    }

    static final byte[] encrypt(byte input[]) {
        int len = input.length / 8;
        int rem = input.length % 8;
        if (rem > 0) {
            len++;
        }
        byte fill[] = new byte[len * 8];
        byte output[] = new byte[fill.length];

        // fills the buffer
        System.arraycopy(input, 0, fill, 0, input.length);

        for (int block = 0; block < len; block++) {
            System.arraycopy(cipherBlock(fill, block * 8, false), 0, output, block * 8, 8);
        }
        return output;
    }

    static final byte[] cipherBlock(byte[] data, int offset, boolean decrypt) {
        int y = 0;
        int pos = offset;
        y |= (data[pos++] & 0x000000FF);
        y |= (data[pos++] & 0x000000FF) << 8;
        y |= (data[pos++] & 0x000000FF) << 16;
        y |= (data[pos++] & 0x000000FF) << 24;

        int z = 0;
        z |= (data[pos++] & 0x000000FF);
        z |= (data[pos++] & 0x000000FF) << 8;
        z |= (data[pos++] & 0x000000FF) << 16;
        z |= data[pos] << 24;

        int n = 32; // rounds 
        int sum;
        int delta;

        if (!decrypt) {
            // encrypt
            delta = 0x9E3779B9;
            sum = 0;
            while (n-- > 0) {
                y += (z << 4 ^ z >> 5) + z ^ sum + cipherKey[sum & 3];
                sum += delta;
                z += (y << 4 ^ y >> 5) + y ^ sum + cipherKey[sum >> 11 & 3];
            }
        } else {
            // decrypt
            delta = 0x9E3779B9;
            sum = delta << 5;
            while (n-- > 0) {
                z -= (y << 4 ^ y >> 5) + y ^ sum + cipherKey[sum >> 11 & 3];
                sum -= delta;
                y -= (z << 4 ^ z >> 5) + z ^ sum + cipherKey[sum & 3];
            }
        }
        byte dst[] = new byte[8];
        pos = sum = 0;
        dst[pos++] = (byte) (y);
        dst[pos++] = (byte) (y >>> 8);
        dst[pos++] = (byte) (y >>> 16);
        dst[pos++] = (byte) (y >>> 24);
        dst[pos++] = (byte) (z);
        dst[pos++] = (byte) (z >>> 8);
        dst[pos++] = (byte) (z >>> 16);
        dst[pos++] = (byte) (z >>> 24);
        return dst;
    }

    public static final byte[] decrypt(byte input[]) {
        byte output[] = new byte[input.length];

        int len = input.length / 8;
        for (int block = 0; block < len; block++) {
            System.arraycopy(cipherBlock(input, block * 8, true), 0, output, block * 8, 8);
        }
        return output;
    }

    /**
     * converts byte array to hex string representation
     * @return String representing hex of the data
     */
    static final String toHex(byte data[], boolean spaced) {
        StringBuffer sb = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            int x = data[i] & 0xFF;
            if (x < 0x10) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(x));
            if (spaced) {
                sb.append(' ');
            }
        }
        return sb.toString().toUpperCase();
    }

    /**
     * reads byte arrays in hexadecimal format
     */
    public static final byte[] fromHex(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }

    public static final char keyCodeToChar(int keyCode) {
        switch (keyCode) {
            case -8:
                return '\t';
            case -7:
                return '\u0001';
            case -6:
                return '\0';
            case -5:
                return '\u0002';
            case -4:
                return '\u0004';
            case -3:
                return '\u0003';
            case -2:
                return '\u0006';
            case -1:
                return '\u0005';

            default:
                return '\b';
        }
    }


    // placeholder key
    static int[] cipherKey = {0x11111111, 0x22222222, 0x33333333, 0x44444444};
}
