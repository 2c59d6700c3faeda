/*
 * Loads a packed sprite resource and draws timed animation frames from it. A format byte chooses
 * among three layouts: format 5 builds each frame from frames of sub-sprites loaded by name
 * through ResourceStore; negative formats rebuild one PNG per image from a shared header, one
 * chosen palette and per-image data; any other format keeps run-length-coded palette indices that
 * are decoded into an ARGB int cache the first time each image is drawn. Drawing runs drawFrame,
 * then selectFrame (elapsed time to step), then drawParts (a frame's 4-byte part records), then
 * drawCell (the per-format image draw). selectFrame sets lastIndex and finished, which drawFrame
 * reads straight afterwards, and cache, cacheUsed and cacheOffsets are shared by every decode.
 */
package z.playw.j2me.graphics;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import z.playw.j2me.util.ResourceStore;

public final class Sprite
{

	/**
	 * Index of the active palette; negative formats use it once at load to pick which PNG palette
	 * to keep, while indexed images use it on every draw to choose colours and the cache slot.
	 */
	public byte palette;
	public int bitDepth;
	public int paletteSize;
	/**
	 * Each colour is stored this many times in a row in colors, so one arraycopy can write a whole
	 * pixel run.
	 */
	public int valuesPerEntry;
	public byte paletteCount;
	int[] colors;
	/**
	 * Each byte packs a colour index in its low bits and a run length minus one in its top
	 * bitDepth bits.
	 */
	byte[] pixelIndices;
	/**
	 * Start of each image's bytes in pixelIndices, plus the total length as a final entry, so
	 * image i spans offsets[i] to offsets[i + 1].
	 */
	int[] offsets;
	int indexMask;
	byte indexShift;
	private static int[] crcTable;
	public int bufferSize;
	int[] cache;
	int[] rowPixels;
	/**
	 * Width and height of image i at 2i and 2i + 1, read as unsigned.
	 */
	short[] sizes;
	public int spriteCount;
	public Image[] images;
	/**
	 * Start in cache of each decoded (palette, image) pair at spriteCount * palette + image, or -1
	 * when that pair is not decoded yet.
	 */
	int[] cacheOffsets;
	/**
	 * Byte offsets into frameData; frame i owns the 4-byte records from frameBounds[i] up to
	 * frameBounds[i + 1].
	 */
	public short[] frameBounds;
	/**
	 * Step reached by the last selectFrame: an absolute index into pairs for format 5, and a step
	 * within the sequence otherwise.
	 */
	public int lastIndex;
	public byte[] frameData;
	private Sprite[] subSprites;
	private String[] names;
	private byte nameCount;
	private byte[] entryCounts;
	/**
	 * Index into subSprites for each entry.
	 */
	private byte[] entryFrames;
	/**
	 * Frame number inside the chosen sub-sprite for each entry.
	 */
	private short[] entryValues;
	private byte entryGroupCount;
	private byte[] groupSizes;
	/**
	 * Two shorts per step: its duration in ticks, then the entry group it draws.
	 */
	private short[] pairs;
	/**
	 * Index of the first step in pairs for each sequence.
	 */
	private short[] groupOffsets;
	/**
	 * Index in entryFrames and entryValues of the first entry of each entry group.
	 */
	private short[] entryStarts;
	/**
	 * Two bytes per animation step: the frame number, then its duration in ticks.
	 */
	public byte[] sequenceData;
	/**
	 * Total ticks of each sequence, the sum of its step durations.
	 */
	public int[] frameTicks;
	public short groupCount;
	/**
	 * Byte offsets of each sequence in sequenceData, with its end as a last entry.
	 */
	public short[] frameOffsets;
	/**
	 * Set by selectFrame when a non-looping sequence has run past its end.
	 */
	boolean finished;
	private int format;
	/**
	 * Next free position in cache; decodes append from here.
	 */
	int cacheUsed;

	/**
	 * Reads a skipped byte, the format byte and another skipped byte, then hands the rest of the
	 * stream to one reader; any exception is printed and swallowed, leaving the sprite only partly
	 * filled.
	 */
	public Sprite(byte[] resource, int palette, int bufferSize, boolean isSubSprite)
	{
		this.cache = null;
		this.sizes = null;
		this.palette = (byte) 0;



		try
		{
			// Must be set before reading, since the negative-format reader picks its palette while
			// loading.
			this.palette = (byte) palette;

			ByteArrayInputStream bis = new ByteArrayInputStream(resource, 0, resource.length);

			DataInputStream dis = new DataInputStream(bis);

			dis.readByte();

			this.format = dis.readByte();

			dis.readByte();

			if (format == 5)
			{
				readGroupedFormat(dis);
			} else
			{
				readPlainFormat(bufferSize, dis);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads, in stream order, an optional skipped block, the image count, the image table, the
	 * frame records and the animation sequences.
	 */
	private void readPlainFormat(int bufferSize, DataInputStream dis) throws IOException
	{



		boolean hasSkip = dis.readBoolean();

		if (hasSkip)
		{
			skipEntries(dis);
		}



		this.spriteCount = dis.readShort();
		// readFrameTable may raise this to the largest image area for indexed images.
		this.bufferSize = bufferSize;

		readFrameTable(dis, spriteCount);



		int i;



		short frameNum = dis.readShort();
		// Stored values are end positions counted in 4-byte records; shorts 2 and 5 give
		// frameBounds {0, 8, 20}, so frame 0 has two records and frame 1 three.
		this.frameBounds = new short[frameNum + 1];

		this.frameBounds[0] = 0;
		for (i = 0; i < frameNum; i++)
		{
			this.frameBounds[i + 1] = (short) (dis.readShort() * 4);
		}


		// After the loop i equals frameNum, so this is the end of the last frame; with no frames
		// the array is empty.
		this.frameData = new byte[frameBounds[i]];
		dis.read(frameData);


		this.groupCount = dis.readShort();

		this.frameOffsets = new short[groupCount + 1];
		frameOffsets[0] = 0;
		for (i = 0; i < groupCount; i++)
		{
			// Each step takes two bytes, so the stored step counts are doubled into byte offsets.
			this.frameOffsets[i + 1] = (short) (dis.readShort() * 2);
		}


		this.sequenceData = new byte[frameOffsets[i]];
		dis.read(sequenceData);



		// compute the frame length info
		int j;
		int size;
		this.frameTicks = new int[frameOffsets.length - 1];

		for (i = 0; i < frameTicks.length; i++)
		{

			frameTicks[i] = 0;
			// For sequence bytes {4, 3, 7, 5} there are two steps, frame 4 for 3 ticks and frame 7
			// for 5 ticks, so frameTicks gets 8.
			size = (frameOffsets[i + 1] - frameOffsets[i]) / 2;
			for (j = 0; j < size; j++)
			{
				frameTicks[i] += 0xff & sequenceData[frameOffsets[i] + j * 2 + 1];
			}
		}


		System.gc();


    }

    /**
     * Method setPalette.
     * This method sets the current palette
     * @param paletteIndex - the numeric index of the palette to set, must be below the palette count.
     */
    public final void setPalette(int paletteIndex)
    {


        // Only the upper bound is checked; paletteCount is assigned only when reading indexed
        // images, so for PNG and grouped sprites it stays zero and every call returns here.
        if( paletteIndex >= paletteCount )
        {
            return; // palette passed in is out of range, so do nothing
        }
        
		this.palette = (byte) paletteIndex;
    }

    /**
     * Method getImageWidth.
     *
     * @param i
     *
     * @return int
     */
    public final int getImageWidth(int i)
    {
        // Masked to unsigned; readFrameSize stores sizes up to 12 bits.
        return readUnsignedShort(sizes, i << 1);
    }

    /**
     * Method getExtentWidth.
     *
     * @param i
     *
     * @return int
     */
    public final int getExtentWidth(int i)
    {

        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;

        // Spans from the leftmost part offset to the rightmost right edge; parts at x -5 width 10
        // and x 2 width 20 give min -5, max 22, result 27.
        for(int part = frameBounds[i]; part < frameBounds[i + 1]; part += 4)
        {
            byte[] record = readRecord(part);
            short offset = decodeOffsetX(record);
            int size = getImageWidth(decodeImageIndex(record));
            min = Math.min(min, offset);
            max = Math.max(max, offset + size);
        }

        return max - min;
    }

    /**
     * Method getExtentHeight.
     *
     * @param i
     *
     * @return int
     */
    public final int getExtentHeight(int i)
    {

        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;

        for(int part = frameBounds[i]; part < frameBounds[i + 1]; part += 4)
        {
            byte[] record = readRecord(part);
            short offset = decodeOffsetY(record);
            int size = getImageHeight(decodeImageIndex(record));
            min = Math.min(min, offset);
            max = Math.max(max, offset + size);
        }

        return max - min;
    }

    /**
     * Method skipEntries.
     *
     * @param datainputstream
     *
     * @throws IOException when an I/O error occurs trying to read the input
     */
    public final void skipEntries(DataInputStream datainputstream) throws IOException
    {

        datainputstream.skipBytes(4);
        // A count of pairs of shorts, four bytes per pair, follows the four skipped bytes.
        datainputstream.skipBytes(datainputstream.readShort() * 2 * 2);
    }

    /**
     * Method readBigEndianShort.
     *
     * @param ab
     * @param i
     *
     * @return short
     */
    static final short readBigEndianShort(byte[] ab, int i)
    {
        return (short) ((ab[i] & 255) << 8 | ab[i + 1] & 255);
    }

    /**
     * Method readPackedSigned.
     *
     * @param ab
     * @param i
     *
     * @return short
     */
    static final short readPackedSigned(byte[] ab, int i)
    {
        // Decodes a 10-bit two's-complement value: ab[i] is the low byte and bits 0–1 of ab[i + 1]
        // the high bits, with bit 1 as the sign.
        byte byte0 = (byte) (ab[i + 1] & 2);
        byte byte1 = byte0 != 0 ? (byte) -1 : (byte) 0;

        // For a negative value the high byte is XORed with 0xFC to sign-extend it; {0x10, 3} gives
        // 0xFF10 = -240, while {0x10, 1} gives 272.
        return (short) ((byte) (ab[i] & 255) & 255 | (byte) (ab[i + 1] ^ byte1 & 252) << 8 & 0xff00);
    }

    /**
     * Method readFrameTable.
     *
     * @param datainputstream
     * @param imageCount      - determines the number of images in the sprite
     *
     * @throws IOException when reading the input stream fails
     */
    private void readFrameTable(DataInputStream datainputstream, int imageCount) throws IOException
    {

        int max = 0;

        // Negative formats keep decoded PNG images and set up no pixel cache.
        if(format < 0)
        {
            this.sizes = new short[imageCount << 2];

            byte[] buf;
            for(int i = 0; i < imageCount; ++i)
            {
                readFrameSize(datainputstream, i);
            }

            // A count byte and one shared length precede all palettes; only the palette matching
            // this.palette is read and the others are skipped.
            int paletteNumber = datainputstream.read();
            int paletteLength = datainputstream.readInt();
            buf = new byte[paletteLength];
            for(int i = 0; i < paletteNumber; ++i)
            {
                if(i == palette)
                {
                    datainputstream.read(buf);
                    datainputstream.skip((paletteNumber - i - 1) * paletteLength);
                    break;
                }
                datainputstream.skip(paletteLength);
            }

            // Header and ending bytes are shared by every image.
            byte[] imageHeader = new byte[datainputstream.readInt()];
            datainputstream.read(imageHeader);

            byte[] imageEnding = new byte[datainputstream.readInt()];
            datainputstream.read(imageEnding);

            // One buffer is reused for every image: header and palette are copied once at the
            // front, and each image's data and the ending are written after them.
            byte[] RAWData = new byte[datainputstream.readInt() + imageHeader.length + buf.length + imageEnding.length];

            System.arraycopy(imageHeader, 0, RAWData, 0, imageHeader.length);
            System.arraycopy(buf, 0, RAWData, imageHeader.length, buf.length);

            this.images = new Image[imageCount];
            for(int i = 0; i < imageCount; ++i)
            {
                int j = (i << 1);
                images[i] = createFrameImage(datainputstream, RAWData, imageHeader, buf, imageEnding, readUnsignedShort(this.sizes, j), readUnsignedShort(this.sizes, j + 1));
            }


            return;
        }


        // Indexed path: image sizes, palettes, pixel runs, then the pixel cache.
        this.sizes = new short[imageCount << 1];
        for(int k = 0; k < imageCount; ++k)
        {
            readFrameSize(datainputstream, k);
            // track the largest image area for the pixel cache
            int area = (sizes[k << 1] & 0xffff) * (sizes[(k << 1) + 1] & 0xffff);
            max = area > max ? area : max;
        }

		this.paletteCount = datainputstream.readByte();
        this.paletteSize = (datainputstream.readByte() & 255);
        this.bitDepth = (datainputstream.readByte() & 255);
        // Equals 2 to the power bitDepth: bitDepth 3 gives 2 << 2 = 8, the longest run a pixel
        // byte can encode.
        this.valuesPerEntry = (bitDepth == 0 ? 1 : 2 << bitDepth - 1);


        // Two bytes per colour, expanded to ARGB by expandColor.
        byte abyte0[] = new byte[paletteCount * paletteSize * 2];
        datainputstream.read(abyte0);

        this.colors = new int[paletteCount * paletteSize * valuesPerEntry];
        for(int k = 0; k < paletteCount; k++)
        {
            int l = k * paletteSize * 2;
            for(int i1 = 0; i1 < paletteSize; i1++)
            {
                int j1 = expandColor(abyte0, l);
                for(int k1 = 0; k1 < valuesPerEntry; k1++)
                {
                    // Copies the colour into valuesPerEntry consecutive slots, so a run of n
                    // pixels copies n slots of one colour.
                    colors[valuesPerEntry * paletteSize * k + (valuesPerEntry * i1 + k1)] = j1;
                }
                l += 2;
            }
        }


        // The total size comes before the per-image offsets and becomes the closing entry.
        int size = datainputstream.readInt();
        this.offsets = new int[imageCount + 1];
        for(int i = 0; i < imageCount; i++)
        {
			offsets[i] = datainputstream.readInt();
        }
        offsets[imageCount] = size;

        this.pixelIndices = new byte[size];
        for(int i = 0; i < size; i++)
        {
            pixelIndices[i] = datainputstream.readByte();
        }

        // With bitDepth 3 the shift is 5 and the mask 31, so byte 0x62 is colour 2 with a run of
        // 4.
        indexShift = (byte) (8 - bitDepth);
        indexMask = 255 >>> bitDepth;

        // At least the largest image area, so any single image fits once the cache is cleared.
        this.bufferSize = max > bufferSize ? max : bufferSize;
        cache = new int[this.bufferSize];
        // Sized from paletteCount times spriteCount and indexed by spriteCount * palette + image.
        this.cacheOffsets = new int[paletteCount * spriteCount << 1];

        clearCache();

        System.gc();
    }

    /**
     * Three bytes hold two 12-bit values: the high nibble of byte 0 with byte 1 is the width, the
     * low nibble with byte 2 the height; 0x12 0x34 0x56 gives 308 by 598.
     */
    private void readFrameSize(DataInputStream datainputstream, int i) throws IOException
    {
        byte[] abyte0 = new byte[3];
        datainputstream.read(abyte0, 0, 3);
        byte byteTop = (byte) (abyte0[0] >> 4 & 15);
        byte byteBottom = (byte) (abyte0[0] & 15);
        short is = readBigEndianShort(new byte[]{byteTop, abyte0[1]}, 0);
        short is1 = readBigEndianShort(new byte[]{byteBottom, abyte0[2]}, 0);
        this.sizes[i << 1] = is;
        this.sizes[(i << 1) + 1] = is1;
    }

    private Image createFrameImage(DataInputStream datainputstream, byte[] RAWData, byte[] imageHeaderData, byte[] colorPaletteData, byte[] imageEndingData, int frameWidth, int frameHeight) throws IOException
    {
        long frameCRC32;
        int imageDataHeadLength = imageHeaderData.length + colorPaletteData.length;
        int usedChunkLength = datainputstream.readInt();
        // Image data goes right after the header and palette, overwriting the previous image's
        // data.
        datainputstream.read(RAWData, imageDataHeadLength, usedChunkLength);
        System.arraycopy(imageEndingData, 0, RAWData, usedChunkLength + imageDataHeadLength, imageEndingData.length);
        // patch width, height and CRC of the PNG header chunk
        writeBigEndianInt(frameWidth, RAWData, 16);
        writeBigEndianInt(frameHeight, RAWData, 20);
        frameCRC32 = crc32(RAWData, 12, 17);
        writeBigEndianInt((int) frameCRC32, RAWData, 29);
        // Only the bytes written for this image are decoded, not the whole buffer.
        return Image.createImage(RAWData, 0, usedChunkLength + imageDataHeadLength + imageEndingData.length);
    }

    /**
     * Method writeBigEndianInt.
     *
     * @param i
     * @param ab
     * @param j
     */
    static final void writeBigEndianInt(int i, byte[] ab, int j)
    {

        // Writes the most significant byte first, big-endian as PNG requires.
        ab[j] = (byte) ((i & -16777216) >> 24);
        ab[j + 1] = (byte) ((i & 16711680) >> 16);
        ab[j + 2] = (byte) ((i & 0xff00) >> 8);
        ab[j + 3] = (byte) (i & 255);
    }

    /**
     * Method crc32.
     *
     * @param abyte0
     * @param l
     * @param i1
     *
     * @return long
     */
    public static final long crc32(byte abyte0[], int l, int i1)
    {
        // Builds the shared CRC-32 table on first use, with the reflected polynomial 0xEDB88320 as
        // PNG uses, filling entries 255 down to 0.
        if(crcTable == null)
        {
            int i = 0;
            int k = 256;
            crcTable = new int[256];
            do
            {
                if(--k < 0)
                {
                    break;
                }
                int j = k;
                int i2 = 8;
                do
                {
                    if(--i2 < 0)
                    {
                        break;
                    }
                    if((j & 1) != 0)
                    {
                        j = 0xedb88320 ^ j >>> 1;
                        continue;
                    }
                    j >>>= 1;
                } while(true);
                crcTable[k] = j;
            } while(true);
        }
        // Starts from all ones, folds in i1 bytes from offset l, then complements and masks to an
        // unsigned 32-bit value in a long.
        int k1 = -1;
        while(--i1 >= 0)
        {
            k1 = crcTable[(k1 ^ abyte0[l++]) & 0xff] ^ k1 >>> 8;
        }
        return ~k1 & 0xffffffffL;
    }

    /**
     * Method readGroupedFormat.
     *
     * @param datainputstream
     */
    public final void readGroupedFormat(DataInputStream datainputstream)
    {

        // Exceptions are printed and swallowed, leaving later tables unset.
        try
        {

            this.nameCount = datainputstream.readByte();
            this.names = new String[nameCount];
            this.subSprites = new Sprite[nameCount];


            for(int i = 0; i < nameCount; i++)
            {

                // The length byte counts chars, and readChar takes two bytes each.
                char[] ac = new char[datainputstream.readByte()];
                for(int j = 0; j < ac.length; j++)
                {
                    ac[j] = datainputstream.readChar();
                }
                names[i] = new String(ac);
                // Each sub-sprite is parsed by the constructor with palette 0 and a 10000-entry
                // cache, so a grouped sub-sprite reads its own sub-sprites in turn.
                subSprites[i] = new Sprite(ResourceStore.getInstance().getResource(names[i]), 0, 10000, true);
            }

            this.entryGroupCount = datainputstream.readByte();
            this.entryCounts = new byte[entryGroupCount];
            datainputstream.read(this.entryCounts);

            int k = 0;
            for(int l = 0; l < entryGroupCount; l++)
            {
                // Total entries across all entry groups.
                k += entryCounts[l];
            }

            this.entryFrames = new byte[k];
            this.entryValues = new short[k];

            for(int l = 0; l < k; l++)
            {
                entryFrames[l] = datainputstream.readByte();
                entryValues[l] = datainputstream.readShort();
            }

            this.groupCount = datainputstream.readByte();
            this.groupSizes = new byte[groupCount];
            datainputstream.read(this.groupSizes);

            int i1 = 0;
            for(int j1 = 0; j1 < groupCount; j1++)
            {
                i1 += groupSizes[j1];
            }

            pairs = new short[i1 * 2];

            for(int j1 = 0; j1 < i1; j1++)
            {
                pairs[j1 * 2] = datainputstream.readShort();
                pairs[j1 * 2 + 1] = datainputstream.readShort();
            }

            this.entryStarts = new short[entryGroupCount];
            for(int k1 = 0; k1 < entryGroupCount; k1++)
            {
                // Running sums of entryCounts: counts {2, 1, 3} give starts {0, 2, 3}.
                this.entryStarts[k1] = (short) (k1 == 0 ? 0 : entryStarts[k1 - 1] + entryCounts[k1 - 1]);
            }

            this.frameTicks = new int[groupCount];
            this.groupOffsets = new short[groupCount];

            int l1 = 0;
            for(int i2 = 0; i2 < groupCount; i2++)
            {
                int j2 = 0;
                for(int k2 = 0; k2 < groupSizes[i2]; k2++, l1++)
                {
                    // l1 runs on across sequences, since every sequence's steps lie back to back
                    // in pairs.
                    j2 += pairs[l1 * 2];
                }

                frameTicks[i2] = j2;
                // Running sums of groupSizes: sizes {2, 3} give offsets {0, 2}.
                groupOffsets[i2] = (short) (i2 == 0 ? 0 : groupSizes[i2 - 1] + groupOffsets[i2 - 1]);
            }

            System.gc();
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Method drawFrame.
     *
     * @param gIn
     * @param frameIndex
     * @param elapsedTime
     * @param anchorX
     * @param anchorY
     * @param flags
     * @param loop
     *
     * @return int
     */
    public final int drawFrame(Graphics gIn, int frameIndex, long elapsedTime, int anchorX, int anchorY, int flags, boolean loop)
    {

        int i = selectFrame(frameIndex, elapsedTime, loop);
        if(format == 5)
        {
            drawParts(gIn, i, anchorX, anchorY, flags);
        } else
        {
            // For non-grouped formats the returned index points at a step in sequenceData whose
            // first byte is the frame number.
            drawParts(gIn, sequenceData[i] & 0xff, anchorX, anchorY, flags);
        }

        // Returns -1 once a non-looping sequence is finished, otherwise the step from selectFrame.
        return finished ? -1 : lastIndex;
    }

    /**
     * Method selectFrame.
     *
     * @param frameIndex
     * @param elapsedTime
     * @param loop
     *
     * @return int
     */
    public final int selectFrame(int frameIndex, long elapsedTime, boolean loop)
    {

        finished = false;

        // Time is counted in ticks of ten elapsedTime units.
        long currentTime = elapsedTime / 10L;

        if(loop)
        {
            // A looping sequence wraps around its total; a non-looping one stops at its last step
            // and is marked finished.
            currentTime %= frameTicks[frameIndex];
        } else
        {
            if(currentTime >= frameTicks[frameIndex])
            {
                finished = true;
                currentTime = frameTicks[frameIndex];
            }
        }

        int t = 0;
        int groupIndex = 0;
        int index = 0;

        if(format == 5)
        {
            // Grouped steps are counted from the sequence's first entry in pairs; other formats
            // count within the sequence.
            groupIndex = groupOffsets[frameIndex];
        }

        // Finds the first step whose end time reaches currentTime: durations {3, 5, 2} with time 4
        // give step 1, time 3 gives step 0, and time 0 skips the loop for step 0.
        while(t < currentTime)
        {
            if(format == 5)
            {
                t += pairs[groupIndex * 2];
            } else
            {
                t += sequenceData[frameOffsets[frameIndex] + groupIndex * 2 + 1] & 0xff;
            }

            if(t < currentTime)
            {
                groupIndex++;
            }
        }

        lastIndex = groupIndex;
        if(format == 5)
        {
            // Grouped formats return the step's entry group; others return the step's byte offset
            // in sequenceData.
            index = pairs[groupIndex * 2 + 1];
        } else
        {
            index = frameOffsets[frameIndex] + groupIndex * 2;
        }

        return index;
    }

    /**
     * Method drawParts.
     *
     * @param gIn
     * @param index
     * @param anchorX
     * @param anchorY
     * @param flags
     */
    public final void drawParts(Graphics gIn, int index, int anchorX, int anchorY, int flags)
    {

        if(format == 5)
        {
            int i = entryStarts[index];

            for(int k = 0; k < entryCounts[index]; k++)
            {
                int part = entryValues[i + k];
                int subSprite = entryFrames[i + k];
                // Every entry is drawn at the same anchor and with the same transform.
                subSprites[subSprite].drawParts(gIn, part, anchorX, anchorY, flags);
            }

        } else
        {
            // Each record places one image at a signed offset from the anchor with its own
            // transform.
            for(int part = frameBounds[index]; part < frameBounds[index + 1]; part += 4)
            {
                byte[] record = readRecord(part);
                short image = decodeImageIndex(record);
                short offsetX = decodeOffsetX(record);
                short offsetY = decodeOffsetY(record);
                int width = getImageWidth(image);
                // With a horizontal mirror the offset becomes -offset - width, so offset 3 with
                // width 10 moves to -13.
                int x = mirrorX(flags, width, offsetX);
                int height = getImageHeight(image);
                int y = mirrorY(flags, height, offsetY, getExtentHeight(index));
                byte partFlags = getFlags(part);
                // Transforms 4 to 7 turn the image by 90 degrees, so the x and y offsets trade
                // places.
                if(flags == 5 || flags == 6 || flags == 7 || flags == 4)
                {
                    int swap = x;
                    x = y;
                    y = swap;
                }
                // A part turned by 90 degrees keeps its centre while width and height swap: at 0,0
                // with width 10 and height 4 it moves to 3,-3.
                if(partFlags == 5 || partFlags == 6 || partFlags == 7 || partFlags == 4)
                {
                    int centerX = x + width / 2;
                    int centerY = y + height / 2;
                    x = centerX - height / 2;
                    y = centerY - width / 2;
                }

                // The sprite transform and the part transform are combined by XOR.
                drawCell(gIn, image, anchorX + x, anchorY + y, flags ^ partFlags);
            }
        }
    }

    /**
     * Method readRecord.
     *
     * @param part
     *
     * @return byte[]
     */
    private byte[] readRecord(int part)
    {
        // Byte 0 holds the high image bit (7), high x bits (5–6), high y bits (3–4) and the
        // transform (0–2); bytes 1 to 3 hold the low image, x and y bytes.
        byte[] record = new byte[4];
        System.arraycopy(frameData, part, record, 0, 4);
        return record;
    }

    /**
     * Method decodeOffsetY.
     *
     * @param abyte0
     *
     * @return short
     */
    private short decodeOffsetY(byte[] abyte0)
    {

        // Yields a signed 10-bit y offset, from -512 to 511.
        byte byteBottom = (byte) (abyte0[0] >> 3 & 3);

        return readPackedSigned(new byte[]{abyte0[3], byteBottom}, 0);
    }

    /**
     * Method decodeOffsetX.
     *
     * @param abyte0
     *
     * @return short
     */
    private short decodeOffsetX(byte[] abyte0)
    {
        byte byteBottom = (byte) (abyte0[0] >> 5 & 3);

        return readPackedSigned(new byte[]{abyte0[2], byteBottom}, 0);
    }

    /**
     * Method getFlags.
     *
     * @param i
     *
     * @return byte
     */
    private byte getFlags(int i)
    {
        // Reads byte 0 of the record directly from frameData at the record's start.
        return (byte) (frameData[i] & 7);
    }

    /**
     * Method decodeImageIndex.
     *
     * @param abyte0
     *
     * @return short
     */
    private short decodeImageIndex(byte[] abyte0)
    {

        // Yields a 9-bit image index, from 0 to 511.
        byte byteTop = (byte) (abyte0[0] >>> 7 & 1);

        return readBigEndianShort(new byte[]{byteTop, abyte0[1]}, 0);
    }

    /**
     * Method mirrorY.
     *
     * @param i
     * @param j
     * @param k
     * @param l
     *
     * @return int
     */
    private int mirrorY(int i, int j, int k, int l)
    {
        int ret = k;
        // Transforms 1, 3, 5 and 7 flip vertically, mirroring the offset as mirrorX does.
        if(i == 1 || i == 3 || i == 5 || i == 7)
        {
            ret = -k - j;
        }
        return ret;
    }

    /**
     * Method mirrorX.
     *
     * @param i
     * @param j
     * @param k
     *
     * @return int
     */
    private int mirrorX(int i, int j, int k)
    {
        int ret = k;
        if(i == 2 || i == 3 || i == 6 || i == 7)
        {
            ret = -k - j;
        }
        return ret;
    }

    /**
     * Method drawCell.
     *
     * @param g
     * @param imageIndex
     * @param anchorX
     * @param anchorY
     * @param flags
     */
    public final void drawCell(Graphics g, int imageIndex, int anchorX, int anchorY, int flags)
    {

        // Negative formats draw decoded images; others decode through the pixel cache.
        if(format < 0)
        {
            drawPlainImage(g, imageIndex, anchorX, anchorY, flags);
        } else
        {
            drawCachedFrame(g, imageIndex, anchorX, anchorY, flags);
        }
    }

    /**
     * Method drawPlainImage.
     *
     * @param g2
     * @param i
     * @param j
     * @param k
     * @param l
     */
    private void drawPlainImage(Graphics g2, int i, int j, int k, int l)
    {

        // Transform 0 draws the image directly; any other is handed to drawRegion over the whole
        // image.
        if(l != 0)
        {
            g2.drawRegion(this.images[i], 0, 0, this.images[i].getWidth(), this.images[i].getHeight(), l, j, k, Graphics.TOP | Graphics.LEFT);
        } else
        {
            g2.drawImage(this.images[i], j, k, Graphics.TOP | Graphics.LEFT);
        }

    }

    /**
     * Method drawCachedFrame.
     *
     * @param gIn
     * @param index
     * @param anchorX
     * @param anchorY
     * @param flags
     */
    public final void drawCachedFrame(Graphics gIn, int index, int anchorX, int anchorY, int flags)
    {
        int l = 0;
        short width = 0;
        short height = 0;


        int i = index << 1;
        width = sizes[i];
        height = sizes[i + 1];
        int startOffset = 0;
        int color = 0;
        // A cached start is reused; -1 means this image in this palette must be decoded first.
        if((startOffset = cacheOffsets[spriteCount * palette + index]) == -1)
        {
            int start = cacheUsed;
            // When the image does not fit after cacheUsed, every entry is dropped and decoding
            // restarts at 0, since older images there get overwritten.
            if(bufferSize - (start + width * height) < 0)
            {
                clearCache();
                start = 0;
            }
            cacheOffsets[spriteCount * palette + index] = start;
            int fill = startOffset = start;
            // Each byte writes run pixels of one colour; with bitDepth 3, byte 0x62 writes colour
            // 2 four times.
            for(int i2 = l = offsets[index]; i2 < offsets[index + 1]; i2++)
            {
                color = indexMask & pixelIndices[i2];
                int run = ((pixelIndices[i2] & 255) >>> indexShift) + 1;
                System.arraycopy(colors, palette * valuesPerEntry * paletteSize + color * valuesPerEntry, cache, fill, run);
                fill += run;
            }

            cacheUsed = fill;
        }
        // A transformed draw needs its own image, so the pixels are copied out; an untransformed
        // draw reads straight from cache at startOffset with row length width.
        if(flags != 0)
        {
            rowPixels = new int[width * height];
            System.arraycopy(cache, startOffset, rowPixels, 0, width * height);
        } else
        {
            rowPixels = cache;
        }

        int shiftX = 0;
        int shiftY = 0;
        boolean shifted = false;
        // For a negative anchor the context is moved by the anchor and the image drawn at 0,0; the
        // move is undone afterwards, so the caller's translation is kept.
        if(anchorX < 0 || anchorY < 0)
        {
            shiftX = anchorX;
            shiftY = anchorY;
            anchorX = 0;
            anchorY = 0;
            shifted = true;
            gIn.translate(shiftX, shiftY);
        }

        if(flags != 0)
        {
            Image image = Image.createRGBImage(rowPixels, width, height, true);
            gIn.drawRegion(image, 0, 0, width, height, flags, anchorX, anchorY, Graphics.TOP | Graphics.LEFT);
        } else
        {
            gIn.drawRGB(rowPixels, startOffset, width, anchorX, anchorY, width, height, true);
        }

        if(shifted)
        {
            gIn.translate(-shiftX, -shiftY);
        }
    }

    /**
     * Method getImageHeight.
     *
     * @param i
     *
     * @return int
     */
    public final int getImageHeight(int i)
    {
        return readUnsignedShort(sizes, (i << 1) + 1);
    }

    /**
     * Method readUnsignedShort.
     *
     * @param aword0
     * @param i
     *
     * @return int
     */
    private int readUnsignedShort(short aword0[], int i)
    {
        return 0xffff & aword0[i];
    }

    /**
     * Method expandColor.
     *
     * @param abyte0
     * @param i
     *
     * @return int
     */
    static final int expandColor(byte[] abyte0, int i)
    {

        // Widens two bytes of 4-bit A, R, G, B to 8 bits each by repeating each nibble: 0xF8 0x4C
        // becomes 0xFF8844CC.
        return (240 & abyte0[i]) * 17 << 20 | (15 & abyte0[i]) * 17 << 16 | (240 & abyte0[i + 1]) * 17 << 4 | (15 & abyte0[i + 1]) * 17;
    }

    public final void clearCache()
    {
        // Resets only the offsets; cacheUsed stays as it is, so decoding goes on from the old fill
        // point unless drawCachedFrame restarts at 0.
        int i = 0;
        int j = this.cacheOffsets.length;
        do
        {
            if(i >= j)
            {
                break;
            }
            this.cacheOffsets[i] = -1;
            i++;
        } while(true);
    }
}
