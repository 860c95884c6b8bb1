package de.elbevia.base.ftpclient;

import java.util.List;

/**
 * Die Namen einer Verzeichnisliste; next() geht zum naechsten Eintrag (zuerst zum ersten) und
 * liefert false am Ende.
 */
public class FtpListResult {
    private final List<String> names;
    private int index = -1;

    public FtpListResult(List<String> names) {
        this.names = names;
    }

    public boolean next() {
        // index stops at size, so calls after the end keep returning false; getName is valid only
        // after next returned true.
        if (index < names.size()) {
            index++;
        }
        return index < names.size();
    }

    public String getName() {
        return names.get(index);
    }
}
