/*
 * Draws a solid 64×48 image, encodes it with ImageIO, and splices two APP1 segments in after the
 * start marker, one built by exif and one by xmp. exif works out every IFD and data offset first,
 * then writes the bytes in that same order so each pointer lands on its value. All numbers go out
 * big-endian through short16 and int32.
 */
package de.elbevia.picapport;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * Writes small JPEG files with an EXIF block (make, model, date taken) and an XMP packet (title,
 * keywords, rating), as a camera and a photo manager would.
 */
final class TestJpegs {

    private TestJpegs() {
    }

    static File write(File file, Color color, String title, String[] keywords, int rating,
            String model, String dateTaken) throws IOException {
        return write(file, color, title, keywords, rating, model, dateTaken, null);
    }

    /**
     * @param gps latitude and longitude in degrees (north and east), or null
     */
    static File write(File file, Color color, String title, String[] keywords, int rating,
            String model, String dateTaken, double[] gps) throws IOException {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", jpeg);
        byte[] plain = jpeg.toByteArray();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The APP1 segments go right after the two SOI bytes, ahead of every segment the encoder
        // wrote.
        out.write(plain, 0, 2); // SOI
        segment(out, exif("TestCam", model, dateTaken, gps));
        segment(out, xmp(title, keywords, rating));
        out.write(plain, 2, plain.length - 2);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    /**
     * Writes marker FF E1 and a big-endian length that counts its own two bytes plus the payload,
     * but not the marker. A 100-byte payload gives length 102 (00 66); payloads above 65533 bytes
     * cannot fit the 16-bit field.
     */
    private static void segment(ByteArrayOutputStream out, byte[] app1) {
        out.write(0xFF);
        out.write(0xE1);
        int len = app1.length + 2;
        out.write(len >> 8);
        out.write(len & 0xFF);
        out.write(app1, 0, app1.length);
    }

    private static byte[] xmp(String title, String[] keywords, int rating) {
        StringBuilder bag = new StringBuilder();
        for (String k : keywords) {
            bag.append("<rdf:li>").append(k).append("</rdf:li>");
        }
        String packet = "<?xpacket begin=\"\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>"
                + "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
                + "<rdf:Description rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\" xmp:Rating=\"" + rating + "\">"
                + "<dc:title><rdf:Alt><rdf:li xml:lang=\"x-default\">" + title + "</rdf:li></rdf:Alt></dc:title>"
                + "<dc:subject><rdf:Bag>" + bag + "</rdf:Bag></dc:subject>"
                + "</rdf:Description></rdf:RDF></x:xmpmeta><?xpacket end=\"w\"?>";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The XMP namespace with its NUL terminator comes before the packet, which sets this APP1
        // apart from the EXIF one that starts with Exif\0\0.
        byte[] ns = "http://ns.adobe.com/xap/1.0/\0".getBytes(StandardCharsets.US_ASCII);
        out.write(ns, 0, ns.length);
        byte[] p = packet.getBytes(StandardCharsets.UTF_8);
        out.write(p, 0, p.length);
        return out.toByteArray();
    }

    /**
     * "Exif\0\0", a big endian TIFF header, IFD0 with make, model and the pointers to the EXIF
     * IFD, which holds the date taken ("yyyy:MM:dd HH:mm:ss"), and to the GPS IFD.
     */
    private static byte[] exif(String make, String model, String dateTaken, double[] gps) {
        byte[] makeB = ascii(make);
        byte[] modelB = ascii(model);
        byte[] dateB = ascii(dateTaken);
        // Offsets count from the 'MM' at the start of the TIFF block. Each IFD is a 2-byte count,
        // 12 bytes per entry and a 4-byte next pointer. Without GPS: EXIF IFD at 8+2+36+4=50, data
        // at 50+18=68. With GPS: 62, 80, and data at 80+2+48+4=134.
        int ifd0Entries = gps != null ? 4 : 3;
        int ifd0 = 8;
        int exifIfd = ifd0 + 2 + ifd0Entries * 12 + 4;
        int gpsIfd = exifIfd + 2 + 12 + 4;
        int data = gpsIfd + (gps != null ? 2 + 4 * 12 + 4 : 0);
        ByteArrayOutputStream t = new ByteArrayOutputStream();
        t.write('M');
        t.write('M');
        short16(t, 42);
        int32(t, ifd0);
        short16(t, ifd0Entries);
        // Type 2 is ASCII and type 4 LONG. Counts include the NUL from ascii, and strings longer
        // than four bytes, such as the eight of "TestCam", point into the data area.
        entry(t, 0x010F, 2, makeB.length, data);
        entry(t, 0x0110, 2, modelB.length, data + makeB.length);
        entry(t, 0x8769, 4, 1, exifIfd);
        if (gps != null) {
            entry(t, 0x8825, 4, 1, gpsIfd);
        }
        int32(t, 0);
        short16(t, 1);
        entry(t, 0x9003, 2, dateB.length, data + makeB.length + modelB.length);
        int32(t, 0);
        int rationals = data + makeB.length + modelB.length + dateB.length;
        if (gps != null) {
            short16(t, 4);
            // Two-byte references fit inside the entry, so 'N' << 24 puts the letter in the first
            // of the four value bytes with zeros after it.
            entry(t, 0x0001, 2, 2, 'N' << 24);
            // Type 5 is RATIONAL; three of them take 24 bytes, hence the longitude at rationals +
            // 24.
            entry(t, 0x0002, 5, 3, rationals);
            entry(t, 0x0003, 2, 2, 'E' << 24);
            entry(t, 0x0004, 5, 3, rationals + 24);
            int32(t, 0);
        }
        t.write(makeB, 0, makeB.length);
        t.write(modelB, 0, modelB.length);
        t.write(dateB, 0, dateB.length);
        if (gps != null) {
            degrees(t, gps[0]);
            degrees(t, gps[1]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] hdr = "Exif\0\0".getBytes(StandardCharsets.US_ASCII);
        out.write(hdr, 0, hdr.length);
        byte[] tiff = t.toByteArray();
        out.write(tiff, 0, tiff.length);
        return out.toByteArray();
    }

    /**
     * Degrees, minutes and seconds as three rationals; seconds in thousandths.
     */
    private static void degrees(ByteArrayOutputStream t, double value) {
        // 48.137 gives d=48, m=8.22, mi=8 and s=round(0.22*60000)=13200, written as 48/1, 8/1,
        // 13200/1000. 11.575 gives 11/1, 34/1, 30000/1000. The references are fixed to N and E, so
        // values are expected to be non-negative.
        int d = (int) value;
        double m = (value - d) * 60;
        int mi = (int) m;
        int s = (int) Math.round((m - mi) * 60 * 1000);
        int32(t, d);
        int32(t, 1);
        int32(t, mi);
        int32(t, 1);
        int32(t, s);
        int32(t, 1000);
    }

    private static byte[] ascii(String s) {
        // Adds the NUL terminator that EXIF ASCII counts include.
        return (s + "\0").getBytes(StandardCharsets.US_ASCII);
    }

    private static void entry(ByteArrayOutputStream t, int tag, int type, int count, int valueOrOffset) {
        short16(t, tag);
        short16(t, type);
        int32(t, count);
        int32(t, valueOrOffset);
    }

    private static void short16(ByteArrayOutputStream t, int v) {
        t.write((v >> 8) & 0xFF);
        t.write(v & 0xFF);
    }

    private static void int32(ByteArrayOutputStream t, int v) {
        // Writes the high half, then the low half, giving the four bytes big-endian as the 'MM'
        // header declares.
        short16(t, v >>> 16);
        short16(t, v & 0xFFFF);
    }
}
