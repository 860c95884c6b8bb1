/*
 * Reads an image file's metadata through the metadata-extractor library and reduces it to a fixed
 * set of properties such as date, camera, exposure, size, rating, title, keywords, persons and GPS
 * position. The constructor reads the metadata and calls init, which runs scanMetadata over every
 * directory's tags and then parseXMPDirectory over the raw XMP properties, filling fields through
 * setters that trim input and ignore blanks. Each setter either overwrites or only fills an empty
 * field, so the order of these passes decides which source wins. While scanning, selected raw
 * values are also gathered in a sorted map whose hash, combined with the creation date, forms the
 * fingerprint.
 */
package de.elbevia.imageutils;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.lang.GeoLocation;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.drew.metadata.exif.ExifThumbnailDirectory;
import com.drew.metadata.exif.GpsDirectory;
import com.drew.metadata.photoshop.PhotoshopDirectory;
import com.drew.metadata.xmp.XmpDirectory;

import de.elbevia.picapport.PicApportUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.BitSet;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.DatatypeConverter;

import net.brarara.util.Base64;
import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;

public class CcImageMetaDataExtractor implements IccImageMetaData {

	private static final boolean	DEBUG					= false;

	/** Für exif-Date-Strings */
	private static final DateFormat	EXIF_DATE_FORMAT		= new SimpleDateFormat( "yyyy:MM:dd HH:mm:ss" );

	/** Konsistent zu Picapport */
	private static final DateFormat	PICAPPORT_DATE_FORMAT	= new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );

	/**
	 * Finds the first run of digits in a size string, so setWidth and setHeight read 4000 from a
	 * value such as "4000 pixels".
	 */
	private static final Pattern	intsOnly				= Pattern.compile( "\\d+" );

	/**
	 * Characters replaced in each keyword and person name, by index with
	 * TAG_SEPARATORS_REPLACEMENT, through StringUtil.substString in addKeyword and addPerson.
	 */
	private static final String[]	TAG_SEPARATORS			= new String[] { ";", "," };

	/**
	 * Replacement for the entry at the same index in TAG_SEPARATORS.
	 */
	private static final String[]	TAG_SEPARATORS_REPLACEMENT	= new String[] { " ", " " };

	/** Die Daten */
	private Metadata				metadata;

	/**
	 * Referenz auf die Image-file
	 */
	private File					imageFile;

	/**
	 * True, wenn das Erstellungsdatum aus dem Aenderungsdatum der Datei stammt.
	 */
	private boolean					createdDateIsFileDate	= false;

	/**
	 * Not null once the constructor returns, because init falls back to the file's modification
	 * time.
	 */
	private Date					createdDate				= null;

	private String					make					= null;

	private String					model					= null;

	private String					software				= null;

	private String					title					= null;

	private String					description				= null;

	private String					creator					= null;

	private String					exposureTime			= null;

	private String					isoSpeed				= null;

	private String					focalLength				= null;

	private String					apertureValue			= null;

	/**
	 * Zero means unknown; setWidth and setHeight only store positive values.
	 */
	private int						width					= 0;

	private int						height					= 0;

	/**
	 * Kept in the range 0 to 5 by setRating.
	 */
	private int						rating					= 0;

	/**
	 * A TreeSet, so keywords are unique and kept in sorted order, which is also the order
	 * getKeyWordsAsString joins them in.
	 */
	private Set<String>				keyWords				= new TreeSet<String>();

	private Set<String>				persons					= new TreeSet<String>();

	/**
	 * Hash of the collected metadata values; stays null when scanning recorded no value, and
	 * getFingerprint then returns null.
	 */
	private Integer					metaFingerprint			= null;

	private String					lensModel				= null;

	/**
	 * Only assigned a location that is not zero, by scanGpsDirectory.
	 */
	private GeoLocation				geoLocation				= null;

	/**
	 * Constructor.
	 * 
	 * @param theFile
	 * @throws ImageProcessingException
	 * @throws IOException
	 */
	public CcImageMetaDataExtractor( File theFile ) throws ImageProcessingException, IOException {
		// Assigned before any init call, because both init paths read the file name and
		// modification time from it.
		imageFile = theFile;

		// Any read or init failure is swallowed: metadata becomes null and init runs again, so
		// title and createdDate fall back to the file name and file date.
		try {
			metadata = ImageMetadataReader.readMetadata( theFile );
			init();
		}
		catch (Exception e) {
			// Clearing the metadata makes the second init skip scanMetadata and apply only the
			// file-based fallbacks.
			metadata = null;
			if (GenLog.isTracelevel( GenLog.TRACE_DEBUG )) {
				GenLog.dumpDebugMessage( "CcImageMetaDataExtractor.CcImageMetaDataExtractor: "
					+ e.getLocalizedMessage()
					+ " " + theFile.getAbsolutePath() );
			}
			init();
		}
	}

	/**
	 * Ausgabe der Metadaten
	 */
	public void dumpMetaData() {
		GenLog.dumpMessage( "Metadata file: " + imageFile.getAbsolutePath() );

		Iterator<Directory> dirs;
		Iterator<Tag> tags;
		Directory dir;
		Tag tag;
		XmpDirectory xmpDir = null;

		GenLog.dumpMessage( "  Fingerprint: " + getFingerprint() );
		// The fingerprint and GPS lines are logged even when no metadata could be read.
		GenLog.dumpMessage( "          GPS: " + ( hasGeoLocation() ? "available " + getLatitude() + ", " + getLongitude() : "not available" ) );

		if (metadata != null) {

			for (dirs = metadata.getDirectories().iterator(); dirs.hasNext();) {
				dir = dirs.next();

				// When several XMP directories exist, only the last one seen gets its raw
				// properties listed below.
				if (dir instanceof XmpDirectory) {
					xmpDir = (XmpDirectory)dir;
				}

				GenLog.dumpMessage( "  " + dir.getName() );

				for (tags = dir.getTags().iterator(); tags.hasNext();) {
					tag = tags.next();

					GenLog.dumpMessage( "    " + ( tag.getTagName() + ": " + tag.getDescription() ) );
				}
			}

			if (xmpDir != null) {
				GenLog.dumpMessage( "  xmp iterator" );
				Map<String, String> xmpProperties = xmpDir.getXmpProperties();
				for (String key : xmpProperties.keySet()) {
					GenLog.dumpMessage( "  xmp-extension:" + key + ": " + xmpProperties.get( key ) );
				}
			}
		}
		else {
			GenLog.dumpMessage( "Metadata not available for file: " + imageFile.getAbsolutePath() );
		}
	}

	/**
	 * Liefert alle Metadaten als Map (Verzeichnis/Tag bzw. xmp/Property auf Beschreibung).
	 * 
	 * @return An instance of {@link Map}, leer wenn keine Metadaten vorhanden sind.
	 */
	public Map toMap() {
		// A TreeMap, so keys come back sorted; a key looks like "Exif IFD0/Make", and raw XMP
		// properties appear as "xmp/" plus the property path.
		Map<String, String> map = new TreeMap<String, String>();
		if (metadata != null) {
			Iterator<Directory> dirs;
			String dirName;
			Iterator<Tag> tags;
			Directory dir;
			Tag tag;
			XmpDirectory xmpDir = null;

			for (dirs = metadata.getDirectories().iterator(); dirs.hasNext();) {
				dir = dirs.next();
				if (dir instanceof XmpDirectory) {
					xmpDir = (XmpDirectory)dir;
				}

				dirName = dir.getName();

				for (tags = dir.getTags().iterator(); tags.hasNext();) {
					tag = tags.next();
					// A missing tag description is stored as an empty string, so every key maps to
					// a string.
					map.put( dirName + '/' + tag.getTagName(), ( ( tag.getDescription() == null ) ? "" : tag.getDescription().trim() ) );
				}
			}

			if (xmpDir != null) {
				Map<String, String> xmpProperties = xmpDir.getXmpProperties();
				for (String key : xmpProperties.keySet()) {
					map.put( "xmp/" + key, xmpProperties.get( key ).trim() );
				}
			}
		}
		return map;

	}

	/**
	 * @param ratingToParse
	 * @return the parsed rating, 0 if it cannot be parsed
	 */
	private final int parseRating( String ratingToParse ) {
		int result = 0;
		try {
			// Whole numbers parse directly; "3.7" fails here and the second attempt truncates it
			// to 3; text, or null through the exception it raises, yields 0.
			result = Integer.parseInt( ratingToParse.trim() );
		}
		catch (Exception e) {
			try {
				result = Double.valueOf( Double.parseDouble( ratingToParse.trim() ) ).intValue();
			}
			catch (Exception e1) {
				result = 0;
			}
		}
		return result;
	}

	/**
	 * @throws FileNotFoundException
	 */
	private void init() throws FileNotFoundException {
		// Collects raw values under fixed labels; because it is sorted by label, the fingerprint
		// text does not depend on the order in which directories were read.
		Map<String, String> meta = new TreeMap<String, String>();

		if (metadata != null) {
			scanMetadata( meta );
		}

		// Runs after scanning, so the file name is used only when no metadata supplied a title.
		if (title == null) {
			setTitle( imageFile.getName(), false );
		}

		if (createdDate == null) {
			// Marks the date as coming from the file, which makes getFingerprint return null.
			createdDateIsFileDate = true;
			createdDate = new Date( imageFile.lastModified() );
		}

		if (meta.size() > 0) {
			StringBuilder buff = new StringBuilder();
			for (String s : meta.values()) {
				buff.append( s );
			}
			// Values are joined without separators in label order, for example "Canon" and "EOS
			// 5D" give "CanonEOS 5D", and the fingerprint uses that string's hashCode.
			metaFingerprint = buff.toString().hashCode();
		}

	}

	/**
	 * @param meta
	 */
	public void scanMetadata( Map<String, String> meta ) {
		Iterator<Directory> dirs;
		Iterator<Tag> tags;
		Directory dir;
		XmpDirectory xmpDir = null;
		Tag tag;
		String descr;

		// Requires metadata to be non-null; init only calls this method after checking that.
		for (dirs = metadata.getDirectories().iterator(); dirs.hasNext();) {
			dir = dirs.next();

			if (dir instanceof GpsDirectory) {
				scanGpsDirectory( (GpsDirectory)dir );
			}

			// Only the last XMP directory is kept and handed to parseXMPDirectory after the loop.
			if (dir instanceof XmpDirectory) {
				xmpDir = (XmpDirectory)dir;
			}

			for (tags = dir.getTags().iterator(); tags.hasNext();) {
				tag = tags.next();

				descr = tag.getDescription();

				// Tags are routed by directory name: "Jpeg" is matched ignoring case, the others
				// exactly.
				if (tag.getDirectoryName().equalsIgnoreCase( "Jpeg" )) {

					if (tag.getTagName().equals( "Image Width" )) {
						// Without priority the first positive width is kept, while the "Width"
						// entry in meta is overwritten by each later source.
						setWidth( ( descr ), false );
						meta.put( "Width", descr );
					}

					else if (tag.getTagName().equals( "Image Height" )) {
						setHeight( descr, false );
						meta.put( "Height", descr );
					}
				}

				else if (tag.getDirectoryName().equals( "Exif SubIFD" )) {

					if (tag.getTagName().equals( "Exposure Time" )) {
						// In this directory the exposure time is taken only if no earlier tag set
						// it, whereas the Xmp branch and the XMP properties overwrite it.
						if (exposureTime == null) {
							setExposureTime( descr );
							meta.put( "Exposure Time", descr );
						}
					}

					else if (tag.getTagName().equals( "Focal Length" )) {
						setFocalLength( descr );
						meta.put( "Focal Length", descr );
					}

					else if (tag.getTagName().equals( "ISO Speed Ratings" )) {
						setIsoSpeed( descr );
						meta.put( "ISO Speed Ratings", descr );
					}

					else if (tag.getTagName().equals( "Aperture Value" )) {
						setApertureValue( descr );
						meta.put( "Aperture Value", descr );
					}

					else if (tag.getTagName().equals( "F-Number" )) {
						// Aperture Value and F-Number both write apertureValue, so whichever tag
						// is iterated later wins; meta keeps both under separate labels.
						setApertureValue( descr );
						meta.put( "F-Number", descr );
					}

					else if (tag.getTagName().equals( "Date/Time Original" )) {
						// Uses priority, so the original capture time replaces any date set
						// earlier; the date is not added to meta because getFingerprint adds it
						// separately.
						setExifDate( descr, true );
					}

					else if (tag.getTagName().equals( "Exif Image Width" )) {
						setWidth( ( descr ), false );
						meta.put( "Width", descr );
					}

					else if (tag.getTagName().equals( "Exif Image Height" )) {
						setHeight( descr, false );
						meta.put( "Height", descr );
					}

					else if (tag.getTagName().equals( "Lens Model" )) {
						setLensModel( descr );
						meta.put( "Lens Model", descr );
					}

					else if (tag.getTagName().equals( "Body Serial Number" )) {
						// Stored only to make the fingerprint differ between camera bodies; no
						// field receives it.
						meta.put( "Body Serial Number", descr );
					}

				}// Exif SubIFD

				else if (tag.getDirectoryName().equals( "Exif IFD0" )) {

					if (tag.getTagName().equals( "Software" )) {
						setSoftware( descr );
						meta.put( "Software", descr );
					}

					else if (tag.getTagName().equals( "Windows XP Title" )) {
						// Without priority, so a later dc:title[1] from the XMP properties
						// replaces this title.
						setTitle( descr, false );
					}

					else if (tag.getTagName().equals( "Windows XP Keywords" )) {
						addKeywordsWithParsing( descr );
					}

					else if (tag.getTagName().equals( "Make" )) {
						setMake( descr );
						meta.put( "Make", descr );
					}

					else if (tag.getTagName().equals( "Model" )) {
						setModel( descr );
						meta.put( "Model", descr );
					}

				}// Exif IFD0

				else if (tag.getDirectoryName().equals( "Xmp" )) {

					if (tag.getTagName().equals( "Model" )) {
						setModel( descr );
						meta.put( "Model", descr );
					}

					else if (tag.getTagName().equals( "Make" )) {
						setMake( descr );
						meta.put( "Make", descr );
					}

					else if (tag.getTagName().equals( "Exposure Time" )) {
						setExposureTime( descr );
						meta.put( "Exposure Time", descr );
					}

					else if (tag.getTagName().equals( "Focal Length" )) {
						setFocalLength( descr );
						meta.put( "Focal Length", descr );
					}

					else if (tag.getTagName().equals( "Aperture Value" )) {
						setApertureValue( descr );
						meta.put( "Aperture Value", descr );
					}

					else if (tag.getTagName().equals( "F-Number" )) {
						setApertureValue( descr );
						meta.put( "F-Number", descr );
					}

					else if (tag.getTagName().equals( "Lens" )) {
						setLensModel( descr );
						meta.put( "Lens Model", descr );
					}

				}// Xmp Directory

				else if (tag.getDirectoryName().equals( "GPS" )) {

					if (tag.getTagName().equals( "GPS Latitude" )) {
						// The GPS values feed only the fingerprint; the position itself comes from
						// scanGpsDirectory.
						meta.put( "GPS Latitude", descr );
					}

					else if (tag.getTagName().equals( "GPS Longitude" )) {
						meta.put( "GPS Longitude", descr );
					}

				}// GPS Directory

			}// for Tags

		}// for Directories

		// Runs after all directories, so its priority setters override values found in the tag
		// pass.
		parseXMPDirectory( xmpDir, meta );

	}

	/**
	 * @param gpsDir
	 */
	private void scanGpsDirectory( GpsDirectory gpsDir ) {
		try {

			GeoLocation geoloc = gpsDir.getGeoLocation();
			// A zero location counts as absent, so hasGeoLocation stays false for images with
			// empty GPS tags.
			if (geoloc != null && !geoloc.isZero()) {
				geoLocation = geoloc;
			}
		}
		catch (Exception e) {
			// A failure leaves geoLocation unchanged and is only logged.
			if (GenLog.isTracelevel( GenLog.TRACE_DEBUG )) {
				GenLog.dumpException( e );
			}
			else {
				GenLog.dumpExceptionError( "CcImageMetaDataExtractor.scanGpsDirectory", e );
			}
		}

	}

	/**
	 * @param xmpDir
	 * @param meta
	 */
	private void parseXMPDirectory( XmpDirectory xmpDir, Map<String, String> meta ) {
		// Null when the image has no XMP directory; the method then does nothing.
		if (xmpDir != null) {
			Map<String, String> xmpProperties = xmpDir.getXmpProperties();
			String key, val;

			for (Iterator<String> iterator = xmpProperties.keySet().iterator(); iterator.hasNext();) {
				key = iterator.next();
				val = xmpProperties.get( key );

				// The creator tool only fills software when the Exif Software tag did not.
				if (software == null && key.equals( "xmp:CreatorTool" )) {
					setSoftware( val );
				}

				else if (rating == 0 && key.equals( "MicrosoftPhoto:Rating" )) {
					// Maps the 0 to 100 scale to stars with integer division: 75 gives 375/100+1 =
					// 4, 1 gives 1, and 100 gives 6, which setRating clamps to 5.
					setRating( StringUtil.string2int( val ) * 5 / 100 + 1, false );
				}

				else if (key.equals( "tiff:Model" ) || key.equals( "tiff:Model[1]" )) {
					if (val != null) {
						setModel( val );
						meta.put( "Model", val );
					}
				}

				else if (key.equals( "tiff:Make" ) || key.equals( "tiff:Make[1]" )) {
					if (val != null) {
						setMake( val );
						meta.put( "Make", val );
					}
				}

				else if (key.equals( "tiff:ImageWidth" ) || key.equals( "exif:PixelXDimension" )) {
					setWidth( val, false );
					meta.put( "Width", val );
				}

				else if (key.equals( "tiff:ImageLength" ) || key.equals( "exif:PixelYDimension" )) {
					setHeight( val, false );
					meta.put( "Height", val );
				}

				else if (key.equals( "xmp:Rating" )) {
					// Uses priority, so xmp:Rating wins over MicrosoftPhoto:Rating in either
					// order; once rating is set, the Microsoft branch is skipped.
					setRating( parseRating( val ), true );
				}

				else if (key.equals( "xmp:Subject" )) {
					// ignored
				}

				else if (key.startsWith( "xmp:CreateDate" )) {
					// startsWith also catches indexed keys; without priority this only fills
					// createdDate when no date was found yet.
					setIsoDate( val, false );
				}

				else if (key.equals( "dc:description[1]" )) {
					// Priority lets XMP description, title and creator replace values from Exif
					// tags or the file name.
					setDescription( val, true );
				}

				else if (key.equals( "dc:title[1]" )) {
					setTitle( val, true );
				}

				else if (key.equals( "dc:creator[1]" )) {
					setCreator( val, true );
				}

				else if ( ( key.equals( "exif:ExposureTime" ) || key.equals( "exif:ExposureTime[1]" ) )) {
					setExposureTime( val );
					meta.put( "Exposure Time", val );
				}

				else if ( ( key.equals( "exif:FocalLength" ) || key.equals( "exif:FocalLength[1]" ) ) && focalLength == null) {
					setFocalLength( val );
					meta.put( "Focal Length", val );
				}

				else if ( ( key.equals( "exif:ApertureValue" ) || key.equals( "exif:ApertureValue[1]" ) ) && apertureValue == null) {
					setApertureValue( val );
					meta.put( "Aperture Value", val );
				}

				else if ( ( key.startsWith( "exif:ISOSpeedRatings[1]" ) )) {
					setIsoSpeed( val );
					meta.put( "ISO Speed Ratings", val );
				}

				else if (key.startsWith( "exif:DateTimeOriginal" )) {
					// Something like: "2004-12-25T15:06:24+00:00"
					setIsoDate( val, false );
				}

				else if (key.startsWith( "MicrosoftPhoto:LastKeyword" )) {
					// handle keywords
					addKeyword( val );
				}

				else if (key.startsWith( "dc:subject" )) {
					// handle subject
					addKeyword( val );
				}

				else if (key.startsWith( "Iptc4xmpExt:PersonInImage" )) {
					// handle persons in image
					addPerson( val );
				}

				else if (key.endsWith( "PersonDisplayName" )) {
					// Handle PersonDisplayName. Backup-value for PersonInImage; duplicates are ignored by the set.
					addPerson( val );
				}

				else if (key.endsWith( "mwg-rs:Name" )) {
					// Get Region-Name, check if it is a person.
					String regionTypeName = key.substring( 0, key.length() - "Name".length() ) + "Type";
					// The region's type sits under the same path with "Name" replaced by "Type",
					// for example ".../mwg-rs:Name" becomes ".../mwg-rs:Type".
					String regionType = xmpProperties.get( regionTypeName );

					if (null == regionType) {
						// Regions without a type are skipped, since they cannot be identified as
						// persons.
						continue;
					}

					regionType = regionType.trim().toLowerCase();

					// After lowercasing, "Face" and "Pet" regions both count as persons.
					if ("face".equals( regionType ) || "pet".equals( regionType )) {
						addPerson( val );
					}
				}
			}// for
		}
	}

	/**
	 * @param s
	 */
	private void addKeywordsWithParsing( String s ) {
		// "Sea; Beach,Sun" splits into "Sea", " Beach" and "Sun"; addKeyword trims each part and
		// drops empty ones.
		String[] list = s.split( "[;,]" );
		for (int i = 0; i < list.length; i++) {
			addKeyword( list[i] );
		}
	}

	/**
	 * @param s
	 */
	private void addKeyword( String s ) {
		// Null and blank keywords are dropped; duplicates collapse in the set.
		if (s != null) {
			s = s.trim();
			if (s.length() > 0) {
				keyWords.add( StringUtil.substString( s, TAG_SEPARATORS, TAG_SEPARATORS_REPLACEMENT ) );
			}
		}
	}

	private void addPerson( String s ) {
		if (s != null) {
			s = s.trim();
			if (s.length() > 0) {
				persons.add( StringUtil.substString( s, TAG_SEPARATORS, TAG_SEPARATORS_REPLACEMENT ) );
			}
		}
	}

	/**
	 * @param val
	 */
	private void setMake( String val ) {
		// normalize turns blank input into null, so an empty tag never erases a value set earlier;
		// the other simple setters below follow the same rule.
		val = normalize( val );
		if (val != null) {
			make = val;
		}
	}

	/**
	 * @param val
	 */
	private void setModel( String val ) {
		val = normalize( val );
		if (val != null) {
			model = val;
		}
	}

	/**
	 * @param val
	 */
	private void setLensModel( String val ) {
		val = normalize( val );
		if (val != null) {
			lensModel = val;
		}
	}

	/**
	 * @param val
	 */
	private void setSoftware( String val ) {
		val = normalize( val );
		if (val != null) {
			software = val;
		}
	}

	/**
	 * @param val
	 */
	private void setExposureTime( String val ) {
		val = normalize( val );
		if (val != null) {
			exposureTime = val;
		}
	}

	/**
	 * @param val
	 */
	private void setFocalLength( String val ) {
		val = normalize( val );
		if (val != null) {
			focalLength = val;
		}
	}

	/**
	 * @param val
	 */
	private void setIsoSpeed( String val ) {
		val = normalize( val );
		if (val != null) {
			isoSpeed = val;
		}
	}

	/**
	 * @param val
	 *            setzt apertureValue
	 */
	private void setApertureValue( String val ) {
		val = normalize( val );
		if (val != null) {
			apertureValue = val;
		}
	}

	/**
	 * @param val
	 *            setzt title
	 */
	private void setTitle( String val, boolean hasPriority ) {
		val = normalize( val );
		// With priority the value always replaces the field; without it the value only fills an
		// empty field.
		if (val != null && ( hasPriority || ( !hasPriority && title == null ) )) {
			title = val;
		}
	}

	/**
	 * @param val
	 *            setzt creator
	 */
	private void setCreator( String val, boolean hasPriority ) {
		val = normalize( val );
		if (val != null && ( hasPriority || ( !hasPriority && creator == null ) )) {
			creator = val;
		}
	}

	/**
	 * @param val
	 *            setzt description
	 */
	private void setDescription( String val, boolean hasPriority ) {
		val = normalize( val );
		if (val != null && ( hasPriority || ( !hasPriority && description == null ) )) {
			description = val;
		}
	}

	/**
	 * @param val
	 *            setzt rating (0 bis 5)
	 */
	private void setRating( int val, boolean hasPriority ) {
		if (hasPriority || ( !hasPriority && rating < 1 )) {
			// Clamps the value, so 7 becomes 5 and -2 becomes 0.
			rating = Math.max( 0, Math.min( 5, val ) );
		}
	}

	/**
	 * @param date
	 */
	private void setIsoDate( String date, boolean hasPriority ) {
		// Every caller passes false, so these dates only fill an empty createdDate.
		if (createdDate == null || hasPriority) {
			try {
				if (date.length() > 0) {
					// The literal "x-default", an XMP language tag, is skipped rather than parsed.
					if (!"x-default".equals( date )) {
						// Parses XML Schema dateTime text such as "2004-12-25T15:06:24+00:00"; a
						// failure is only logged and leaves the date unchanged.
						createdDate = DatatypeConverter.parseDateTime( date ).getTime();
						createdDateIsFileDate = false;
					}
				}
			}
			catch (Exception e) {
				if (GenLog.isTracelevel( GenLog.TRACE_INFO )) {
					GenLog.dumpExceptionError( "CcImageMetaDataExtractor.setIsoDate:<" + date + ">", e );
					if (GenLog.isTracelevel( GenLog.TRACE_DEBUG )) {
						GenLog.dumpException( e );
					}
				}
			}
		}
	}

	/**
	 * @param date
	 */
	private void setExifDate( String date, boolean hasPriority ) {
		if (createdDate == null || hasPriority) {
			try {
				// The format is a shared static SimpleDateFormat, which keeps mutable state, so
				// parsing is serialized; "2004:12:25 15:06:24" is read in the default time zone.
				synchronized (EXIF_DATE_FORMAT) {
					createdDate = EXIF_DATE_FORMAT.parse( date );
					createdDateIsFileDate = false;
				}
			}
			catch (Exception e) {
				if (GenLog.isTracelevel( GenLog.TRACE_INFO )) {
					GenLog.dumpExceptionError( "CcImageMetaDataExtractor.setExifDate:" + date, e );
					if (GenLog.isTracelevel( GenLog.TRACE_DEBUG )) {
						GenLog.dumpException( e );
					}
				}
			}
		}
	}

	/**
	 * Setzt Hoehe.
	 * 
	 * @param heightStr
	 */
	private void setHeight( String heightStr, boolean hasPriority ) {
		// Without priority only the first positive height is kept.
		if (height == 0 || hasPriority) {
			if (heightStr != null) {
				Matcher matcher;
				int h;

				try {
					matcher = intsOnly.matcher( heightStr );
					// When the text has no digits, find fails and group throws; the catch below
					// then leaves the height unchanged.
					matcher.find();
					h = StringUtil.string2int( matcher.group() );
					// A parsed 0 is ignored, so the field stays unknown rather than being set to
					// zero.
					if (h > 0) {
						height = h;
					}
				}
				catch (Exception e) {
					// ignore;
				}
			}
		}
	}

	/**
	 * Setzt Breite.
	 * 
	 * @param widthStr
	 * 
	 */
	private void setWidth( String widthStr, boolean hasPriority ) {
		if (width == 0 || hasPriority) {
			if (widthStr != null) {
				Matcher matcher;
				int w;

				try {
					matcher = intsOnly.matcher( widthStr );
					matcher.find();
					w = StringUtil.string2int( matcher.group() );
					if (w > 0) {
						width = w;
					}
				}
				catch (Exception e) {
					// ignore;
				}
			}
		}
	}

	/**
	 * Trims the text form of any object; null and blank input both give null.
	 */
	private String normalize( Object inObj ) {
		if (inObj != null) {
			final String inStr = inObj.toString().trim();
			if (inStr.length() > 0) {
				return inStr;
			}
		}
		return null;
	}

	@Override
	public Date getCreationDate() {
		return createdDate;
	}

	@Override
	public String getCreationDateAsString() {
		String result = null;

		try {
			// Shares a static SimpleDateFormat, so formatting is serialized; the output looks like
			// "2004-12-25 15:06:24", or null if formatting throws.
			synchronized (PICAPPORT_DATE_FORMAT) {
				result = PICAPPORT_DATE_FORMAT.format( getCreationDate() );
			}
		}
		catch (Exception e) {
			if (GenLog.isTracelevel( GenLog.TRACE_INFO )) {
				GenLog.dumpExceptionError( "CcImageMetaDataExtractor.getCreationDateAsString", e );
				if (GenLog.isTracelevel( GenLog.TRACE_DEBUG )) {
					GenLog.dumpException( e );
				}
			}
		}
		return result;
	}

	@Override
	public File getFile() {
		return imageFile;
	}

	@Override
	public String getFileName() {
		return PicApportUtil.getAbsolutePath( imageFile );
	}

	@Override
	public Set getKeyWords() {
		// Returns the live set, so changes made by callers alter this object's keywords.
		return keyWords;
	}

	@Override
	public Set getPersons() {
		return persons;
	}

	@Override
	public String getKeyWordsAsString() {
		return setToString( keyWords );
	}

	@Override
	public String getPersonsAsString() {
		return setToString( persons );
	}

	/**
	 * Returns null rather than an empty string for an empty set; {"Beach","Sea"} gives
	 * "Beach;Sea".
	 */
	private String setToString( Set<String> set ) {
		String result = null;
		if (set != null && set.size() > 0) {
			boolean first = true;
			StringBuffer buff = new StringBuffer();
			for (String s : set) {
				if (first) {
					first = false;
				}
				else {
					buff.append( ";" );
				}
				buff.append( s );
			}
			result = buff.toString();
		}
		return result;
	}

	@Override
	public String getMake() {
		return make;
	}

	@Override
	public String getModel() {
		return model;
	}

	@Override
	public String getLensModel() {
		return lensModel;
	}

	@Override
	public String getSoftware() {
		return software;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getCreator() {
		return creator;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public int getRating() {
		return rating;
	}

	@Override
	public String getApertureValue() {
		return apertureValue;
	}

	@Override
	public String getExposureTime() {
		return exposureTime;
	}

	@Override
	public String getFocalLength() {
		return focalLength;
	}

	@Override
	public String getIsoSpeed() {
		return isoSpeed;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public byte[] getThumbnaildata() {
		byte[] td = null;
		if (metadata != null) {
			ExifThumbnailDirectory exifTnDir = metadata.getFirstDirectoryOfType( ExifThumbnailDirectory.class );

			// The EXIF thumbnail is preferred; the Photoshop directory is only consulted when none
			// was found.
			if (exifTnDir != null && exifTnDir.hasThumbnailData()) {
				td = exifTnDir.getThumbnailData();
			}
			if (td == null) {

				PhotoshopDirectory photoshopIptcDirectory = metadata.getFirstDirectoryOfType( PhotoshopDirectory.class );

				if (photoshopIptcDirectory != null) {
					td = photoshopIptcDirectory.getThumbnailBytes();
				}
			}
		}

		return td;
	}

	/**
	 * Bildet einen einigermassen eindeutigen Fingerprint von allen vorhandenen Daten.
	 * 
	 * @return <code>String</code>
	 */
	@Override
	public String getFingerprint() {
		String result = null;
		// Only images with a metadata date and at least one collected value get a fingerprint;
		// otherwise the result is null.
		if (!createdDateIsFileDate && metaFingerprint != null) {
			BitSet bitset = new BitSet();
			addDigitsToBitSet( getCreationDateAsString(), bitset );
			addDigitsToBitSet( metaFingerprint.toString(), bitset );

			// The bits are encoded as Base64 text.
			result = Base64.encodeBytes( bitset.toByteArray() );

		}
		return result;
	}

	public static final void addDigitsToBitSet( String s, BitSet bitset ) {
		byte nibble;
		// Non-digits are skipped, so "2004-12-25 15:06:24" contributes 14 digits, or 70 bits.
		for (char c : s.toCharArray()) {
			if (Character.isDigit( c )) {
				nibble = (byte)( ( c - '0' ) & 0xff );

				// length() is one past the highest set bit, so each digit is appended after the
				// previous one.
				int np = bitset.length();

				// This marker bit raises length() by exactly 5 per digit even when all four value
				// bits are clear: starting empty, '5' sets bits 0, 2 and 4, and a following '0'
				// sets only bit 9.
				bitset.set( np + 4, true );

				// The four value bits are stored lowest bit first.
				bitset.set( np + 3, ( ( nibble & 0x08 ) != 0 ) );
				bitset.set( np + 2, ( ( nibble & 0x04 ) != 0 ) );
				bitset.set( np + 1, ( ( nibble & 0x02 ) != 0 ) );
				bitset.set( np + 0, ( ( nibble & 0x01 ) != 0 ) );
			}
		}
	}

	@Override
	public boolean hasGeoLocation() {
		boolean result = false;
		if (geoLocation != null) {
			// Checks for zero again, because a location could also be a zero value.
			result = !geoLocation.isZero();
		}
		return result;
	}

	@Override
	public Double getLatitude() {
		// Clamped to plus or minus 90, so 91.2 becomes 90; null when no location is present.
		return hasGeoLocation() ? Math.min( Math.max( geoLocation.getLatitude(), -90D ), 90D ) : null;
	}

	@Override
	public Double getLongitude() {
		// Clamped to plus or minus 180; null when no location is present.
		return hasGeoLocation() ? Math.min( Math.max( geoLocation.getLongitude(), -180D ), 180D ) : null;
	}

}
