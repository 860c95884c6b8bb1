/*
 * Fills spreadsheet templates with data taken from an XML request body and returns the result as a
 * download. processXls finds the template file, decrypts it and loads it with Apache POI. For each
 * sheet it scans every cell's comment and then its value for markers written as <= code =>, runs
 * each marker's code as a Groovy script, and turns the result into Update or VInsert changes.
 * These changes are grouped by cell position in a ModifyList. ModifyList.modify first expands
 * multi-value cells into extra rows and shifts the changes queued below them, then rewrites the
 * cell text. Utils holds the low-level POI helpers for copying, moving, reading and writing cells.
 */
package net.brarara.httpserver;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.util.Node;
import groovy.util.XmlParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.xpath.XPathExpressionException;

import net.brarara.util.FileUtil;
import net.brarara.util.GenLog;
import net.brarara.util.GenSimpleSymCrypt;
import net.brarara.util.StringUtil;

import org.apache.commons.io.FileUtils;
import org.apache.poi.hssf.util.AreaReference;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFName;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Used as a single shared instance, because the scripts run through its Groovy launcher and see
 * its resource bundle map.
 */
public class ExcelProcessor {

    private static final String PROCESSOR_PREFIX = "$$=";

    /* RES BUNDLE */
    private static final transient ResourceBundle res = ResourceBundle.getBundle("net.brarara.httpserver.Res");

    /* resources */
    private final transient Map<String, ResourceBundle> resourceBundles = new HashMap<>();

    /* script executor */
    private final transient GroovyLauncher groovy;

    /**
     * Created on first use by getInstance and never replaced.
     */
    private static ExcelProcessor instance = null;

    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public final static synchronized ExcelProcessor getInstance() {
        if (instance == null) {
            instance = new ExcelProcessor();
        }
        return instance;
    }

    /**
     * Scripts reach the reports bundle through the map bound as res, for example res["reports"].
     */
    private ExcelProcessor() {
        resourceBundles.put("reports", ResourceBundle.getBundle("net.brarara.pegasus.base.ResReports"));

        groovy = new GroovyLauncher();
    }

    /**
     * XLS Processor
     */
    public static HttpRequestData processXls(String url, HttpRequestData rd, Hashtable parameters) {
        // Every failure below, including a missing or undecryptable template, is caught at the end
        // and returned as an HTML error page, not thrown.
        try {

            // Splits at the last dot, for example "rep/sales.xlsx" gives fName "rep/sales" and ext
            // ".xlsx"; a url with no dot makes substring(0, -1) throw, which ends in the error
            // page.
            String fName = url.substring(0, url.lastIndexOf('.'));
            String ext = url.substring(fName.length());

            File folder = new File(HttpServer.ROOT_PATH_HTML, "user");

            // Lookup order is user/name_lang.ext, then user/url, then root/name_lang.ext, then
            // root/url; with language "de" the first candidate is user/rep/sales_de.xlsx.
            File f = new File(folder, fName + "_" + Locale.getDefault().getLanguage().toLowerCase() + ext);
            if (!f.exists()) {
                f = new File(folder, url);
            }

            if (!f.exists()) {
                f = new File(HttpServer.ROOT_PATH_HTML + File.separator + fName + "_" + Locale.getDefault().getLanguage().toLowerCase() + ext);
                if (!f.exists()) {
                    f = new File(HttpServer.ROOT_PATH_HTML + File.separator + url);
                }
            }

            // Canonical paths resolve ".." and links, so a url such as "../x" that leads out of
            // ROOT_PATH_HTML ends as FileNotFoundException before anything is read.
            if (!isInsideFolder(new File(String.valueOf(HttpServer.ROOT_PATH_HTML)), f)) {
                throw new FileNotFoundException(url);
            }

            /* fail early if the file can't be opened */
            new FileInputStream(f).close();
            
            /* decryption */
            byte[] decrypted =
                    new GenSimpleSymCrypt(StringUtil.normalize(f.getPath(), 72))
                    .decrypt(FileUtils.readFileToByteArray(f), true);
            
            // The workbook is built from the decrypted bytes held in memory, so the template file
            // itself is never written to.
            XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(decrypted));

            // loop through sheets -------------------------------------------------
            for (int sheetIndex = 0; sheetIndex < wb.getNumberOfSheets(); sheetIndex++) {
                // Each sheet is handled on its own, with its own parsed XML tree and its own
                // change list.
                XSSFSheet sheet = wb.getSheetAt(sheetIndex);

                // parse xml -------------------------------------------------------
                XmlParser parser = new XmlParser();
                // The parser is told not to resolve external general or parameter entities
                // declared in the request body.
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                // The request body is parsed again for every sheet, so scripts on different sheets
                // never share a tree.
                Node xml = parser.parse(getInputStream(rd.getContentdata()));

                // loop through rows -----------------------------------------------
                ModifyList changes = new ModifyList();
                // Rows and cells are visited in sheet order, so the ModifyList receives its
                // entries top to bottom and left to right, which the row shifting in modify
                // depends on.
                for (Iterator rowIterator = sheet.iterator(); rowIterator.hasNext();) {
                    Row row = (Row) rowIterator.next();

                    // loop through cells ------------------------------------------
                    for (Iterator cellIterator = row.cellIterator(); cellIterator.hasNext();) {
                        Cell cell = (Cell) cellIterator.next();

                        // The key holds only row and column, which is why a new ModifyList is
                        // needed for each sheet. parseCell is an instance method, so it is reached
                        // through the singleton from this static method.
                        changes.addAll(new ModifyList.Pointer(cell),
                                getInstance().parseCell(sheet, cell, xml));
                    }
                }

                /* modify */
                changes.modify(wb, sheet);
            }

            // The whole modified workbook is serialized in memory and becomes the response body.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            wb.write(out);

            String fn[] = FileUtil.getFilenameWithExtension(f);
            // The download name is fn[0], an underscore, a 15-character ddMMyyyy_HHmmss timestamp,
            // then '.' and fn[1].
            fName = fn[0] + '_' + new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());

            HttpRequestData rdOut = new HttpRequestData(out.toByteArray(),
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheetheader;");

            rdOut.addAdditionalHeaderLine("Content-Disposition: attachment; filename=" + fName + '.' + fn[1]);
            return rdOut;
        } catch (Exception tex) {
            // Both the exception message and the url are escaped for XML before they are placed
            // into the "httpErrXalan" message text.
            GenLog.dumpException(tex, "", false, false);
            return new HttpRequestData(StringUtil.getFormattedString(res,
                    "httpErrXalan", StringUtil.translateForXml(tex.getMessage()),
                    StringUtil.translateForXml(url)), "text/html");
        }
    }

    /**
     * Markers in a cell comment take precedence: the cell value is scanned only when the comment
     * yields no change. Each marker found adds its own change under the same cell.
     */
    private List<ModifyList.Modify> parseCell(XSSFSheet sheet, Cell cell, Node xml) throws XPathExpressionException {

        List<ModifyList.Modify> modifies = new ArrayList<>();

        /* comment? */
        if (cell.getCellComment() != null) {
            String comment = cell.getCellComment().getString().getString();

            /* find */
            String rgx = "[<][=]((?!=>).)*[=][>]";
            // The pattern matches "<=", then the shortest text that does not contain "=>", then
            // "=>". In "Sum <=xml.total.text()=> EUR" it matches "<=xml.total.text()=>". Because
            // '.' does not match line breaks, a marker cannot span lines.
            Matcher m = Pattern.compile(rgx).matcher(comment);
            while (m.find()) {
                modifies.addAll(resolve(ModifyList.Modify.Quelle.comment, m.group(), xml));
            }
        }

        /* value? */
        if (modifies.size() == 0) {
            // For formula cells this scans the formula text, and for numeric cells it scans
            // Double.toString of the number.
            String value = Utils.getValue(cell);

            /* find */
            String rgx = "[<][=]((?!=>).)*[=][>]";
            Matcher m = Pattern.compile(rgx).matcher(value);
            while (m.find()) {
                modifies.addAll(resolve(ModifyList.Modify.Quelle.value, m.group(), xml));
            }
        }

        return modifies;
    }

    /**
     * Turns one marker into a list of changes, and always returns exactly one element. A script
     * error becomes a change as well, so one bad marker does not stop the report.
     */
    private List<ModifyList.Modify> resolve(ModifyList.Modify.Quelle quelle, String script, Node xml) throws XPathExpressionException {

        List<ModifyList.Modify> modifies = new ArrayList<>();
        // Strips the two-character delimiters on each side, so "<=xml.a.text()=>" runs
        // "xml.a.text()"; the full marker is kept as the mask to replace.
        String code = script.substring(2, script.length() - 2);

        try {
            /* prepare binding */
            Binding binding = new Binding();
            // Scripts see the parsed request as xml, a Groovy Node, and the bundle map as res.
            binding.setVariable("xml", xml);
            binding.setVariable("res", resourceBundles);

            /* execute */
            Object node = groovy.run(code, binding);

            /* create modification */
            if (node != null) {

                // Iterables and arrays are flattened element by element, with null elements
                // becoming ""; any other object, including a String, counts as one value.
                List<String> values = new ArrayList<>();
                if (node instanceof Iterable) {
                    for (Object val : (Iterable) node) {
                        values.add(val == null ? "" : val.toString());
                    }
                } else if (node.getClass().isArray()) {
                    int ii = Array.getLength(node);
                    for (int i = 0; i < ii; i++) {
                        Object val = Array.get(node, i);
                        values.add(val == null ? "" : val.toString());
                    }
                } else {
                    values.add(node.toString());
                }

                /* many rows */
                if (values.size() > 1) {
                    // Several values mean the cell must grow into rows, one per value; the options
                    // map passed here is always empty.
                    modifies.add(new ModifyList.VInsert(quelle, script, values, new HashMap<String, String>()));
                } else if (values.size() == 1) {
                    // A single value replaces the marker text in place. An empty collection, like
                    // a null result below, replaces the marker with "".
                    modifies.add(new ModifyList.Update(quelle, values.get(0), script));
                } else {
                    modifies.add(new ModifyList.Update(quelle, "", script));
                }

            } else { // no value
                modifies.add(new ModifyList.Update(quelle, "", script));
            }
        } catch (Exception ex) {
            GenLog.dumpException(ex);
            // The marker is replaced by "!ERROR: " plus the exception text, so the failure shows
            // in the produced cell.
            modifies.add(new ModifyList.Update(quelle, "!ERROR: " + ex.toString(), script));
        }

        return modifies;
    }
    
    /**
     * check that a file lies within the given folder
     */
    private static boolean isInsideFolder(File base, File f) throws IOException {
        // Canonical paths make "a/../b" and links compare by their real location.
        String basePath = base.getCanonicalPath();
        String filePath = f.getCanonicalPath();
        // The separator is added so a sibling folder such as "/srv/html2" does not pass for
        // "/srv/html". The base folder itself also fails, since its path lacks the trailing
        // separator.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * get input stream
     */
    private static InputStream getInputStream(Object contentdata) throws Exception {
        // byte[] is wrapped directly and text types are encoded as UTF-8; an InputStream is
        // returned as is, and any other type gives null.
        if (contentdata instanceof byte[]) {
            return new ByteArrayInputStream((byte[]) contentdata);
        } else if (contentdata instanceof String) {
            return new ByteArrayInputStream(((String) contentdata).getBytes("utf-8"));
        } else if (contentdata instanceof StringBuffer) {
            return new ByteArrayInputStream(((StringBuffer) contentdata).toString().getBytes("utf-8"));
        } else if (contentdata instanceof InputStream) {
            return (InputStream) contentdata;
        } else {
            return null;
        }
    }
    

    /**
     * Collects changes per cell position and applies them in two passes. The first pass changes
     * the sheet layout and remaps positions; the second rewrites text. The backing map is a
     * LinkedHashMap, so insertion order, which is the sheet scan order, is the order of
     * processing.
     */
    public static class ModifyList {

        /* all changes */
        private Map<Pointer, List<Modify>> changes = new LinkedHashMap<>();

        public ModifyList() {
        }

        /* add */
        public void add(Pointer p, Modify change) {

            // Creates the list for a position on first use, so several markers in one cell
            // accumulate under one key.
            List<Modify> m = changes.get(p);
            if (m == null) {
                m = new ArrayList<>();
                changes.put(p, m);
            }

            m.add(change);
        }

        /* add */
        public void addAll(Pointer p, List<Modify> changes) {
            // The parameter shadows the field of the same name; the loop walks the given list and
            // stores through add.
            for (Modify m : changes) {
                add(p, m);
            }
        }

        /* make modifications */
        public void modify(XSSFWorkbook wb, XSSFSheet sheet) {

            /* copy down data */
            /* col -> num of multiple rows */
            Map<Integer, Integer> rows = new HashMap<>();

            /* first loop -> copy cells for insert */
            Map<Pointer, List<Modify>> changes = new LinkedHashMap<>(this.changes);
            // Iterates a snapshot, because add, remove and moveCells change this.changes during
            // the loop.
            for (Map.Entry<Pointer, List<Modify>> ent : changes.entrySet()) {

                int max = 0;
                boolean del = false;
                for (Modify m : ent.getValue()) {
                    if (m instanceof VInsert) {

                        /* max */
                        if (max < ((VInsert) m).getValues().size()) {
                            max = ((VInsert) m).getValues().size();
                        }

                        /* del */
                        del = true;

                        /* rows.. */
                        Integer rowOffset = rows.get(ent.getKey().col);
                        if (rowOffset != null) {
                            // Shifts this entry's row by the rows already inserted above it in the
                            // same column by earlier expansions.
                            ent.getKey().row += rowOffset;
                        }
                    }
                }

                /* insert */
                if (max > 0) {
                    // max values need max - 1 extra rows. For a marker at row 3 returning
                    // ["a","b","c"], row 3's cell is copied into rows 4 and 5, and the cells below
                    // move down 2.
                    Utils.copyDownCell(wb, sheet, ent.getKey().row, ent.getKey().col, max - 1);

                    /* number of added rows */
                    Integer rowOffset = rows.get(ent.getKey().col);
                    if (rowOffset == null) {
                        rowOffset = 0;
                    }
                    // Offsets add up per column, so expansions of 3 and then 4 values in column B
                    // leave rows[B] at 2 + 3 = 5.
                    rowOffset += (max - 1);
                    rows.put(ent.getKey().col, rowOffset);

                    /* move bellow cells */
                    moveCells(ent.getKey(), max - 1);

                    /* copy modifications */
                    for (Modify m : new ArrayList<>(ent.getValue())) {
                        // Each value becomes an Update at row + i using the marker as mask; in the
                        // example "a", "b" and "c" land at rows 3, 4 and 5. The VInsert stays in
                        // the list but leaves the text unchanged.
                        if (m instanceof VInsert) {
                            int i = 0;
                            for (String v : ((VInsert) m).getValues()) {

                                /* add data */
                                add(new Pointer(ent.getKey().row + i, ent.getKey().col),
                                        new Update(m.getQuelle(), v, ((VInsert) m).getMask()));

                                i++;
                            }
                        }
                    }

                } else if (del) {
                    // This branch runs when an entry holds VInserts but none with values: the cell
                    // is removed, the cells below in the column move up one row, and the queued
                    // changes move with them.
                    Utils.deleteCellMoveUp(wb, sheet, ent.getKey().row, ent.getKey().col);
                    this.changes.remove(ent.getKey());

                    /* move cells bellow -1 */
                    moveCells(ent.getKey(), -1);
                }
            }

            /* second loop -> execute modifications */
            for (Map.Entry<Pointer, List<Modify>> ent : this.changes.entrySet()) {
                // Utils.get creates the row and cell if absent, so copied-down target positions
                // always resolve to a cell.
                Cell c = Utils.get(sheet, ent.getKey().row, ent.getKey().col);

                String val = null;
                boolean commentWas = false;
                for (Modify m : ent.getValue()) {

                    // The starting text comes from the comment or the value, according to the
                    // source of the first change; later changes build on the result. For "<=a=> /
                    // <=b=>" with results "1" and "2", the text becomes "1 / <=b=>", then "1 / 2".
                    if (val == null) {
                        /* copy orig value */
                        val = (m.getQuelle() == Modify.Quelle.comment)
                                ? c.getCellComment().getString().getString()
                                : Utils.getValue(c);
                    }

                    /* modify */
                    val = m.modify(val);
                    // If any change came from the comment, the rewritten comment text becomes the
                    // cell value and the comment is removed below.
                    commentWas |= (m.getQuelle() == Modify.Quelle.comment);
                }

                /* update if any modification produced a value */
                if (val != null) {
                    // A result starting with "=" becomes a formula; any other result is parsed
                    // according to the cell's current type.
                    Utils.setValue(c, val);

                    /* clear comment */
                    if (commentWas) {
                        c.removeCellComment();
                    }
                }
            }
        }

        /* move cells */
        private void moveCells(Pointer p, int offset) {

            /* get all affected cells */
            List<Pointer> beMoved = new ArrayList<>();
            // Only entries in the same column and strictly below p are affected.
            for (Map.Entry<Pointer, List<Modify>> ent : this.changes.entrySet()) {
                if (ent.getKey().col == p.col && ent.getKey().row > p.row) {
                    beMoved.add(ent.getKey());
                }
            }

            /* sort */
            Collections.sort(beMoved, new Comparator<Pointer>() {
                @Override
                public int compare(Pointer o1, Pointer o2) {
                    // The minus sign gives descending row order. With a positive offset, each
                    // entry is therefore moved away before a higher one is moved onto its
                    // position; for rows 5 and 7 with offset 2, row 7 goes to 9 before row 5 goes
                    // to 7.
                    return -(new Integer(o1.row).compareTo(o2.row));
                }
            });

            /* move */
            for (Pointer ptr : beMoved) {
                List<Modify> val = this.changes.remove(ptr);
                if (val != null) {
                    // A new Pointer object is stored as the key, and the list of changes is kept
                    // as is.
                    this.changes.put(new Pointer(ptr.row + offset, ptr.col), val);
                }
            }
        }

        /* cell pointer */
        public static class Pointer {

            /**
             * Zero-based row and column indexes as POI reports them.
             */
            public int row, col;

            public Pointer(Cell c) {
                this(c.getRowIndex(), c.getColumnIndex());
            }

            public Pointer(int row, int col) {
                this.row = row;
                this.col = col;
            }

            @Override
            public int hashCode() {
                // Mixes row and column through their double bit patterns, so equal positions give
                // equal hashes, as equals requires.
                long bits = Double.doubleToLongBits(this.row);
                bits ^= Double.doubleToLongBits(this.col) * 31;
                return (((int) bits) ^ ((int) (bits >> 32)));
            }

            @Override
            public boolean equals(Object obj) {
                // Two pointers are equal exactly when row and column match; the object's identity
                // plays no part.
                return (obj instanceof Pointer)
                        && ((Pointer) obj).row == row
                        && ((Pointer) obj).col == col;
            }

            @Override
            public String toString() {
                // Prints the default identity string followed by [row:col], for example ...[3:1].
                return super.toString() + '[' + Integer.toString(row) + ':' + Integer.toString(col) + ']';
            }
        }

        /* one change type */
        public static abstract class Modify {

            /* type */
            public enum Quelle {

                /**
                 * Records whether a marker was found in the comment or in the value.
                 * ModifyList.modify uses this to choose the starting text and to decide whether to
                 * clear the comment.
                 */
                comment,
                value
            }
            private final Quelle quelle;

            public Modify(Quelle quelle) {
                this.quelle = quelle;
            }

            public Quelle getQuelle() {
                return quelle;
            }

            /* create new value */
            public abstract String modify(String value);
        }

        /* simple value update */
        public static class Update extends Modify {

            /**
             * mask is the full marker text, delimiters included, and value is its replacement.
             */
            public final String value, mask;

            public Update(Quelle quelle, String value, String mask) {
                super(quelle);
                this.value = value;
                this.mask = mask;
            }

            @Override
            public String modify(String value) {
                /* no multiple value */
                return StringUtil.substString(value, new String[]{this.mask}, new String[]{this.value});
            }
        }

        /* multivalue update -> copy down */
        public static class VInsert extends Modify {

            /**
             * One entry per row to produce, in order; the first value stays in the original row.
             */
            private final List<String> values;
            private final String mask;
            private final Map<String, String> options;

            public VInsert(Quelle quelle, String mask, List<String> values, Map<String, String> options) {
                super(quelle);

                this.values = values;
                this.mask = mask;
                this.options = options;
            }

            @Override
            public String modify(String value) {
                // Leaves the text unchanged, because the actual replacement is done by the Updates
                // that ModifyList.modify creates from the values.
                return value;
            }

            public List<String> getValues() {
                return values;
            }

            public String getMask() {
                return mask;
            }
        }
    }

    public static class Utils {

        /* get with create */
        private static Cell get(XSSFSheet sheet, int row, int col) {
            // Creates the row and the cell when they are missing, so the result is never null.
            // Because of that, reading past the last row enlarges the sheet and getLastRowNum.
            XSSFRow r = sheet.getRow(row);
            if (r == null) {
                r = sheet.createRow(row);
            }

            XSSFCell c = r.getCell(col);
            if (c == null) {
                c = r.createCell(col);
            }
            return c;
        }

        /**
         * Copy cell *
         */
        public static void copyCell(XSSFWorkbook wb, XSSFSheet sheet, Cell src, Cell tar) {

            // A null source leaves the target cell in the sheet as it was.
            if (src == null) {
                tar = null;
            } else {
                /* style */
                tar.setCellStyle(src.getCellStyle());

                if (src.getCellComment() != null) {
                    tar.setCellComment(src.getCellComment());
                } else {
                    tar.removeCellComment();
                }
                if (src.getHyperlink() != null) {
                    tar.setHyperlink(src.getHyperlink());
                }
                // Resetting the target to blank before applying the source type keeps a value of
                // the old type from carrying over.
                tar.setCellType(Cell.CELL_TYPE_BLANK);
                tar.setCellType(src.getCellType());
                switch (src.getCellType()) {
                    case Cell.CELL_TYPE_BLANK:
                        tar.setCellValue(src.getStringCellValue());
                        break;
                    case Cell.CELL_TYPE_BOOLEAN:
                        tar.setCellValue(src.getBooleanCellValue());
                        break;
                    case Cell.CELL_TYPE_NUMERIC:
                        tar.setCellValue(src.getNumericCellValue());
                        break;
                    case Cell.CELL_TYPE_STRING:
                        tar.setCellValue(src.getRichStringCellValue());
                        break;
                    case Cell.CELL_TYPE_FORMULA:
                        tar.setCellFormula(src.getCellFormula());
                        break;
                    case Cell.CELL_TYPE_ERROR:
                        tar.setCellErrorValue(src.getErrorCellValue());
                        break;
                    default:
                        tar.setCellValue(src.getStringCellValue());
                        break;
                }
                /* remove merged cell */
                for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
                    CellRangeAddress r = sheet.getMergedRegion(i);
                    if (r.getFirstRow() == tar.getRowIndex() && r.getFirstColumn() == tar.getColumnIndex()) {
                        sheet.removeMergedRegion(i);
                        i--;
                    }
                }
                /* copy merged cell */
                for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
                    CellRangeAddress r = sheet.getMergedRegion(i);
                    if (r.getFirstRow() == src.getRowIndex() && r.getFirstColumn() == src.getColumnIndex()) {
                        sheet.addMergedRegion(new CellRangeAddress(tar.getRowIndex(), tar.getRowIndex() + (r.getLastRow() - r.getFirstRow()), tar.getColumnIndex(), tar.getColumnIndex() + (r.getLastColumn() - r.getFirstColumn())));
                    }
                }
            }
        }

        /*
         * Inserts an existing row into a new row, will automatically push down
         * any existing rows. Copy origin to the relative part of the target
         */
        public static void insertRow(XSSFWorkbook wb, XSSFSheet sheet, int sourceRowNum, int targetRowNum) {

            XSSFRow targetRow = sheet.getRow(targetRowNum);
            XSSFRow sourceRow = sheet.getRow(sourceRowNum);

            // Check if a row already exists
            if (targetRow != null) {
                // An occupied target row pushes it and every row below it down one before a fresh
                // row is created in its place.
                sheet.shiftRows(targetRowNum, sheet.getLastRowNum(), 1);
                targetRow = sheet.createRow(targetRowNum);

            } else {
                targetRow = sheet.createRow(targetRowNum);
            }

            // Loop through source columns, create new inot target
            for (int i = 0; i < sourceRow.getLastCellNum(); i++) {
                Cell targetCell = targetRow.createCell(i);
                copyCell(wb, sheet, sourceRow.getCell(i), targetCell);
            }

            // Check if source row are merged regions
            // If it's a merged region, move to target
            for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
                CellRangeAddress a = sheet.getMergedRegion(i);
                if (a.getFirstRow() == sourceRow.getRowNum()) {
                    // Add merge region to target
                    sheet.addMergedRegion(
                            new CellRangeAddress(
                            targetRow.getRowNum(),
                            (targetRow.getRowNum() + (a.getLastRow() - a.getFirstRow())),
                            a.getFirstColumn(),
                            a.getLastColumn()
                            ));
                }
            }
        }

        /*
         * Copy down cell value and style
         * Copy origin to the relative part of the target
         */
        public static void copyDownCell(XSSFWorkbook wb, XSSFSheet sheet, int rowNum, int col, int copies) {

            /* move all below cells with increment */
            for (int i = sheet.getLastRowNum(); i >= rowNum + 1; i--) {
                copyCell(wb, sheet, get(sheet, i, col), get(sheet, i + copies, col));
            }

            /* copy cell with increment */
            for (int i = rowNum + copies; i >= rowNum + 1; i--) {
                copyCell(wb, sheet, get(sheet, rowNum, col), get(sheet, i, col));
            }

            /* reference list */
            for (int i = 0; i < wb.getNumberOfNames(); i++) {
                // Named ranges covering this column and starting below rowNum are pushed down by
                // copies and rewritten as absolute references on this sheet, such as
                // Data!$C$8:$C$12.
                XSSFName a = wb.getNameAt(i);

                AreaReference rf = new AreaReference(a.getRefersToFormula());
                /* affected area */
                if (rf.getFirstCell().getCol() <= col && rf.getLastCell().getCol() >= col && rf.getFirstCell().getRow() > rowNum) {

                    CellReference first = new CellReference(rf.getFirstCell().getRow() + copies, rf.getFirstCell().getCol());
                    CellReference last = new CellReference(rf.getLastCell().getRow() + copies, rf.getLastCell().getCol());

                    // getCellRefParts returns sheet, row and column in that order, so index 2 is
                    // the column letters and index 1 is the row number.
                    a.setRefersToFormula(sheet.getSheetName() + "!$" + first.getCellRefParts()[2] + "$" + first.getCellRefParts()[1] + ":" + last.getCellRefParts()[2] + "$" + last.getCellRefParts()[1]);
                }
            }
        }

        /*
         * Duplicate specified row
         */
        public static void duplicateRow(XSSFWorkbook wb, XSSFSheet sheet, int rowNum, int copies) {
            // Each call inserts one copy directly under the previous one, pushing the existing
            // rows down, so copies 2 fills rowNum + 1 and rowNum + 2.
            for (int i = 1; i <= copies; i++) {
                insertRow(wb, sheet, rowNum, rowNum + i);
            }
        }

        /*
         * Delete cell and move below cells up
         */
        public static void deleteCellMoveUp(XSSFWorkbook wb, XSSFSheet sheet, int rowNum, int col) {

            /* last row */
            if (rowNum >= sheet.getLastRowNum()) {
                sheet.getRow(rowNum).removeCell(get(sheet, rowNum, col));
            } else {
                /* move all below cells with decrement */
                for (int i = rowNum; i < sheet.getLastRowNum(); i++) {
                    // With rowNum 2 and last row 5, rows 3, 4 and 5 are copied up to 2, 3 and 4,
                    // and the cell on row 5 is then removed.
                    copyCell(wb, sheet, get(sheet, i + 1, col), get(sheet, i, col));
                }

                /* delete last cell */
                sheet.getRow(sheet.getLastRowNum()).removeCell(get(sheet, sheet.getLastRowNum(), col));
            }
        }

        /**
         * Set cell value
         *
         * @param c
         * @param value
         */
        public static void setValue(Cell c, String value) {
            // -1 means the cell's own current type chooses how the text is parsed.
            setValue(c, value, -1);
        }

        /**
         * Set cell value
         *
         * @param c
         * @param value
         * @param alternativeType
         */
        public static void setValue(Cell c, String value, int alternativeType) {
            try {
                // A leading "=" always means a formula, whatever the type; "=SUM(A1:A3)" stores
                // the formula SUM(A1:A3).
                if (value.startsWith("=")) {
                    c.setCellFormula(value.substring(1));
                } else {
                    // Boolean cells take true only for "true", ignoring case, so "yes" stores
                    // false. Cell types outside these cases write nothing.
                    switch ((alternativeType < 0 ? c.getCellType() : alternativeType)) {
                        case Cell.CELL_TYPE_BLANK:
                            c.setCellValue(value);
                            break;
                        case Cell.CELL_TYPE_BOOLEAN:
                            c.setCellValue(Boolean.parseBoolean(value));
                            break;
                        case Cell.CELL_TYPE_ERROR:
                            c.setCellValue(value);
                            break;
                        case Cell.CELL_TYPE_FORMULA:
                            c.setCellFormula(value.startsWith("=") ? value.substring(1) : value);
                            break;
                        case Cell.CELL_TYPE_NUMERIC:

                            /* date */
                            Long date = parseDate(value);
                            if (date != null) {
                                // The millisecond value, shifted by the fixed constant, is divided
                                // by the 86400000 milliseconds in a day to give a day count.
                                c.setCellValue((date + 2209168800000l) / 86400000d);
                            } else {
                                /* time */
                                date = parseTime(value);
                                if (date != null) {
                                    // Times are handled like dates, but one hour (3600000 ms) is
                                    // subtracted first.
                                    c.setCellValue((date - 3600000 + 2209168800000l) / 86400000d);
                                } else {
                                    c.setCellValue(Double.parseDouble(value));
                                }
                            }
                            break;
                        case Cell.CELL_TYPE_STRING:
                            c.setCellValue(value);
                            break;
                    }
                }
            } catch (Exception ex) {
                // Any failure, including a null value or unparseable number text, leaves the cell
                // holding the error code set below.
                GenLog.dumpException(ex);
                /* #VALUE! */
                c.setCellErrorValue((byte) 15);
            }
        }

        /* parse date or datetime */
        private static Long parseDate(String d) {

            // Tries all 16 date-and-time style pairs in the default locale, then the 4 date-only
            // styles; the first one that parses wins, and null means none did.
            int[] f = new int[]{
                SimpleDateFormat.FULL,
                SimpleDateFormat.LONG,
                SimpleDateFormat.MEDIUM,
                SimpleDateFormat.SHORT};

            /* datetime */
            for (int d1 : f) {
                for (int t : f) {
                    try {
                        return SimpleDateFormat.getDateTimeInstance(d1, t).parse(d).getTime();
                    } catch (Exception ex) {
                    }
                }
            }

            /* date */
            for (int t : f) {
                try {
                    return SimpleDateFormat.getDateInstance(t).parse(d).getTime();
                } catch (Exception ex) {
                }
            }

            return null;
        }

        /* parse time */
        private static Long parseTime(String d) {
            // Patterns are tried in order; "14:30" fails the two patterns that need seconds and
            // succeeds with "HH:mm".
            String[] f = new String[]{
                "HH:mm:ss.S",
                "HH:mm:ss",
                "HH:mm",
                "H:m:s"};

            /* time */
            for (String ff : f) {
                try {
                    return new SimpleDateFormat(ff).parse(d).getTime();
                } catch (Exception ex) {
                }
            }

            return null;
        }

        /**
         * Get cell value
         *
         * @param c
         */
        public static String getValue(Cell c) {
            // Numbers come back as Double.toString, so 5 gives "5.0" and dates appear as their day
            // count; formulas come back without the leading "=".
            switch (c.getCellType()) {
                case Cell.CELL_TYPE_BLANK:
                    return "";
                case Cell.CELL_TYPE_BOOLEAN:
                    return Boolean.toString(c.getBooleanCellValue());
                case Cell.CELL_TYPE_ERROR:
                    return Byte.toString(c.getErrorCellValue());
                case Cell.CELL_TYPE_FORMULA:
                    return c.getCellFormula();
                case Cell.CELL_TYPE_NUMERIC:
                    return Double.toString(c.getNumericCellValue());
                case Cell.CELL_TYPE_STRING:
                    return c.getStringCellValue();
            }
            return "";
        }

        /**
         * Fill multiple cells into given multiple rows || with growing from
         * dimension
         *
         * @param sheet
         * @param areaName
         * @param data
         * @param grow - true -> new rows will be added, false -> cells will be
         * rewrite
         */
        public static void setData(XSSFSheet sheet, String areaName, Object[][] data, boolean grow) {

            /* obtain area reference */
            int idx = sheet.getWorkbook().getNameIndex(areaName);
            if (idx >= 0) {
                AreaReference ar = new AreaReference(sheet.getWorkbook().getNameAt(idx).getRefersToFormula());

                /* area dimension */
                int dm[] = new int[]{ar.getFirstCell().getCol(), ar.getFirstCell().getRow(), ar.getLastCell().getCol(), ar.getLastCell().getRow()};
                int nrows = dm[3] - dm[1];

                /* xls styles */
                int[] typ = new int[data[0].length];
                CellStyle[] style = new CellStyle[typ.length];

                /* grow */
                if (grow) {
                    /* add row -> move down */
                    if (data.length > nrows) {

                        /* all columns */
                        for (int i = 0; i < data[0].length; i++) {
                            // With a 4-row area (nrows 3) and 6 data rows, the last area row of
                            // each column is copied down 6 - 3 - 1 = 2 times, giving 6 rows.
                            copyDownCell(sheet.getWorkbook(), sheet, dm[3], i + dm[0], (data.length - nrows - 1));
                        }

                    } /* delete row -> move up */ else if (data.length < nrows) {

                        /* all cells */
                        for (int i = 0; i <= nrows - data.length; i++) {
                            for (int j = 0; j < data[0].length; j++) {
                                deleteCellMoveUp(
                                        sheet.getWorkbook(), sheet,
                                        data.length + dm[1],
                                        j + dm[0]);
                            }
                        }
                    }
                } else {
                    // Without growing, style and type are taken from the first area row of each
                    // column, so every filled row is formatted and parsed like that row.
                    for (int i = 0; i < typ.length; i++) {
                        style[i] = get(sheet, dm[1], dm[0] + i).getCellStyle();
                        typ[i] = get(sheet, dm[1], dm[0] + i).getCellType();
                    }
                }

                /* fill */
                for (int i = 0; i < data.length; i++) {
                    for (int j = 0; j < data[i].length; j++) {
                        Cell c = get(sheet, i + dm[1], j + dm[0]);

                        if (!grow) {
                            c.setCellStyle(style[j]);
                            // A null item is passed on as null, which setValue turns into the
                            // error value.
                            setValue(c, (data[i][j] == null)
                                    ? null
                                    : data[i][j].toString(), typ[j]);
                        } else {
                            setValue(c, (data[i][j] == null)
                                    ? null
                                    : data[i][j].toString());
                        }
                    }
                }

            } else {
                // An unknown area name fails immediately, before any cell is touched.
                throw new IllegalArgumentException(areaName + " not found");
            }
        }

        /**
         * Set cell value to named area
         *
         * @param sheet
         * @param areaName
         * @param value
         */
        public static void setValue(XSSFSheet sheet, String areaName, String value) {

            /* obtain area reference */
            int idx = sheet.getWorkbook().getNameIndex(areaName);
            if (idx >= 0) {
                AreaReference ar = new AreaReference(sheet.getWorkbook().getNameAt(idx).getRefersToFormula());
                // Only the top-left cell of the named area is written.
                Cell c = get(sheet, ar.getFirstCell().getRow(), ar.getFirstCell().getCol());
                setValue(c, value);
            } else {
                throw new IllegalArgumentException(areaName + " not found");
            }
        }
    }

    public static class GroovyLauncher {

        public Object run(String code, Binding binding) throws Exception {
            // A new shell is created for each call; variables the script assigns stay in the given
            // binding, and the last expression's value is returned.
            return new GroovyShell(binding).evaluate(code);
        }
    }

    public static void addShowXlsExportIfNeeded(Map parameters) {

        // A missing, non-array or non-numeric "Ver" entry leaves version at 0, so the flag is not
        // set.
        int version = 0;
        try {
            version = Integer.parseInt(((String[]) parameters.get("Ver"))[0]);
        } catch (Exception ex) {
        }

        // "Ver" of "12" adds showXlsExport as {"true"}, while "9" leaves the parameters unchanged.
        if (version >= 10) {
            parameters.put("showXlsExport", new String[]{"true"});
        }
    }
}
