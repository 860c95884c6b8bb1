package com.daltelin.pdt.project.connection;

import com.daltelin.core.metadata.DataTypes;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.core.runtime.IDatabaseField;
import com.daltelin.core.runtime.IDatabaseIndex;
import com.daltelin.core.runtime.IDatabaseIndexField;
import com.daltelin.core.runtime.IDatabaseSchemaReference;
import com.daltelin.core.runtime.IDatabaseTable;
import com.daltelin.core.runtime.ProgressCommand;
import com.daltelin.core.util.DButil;
import com.daltelin.core.util.ExecResult;
import com.daltelin.pdt.core.NamePool;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.platform.PlatformSupport;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.sharedavm.SharedAVM;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.sourceforge.sqlexplorer.AliasModel;
import net.sourceforge.sqlexplorer.DriverModel;
import net.sourceforge.sqlexplorer.LoggingProgress;
import net.sourceforge.sqlexplorer.plugin.SQLExplorerPlugin;
import net.sourceforge.sqlexplorer.sessiontree.model.SessionTreeNode;
import net.sourceforge.sqlexplorer.sessiontree.model.utility.SecurityCipher;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;
import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;
import net.sourceforge.squirrel_sql.fw.sql.SQLConnection;
import net.sourceforge.squirrel_sql.fw.sql.SQLDriverManager;
import net.sourceforge.squirrel_sql.fw.util.DuplicateObjectException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * This class provides services for managing database connections.
 */
public class DatabaseConnectionManager {

	private static final String _FOREIGNKEY = "_foreignkey";
	private static final String TIME_STAMP_KEY = "TIME_STAMP";
	private static final String VERSION_KEY = "VERSION";
	public final static String SCHEMA_CACHE_HEADER = "PSC-SchemaCache";
	public final static String SCHEMA_CACHE_HEADER_VERSION = "11.5.0";
	private static final int DOM_OUT_LEN = 1024; // initial size of the document output buffer
	public static final String DATABASE_XML_FILE_NAME = "databaseConnection.xml";
	public static final String DATABASE_MAPPING_FILE = ".dbconnection";

	private DatabaseConnectionProfile[] dbConnectionProfiles;

	private boolean isDatabaseConnetionsRead = false;

	/*
	 * Map of Projects - DatabaseConnectionProfiles
	 */
	private final Map<IProject, List<DatabaseConnectionProfile>> projectProfileMap = new HashMap<IProject, List<DatabaseConnectionProfile>>();

	/*
	 * Map of Projects - UnMatched DatabaseConnectionProfiles
	 */
	private final Map<String, List> projectProfileUnMatchedMap = new HashMap<String, List>();

	public static final String ADD_MODE = "Add";
	public static final String EDIT_MODE = "Edit";
	public static final String COPY_MODE = "Copy";

	private String dlc;

	private final List<DatabaseConnectionProfile> autoShutdownDatabases = new ArrayList<DatabaseConnectionProfile>(5);

	/**
	 * loaded database schema caches
	 * **/

	private final List<IDatabaseSchemaReference> databaseSchemas = new ArrayList<IDatabaseSchemaReference>(5);
	private final Map<IProject, List<IDatabaseSchemaReference>> dbProjectMap = new HashMap<IProject, List<IDatabaseSchemaReference>>();

	private final Object defaultDBServerLock = new Object();

	public DatabaseConnectionManager() {
		getDLC();
	}

	/**
	 * Determine DLC from the environment or from the default OpenEdge version.
	 */
	private void getDLC() {
		final PlatformSupport platformSupport = PlatformPlugin.getDefault().getPlatformSupport();
		dlc = platformSupport.getOSEnv("DLC");
		if (dlc == null || dlc.equals("")) {
			String version = CorePdtUtil.getDefaultProgressVersion();
			Proversion proversion = platformSupport.getProversion(version);
			dlc = proversion.getDLC().toOSString();
		}
		if (dlc != null && !dlc.equals("")) {
			DButil.setDLC(dlc);
		}
	}

	/**
	 * return the databaseConnection file path in the plug-in state location
	 * 
	 * @return
	 */
	public IPath getDatabaseConnectionPath() {
		return OEProjectPlugin.getDefault().getStateLocation().append(DatabaseConnectionManager.DATABASE_XML_FILE_NAME);
	}

	/**
	 * add database connection profiles to current profile file.
	 * 
	 * @param addedDatabaseConnectionProfiles
	 * @throws Exception
	 */
	public void addDatabaseConnectionProfile(final DatabaseConnectionProfile[] addedDatabaseConnectionProfiles)
			throws Exception {
		if (addedDatabaseConnectionProfiles == null) {
			throw new Exception("Parameter cannot be null");
		} else {

			DatabaseConnectionProfile[] dbAllConnectionProfiles = getDatabaseConnectionProfiles();
			StringBuffer errorString = new StringBuffer();
			final List<DatabaseConnectionProfile> connectionProfileList = new ArrayList<DatabaseConnectionProfile>();
			for (int i = 0; i < addedDatabaseConnectionProfiles.length; i++) {
				DatabaseConnectionProfile addedProfile = addedDatabaseConnectionProfiles[i];
				if (addedProfile.getIdentifier() != null && !addedProfile.getIdentifier().equals("")) {
					boolean connectionFound = false;
					for (int j = 0; j < dbAllConnectionProfiles.length; j++) {
						DatabaseConnectionProfile profile = dbAllConnectionProfiles[j];
						if (profile.getIdentifier().equalsIgnoreCase(addedProfile.getIdentifier())) {
							connectionFound = true;
							if (errorString.length() > 0) {
								errorString.append("\n");
							}
							errorString.append("Connection profile '" + addedProfile.getIdentifier()
									+ "' already exists.");
							break;
						} else {
							if (!connectionProfileList.contains(profile)) {
								connectionProfileList.add(profile);
							}
						}
					}
					if (!connectionFound) {
						if (!connectionProfileList.contains(addedProfile)) {
							connectionProfileList.add(addedProfile);
						}
					}
				} else {
					if (errorString.length() > 0) {
						errorString.append("\n");
					}
					errorString.append("Connection profile " + i + " has null or blank identifier.");
				}
			}
			if (errorString.length() > 0) {
				throw new Exception(errorString.toString());
			}
			boolean writeDone = writeDatabaseConnectionFile(connectionProfileList);
			if (!writeDone) {
				throw new Exception("Error writing to XML file " + getDatabaseConnectionPath().toString());
			}
		}
	}

	/**
	 * remove database connection profile from current profile file
	 * 
	 * @param identifier
	 * @throws Exception
	 */
	public void removeDatabaseConnectionProfile(final String identifier) throws Exception {
		if (identifier == null || identifier.equals("")) {
			throw new Exception("Identifier is null or blank.");
		} else {

			DatabaseConnectionProfile[] dbConnectionProfiles = getDatabaseConnectionProfiles();
			final List<DatabaseConnectionProfile> connectionProfileList = new ArrayList<DatabaseConnectionProfile>();
			boolean foundConnection = false;

			for (int j = 0; j < dbConnectionProfiles.length; j++) {
				DatabaseConnectionProfile profile = dbConnectionProfiles[j];
				if (profile.getIdentifier().equalsIgnoreCase(identifier)) {
					foundConnection = true;
				} else {
					if (!connectionProfileList.contains(profile)) {
						connectionProfileList.add(profile);
					}
				}
			}
			if (!foundConnection) {
				throw new Exception("Identifier '" + identifier + "' cannot be found.");
			}
			boolean writeDone = writeDatabaseConnectionFile(connectionProfileList);
			if (!writeDone) {
				throw new Exception("Error writing to XML file " + getDatabaseConnectionPath().toString());
			}
		}
	}

	/**
	 * edit database connection profile
	 * 
	 * @param dbcp
	 * @throws Exception
	 */
	public void editDatabaseConnectionProfile(final DatabaseConnectionProfile dbcp) throws Exception {
		if (dbcp == null || dbcp.getIdentifier() == null || dbcp.getIdentifier().equals("")) {
			throw new Exception("Object's identifier is null or blank.");
		} else {

			DatabaseConnectionProfile[] dbConnectionProfiles = getDatabaseConnectionProfiles();
			final List<DatabaseConnectionProfile> connectionProfileList = new ArrayList<DatabaseConnectionProfile>();
			boolean foundConnection = false;

			for (int j = 0; j < dbConnectionProfiles.length; j++) {
				DatabaseConnectionProfile profile = dbConnectionProfiles[j];
				if (profile.getIdentifier().equalsIgnoreCase(dbcp.getIdentifier())) {
					foundConnection = true;
					if (!connectionProfileList.contains(dbcp)) {
						connectionProfileList.add(dbcp);
					}
				} else {
					if (!connectionProfileList.contains(profile)) {
						connectionProfileList.add(profile);
					}
				}
			}
			if (!foundConnection) {
				throw new Exception("Object's identifier " + dbcp.getIdentifier() + " cannot be found.");
			}
			boolean writeDone = writeDatabaseConnectionFile(connectionProfileList);
			if (!writeDone) {
				throw new Exception("Error writing to XML file " + getDatabaseConnectionPath().toString());
			}
		}
	}

	/**
	 * write profiles to database connection file
	 * 
	 * @param profiles
	 */
	public boolean writeDatabaseConnectionFile(final List<DatabaseConnectionProfile> profiles) {
		if (profiles == null) {
			return false;
		} else {
			return writeDatabaseConnectionFile(getDatabaseConnectionPath(), profiles, false,
					false);
		}
	}

	/**
	 * write profiles to database connection file
	 * 
	 * @param path
	 * @param profiles
	 * @param isSQLAliasExport
	 * @return
	 */
	public boolean writeDatabaseConnectionFile(final IPath path, final List<DatabaseConnectionProfile> profiles,
			boolean isSQLAliasExport, boolean excludeUserIDandPassword) {
		if (profiles == null || path == null) {
			return false;
		} else {
			boolean writeOK = true;
			File dbConnectionFile = null;
			/*
			 * This code allows other than the "physical" mapping file to be written at to e.g. to
			 * an import/export location
			 */
			dbConnectionFile = new File(path.toOSString());

			Document doc = ConnectionDocumentBuilder.convertConnectionEntriesToDoc(profiles,
					isSQLAliasExport, excludeUserIDandPassword);
			FileOutputStream fos = null;
			try {
				if (dbConnectionFile != null) { // if using
												// specific
												// file, then
												// ensure it
												// exists
					if (!dbConnectionFile.exists()) {
						dbConnectionFile.createNewFile();
					}
				}

				fos = new FileOutputStream(dbConnectionFile);
				fos.write(writeXmlByteArray(doc));
				if (path.equals(this.getDatabaseConnectionPath())) {
					DatabaseConnectionProfile[] profilesArray = new DatabaseConnectionProfile[profiles
							.size()];
					Iterator<DatabaseConnectionProfile> itr = profiles.iterator();
					int index = 0;
					while (itr.hasNext()) {
						profilesArray[index] = itr.next();
						index++;
					}
					dbConnectionProfiles = profilesArray;
					projectProfileMap.clear();
					projectProfileUnMatchedMap.clear();
				}
			} catch (IOException ce) {
				OECommonServicesPlugin.log(ce, "com.daltelin.pdt.project");
				writeOK = false;
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e2) {
					OECommonServicesPlugin.log(e2, "com.daltelin.pdt.project");
					writeOK = false;
				}
			}
			return writeOK;
		}
	}

	/**
	 * write xml to byte array
	 * 
	 * @param doc
	 * @return
	 */
	private byte[] writeXmlByteArray(Document doc) {

		Source source;
		Result result;

		ByteArrayOutputStream out = null;

		try {
			source = new DOMSource(doc);
			out = new ByteArrayOutputStream(DOM_OUT_LEN);
			result = new StreamResult(out);

			// Restrict access to external DTDs and stylesheets
			final TransformerFactory factory = TransformerFactory.newInstance();
			factory.setFeature(javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setAttribute(javax.xml.XMLConstants.ACCESS_EXTERNAL_DTD, "");
			factory.setAttribute(javax.xml.XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");

			final Transformer xformer = factory.newTransformer();
			xformer.setOutputProperty(OutputKeys.INDENT, "yes");
			xformer.setOutputProperty(OutputKeys.METHOD, "xml");
			xformer.transform(source, result);

		} catch (TransformerException te) {
			OECommonServicesPlugin.log(te, "com.daltelin.pdt.project");
		}
		return out.toByteArray();
	}

	/**
	 * load profiles from database connection file
	 */
	public DatabaseConnectionProfile[] readDatabaseConnectionFile(final boolean isImportSQLAlias) {
		dbConnectionProfiles = readDatabaseConnectionFile(getDatabaseConnectionPath(),
				isImportSQLAlias, null);
		return dbConnectionProfiles;
	}

	public DatabaseConnectionProfile[] readDatabaseConnectionFile(final IPath path,
			final boolean isImportSQLAlias) {
		return readDatabaseConnectionFile(path, isImportSQLAlias, null);
	}

	public DatabaseConnectionProfile[] readDatabaseConnectionFile(final IPath path,
			final boolean isImportSQLAlias, final ErrorHandler errorHandler) {
		if (path == null || path.isEmpty()) {
			return null;
		}
		final DBConnectionHandler handler = new DBConnectionHandler(isImportSQLAlias);
		InputStream fstream = null;
		try {

			final File xmlFile = new File(path.toOSString());
			fstream = new BufferedInputStream(new FileInputStream(xmlFile));

			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setFeature(javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setNamespaceAware(true);
			factory.setValidating(true);
			SAXParser saxParser = factory.newSAXParser();
			saxParser.setProperty(javax.xml.XMLConstants.ACCESS_EXTERNAL_DTD, "");
			saxParser.setProperty(javax.xml.XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
			final XMLReader reader = saxParser.getXMLReader();
			reader.setErrorHandler(errorHandler);
			reader.setContentHandler(handler);
			reader.setProperty("http://apache.org/xml/properties/input-buffer-size",
					(int) xmlFile.length());
			reader.parse(new InputSource(fstream));
			this.setDatabaseConnetionsRead(true);
		} catch (ParserConfigurationException pe) {
			OECommonServicesPlugin.log(pe, "com.daltelin.pdt.project");
		} catch (SAXException se) {
			OECommonServicesPlugin.log(se, "com.daltelin.pdt.project",
					"Error while parsing database connection profile file",
					20040);
		} catch (FileNotFoundException fnfe) {
			if (isImportSQLAlias) {
				OECommonServicesPlugin.log(fnfe, "com.daltelin.pdt.project");
			}
		} catch (IOException ioe) {
			OECommonServicesPlugin.log(ioe, "com.daltelin.pdt.project");
		} finally {
			try {
				if (fstream != null) {
					fstream.close();
				}
			} catch (IOException e) {
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			}
		}
		return handler.getEntries();
	}

	/**
	 * refresh connection profiles
	 */
	public void refreshDatabaseConnectionProfiles() {
		dbConnectionProfiles = readDatabaseConnectionFile(false);
	}

	/**
	 * get database connection profiles collection
	 * 
	 * @return database connection profiles from local cache
	 */
	public DatabaseConnectionProfile[] getDatabaseConnectionProfiles() {
		if (dbConnectionProfiles == null
				|| (dbConnectionProfiles != null && dbConnectionProfiles.length == 0)) {
			readDatabaseConnectionFile(false);
		}
		return dbConnectionProfiles;
	}

	/**
	 * read from runtime or shared avm mapping file to find mapping entries
	 * 
	 * @param element
	 * @param unMatchedIdentifiers
	 * @return
	 * @throws CoreException
	 */
	public List<DatabaseConnectionProfile> readDBMappingFile(final Object element,
			final List<String> unMatchedIdentifiers) throws CoreException {
		return readDBMappingFile(element, unMatchedIdentifiers, true);
	}

	/**
	 * read from runtime or shared avm mapping file to find mapping entries
	 * 
	 * @param element
	 * @param unMatchedIdentifiers
	 * @param useCache
	 * @return
	 * @throws CoreException
	 */
	public List<DatabaseConnectionProfile> readDBMappingFile(final Object element,
			List<String> unMatchedIdentifiers, boolean useCache) throws CoreException {
		if (element == null) {
			return null;
		}
		// ensure the connection profiles are read before they are used
		if (!isDatabaseConnetionsRead()) {
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					refreshDatabaseConnectionProfiles();
				}
			});
		}
		IFile resource = null;
		IPath path = null;
		IProject[] projects;
		if (element instanceof SharedAVM
				|| (element instanceof IProject && SharedAVM.isSharedAVMProject((IProject) element))) {
			resource = getSharedAVMDBMappingFile();
			if (resource == null) {
				path = getSharedAVMDBMappingFilePath();
			}
			projects = SharedAVM.getProjectsUsingSharedAVM();
		} else if (element instanceof IProject) {
			IProject project = (IProject) element;
			resource = getDBMappingFile(project);
			if (resource == null) {
				path = getDBMappingFilePath(project);
			}
			projects = new IProject[] { project };
		} else if (element instanceof IPath) {
			resource = null;
			path = ((IPath) element).append(DATABASE_MAPPING_FILE);
			projects = new IProject[0];
		} else {
			return null;
		}
		List<DatabaseConnectionProfile> projectProfiles = null;
		List<DatabaseConnectionProfile> projectConnectionProfiles = new ArrayList<DatabaseConnectionProfile>();
		if (useCache) {
			for (IProject project : projects) {
				projectProfileMap.put(project, projectConnectionProfiles);
			}
		}
		if (resource != null) {
			if (!resource.exists()) {
				return projectConnectionProfiles;
			}
			projectProfiles = readDBMappingFile(resource.getContents());
		} else if (path != null) {
			InputStream input;
			try {
				input = new BufferedInputStream(new FileInputStream(path.toFile()));
			} catch (FileNotFoundException e1) {
				return projectConnectionProfiles;
			}
			projectProfiles = readDBMappingFile(input);
		}
		if (projectProfiles == null) {
			return projectConnectionProfiles;
		}
		Iterator<DatabaseConnectionProfile> itrProj = projectProfiles.iterator();

		boolean foundProfile = false;
		int count;
		while (itrProj.hasNext()) {
			DatabaseConnectionProfile profile = itrProj.next();
			String identifier = profile.getIdentifier();
			if (dbConnectionProfiles != null) {
				for (count = 0; count < dbConnectionProfiles.length; count++) {
					if (dbConnectionProfiles[count].getIdentifier().equals(identifier)) {
						projectConnectionProfiles.add(dbConnectionProfiles[count]);
						foundProfile = true;
					}
				}
			}
			if (!foundProfile) {
				if (unMatchedIdentifiers == null) {
					unMatchedIdentifiers = new ArrayList<>();
				}
				unMatchedIdentifiers.add(identifier);
			}
			foundProfile = false;
		}
		if (useCache && projectConnectionProfiles.size() != 0) {
			for (IProject project : projects) {
				projectProfileMap.put(project, projectConnectionProfiles);
				if (unMatchedIdentifiers != null && unMatchedIdentifiers.size() != 0) {
					projectProfileUnMatchedMap.put(project.getName(), unMatchedIdentifiers);
				}
			}
		}
		return projectConnectionProfiles;
	}

	/**
	 * write out profiles to mapping file.
	 * 
	 * @param profiles
	 * @param project
	 */
	public void writeDBMappingFile(List<DatabaseConnectionProfile> profiles, IProject project) {
		IFile file = getDBMappingFile(project);
		if (file != null) {
			writeDBMappingFile(profiles, file);
		} else {
			writeDBMappingFile(profiles, getDBMappingFilePath(project));
		}
		projectProfileMap.put(project, profiles);
	}

	public void writeSharedAVMDBMappingFile(List<DatabaseConnectionProfile> profiles) {
		IFile file = getSharedAVMDBMappingFile();
		if (file != null) {
			writeDBMappingFile(profiles, file);
		} else {
			writeDBMappingFile(profiles, getSharedAVMDBMappingFilePath());
		}
		IProject[] projects = SharedAVM.getProjectsUsingSharedAVM();
		for (IProject project : projects) {
			projectProfileMap.put(project, profiles);
		}
	}

	/**
	 * This method is used to assign the database connection profiles to a project.
	 * 
	 * @param connectionAssignments the connection profiles to assign
	 * @param project the project
	 * @throws Exception in an error occurs.
	 */
	public void assignDatabaseConnectionProfile(
			final DatabaseConnectionProfile[] connectionAssignments, IProject project)
			throws Exception {

		if (connectionAssignments == null || project == null) {
			throw new Exception("Parameters connectionAssignments or Project cannot be null");
		}

		DatabaseConnectionProfile[] dbAllConnectionProfiles = getDatabaseConnectionProfiles();
		StringBuffer errorString = new StringBuffer();

		boolean connectionExists;
		for (int i = 0; i < connectionAssignments.length; i++) {
			DatabaseConnectionProfile assignment = connectionAssignments[i];
			if (assignment.getIdentifier() != null && !assignment.getIdentifier().equals("")) {
				connectionExists = false;
				for (int j = 0; j < dbAllConnectionProfiles.length; j++) {
					DatabaseConnectionProfile profile = dbAllConnectionProfiles[j];
					if (profile.getIdentifier().equalsIgnoreCase(assignment.getIdentifier())) {
						connectionExists = true;
						break;
					}
				}
				if (!connectionExists) {
					if (errorString.length() > 0) {
						errorString.append("\n");
					}
					errorString
							.append("Connection profile '" + assignment.getIdentifier()
									+ "' does not exist in the DatabaseConnectionProfile pool.");
				}
			} else {

				if (errorString.length() > 0) {
					errorString.append("\n");
				}
				errorString.append("Connection profile " + i + " has null or blank identifier.");
			}
		}

		if (errorString.length() > 0) {
			throw new Exception(errorString.toString());
		}
		List<DatabaseConnectionProfile> connectionProfileList = getProjectDBConnectionProfiles(
				project, null);
		DatabaseConnectionProfile assignment;
		Iterator<DatabaseConnectionProfile> iter;
		for (int i = 0; i < connectionAssignments.length; i++) {
			assignment = connectionAssignments[i];
			iter = connectionProfileList.iterator();
			boolean alreadyAssigned = false;
			while (iter.hasNext()) {
				DatabaseConnectionProfile element = iter.next();
				if (element.getIdentifier().equalsIgnoreCase(assignment.getIdentifier())) {
					// connection exists - skip to next assignment
					alreadyAssigned = true;
					break;
				}
			}
			if (!alreadyAssigned) {
				connectionProfileList.add(assignment);// connection not exist,add to the list
			}
		}
		writeDBMappingFile(connectionProfileList, project);
	}

	/**
	 * This method is used to unassign the database connection profiles from a project.
	 * 
	 * @param connectionAssignments the connection profiles to unassign
	 * @param project the project
	 * @throws Exception in an error occurs.
	 */
	public void unassignDatabaseConnectionProfile(
			final DatabaseConnectionProfile[] connectionAssignments, IProject project)
			throws Exception {

		if (connectionAssignments == null || project == null) {
			throw new Exception("Parameters connectionAssignments or Project cannot be null");
		}

		DatabaseConnectionProfile[] dbConnectionProfiles = getDatabaseConnectionProfiles();
		StringBuffer errorString = new StringBuffer();

		boolean connectionExists;
		for (int i = 0; i < connectionAssignments.length; i++) {
			DatabaseConnectionProfile assignment = connectionAssignments[i];
			if (assignment.getIdentifier() != null && !assignment.getIdentifier().equals("")) {
				connectionExists = false;
				for (int j = 0; j < dbConnectionProfiles.length; j++) {
					DatabaseConnectionProfile profile = dbConnectionProfiles[j];
					if (profile.getIdentifier().equalsIgnoreCase(assignment.getIdentifier())) {
						connectionExists = true;
						break;
					}
				}
				if (!connectionExists) {
					if (errorString.length() > 0) {
						errorString.append("\n");
					}
					errorString
							.append("Connection profile '" + assignment.getIdentifier()
									+ "' does not exist in the DatabaseConnectionProfile pool.");
				}
			} else {

				if (errorString.length() > 0) {
					errorString.append("\n");
				}
				errorString.append("Connection profile " + i + " has null or blank identifier.");
			}
		}

		if (errorString.length() > 0) {
			throw new Exception(errorString.toString());
		}

		final List<DatabaseConnectionProfile> connectionsToRemove = new ArrayList<DatabaseConnectionProfile>();
		List<DatabaseConnectionProfile> connectionProfileList = getProjectDBConnectionProfiles(
				project, null);
		DatabaseConnectionProfile assignment;
		Iterator<DatabaseConnectionProfile> iter;
		for (int i = 0; i < connectionAssignments.length; i++) {
			assignment = connectionAssignments[i];
			iter = connectionProfileList.iterator();
			while (iter.hasNext()) {
				DatabaseConnectionProfile element = iter.next();
				if (element.getIdentifier().equalsIgnoreCase(assignment.getIdentifier())) {
					// connection needs to be removed
					connectionsToRemove.add(element);
					break;
				}
			}
		}
		iter = connectionsToRemove.iterator();
		while (iter.hasNext()) {
			DatabaseConnectionProfile dbcp = iter.next();
			connectionProfileList.remove(dbcp);
		}
		writeDBMappingFile(connectionProfileList, project);
	}

	/**
	 * write out profiles to mapping file.
	 * 
	 * @param profiles
	 * @param dbConnectionFile
	 */
	public void writeDBMappingFile(List<DatabaseConnectionProfile> profiles, IFile dbConnectionFile) {
		Document doc = ConnectionDocumentBuilder.convertMappingEntriesToDoc(profiles);
		InputStream stream = new ByteArrayInputStream(writeXmlByteArray(doc));

		try {
			if (!dbConnectionFile.exists()) {
				dbConnectionFile.create(stream, true, null);
			} else {
				dbConnectionFile.setContents(stream, true, true, null);
			}
		} catch (CoreException e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			}
		}
	}

	/**
	 * write out profiles to mapping file.
	 * 
	 * @param profiles
	 * @param path
	 */
	public void writeDBMappingFile(List<DatabaseConnectionProfile> profiles, IPath path) {
		Document doc = ConnectionDocumentBuilder.convertMappingEntriesToDoc(profiles);
		InputStream stream = new ByteArrayInputStream(writeXmlByteArray(doc));

		BufferedOutputStream output = null;
		try {
			int len;
			final byte[] buf = new byte[4096];
			output = new BufferedOutputStream(new FileOutputStream(path.toFile()));
			try {
				while ((len = stream.read(buf)) > 0) {
					output.write(buf, 0, len);
				}
			} catch (IOException e) {
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			}
		} catch (FileNotFoundException e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			}
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			}
		}
	}

	/**
	 * read from runtime or shared avm mapping file to find mapping entries
	 * 
	 * @param fstream
	 * @return
	 */
	private List<DatabaseConnectionProfile> readDBMappingFile(final InputStream fstream) {
		final ConnectionMappingHandler connectionHandler = new ConnectionMappingHandler();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setFeature(javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING, true);
			SAXParser saxParser = factory.newSAXParser();
			saxParser.setProperty(javax.xml.XMLConstants.ACCESS_EXTERNAL_DTD, "");
			saxParser.setProperty(javax.xml.XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
			saxParser.parse(fstream, connectionHandler);
		} catch (ParserConfigurationException pe) {
			OECommonServicesPlugin.log(pe, "com.daltelin.pdt.project");
		} catch (SAXException se) {
			OECommonServicesPlugin.log(se, "com.daltelin.pdt.project");
		} catch (IOException ioe) {
			OECommonServicesPlugin.log(ioe, "com.daltelin.pdt.project");
		} finally {
			try {
				if (fstream != null) {
					fstream.close();
				}
			} catch (IOException e) {
				OECommonServicesPlugin.log("com.daltelin.pdt.project", e.getMessage(), 20040);
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			}
		}
		return connectionHandler.getEntries();
	}

	/**
	 * get profiles from given location
	 * 
	 * @param location
	 * @return
	 */
	public List<DatabaseConnectionProfile> getConnectionProfilesFromLocation(final IPath location) {
		try {
			return readDBMappingFile(location, null);
		} catch (CoreException ce) {
		}
		return new ArrayList<DatabaseConnectionProfile>();
	}

	/*
	 * get profiles for shared avm
	 */
	public List<DatabaseConnectionProfile> getSharedAVMDBConnectionProfiles() {
		try {
			return readDBMappingFile(SharedAVM.getInstance(), null);
		} catch (CoreException ce) {
		}
		return new ArrayList<DatabaseConnectionProfile>();
	}

	/**
	 * get profiles for given project without caching them
	 * 
	 * @param project
	 * @return
	 */
	public List<DatabaseConnectionProfile> getProjectDBConnectionProfiles(IProject project) {
		try {
			return readDBMappingFile(project, null, false);
		} catch (CoreException ce) {
		}
		return new ArrayList<DatabaseConnectionProfile>();
	}

	private List<DatabaseConnectionProfile> getDBConnectionProfiles(IAVMOwner avmOwner) {
		if (avmOwner instanceof SharedAVM) {
			return getSharedAVMDBConnectionProfiles();
		}
		if (avmOwner instanceof OEProject) {
			return getProjectDBConnectionProfiles(((OEProject) avmOwner).getProject(), null);
		}
		return new ArrayList<DatabaseConnectionProfile>();
	}

	/**
	 * get profiles for given project
	 * 
	 * @param project
	 * @return
	 */
	public List<DatabaseConnectionProfile> getProjectDBConnectionProfiles(final IProject project,
			final List<String> unMarchedIdentifiers) {
		if (SharedAVM.isSharedAVMProject(project)) {
			return getSharedAVMDBConnectionProfiles();
		} else {
			List<DatabaseConnectionProfile> profileList = null;
			if (project != null) {
				profileList = projectProfileMap.get(project);
				if (profileList == null) {
					try {
						readDBMappingFile(project, unMarchedIdentifiers);
					} catch (CoreException e) {
					}

				}
				try {
					profileList = projectProfileMap.get(project);
				} catch (ClassCastException ex) {
					OECommonServicesPlugin.log(ex, "com.daltelin.pdt.project");
				}
			}
			if (profileList == null) {
				profileList = new ArrayList<DatabaseConnectionProfile>();
			}
			return profileList;
		}
	}

	/**
	 * 
	 * @param dbcp connection profile used for resolving property
	 * @return db file, null if not found
	 */
	public File resolveDatabaseFile(final DatabaseConnectionProfile dbcp) {
		String dbServer = dbcp.getServerDatabase();
		if (dbServer == null || dbServer.trim().length() == 0) {
			dbServer = dbcp.getPhysicalName();
			if (dbServer == null || dbServer.trim().length() == 0) {
				return null;
			}
		}
		// Database Path may contain quotes e.g. "test-enum.db"
		dbServer = dbServer.replaceAll("\"", "");
		IPath dbPath = new Path(dbServer);
		final String extension = dbPath.getFileExtension();
		if (extension == null) {
			dbPath = dbPath.addFileExtension("db");
		}
		if (!dbPath.isAbsolute()) {
			// will be relative to workspace
			final IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
			final IPath pathRoot = workspaceRoot.getLocation();
			dbPath = pathRoot.append(dbPath);
		}

		final File dbFile = dbPath.toFile();
		if (dbFile.exists()) {
			return dbFile;
		}
		return null;
	}

	private Object getDBServerLock(final File dbFile) {
		Object dbLock;
		try {
			if (dbFile != null) {
				// use canonical name, otherwise could have same file and
				// different representations
				dbLock = dbFile.getCanonicalPath().intern();
			} else {
				dbLock = defaultDBServerLock;
			}
		} catch (IOException e) {
			dbLock = defaultDBServerLock;
		}
		return dbLock;
	}

	public boolean checkDatabaseServerStarted(DatabaseConnectionProfile dbcp) {
		final File dbFile = resolveDatabaseFile(dbcp);
		return checkDatabaseServerStarted(dbFile);
	}

	/**
	 * 
	 * @param dbFile the progress db file, null if any
	 */
	private boolean checkDatabaseServerStarted(final File dbFile) {
		if (dbFile == null || !dbFile.exists()) {
			return false;
		}
		String dbServer = dbFile.getAbsolutePath();
		// use forward slashes for the db path
		dbServer = dbServer.replaceAll("\\\\", "\\/");
		try {
			// check with nothing, this should check for a match on db name
			ExecResult result = DButil.checkHolderWithResult("", dbServer);
			if (result.getExitValue() == 14
					|| result.getExitValue() == 16) { // database with same name, assume its started
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * start the db server using parameters and optionally db server files.
	 * 
	 * @param dbcp the connection profile or null if just using db.
	 */
	public void checkAndStartDatabaseServer(final DatabaseConnectionProfile dbcp) {
		File dbFile = resolveDatabaseFile(dbcp);
		final Object dbLock = getDBServerLock(dbFile);
		synchronized (dbLock) {
			// check started again, may have been started by another thread
			// while waiting.
			if (checkDatabaseServerStarted(dbFile)) {
				return;
			}
			startDatabaseServer(dbcp, dbFile);
		}
	}

	/**
	 * start the db server using parameters and optionally db server files.
	 * 
	 * @param dbcp the connection profile or null if just using db.
	 */
	public void startDatabaseServer(final DatabaseConnectionProfile dbcp) {
		startDatabaseServer(dbcp, null);
	}

	private void startDatabaseServer(final DatabaseConnectionProfile dbcp, File dbFile) {
		if (dbFile == null) {
			dbFile = resolveDatabaseFile(dbcp);
		}
		if (dbFile == null || !dbFile.exists()) {
			return;
		}
		// note its possible that parameters could match already started files
		// this is not
		// currently checked here.
		final boolean canStartServer = dbcp.isAutoStartServer();
		if (!canStartServer) {
			return;
		}
		String dbServer = dbFile.getAbsolutePath();
		// use forward slashes for the db path
		dbServer = dbServer.replaceAll("\\\\", "\\/");
		ExecResult result;
		try {
			// check with nothing -just to see if started with any parameters
			result = DButil.checkHolderWithResult("", dbServer);
			if (result.getExitValue() == 0) { // file exists and not
												// started
				if ((dlc != null) && !"".equals(dlc)) {
					DButil.setDLC(dlc);
				}
				DButil.startDB("", dbServer, dbcp.getServerParametersLessdb());
				result = DButil.checkHolderWithResult("", dbServer);
				if (result.getExitValue() == 16) { // started the database
					final String msg = "Starting database server '" + dbServer + "'"
							+ (dbcp.getServerParametersLessdb().equals("") ? ""
									: " (" + dbcp.getServerParametersLessdb().trim() + ")");
					CorePdtUtil.console(msg, "consoleInfoMsg");
					if (dbcp.isAutoShutdownServer()) {
						this.autoShutdownDatabases.add(dbcp);
					}
				} else { // start database failed to display errors.
					displayResultErrors(dbcp, dbServer, result);
				}
			} else { // display result errors
				displayResultErrors(dbcp, dbServer, result);
			}

		} catch (Exception e) { // just warn
			final String msg = e.getMessage();
			CorePdtUtil.console(msg, "consoleWarningMsg");
		}
	}

	private void displayResultErrors(final DatabaseConnectionProfile dbcp, final String dbServer,
			ExecResult result) {
		final StringBuilder msg = new StringBuilder();
		if (result.getExitValue() == 16) {
			msg.append("Starting database server:");
		} else {
			msg.append("** Error starting database server " + dbServer + " "
					+ (dbcp.getServerParametersLessdb().equals("") ? ""
							: " (" + dbcp.getServerParametersLessdb().trim() + ")"));
		}
		if (result.getExitValue() != 16) {
			msg.append("\n");
		}
		final List resultOutput = result.getOutput();
		final Iterator iter = resultOutput.iterator();
		String resultLine;

		while (iter.hasNext()) {
			resultLine = (String) iter.next();
			if (resultLine.startsWith("**")) {
				msg.append("  " + resultLine);
			}
		}
		CorePdtUtil.console(msg.toString(), "consoleInfoMsg");
	}

	/**
	 * Stop all the databases configured to be auto started.
	 */
	private void stopAutostartDatabases() {
		for (DatabaseConnectionProfile dbcp : autoShutdownDatabases) {
			if (dbcp.isAutoShutdownServer()) {
				try {
					if ((dlc != null) && !"".equals(dlc)) {
						DButil.setDLC(dlc);
					}
					String dbPath = dbcp.getServerDatabase();
					// Dbpath may contain quotes "test-enum.db"
					dbPath = dbPath.replaceAll("\"", "");
					DButil.stopDB("", dbPath, "");
				} catch (Throwable t) {
					// do nothing
				}
			}
		}
		this.autoShutdownDatabases.clear();
	}

	/**
	 * Return registered sql explorer profiles.
	 *
	 * @return SQLAliasProfile[] array of sql explorer profiles or null if no currently available
	 */
	public SQLAliasProfile[] getSQLAliasProfiles() {
		SQLAliasProfile[] sqlAliasProfiles = null;
		// retrieve common sql explorer aliases from plug-in
		AliasModel aliasModel = SQLExplorerPlugin.getDefault().getAliasModel();
		Object[] aliases = aliasModel.getElements();
		if (aliases != null) {
			sqlAliasProfiles = new SQLAliasProfile[aliases.length];
			for (int i = 0; i < aliases.length; i++) {
				sqlAliasProfiles[i] = new SQLAliasProfile((ISQLAlias) aliases[i]);
			}
			return sqlAliasProfiles;
		}
		return sqlAliasProfiles;
	}

	/**
	 * return sql alias by a given identifier
	 * 
	 * @param identifier
	 * @return
	 */
	public ISQLAlias getSQLAlias(String identifier) {
		AliasModel aliasModel = SQLExplorerPlugin.getDefault().getAliasModel();
		Object[] aliases = aliasModel.getElements();
		if (aliases != null) {
			for (int i = 0; i < aliases.length; i++) {
				ISQLAlias alias = (ISQLAlias) aliases[i];
				if (alias.getIdentifier().toString().equalsIgnoreCase(identifier)) {
					return alias;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	public void dispose() {
		stopAutostartDatabases();
		projectProfileMap.clear();
		dbProjectMap.clear();
		autoShutdownDatabases.clear();
		synchronized (databaseSchemas) {
			databaseSchemas.clear();
		}
	}

	public void generateDBSchemas(final IAVMOwner avmOwner, final String dbNameList) {
		if (dbNameList == null || dbNameList.trim().length() == 0) {
			return;
		}
		final String dbNameSplit[] = dbNameList.split(",");
		StringBuffer dbinfoToCache = new StringBuffer();
		ProgressCommand progressCommand = new ProgressCommand("getDBLocationID", dbNameList,
				"com.daltelin.pdt.project.database.scope");
		avmOwner.getRuntime().runProgressCommand(progressCommand);
		String result = null;
		try {
			progressCommand.waitforResult();
			result = progressCommand.getResult();
		} catch (InterruptedException e1) {
			result = "";
		}

		final String guids = result;
		String value;
		try {
			value = guids.replace('/', '-').replace('\\', '-');
			if (avmOwner instanceof OEProject) {
				((OEProject) avmOwner).setAVMProperty(OEProject.GUID_DATABASES, value);
			} else if (avmOwner instanceof SharedAVM) {
				((SharedAVM) avmOwner).setAVMProperty(OEProject.GUID_DATABASES, value);
			}
		} catch (Exception e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.core");
		}

		ProgressCommand cmd = new ProgressCommand("getDBTimeStamp", dbNameList,
				"com.daltelin.pdt.project.database.scope");
		avmOwner.getRuntime().runProgressCommand(cmd);
		try {
			cmd.waitforResult();
		} catch (InterruptedException e1) {
		}
		final String schemaStamp = cmd.getResult();

		if (schemaStamp != null) {
			final String schemaStampSplit[] = schemaStamp.split(",");
			String guidsSplit[] = guids.split(",");
			for (int i = 0; i < guidsSplit.length; i++) {
				final String guidEntry = guidsSplit[i].replace('/', '-').replace('\\', '-');
				final File dbfile = OEProjectPlugin.getDefault().getStateLocation()
						.append(guidEntry + ".txt").toFile();
				if (dbfile == null || !dbfile.exists() || !dbfile.isFile() || !dbfile.canRead()) {
					dbinfoToCache.append(dbNameSplit[i] + "," + guidEntry + ","
							+ schemaStampSplit[i]);
					dbinfoToCache.append(",");
					continue;
				}
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(new FileInputStream(dbfile)));
					String line = reader.readLine();
					if (line == null) {
						dbinfoToCache.append(dbNameSplit[i] + "," + guidEntry + ","
								+ schemaStampSplit[i]);
						dbinfoToCache.append(",");

					} else {
						final StringTokenizer tokenizer = new StringTokenizer(line, "|");
						String timeStamp = null;
						String version = null;
						if (tokenizer.countTokens() > 1) { // we have timestamp &
															// version
															// header.
							tokenizer.nextToken(); // skip header
							timeStamp = tokenizer.nextToken();
						}
						if (tokenizer.countTokens() >= 1) { // we may have
															// version info
							version = tokenizer.nextToken();
						}
						if (line.startsWith(SCHEMA_CACHE_HEADER) && ((timeStamp != null && !timeStamp
								.equalsIgnoreCase(schemaStampSplit[i])) // time
																		// stamp
																		// differs
								|| (version != null && !version
										.equalsIgnoreCase(SCHEMA_CACHE_HEADER_VERSION)) // version
																						// differs
								|| (!line.contains(SCHEMA_CACHE_HEADER_VERSION)) // version
																					// string
																					// differs
						)) {
							dbinfoToCache.append(dbNameSplit[i] + "," + guidEntry + ","
									+ schemaStampSplit[i]);
							dbinfoToCache.append(",");
						}
					}
				} catch (FileNotFoundException e) {

				} catch (IOException e) {
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.core");
				} finally {
					try {
						if (reader != null) {
							reader.close();
						}
					} catch (IOException e) {

					}
				}
			}
		}
		if (dbinfoToCache.length() > 0) {
			dbinfoToCache.setLength(dbinfoToCache.length() - 1);

			Job myjob = new Job("Retrieving schema") {
				public IStatus run(final IProgressMonitor monitor) {
					IRunnableWithProgress runnable = processSchema(dbinfoToCache.toString(),
							avmOwner);
					try {
						runnable.run(monitor);
					} catch (InvocationTargetException e) {
						return Status.CANCEL_STATUS;
					} catch (InterruptedException e) {
						return Status.CANCEL_STATUS;
					} finally {
						monitor.done();
					}
					return Status.OK_STATUS;
				}
			};
			myjob.schedule();
		}
	}

	private IRunnableWithProgress processSchema(final String dbInfoCache, final IAVMOwner avmOwner) {

		return new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) {
				String[] dbInfoSplit = dbInfoCache.split(",");
				List<String> dbNameSQL = new ArrayList<>();
				List<DatabaseConnectionProfile> connections = getDBConnectionProfiles(avmOwner);
				ISQLAlias alias = null;
				if (!connections.isEmpty()) {
					Iterator<DatabaseConnectionProfile> itr = connections.iterator();
					while (itr.hasNext()) {
						DatabaseConnectionProfile dcp = itr.next();
						alias = getSQLAlias(dcp.getSqlIdentifier());
						if (alias != null && alias.isAutoLogon()) {
							boolean cacheIt = false;
							int pos = 0;
							for (int i = 0; i < dbInfoSplit.length; i = i + 3) {
								if (dbInfoSplit[i].equalsIgnoreCase(dcp.getDatabaseNameNoPath())) {
									cacheIt = true;
									pos = i;
									break;
								}
							}
							if (cacheIt) {
								if (dbInfoSplit[pos + 2].trim().length() != 0) {
									String cDB = genSQLSchema(alias, dbInfoSplit[pos],
											dbInfoSplit[pos + 1], dbInfoSplit[pos + 2], monitor);
									if (cDB != null) {
										dbNameSQL.add(cDB);
									}
								}
							}
						}
					}

					StringBuffer dbABL = new StringBuffer();
					for (int i = 0; i < dbInfoSplit.length; i = i + 3) {
						if (!dbNameSQL.contains(dbInfoSplit[i])) {
							dbABL.append(dbInfoSplit[i]);
							dbABL.append(",");
						}
					}
					if (dbABL.length() > 0) {

						dbABL.setLength(dbABL.length() - 1);
						ProgressCommand progressCommand = new ProgressCommand(
								"generateDBSchemas", dbABL.toString(),
								"com.daltelin.pdt.project.database.scope");
						avmOwner.getRuntime().runProgressCommand(progressCommand);
						try {
							progressCommand.waitforResult();
						} catch (InterruptedException e1) {
						}
					}
				}
			}
		};
	}

	private String genSQLSchema(final ISQLAlias alias, final String dbName, final String guid,
			final String timestamp, IProgressMonitor monitor) {
		BufferedWriter writer = null;
		SQLConnection conn = null;
		PreparedStatement stmt = null;
		PreparedStatement indexStmt = null;
		PreparedStatement indexFieldsStmt = null;
		PreparedStatement sysRefConstrStmt = null;
		PreparedStatement sysColUsageStmt = null;
		String dbNameSuccess = null;
		SessionTreeNode sessionNode = SQLExplorerPlugin.getDefault().stm
				.getSessionTreeNode(alias);

		try {

			if (sessionNode != null) {
				conn = sessionNode.getConnection();
			} else {
				// If auto logon is set, wait for sometime to check if auto
				// logon has created alias
				if (alias.isAutoLogon()) {
					for (int j = 0; j < 10; j++) {
						Thread.sleep(500); // Sleep for 500 milliseconds for
											// alias creation
						sessionNode = SQLExplorerPlugin.getDefault().stm
								.getSessionTreeNode(alias);

						if (sessionNode == null) {
							continue;
						} else {
							break;
						}
					}

					if (sessionNode != null) {
						conn = sessionNode.getConnection();
					}
				}
				// if session node is still null, goto create new connection
				if (sessionNode == null) {
					DriverModel driverModel = SQLExplorerPlugin.getDefault().getDriverModel();
					SQLDriverManager driverMgr = SQLExplorerPlugin.getDefault()
							.getSQLDriverManager();
					ISQLDriver driver = driverModel.getDriver(alias.getDriverIdentifier());
					LoggingProgress loginProgress = new LoggingProgress(driverMgr, driver, alias,
							alias.getUserName(), SecurityCipher.Decrypt(alias.getPassword(),
									net.sourceforge.sqlexplorer.Messages.getString("SQLExplorer.Data")));

					loginProgress.run(monitor);
					if (loginProgress.isOk()) {
						conn = loginProgress.getConn();
					}
				}
			}
			if (conn != null) {
				OECommonServicesPlugin.log("com.daltelin.pdt.project", "CREATING SCHEMAS FOR "
						+ dbName, 20020);
				final File dbfile = OEProjectPlugin.getDefault().getStateLocation()
						.append(guid + ".txt").toFile();
				final OutputStream out = new FileOutputStream(dbfile);
				writer = new BufferedWriter(new OutputStreamWriter(out));
				final StringBuffer newLine = new StringBuffer();
				newLine.append(SCHEMA_CACHE_HEADER + "|" + timestamp + "|"
						+ SCHEMA_CACHE_HEADER_VERSION);
				newLine.append("\n");
				String indexSql = "Select \"_Index-Name\", \"PUB\".\"_Index\".rowid , \"_Unique\", \"_prime-index\" FROM \"PUB\".\"_FILE\", \"PUB\".\"_Index\"  WHERE  \"PUB\".\"_FILE\".rowid = ? AND \"_Index\".\"_File-recid\" = ? ";
				String indexFieldsSql = "Select \"_field-name\",\"_Ascending\" FROM \"PUB\".\"_index-field\", \"PUB\".\"_Field\" WHERE \"_index-field\".\"_index-recid\" = ? AND \"_field\".rowid = \"_index-field\".\"_field-recid\" ";
				String sysRefConstrSql = "SELECT \"_Owner\", \"_Tblname\", \"_Cnstrname\", \"_Refowner\", \"_Reftblname\", \"_Refcnstrname\" FROM \"PUB\".\"_Sysrefconstrs\" where \"_Tblname\" = ?";
				String sysColUsageSql = "SELECT \"_Owner\" , \"_Tblname\", \"_Cnstrname\", \"_Colname\", \"_Colposition\" FROM \"PUB\".\"_Syskeycolusage\" where \"_Tblname\" = ? AND \"_Cnstrname\" = ?  order by \"_Colposition\"";
				stmt = conn
						.prepareStatement("Select \"_File-Name\",\"_Field-Name\",\"_Extent\",\"_dtype\",\"_Label\", \"_File\".rowid ,"
								+ "\"_Initial\", \"_Mandatory\", \"_Order\" "
								+ "FROM \"PUB\".\"_File\", \"PUB\".\"_Field\""
								+ "WHERE \"_File\".rowid = \"_Field\".\"_File-recid\"  AND \"_File\".\"_File-Number\" > 0 "
								+ " AND \"_File\".\"_File-Number\" < 32768 ");

				indexStmt = conn.prepareStatement(indexSql);
				indexFieldsStmt = conn.prepareStatement(indexFieldsSql);
				sysRefConstrStmt = conn.prepareStatement(sysRefConstrSql);
				sysColUsageStmt = conn.prepareStatement(sysColUsageSql);
				try (ResultSet resultSet = stmt.executeQuery()) {
					String file = "";
					int rowid = 0;
					while (resultSet.next()) {
						if (!file.equals(resultSet.getString(1))) {
							if (!"".equals(file)) {
								appendIndexDetails(indexStmt, indexFieldsStmt, file, rowid,
										newLine);
								appendForeignKeyReferenceDetails(sysRefConstrStmt,
										sysColUsageStmt, file, newLine);
							}
							newLine.append(resultSet.getString(1) + "\u0001" + "table" + "\u0001");
							newLine.append("\n");

						}
						newLine.append(resultSet.getString(1) + "." + resultSet.getString(2)
								+ "\u0001"
								+ resultSet.getString(3) + "\u0001"
								+ resultSet.getString(4) + "\u0001"
								+ getEscapedString(resultSet.getString(5)) + "\u0001"
								// field label
								+ resultSet.getString(7) + "\u0001" // "_Initial"
								+ resultSet.getString(8) + "\u0001" // "_Mandatory"
								+ resultSet.getString(9) + "\u0001"); // "_Order"
						newLine.append("\n");
						file = resultSet.getString(1);
						rowid = resultSet.getInt(6);

					}
					appendIndexDetails(indexStmt, indexFieldsStmt, file, rowid, newLine);
					appendForeignKeyReferenceDetails(sysRefConstrStmt, sysColUsageStmt, file,
							newLine);
					writer.write(newLine.toString());
					dbNameSuccess = dbName;
				}
			}
		} catch (Exception e) {
			OECommonServicesPlugin.log("com.daltelin.pdt.project", e.getMessage());
		} finally {

			if (conn != null) {
				try {
					if (stmt != null) {
						stmt.close();
					}
					if (indexStmt != null) {
						indexStmt.close();
					}
					if (indexFieldsStmt != null) {
						indexFieldsStmt.close();
					}
					if (sysRefConstrStmt != null) {
						sysRefConstrStmt.close();
					}
					if (sysColUsageStmt != null) {
						sysColUsageStmt.close();
					}

					// if we had to create the conn for this then close it.
					if (sessionNode == null) {
						conn.close();
					}
				} catch (SQLException e) {
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
				}
			}
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					OECommonServicesPlugin.log("com.daltelin.pdt.project", e.getMessage(),
							20040);
				}
			}
		}
		return dbNameSuccess;
	}

	private String getUnEscapedString(final String escString) {
		return escString != null ? escString.replaceAll("\\\\n", "\n").replaceAll("\\\\r", "\r")
				: null;
	}

	private String getEscapedString(final String origString) {

		return origString != null ? origString.replaceAll("\\n", "\\\\n").replaceAll("\\r", "\\\\r")
				: null;
	}

	private void appendForeignKeyReferenceDetails(final PreparedStatement sysRefConstrStmt,
			final PreparedStatement sysColUsageStmt, final String tableName, final StringBuffer newLine)
			throws SQLException {
		sysRefConstrStmt.setString(1, tableName);
		try (ResultSet fkRefResult = sysRefConstrStmt.executeQuery()) {
			while (fkRefResult.next()) {
				newLine.append(tableName + "." + fkRefResult.getString(3) + "\u0001"
						+ _FOREIGNKEY + "\u0001");
				appenForeignKeyFields(sysColUsageStmt, newLine, fkRefResult.getString(2),
						fkRefResult.getString(3), true);
				newLine.append(fkRefResult.getString(5)); // referenced table
				newLine.append("\u0001");
				appenForeignKeyFields(sysColUsageStmt, newLine, fkRefResult.getString(5),
						fkRefResult.getString(6), false);
				newLine.append("\n");
			}
		}
	}

	private void appenForeignKeyFields(final PreparedStatement sysColUsageStmt,
			final StringBuffer newLine, final String tableName, final String cnstrName,
			final boolean addNumber) throws SQLException {

		sysColUsageStmt.setString(1, tableName);
		sysColUsageStmt.setString(2, cnstrName);
		try (ResultSet sysColUsageResultSet = sysColUsageStmt.executeQuery()) {
			int numberOfRows = 0;
			StringBuilder sb = new StringBuilder("");
			while (sysColUsageResultSet.next()) {
				sb.append(sysColUsageResultSet.getString(4) + "\u0001");
				numberOfRows = numberOfRows + 1;
			}
			if (addNumber) {
				newLine.append(numberOfRows);
				newLine.append("\u0001");
			}
			newLine.append(sb.toString());
		}
	}

	private void appendIndexDetails(final PreparedStatement stmt,
			final PreparedStatement indexFieldStmt, final String tableName, final int tableRowid,
			final StringBuffer data) throws SQLException {

		stmt.setInt(1, tableRowid);
		stmt.setInt(2, tableRowid);
		try (ResultSet indexResult = stmt.executeQuery()) {
			while (indexResult.next()) {
				data.append(tableName + "." + indexResult.getString(1) + "\u0001" + "index"
						+ "\u0001");// index name
				data.append(indexResult.getBoolean(3) + "\u0001");// unique
				boolean isPrimary = indexResult.getInt(2) == indexResult.getInt(4);

				data.append(isPrimary + "\u0001");

				indexFieldStmt.setInt(1, indexResult.getInt(2));
				try (ResultSet fieldsResult = indexFieldStmt.executeQuery()) {
					final StringBuilder fieldsData = new StringBuilder();
					int fieldsCount = 0;
					while (fieldsResult.next()) {
						fieldsData.append(fieldsResult.getString(1) + "\u0001");
						fieldsData.append(fieldsResult.getBoolean(2) + "\u0001");
						fieldsCount++;
					}
					data.append(fieldsCount + "\u0001");
					data.append(fieldsData);
					data.append("\n");
				}
			}
		}

	}

	public void removeProjectSchemaCache(final IProject project,
			final IDatabaseSchemaReference dbSchema) {
		List<IDatabaseSchemaReference> projectSchemas = dbProjectMap.get(project);
		if (projectSchemas != null) {
			Iterator<IDatabaseSchemaReference> iter = projectSchemas.iterator();
			IDatabaseSchemaReference projectSchema;
			while (iter.hasNext()) {
				projectSchema = iter.next();
				if (dbSchema != null && !projectSchema.equals(dbSchema)) {
					continue;
				}
				boolean removeCache = true;
				IProject otherProject;
				check: for (Iterator<IProject> itr = dbProjectMap.keySet().iterator(); itr
						.hasNext();) {
					otherProject = itr.next();
					if (!otherProject.equals(project)) {
						List<IDatabaseSchemaReference> sharedSchemas = dbProjectMap.get(otherProject);
						for (IDatabaseSchemaReference sharedSchema : sharedSchemas) {
							if (sharedSchema.equals(projectSchema)) {
								removeCache = false;
								break check;
							}
						}
					}
				}
				if (removeCache) {
					synchronized (databaseSchemas) {
						databaseSchemas.remove(projectSchema);
					}
				}
				if (dbSchema != null) {
					iter.remove();
					break;
				}
			}
			if (dbSchema != null && !projectSchemas.isEmpty()) {
				return;
			}
			dbProjectMap.remove(project);
		}
	}

	public void removeProjectSchemaCache(final IProject project) {
		removeProjectSchemaCache(project, null);
	}

	public IDatabaseSchemaReference getSchemaCacheByGuid(final String guid) {
		synchronized (databaseSchemas) {
			for (IDatabaseSchemaReference schema : databaseSchemas) {
				if (schema.getDatabaseGUID().equals(guid)) {
					return schema;
				}
			}
		}
		return null;
	}

	public IDatabaseSchemaReference getSchemaCache(final String guid, final String db) {
		if (guid == null || db == null) {
			return null;
		}
		String key = createDatabaseKey(db, guid);
		return getSchemaCache(key);
	}

	public IDatabaseSchemaReference getSchemaReference(final String guid, final String db) throws CoreException {
		IDatabaseSchemaReference schemaCache = getSchemaCache(guid, db);
		if (schemaCache == null) {
			schemaCache = loadDatabase(guid, db);
			if (schemaCache != null) {
				synchronized (databaseSchemas) {
					if (!databaseSchemas.contains(schemaCache)) {
						databaseSchemas.add(schemaCache);
					}
				}
			}
		}
		return schemaCache;
	}

	public IDatabaseSchemaReference getSchemaCache(final IProject project, final String dbName) {
		List<IDatabaseSchemaReference> projectSchemas = dbProjectMap.get(project);
		if (projectSchemas != null) {
			for (IDatabaseSchemaReference projectSchema : projectSchemas) {
				if (projectSchema.getDatabaseName().equalsIgnoreCase(dbName)) {
					return projectSchema;
				}
			}
		}
		return null;
	}

	public IDatabaseSchemaReference getSchemaCache(final String key) {
		synchronized(databaseSchemas) {
			for(IDatabaseSchemaReference schema :databaseSchemas) {
				if(schema.getKey().equals(key)) {
					return schema;
				}
			}
		}
		return null;
	}

	public DatabaseSchemaCache loadDatabase(final String guid, final String db)
			throws CoreException {

		try {
			final NamePool namePool = NamePool.getInstance();
			final File dbfile = OEProjectPlugin.getDefault().getStateLocation()
					.append(guid + ".txt").toFile();
			if (!dbfile.exists()) {
				return null;
			}
			Map<String, String> dbCacheProperties = getDBCacheProperties(dbfile.getAbsolutePath());
			String version = dbCacheProperties.get(VERSION_KEY);
			if (!SCHEMA_CACHE_HEADER_VERSION.equalsIgnoreCase(version)) {
				// a cache written with another version is discarded
				try {
					dbfile.delete();
				} catch (Exception e) {
				}
				return null;
			}
			InputStream dbStream = null;
			BufferedReader reader = null;
			DatabaseKeyword dbkeyword = null;
			DatabaseTableKeyword tableKeyword;
			Integer dtype;
			Integer fieldExtent;
			Integer order;
			Boolean mandatory;
			String line;
			String[] tokens;
			String indexName;
			Boolean unique;
			String[] name;
			String file;
			String initValue;
			String timeStamp = null;
			try {
				dbStream = new FileInputStream(dbfile);
				reader = new BufferedReader(new InputStreamReader(dbStream));
				line = reader.readLine();
				if (line != null) {
					if (line.startsWith(SCHEMA_CACHE_HEADER)) {
						// time stamp is exactly useful if the line starts with the key word.
						timeStamp = (line.split("\\|"))[1];
					}
					line = reader.readLine();
				} else {
					line = null;
				}
				tableKeyword = null;
				if (timeStamp != null) {
					dbkeyword = new DatabaseKeyword(db);
				}
				while (line != null) {
					tokens = line.split("\u0001");
					if (tokens.length > 1) {
						if (tokens[1].equals("table")) {
							tableKeyword = new DatabaseTableKeyword(dbkeyword, tokens[0]);
						} else if (tokens[1].equals("index")) {
							name = (tokens[0].split("\\."));
							indexName = name[1];
							unique = Boolean.parseBoolean(tokens[2]);
							Boolean isPrimary = Boolean.parseBoolean(tokens[3]);
							try {
								if (tokens.length > 4) { // need to check it exists for
														// backward compatibility
									Integer.parseInt(tokens[4]); // not used
								}
							} catch (NumberFormatException nfe) {
								OECommonServicesPlugin.log(nfe, "com.daltelin.pdt.project",
										"Invalid Index format of cache, Refresh Database Cache.");
							}
							final List<IDatabaseIndexField> indexFields = new ArrayList<IDatabaseIndexField>();
							String fieldName;
							Boolean isAscending;
							for (int i = (5); i < tokens.length - 1; i += 2) {
								fieldName = namePool.lookup(tokens[i]);
								isAscending = Boolean.parseBoolean(tokens[i + 1]);
								indexFields.add(new DatabaseIndexFieldKeyword(tableKeyword,
										indexName, fieldName, isAscending));
							}
							new DatabaseIndexKeyword(tableKeyword, namePool.lookup(indexName),
									indexFields
											.toArray(new DatabaseIndexFieldKeyword[indexFields
													.size()]), unique, isPrimary);
						} else if (tokens[1].equals(_FOREIGNKEY)) {
							name = tokens[0].split("\\.");
							file = name[0];
							String refCnstrName = name[1];

							int fieldCount = 0;
							try {
								if (tokens.length > 2) {
									fieldCount = Integer.parseInt(tokens[2]);
								}
							} catch (NumberFormatException nfe) {
								OECommonServicesPlugin.log(nfe, "com.daltelin.pdt.project",
										"Invalid ForeignKey format of cache, Refresh Database Cache.");
							}
							if (fieldCount > 0 && tokens.length >= 4 + (2 * fieldCount)) {
								List<String> fields = new ArrayList<String>();
								for (int i = 0; i < fieldCount; i++) {
									fields.add(tokens[3 + i]);
								}
								List<String> pfields = new ArrayList<String>();
								for (int i = 0; i < fieldCount; i++) {
									pfields.add(tokens[4 + fieldCount + i]);
								}
								new DatabaseForeignKeyReference(tableKeyword, refCnstrName,
										file, fields, tokens[3 + fieldCount], pfields);
							}
						} else {
							name = (tokens[0].split("\\."));
							String field2 = name[1];
							String extent = tokens[1];
							String datatype = tokens[2];
							String lable2 = "";
							if (tokens.length >= 4) {
								lable2 = getUnEscapedString(tokens[3]);
							}
							initValue = null;
							if (tokens.length >= 5) {
								initValue = (tokens[4] == null || "?".equals(tokens[4]) ? null
										: tokens[4]);
							}
							dtype = -1;
							try {
								dtype = Integer.parseInt(datatype);
							} catch (NumberFormatException nfe) {
								OECommonServicesPlugin.log("com.daltelin.pdt.project",
										nfe.getMessage(),
										20040);
								dtype = 0;
							}
							fieldExtent = 0;
							try {
								fieldExtent = Integer.parseInt(extent);
							} catch (NumberFormatException nfe) {
								OECommonServicesPlugin.log("com.daltelin.pdt.project",
										nfe.getMessage(),
										20040);
							}
							mandatory = false;
							if (tokens.length >= 6) {
								mandatory = "1".equals(tokens[5].trim());
							}
							order = -1;
							if (tokens.length >= 7) {
								try {
									order = Integer.parseInt(tokens[6].trim());
								} catch (NumberFormatException nfe) {
									OECommonServicesPlugin.log("com.daltelin.pdt.project",
											nfe.getMessage(),
											20040);
								}
							}

							final IDataType fieldType = DataTypes.dTypeToDataType(dtype);
							new DatabaseFieldKeyword(tableKeyword, namePool.lookup(field2),
									fieldType, namePool.lookup(lable2), fieldExtent, initValue,
									mandatory, order);
						}
					} else {
						System.out.println("error:" + line);
					}
					line = reader.readLine();
				}
			} finally {
				try {
					if (dbStream != null) {
						dbStream.close();
					}
				} catch (IOException ioe) {
				}
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException ioe) {
				}
			}
			if (dbkeyword == null) {
				return null;
			}
			final String key = createDatabaseKey(db, guid);
			return new DatabaseSchemaCache(key, db, guid, timeStamp, dbkeyword);
		} catch (Exception e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project", e
					.getMessage(), e));
		}
	}

	private class LoadSchemaJob extends Job {

		private final IProject project;
		private final String dbName;
		private final String dbGuid;

		public LoadSchemaJob(String name, IProject project, String dbName, String dbGuid) {
			super(name);
			this.project = project;
			this.dbName = dbName;
			this.dbGuid = dbGuid;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			try {
				loadDatabases(project, dbName, dbGuid);
			} catch (CoreException e) {
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			}
			return Status.OK_STATUS;
		}
	}

	private void registerProjectDatabase(IProject oeproject, IDatabaseSchemaReference projectSchema) {
		List<IDatabaseSchemaReference> projectSchemas = dbProjectMap.computeIfAbsent(oeproject, k -> Collections.synchronizedList(new ArrayList<IDatabaseSchemaReference>()));
		if (!projectSchemas.contains(projectSchema)) {
			projectSchemas.add(projectSchema);
		}
	}

	public String createDatabaseKey(final String dbName, final String guid) {
		if (dbName == null || guid == null) {
			return null;
		}
		return dbName.toUpperCase() + '\uFFFD' + guid;
	}

	public List<IDatabaseSchemaReference> getSchemasForProject(OEProject oeproject) {
		IProject project = oeproject.getProject();
		if (!project.isAccessible()) {
			return new ArrayList<IDatabaseSchemaReference>();
		}
		List<IDatabaseSchemaReference> projectSchemas = dbProjectMap.get(project);
		if (projectSchemas == null) {
			try {
				loadDatabases(oeproject);
			} catch (CoreException e) {
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			}
			projectSchemas = dbProjectMap.computeIfAbsent(project, k -> Collections.synchronizedList(new ArrayList<>(0)));
		}
		return Collections.unmodifiableList(projectSchemas);
	}

	public void loadDatabases(final OEProject oeproject, boolean asynchronous) throws CoreException {
		if (oeproject == null) {
			return;
		}
		final IProject project = oeproject.getProject();
		if (project == null) {
			return;
		}
		final List<DatabaseConnectionProfile> dbmapProfiles = getProjectDBConnectionProfiles(
				project, null);
		if (dbmapProfiles.isEmpty()) {
			return;
		}
		String dbs = oeproject.getAVMProperty(OEProject.ID_DATABASES);
		final String[] dbList = dbs == null || "".equals(dbs) ? new String[0] : dbs.split(",");
		final String guiDBs = oeproject.getAVMProperty(OEProject.GUID_DATABASES);
		final String[] guidbList = guiDBs == null || "".equals(guiDBs) ? new String[0] : guiDBs
				.split(",");
		String dbName;
		String dbGuid;
		for (int i = 0; i < dbList.length; i++) {
			if (dbList[i].trim().length() == 0) {
				continue;
			}
			dbName = dbList[i];

			if (guidbList.length > i) {
				dbGuid = guidbList[i];
				if (!asynchronous) {
					loadDatabases(project, dbName, dbGuid);
				} else {
					Job j = new LoadSchemaJob("Load database schema cache for " + project.getName(),
							project, dbName, dbGuid);
					j.schedule();
				}
			}
		}
	}

	public void loadDatabases(final OEProject oeproject) throws CoreException {
		loadDatabases(oeproject, false);
	}

	private void loadDatabases(final IProject project, String dbName, final String dbGuid)
			throws CoreException {
		final String guidLock = dbGuid.intern();
		synchronized (guidLock) {
			IDatabaseSchemaReference schemaCache = getSchemaCache(guidLock, dbName);
			if (schemaCache == null) {
				schemaCache = getSchemaCacheByGuid(dbName);
				if (schemaCache != null) {
					final String key = createDatabaseKey(dbName, guidLock);
					schemaCache = new DatabaseSchemaCache(key, dbName, guidLock,
							schemaCache.getDatabaseTimeStamp(), schemaCache.getSchemaRoot());
					createAlias(project, (DatabaseSchemaCache) schemaCache);
					registerProjectDatabase(project, schemaCache);
					synchronized (databaseSchemas) {
						if (!databaseSchemas.contains(schemaCache)) {
							databaseSchemas.add(schemaCache);
						}
					}
				} else {
					schemaCache = loadDatabase(guidLock, dbName);
					if (schemaCache != null) {
						createAlias(project, (DatabaseSchemaCache) schemaCache);
						registerProjectDatabase(project, schemaCache);
						synchronized (databaseSchemas) {
							if (!databaseSchemas.contains(schemaCache)) {
								databaseSchemas.add(schemaCache);
							}
						}
					}
				}
			} else {
				registerProjectDatabase(project, schemaCache);
			}
		}
	}

	private void createAlias(final IProject project, final DatabaseSchemaCache schemaCache) {
		final List<DatabaseConnectionProfile> dbmapProfiles = getProjectDBConnectionProfiles(
				project, null);
		if (dbmapProfiles == null) {
			return;
		}
		for (DatabaseConnectionProfile profile : dbmapProfiles) {
			String dbName = profile.getLogicalName();
			if (dbName == null || dbName.trim().length() == 0) {
				dbName = profile.getDatabaseNameNoPath();
			}
			if (dbName == null || dbName.trim().length() <= 0) {
				continue;
			}
			if (dbName.equalsIgnoreCase(schemaCache.getDatabaseName())) {
				final String alias[] = profile.getAliases();
				if (alias == null) {
					continue;
				}
				for (String aliasName : alias) {
					new DatabaseAliasKeyword(aliasName, schemaCache);
				}
			}
		}
	}

	private IFile getSharedAVMDBMappingFile() {
		final IPath path = getSharedAVMDBMappingFilePath();
		final IResource resource = OEProjectUtil.getResource(path);
		if (resource instanceof IFile && resource.isAccessible()) {
			return (IFile) resource;
		}
		return null;
	}

	private IPath getSharedAVMDBMappingFilePath() {
		final IPath path = SharedAVM.getInstance().getAVMRuntimeConfiguration().getWorkingDirectory().append(
						DatabaseConnectionManager.DATABASE_MAPPING_FILE);
		return path;
	}

	/**
	 *
	 * @param oeProject
	 * @return
	 */
	public IPath getDBMappingFilePath(final IProject oeProject) {
		if (oeProject == null) {
			return null;
		}
		return oeProject.getFile(DatabaseConnectionManager.DATABASE_MAPPING_FILE).getLocation();
	}

	private IFile getDBMappingFile(final IProject oeProject) {
		if (oeProject == null) {
			return null;
		}
		return oeProject.getFile(DatabaseConnectionManager.DATABASE_MAPPING_FILE);
	}

	public void clearCache() {
		this.projectProfileMap.clear();
		this.projectProfileUnMatchedMap.clear();
	}

	/**
	 * Check and load database schemas if necessary for Open Edge project.
	 *
	 * @param oeproject
	 */
	public void checkSchemaLoaded(OEProject oeproject) {
		IProject project = oeproject.getProject();
		if (project == null) {
			return;
		}
		try {
			if (project.isAccessible()) {
				final String dbs = oeproject.getAVMProperty(OEProject.ID_DATABASES);
				final String[] dbList = dbs == null || "".equals(dbs) ? new String[0] : dbs.split(",");
				final String guiDBs = oeproject.getAVMProperty(OEProject.GUID_DATABASES);
				final String[] guidbList = guiDBs == null || "".equals(guiDBs) ? new String[0] : guiDBs
						.split(",");
				for (int i = 0; i < dbList.length; i++) {
					if ("".equals(dbList[i])) {
						continue;
					}
					if (guidbList.length > i) {
						if (null == getSchemaCache(guidbList[i], dbList[i])) {
							loadDatabases(project, dbList[i], guidbList[i]);
						}
					}
				}
			}
		} catch (CoreException e) {
			return;
		}
	}

	/**
	 * Check for updates to db files, since last saved,
	 * and update schemas if needed
	 * @param project
	 */
	public void updateDatabaseSchemas(IProject project) {
		IOpenEdgeProject oeProject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
		if (oeProject == null) {
			return;
		}
		List<IDatabaseSchemaReference> projectSchemas = dbProjectMap.get(project);
		List<IDatabaseSchemaReference> dbSchemaReferences = projectSchemas == null ? null : new ArrayList<>(projectSchemas);
		int schemaSize = dbSchemaReferences == null ? 0 : dbSchemaReferences.size();

		String schemaStamp = getTimeStampsFromAVM(oeProject, dbSchemaReferences);

		final String[] schemaStampSplit = schemaStamp.split(",");
		IDatabaseSchemaReference schemaRef;
		StringBuffer dbInfoBuffer = new StringBuffer();
		for (int i = 0; i < schemaSize; i++) {
			schemaRef = dbSchemaReferences.get(i);
			// Avoid checking if database name is empty
			if (schemaRef.getDatabaseName().trim().length() == 0) {
				continue;
			}

			if (schemaStampSplit[i].equals(schemaRef.getDatabaseTimeStamp())) {
				continue;
			}
			String dbGuid = schemaRef.getDatabaseGUID();
			// Delete cache file as it is outdated
			OEProjectUtil.deleteStateLocationFile(dbGuid, "txt");
			// remove database from project map
			removeProjectSchemaCache(project, schemaRef);
			dbInfoBuffer.append(schemaRef.getDatabaseName()).append(",").append(dbGuid);
			dbInfoBuffer.append(",").append(schemaStampSplit[i]).append(",");
		}
		if (dbInfoBuffer.length() == 0) {
			return;
		}

		scheduleRetrieveSchemaJob(oeProject, dbSchemaReferences, dbInfoBuffer.toString());
	}

	private void scheduleRetrieveSchemaJob(IOpenEdgeProject oeProject, List<IDatabaseSchemaReference> dbSchemaReferences, String dbinfoToCache) {
		Job retrieveSchemaJob = new Job("Retrieving schema") {
			public IStatus run(final IProgressMonitor monitor) {
				IRunnableWithProgress runnable = processSchema(dbinfoToCache, oeProject);
				try {
					runnable.run(monitor);

					// reload the project's database schemas
					if (oeProject instanceof OEProject) {
						checkSchemaLoaded((OEProject) oeProject);
					}
				} catch (InvocationTargetException e) {
					return Status.CANCEL_STATUS;
				} catch (InterruptedException e) {
					return Status.CANCEL_STATUS;
				} finally {
					monitor.done();
				}
				return Status.OK_STATUS;
			}
		};
		retrieveSchemaJob.setPriority(Job.SHORT);
		retrieveSchemaJob.schedule();
	}

	private String getTimeStampsFromAVM(IOpenEdgeProject oeProject, List<IDatabaseSchemaReference> dbSchemaReferences) {
		int schemaSize = dbSchemaReferences == null ? 0 : dbSchemaReferences.size();
		StringBuffer dbs = new StringBuffer();
		IDatabaseSchemaReference schemaRef;
		for (int i = 0; i < schemaSize; i++) {
			schemaRef = dbSchemaReferences.get(i);
			dbs.append(schemaRef.getDatabaseName());
			if ((i + 1) != schemaSize) {
				dbs.append(",");
			}
		}

		ProgressCommand cmd = new ProgressCommand("getDBTimeStamp", dbs.toString(),
				"com.daltelin.pdt.project.database.scope");
		oeProject.getRuntime().runProgressCommand(cmd);
		try {
			cmd.waitforResult();
		} catch (InterruptedException e1) {

		}
		String schemaStamp = cmd.getResult();
		String[] split = schemaStamp.split(",");
		if (split.length != schemaSize) {
			for (int i = 0; i < (schemaSize - split.length); i++) {
				schemaStamp = schemaStamp + ", ";
			}
		}
		return schemaStamp;
	}

	public boolean isDatabaseConnetionsRead() {
		return isDatabaseConnetionsRead;
	}

	private void setDatabaseConnetionsRead(boolean isDatabaseConnetionsRead) {
		this.isDatabaseConnetionsRead = isDatabaseConnetionsRead;
	}

	private Map<String, String> getDBCacheProperties(final String dbFile) {
		Map<String, String> headerProperties = new HashMap<String, String>();
		try (InputStream dbStream = new FileInputStream(dbFile);) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(dbStream));
			String line = reader.readLine();
			if (line != null && line.startsWith(SCHEMA_CACHE_HEADER)) {
				String[] parts = line.split("\\|");
				if (parts.length > 1) {
					headerProperties.put(TIME_STAMP_KEY, parts[1]);
				}
				if (parts.length > 2) {
					headerProperties.put(VERSION_KEY, parts[2]);
				}
			}
			reader.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return headerProperties;
	}

	public IDatabaseSchemaReference getDatabaseSchema(String dbName) {
		IDatabaseSchemaReference reference = null;
		DatabaseConnectionManager dbMgr = com.daltelin.pdt.project.OEProjectPlugin.getDefault()
				.getDatabaseConnectionManager();
		for (IDatabaseSchemaReference iDatabaseSchemaReference : dbMgr.databaseSchemas) {
			if (iDatabaseSchemaReference.getDatabaseName().equals(dbName)) {
				reference = iDatabaseSchemaReference;
				break;
			}
		}
		return reference;
	}

	public List<String> getDBTable(final DatabaseConnectionProfile dbcp, IProgressMonitor monitor) {

		final List<String> dbTables = new ArrayList<String>();
		SQLConnection conn = null;
		PreparedStatement stmt = null;
		long start = 0;
		long end = 0;
		start = System.currentTimeMillis();
		monitor.setTaskName(com.daltelin.pdt.project.Messages.getString("START_DATABASE_SERVER"));

		checkAndStartDatabaseServer(dbcp);
		end = System.currentTimeMillis();
		OECommonServicesPlugin.log("com.daltelin.pdt.project",
				"Time taken for checkAndStartDatabaseServer :" + (end - start),
				20040);
		ISQLAlias alias = getSQLAlias(dbcp.getSqlIdentifier());

		if (alias != null && alias.isAutoLogon()) {
			SessionTreeNode sessionNode = SQLExplorerPlugin.getDefault().stm
					.getSessionTreeNode(alias);

			try {

				if (sessionNode != null) {
					conn = sessionNode.getConnection();
				} else {
					// If auto logon is set, wait for sometime to check if auto
					// logon has created alias
					if (alias.isAutoLogon()) {
						for (int j = 0; j < 10; j++) {
							Thread.sleep(500); // Sleep for 500 milliseconds for
												// alias creation
							sessionNode = SQLExplorerPlugin.getDefault().stm
									.getSessionTreeNode(alias);

							if (sessionNode == null) {
								continue;
							} else {
								break;
							}
						}
						if (sessionNode != null) {
							conn = sessionNode.getConnection();
						}
					}
					// if session node is still null, goto create new connection
					if (sessionNode == null) {
						DriverModel driverModel = SQLExplorerPlugin.getDefault().getDriverModel();
						SQLDriverManager driverMgr = SQLExplorerPlugin.getDefault()
								.getSQLDriverManager();
						ISQLDriver driver = driverModel.getDriver(alias.getDriverIdentifier());
						LoggingProgress loginProgress = new LoggingProgress(driverMgr, driver,
								alias, alias.getUserName(), SecurityCipher.Decrypt(
										alias.getPassword(), net.sourceforge.sqlexplorer.Messages
												.getString("SQLExplorer.Data")));

						loginProgress.run(monitor);
						if (loginProgress.isOk()) {
							conn = loginProgress.getConn();
						}
					}
				}
				if (conn != null) {

					// retrieves table list

					stmt = conn.prepareStatement("Select tbl from \"SYSPROGRESS\".\"SYSTABLES\", "
							+ "\"PUB\".\"_File\""
							+ "where tbltype = 'T'"
							+ "and \"PUB\".\"_File\".\"_file-name\" = \"SYSPROGRESS\".\"SYSTABLES\".\"tbl\""
							+ "and \"PUB\".\"_File\".\"_Owner\" =\"SYSPROGRESS\".\"SYSTABLES\".\"owner\"");

					try (ResultSet resultSet = stmt.executeQuery()) {
						while (resultSet.next()) {
							dbTables.add(resultSet.getString(1));
						}
					}
				}
			} catch (Exception e) {
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", e.getMessage(),
						20040);
			} finally {
				if (conn != null) {
					try {
						if (stmt != null) {
							stmt.close();
						}
						// if we had to create the conn for this then close it.
						if (sessionNode == null) {
							conn.close();
						}
					} catch (SQLException e) {
						OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
					}
				}
			}
		}
		return dbTables;
	}

	public void persistConnection(List<DatabaseConnectionReference> connectionReferences) {
		AliasModel aliasModel = SQLExplorerPlugin.getDefault().getAliasModel();
		List<DatabaseConnectionReference> connections = new ArrayList<>();
		for (Iterator<DatabaseConnectionReference> connectionProfiles = connectionReferences.iterator(); connectionProfiles
				.hasNext();) {
			DatabaseConnectionReference dbcp = connectionProfiles.next();
			ISQLAlias aliasToBeAdded = dbcp.getConnectionProfile()
					.getSqlAliasObject();
			if (aliasToBeAdded != null) {
				try {
					aliasModel.addAlias(aliasToBeAdded);
				} catch (DuplicateObjectException excp1) {
					SQLExplorerPlugin.error("Duplicate Exception", excp1);
				}
				dbcp.getConnectionProfile().setSqlIdentifier(aliasToBeAdded.getIdentifier().toString());
				dbcp.getConnectionProfile().setSqlAliasObject(null);
			}
			connections.add(dbcp);
		}
		List<DatabaseConnectionProfile> profiles = new ArrayList<>();
		for (DatabaseConnectionReference connection : connections) {
			profiles.add(connection.getConnectionProfile());
		}
		com.daltelin.pdt.project.OEProjectPlugin.getDefault().getDatabaseConnectionManager()
				.writeDatabaseConnectionFile(profiles);
	}

	public static IDatabaseTable getDatabaseTable(final DatabaseConnectionProfile dbcp,
			final String dbTableName, IProgressMonitor monitor) {
		final String connectionName = dbcp.getName();
		BufferedWriter writer = null;
		SQLConnection conn = null;
		PreparedStatement stmt = null;
		PreparedStatement indexStmt = null;
		PreparedStatement indexFieldsStmt = null;
		PreparedStatement sysRefConstrStmt = null;
		PreparedStatement sysColUsageStmt = null;

		IDatabaseTable table = new DatabaseTableKeyword(new DatabaseKeyword(connectionName),
				dbTableName);
		IDatabaseField field = null;
		IDatabaseIndex index = null;
		ISQLAlias alias = null;
		AliasModel aliasModel = SQLExplorerPlugin.getDefault().getAliasModel();
		Object[] aliases = aliasModel.getElements();
		if (aliases != null) {
			for (int i = 0; i < aliases.length; i++) {
				ISQLAlias candidate = (ISQLAlias) aliases[i];
				if (candidate.getIdentifier().toString().equalsIgnoreCase(dbcp.getSqlIdentifier())) {
					alias = candidate;
					break;
				}
			}
		}
		SessionTreeNode sessionNode = SQLExplorerPlugin.getDefault().stm.getSessionTreeNode(alias);

		try {
			// If a session already exists for this alias re-use the connection.
			if (sessionNode != null) {
				conn = sessionNode.getConnection();
			} else {
				// If auto logon is set, wait for sometime to check if auto
				// logon has created alias
				if (alias.isAutoLogon()) {
					for (int j = 0; j < 10; j++) {
						Thread.sleep(500); // Sleep for 500 milliseconds for
											// alias creation
						sessionNode = SQLExplorerPlugin.getDefault().stm.getSessionTreeNode(alias);

						if (sessionNode == null) {
							continue;
						} else {
							break;
						}
					}

					if (sessionNode != null) {
						conn = sessionNode.getConnection();
					}
				}
				// if session node is still null, goto create new connection
				if (sessionNode == null) {
					DriverModel driverModel = SQLExplorerPlugin.getDefault().getDriverModel();
					SQLDriverManager driverMgr = SQLExplorerPlugin.getDefault()
							.getSQLDriverManager();
					ISQLDriver driver = driverModel.getDriver(alias.getDriverIdentifier());
					LoggingProgress loginProgress = new LoggingProgress(driverMgr, driver,
							alias, alias.getUserName(), SecurityCipher.Decrypt(
									alias.getPassword(), net.sourceforge.sqlexplorer.Messages
											.getString("SQLExplorer.Data")));

					loginProgress.run(monitor);
					if (loginProgress.isOk()) {
						conn = loginProgress.getConn();
					}

				}
			}
			if (conn != null) {
				OECommonServicesPlugin.log("com.daltelin.pdt.project", "CREATING SCHEMAS FOR "
						+ connectionName, 20020);

				final String sql = "Select \"_File-Name\",\"_Field-Name\",\"_Extent\",\"_dtype\",\"_Label\", "
						+ "\"_File\".rowid ,\"_Initial\",\"_Mandatory\",\"_Order\" "
						+ "FROM \"PUB\".\"_File\", \"PUB\".\"_Field\""
						+ "WHERE \"_File\".rowid = \"_Field\".\"_File-recid\" "
						+ " AND \"_File\".\"_File-Number\" > 0 "
						+ " AND \"_File\".\"_File-Number\" < 32768 "
						+ " AND \"PUB\".\"_File\".\"_File-Name\" = ?";

				String indexSql = "Select \"_Index-Name\", \"PUB\".\"_Index\".rowid , \"_Unique\", \"_prime-index\" FROM \"PUB\".\"_FILE\", \"PUB\".\"_Index\"  WHERE  \"PUB\".\"_FILE\".rowid = ? AND \"_Index\".\"_File-recid\" = ? ";
				String indexFieldsSql = "Select \"_field-name\",\"_Ascending\" FROM \"PUB\".\"_index-field\", \"PUB\".\"_Field\" WHERE \"_index-field\".\"_index-recid\" = ? AND \"_field\".rowid = \"_index-field\".\"_field-recid\" ";
				String sysRefConstrSql = "SELECT \"_Owner\", \"_Tblname\", \"_Cnstrname\", \"_Refowner\", \"_Reftblname\", \"_Refcnstrname\" FROM \"PUB\".\"_Sysrefconstrs\" where \"_Tblname\" = ?";
				String sysColUsageSql = "SELECT \"_Owner\" , \"_Tblname\", \"_Cnstrname\", \"_Colname\", \"_Colposition\" FROM \"PUB\".\"_Syskeycolusage\" where \"_Tblname\" = ? AND \"_Cnstrname\" = ?  order by \"_Colposition\"";
				sysRefConstrStmt = conn.prepareStatement(sysRefConstrSql);
				sysRefConstrStmt.setString(1, dbTableName);
				sysColUsageStmt = conn.prepareStatement(sysColUsageSql);
				stmt = conn.prepareStatement(sql);
				stmt.setString(1, dbTableName);
				indexStmt = conn.prepareStatement(indexSql);
				indexFieldsStmt = conn.prepareStatement(indexFieldsSql);
				try (ResultSet resultSet = stmt.executeQuery()) {
					boolean sameFile;
					String file = "";
					int rowid = 0;
					int dtype;
					int fieldExtent;
					boolean mandatory;
					int order;
					while (resultSet.next()) {
						sameFile = file.equals(resultSet.getString(1));

						dtype = -1;
						try {
							dtype = Integer.parseInt(resultSet.getString(4));
						} catch (NumberFormatException nfe) {
							OECommonServicesPlugin.log(nfe, "com.daltelin.pdt.project", nfe.getMessage(),
									20040);
							dtype = 0;
						}

						fieldExtent = 0;
						try {
							fieldExtent = Integer.parseInt(resultSet.getString(3));
						} catch (NumberFormatException nfe) {
							OECommonServicesPlugin.log(nfe, "com.daltelin.pdt.project", nfe.getMessage(),
									20040);
						}

						mandatory = "1".equals(resultSet.getString(8));

						order = 0;
						try {
							order = Integer.parseInt(resultSet.getString(9));
						} catch (NumberFormatException nfe) {
							OECommonServicesPlugin.log(nfe, "com.daltelin.pdt.project", nfe.getMessage(),
									20040);
						}

						field = new DatabaseFieldKeyword((DatabaseTableKeyword) table,
								resultSet.getString(2), DataTypes.dTypeToDataType(dtype),
								resultSet.getString(5), fieldExtent, resultSet.getString(7),
								mandatory, order);
						table.getFields().add(field);
						file = resultSet.getString(1);
						rowid = resultSet.getInt(6);

					}
					indexStmt.setInt(1, rowid);
					indexStmt.setInt(2, rowid);
					try (ResultSet indexResult = indexStmt.executeQuery()) {
						while (indexResult.next()) {
							boolean isPrimary = indexResult.getInt(2) == indexResult.getInt(4);
							indexFieldsStmt.setInt(1, indexResult.getInt(2));
							try (ResultSet fieldsResult = indexFieldsStmt.executeQuery()) {
								final List<IDatabaseIndexField> indexes = new ArrayList<IDatabaseIndexField>();
								while (fieldsResult.next()) {
									indexes.add(new DatabaseIndexFieldKeyword(table, indexResult
											.getString(1), fieldsResult.getString(1),
											fieldsResult.getBoolean(2)));
								}
								index = new DatabaseIndexKeyword((DatabaseTableKeyword) table,
										indexResult.getString(1),
										indexes.toArray(new IDatabaseIndexField[indexes.size()]),
										indexResult.getBoolean(3), isPrimary);
								table.getIndexes().add(index);
							}
						}
					}

					ResultSet fkRefResult = sysRefConstrStmt.executeQuery();
					while (fkRefResult.next()) {
						String cnstrName = fkRefResult.getString(3);
						sysColUsageStmt.setString(1, dbTableName);
						sysColUsageStmt.setString(2, cnstrName);
						ResultSet sysColUsageResultSet1 = sysColUsageStmt.executeQuery();
						List<String> clist = new ArrayList<String>();
						while (sysColUsageResultSet1.next()) {
							clist.add(sysColUsageResultSet1.getString(4));
						}
						String parentTable = fkRefResult.getString(5);
						sysColUsageStmt.setString(1, parentTable);
						sysColUsageStmt.setString(2, fkRefResult.getString(6));
						ResultSet sysColUsageResultSet = sysColUsageStmt.executeQuery();
						List<String> list = new ArrayList<String>();
						while (sysColUsageResultSet.next()) {
							list.add(sysColUsageResultSet.getString(4));
						}
						new DatabaseForeignKeyReference((DatabaseTableKeyword) table, cnstrName,
								dbTableName, clist, parentTable, list);
					}
				}
			}
		} catch (Exception e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", e.getMessage(),
					20040);
		} finally {
			if (conn != null) {
				try {
					if (stmt != null) {
						stmt.close();
					}
					if (indexStmt != null) {
						indexStmt.close();
					}

					if (indexFieldsStmt != null) {
						indexFieldsStmt.close();
					}

					if (sysRefConstrStmt != null) {
						sysRefConstrStmt.close();
					}

					if (sysColUsageStmt != null) {
						sysColUsageStmt.close();
					}
					// if we had to create the conn for this then close it.
					if (sessionNode == null) {
						conn.close();
					}
				} catch (SQLException e) {
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
				}
			}
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", e.getMessage(),
							20040);
				}
			}
		}
		return table;
	}
}
