/*
 * Holds a query result as two parallel int arrays: photo record ids and packed per-photo display
 * values. Shuffling, truncating, cyclic filling and slideshow shifting all keep the two arrays
 * paired. A zero packed value means not yet computed; getRatingString fills such entries from the
 * photo documents before it encodes three characters per photo. init sizes both arrays and binds
 * the optional MarkedPhotos set, and it must run before any position is written.
 */
package de.elbevia.picapport.db;

import com.orientechnologies.orient.core.db.document.ODatabaseDocumentTx;
import com.orientechnologies.orient.core.record.impl.ODocument;

import de.elbevia.picapport.userservices.MarkedPhotos;

import java.util.Arrays;
import java.util.Random;

/**
 * A simple implementation of a list of photo Ids.
 */
public final class QueryResultPhotoList {
    private static final Random rnd = new Random();

    private int [] photoList  = new int[] {};
    private int maxRatingsCreated = 0;

    /**
     * Zero means not computed yet, which is safe because createRating always stores the clamped
     * extra rating plus one in the low nibble.
     */
    private int [] rating  = new int[] {};  // packed thumb bar info: rating (bits 0-3) | favorite bit 4 | marked bit 5 | GPS bit 11 | main rating (bits 12-14)

    private MarkedPhotos markedPhotos = null;

    protected QueryResultPhotoList() {
    }

    /**
     * Both new arrays are zero-filled, so every rating starts as not computed.
     */
    protected void init(int num, MarkedPhotos mp) {
        photoList  = new int[num];
        rating = new int[num];
        maxRatingsCreated = 0;
        markedPhotos = mp;
    }

    protected void setRecId(int pos, QueryResult.SortRec theSortRec) {
        photoList[pos] = theSortRec.recId;
        rating[pos] = theSortRec.rating;
    }

    /**
     * Only the id changes; the rating at pos keeps its value and is computed on demand while it is
     * zero.
     */
    protected void setRecId(int pos, int theRecId) {
        photoList[pos] = theRecId;
    }

    protected int getRecId(int pos) {
        return photoList[pos];
    }

    /**
     * Linear scan that returns the first matching position, or -1 when the id is absent.
     */
    protected int getIndexFromRecId(int theRecId) {
        int found = -1;
        for (int i = 0; i < photoList.length; i++) {
            if (photoList[i] == theRecId) {
                found = i;
                break;
            }
        }
        return found;
    }

    protected int length() {
        return photoList.length;
    }

    public int getNumPhotosFound() {
        return photoList.length;
    }



    /**
     * Fisher-Yates shuffle that swaps ids and ratings together, so each rating stays with its
     * photo.
     */
    protected void shuffle() {
        int N = photoList.length;
        for (int i = N; i > 1; i--) {
            int r = rnd.nextInt(i);
            int tmpRecId = photoList[i - 1];
            photoList[i - 1] = photoList[r];
            photoList[r] = tmpRecId;

            int tmpRating = rating[i - 1];
            rating[i - 1] = rating[r];
            rating[r] = tmpRating;
        }
        maxRatingsCreated = 0;
    }

    /**
     * A zero or negative maxNumPhotos means no limit.
     */
    protected void limitResult(int maxNumPhotos) {
        if (maxNumPhotos > 0 && photoList.length > maxNumPhotos) {
            photoList = Arrays.copyOf(photoList, maxNumPhotos);
            rating = Arrays.copyOf(rating, maxNumPhotos);
        }
    }

    /**
     * Repeats the list cyclically to exactly fillNumPhotos entries: ids a,b,c filled to 7 give
     * a,b,c,a,b,c,a, and a smaller count truncates. The list must be non-empty when the count is
     * positive, because i % 0 throws ArithmeticException.
     */
    protected void fillResult(int fillNumPhotos) {
        int[] newPhotoList = new int[fillNumPhotos];
        int[] newRating = new int[fillNumPhotos];

        for (int i = 0; i < newPhotoList.length; i++) {
            newPhotoList[i] = photoList[i % photoList.length];
            newRating[i] = rating[i % rating.length];
        }
        photoList = newPhotoList;
        rating = newRating;
    }

    /**
     * Keeps this list's length and refills it from askedList, rotated so that askedList's first
     * entry lands at nextIndex. With 5 asked photos and nextIndex 2, positions 0, 1 and 2 take
     * asked positions 3, 4 and 0. Adding the length before the modulo keeps the index non-negative
     * for nextIndex up to that length.
     */
    protected void updateForSlideshowWithShift(QueryResultPhotoList askedList, int nextIndex) {
        if (getNumPhotosFound() > 0 && askedList.getNumPhotosFound() > 0) {
            maxRatingsCreated = 0;
            for (int i = 0; i < photoList.length; i++) {
                int posP = (i - nextIndex + askedList.photoList.length) % askedList.photoList.length;
                photoList[i] = askedList.photoList[posP];
                rating[i] = askedList.rating[posP];
            }
        }
    }


    /**
     * Reads the main rating from the document and sets the GPS bit only when both latitude and
     * longitude are present. Favorite is always false and the extra rating is always 0 here. A
     * null document returns 0, so that entry stays not computed.
     */
    protected final int createRating(ODocument pdb, int recId) {
        int ratingInt = 0;
        if (pdb != null) {
            int mainR = (int)pdb.field(Field.PHOTO_RATING.getName());
            boolean gpsR = (pdb.field(Field.PHOTO_LATITUDE.getName()) != null && pdb.field(Field.PHOTO_LONGITUDE.getName()) != null);
            boolean favoriteR = false;
            boolean markedR = false;
            if (markedPhotos != null && markedPhotos.size() > 0) {
                markedR = markedPhotos.contains(recId);
            }

            ratingInt  = createRating(favoriteR,mainR,0,gpsR, markedR);
        }
        return ratingInt;
    }

    /**
     * The extra rating is clamped to 0..10 and stored plus one, and the main rating keeps only its
     * low three bits, so 9 becomes 1. Example: main 3 with GPS and marked set and extra 0 gives
     * 12288+2048+32+1 = 14369.
     */
    protected final int createRating(boolean favoriteR, int mainR, int addR, boolean gpsR, boolean markedR) {
        if (addR > 10) {
            addR = 10;
        }
        if (addR < 0) {
            addR = 0;
        }

        int ratingInt = 0;
        if (favoriteR) {
            ratingInt |= (0x1 << 4);
        }
        if (gpsR) {
            ratingInt |= (0x1 << 11);
        }
        if (markedR) {
            ratingInt |= (0x1 << 5);
        }

        ratingInt = ratingInt | ((addR+1) & 0x0F);  // 0-15 red/blue-green fields (Rating)
        ratingInt = ratingInt | ((mainR & 0x7) << 12);  // 0-7 blue field (Bar Height)

        return ratingInt;
    }


    /**
     * One pooled connection serves the whole range and is released by try-with-resources.
     */
    private void initRatings(QueryResult theQR, int start, int end) {
        try (ODatabaseDocumentTx db = PicApportDBService.getInstance().getPooledDbInstance()){
            for (int i = start; i < end ; i++) {
                ODocument pdb = theQR.getPhotoDocument(db,i);
                rating[i] = createRating(pdb, photoList[i]);
            }
        }
    }


    /**
     * The first zero rating triggers computation of that entry and every later one up to num in a
     * single batch. For 14369 the three characters are '3' from bits 12-17, 'P' from bits 6-11
     * (the GPS bit gives 32), and 'P' from the low nibble minus one (0) or-ed with the marked flag
     * 32.
     */
    protected String getRatingString(QueryResult theQR, int num) {

        num = Math.min(num, getNumPhotosFound());
        StringBuffer bb = new StringBuffer(num * 3);
        for (int i = 0; i < num; i++) {
            if (rating[i] == 0) {  // create rating on the fly
                initRatings(theQR, i, num);
            }
            bb.append((char)(48 + ((rating[i] & 0x3F000) >> 12))); // bar height
            bb.append((char)(48 + ((rating[i] & 0xFC0) >> 6)));  // bar color
            int rateField = (rating[i] & 0xF)-1;   // convert value from 1-16 to 0-15
            int rateFlags = (rating[i] & 0x30);   // flags
            rateField = rateField | rateFlags;
            bb.append((char)(48 + rateField));  // bar marginTop
        }

        return bb.toString();
    }


    public void setForTestData(int pos, int recId, boolean favoriteR, int mainR, int addR, boolean gpsR, boolean markedR) {
        photoList[pos] = recId;
        rating[pos] = createRating(favoriteR, mainR, addR,gpsR, markedR);
    }


    /**
     * Index -1 clears the whole set. Returns the MarkedPhotos result, or 0 when no set is bound.
     */
    public int markPhotoByIndex(int index, boolean del) {
        int state = 0;
        if (markedPhotos != null) {
            if (index == -1) {
                state = markedPhotos.clear();
            } else {
                if (del) {
                    state = markedPhotos.remove(photoList[index]);
                } else {
                    state = markedPhotos.add(photoList[index]);
                }
            }
        }
        return state;
    }

    /**
     * Only a '1' marks its position, and positions past the shorter of the string and the list are
     * ignored. Returns the result of the last mark call, or 0 if none ran.
     */
    public int markPhotoBySelection(String selection, boolean del) {
        int state = 0;
        if (markedPhotos != null) {
            for (int index = 0; index < photoList.length && index < selection.length(); index++) {
                if (selection.charAt(index) == '1') {
                    state = markPhotoByIndex(index, del);
                }
            }
        }
        return state;
    }
}
