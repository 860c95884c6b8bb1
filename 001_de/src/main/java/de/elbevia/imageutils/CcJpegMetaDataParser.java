/*
 * Extracts photo metadata written as inline markers in a title or subject string and in a
 * description string, then puts it into a JPEG's XMP metadata. A constructor or
 * parseMetaFromTitleOrSubject fills title, rating, tags and persons, and parseDescription fills
 * description separately. Both rely on parseArray to cut a marker's value out of the text. The
 * getters expose the parsed values, and the String variants map null to an empty string.
 * applyToFile is called last and passes only the non-null fields through CcJpegFile and
 * CcXMPMetaData.
 */
package de.elbevia.imageutils;

import com.adobe.xmp.XMPException;

import java.io.File;
import java.io.IOException;

public class CcJpegMetaDataParser {

    /**
     * Passed unchanged to addSubject together with the tags; only the three-argument constructor
     * sets it.
     */
    private String tagPrefix = null;
    private String title = null;
    private Integer rating = null;
    private String description = null;
    /**
     * Comma-separated tags; may start with constructor-supplied tags, to which tags parsed from
     * the title are appended.
     */
    private String tags = null;
    private String persons = null;


    public CcJpegMetaDataParser(String titleOrSubject) {
        this(titleOrSubject, null, null);
    }


    public CcJpegMetaDataParser(String titleOrSubject, String tagPrefix, String tags) {
        this.tagPrefix = tagPrefix;
        this.tags = tags;
        parseMetaFromTitleOrSubject(titleOrSubject);
    }


    /**
     * Leaves every field null so a caller can run the parse methods itself.
     */
    protected CcJpegMetaDataParser() {
    }

    public void parseMetaFromTitleOrSubject(String text) {
        if (null == text) {
            return;
        }

        text = text.trim();
        if (text.isEmpty()) {
            return;
        }

        String lc = text.toLowerCase();

        // find meta data in title

        // [t: TAG1, TAG2]
        // [p: PERSON1, PERSON2]
        // r: Rating - Ziffer 0..5 ->  entspricht 0 Sterne bis 5 Sterne als Bewertung

        int posRating = lc.indexOf("r:");
        int posTags = lc.indexOf("[t:");
        int posPerson = lc.indexOf("[p:");

        // Sentinel meaning no marker was found; otherwise it holds the earliest marker start,
        // which ends the plain title. Example: "Beach walk [t: sea, sand] r:4" has markers at 11
        // and 26, so the title is "Beach walk".
        int posMetaData = Integer.MAX_VALUE;

        if (posRating > -1)
            posMetaData = Math.min(posMetaData, posRating);
        if (posTags > -1)
            posMetaData = Math.min(posMetaData, posTags);
        if (posPerson > -1)
            posMetaData = Math.min(posMetaData, posPerson);

        if (posMetaData != Integer.MAX_VALUE)
            this.title = text.substring(0, posMetaData).trim();
        else {
            this.title = text.trim();
        }
        if (this.title.isEmpty())
            this.title = null;


        // Rating
        if (posRating >= 0 && text.length() > (posRating + 2)) {
            // The digit must directly follow the colon: "r:4" gives 4, while "r: 4" or "r:7"
            // leaves rating null.
            char c = text.charAt(posRating + 2);
            int iRating = c - '0';
            if (iRating >= 0 && iRating <= 5) {
                this.rating = new Integer(iRating);
            }
        }

        // Tags
        if (posTags >= 0) {
            String tagsParsed = parseArray(text.substring(posTags));
            // Empty or blank existing tags are replaced; otherwise the parsed ones are joined
            // after a comma.
            if ((this.tags == null) || (this.tags != null && this.tags.trim().length() == 0))
                this.tags = tagsParsed;
            else
                this.tags += ", " + tagsParsed;
        }

        // Person(en)
        if (posPerson >= 0) {
            this.persons = parseArray(text.substring(posPerson));
        }


    }

    public void parseDescription(String text) {
        if (null == text) {
            return;
        }
        text = text.trim();
        if (text.isEmpty() || text.length() <= 3) {
            return;
        }

        String lc = text.toLowerCase();

        // Only the "[d:" marker counts; text without it leaves description unchanged.
        int posDescription = lc.indexOf("[d:");
        if (posDescription > -1) {
            this.description = parseArray(text.substring(posDescription));
        }
    }


    /**
     * Expects text starting with a three-character marker such as "[t:" and returns what follows
     * it. The value ends at the first '[' or ']' after the marker or at the first "r:", whichever
     * comes first; with none of these it runs to the end of the text. For "[t: sea, sand] r:4" the
     * cut is at 13, giving "sea, sand". Blank results become null.
     */
    private String parseArray(String text) {
        String result = null;
        if (text.length() > 3) {
            int posEckl = text.indexOf('[', 3);
            int posEckr = text.indexOf(']', 3);

            String lc = text.toLowerCase();
            int posR = lc.indexOf("r:");
            if (posR > -1) {
                if (posEckr > -1) {
                    posEckr = Math.min(posEckr, posR);
                } else {
                    posEckr = posR;
                }
            }

            if (posEckr > -1) {
                if (posEckl < 0) {
                    posEckl = posEckr;
                } else {
                    posEckl = Math.min(posEckl, posEckr);
                }
            }
            if (posEckl >= 0) {
                result = text.substring(3, posEckl).trim();
            } else {
                result = text.substring(3).trim();
            }
        }
        if (result != null && result.length() == 0)
            result = null;
        return result;
    }


    public String getTitle() {
        return title;
    }


    public String getTitleString() {
        return (title != null ? title : "");
    }


    public Integer getRating() {
        return rating;
    }


    public String getRatingString() {
        return (rating != null ? rating.toString() : "");
    }


    public String getDescription() {
        return description;
    }


    public String getDescriptionString() {
        return (description != null ? description : "");
    }


    public boolean hasDescription() {
        return (description != null);
    }

    public String getTags() {
        return tags;
    }


    public String getTagsString() {
        return (tags != null ? tags : "");
    }


    public String getPersons() {
        return persons;
    }


    public String getPersonsString() {
        return (persons != null ? persons : "");
    }


    public boolean hasMetaData() {
        return (title != null || rating != null || description != null || tags != null || persons != null);
    }

    /**
     * With nothing parsed, hasMetaData is false and the file is never opened.
     */
    public void applyToFile(File file) throws IOException, XMPException {
        if (hasMetaData()) {
            // try-with-resources closes the file even when reading or writing throws.
            try (CcJpegFile jpegfile = new CcJpegFile(file)) {
                // Segments are read before the XMP metadata is fetched, and they are written only
                // after the metadata has been set back.
                jpegfile.readSegments();
                CcXMPMetaData ccXmpMeta = jpegfile.getCcXmpMeta();

                // Only non-null fields are passed on; a null field causes no setter call.
                if (title != null)
                    ccXmpMeta.setTitle(title);
                if (rating != null)
                    ccXmpMeta.setRating(rating);
                if (description != null)
                    ccXmpMeta.setDescription(description);
                if (tags != null)
                    ccXmpMeta.addSubject(tagPrefix, tags);
                if (persons != null)
                    ccXmpMeta.addPerson(persons);


                jpegfile.setCcXmpMeta(ccXmpMeta);
                jpegfile.writeSegments();
            }
        }

    }


}
