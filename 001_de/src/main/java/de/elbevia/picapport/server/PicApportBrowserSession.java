package de.elbevia.picapport.server;

import de.elbevia.picapport.server.servlet.PicApportResourceServlet;
import de.elbevia.picapport.userservices.UserSession;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The PicApport sessions of one browser, kept in its HTTP session: one for the browser's own
 * logon and one for each shared link (parameter sid) opened in it, so that a shared link does not
 * replace the logon of the browser.
 */
public class PicApportBrowserSession {

	private final Map<String, PicApportSession> sessions = new HashMap<>();

	/**
	 * Picks the session of the request's shared link, or the browser's own one, creating it when
	 * needed. A session without a valid logon tries the automatic logon first.
	 */
	public synchronized PicApportSession getPicApportSession(HttpServletRequest request) {
		String lSid = request.getParameter(PicApportResourceServlet.SID);
		// Requests without sid share the key "", the browser's own logon. Each sid gets a session
		// of its own.
		String lKey = lSid != null ? lSid : "";
		PicApportSession lSession = sessions.get(lKey);
		if (lSession == null) {
			lSession = new PicApportSession();
			sessions.put(lKey, lSession);
		}
		UserSession lUserSession = lSession.getUserSession();
		// Tried on every request while the logon is invalid, for shared-link sessions as well.
		if (!lUserSession.isValid()) {
			lUserSession.tryAutoLogonIfPossible(request, request.getCookies());
		}
		return lSession;
	}
}
