/*
 * Holds the immutable settings that CcCSVReader parses with: separator, start and end quote signs,
 * lines to skip, an optional fixed header and an optional selection of columns. A null start quote
 * sign turns quote handling off. The shorter constructors set the line end to \r\n and leave the
 * selection empty.
 */
package de.elbevia.base;

public class CcCSVType {
    /**
     * Semicolon separated, double quotes, nothing skipped, header read from the first line.
     */
    public static final CcCSVType DEFAULT = new CcCSVType( ";", "\"", 0, null);

    private final String splitSymbol;

    private final String startQuoteSign;
    private final String endQuoteSign;

    private final int skipLines;
    /**
     * When set, this replaces the header line of the file.
     */
    private final String[] allColumnNames;
    /**
     * When set, rows keep only these columns, in this order.
     */
    private final String[] columnNames;
    private final String lineendSymbol;

    public CcCSVType(String splitSymbol, String startQuoteSign, String endQuoteSign, int skipLines, String[] allColumnNames, String[] coulmnNames, String lineendSymbol) {
        this.splitSymbol = splitSymbol;
        this.startQuoteSign = startQuoteSign;
        this.endQuoteSign = endQuoteSign;
        this.skipLines = skipLines;
        this.allColumnNames = allColumnNames;
        this.columnNames = coulmnNames;
        this.lineendSymbol = lineendSymbol;
    }

    public CcCSVType(String splitSymbol, String quoteSign, int skipLines, String[] allColumnNames) {
        // One quote sign serves as both the start and the end sign.
        this( splitSymbol, quoteSign, quoteSign, skipLines, allColumnNames, null, "\r\n" );
    }

    public CcCSVType(String splitSymbol, String startQuoteSign, String endQuoteSign, int skipLines, String[] allColumnNames, String[] coulmnNames) {
        this(splitSymbol, startQuoteSign, endQuoteSign, skipLines, allColumnNames, coulmnNames, "\r\n" );
    }

    public String getSplitSymbol() {
        return splitSymbol;
    }

    public String getStartQuoteSign() {
        return startQuoteSign;
    }

    public String getEndQuoteSign() {
        return endQuoteSign;
    }

    public int getSkipLines() {
        return skipLines;
    }

    public String[] getAllColumnNames() {
        return allColumnNames;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public String getLineendSymbol() {
        return lineendSymbol;
    }
}
