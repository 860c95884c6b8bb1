/*
 * Writes a Varpool holding text, numbers, a boolean, a date, a blob, an indexed list and a nested
 * pool with writeAscii. It then reads the pool back with XMLReader and checks each value and the
 * root element of the DOM. The other tests cover writeExternal with readExternal, rejecting a
 * value that does not fit its type, and a read-back date used as a hash key.
 */
package net.obrilin.varpool;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

import net.obrilin.basetypes.CPDate;
import net.obrilin.xml.XMLUtils;

/**
 * A variable pool written as XML to a file, read back with XMLReader and by DOM.
 */
class VarpoolXmlJobTest {

    @TempDir
    Path dir;

    @Test
    void fileRoundTrip() throws Exception {
        Varpool vp = new DefaultVarpool();
        vp.setPrettyPrinting(true);
        // Angle brackets, ampersand, quotes and a non-ASCII letter must survive escaping in the
        // XML text.
        vp.setValue("name", "Anlage <G1> & \"Test\" \u00e4");
        vp.setInt("anzahl", 42);
        vp.setDouble("faktor", 1.5);
        vp.setBoolean("aktiv", true);
        vp.setValue("datum", new CPDate("2024-03-01"));
        // 200 is a negative byte in Java, and the trailing 0 checks that zero bytes at the end are
        // kept.
        vp.setBlob("daten", new byte[] { 1, 2, 3, (byte) 200, 0 });
        // Two values are stored under one name by index; index 1 is read back as 8.
        vp.setInt("liste", 0, 7);
        vp.setInt("liste", 1, 8);
        Varpool sub = new DefaultVarpool();
        sub.setValue("x", "innen");
        vp.setValue("unter", sub);

        String file = dir.resolve("pool.xml").toString();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        vp.writeAscii(out);
        out.close();

        Varpool back = XMLReader.read(new FileInputStream(file));
        assertEquals("Anlage <G1> & \"Test\" \u00e4", back.getString("name"));
        assertEquals(42, back.getInt("anzahl"));
        assertEquals(1.5, back.getDouble("faktor"));
        assertTrue(back.getBoolean("aktiv"));
        // A date set from 2024-03-01 prints as 20240301 after reading back.
        assertEquals("20240301", back.getCPDate("datum").toString());
        assertArrayEquals(new byte[] { 1, 2, 3, (byte) 200, 0 }, back.getBlob("daten"));
        assertEquals(8, back.getInt("liste", 1));
        assertEquals("innen", back.getVarpool("unter").getString("x"));

        Document doc = XMLUtils.readXMLFile(file);
        assertEquals("r", doc.getDocumentElement().getNodeName());
    }

    @Test
    void externalizedPoolAndBrokenInput() throws Exception {
        DefaultVarpool vp = new DefaultVarpool();
        vp.setValue("s", "wert");
        vp.setBlob("b", new byte[300]);
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        ObjectOutputStream oout = new ObjectOutputStream(bout);
        vp.writeExternal(oout);
        oout.close();
        DefaultVarpool back = new DefaultVarpool();
        back.readExternal(new ObjectInputStream(new ByteArrayInputStream(bout.toByteArray())));
        assertEquals("wert", back.getString("s"));
        assertEquals(300, back.getBlob("b").length);

        // The element text zwei cannot be read as the type its t attribute names, so reading fails
        // with VarpoolException.
        assertThrows(VarpoolException.class, () -> XMLReader.read(new ByteArrayInputStream(
                "<?xml version=\"1.0\"?><r><v n=\"a\" t=\"i\">zwei</v></r>".getBytes("UTF-8"))));
    }

    @Test
    void dateReadBackFindsEqualKey() throws Exception {
        Varpool vp = new DefaultVarpool();
        vp.setValue("datum", new CPDate("2024-03-01"));
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        vp.writeAscii(out);
        out.close();

        Varpool back = XMLReader.read(new ByteArrayInputStream(bout.toByteArray()));
        Set<CPDate> days = new HashSet<>();
        days.add(new CPDate("2024-03-01"));
        // A HashSet lookup needs equals and hashCode of the read-back CPDate to agree with those
        // of a freshly built one.
        assertTrue(days.contains(back.getCPDate("datum")));
    }
}
