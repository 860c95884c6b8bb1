package net.brarara.guicontrols;

/**
 * Format pattern are used to disable illegal keystrokes (characters) at the
 * time of entry.<br/>
 * 
 */
public interface FormatPatternEnabled {

    /**
     * Allowed chars to type as regular expression (to be matched before input
     * insertion).<br>
     * Regexp must be of this form: "[a-z]*|[A-Z]*", see 'matches' method of
     * 'java.langString' class.
     */
    void setFormatPattern(String pattern);

}
