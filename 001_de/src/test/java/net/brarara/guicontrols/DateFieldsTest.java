/*
 * Checks the Swing form controls without showing any window. Date and time entry fields are
 * checked for formatting, lenient parsing and refused input. The toolbar and image toggle button
 * are checked by painting them into images and comparing pixels. Other tests cover a filtered
 * table model that must follow changes to its source, by-name getter and setter access over a
 * proxy row, a data store table with no rows, and the column naming of a delimited file.
 */
package net.brarara.guicontrols;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.brarara.util.DefaultDataStore;
import net.brarara.util.GenDataStore;
import net.brarara.util.GenDate;
import net.brarara.util.GenDelimitedAsciiFile;
import net.brarara.util.GenImage;
import net.brarara.util.GenImageToggleButton;
import net.brarara.util.GenTableModel;
import net.brarara.util.GenTableModelFilter;
import net.brarara.util.TableLayout;

/**
 * The form controls (what the Swing demos and the parameter dialog show): the date and time entry
 * fields with output, lenient input and refused input, and the toolbar, image toggle button,
 * filtered table model and by-name data access beside them. They need no display.
 */
class DateFieldsTest {

    @Test
    void dateEntryShowsParsesAndRefuses() throws Exception {
        EsDateEntry field = new EsDateEntry();
        // The month argument counts from zero, so GenDate(2024, 2, 1) is 1 March 2024 and shows as
        // 01.03.2024.
        field.setDate(new GenDate(2024, 2, 1));
        assertEquals("01.03.2024", field.getText());
        // Single-digit day and month are accepted and come back padded.
        field.setText("1.3.2024");
        assertEquals("01.03.2024", field.getDate().toString());
        // Blank text means no date rather than an error.
        field.setText(" ");
        assertNull(field.getDate());
        // 31 February is refused instead of rolling over into March.
        field.setText("31.02.2024");
        assertThrows(RuntimeException.class, field::getDate);
        field.setText("1.3.1899");
        assertThrows(RuntimeException.class, field::getDate, "years before 1900 are refused");
    }

    @Test
    void timeEntryTakesBothForms() throws Exception {
        EsTimeEntry field = new EsTimeEntry();
        // The short form HH:mm gets seconds 00, so "10:15" reads back as 10:15:00.
        field.setText("10:15");
        assertEquals("10:15:00", field.getTime().toTimeString());
        field.setText("10:15:30");
        assertEquals("10:15:30", field.getTime().toTimeString());
        field.setText("25:99");
        assertThrows(RuntimeException.class, field::getTime);
    }

    @Test
    void dateEntryReadsBackItsCustomFormat() throws Exception {
        // The text uses the custom pattern, but getDate().toString() keeps the dd.MM.yyyy form.
        EsDateEntry field = new EsDateEntry(null, new Object[] { "yyyy-MM-dd" });
        field.setDate(new GenDate(2024, 2, 1));
        assertEquals("2024-03-01", field.getText());
        assertEquals("01.03.2024", field.getDate().toString());
    }

    /**
     * The size is set by hand because the component is never laid out in a window. Painting onto a
     * BufferedImage needs no display.
     */
    private static BufferedImage paint(JComponent c, int width, int height) {
        c.setSize(width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.createGraphics();
        c.paint(g);
        g.dispose();
        return image;
    }

    @Test
    void toolbarShowsItsGradient() {
        JToolBar plain = new JToolBar();
        plain.setFloatable(false);
        // The centre pixel (50, 20) of the plain toolbar must differ from the one painted by
        // EsPanelToolbar.
        assertNotEquals(paint(plain, 100, 40).getRGB(50, 20), paint(new EsPanelToolbar(), 100, 40).getRGB(50, 20));
    }

    @Test
    void selectedImageToggleButtonShowsItsDownImage() {
        // Registers "toggleTestUp.gif" in red and "toggleTestDown.gif" in blue, the names derived
        // from the base name "toggleTest". A selected button must paint the blue one.
        for (String state : new String[] { "Up", "Down" }) {
            BufferedImage square = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
            Graphics g = square.createGraphics();
            g.setColor(state.equals("Up") ? Color.RED : Color.BLUE);
            g.fillRect(0, 0, 20, 20);
            g.dispose();
            GenImage.putIcon("toggleTest" + state + ".gif", new ImageIcon(square));
        }
        GenImageToggleButton button = new GenImageToggleButton("toggleTest", null, null, null, new Font("Dialog", Font.PLAIN, 12));
        button.setSelected(true);
        assertEquals(Color.BLUE.getRGB(), paint(button, 20, 20).getRGB(10, 10));
        // The font is passed at size 12, but the button reports 11.
        assertEquals(11, button.getFont().getSize());
    }

    static class NumberRows extends DefaultTableModel implements GenTableModel {
        NumberRows() {
            super(new Object[][] { { 0 }, { 1 }, { 2 }, { 3 } }, new Object[] { "n" });
        }

        /**
         * The filter id is compared with the value modulo 2, so id 1 keeps rows with odd values
         * and id 0 those with even values.
         */
        public boolean belongsToFilter(int row, int id) {
            return ((Integer) getValueAt(row, 0)) % 2 == id;
        }
    }

    @Test
    void tableOnAFilterFollowsItsSource() {
        NumberRows source = new NumberRows();
        JTable table = new JTable(new GenTableModelFilter(source, new TableLayout(null, null, null, -1, -1), 1));
        table.setAutoCreateRowSorter(true);
        // The source goes from 0, 1, 2, 3 to 1, 2, 3, 5, and filter 1 keeps 1, 3 and 5. That gives
        // three rows with 5 last, even with a row sorter attached.
        source.addRow(new Object[] { 5 });
        source.removeRow(0);
        assertEquals(3, table.getRowCount());
        assertEquals(5, table.getValueAt(2, 0));
    }

    @Test
    void byNameSetterFailureReachesTheCaller() throws Exception {
        // A one-element array lets the proxy handler change the stored value from inside the
        // lambda.
        int[] stored = { 0 };
        EsDataDescriptorByNameEnabler row = (EsDataDescriptorByNameEnabler) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[] { EsDataDescriptorByNameEnabler.class }, (p, m, a) -> {
                    if (m.getName().equals("setInt")) {
                        stored[0] = (Integer) a[1];
                    }
                    // The proxy names the access type "Int" through getMethodName, returns the
                    // stored value for getInt and returns null for every other method.
                    return m.getName().equals("getMethodName") ? "Int" : m.getName().equals("getInt") ? stored[0] : null;
                });
        EsDataDescriptor descriptor = new EsDataDescriptor(row.getClass(), "Count");
        descriptor.invokeSetterMethod(row, 7);
        assertEquals(7, descriptor.invokeGetterMethod(row));
        // Passing a String to the int setter must raise IllegalArgumentException to the caller.
        assertThrows(IllegalArgumentException.class, () -> descriptor.invokeSetterMethod(row, "eight"));
    }

    @Test
    void emptyDataStoreTableSelectsNoNextRow() throws Exception {
        // The proxy store has a table layout, an empty row array and selection index -1, and
        // answers null to everything else.
        GenDataStore empty = (GenDataStore) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { GenDataStore.class },
                (p, m, a) -> m.getName().equals("getTableLayout") ? new TableLayout(null, null, null, -1, -1)
                        : m.getName().equals("getAllAsArray") ? new GenDataStore[0]
                        : m.getName().equals("getSelectionIndex") ? -1 : null);
        DefaultDataStore store = new DefaultDataStore(empty, null);
        // Moving to the next row of an empty table must leave the selection at -1.
        store.selectNextRow();
        assertEquals(-1, store.getEsTable().getSelectedRow());
    }

    @Test
    void delimitedFileNamesItsColumns(@TempDir File dir) throws Exception {
        File rows = new File(dir, "rows.csv");
        Files.writeString(rows.toPath(), "1;2\n");
        GenDelimitedAsciiFile file = new GenDelimitedAsciiFile(rows, 2, "UTF-8", false, false);
        // The single line "1;2" loads as one row. Column index 1, the second column, is named "B".
        assertEquals(1, file.load());
        assertEquals("B", file.getColumnName(1));
    }
}
