package z.playw.j2me.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * A class to manage the resources of the game.
 * <p>
 * Resources are packed into files "/resource.N", N starting at 1.
 * <p>
 * Each file starts with a header of entries:
 * <p>
 * [name] - UTF
 * <p>
 * [offset] - 2 byte unsigned integer
 * <p>
 * [size] - 2 byte unsigned integer
 * <p>
 * header ends with
 * <p>
 * UTF string "*EOF*"
 */
public final class ResourceStore {
  /** Shared resource store singleton. */
  private static ResourceStore instance;

  /** Number of available resource files. */
  private int fileCount = 0;

  /** Number of indexed resource entries. */
  private int entryCount;

  /** Entry names as stored in resource headers. */
  public String[] names;

  /** File ids matching the offset and size table indices. */
  private short[] fileIds;

  /** Packed offsets for each resource entry. */
  private char[] offsets;

  /** Packed byte sizes for each resource entry. */
  private char[] sizes;

  /** Loaded resource data indexed like the resource entries. */
  private byte[][] cache;

  /** True after all resources have been loaded. */
  private boolean allLoaded = false;

  /**
   * Returns the resource store singleton and loads its index.
   *
   * @return resource store instance
   */
  public static final ResourceStore getInstance() {
    // The headers are parsed once, on first access.
    if (instance == null) {
      instance = new ResourceStore();
        instance.loadIndex();
    }

    return instance;
  }

  /** Parses all existing resource headers and prepares the byte cache. */
  private void loadIndex() {
      DataInputStream dis;
      InputStream is;
      entryCount = 0;
      // All files share room for 200 entries; names and cache keep this size even after the other
      // arrays are trimmed.
      names = new String[200];

      fileIds = new short[200];
      offsets = new char[200];
      sizes = new char[200];
      cache = new byte[200][];

      short numFile = 1;

      // Files are probed as /resource.1, /resource.2, … and scanning stops at the first one
      // missing, so the numbering must have no gaps.
      for (is = this.getClass().getResourceAsStream("/resource." + 1);
           is != null;
           is = this.getClass().getResourceAsStream("/resource." + numFile)) {
          fileCount = numFile;
          dis = new DataInputStream(is);
          // reads header entries until "*EOF*" or an error
          while (readRecord(numFile, dis)) {}
          close(dis);

          numFile++;
      }

    int maxEntries;
    // This counts the trailing "*EOF*" slot too, so the trimmed arrays hold entryCount + 1
    // elements. Example: files with 3 and 2 entries give entryCount 5 and length 6.
    for (maxEntries = 0; maxEntries < names.length && names[maxEntries] != null; maxEntries++) {}
    short[] newFileIds = new short[maxEntries];
    char[] newOffsets = new char[maxEntries];
    char[] newSizes = new char[maxEntries];

    for (int l = 0; l < newFileIds.length; l++) {
        newFileIds[l] = fileIds[l];
        newOffsets[l] = offsets[l];
        newSizes[l] = sizes[l];
    }

    this.fileIds = newFileIds;
    this.offsets = newOffsets;
    this.sizes = newSizes;
  }

  private boolean readRecord(short numFile, DataInputStream dis) {
    try {
        // The file id is written before the name is read, so the "*EOF*" slot gets one as well.
        fileIds[entryCount] = numFile;
        names[entryCount] = dis.readUTF();
        if (names[entryCount].equals("*EOF*")) {
            return false;
        }

        // Offsets and sizes are unsigned 16-bit values, so each is at most 65535 bytes.
        offsets[entryCount] = dis.readChar();
        sizes[entryCount] = dis.readChar();
        ++entryCount;
    } catch (IOException ex) {
        // On a read error this file's header stops here and the entry is not counted.
        ex.printStackTrace();
        return false;
    }
    return true;
  }

  /**
   * Returns a resource's byte data, from cache when present.
   *
   * @param name resource name
   * @return resource bytes, or null when missing
   */
  public final byte[] getBytes(String name) {
      int i = this.indexOf(name);
    if (i == -1) {
        return null;
    }

      return loadEntry(i);
  }

  /** Loads all resources referenced by the resource index. */
  public final void loadAll() {
      if (this.allLoaded) {
          return;
      }
      this.loadExcept(new String[0]);
  }

  /**
   * Loads only the named resources into cache.
   *
   * @param preload resource names to cache
   */
  public final void loadNamed(String[] preload) {
      int k = 0;
      for (int i = 1; i <= fileCount; i++) {
      DataInputStream dis;
          // Only the first entry's offset in each file is skipped to. After that, entries are read
          // back to back, so they must be stored in index order with no gaps between them.
          dis = new DataInputStream(this.getClass().getResourceAsStream("/resource." + i));
      try {
        dis.skipBytes(offsets[k]);
        for (int j = k; j < entryCount; j++) {
          if (names[j].equals("*EOF*")) {
              return;
          }
          // The first entry of a later file ends this file and becomes the start entry for the
          // next one.
          if (fileIds[j] > i) {
              k = j;
              break;
          }
          byte[] arr = new byte[sizes[j]];
            // read may return fewer bytes than asked, so reading repeats until the entry is full.
            int bytesRead = dis.read(arr);
            while (bytesRead < sizes[j]) {
                bytesRead += dis.read(arr, bytesRead, sizes[j] - bytesRead);
            }
            // Every entry is read to move the stream forward, but only named ones are cached.
            // Entries already cached are not cleared.
            if (contains(preload, names[j])) {
                cache[j] = arr;
            }
        }
      } catch (IOException ex) {
          ex.printStackTrace();
          return;
      } finally {
          close(dis);
      }
    }
  }

  /**
   * Loads all entries except names in the provided list.
   *
   * @param except resource names to skip
   */
  public final void loadExcept(String[] except) {
      // All cached data is dropped first, so excepted entries end up unloaded.
      for (int k = 0; k < entryCount && !names[k].equals("*EOF*"); k++) {
          cache[k] = null;
      }
      int k = 0;
      for (int i = 1; i <= fileCount; i++) {
      DataInputStream dis;
          dis = new DataInputStream(this.getClass().getResourceAsStream("/resource." + i));
      try {
        dis.skipBytes(offsets[k]);
        for (int j = k; j < entryCount; j++) {
          if (names[j].equals("*EOF*")) return;
          if (fileIds[j] > i) {
              k = j;
              break;
          }
          byte[] arr;
            int bytesRead = dis.read(arr = new byte[sizes[j]]);
            while (bytesRead < sizes[j]) {
                bytesRead += dis.read(arr, bytesRead, sizes[j] - bytesRead);
            }
            if (!contains(except, names[j])) {
                cache[j] = arr;
            }
        }
      } catch (IOException ex) {
          ex.printStackTrace();
          return;
      } finally {
          close(dis);
      }
    }
    // Only a full load with an empty except list sets the flag; a read error returns before this
    // point.
    if (except.length == 0) {
        this.allLoaded = true;
    }
  }

  /** Removes a cached resource entry. */
  public final void unload(String name) {
      // The flag is cleared even for an unknown name, so the next loadAll reloads everything.
      allLoaded = false;
      int index;
      if ((index = this.indexOf(name)) == -1) {
          return;
      }
      this.cache[index] = null;
  }

  private void close(DataInputStream dis) {
    try {
      dis.close();
    }
    catch (IOException e) {}
  }

  private boolean contains(String[] list, String name) {
    for (int i = 0; i < list.length; i++)
    {
        // List elements must be non-null.
        if (list[i].equals(name)) {
            return true;
        }
    }

    return false;
  }

  /**
   * Finds the index for a resource name.
   *
   * @param name resource name
   * @return entry index or -1
   */
  public final int indexOf(String name) {
    for (int entryIndex = 0; entryIndex < entryCount; entryIndex++) {
        // A null name marks the end of the filled entries.
        if (this.names[entryIndex] == null) {
            return -1;
        }
        if (name.equals(this.names[entryIndex])) {
            return entryIndex;
        }
    }
    return -1;
  }

  /**
   * Loads a cached entry by index.
   *
   * @param entry resource entry index
   * @return entry byte data, or null
   */
  public final byte[] loadEntry(int entry) {
                    // On a cache miss the bytes are read from the file on every call and are not
                    // stored in the cache.
                    if (this.cache[entry] != null) {
                        return this.cache[entry];
                    }

                    DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream("/resource." + this.fileIds[entry]));
                    byte[] data = new byte[this.sizes[entry]];
                    try {
                      // The offset counts from the start of the resource file.
                      dis.skipBytes(this.offsets[entry]);

                      int bytesRead = dis.read(data);

                      while (bytesRead < this.sizes[entry]) {
                          bytesRead += dis.read(data, bytesRead, this.sizes[entry] - bytesRead);
                      }
                      return data;
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } finally {
                        close(dis);
                    }
                    return null;
                }

  /**
   * Creates an image from bytes loaded by resource name.
   *
   * @param name resource name
   * @return created image
   */
  public final Image createImage(String name) {
     byte[] data = this.getBytes(name);
     // getBytes gives null for an unknown name, so the name must be present in the index.
     return Image.createImage(data, 0, data.length);
  }

  /**
   * Returns a resource byte array for external callers.
   *
   * @param name resource name
   * @return resource bytes, or null when missing
   */
  public final byte[] getResource(String name) {
      return this.getBytes(name);
  }
}
