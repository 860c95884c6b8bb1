package de.elbevia.picapport.server;

import com.orientechnologies.orient.core.db.document.ODatabaseDocumentTx;

import de.elbevia.imageutils.CcJpegUtils;
import de.elbevia.picapport.PicApportFotoList;
import de.elbevia.picapport.PicApportProperties;
import de.elbevia.picapport.PicApportStatus;
import de.elbevia.picapport.PicApportUtil;
import de.elbevia.picapport.cache.PicApportPhotoCache;
import de.elbevia.picapport.db.DbWrapper;
import de.elbevia.picapport.db.Photo;
import de.elbevia.picapport.db.PicApportDBService;
import de.elbevia.picapport.db.QueryResult;
import de.elbevia.picapport.directoryservices.PhotoInFileSystem;
import de.elbevia.picapport.directoryservices.RelativeFolder;
import de.elbevia.picapport.geo.GeoRect;
import de.elbevia.picapport.server.servlet.PicApportUrlParameter;
import de.elbevia.picapport.userservices.UserSession;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import net.brarara.util.GenImage;
import net.brarara.util.GenLog;

/**
 * <p>
 * Abfrageergebnis und Ergebnisanzeige.
 * <p>
 * TODO: Markierungen bleiben hier "hängen". Markierungen müssen in der UserSession gehalten werden.
 */
public class PicApportViewSession implements IPicApportViewSession {
	private static Object dummySem = new Object();

	// Section: Menge von Fotos mit gleicher Suchanweisung
    private Object prefetchSem = new Object();
    private volatile int prefetchedIndex = -1;
    private volatile byte[] prefetchedThumb = null;
	private static volatile BufferedImage dummyImage = null;
	private PicApportDBService dbService = PicApportDBService.getInstance();

	private volatile int vid ;
	private String query;
	private volatile QueryResult result;
	private volatile long timestampLastUsage;
	private volatile long timestampCreated = System.currentTimeMillis();
	private volatile long timestampLastUpdateSlideshow = this.timestampCreated;
	private UserSession userSession = null;

	@SuppressWarnings("unused")
	private PicApportViewSession() {
	}

    /**
     * @param pVid Id mit der die Ansicht identifiziert wird
     * @param pQuery Suchanweisung
     */
    public PicApportViewSession(int pVid, String pQuery, UserSession pUserSession) {
		super();
        // The query is the view's key and hash code, so it must not be null.
        if(pQuery==null){
            throw new NullPointerException("query");
        }
        this.vid = pVid;
        this.query = pQuery;
		this.userSession = pUserSession;

		this.loadPhotosFromQuery(pQuery);
		
    }
    
	/**
	 * Ergebnis aus einer Datenbankabfrage laden 
	 * @param pFolder
	 */
	public PicApportViewSession(int pVid, RelativeFolder pFolder, UserSession pUserSession) {
		super();
        if(pFolder==null){
            throw new NullPointerException("relativeFolder");
        }
        this.vid = pVid;
		this.userSession = pUserSession;

		// A folder view is loaded through a dir: query, which is kept as the view's query.
		this.query = "dir:" + PicApportUtil.getAbsolutePath(pFolder.getAbsolutFolder());
		this.loadPhotosFromQuery(this.query);
		
    }

	private void loadPhotosFromQuery(String pQuery) {

		try(DbWrapper lWrapper = dbService.getDbWrapper();) {
            this.result = lWrapper.executeQuery( pQuery, this.userSession); 	
		}
	}
    
    public int hashCode(){
        return query.hashCode();
    }

    public String toString(){
        return query;
    }

	/**
	 * Buildup UrlParameter for this session.
	 * 
	 * @return list with parameter
	 */
	public List<PicApportUrlParameter> getUrlParameter() {
		ArrayList<PicApportUrlParameter> lUrlParameter = new ArrayList<>();
		lUrlParameter.add(new PicApportUrlParameter("query", this.query));
		return lUrlParameter;
	}

	private void updateThumb(Photo pPhoto, byte[] pThumb){
		try(DbWrapper lWrapper = dbService.getDbWrapper();) { 
			lWrapper.updateThumb(pPhoto, pThumb);  	
        } catch(Exception plEx) {
            GenLog.dumpException(plEx);
        }		

	}

    /**
     * Returns the vId.
     * @return int vId
     */
    public int getVid() {
        return vid;
    }

    /**
     * Returns the query.
     * @return String query
     */
    public String getQuery() {
        return query;
    }

    /**
     * Anzahl anzuzeigender Fotos ermitteln
     * @return
     */
    public int getNumPhotos() {
        return result.getNumPhotosFound();
    }

	/**
	 * Gibt Bewertungswert als Text zurueck.
	 * @param pImageId
	 * @return
	 */
	public String getRatingString(int pImageId){
		return result.getRatingString(pImageId);
	}	

	/**
	 * Filelist mit Bildern zurueckgeben. 
	 * @param pDelimitedString
	 * @return
	 */
	public PicApportFotoList getFilteredFileList(String pDelimitedString){
		List<String> lFotoList = new ArrayList<>();
		this.result.addToFileArray(lFotoList, pDelimitedString);
		return new PicApportFotoList(lFotoList);
	}
			
    /**
     * Returns the fileList.
     * @return Photo
     */
    public Photo getPhoto(int pImageId) {
    	
    	ODatabaseDocumentTx lDb = null;    	
    	
    	try{
    		lDb = this.dbService.getPooledDbInstance();
			// For auto-updating slideshows the query is re-run at most once per database change,
			// compared against the last change already merged.
			if(result.isAutoUpdateSlideshow()){
				long lTimestamp = PicApportStatus.getInstance().getLatestUpdateOrInsertTimestamp();        		
				if(lTimestamp > this.timestampLastUpdateSlideshow){
					this.updateResultForSlideshow(pImageId);
					this.timestampLastUpdateSlideshow = lTimestamp;
				}
			}
			return result.getPhoto(lDb, pImageId);    		
    	} finally {
    		if(lDb!=null){
    			lDb.close();
    		}
    	}
    }

	/**
	 * Geografischen Bereich des Abfrageergebnisses liefern.
	 * 
	 * @return GeoRect
	 */
	public GeoRect getGeoRect() {
		return this.result.getGeoRect();
	}

	/**
	 * Marker (JSON) im Format
	 *  <code>var photoLocations = [
	  { "nr":1, "lat":51.080967, "lng":13.7388939, "name":"Name", "icon" : "http://localhost/img/mark1.png" }
	]
	</code>
	 * in der Stream schreiben
	 * @param pWriter
	 * @throws IOException 
	 * 
	 */
	public void writeMarkerToStream(Writer pWriter, boolean pUseDefaultIcon) throws IOException{
		this.result.writeMarkerToStream( pWriter,  pUseDefaultIcon); 
		
	}

    /**
	 * Abfrageergebnis fuer die Slideshow aktualisieren.
	 * 
	 * @param pImageId
	 */
	private void updateResultForSlideshow(int pImageId) {
		try {
			if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpDebugMessage("PicApportViewSession.updateResultForSlideshow: " + this.getQuery() );

			try(DbWrapper lWrapper = dbService.getDbWrapper();) {
				QueryResult lResult = lWrapper.executeQuery(this.query, this.userSession);
				// Merges the new result into the existing one instead of replacing it, with
				// pImageId passed so the current position can be kept.
				this.result.updateForSlideshowWithShift(lResult, pImageId);
			}
		} catch (Exception ex) {
			// Refresh failures are only logged; the previous result stays in use.
			if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpException( ex );
			else GenLog.dumpExceptionError( "PicApportViewSession.updateResultForSlideshow", ex );				
		}
	}

	public PhotoInFileSystem getPhotoFile(int pImageId) {
		return getPhoto(pImageId).getPhotoInFileSystem();
	}

    /**
     * Datenstrom mit einem JPG-Bild beschreiben. Im Fehlerfall wird an dieser Stelle ein Dummyjpg verwendet
     * 
     * @param pOut
     *            Datenstrom in dene geschrieben wird
     * @param pImageId
     *            ImageID
     * @param pMaxWidth
     *            MaxBreite
     * @param pMaxHeight
     *            MaxHöhe
     * @param pSquaredThumb
     *            Kantenlaenge eines quadratischen Thumbs oder 0
     * @throws Exception
     */
	public void writeImageToStream(OutputStream pOut, int pImageId, int pMaxWidth, int pMaxHeight, int pSquaredThumb) throws Exception {

		float lQuality = PicApportProperties.getInstance().getFotoThumbQuality();
		String lScaleMethod = PicApportProperties.getInstance().getFotoJpgScaleMethod();
		
		// All three sizes below 1 means the full image unscaled; on failure a dummy of thumb
		// height is sent instead.
		if (pMaxWidth < 1 && pMaxHeight < 1 && pSquaredThumb < 1) {
			// Ganzes Bild
			try {
				CcJpegUtils.getInstance().writeUnscaledImage(pOut, this.getPhotoFile(pImageId).getFileWithJpgImage());
			} catch (Exception e) {
				int lThumbHeight = PicApportProperties.getInstance().getThumbHeight();
				CcJpegUtils.getInstance().writeScaledImage(pOut, getDummyImage(), lThumbHeight, lThumbHeight, lQuality,
						lScaleMethod);
			}
			
        } else if ((pMaxWidth >= 1) && (pSquaredThumb <= 0)) {
        	// Bild in gewuenschter Groesse
			try {
				if(PicApportProperties.getInstance().getFotoJpgUseCache()>0){
					long lStartMs = 0;
					if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) lStartMs = System.currentTimeMillis(); 
					PicApportPhotoCache.getInstance().readCache( this.getPhotoFile(pImageId),  pOut);
					if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpDebugMessage( "PicApportViewSession.writeImageToStream: Needed time to load photo: " + (System.currentTimeMillis() - lStartMs) + "ms");
				} else {
					CcJpegUtils.getInstance().writeScaledImage(pOut,
							this.getPhotoFile(pImageId).getFileWithJpgImage(), pMaxWidth, pMaxHeight,
							PicApportProperties.getInstance().getFotoJpgQuality(), lScaleMethod);
				}

        	} catch (Exception e) {
				if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpException( e );
				else GenLog.dumpWarningMessage("PicApportViewSession.writeImageToStream Exception: " + e.getClass().getName() + ": " + e.getLocalizedMessage());
				// On any error the dummy image in the requested size is written so the response
				// still carries a JPEG.
				CcJpegUtils.getInstance().writeScaledImage(pOut,	getDummyImage(), pMaxWidth, pMaxHeight
						);
        	} 
        } else {
        	// Thumb, entweder in Original-Groesse oder auf gewuenschte Groesse skaliert
        	byte[] lPrefetchedThumb = this.getPreparedThumb(pImageId);
        	if(lPrefetchedThumb!=null){
        		this.writeThumb(pOut, lPrefetchedThumb, pSquaredThumb);
        	} else {
				Photo lPhoto = this.getPhoto(pImageId);

				if (lPhoto.hasThumb()) {
					this.writeThumb(pOut, lPhoto.getThumb(), pSquaredThumb);

				} else {
					PhotoInFileSystem lPhotoFile = this.getPhotoFile(pImageId);
					// Thumb Extrahieren
					byte[] lThumb = CcJpegUtils.getInstance().createThumbImage(lPhotoFile.getFileWithJpgImage(),
							pMaxHeight, lQuality, lScaleMethod);
					if (lThumb != null) {
						this.writeThumb(pOut, lThumb, pSquaredThumb);
						this.updateThumb(lPhoto, lThumb);
					} else {
						int lThumbHeight = PicApportProperties.getInstance().getThumbHeight();

						// If no thumb could be built, the dummy is sent as a square of the thumb
						// height or of the requested square size.
						if (pSquaredThumb > 0) {
							lThumbHeight = pSquaredThumb;
						}

						CcJpegUtils.getInstance().writeScaledImage(pOut, getDummyImage(), lThumbHeight, lThumbHeight);
					}
				}
			}
        }
	}

	private void writeThumb(OutputStream pOut, byte[] pThumb, int pSquaredThumb)  throws Exception{
		// A square size below 1 sends the stored thumb bytes unchanged; otherwise they are
		// re-encoded as a square of that edge.
		if(pSquaredThumb < 1){
			pOut.write(pThumb);
		} else {
			CcJpegUtils.getInstance().writeSquareImage(pOut, pThumb, pSquaredThumb,	PicApportProperties.getInstance().getFotoThumbQuality());
		}
	}
		
	// Liefert den vorab geladenen Thumb (falls passend) und startet das Vorladen des naechsten
	private byte[] getPreparedThumb(final int pImageId) {
		
		byte[] lThumb = null;
		synchronized (prefetchSem) {
			// A prefetched thumb is used only if it was loaded for exactly this index.
			if (this.prefetchedIndex == pImageId) {
				lThumb = this.prefetchedThumb;
			}

			// Prefetches the next index, wrapping to 0 after the last photo; e.g. with 10 photos,
			// a request for 9 prefetches 0.
			int lPrefetchImageId = pImageId + 1;
			if (lPrefetchImageId >= result.getNumPhotosFound())
				lPrefetchImageId = 0;

			final int lPrefetchImageId1 = lPrefetchImageId;
			// The task runs asynchronously and takes the same lock, so it waits until this method
			// has released it; only photos that already have a stored thumb are prefetched.
			dbService.execute(new Runnable() {
				public void run() {
					synchronized(prefetchSem){
						Photo lPhoto = getPhoto(lPrefetchImageId1);
						if (lPhoto.hasThumb()) {
							prefetchedIndex = lPrefetchImageId1;
							prefetchedThumb = lPhoto.getThumb();
						}
					}
				}
			});
		}
		return lThumb;
	}
	
	// Ersatz-JPG, wenn Foto nicht gefunden wurde
	private BufferedImage getDummyImage(){
		
		// The dummy is built once from the icon resource and shared by all views.
		synchronized(dummySem){
			if(dummyImage==null){
				ImageIcon 	lDummyIcon 	= GenImage.iconFactory( "dummy.jpg" );
    			dummyImage = new BufferedImage(lDummyIcon.getIconWidth(), lDummyIcon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
				dummyImage.getGraphics().drawImage(lDummyIcon.getImage(), 0, 0, null);
			}
			return dummyImage;
		}
	}

//  Beginn von tom (time to live)
	/**
	 * Zeitpunkt der letzten Nutzung der Session merken
	 * 
	 * @param pLong
	 */ 
	public void setTimeStampLastUsage(long pLong) {
		timestampLastUsage = pLong;
	}

	/**
	 * Timestamp der letzten Verwendung der Session
	 * 
	 * @return
	 */
	public long getTimeStampLastUsage() {
		return timestampLastUsage;
	}

	/**
	 * Timestamp der Erzeugung der Session
	 * 
	 * @return
	 */
	public long getTimeStampCreated() {
		return timestampCreated;
	}

	// Ende von tom (time to live)
 
    public int markPhotoByIndex( int pIndex, boolean pMarked, String pMarker ){
    	return this.result.markPhotoByIndex(pIndex, pMarked, pMarker);
    }

	@Override
	public int mapIndex(IPicApportViewSession pSourceSession, int pSourceIndex) {
		
		int lResultIndex = -1; 
		
		try{
			// Only works with another PicApportViewSession; a different type, a missing index or a
			// record absent from this result is logged and gives -1.
			PicApportViewSession lSource = ((PicApportViewSession) pSourceSession);
	
			// Index ueber die Record-Id in dieser Abfrage suchen
			int lSourceRecId = lSource.result.getRecId(pSourceIndex);
			// Maps between views through the record id, since the same photo can have a different
			// index in each query result.
			lResultIndex = this.result.getIndexFromRecId( lSourceRecId  );

		} catch (Exception ex) {
			if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpException( ex );
			else GenLog.dumpExceptionError( "PicApportViewSession.mapIndex", ex );				
		}
		return lResultIndex;
	}
	
}
