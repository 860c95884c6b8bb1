/*
 * Builds the HTML fragment that lists photo folders for browsing. The instance parseFolders takes
 * the roots the user session allows, plus the rootid and folder parameters, and hands them to the
 * static parseFolders. That method picks between a permission message, a list of roots, or a
 * single folder listing. listFolder writes a folder's entries: a Photos entry, direct viewer links
 * for leaf subfolders, and links back to this servlet for all other entries. Links are built by
 * createFolderUrl, which targets this servlet, and createViewerUrl, which targets the picapport
 * viewer with a dir:/dirall: query on the folder's absolute path.
 */
package de.elbevia.picapport.server.servlet;

import de.elbevia.picapport.PicApportDirectoryFilter;
import de.elbevia.picapport.PicApportUtil;
import de.elbevia.picapport.directoryservices.RelativeFolder;
import de.elbevia.picapport.directoryservices.RootFolder;
import de.elbevia.picapport.server.PicApportSession;
import de.elbevia.picapport.userservices.Permission;
import de.elbevia.picapport.userservices.UserSession;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.SortedMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.brarara.util.GenLog;

/**
 * PicApportFolderServlet lists the photo folders as HTML. The optional
 * parameters rootid and folder select the folder to show.
 */
public class PicApportFolderServlet extends PicApportGlobalServlet {

	/** Resourcebundle for localized messages */
	protected static final transient ResourceBundle res =
			ResourceBundle.getBundle("de.elbevia.picapport.Res");

	/**
	 * Threshold against which the number of list entries is compared; the result is passed as the
	 * dataFilter flag to startUlList.
	 */
	private static final int DATAFILTER_AB = 25;

	/** Path to the servlet from context root */
	public static final String SERVLET_PATH = "/picapport_folder";

	@Override
	protected InputStream getResource(HttpServletRequest req,
			HttpServletResponse resp, String target) {
		// Requested resources are served as HTML, so the target "index" is looked up as
		// "index.html".
		return super.getResource(req, resp, target + ".html");
	}

	/**
	 * Only roots that pass the user session's filterRoots are offered, so rootid can only pick one
	 * of those.
	 */
	public String parseFolders(HttpServletRequest request) {
		try {
			PicApportSession session = PicApportSession.getInstance(request);

			return parseFolders(request,
					session.getUserSession().filterRoots(
							session.getRootFolders()), request
							.getParameter("rootid"), request
							.getParameter("folder"));
		} catch (Exception e) {
			/*
			 * Catch all for unforeseen exceptions. The exception is only
			 * written to the log file at trace level 4.
			 */
			if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
				GenLog.dumpException(e);
			}
			// Any exception yields the localized directory-access error text in place of the
			// listing, so the page still renders.
			return res.getString("ServerErrorDirectoryAccess");
		}

	}

	/**
	 * The permission check comes first. After that an explicit rootId wins; without one the number
	 * of roots decides between a message, the only root's contents, or a list of roots.
	 */
	public static String parseFolders(HttpServletRequest request,
			SortedMap<String, RootFolder> roots, String rootId, String folderName) {

		StringBuilder pathData = new StringBuilder();

		PicApportSession session = PicApportSession.getInstance(request);
		UserSession usersession = session.getUserSession();

		String sid = request.getParameter("sid");

		if (!usersession.hasPermission(Permission.PAP_FEATURE_DIRBROWSER)) {
			pathData.append("<p>").append(res.getString("NotAuthorized"))
					.append("</p>");
		} else if (rootId != null) {
			// An unknown or filtered-out id shows InvalidRootFolder with the id HTML-escaped.
			RootFolder rf = roots.get(rootId);
			if (rf != null) {
				if (folderName != null) {
					listFolder(pathData, rf,
							new RelativeFolder(rf, folderName, usersession
									.getDirectoryFilter()), usersession
									.getDirectoryFilter(), sid);
				} else {
					// Without a folder parameter the root itself is listed, addressed as
					// File.separator.
					listFolder(pathData, rf,
							new RelativeFolder(rf, File.separator, usersession
									.getDirectoryFilter()), usersession
									.getDirectoryFilter(), sid);
				}
			} else {
				pathData.append("<p>").append(
						res.getString("InvalidRootFolder")).append(" ").append(
						escapeHtml(rootId)).append("</p>");
			}
		} else if (roots.size() == 0) {
			pathData.append("<p>").append(res.getString("NoPhotoDirConfigured"))
					.append("</p>");
		} else if (roots.size() == 1) {
			// With exactly one root its contents are shown directly, skipping the root list.
			listFolder(pathData, roots.get(roots.firstKey()), new RelativeFolder(
					roots.get(roots.firstKey()), File.separator, usersession
							.getDirectoryFilter()),
					usersession.getDirectoryFilter(), sid);
		} else {
			// For example, 30 roots give dataFilter true, while 25 give false.
			boolean dataFilter = roots.size() > DATAFILTER_AB;
			startUlList(pathData, dataFilter);
			for (Map.Entry<String, RootFolder> rootFolder : roots.entrySet()) {
				pathData
						.append(
								"<li><a "
										+ " data-ajax='true' " + " href='")
						.append(createFolderUrl(rootFolder.getKey(), null))
						.append("'>");
				pathData
						.append("<img " + "src='images/icon_folder_dir_16.png' "
								+ "class='ui-li-icon'/>");
				pathData
						.append(escapeHtml(rootFolder
								.getValue().getName())).append("</a>");
				/*
				 * Slideshow preparation links
				 */
				pathData
						.append("<a "
										+ "href='' "
										+ "data-iconpos='right' "
										+ "data-icon='picture-o' "
										+ "class='ui-btn ui-btn-icon-notext ui-icon-bars'></a>");
				// The second link opens the viewer recursively (dirall) over the whole root, using
				// an empty path.
				pathData
						.append(
								"<a href='")
						.append(
								createViewerUrl(rootFolder.getKey(), "", true,
										true, sid))
						.append(
								"' "
										+ "data-iconpos='right' "
										+ "data-icon='picture-o' "
										+ "class='ui-btn ui-btn-icon-notext ui-icon-bars'></a>");

				pathData.append("</li>\n");
			}
			endUlList(pathData);
		}
		return pathData.toString();
	}

	/**
	 * Shows InvalidFolder for an invalid folder, EmptyFolder when there are neither photos nor
	 * subfolders, and an entry list otherwise.
	 */
	private static void listFolder(StringBuilder pathData, RootFolder rf,
			RelativeFolder relFolder, PicApportDirectoryFilter directoryFilter,
			String sid) {
		// The checks run in order, so a null folder stops at the first test. The containment check
		// rejects a folder parameter that points outside the root.
		if (relFolder == null
				|| !relFolder.isValid()
				|| !isInsideRoot(rf, relFolder, directoryFilter)
				|| PicApportUtil.shouldFotoFileRemoved(relFolder
						.getAbsolutFolder())) {
			pathData.append("<p>").append(res.getString("InvalidFolder")).append(
					" " + escapeHtml(relFolder + "")).append("</p>");
		} else if (relFolder.getNumPhotos() > 0 || relFolder.getNumChilds() > 0) {
			pathData.append("<h3>");
			pathData.append(escapeHtml(relFolder.toString()) + "</h3>");

			startUlList(pathData, relFolder.getNumChilds() > DATAFILTER_AB);
			// The Photos entry opens a non-recursive thumbnail view of this folder only and shows
			// its photo count.
			if (relFolder.getNumPhotos() > 0) {
				pathData
						.append(
								"<li ><a data-ajax='true' href='")
						.append(
								createViewerUrl(relFolder.getRootId(),
										relFolder.getRelativePath(), true,
										false, sid));
				pathData.append("'>");
				pathData.append("<img "
								+ "src='images/icon_folder_16.png' "
								+ "class='ui-li-icon'/>");
				pathData
						.append(res.getString("Photos"))
						.append("<span class='ui-li-count'>")
						.append(Integer.toString(relFolder.getNumPhotos()))
						.append("</span></a>");
				pathData.append("</li>\n");
			}
			for (File childDir : relFolder.getChildDirectorys()) {
				// Missing entries and those PicApportUtil marks for removal get no entry.
				if (!childDir.exists()
						|| PicApportUtil.shouldFotoFileRemoved(childDir)) {
					continue;
				}
				boolean isRealFolder = false;
				String relPath = relFolder.extractRelativePath(childDir);
				// A directory with no subdirectories links straight to the viewer, because
				// browsing deeper would show nothing new.
				if (childDir.isDirectory() && !hasChildFolders(childDir)) {
					/*
					 * Leaf folder - no further treatment - direct link to
					 * picapport
					 */
					pathData.append("<li><a data-ajax='true' href='").append(
							createViewerUrl(relFolder.getRootId(), relPath,
									true, false, sid)).append("'>");
					pathData.append("<img " +
							"src='images/icon_folder_16.png' "
							+ "class='ui-li-icon'/>");
					// The count comes from a new RelativeFolder for the child, so it counts the
					// child's photos and not the parent's.
					RelativeFolder relf =
							new RelativeFolder(rf, relPath, directoryFilter);
					pathData
							.append("<span class='ui-li-count'>")
							.append(Integer.toString(relf.getNumPhotos()))
							.append("</span>");
				} else {
					/*
					 * Directory with children -> link to picapport_folder
					 */
					isRealFolder = true;
					// Entries with subfolders, and entries that are not directories, link back to
					// this servlet with rootid and folder set to the child path.
					pathData
							.append(
									"<li><a  data-ajax='true' href='")
							.append(createFolderUrl(relFolder.getRootId(), relPath));
					pathData
							.append("'>")
							.append(
									"<img "
											+ "src='images/icon_folder_dir_16.png' "
											+ "class='ui-li-icon'/>");
				}
				// The label is the relative path without its first character.
				pathData.append(escapeHtml(relPath.substring(1)))
						.append("</a>");
				// Only entries that link to this servlet get the recursive slideshow link; leaf
				// entries already link to the viewer.
				if (isRealFolder) {
					/*
					 * Slideshow preparation links, only for real folders
					 */
					pathData
							.append(
									"<a href='")
							.append(
									createViewerUrl(relFolder.getRootId(),
											relPath, true, true, sid))
							.append(
									"' "
											+ "data-iconpos='right' "
											+ "data-icon='picture-o' "
											+ "class='ui-btn ui-btn-icon-notext ui-icon-bars'></a>");
				}
				pathData.append("</li>\n");
			}
			endUlList(pathData);
		} else {
			pathData.append("<p>").append(res.getString("EmptyFolder")).append(
					" " + escapeHtml(relFolder + "")).append("</p>");
		}

	}

	/**
	 * Checks whether the folder lies within the directory of its root folder.
	 */
	private static boolean isInsideRoot(RootFolder rf, RelativeFolder relFolder,
			PicApportDirectoryFilter directoryFilter) {
		// The root's base directory is resolved the same way parseFolders addresses a root, with
		// File.separator.
		File baseDir = new RelativeFolder(rf, File.separator, directoryFilter)
				.getAbsolutFolder();
		File targetDir = relFolder.getAbsolutFolder();
		if (baseDir == null || targetDir == null) {
			return false;
		}
		// Normalizing removes "..": with base /photos, the target /photos/../etc becomes /etc and
		// fails. Path.startsWith compares whole name elements, so /photos2 is not inside /photos.
		Path base = baseDir.getAbsoluteFile().toPath().normalize();
		Path target = targetDir.getAbsoluteFile().toPath().normalize();
		return target.startsWith(base);
	}

	/**
	 * Checks whether the folder has direct sub folders.
	 */
	private static boolean hasChildFolders(File folder) {
		// listFiles returns null for a non-directory or on an I/O error, which counts as having no
		// subfolders.
		File[] list = folder.listFiles();
		if (list == null) {
			return false;
		}
		for (File f : list) {
			if (f.isDirectory()) {
				return true;
			}
		}
		return false;
	}

	/* The list is written without a surrounding list element */
	private static void startUlList(StringBuilder sb, boolean dataFilter) {
	}

	private static void endUlList(StringBuilder sb) {
	}

	private static String createFolderUrl(String rootId, String path) {
		StringBuilder sb = new StringBuilder();
		// Dropping the leading slash gives the relative link "picapport_folder".
		sb.append(SERVLET_PATH.substring(1));
		if (rootId != null) {
			sb.append("?").append("rootid").append("=");
			sb.append(escapeURL(rootId));
			// The folder is added only together with a root id. For example, ("r1", "/a") gives
			// picapport_folder?rootid=r1&folder= followed by the escaped "/a".
			if (path != null) {
				sb.append("&").append("folder").append("=");
				sb.append(escapeURL(path));
			}
		}
		return sb.toString();
	}

	private static String createViewerUrl(String rootId, String path,
			boolean useShapanel, boolean recursive, String sessionId) {
		String dir_prefix;
		// dirall selects the recursive query and dir the single folder; the opening quote is
		// closed after the path.
		if (recursive) {
			dir_prefix = "dirall:\"";
		} else {
			dir_prefix = "dir:\"";
		}

		StringBuilder sb = new StringBuilder();
		sb.append("picapport");
		if (useShapanel) {
			sb.append("#thumbs");
		} else {
			sb.append("#slideshow");
		}
		// Without both a root id and a path the URL is just the view, such as "picapport#thumbs".
		if (rootId != null && path != null) {

			// The folder is looked up through the shared directory services. Its absolute path
			// plus the closing quote is escaped separately from the prefix, giving
			// picapport#thumbs?query= followed by the escaped dir:"/abs/path" and an optional
			// &sid=.
			path =
					escapeURL(PicApportUtil.getAbsolutePath(
							PicApportSession.getDirectoryServices().getFolder(
									rootId, path).getAbsolutFolder())
							+ "\"");
			sb.append("?query=");
			sb.append(escapeURL(dir_prefix));
			sb.append(path);
			if (sessionId != null) {
				sb.append("&sid=").append(escapeURL(sessionId));
			}
		}

		return sb.toString();
	}

}
