package net.brarara.guicontrols;

/**
 * The expression is applied with String.matches, so it has to match the whole text, not only part
 * of it.
 */
public interface RegexEnabled {

    /**
     * Allowed regular expression to be matched like this ('matches(...)' is a
     * method of the String class).<br>
     * Similar but not the same as for 'setFormatPattern)'.<br/>
     * <table BORDER=1>
     * <tr>
     * <td>java.util.regex.Pattern</td>
     * <td>input boundary</td>
     * </tr>
     * <tr>
     * <td><tt>^</tt></td>
     * <td>beginning of a line</td>
     * </tr>
     * <tr>
     * <td><tt>$</tt></td>
     * <td>end of a line</td>
     * </tr>
     * <tr>
     * <td><tt>\b</tt></td>
     * <td>word boundary</td>
     * </tr>
     * <tr>
     * <td><tt>\B</tt></td>
     * <td>non-word boundary</td>
     * </tr>
     * <tr>
     * <td><tt>\A</tt></td>
     * <td>beginning of the input</td>
     * </tr>
     * <tr>
     * <td><tt>\G</tt></td>
     * <td>end of the previous match</td>
     * </tr>
     * <tr>
     * <td><tt>\Z</tt></td>
     * <td>end of the input but for the final terminator, if any</td>
     * </tr>
     * <tr>
     * <td><tt>\z</tt></td>
     * <td>end of the input</td>
     * </tr>
     * </table>
     */
    void setRegularExpr(String regexp);

}
