package de.elbevia.imageutils;

import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMeta;
import com.adobe.xmp.XMPMetaFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.LinkedList;
import java.util.List;

/**
 * Simple class to read and write jpeg files. Only the segment headers are read
 * and hold in memory. So the memory foot print is low.
 */
public class CcJpegFile implements AutoCloseable {

    /**
     * Maximum segment len (except M_SOS and IM_FILE_TAIL are unknown)
     */
    public static final int MAX_SEGMENT_SIZE = 65535;

    private static final boolean DEBUG_MODE = false;

    /**
     * Size of input buffer.
     */
    private static final int INPUT_BUFFER_SIZE = 8 * 1000;

    /**
     * Default size of output stream.
     */
    private static final int OUTPUT_BUFFER_SIZE = 8 * 1000;

    /**
     * Pointer to the image where the file was loaded from.
     */
    private Path originalFile;

    /**
     * The lenght of the binary jpg file. It is set by the length of the
     * segements.
     */
    private long binaryFileLenght = 0;

    /**
     * The segments of the Jpeg file.
     */
    private List<Segment> segmentList = new LinkedList<>();

    /**
     * Access to orig. file.
     */
    private RandomAccessFile randomOrig;

    /**
     * File locked while instance exists.
     */
    private FileLock lock;

    /**
     * Input byte buffer.
     */
    private ByteBuffer buffer;

    /**
     * Current position in file.
     */
    private long currentPosition;

    private CcXMPMetaData ccXmpMeta = null;
    private Segment ccXmpMetaInsertAfter = null;

    private CcJpegFile() {
        super();
    }

    public CcJpegFile(Path originalFile) throws IOException {
        super();
        if (originalFile == null) {
            throw new java.lang.NullPointerException("path");
        }

        if (Files.notExists(originalFile)) {
            throw new IllegalArgumentException("File does not exist: " + originalFile.toRealPath());
        }

        // probeContentType may return null when the platform cannot detect the type. The file
        // extension is used only in that case.
        String mimeType = Files.probeContentType(originalFile);
        if (mimeType == null) {
            String tmp = originalFile.toString().toLowerCase().trim();
            if (tmp.endsWith(".jpg") || tmp.endsWith(".jpeg")) {
                mimeType = "image/jpeg";
            }
        }

        if (!"image/jpeg".equals(mimeType)) {
            throw new IllegalArgumentException("Wrong mime type: " + originalFile.toRealPath() + ":" + Files.probeContentType(originalFile));
        }

        /* Safe the point back */
        this.originalFile = originalFile;
    }

    public CcJpegFile(File file) throws IOException {
        this(Paths.get(file.getAbsolutePath()));
    }

    /**
     * Gets the lenght of the binary jpg file. It is set by the length of the
     * segements.
     *
     * @return
     */
    public long getBinaryFileLenght() {
        if (!this.isLoaded()) {
            throw new IllegalStateException("CcJpegFile must be loaded first");
        }
        return this.binaryFileLenght;
    }

    public boolean isLoaded() {
        return !this.segmentList.isEmpty();
    }

    public void readSegments() throws FileNotFoundException, IOException {
        if (this.isLoaded()) {
            throw new IOException("Is already loaded");
        }
        boolean endOfFile = false;
        long fileOffset = 0;

        try {
            // Opened "rw" because tryLock on this channel takes an exclusive lock. The lock lasts
            // until close().
            this.randomOrig = new RandomAccessFile(this.originalFile.toFile(), "rw");

            // Get exclusive rights on file
            this.lock = randomOrig.getChannel().tryLock();

            // tryLock returns null when another process holds a lock. This does not wait.
            if (this.lock == null) {
                throw new IOException("Cannot get exclusive access to file");
            }

            // Prepare buffered input stream
            this.buffer = ByteBuffer.allocate(INPUT_BUFFER_SIZE);

            // Go to start position
            this.seek(0);

        } catch (Exception e) {
            if ((lock != null) && lock.isValid()) {
                lock.release();
            }
            if (this.randomOrig != null) {
                this.randomOrig.close();
            }
            throw new IOException(e);
        }

        try {
            while (!endOfFile) {

                Segment[] ccSegments = Segment.createSegment(this, fileOffset);
                // The first segment must be SOI, or the file is rejected.
                if (0 == fileOffset) {
                    ccSegments[0].ensureMarker(Segment.M_SOI);
                }

                // Add segment as long as fileOffset is inside the file
                for (Segment ccSegment : ccSegments) {
                    this.addSegment(ccSegment);
                    fileOffset += ccSegment.getBlockLenInFile();

                    // EOI ends the loop, because scanSegment already returns it as the segment
                    // after SOS.
                    if (ccSegment.type == Segment.M_EOI) {
                        endOfFile = true;
                    }
                }

                // Read to end of file for tailing bytes
                if (endOfFile) {
                    // Bytes after EOI are kept as a tail segment, so rewriting the file preserves
                    // them.
                    Segment ccSegment = Segment.createOptionalTailSegment(this, fileOffset);
                    if (ccSegment != null) {
                        this.addSegment(ccSegment);
                        fileOffset += ccSegment.getBlockLenInFile();
                    }
                }
            }
        } catch (Exception e) {
            // Any parse error leaves the instance unloaded, with binaryFileLenght reset to 0.
            this.clearSegments();
            this.randomOrig.close();
            throw new IOException(e);
        }
    }

    @Override
    public void close() throws IOException {
        // isLoaded means a non-empty segment list, so close does nothing before readSegments
        // succeeds or after an earlier close.
        if (this.isLoaded()) {
            try {
                if (this.randomOrig != null) {
                    this.randomOrig.close();
                }
            } finally {
                this.randomOrig = null;
                this.lock = null;
                this.segmentList.clear();
            }
        }
    }

    public void writeSegments() throws IOException, XMPException {
        if (!this.isLoaded()) {
            throw new IOException("Segments must be read first");
        }

        // Output goes to a sibling file with the ".tmp" suffix, so the original stays intact until
        // the move.
        File tempJpegFile = new File(this.originalFile.toFile().getAbsolutePath() + ".tmp");

        BufferedOutputStream bos = null;

        try {
            bos = new BufferedOutputStream(new FileOutputStream(tempJpegFile), OUTPUT_BUFFER_SIZE);

            // Write out Jpeg segments
            for (Segment jpegSegments : this.segmentList) {
                jpegSegments.write(bos);

                if (jpegSegments == this.ccXmpMetaInsertAfter) {
                    if (this.ccXmpMeta != null) {
                        this.ccXmpMeta.writeJpegSegment(bos);
                    }
                }
            }

            // Close handlers
            bos.close();
            bos = null;
            // Closes the original file before the move so that it can be replaced. After this,
            // isLoaded is false and the close in finally does nothing.
            this.close();

            // Overwrite original file with new file
            Files.move(Paths.get(tempJpegFile.getAbsolutePath()), this.originalFile, StandardCopyOption.ATOMIC_MOVE,
                    StandardCopyOption.REPLACE_EXISTING);

        } finally {
            try {
                // bos is still set here only when writing failed before the stream was closed.
                if (bos != null) {
                    try {
                        bos.close();

                        tempJpegFile.delete();
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            } finally {
                // Runs on success and on failure, so the instance is always unloaded after a write
                // and must be read again before further use.
                this.close();
            }
        }
    }

    private XMPMeta getXMPMeta() throws IOException, XMPException {
        XMPMeta meta = null;
        if (!this.isLoaded()) {
            throw new IOException("Segments must be read first");
        }

        // Both spellings of the namespace are matched, with and without the trailing slash. The
        // first AppSegment with either name wins.
        AppSegment ccSegment = this.getAppSegmentByName("http://ns.adobe.com/xap/1.0/", "http://ns.adobe.com/xap/1.0");

        // Returns null when the file has no XMP segment. getCcXmpMeta then wraps null.
        if (ccSegment != null) {
            meta = XMPMetaFactory.parseFromBuffer(ccSegment.getAppSegBytes());
        }

        return meta;
    }

    public CcXMPMetaData getCcXmpMeta() throws XMPException, IOException {
        return new CcXMPMetaData(this.getXMPMeta());
    }

    public void setCcXmpMeta(CcXMPMetaData ccXmpMeta) throws IOException {
        if (!this.isLoaded()) {
            throw new IOException("Segments must be read first");
        }

        this.ccXmpMeta = ccXmpMeta;
        // Reset so that a previous insertion point is not reused when an existing segment takes
        // the metadata, or when null is passed.
        ccXmpMetaInsertAfter = null;

        AppSegment ccSegment = this.getAppSegmentByName("http://ns.adobe.com/xap/1.0/", "http://ns.adobe.com/xap/1.0");

        // An existing XMP segment keeps its place in the file. When the proxy is set, write()
        // emits the new metadata instead of the original bytes.
        if (ccSegment != null) {
            ccSegment.setProxy(this.ccXmpMeta);
        } else if (ccXmpMeta != null) {
            // With no XMP segment present, the new one is written after the last SOI, APP0 or APP1
            // in list order. This keeps it after those headers and before the other segments.
            for (Segment jpegSegments : this.segmentList) {
                switch (jpegSegments.type) {
                    case Segment.M_SOI: {
                        ccXmpMetaInsertAfter = jpegSegments;
                        break;
                    }
                    case Segment.M_APP_0: {
                        ccXmpMetaInsertAfter = jpegSegments;
                        break;
                    }
                    case Segment.M_APP_1: {
                        ccXmpMetaInsertAfter = jpegSegments;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Adds a segment to the segement list.
     *
     * @param ccSegment
     */
    private void addSegment(Segment ccSegment) {
        this.segmentList.add(ccSegment);
        // The total length is the sum of the block lengths, so it matches the file size only when
        // every byte is covered by a segment.
        this.binaryFileLenght += ccSegment.getBlockLenInFile();
    }

    /**
     * Removes all segement from the segment list.
     */
    private void clearSegments() {
        segmentList.clear();
        this.binaryFileLenght = 0;
    }

    /**
     * Skips some bytes.
     *
     * @param n
     * @return
     * @throws IOException
     */
    private int skipBytes(final int n) throws IOException {
        // Stops early at end of file and returns the number of bytes actually skipped.
        int i = 0;
        while (i < n) {
            int read = read();
            if (read == -1) {
                break;
            }
            i++;
        }
        return i;
    }

    /**
     * Moves the pointer to this positon and loads a new block into the buffer.
     *
     * @param pos
     * @throws IOException
     */
    private void seek(long pos) throws IOException {

        // Sets both the file pointer and a freshly filled buffer. Reading without a seek after a
        // direct file access would return stale buffered bytes.
        this.currentPosition = pos;

        randomOrig.seek(this.currentPosition);
        buffer.clear();
        randomOrig.getChannel().read(buffer);
        buffer.flip();
    }

    /**
     * Gets a byte from the buffered input stream.
     *
     * @return
     * @throws IOException
     */
    private int read() throws IOException {

        while (true) {
            // The buffer holds bytes from the channel's current position. currentPosition counts
            // the bytes handed out and is not used to read.
            if (buffer.hasRemaining()) {
                int result = buffer.get() & 0xFF;

                currentPosition++;

                return result;
            }

            // Refills from the channel position where the previous fill stopped, so reads stay
            // sequential after a seek.
            buffer.clear();
            if (randomOrig.getChannel().read(buffer) == -1) {
                return -1;
            }
            buffer.flip();
        }
    }

    /**
     * Gets a segment by its name.
     *
     * @param names
     * @return
     */
    private AppSegment getAppSegmentByName(String... names) {

        // Look for CC segement
        for (Segment jpegSegments : segmentList) {
            if (jpegSegments instanceof AppSegment) {
                AppSegment ccSegment = (AppSegment) jpegSegments;
                for (String name : names) {
                    if (name.equals(ccSegment.getSegmentName())) {
                        return ccSegment;
                    }
                }
            }
        }
        return null;
    }

    protected static interface SegmentProxy {

        public void writeJpegSegment(BufferedOutputStream bos) throws IOException, XMPException;
    }

    /**
     * Low level class to handle the segments of. Even the comments are resolved
     * into segments.
     */
    protected static class Segment {

        // JPEG marker codes
        protected static final int M_FF = 0xFF;
        protected static final int M_SOF0 = 0xC0;       // Start Of Frame N
        protected static final int M_SOF1 = 0xC1;       // N indicates which compression process
        protected static final int M_SOF2 = 0xC2;       // Only SOF0-SOF2 are now in common use
        protected static final int M_SOF3 = 0xC3;
        protected static final int M_SOF5 = 0xC5;       // NB: codes C4 and CC are NOT SOF markers
        protected static final int M_SOF6 = 0xC6;
        protected static final int M_SOF7 = 0xC7;
        protected static final int M_JPG = 0xC8;
        protected static final int M_SOF9 = 0xC9;
        protected static final int M_SOF10 = 0xCA;
        protected static final int M_SOF11 = 0xCB;
        protected static final int M_SOF13 = 0xCD;
        protected static final int M_SOF14 = 0xCE;
        protected static final int M_SOF15 = 0xCF;
        protected static final int M_DHT = 0xC4;        // Define Huffman Tables
        protected static final int M_DAC = 0xCC;        // Define Arithmetic Conditions
        protected static final int M_RSTm0 = 0xD0;      // Restart Interval Termination
        protected static final int M_RSTm1 = 0xD1;
        protected static final int M_RSTm2 = 0xD2;
        protected static final int M_RSTm3 = 0xD3;
        protected static final int M_RSTm4 = 0xD4;
        protected static final int M_RSTm5 = 0xD5;
        protected static final int M_RSTm6 = 0xD6;
        protected static final int M_RSTm7 = 0xD7;
        protected static final int M_SOI = 0xD8;        // Start Of Image (beginning of datastream)
        protected static final int M_EOI = 0xD9;        // End Of Image (end of datastream)
        protected static final int M_SOS = 0xDA;        // Start Of Scan (begins compressed data)
        protected static final int M_DQT = 0xDB;        // Define Quantization Tables
        protected static final int M_DNL = 0xDC;        // Define Number of Lines
        protected static final int M_DRI = 0xDD;        // Define Restart Interval
        protected static final int M_DHP = 0xDE;        // Define Hierarchical Progression
        protected static final int M_EXP = 0xDF;        // Expand Reference Components
        protected static final int M_APP_0 = 0xE0;      // Application Segment 0
        protected static final int M_APP_1 = 0xE1;      // Application Segment 1
        protected static final int M_APP_2 = 0xE2;      // Application Segment 2
        protected static final int M_APP_3 = 0xE3;      // Application Segment 3
        protected static final int M_APP_4 = 0xE4;      // Application Segment 4
        protected static final int M_APP_5 = 0xE5;      // Application Segment 5
        protected static final int M_APP_6 = 0xE6;      // Application Segment 6
        protected static final int M_APP_7 = 0xE7;      // Application Segment 7
        protected static final int M_APP_8 = 0xE8;      // Application Segment 8
        protected static final int M_APP_9 = 0xE9;      // Application Segment 9
        protected static final int M_APP_A = 0xEA;      // Application Segment 10
        protected static final int M_APP_B = 0xEB;      // Application Segment 11
        protected static final int M_APP_C = 0xEC;      // Application Segment 12
        protected static final int M_APP_D = 0xED;      // Application Segment 13
        protected static final int M_APP_E = 0xEE;      // Application Segment 14
        protected static final int M_APP_F = 0xEF;      // Application Segment 15
        protected static final int M_JPG_0 = 0xF0;      // Reserved for JPEG extensions
        protected static final int M_JPG_1 = 0xF1;
        protected static final int M_JPG_2 = 0xF2;
        protected static final int M_JPG_3 = 0xF3;
        protected static final int M_JPG_4 = 0xF4;
        protected static final int M_JPG_5 = 0xF5;
        protected static final int M_JPG_6 = 0xF6;
        protected static final int M_JPG_7 = 0xF7;
        protected static final int M_JPG_8 = 0xF8;
        protected static final int M_JPG_9 = 0xF9;
        protected static final int M_JPG_A = 0xFA;
        protected static final int M_JPG_B = 0xFB;
        protected static final int M_JPG_C = 0xFC;
        protected static final int M_JPG_D = 0xFD;
        protected static final int M_COM = 0xFE;        // COMment
        private static final int M_TEM = 0x01;
        private static final int M_RES_START = 0x02;    // REServed marker start
        private static final int M_RES_END = 0xBF;      // REServed marker end
        private static final int IM_FILE_TAIL = 0x10000;

        // Reference to outer class to get position for handling a segement.
        protected CcJpegFile ccJpg;
        // Type of the segement (M_..)
        protected int type;
        // Length of segment
        protected long len;
        // Start offset in file
        protected long startOffset;
        // Extended length (in case of M_SOS)
        protected long extLen;
        // Segment name
        protected String segmentName;

        protected SegmentProxy proxy = null;

        private Segment(CcJpegFile ccJpg, int type, long len, long startOffset) throws IOException {
            this(ccJpg, type, len, startOffset, 0);
        }

        private Segment(CcJpegFile ccJpg, int type, long len, long startOffset, String segmentName) throws IOException {
            this(ccJpg, type, len, startOffset, 0, segmentName);
        }

        private Segment(CcJpegFile ccJpg, int type, long len, long startOffset, long extLen) throws IOException {
            this(ccJpg, type, len, startOffset, extLen, null);
        }

        private Segment(CcJpegFile ccJpg, int type, long len, long startOffset, long extLen, String segmentName) throws IOException {
            super();
            this.ccJpg = ccJpg;
            this.type = type;
            this.len = len;
            this.extLen = extLen;
            this.startOffset = startOffset;
            this.segmentName = segmentName;
        }

        protected String getSegmentName() {
            return this.hasSegmentName() ? this.segmentName : "";
        }

        protected boolean hasSegmentName() {
            return null != this.segmentName;
        }

        /**
         * Unchanged segments are copied byte by byte from the original file. The file must
         * therefore still be open, which is why writeSegments closes it only after the loop.
         */
        private void write(BufferedOutputStream bos) throws IOException, XMPException {
            if (proxy != null) {
                proxy.writeJpegSegment(bos);
            } else {
                // seek reloads the buffer, so the sequential reads that follow start exactly at
                // this segment.
                ccJpg.seek(startOffset);
                for (long i = 0; i < this.getBlockLenInFile(); i++) {
                    bos.write(this.ccJpg.read());
                }
            }
        }

        protected void setProxy(SegmentProxy proxy) {

            this.proxy = proxy;
        }

        /**
         * Creates/reads the segment. It splits up the SCAN segment to extract
         * the ending M_EOI.
         *
         * @param ccJpg
         * @param fileOffset
         * @return
         * @throws IOException
         */
        private static Segment[] createSegment(CcJpegFile ccJpg, long fileOffset) throws IOException {
            if (ccJpg.read() != M_FF) {
                throw new IOException("FF expected.");
            }
            int marker = ccJpg.read();
            // Validates the marker
            getMarkerText(marker);

            // These markers have no length field. Their block is only the two marker bytes.
            if ((marker >= M_RSTm0 && marker <= M_RSTm7) || marker == M_SOI || marker == M_EOI) {
                // Segments without length and without data
                return new Segment[]{
                    new Segment(ccJpg, marker, 0, fileOffset)
                };
            }

            if (marker == M_SOS) {
                // Special segment with data afterwards
                return scanSegment(ccJpg, fileOffset);
            }

            // Normal segments with data afterwards
            int segmentLen = getSegmentLen(ccJpg);

            // Only APP0 to APP14 are read as AppSegment with a name. Any other marker that has a
            // length, including APP15, is stored as a plain segment and skipped.
            if (marker >= M_APP_0 && marker < M_APP_F) {
                return new Segment[]{
                    scanAppSegment(marker, segmentLen, fileOffset, ccJpg)
                };
            }

            // Skip segment
            skip(ccJpg, segmentLen - 2);
            return new Segment[]{
                new Segment(ccJpg, marker, segmentLen, fileOffset)
            };
        }

        /**
         * Create an APP segment *
         */
        private static AppSegment scanAppSegment(int marker, int segmentLen, long fileOffset, CcJpegFile ccJpg) throws IOException {
            int remainingSegmentLen = segmentLen;
            // Stays 0 when no zero byte is found or the name before it is empty. In that case the
            // segment has no name, and getAppSegBytes returns the payload from its first byte.
            int numBytesAfterNameIncToZeroByte = 0;
            // Counts the payload bytes not yet consumed by the name search. The skip below moves
            // to the end of the segment, so the next read starts at the next marker.
            int additionalBytes = remainingSegmentLen - 2;
            String segmentName = null;
            // Get name
            try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {

                while (remainingSegmentLen > 0) {
                    int value = ccJpg.read();
                    remainingSegmentLen--;
                    additionalBytes--;

                    if (value == 0) {
                        if (out.size() > 0) {
                            try {
                                segmentName = out.toString(StandardCharsets.UTF_8.name());
                            } catch (UnsupportedEncodingException e) {
                                try {
                                    segmentName = out.toString(StandardCharsets.US_ASCII.name());
                                } catch (UnsupportedEncodingException ee) {
                                    segmentName = null;
                                }
                            }
                        }
                        if (null != segmentName) {
                            numBytesAfterNameIncToZeroByte = out.size() + 1;
                        }
                        break;
                    }
                    out.write(value);
                }
            }
            // skip united len
            skip(ccJpg, additionalBytes);

            return new AppSegment(ccJpg, marker, segmentLen, fileOffset, segmentName, numBytesAfterNameIncToZeroByte);
        }

        /**
         * Reads the len of a segment. First byte high byte second byte low
         * byte.
         *
         * @param ccJpg
         * @return
         * @throws IOException
         */
        private static int getSegmentLen(CcJpegFile ccJpg) throws IOException {
            // Big-endian two-byte length. Example: bytes 0x01 0x10 give 272. At end of file read()
            // returns -1, so the value is not a valid length.
            return ccJpg.read() * 256 + ccJpg.read();
        }

        /**
         * Skips some bytes.
         *
         * @param ccJpg
         * @param n
         * @throws IOException
         */
        private static void skip(CcJpegFile ccJpg, int n) throws IOException {
            ccJpg.skipBytes(n);
        }

        /**
         * In case the file size does not match all bytes from the file must be
         * read. This class interprets the data as picture data.
         *
         * @param ccJpg
         * @param fileOffset
         * @return
         * @throws IOException
         */
        private static Segment createOptionalTailSegment(CcJpegFile ccJpg, long fileOffset) throws IOException {
            // Counts every byte after EOI up to end of file. No tail segment is created when
            // nothing follows.
            int n = 0;
            Segment jpegSegment = null;

            while (ccJpg.read() != -1) {
                n++;
            }

            if (n > 0) {
                jpegSegment = new Segment(ccJpg, IM_FILE_TAIL, n, fileOffset);
            }

            return jpegSegment;
        }

        /**
         * Reads over the SCAN segement. This are infact two Segments: Segment
         * Start-of-Scan and Segment End-of-Image.
         *
         * @param ccJpg
         * @param fileOffset
         * @return
         * @throws IOException
         */
        private static Segment[] scanSegment(CcJpegFile ccJpg, long fileOffset) throws IOException {
            int segmentLen = getSegmentLen(ccJpg);
            long scanLen = 0;
            int lastFF = 0;

            // Skip scan segment
            skip(ccJpg, segmentLen - 2);

            // The scan ends only on FF followed by D9. A run of FF bytes keeps the pending state,
            // so FF FF D9 also ends it. Any other byte after FF, such as a stuffed 00 or a restart
            // marker, clears it and the scan continues.
            while (true) {
                int b = ccJpg.read();
                scanLen++;

                // Reaching end of file before FF D9 aborts loading, so a file whose scan is cut
                // off cannot be loaded.
                if (b == -1) {
                    throw new IOException("Unexpected end of file.");
                }
                if (b == M_FF) {
                    lastFF = b == M_FF ? 1 : 0;
                    continue;
                }
                if (b == M_EOI && lastFF != 0) {
                    break;
                }
                lastFF = 0;
            }
            // Example: SOS length 12, then 100 data bytes and FF D9 gives scanLen 102 and extLen
            // 100. The SOS block is 2 + 12 + 100 = 114 bytes, so EOI starts at fileOffset + 12 +
            // 102 = fileOffset + 114, right after it.
            return new Segment[]{
                new Segment(ccJpg, M_SOS, segmentLen, fileOffset, scanLen - 2),
                new Segment(ccJpg, M_EOI, 0, fileOffset + segmentLen + scanLen)
            };
        }

        /**
         * Throws an IOException if the markterReadc is not equal with the
         * expected marker.
         *
         * @param expMarker
         * @throws IOException
         */
        private void ensureMarker(int expMarker) throws IOException {
            if (this.type != expMarker) {
                String msg = String.format("Marker loaded was 0x%x expected was 0x%x", this.type, expMarker);
                throw new IOException(msg);
            }
        }

        private long getBlockLenInFile() {
            // The marker's two bytes count on top of len, because len holds the big-endian length
            // field, which covers itself but not the marker. For M_SOS, extLen is the
            // entropy-coded data without the closing FF D9, which belongs to the M_EOI segment.
            // The file tail has no marker, so only its raw byte count is used.
            return (IM_FILE_TAIL == this.type) ? this.len + this.extLen : 2 + this.len + this.extLen;
        }

        /**
         * Gets the name of the segements. This are the real markers above.
         *
         * @param marker
         * @return
         * @throws IOException
         */
        private static String getMarkerText(int marker) throws IOException {
            if (marker >= M_RES_START && marker <= M_RES_END) {
                return "Reserved";
            }
            if (marker >= M_APP_0 && marker <= M_APP_F) {
                return "APP" + (marker - M_APP_0);
            }
            if (marker >= M_JPG_0 && marker <= M_JPG_D) {
                return "JPG" + (marker - M_JPG_0);
            }
            switch (marker) {
                case M_TEM:
                    return "TEM";
                case M_SOF0:
                    return "SOF0";
                case M_SOF1:
                    return "SOF1";
                case M_SOF2:
                    return "SOF2";
                case M_SOF3:
                    return "SOF3";
                case M_SOF5:
                    return "SOF5";
                case M_SOF6:
                    return "SOF6";
                case M_SOF7:
                    return "SOF7";
                case M_JPG:
                    return "JPG";
                case M_SOF9:
                    return "SOF9";
                case M_SOF10:
                    return "SOF10";
                case M_SOF11:
                    return "SOF11";
                case M_SOF13:
                    return "SOF13";
                case M_SOF14:
                    return "SOF14";
                case M_SOF15:
                    return "SOF15";
                case M_DHT:
                    return "DHT";
                case M_DAC:
                    return "DAC";
                case M_RSTm0:
                    return "RSTm0";
                case M_RSTm1:
                    return "RSTm1";
                case M_RSTm2:
                    return "RSTm2";
                case M_RSTm3:
                    return "RSTm3";
                case M_RSTm4:
                    return "RSTm4";
                case M_RSTm5:
                    return "RSTm5";
                case M_RSTm6:
                    return "RSTm6";
                case M_RSTm7:
                    return "RSTm7";
                case M_SOI:
                    return "SOI";
                case M_EOI:
                    return "EOI";
                case M_SOS:
                    return "SOS";
                case M_DQT:
                    return "DQT";
                case M_DNL:
                    return "DNL";
                case M_DRI:
                    return "DRI";
                case M_DHP:
                    return "DHP";
                case M_EXP:
                    return "EXP";
                case M_COM:
                    return "COM";
                case IM_FILE_TAIL:
                    return "NON-STANDARD file-tail";

                default:
                    break;
            }

            throw new IOException("Invalid marker");
        }
    }

    protected static class AppSegment extends Segment {

        private int lenNameBytes;

        private AppSegment(CcJpegFile ccJpg, int type, long len, long startOffset, String segmentName, int lenNameBytes) throws IOException {
            super(ccJpg, type, len, startOffset, segmentName);
            this.lenNameBytes = lenNameBytes;
        }

        private int getLenNameBytes() {
            return this.lenNameBytes;
        }

        private byte[] getAppSegBytes() throws IOException {

            Object oo = null;
            // Data starts after the 2 marker bytes, the 2 length bytes and the name with its zero
            // terminator. Example: len 30 and name "abc" (4 bytes with the zero) seeks to
            // startOffset + 8 and reads 30 - 4 - 2 = 24 bytes. With no name, lenNameBytes is 0 and
            // the whole payload is returned.
            this.ccJpg.seek(this.startOffset + this.lenNameBytes + 4);
            byte b[] = new byte[(int) (this.len - this.lenNameBytes - 2)];

            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) (this.ccJpg.read() & 0xFF);
            }

            return b;
        }
    }

    /**
     * Writes a CcSegment to an OutputStream
     *
     * @param bos
     * @param marker
     * @param segmentName
     * @param content
     * @throws IOException
     * @throws XMPException
     */
    protected static void writeAPPSegment(BufferedOutputStream bos, int marker, String segmentName, byte content[]) throws IOException, XMPException {
        byte[] segNameBytes = segmentName.getBytes(StandardCharsets.UTF_8.name());
        // The length field counts itself (2), the name, its zero terminator (1) and the content.
        // Example: content 100 bytes with a 28-byte name gives 131. It must fit in two bytes,
        // hence the limit.
        int segmentSize = content.length + segNameBytes.length + 2 + 1;
        
        // MAX_SEGMENT_SIZE itself is rejected too, so the largest length written is 65534.
        if (segmentSize >= MAX_SEGMENT_SIZE) {
            throw new IOException("APP " + segmentName + " segment size greater than " + MAX_SEGMENT_SIZE);
        }

        // APP marker
        bos.write(0xff);
        bos.write(marker);

        // APP Segement size
        bos.write(segmentSize / 256);
        bos.write(segmentSize % 256);

        // Segement name
        bos.write(segNameBytes);
        bos.write((byte) 0);

        // Content
        bos.write(content);

    }

}
