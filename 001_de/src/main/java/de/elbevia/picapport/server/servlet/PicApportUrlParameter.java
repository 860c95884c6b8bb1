package de.elbevia.picapport.server.servlet;

/**
 * A parameter of a URL that reopens a view: its name and value.
 */
public class PicApportUrlParameter {

    private final String name;
    private final String value;

    /**
     * Both parts are fixed here; the class offers no way to change them later.
     */
    public PicApportUrlParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
