package net.brarara.util;

/**
 * Schnittstelle fuer die Weiterleitung an spaetere Browserstarts.
 * Sie kann verwendet werden, um eine Anmeldung der Benutzer an
 * den aufgerufenen Web-Servern ohne erneute Rueckfrage durchzufuehren.
 *
 * @see GenBrowser
 */
public interface GenBrowserLogonProvider {
    /**
     * Returns the URL to open, possibly changed to carry logon data; the result replaces the
     * original URL.
     */
    public String computeLogon(String url);
}
