/*
 * Keeps one user's query views, keyed by query string, and reuses a view until the data or the
 * user's marks change after it was created. getInstance finds the PicApportBrowserSession stored
 * in the HTTP session and asks it for the matching PicApportSession. Every method that touches the
 * view list locks on vidList. The list holds at most five views, and the least recently used one
 * is dropped first. The static directory services must be set before getRootFolders is called.
 */
package de.elbevia.picapport.server;

import de.elbevia.picapport.IPicApportDirectoryServices;
import de.elbevia.picapport.PicApportProperties;
import de.elbevia.picapport.PicApportStatus;
import de.elbevia.picapport.directoryservices.RootFolder;
import de.elbevia.picapport.userservices.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Gesamt-Session.
 * <p>
 * Verwaltet die Ansichten (View-Sessions) eines Benutzers.
 */
public class PicApportSession {

	/** Maximale Anzahl von Filter-Ansichten pro Session */
	private static final int MAX_VID_PER_SESSION = 5;

	/**
	 * Shared by all sessions. getRootFolders calls it without a null check, so
	 * setDirectoryServices must run first.
	 */
	private static IPicApportDirectoryServices dirServices;
    private static PicApportProperties props; 
	/**
	 * Holds the last vid taken from PicApportProperties. It is not counted up per session.
	 */
	private int vidCounter = 0;

	private UserSession userSession = new UserSession();

	/**
	 * Guarded by its own monitor. The private helpers getViewSessionByQuery and reorgVids expect
	 * the caller to hold that lock.
	 */
	private List<IPicApportViewSession> vidList = new ArrayList<>();

	public static void setDirectoryServices(IPicApportDirectoryServices dirServices){
		PicApportSession.dirServices = dirServices;
	}

	public static IPicApportDirectoryServices getDirectoryServices(){
		return PicApportSession.dirServices;
	}
	
    public static void setProperties(PicApportProperties props) {
        PicApportSession.props = props;
    }

    public static PicApportProperties getProperties() {
        return props;
    }
	
	public static PicApportSession getInstance(HttpServletRequest request){
		HttpSession lHttpSession = request.getSession(true);
		Object lSession = lHttpSession.getAttribute("PicApportSession");
		// An attribute that is missing, or of another type, is replaced with a new browser session
		// before the call is delegated.
		if(lSession==null || !(lSession instanceof PicApportBrowserSession)){
			lSession = new PicApportBrowserSession();
			lHttpSession.setAttribute("PicApportSession", lSession);
		}
		return ((PicApportBrowserSession) lSession).getPicApportSession(request);

	}
	
	protected PicApportSession() {
	}

	/**
	 * Anhanden der Verzeichnisnamen bestimmen, die in der DB enthalten
	 * 
	 * @return
	 */
	public SortedMap<String,RootFolder> getRootFolders() {
		return dirServices.getAllRootFolders();
	}

	/**
	 * Neue Ansicht zur Abfrage erzeugen oder vorhandene verwenden.
	 * 
	 * @param pQuery
	 *            Suchanweisung
	 * @param pSort
	 *            Sortierung oder null
	 * @return IPicApportViewSession
	 */
	public IPicApportViewSession createViewSessionQuery(String pQuery, String pSort) {

		synchronized (vidList) {
			// The sort is part of the lookup key and of the stored query, so the same search with
			// a different sort gets its own view. For example, "a" with sort "date" becomes "a
			// sort:date".
			pQuery += (pSort != null ? " sort:" + pSort : "");
	
			IPicApportViewSession lViewSession = getViewSessionByQuery(pQuery); 
			// A view is reused only if neither the latest database update nor the last mark change
			// is newer than the view's creation time. Otherwise it is removed and a new view is
			// built.
			if (lViewSession != null) {
				// Session mit Filter bekannt, weiterverwenden, sofern
				// - Abfrageergebnis jung genug ist
				// - Marks in der Session aktuell sind

				if (	(PicApportStatus.getInstance().getLatestUpdateOrInsertTimestamp() <= lViewSession.getTimeStampCreated())
					&&  (this.userSession.getMarkedPhotos().getLastUpdate() <= lViewSession.getTimeStampCreated())){
					// das Abfrageergebnis ungealtert reicht aus
					lViewSession.setTimeStampLastUsage(System.currentTimeMillis());
					return lViewSession;
					
				} else {
					// Abfrageergebnis ist nicht mehr gültig
					removeVid(lViewSession.getVid());
				}
			}
			
			vidCounter = PicApportProperties.getInstance().getNewGlobalVid();
			IPicApportViewSession lNewViewSession = new PicApportViewSession(vidCounter, pQuery, this.userSession);
			vidList.add(lNewViewSession);
			lNewViewSession.setTimeStampLastUsage(System.currentTimeMillis());
			
			// Only one view is added per call, so at most one eviction brings the list back to
			// five.
			if(vidList.size() > MAX_VID_PER_SESSION){
				reorgVids();
			}
			return lNewViewSession;
		}
	}		

	/**
	 * Filterquellen fuer die Vid loeschen.
	 * 
	 * @param pVid
	 * @return
	 */
	public boolean removeVid(int pVid) {

		synchronized (vidList) {
			// Also refreshes the view's last-usage time. The lock is reentrant, so the nested
			// synchronized block is allowed.
			IPicApportViewSession lViewSession = getViewSession(pVid); 
			if (lViewSession != null) {
				vidList.remove(lViewSession);
				return true;
			}
			return false;
		}
	}		

	/**
	 * Suche Ansicht zu der Suchanweisung.
	 * 
	 * @param pQuery
	 * @return
	 */
	private IPicApportViewSession getViewSessionByQuery(String pQuery) {
		// Returns the first view whose query string matches exactly, or null if none matches.
		for (IPicApportViewSession s : vidList) {
			if (pQuery.equals(s.getQuery())) {
				return s;
			}
		}
		return null;
	}

	private void reorgVids() {
		int lOldestViewSessionId = 0;
		
		// Strict less-than keeps the lower index when timestamps are equal. The removal is by
		// index, which is safe because this runs only when the list has more than five entries.
		for(int i = 1; i < vidList.size(); ++i){
			if(vidList.get(i).getTimeStampLastUsage() < vidList.get(lOldestViewSessionId).getTimeStampLastUsage()){
				lOldestViewSessionId = i;
			}
		}
		
		vidList.remove(lOldestViewSessionId);
	}

	public IPicApportViewSession getViewSession(int pVid) {
		synchronized (vidList) {
			for (IPicApportViewSession s : vidList) {
				if (pVid == s.getVid()) {
					// Reading a view counts as use, which protects it from eviction in reorgVids.
					s.setTimeStampLastUsage(System.currentTimeMillis());
					return s;
				}
			}
		}
		return null;
	}

	/**
	 * Reorg
	 */
	public void removeAllViewSessions() {
		synchronized(vidList){
			vidList.clear();			
		}
	}

	public int getVidCount() {
		synchronized(vidList){
			return vidList.size();			
		}
	}

	/**
	 * Returns the userSession.
	 * @return userSession
	 */
	public UserSession getUserSession() {
		return this.userSession;
	}
}
