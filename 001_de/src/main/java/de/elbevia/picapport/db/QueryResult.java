/*
 * Holds the result of a photo query as a BitSet whose set bits are record positions in the photo
 * cluster, and turns it into an ordered list of positions in QueryResultPhotoList. Callers set the
 * bits, optionally choose a sort mode with setSortByString and a limit, then call loadPhotos with
 * an open connection. Afterwards photos are addressed by list index and loaded on demand from the
 * cluster id plus stored position. loadPhotos also gathers coordinates into a GeoRect, which
 * writeMarkerToStream uses to choose between full and capped map marker output. Selection strings
 * of '0' and '1' characters pick photos by index for file lists and marking.
 */
package de.elbevia.picapport.db;

import com.orientechnologies.orient.core.db.document.ODatabaseDocumentTx;
import com.orientechnologies.orient.core.id.ORecordId;
import com.orientechnologies.orient.core.record.impl.ODocument;

import de.elbevia.picapport.PicApportProperties;
import de.elbevia.picapport.geo.GeoRect;
import de.elbevia.picapport.userservices.MarkedPhotos;

import java.io.IOException;
import java.io.Writer;
import java.util.BitSet;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.ResourceBundle;

import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;

public class QueryResult {

  private final static transient ResourceBundle res =
    ResourceBundle.getBundle( "de.elbevia.picapport.Res" );

  /**
   * Both comparators use the natural ordering of SortRec.sort, so every photo's sort field must be
   * non-null and of a mutually comparable type.
   */
  private static Comparator<SortRec> SORT_ASCENDING	=
    new Comparator<SortRec>()
    {
        public int compare( SortRec o1, SortRec o2 )
        {
            return o1.sort.compareTo( o2.sort );
        }
    };

  private static Comparator<SortRec> SORT_DESCENDING =
        new Comparator<SortRec>()
        {
            public int compare( SortRec o1, SortRec o2 )
            {
                return o2.sort.compareTo( o1.sort );
            }
        };


  /**
   * Together with sortComparator this chooses the order; both null means random order.
   */
  private String                            sortField             = Field.PHOTO_CREATION_DATE.getName();

  private Comparator 												sortComparator				= SORT_ASCENDING;

  /**
   * Zero means no limit; setResultLimit ignores values of zero or less, so a limit once set cannot
   * be cleared through it.
   */
  private int                               resultLimit           = 0;

  private BitSet                            bitSet                = null;

  private QueryResultPhotoList              resultPhotoList       = new QueryResultPhotoList();

  /**
   * Set in loadPhotos; getPhotoDocument needs it, so loadPhotos must have run first.
   */
  private int                               clusterId;

  private boolean                           isAutoUpdateSlideshow = false;

  /**
   * Receives coordinates only in loadPhotos, from the sorted path or from a single-photo result.
   */
  private GeoRect                           geoRect               = new GeoRect();

  public QueryResult() {

  }

  // ---------------------------------------------------------------------------
  public final ODocument getPhotoDocument( ODatabaseDocumentTx tx, int photoIndex ) {
    // Maps the list index to a cluster position and loads record clusterId:position.
    return tx.load( new ORecordId( clusterId, resultPhotoList.getRecId( photoIndex ) ) );
  }

  // ---------------------------------------------------------------------------
  public final int getRecId( int photoIndex ) {
    return resultPhotoList.getRecId( photoIndex );
  }

  // ---------------------------------------------------------------------------
  public final int getIndexFromRecId( int recId ) {
    return resultPhotoList.getIndexFromRecId( recId );
  }

  // ---------------------------------------------------------------------------
  public final Photo getPhoto( ODatabaseDocumentTx tx, int photoIndex ) {
    return new Photo( getPhotoDocument( tx, photoIndex ) );
  }

  // ---------------------------------------------------------------------------
  public final void updateForSlideshowWithShift(
    QueryResult newSlideshowList, int numberNew ) {

    // Only a result sorted with sort:newestwithupdate takes the new photos; any other result
    // ignores the call.
    if ( isAutoUpdateSlideshow ) {
      resultPhotoList.updateForSlideshowWithShift(
        newSlideshowList.resultPhotoList, numberNew );
    }
  }

  // ---------------------------------------------------------------------------
  public final BitSet getBits() {
    return bitSet;
  }

  // ---------------------------------------------------------------------------
  public final void setBits( BitSet bitSet ) {
    this.bitSet = bitSet;
  }

  // ---------------------------------------------------------------------------
  public final int getBitSetSize() {
    // BitSet.size counts allocated bits, a multiple of 64, not set bits; a BitSet created for 100
    // bits reports 128.
    return bitSet != null ? bitSet.size() : 0;
  }

  // ---------------------------------------------------------------------------
  public final int getNumPhotosFound() {
    return resultPhotoList.getNumPhotosFound();
  }

  // ---------------------------------------------------------------------------
  public final boolean isRandomSorted() {
    // Only sort:random sets both fields to null.
    return sortComparator == null || sortField == null;
  }

  // ---------------------------------------------------------------------------
  public final boolean isAutoUpdateSlideshow() {
    return isAutoUpdateSlideshow;
  }

  // ---------------------------------------------------------------------------
  public final boolean hasResultLimit() {
    return resultLimit > 0;
  }

  public final void setResultLimit( int limit ) {
    if ( limit > 0 ) {
      resultLimit = limit;
    }
  }

  // ---------------------------------------------------------------------------
  public final void setSortByString( String textSortParameter ) {

    // --- default values ------------------------------------------------------
    isAutoUpdateSlideshow = false;

    // The auto-update flag is reset first so only sort:newestwithupdate turns it on; null or
    // unknown strings fall through to creation date ascending.
    if ( "sort:datetimeascending"
      .equals( textSortParameter ) ) {

      sortComparator = SORT_ASCENDING;
      sortField = Field.PHOTO_CREATION_DATE.getName();

    } else if ( "sort:datetimedescending"
      .equals( textSortParameter ) ) {

      sortComparator = SORT_DESCENDING;
      sortField = Field.PHOTO_CREATION_DATE.getName();

    } else if ( "sort:nameascending"
      .equals( textSortParameter ) ) {

      sortComparator = SORT_ASCENDING;
      sortField = Field.PHOTO_FILE_NAME.getName();

    } else if ( "sort:namedescendingdsc"
      .equals( textSortParameter ) ) {

      sortComparator = SORT_DESCENDING;
      sortField = Field.PHOTO_FILE_NAME.getName();

    } else if ( "sort:random"
      .equals( textSortParameter ) ) {

      sortComparator = null;
      sortField = null;

    } else if ( "sort:importdatetimeascending"
      .equals( textSortParameter ) ) {

      sortComparator = SORT_ASCENDING;
      sortField = Field.PHOTO_IMPORTED_DATE.getName();

    } else if ( "sort:importdatetimedescending"
      .equals( textSortParameter ) ) {

      sortComparator = SORT_DESCENDING;
      sortField = Field.PHOTO_IMPORTED_DATE.getName();

    } else if ( "sort:newestwithupdate"
      .equals( textSortParameter ) ) {

      // Newest imports first with auto-update on, which makes loadPhotos apply the buffer limit
      // and fill.
      sortComparator = SORT_DESCENDING;
      sortField = Field.PHOTO_IMPORTED_DATE.getName();
      isAutoUpdateSlideshow = true;

    } else {

      // DEFAULT 
      sortComparator = SORT_ASCENDING;
      sortField = Field.PHOTO_CREATION_DATE.getName();
    }
  }

  // ---------------------------------------------------------------------------
  public final void loadPhotos( ODatabaseDocumentTx tx, MarkedPhotos markedPhotos ) {

    // The set bits are positions within this cluster, so its id is looked up on every load.
    clusterId = tx.getStorage().getClusterIdByName( DbSchema.DEFAULT_CLUSTER_PHOTOS );

    // With no BitSet nothing is loaded and the list keeps its earlier content.
    if ( bitSet != null ) {
      resultPhotoList.init( bitSet.cardinality(), markedPhotos );

      PriorityQueue<SortRec> queue = null;
      // The queue is used only for two or more photos in a sorted mode, and every document is then
      // loaded to read its sort field and coordinates. Otherwise positions are copied in bit order
      // without loading, except that a single photo is loaded once so geoRect gets its
      // coordinates; random results with several photos leave geoRect empty.
      if ( resultPhotoList.getNumPhotosFound() > 1 &&
          !isRandomSorted()) {
          queue= new PriorityQueue<>( resultPhotoList.getNumPhotosFound(), sortComparator );
      }
      else {
          if ( resultPhotoList.getNumPhotosFound() == 1) {
              int pos = bitSet.nextSetBit( 0 );
              ODocument photoDocument = tx.load( new ORecordId( clusterId,  pos));
              geoRect.addFoto( photoDocument.field( Field.PHOTO_LATITUDE.getName() ),
                  photoDocument.field( Field.PHOTO_LONGITUDE.getName() ) );
          }
      }

      int pos = -1;

      for ( int i = 0; i < resultPhotoList.getNumPhotosFound(); i++ ) {

        // Walks the set bits in ascending order; for bits {3,7,9} pos goes -1, 3, 7, 9 while i
        // runs 0, 1, 2.
        pos = bitSet.nextSetBit( pos + 1 );

        if ( queue != null ) {
          ODocument photoDocument = tx.load( new ORecordId( clusterId,  pos));
          queue.add( new SortRec( pos, resultPhotoList.createRating( photoDocument, pos ),
              photoDocument.field( sortField )) );
          geoRect.addFoto( photoDocument.field( Field.PHOTO_LATITUDE.getName() ),
            photoDocument.field( Field.PHOTO_LONGITUDE.getName() )  );
        }
        else {
          resultPhotoList.setRecId( i, pos );
        }
      }

      if ( queue != null ) {
          for ( int i = 0; i < resultPhotoList.getNumPhotosFound(); i++ ) {
            // remove returns the head by sortComparator, so a descending sort yields the largest
            // value first; iterating the queue would not give this order.
            resultPhotoList.setRecId( i, queue.remove() );
          }
      }

      if ( isRandomSorted() ) {
        // Random order is made by shuffling the list that was filled in bit order.
        resultPhotoList.shuffle();
      }

      if ( isAutoUpdateSlideshow() && !hasResultLimit() ) {
        PicApportProperties props = PicApportProperties.getInstance();
        // An auto-update slideshow without an explicit limit takes its limit from the auto-update
        // photo buffer property.
        setResultLimit( props.getAutoUpdatePhotoBuffer() );
      }

      if ( hasResultLimit() ) {
        resultPhotoList.limitResult( resultLimit );
      }

      // With fewer photos than the limit, for example 3 found and a limit of 50, fillResult is
      // asked to reach the limit; empty results are left alone.
      if ( isAutoUpdateSlideshow() && getNumPhotosFound() > 0 &&
        getNumPhotosFound() < resultLimit ) {

        resultPhotoList.fillResult( resultLimit );
      }
    }
  }

  /**
   * Pairs a cluster position with the rating built for it and the value of the sort field, which
   * must implement Comparable.
   */
  public final class SortRec {
    int recId;
    int rating;
    Comparable sort;

     public SortRec(int recId, int rating, Object sort) {
        this.recId = recId;
        this.rating = rating;
        this.sort = (Comparable)sort;
     }

  }

  // ---------------------------------------------------------------------------
  public final String getRatingString( int photoIndex ) {
    return resultPhotoList.getRatingString( this, photoIndex );
  } 

  // ---------------------------------------------------------------------------
  public final void addToFileArray(  List<String> fileArray, String selection ) {
    // Character i of selection set to '1' adds photo i; the loop stops at the shorter of list and
    // string, so "0110" adds photos 1 and 2. Errors are logged and the entries added so far
    // remain.
    long startTime = System.currentTimeMillis();

    PicApportDBService dbService = PicApportDBService.getInstance();

    try ( ODatabaseDocumentTx tx = dbService.getPooledDbInstance()) {
      try {
        for ( int photoIndex = 0; photoIndex < resultPhotoList.length() &&
          photoIndex < selection.length(); photoIndex++ ) {

          if ( selection.charAt( photoIndex ) == '1' ) {
            Photo photo = getPhoto( tx, photoIndex );
            fileArray.add( photo.getFilePathName() );
          }
        }

        if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) {
          GenLog.dumpDebugMessage(
            "QueryResult.addToFileArray collected " + fileArray.size() + " in " +
            (System.currentTimeMillis() - startTime) + " millis." );
        }

      } catch ( Exception x ) {
        if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) {
          GenLog.dumpException( x );
        } else {
          GenLog.dumpExceptionError( "QueryResult.addToFileArray", x );
        }
      }
    }
  }

  // ---------------------------------------------------------------------------
  public final GeoRect getGeoRect() {
    return geoRect;
  }

  // ---------------------------------------------------------------------------
  public final void writeMarkerToStream(
    Writer writer, boolean sendMapReduction ) throws IOException {
    
    int maxMarkers = PicApportProperties.getInstance().getGeoMaxMarkers();
    int counter = 0;
    String infoText = null;
    GeoRect rect = sendMapReduction ? new GeoRect() : null;

    writer.append( "\"marker\":[" );

    // The capped path runs when more photos were found than maxMarkers and either no coordinates
    // were gathered or geoRect reports more than maxMarkers. With 5000 found, a limit of 1000 and
    // a count of 300, all markers are written; with a count of 2000, writing stops at 1000 and a
    // message is added.
    if ( getNumPhotosFound() > maxMarkers &&
       ( !geoRect.isInitialized() || geoRect.getPhotoCount() > maxMarkers ) ) {

      counter = writeMarkersOptimized( writer, maxMarkers, rect );
      infoText = StringUtil.getFormattedString(
        res, "MapMsgMaxMarkersReached", "" + maxMarkers );
    }
    else {
      counter = writeMarkers( writer, maxMarkers, rect );
    }

    writer.append( "]," );

    if ( infoText != null ) {
      writer.append( "\"msg\":\"" + infoText + "\"," );
    }

    if ( rect != null ) {
      String rectJson = rect.toJSON().toString();
      writer.append( "\"maprect\":" + rectJson + "," );
    }

    // Writes a JSON fragment without enclosing braces: "marker":[[index,rating,lat,lon],...], an
    // optional "msg", an optional "maprect" when sendMapReduction is set, and "count".
    writer.append( "\"count\":" + counter );
  }

  // ---------------------------------------------------------------------------
  private final int writeMarkersOptimized( 
    Writer writer, int maxMarkers, GeoRect rect ) throws IOException {
    
    int counter = 0;
    PicApportDBService dbService = PicApportDBService.getInstance();

    try ( ODatabaseDocumentTx tx = dbService.getPooledDbInstance()) {
      for ( int i = 0; i < resultPhotoList.getNumPhotosFound(); i ++  ) {
        // The separator depends on counter rather than i, because photos without coordinates write
        // nothing.
        counter += writeMarker( writer, i, 
          getPhotoDocument( tx, i ), counter > 0, rect );
        if ( counter >= maxMarkers ) {
          return counter;
        }
      }
    } 
    return counter;
  }

  // ---------------------------------------------------------------------------
  private final int writeMarkers( 
    Writer writer, int maxMarkers, GeoRect rect ) throws IOException {

      int counter = 0;
      PicApportDBService dbService = PicApportDBService.getInstance();
  
      try ( ODatabaseDocumentTx tx = dbService.getPooledDbInstance()) {
        for ( int i = 0; i < resultPhotoList.getNumPhotosFound(); i ++  ) {
          // Unlike writeMarkersOptimized this writes every photo that has coordinates and does not
          // stop at maxMarkers.
          counter += writeMarker( writer, i, 
            getPhotoDocument( tx, i ), counter > 0, rect );
        }
      } 
      return counter;
    }

  // ---------------------------------------------------------------------------
  private final int writeMarker( Writer writer, int photoIndex, 
    ODocument photo, boolean withSeparator, GeoRect rect ) throws IOException {

    int counter = 0;

    Double latitude = (Double)photo.field( Field.PHOTO_LATITUDE.getName());
    Double longitude = (Double)photo.field( Field.PHOTO_LONGITUDE.getName());

    // A photo lacking either coordinate writes nothing and returns 0.
    if ( latitude != null && longitude != null ) {
      Integer value = (Integer)photo.field( Field.PHOTO_RATING.getName());
      // A missing rating counts as 0.
      int rating = value != null ? value.intValue() : 0;

      if ( withSeparator ) {
        writer.append( "," );
      }
      write( writer, photoIndex, rating, latitude, longitude );

      counter ++;   
      if ( rect != null ) {
        rect.addFoto( latitude, longitude );
      }
    }
    return counter;
  }

  private final void write( Writer writer, int photoIndex, int rating,
      double latitude, double longitude ) throws IOException {

    // Math.abs(rating % 6) keeps the rating within 0 to 5, for example 7 becomes 1 and -3 becomes
    // 3.
    writer.append( '[' )
          .append( Integer.toString( photoIndex ) )
          .append( ',' )
          .append( Integer.toString( Math.abs( rating % 6 ) ) )
          .append( ',' )
          .append( normalize( latitude ) )
          .append( ',' )
          .append( normalize( longitude ) )
          .append( ']' );
    }

  /**
   * Keeps at most five digits after the decimal point by cutting the string without rounding:
   * 12.3456789 becomes "12.34567", while 8.5 stays "8.5".
   */
  private final String normalize( double value ) {
    String stringValue = Double.toString( value );
    int decimalPoint = stringValue.indexOf( '.' );
    int cut = decimalPoint + 6;

    if ( stringValue.length() > cut ) {
        stringValue = stringValue.substring( 0, cut );
    }

    return stringValue;
  }  

  /**
   * A non-null selectBitString takes precedence and photoIndex is then ignored; the return value
   * comes from the list's marking method.
   */
  public int markPhotoByIndex(
      int photoIndex, boolean set, String selectBitString ) {

    if ( selectBitString != null ) {
      return resultPhotoList.markPhotoBySelection( selectBitString, set);
    }

    return resultPhotoList.markPhotoByIndex( photoIndex, set);
  }
}
