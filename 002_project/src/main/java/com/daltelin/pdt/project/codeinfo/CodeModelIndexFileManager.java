/*
 * Stores library code-model metadata as XML index files in a plugin state directory and reads them
 * back. Each library path is turned into a CRC32 file name; getObject reads and checks a file
 * through the inner indexer, and saveObject writes LibraryInfo instances through it. On reading,
 * the procedure and type lists are put into LibraryInfo's private maps by reflection, and a file
 * whose header fails the magic number, version, path or age check yields null. The save and delete
 * background jobs use a scheduling rule keyed on the element, so jobs for equal elements run one
 * at a time.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICacheableElement;
import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.impl.LibraryInfo;
import com.daltelin.core.metadata.impl.ProcedureInfo;
import com.daltelin.core.metadata.impl.TypeInfo;
import com.daltelin.pdt.core.NamePool;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.OEProjectPlugin;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.zip.CRC32;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

public class CodeModelIndexFileManager {

	/**
	 * Appended as the extension, so index files are named "<checksum>.index".
	 */
	private static final String CODE_MODEL_FILE_EXTENSION = "index";
	/**
	 * A null namespace URI makes getAttributeValue match attributes by local name only.
	 */
	private static final String NULL_NS_URI = null;
	/**
	 * Maximum index age in days, used by checkHeaderStatus; 60 days is 5,184,000,000 ms.
	 */
	private static final int MAX_INDEX_AGE = 60;
	private CodeModelIndexer indexer = new CodeModelIndexer();

	/**
	 * Takes a CRC32 of the OS path string's bytes in the platform default charset and returns it
	 * in decimal. The value is an unsigned 32-bit number, so the result ranges from "0" to
	 * "4294967295".
	 */
	public String encodeFilePath(IPath filePath) {
		CRC32 checksumCalculator = new CRC32();
		byte bytes[] = filePath.toOSString().getBytes();
		checksumCalculator.update(bytes);
		return Long.toString(checksumCalculator.getValue());
	}

	/**
	 * Places the hashed name in the state directory; for example, a checksum of 12345 gives
	 * "<state location>/12345.index". The argument is the library path, not the index file path.
	 */
	public IPath getStateLocationFile(IPath fileIPath) {

		IPath path = getPath();
		String semanticFileName = encodeFilePath(fileIPath);

		return path.append(semanticFileName).addFileExtension(CODE_MODEL_FILE_EXTENSION);
	}

	/**
	 * Null until the first getPath or setPath call.
	 */
	private IPath stateLocation;

	/**
	 * Fetches the plugin state location on first use and caches it for later calls.
	 */
	private IPath getPath() {

		if (stateLocation == null) {
			stateLocation = OEProjectPlugin.getDefault().getStateLocation();
		}
		return stateLocation;
	}

	/**
	 * Replaces the cached location; passing null makes the next getPath fetch it from the plugin
	 * again.
	 */
	public void setPath(IPath stateLocation) {
		this.stateLocation = stateLocation;
	}

	/**
	 * A null array throws NullPointerException in the for-each loop.
	 */
	public void saveObjectsIfNeeded(ICacheableElement[] cacheObjects) {
		for (ICacheableElement info : cacheObjects) {
			saveObjectIfNeeded(info);
		}

	}

	public void saveObjectIfNeeded(ICacheableElement obj) {

		// The stamp is updated before saveObject so that the written root element carries the new
		// stamp, which is also the value the age check reads later. The modified flag is cleared
		// even when the write failed, because saveObject logs errors rather than throwing them.
		if (obj.isModified() || obj.isCompletelyBuilt()) {
			obj.updateModificationStamp();
			saveObject(obj);
			obj.setModified(false);
		}

	}

	/**
	 * Returns null when no index file exists, the file cannot be parsed, or its header is
	 * rejected.
	 */
	public ICacheableElement getLibraryInfo(IPath fullIPath) {
		Object object = getObject(fullIPath);
		if (object instanceof ICacheableElement) {
			return (ICacheableElement) object;
		}
		return null;
	}

	/**
	 * Runs synchronously, deleting the hashed index file for the given library path. If delete
	 * throws, the failure is logged and the file is marked for deletion when the JVM exits.
	 */
	public void deleteCachedObject(IPath filePath) {
		if (filePath != null && !filePath.isEmpty()) {

			IPath indexFilePath = getStateLocationFile(filePath);
			File file = indexFilePath.toFile();

			if (file != null && file.exists()) {

				try {
					file.delete();
				} catch (Exception ex) {
					OECommonServicesPlugin.log("com.daltelin.pdt.project",
					        new StringBuilder("Failed to delete the index file : ").append(file).append("\n Messge :")
					                .append(ex.getMessage()).toString(), 20040);
					file.deleteOnExit();
				}
			}
		}
	}

	/**
	 * Runs asynchronously: the job later calls the path overload with the element's full path, and
	 * the rule serializes it with other jobs for an equal element.
	 */
	public void deleteCachedObject(ICacheableElement element) {
		if (element != null) {
			DeleteCachedObjectJob job = new DeleteCachedObjectJob(element);
			job.setSystem(true);
			job.setUser(false);
			job.setRule(new ObjectIndexSchedulingRule(element));
			job.schedule();
		}
	}

	/**
	 * Schedules a job that calls saveObjectIfNeeded, so nothing is written unless the element is
	 * modified or completely built.
	 */
	public void saveUnusedObject(ICacheableElement element) {
		if (element != null) {
			SaveCachedObjectJob job = new SaveCachedObjectJob(element);
			job.setSystem(true);
			job.setUser(false);
			job.setRule(new ObjectIndexSchedulingRule(element));
			job.schedule();
		}
	}

	/**
	 * Reports obsolete only when an index file exists and is not newer than the library file;
	 * equal times count as obsolete (index 1000, library 1000 gives true). A missing index gives
	 * false. A missing library file reports lastModified 0, so an existing index is then treated
	 * as current.
	 */
	public boolean isCacheObsolete(IPath libraryPath) {
		if (libraryPath != null && !libraryPath.isEmpty()) {

			IPath indexFilePath = getStateLocationFile(libraryPath);
			File cacheFile = indexFilePath.toFile();
			if (cacheFile.exists()) {
				if (cacheFile.lastModified() <= libraryPath.toFile().lastModified()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Uses the element's own full path as the library path.
	 */
	public void saveObject(ICacheableElement object) {
		saveObject(new Path(object.getFullPath()), object);
	}

	public void saveObject(IPath filePath, ICacheableElement object) {
		saveObject(filePath, object, true);
	}

	public Object getObject(IPath filePath) {
		return getObject(filePath, true);
	}

	/**
	 * When the flag is true the hashed index file in the state directory is read; when false,
	 * filePath itself is read as index XML. Runtime exceptions raised while parsing the header,
	 * such as NumberFormatException for a missing numeric attribute, are not caught here and reach
	 * the caller.
	 */
	public Object getObject(IPath filePath, boolean getFromPluginStateLocation) {

		if (filePath == null || filePath.isEmpty()) {
			return null;
		}
		File toFile = (getFromPluginStateLocation
		        ? getStateLocationFile(filePath).toFile()
		        : filePath.toFile());
		if (toFile.exists()) {

			try {
				return indexer.readLibraryInfo(toFile);
			} catch (IOException e) {
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Error: reading the file is failed.",
				        20040);
			} catch (XMLStreamException e) {
				String message = e.getMessage();
				// Stream parse errors carrying this message prefix, such as a truncated file,
				// return null without logging; any other read error is logged before null is
				// returned.
				if (message != null && message.startsWith("ParseError at [row,col]")) {
					return null;
				}
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Error: reading the file is failed.",
				        20040);
			}
		}

		return null;
	}

	/**
	 * Only LibraryInfo instances are written, other element kinds are ignored, and the writer
	 * takes the target file from the library's own full path. I/O and XML errors are logged, not
	 * rethrown.
	 */
	public void saveObject(IPath filePath, ICacheableElement object, boolean saveInPluginStateLocation) {
		try {
			if (object == null || filePath == null) {
				return;
			}
			if (object instanceof LibraryInfo) {
				indexer.writeLibraryInfo((LibraryInfo) object);
			}
		} catch (IOException e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Error: saving in to file is failed.", 20040);
		} catch (XMLStreamException e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Error: saving in to file is failed.", 20040);
		}
	}

	/**
	 * Magic number, version and path failures return ERROR, and excessive age returns WARNING. The
	 * caller rejects any non-OK status, so a WARNING also discards the file. The timestamp is the
	 * stored modification stamp, so a stamp 61 days old gives a diff above 5,184,000,000 ms and is
	 * rejected. A stamp in the future gives a negative diff and passes.
	 */
	private IStatus checkHeaderStatus(IndexCacheHeader header) throws IOException {
		// check header magic number
		if (header.getMagicNumber() != IndexCacheHeader.LIBRARY_HEADER_MAGIC_NUMBER) {
			return new Status(Status.ERROR, "com.daltelin.pdt.project",
			        "Error: library header magic number is not the expected value.  Need to rebuild index file.");
		}

		// check header version
		if (header.getHeaderVersion() != IndexCacheHeader.LIBRARY_HEADER_VERSION) {
			return new Status(Status.ERROR, "com.daltelin.pdt.project",
			        "Error: library header version is not the expected value.  Need to rebuild index file.");
		}

		// check library path
		if (header.getLibraryPath() == null || header.getLibraryPath().length() == 0) {
			return new Status(Status.ERROR, "com.daltelin.pdt.project",
			        "Error: library header path is null or blank.  Need to rebuild index file.");
		}

		// check library time stamp against the current time.
		long now = System.currentTimeMillis();
		long diff = now - header.getTimestamp();
		// 86,400,000 fits in an int before widening, and the next multiplication is done in long
		// because oneDayInMillis is a long.
		long oneDayInMillis = 24 * 60 * 60 * 1000;
		long maxAgeInMillis = MAX_INDEX_AGE * oneDayInMillis;
		if (diff > maxAgeInMillis) {
			return new Status(Status.WARNING, "com.daltelin.pdt.project",
			        "Error: library header indicates library is older than allowable time.  Index file should be deleted.");
		}
		return Status.OK_STATUS;
	}

	/**
	 * Holds the values parsed from the root element's attributes; the two constants are written by
	 * writeLibAttributes and compared again on reading.
	 */
	private class IndexCacheHeader {

		// Don't set the constant values to zero -- zero is the default value
		// for uninitialized numbers.
		public static final long LIBRARY_HEADER_MAGIC_NUMBER = 2384638594569L;
		/**
		 * Changing this value makes every existing index file fail the version check and read as
		 * null.
		 */
		public static final long LIBRARY_HEADER_VERSION = 15L;

		private final long magicNumber;
		private final long headerVersion;
		private final long timestamp;
		private final String libraryPath;

		public long getMagicNumber() {
			return magicNumber;
		}

		public long getHeaderVersion() {
			return headerVersion;
		}

		public long getTimestamp() {
			return timestamp;
		}

		public String getLibraryPath() {

			return libraryPath;
		}

		public IndexCacheHeader(long magicNumber, long headerVersion, long timestamp, String libraryPath) {
			this.magicNumber = magicNumber;
			this.headerVersion = headerVersion;
			this.timestamp = timestamp;
			this.libraryPath = libraryPath;
		}
	}

	/**
	 * Makes two rules conflict only when their elements are equal, so the job manager runs save
	 * and delete jobs for the same element one at a time. contains delegates to isConflicting, so
	 * a rule contains exactly the rules for an equal element.
	 */
	private static class ObjectIndexSchedulingRule implements ISchedulingRule {

		public ObjectIndexSchedulingRule(ICacheableElement element) {
			this.element = element;
		}

		private final ICacheableElement element;

		/**
		 * @return the element
		 */
		public ICacheableElement getElement() {
			return element;
		}

		public boolean contains(ISchedulingRule rule) {
			return isConflicting(rule);
		}

		public boolean isConflicting(ISchedulingRule rule) {
			if (rule instanceof ObjectIndexSchedulingRule) {
				ObjectIndexSchedulingRule indexRule = (ObjectIndexSchedulingRule) rule;
				// Calls equals on the other rule's element; the shown callers never build a rule
				// with a null element.
				return indexRule.getElement().equals(element);
			}
			return false;
		}
	}

	/**
	 * Calls the outer path overload directly, so no further job is scheduled. A null full path
	 * deletes nothing, and OK is returned even if the deletion failed.
	 */
	private class DeleteCachedObjectJob extends CodeModelJob {

		private final ICacheableElement obj;

		public DeleteCachedObjectJob(ICacheableElement obj) {
			super(new StringBuilder("Delete cacheable object: ").append(obj.getFullPath()).toString());
			this.obj = obj;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			// One unit of work, which is reported before done.
			monitor.beginTask("Deleting object", 1);
			try {
				// delete the index file itself rather than scheduling another job
				String fullPath = obj.getFullPath();
				if (fullPath != null) {
					deleteCachedObject(new Path(fullPath));
				}
				monitor.worked(1);
			} finally {
				monitor.done();
			}
			return Status.OK_STATUS;
		}
	}

	/**
	 * Saves through saveObjectIfNeeded, so an element that is neither modified nor completely
	 * built is left unwritten while the job still returns OK.
	 */
	private class SaveCachedObjectJob extends CodeModelJob {

		private final ICacheableElement element;

		public SaveCachedObjectJob(ICacheableElement element) {
			super(new StringBuilder("Save object: ").append(element.getFullPath()).toString());
			this.element = element;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			monitor.beginTask("Saving object", 1);
			try {
				saveObjectIfNeeded(element);
				monitor.worked(1);
			} finally {
				monitor.done();
			}
			return Status.OK_STATUS;
		}
	}

	/**
	 * Converts between LibraryInfo and XML: a libraryinfo root, then a procedures element holding
	 * relative elements with procedure children, then a classes element holding pacakage elements
	 * with class children. Reading is order-dependent: each procedure joins the list made by the
	 * latest relative element, and each class joins the list made by the latest pacakage element.
	 */
	private class CodeModelIndexer {

		private static final String LIBRARY_INFO = "libraryinfo";
		private static final String LIBRARY_HEADER_MAGIC_NUMBER = "lib_header_magic_number";
		private static final String LIBRARY_HEADER_VERSION = "lib_header_version";
		private static final String RELATIVE = "relative";
		private static final String PROCEDURE = "procedure";
		private static final String PROCEDURES = "procedures";
		/**
		 * Element name as written and as matched on reading; changing it stops existing files from
		 * being read.
		 */
		private static final String PACAKAGE = "pacakage";
		private static final String CLASS = "class";
		private static final String CLASSES = "classes";
		private static final String NAME = "name";
		private static final String PATH = "path";
		private static final String SOURCE_FILE_PATH = "SourceFilePath";
		private static final String R_FILE_PATH = "RfilePath";
		private static final String ABSTRACT = "Abstract";
		private static final String FINAL = "Final";
		private static final String IS_SERIALIZABLE = "isSerializable";
		private static final String IS_INTERFACE = "isInterface";
		private static final String SUPER_CLASS_NAME = "SuperClassName";
		private static final String IMPORTED_PACKAGES = "ImportedPackages";
		private static final String IS_INSIDE_PL = "isInsidePL";
		private static final String FULLNAME = "FullName";
		private static final String MODIFICATION_STAMP = "ModificationStamp";
		private static final String INTERFACE_NAMES = "InterfaceNames";
		private static final String OFFSET = "Offset";
		private static final String RELATIVE_PATH = "RelativePath";
		private static final String TYPE = "type";

		// Separator for multi-valued attributes, used internally only.
		private static final String SEPRATOR = "\uFFFD";

		/**
		 * Returns null when the file is missing or its header is rejected. The stream reader is
		 * closed in finally and the file reader by try-with-resources. A procedure or class
		 * element before its relative or pacakage element finds a null list and throws
		 * NullPointerException; the writer's order never produces that.
		 */
		public LibraryInfo readLibraryInfo(File file) throws IOException, XMLStreamException {
			if (file != null && file.exists()) {
				XMLInputFactory xif = XMLInputFactory.newInstance();
				// Disable external entity resolution.
				xif.setProperty("javax.xml.stream.isSupportingExternalEntities", Boolean.FALSE);
				XMLStreamReader xtr = null;
				// The FileReader uses the platform default charset and is closed by this
				// method, including when an exception is thrown.
				try (FileReader reader = new FileReader(file)) {
				xtr = xif.createXMLStreamReader(reader);
				LibraryInfo info = null;
				List<IProcedureInfo> procedureInfos = null;
				List<ITypeInfo> typeInfos = null;
				while (xtr.hasNext()) {
					// Only start-element events are handled; text and end events are skipped.
					switch (xtr.next()) {
						case XMLStreamConstants.START_ELEMENT:
							if (LIBRARY_INFO.equals(xtr.getName().getLocalPart())) {
								// Header rejection returns null at once, leaving the rest of the
								// file unread.
								info = createLibraryinfo(xtr);
								if (info == null) {
									return null;
								}
							} else if (RELATIVE.equals(xtr.getName().getLocalPart())) {
								// The list is registered in the map before it is filled, so later
								// procedure elements reach the library through the map. If
								// reflection gives no map, the list is filled but dropped.
								procedureInfos = new ArrayList<>();
								Map<String, List<IProcedureInfo>> proceduresMap = getProceduresMap(info);
								if (proceduresMap != null) {
									proceduresMap.put(NamePool.getInstance().lookup(xtr.getAttributeValue(NULL_NS_URI, PATH)), procedureInfos);
								}
							} else if (PROCEDURE.equals(xtr.getName().getLocalPart())) {
								CachedProcedureInfo cachedProcedureInfo = readProcedure(xtr);
								// Links each procedure to the library being built; info is null
								// here only if no root element came first.
								cachedProcedureInfo.setParentCodeElementInfo(info);
								procedureInfos.add(cachedProcedureInfo);
							} else if (PACAKAGE.equals(xtr.getName().getLocalPart())) {
								// Same pattern as for procedures, but keyed by package name.
								typeInfos = new ArrayList<>();
								Map<String, List<ITypeInfo>> packagesMap = getPackagesMap(info);
								if (packagesMap != null) {
									packagesMap.put(NamePool.getInstance().lookup(xtr.getAttributeValue(NULL_NS_URI, NAME)), typeInfos);
								}
							} else if (CLASS.equals(xtr.getName().getLocalPart())) {
								CachedTypeInfo cachedTypeInfo = readClass(xtr);
								cachedTypeInfo.setParentCodeElementInfo(info);
								typeInfos.add(cachedTypeInfo);
							}
							break;
					}
				}
				return info;
				} finally {
					if (xtr != null) {
						xtr.close();
					}
				}
			}
			return null;
		}

		/**
		 * Boolean.valueOf yields false for a missing attribute or any value other than "true" in
		 * any case. Offset is read only when isInsidePL is non-empty, and any non-empty value
		 * counts as true; a missing Offset then throws NumberFormatException.
		 */
		private CachedTypeInfo readClass(XMLStreamReader xtrd) {
			CachedTypeInfo typeInfo = new CachedTypeInfo();
			typeInfo.setName(NamePool.getInstance().lookup(xtrd.getAttributeValue(NULL_NS_URI, NAME)));
			typeInfo.setSourceFilePath(NamePool.getInstance().lookup(xtrd.getAttributeValue(NULL_NS_URI, SOURCE_FILE_PATH)));
			typeInfo.setRfilePath(NamePool.getInstance().lookup(xtrd.getAttributeValue(NULL_NS_URI, R_FILE_PATH)));
			typeInfo.setAbstract(Boolean.valueOf(xtrd.getAttributeValue(NULL_NS_URI, ABSTRACT)));
			typeInfo.setFinal(Boolean.valueOf(xtrd.getAttributeValue(NULL_NS_URI, FINAL)));
			typeInfo.setInterface(Boolean.valueOf(xtrd.getAttributeValue(NULL_NS_URI, IS_INTERFACE)));
			typeInfo.setSerializable(Boolean.valueOf(xtrd.getAttributeValue(NULL_NS_URI, IS_SERIALIZABLE)));
			typeInfo.setSuperClassName(NamePool.getInstance().lookup(xtrd.getAttributeValue(NULL_NS_URI, SUPER_CLASS_NAME)));
			// Multi-valued attributes come back as arrays; a missing attribute gives an empty
			// array.
			typeInfo.setImportedPackages(spilt(xtrd.getAttributeValue(NULL_NS_URI, IMPORTED_PACKAGES)));
			typeInfo.setInterfaceNames(spilt(xtrd.getAttributeValue(NULL_NS_URI, INTERFACE_NAMES)));
			String isInsidePL = xtrd.getAttributeValue(NULL_NS_URI, IS_INSIDE_PL);
			if (CorePdtUtil.isNotEmptyOrNull(isInsidePL)) {
				typeInfo.setInsidePL(true);
				typeInfo.setOffset(Long.valueOf(xtrd.getAttributeValue(NULL_NS_URI, OFFSET)));
			}
			return typeInfo;
		}

		/**
		 * Inside-PL procedures also carry an offset and a relative path, read only when the
		 * isInsidePL attribute is non-empty.
		 */
		private CachedProcedureInfo readProcedure(XMLStreamReader xtr) {
			CachedProcedureInfo procedureInfo = new CachedProcedureInfo();
			procedureInfo.setName(NamePool.getInstance().lookup(xtr.getAttributeValue(NULL_NS_URI, NAME)));
			procedureInfo.setSourceFilePath(NamePool.getInstance().lookup(xtr.getAttributeValue(NULL_NS_URI, SOURCE_FILE_PATH)));
			procedureInfo.setRfilePath(NamePool.getInstance().lookup(xtr.getAttributeValue(NULL_NS_URI, R_FILE_PATH)));
			String isInsidePL = xtr.getAttributeValue(NULL_NS_URI, IS_INSIDE_PL);
			if (CorePdtUtil.isNotEmptyOrNull(isInsidePL)) {
				procedureInfo.setInsidePL(true);
				procedureInfo.setOffset(Long.valueOf(xtr.getAttributeValue(NULL_NS_URI, OFFSET)));
				procedureInfo.setRelativePath(NamePool.getInstance().lookup(xtr.getAttributeValue(NULL_NS_URI, RELATIVE_PATH)));
			}
			return procedureInfo;
		}

		/**
		 * The enum name must match a LibraryType constant exactly, or valueOf throws
		 * IllegalArgumentException. The modification stamp is used as the header timestamp, so the
		 * age check measures time since that stamp rather than the file's own time. Any non-OK
		 * status, including the age WARNING, gives null.
		 */
		private LibraryInfo createLibraryinfo(XMLStreamReader xtr) throws IOException {
			String fullPath = NamePool.getInstance().lookup(xtr.getAttributeValue(NULL_NS_URI, PATH));
			ILibraryInfo.LibraryType type = ILibraryInfo.LibraryType.valueOf(xtr.getAttributeValue(NULL_NS_URI, TYPE));
			long modificationStamp = Long.valueOf(xtr.getAttributeValue(NULL_NS_URI, MODIFICATION_STAMP));
			String fullName = NamePool.getInstance().lookup(xtr.getAttributeValue(NULL_NS_URI, FULLNAME));
			LibraryInfo info = new LibraryInfo(type, new Path(fullPath), fullName);
			info.setModificationStamp(modificationStamp);
			long magic_number = Long.valueOf(xtr.getAttributeValue(NULL_NS_URI, LIBRARY_HEADER_MAGIC_NUMBER));
			long header_version = Long.valueOf(xtr.getAttributeValue(NULL_NS_URI, LIBRARY_HEADER_VERSION));
			IndexCacheHeader cacheHeader = new IndexCacheHeader(magic_number, header_version, modificationStamp, fullPath);
			IStatus checkHeaderStatus = checkHeaderStatus(cacheHeader);
			return checkHeaderStatus.isOK() ? info : null;
		}

		/**
		 * Attributes are written straight after the root start tag because StAX allows attributes
		 * only before any content. Procedures are written before classes, and the inserted
		 * newlines and tabs are only layout.
		 */
		public void writeLibraryInfo(LibraryInfo libraryInfo) throws XMLStreamException, IOException {
			if (libraryInfo != null) {
				XMLOutputFactory xof = XMLOutputFactory.newInstance();
				// Overwrites any existing index file for the library. An exception thrown
				// partway through can leave a partial file that
				// getObject later reads as a parse error.
				try (FileWriter writer = new FileWriter(
				        CodeModelIndexFileManager.this.getStateLocationFile(libraryInfo.getFullIPath()).toFile())) {
				XMLStreamWriter xtw = xof.createXMLStreamWriter(writer);
				xtw.writeStartDocument();
				xtw.writeCharacters("\n");
				xtw.writeStartElement(LIBRARY_INFO);
				writeLibAttributes(xtw, libraryInfo);
				xtw.writeCharacters("\n\t");
				writeProcedures(xtw, libraryInfo);
				xtw.writeCharacters("\n\t");
				writeClasses(xtw, libraryInfo);
				xtw.writeCharacters("\n");
				xtw.writeEndElement();
				xtw.writeEndDocument();
				xtw.flush();
				xtw.close();
				}
			}

		}

		/**
		 * Writes the current header constants, so a file written now passes the magic number and
		 * version checks when read back.
		 */
		private void writeLibAttributes(XMLStreamWriter xtw, LibraryInfo libraryInfo) throws XMLStreamException {
			xtw.writeAttribute(PATH, libraryInfo.getFullPath());
			xtw.writeAttribute(TYPE, libraryInfo.getLibraryType().toString());
			xtw.writeAttribute(MODIFICATION_STAMP, String.valueOf(libraryInfo.getModificationStamp()));
			xtw.writeAttribute(FULLNAME, libraryInfo.getFullName());
			xtw.writeAttribute(LIBRARY_HEADER_MAGIC_NUMBER, String.valueOf(IndexCacheHeader.LIBRARY_HEADER_MAGIC_NUMBER));
			xtw.writeAttribute(LIBRARY_HEADER_VERSION, String.valueOf(IndexCacheHeader.LIBRARY_HEADER_VERSION));
		}

		/**
		 * Writes one pacakage element per map key with one class element per type. Values are
		 * taken from the cached property map for CachedTypeInfo and from getters otherwise.
		 */
		private void writeClasses(XMLStreamWriter xtw, LibraryInfo libraryInfo) throws XMLStreamException {
			xtw.writeStartElement(CLASSES);
			Map<String, List<ITypeInfo>> packagesMap = getPackagesMap(libraryInfo);
			for (String packageName : packagesMap.keySet()) {
				xtw.writeCharacters("\n\t\t");
				xtw.writeStartElement(PACAKAGE);
				xtw.writeAttribute(NAME, packageName);
				List<ITypeInfo> typeInfos = packagesMap.get(packageName);
				for (ITypeInfo iTypeInfo : typeInfos) {
					xtw.writeCharacters("\n\t\t\t");
					xtw.writeStartElement(CLASS);
					xtw.writeAttribute(NAME, iTypeInfo.getFullName());
					String sourceFilePath = iTypeInfo.getSourceFilePath();
					xtw.writeAttribute(SOURCE_FILE_PATH, sourceFilePath == null ? "" : sourceFilePath);
					String rfilePath = iTypeInfo.getRfilePath();
					xtw.writeAttribute(R_FILE_PATH, rfilePath == null ? "" : rfilePath);
					Map<String, Object> m_TypeInfo = null;

					if (iTypeInfo instanceof CachedTypeInfo) {
						m_TypeInfo = ((CachedTypeInfo) iTypeInfo).getPropertiesFromCache();
						// A missing map key writes the string "null", which Boolean.valueOf reads
						// back as false.
						xtw.writeAttribute(ABSTRACT, String.valueOf(m_TypeInfo.get("isAbstract")));
						xtw.writeAttribute(FINAL, String.valueOf(m_TypeInfo.get("isFinal")));
						xtw.writeAttribute(IS_INTERFACE, String.valueOf(m_TypeInfo.get("isInterface")));
						xtw.writeAttribute(IS_SERIALIZABLE, String.valueOf(m_TypeInfo.get("isSerializable")));
					} else {
						xtw.writeAttribute(ABSTRACT, String.valueOf(iTypeInfo.isAbstract()));
						xtw.writeAttribute(FINAL, String.valueOf(iTypeInfo.isFinal()));
						xtw.writeAttribute(IS_INTERFACE, String.valueOf(iTypeInfo.isInterface()));
						xtw.writeAttribute(IS_SERIALIZABLE, String.valueOf(iTypeInfo.isSerializable()));
					}

					// Only TypeInfo instances get the super class, interface, import and inside-PL
					// attributes; other types read back with empty arrays.
					if (iTypeInfo instanceof TypeInfo) {

						if (m_TypeInfo != null) {
							String superClassName = String.valueOf(m_TypeInfo.get("SuperClassName") == null ? "" : m_TypeInfo.get("SuperClassName"));
							xtw.writeAttribute(SUPER_CLASS_NAME, superClassName);
							// The map value must be a String[], or the cast throws
							// ClassCastException.
							xtw.writeAttribute(INTERFACE_NAMES, combined((String[]) m_TypeInfo.get("InterfaceNames")));
							xtw.writeAttribute(IMPORTED_PACKAGES, combined((String[]) m_TypeInfo.get("ImportedPackages")));
						} else {
							String superClassName = ((TypeInfo) iTypeInfo).getSuperClassName();
							xtw.writeAttribute(SUPER_CLASS_NAME, superClassName == null ? "" : superClassName);
							xtw.writeAttribute(INTERFACE_NAMES,
							        combined(((TypeInfo) iTypeInfo).getInterfaceNames()));
							xtw.writeAttribute(IMPORTED_PACKAGES,
							        combined(((TypeInfo) iTypeInfo).getImportedPackages()));
						}

						// Written only when true, which matches the reader's test for a non-empty
						// attribute.
						if (((TypeInfo) iTypeInfo).isInsidePL()) {
							xtw.writeAttribute(IS_INSIDE_PL, String.valueOf(true));
							xtw.writeAttribute(OFFSET, String.valueOf(((TypeInfo) iTypeInfo).getOffset()));
						}
					}

					xtw.writeEndElement();
				}
				xtw.writeCharacters("\n\t\t");
				xtw.writeEndElement();
			}
			xtw.writeCharacters("\n\t");
			xtw.writeEndElement();
		}

		/**
		 * Reads the private "packagesMap" field of LibraryInfo itself (getDeclaredField does not
		 * search superclasses) and returns the live map, so puts made while reading change the
		 * library info. Returns null if the field is missing or cannot be accessed.
		 */
		@SuppressWarnings("unchecked")
		private Map<String, List<ITypeInfo>> getPackagesMap(LibraryInfo libraryInfo) {
			try {
				Field packageMap = LibraryInfo.class.getDeclaredField("packagesMap");
				packageMap.setAccessible(true);
				return (Map<String, List<ITypeInfo>>) packageMap.get(libraryInfo);
			} catch (NoSuchFieldException | IllegalAccessException e) {
				return null;
			}
		}

		/**
		 * Every name, the last one included, is followed by SEPRATOR: {"a","b"} gives
		 * "a"+SEPRATOR+"b"+SEPRATOR. A null or empty array gives "".
		 */
		private String combined(String[] names) {
			if (names != null && names.length > 0) {
				StringBuilder builder = new StringBuilder();
				for (String string : names) {
					builder.append(string + SEPRATOR);
				}
				return builder.toString();
			}
			return "";

		}

		/**
		 * StringTokenizer treats SEPRATOR as a delimiter and skips empty tokens, so the trailing
		 * separator that combined writes adds no empty entry: "a"+SEPRATOR+"b"+SEPRATOR gives
		 * {"a","b"}. Null or empty input gives an empty array.
		 */
		private String[] spilt(String value) {
			if (CorePdtUtil.isNotEmptyOrNull(value)) {
				StringTokenizer tokenizer = new StringTokenizer(value, SEPRATOR);
				List<String> tokens = new ArrayList<>();
				while (tokenizer.hasMoreTokens()) {
					tokens.add(NamePool.getInstance().lookup(tokenizer.nextToken()));
				}
				return tokens.toArray(new String[tokens.size()]);
			}
			return new String[0];
		}

		/**
		 * Writes one relative element per map key, holding that key's procedures, under a
		 * procedures element.
		 */
		private void writeProcedures(XMLStreamWriter xtw, LibraryInfo libraryInfo) throws XMLStreamException {
			xtw.writeStartElement(PROCEDURES);
			Map<String, List<IProcedureInfo>> procedureRelativePathsMap = getProceduresMap(libraryInfo);
			if (procedureRelativePathsMap != null) {
				for (String relative : procedureRelativePathsMap.keySet()) {
					xtw.writeCharacters("\n\t\t");
					xtw.writeStartElement(RELATIVE);
					xtw.writeAttribute(PATH, relative);
					List<IProcedureInfo> procedeInfos = procedureRelativePathsMap.get(relative);
					for (IProcedureInfo iProcedureInfo : procedeInfos) {
						xtw.writeCharacters("\n\t\t\t");
						xtw.writeStartElement(PROCEDURE);
						xtw.writeAttribute(NAME, iProcedureInfo.getName());
						String sourceFilePath = iProcedureInfo.getSourceFilePath();
						xtw.writeAttribute(SOURCE_FILE_PATH, sourceFilePath == null ? "" : sourceFilePath);
						String rfilePath = iProcedureInfo.getRfilePath();
						xtw.writeAttribute(R_FILE_PATH, rfilePath == null ? "" : rfilePath);

						// Only ProcedureInfo instances carry inside-PL data; its three attributes
						// are written together so that the reader finds Offset whenever isInsidePL
						// is present.
						if (iProcedureInfo instanceof ProcedureInfo) {
							ProcedureInfo procedureInfo = (ProcedureInfo) iProcedureInfo;
							if (procedureInfo.isInsidePL()) {
								xtw.writeAttribute(IS_INSIDE_PL, String.valueOf(true));
								xtw.writeAttribute(OFFSET, String.valueOf(procedureInfo.getOffset()));
								String relativePath = procedureInfo.getRelativePath();
								xtw.writeAttribute(RELATIVE_PATH, relativePath == null ? "" : relativePath);
							}
						}
						xtw.writeEndElement();
					}
					xtw.writeCharacters("\n\t\t");
					xtw.writeEndElement();
				}
				xtw.writeCharacters("\n\t");
				xtw.writeEndElement();
			}
		}

		/**
		 * Same reflective access as getPackagesMap, for the private "procedureRelativePathsMap"
		 * field, returning the live map or null.
		 */
		@SuppressWarnings("unchecked")
		private Map<String, List<IProcedureInfo>> getProceduresMap(LibraryInfo libraryInfo) {
			try {
				Field procedureRelativePathsMapField = LibraryInfo.class
				        .getDeclaredField("procedureRelativePathsMap");
				procedureRelativePathsMapField.setAccessible(true);
				return (Map<String, List<IProcedureInfo>>) procedureRelativePathsMapField
				        .get(libraryInfo);
			} catch (NoSuchFieldException | IllegalAccessException e) {
				return null;
			}
		}

	}

}
