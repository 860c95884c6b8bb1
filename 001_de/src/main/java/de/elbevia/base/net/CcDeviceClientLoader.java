/*
 * Brings the files under a base directory in line with the file list the device server returns for
 * a model and version. First it asks the server for update descriptors and opens a log file in the
 * base directory. It then compares the MD5 hash of each local counterpart with the server's hash
 * and keeps only the files that differ. Next it fetches and writes, deletes or creates each
 * selected entry according to its action. Each target path is checked against the base directory
 * before use. Errors are logged per entry, and processing continues with the next one.
 */
package de.elbevia.base.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.brarara.util.MD5Loader;

public class CcDeviceClientLoader
{

	private CcDeviceClientLoader()
	{
		super();
	}

	/**
	 * Compares canonical paths, so ".." segments and links are resolved first. Example: with root
	 * /opt/app the prefix is "/opt/app/", so /opt/app/lib/a.jar is inside while /opt/app2/a.jar
	 * and /opt/app itself are not.
	 */
	private static boolean isInside(String rootPathName, File path)
		throws IOException
	{
		String canoPath = path.getCanonicalPath();
		String prefix = rootPathName.endsWith(File.separator) ? rootPathName
			: rootPathName + File.separator;
		return canoPath.startsWith(prefix);
	}

	public static synchronized boolean doUpdate(String currentVersion,
		String model, File basePath)
	{
		boolean rc = false;
		PrintWriter pw = null;
		try
		{
			// The mere presence of the system property disables updates, whatever its value.
			if (System.getProperty("CcDeviceClientDisableUpdate") != null)
			{
				System.out.println("Update disabled !!! ");
				return false;
			}

			CcFileUpdateDescriptor[] upddesc = CcDeviceServerConnection
				.checkAndUpdateVersion(currentVersion, model);

			if ((upddesc == null) || (upddesc.length <= 0))
			{
				return false;
			}

			String rootPathName = basePath.getCanonicalPath();

			pw = new PrintWriter(
				new OutputStreamWriter(
					new FileOutputStream(rootPathName + File.separator + "PegUpdate.log")));

			pw.println("Update available: Mod=" + model + " Version=" + currentVersion
				+ "  Count files=" + upddesc.length);

			List toUpd = new ArrayList();
			for (int i = 0; i < upddesc.length; i++)
			{
				try
				{
					// The descriptor path is cut by the length of its own base path, and the rest
					// is appended to the local root. Example: base /srv/upd and file
					// /srv/upd/lib/a.jar give "/lib/a.jar", which maps to rootPathName +
					// "/lib/a.jar".
					int rootLen = upddesc[i].getBasePath().getCanonicalPath()
						.length();
					String canoName = upddesc[i].getFile().getCanonicalPath();
					String within = canoName.substring(rootLen);
					File f = new File(rootPathName + within);
					String lhash;
					try
					{
						lhash = MD5Loader.getHashString(f);
					}
					catch (Exception ex)
					{
						// A missing or unreadable local file gets an empty hash, so it differs
						// from any non-empty remote hash and is selected for update.
						lhash = "";
					}
					String rhash = upddesc[i].getHashCode();
					boolean equalHash = lhash.equals(rhash);
					pw.println(f + " remote=<" + rhash + "> local=<" + lhash + ">");
					if (!equalHash)
					{
						toUpd.add(upddesc[i]);
					}
				}
				catch (Exception ex1)
				{
					if (pw != null)
					{
						ex1.printStackTrace(pw);
					}
					else
					{
						ex1.printStackTrace(System.err);
					}
				}
			}
			// From here on only entries whose hashes differ remain.
			upddesc = (CcFileUpdateDescriptor[]) toUpd
				.toArray(new CcFileUpdateDescriptor[toUpd.size()]);

			pw.println("now load " + upddesc.length + " files");
			for (int i = 0; i < upddesc.length; i++)
			{
				try
				{
					File f;
					switch (upddesc[i].getAction())
					{
						case CcFileUpdateDescriptor.ACTION_CREATE:
						case CcFileUpdateDescriptor.ACTION_UPDATE:
						{
							pw.println("load file " + upddesc[i].getFile());
							CcFileUpdateContent fcon = CcDeviceServerConnection
								.getUpdatedFile(model, upddesc[i]);
							// For create and update, the target comes from the relative path
							// returned with the content, not from the descriptor's file path.
							File path = new File(rootPathName + File.separator
								+ fcon.getRelPath().getPath());
							if (!isInside(rootPathName, path))
							{
								throw new IOException("path outside of update directory: " + path);
							}
							pw.println("update file " + path);

							// Create all missing parent dirs of <path>
							// without usage of mkdirs()
							File mdir = new File(path.getAbsolutePath());
							List dirsToMk = new ArrayList();
							// Walks upward until an existing directory is found, inserting each
							// missing one at the front so the loop below creates the outermost
							// directory first.
							while ((mdir = mdir.getParentFile()) != null)
							{
								if (mdir.exists())
								{
									break;
								}
								dirsToMk.add(0, mdir);
							}

							for (Iterator it = dirsToMk.iterator(); it.hasNext();)
							{
								mdir = (File) it.next();
								mdir.mkdir();
							}

							// An update keeps the previous file as "<name>.org" after deleting any
							// older copy. If the rename fails, the file is deleted so the new
							// content can be written fresh.
							if (upddesc[i].getAction() == CcFileUpdateDescriptor.ACTION_UPDATE)
							{
								// rename old file
								File ff = new File(path.getAbsolutePath() + ".org");
								ff.delete();
								boolean success = path.renameTo(ff);
								if (!success)
								{
									path.delete();
								}
								pw.println("old file renamed to " + ff + " rc=" + success);
							}
							else
							{
								// delete old file
								path.delete();
							}
							FileOutputStream fos = null;
							try
							{
								fos = new FileOutputStream(path);
								fos.write(fcon.getContent());
								fos.flush();
							}
							finally
							{
								if (fos != null)
								{
									fos.close();
								}
							}

							// Gives the written file the server's modification time rather than
							// the time of writing.
							path.setLastModified(fcon.getLastModified());
							pw.println("update file successful.");
							break;
						}
						case CcFileUpdateDescriptor.ACTION_DELETE:
						{
							// Delete and create-dir map their paths the same way as the hash
							// comparison, by cutting the descriptor's base path length.
							int rootLen = upddesc[i].getBasePath().getCanonicalPath()
								.length();
							File path = new File(rootPathName
								+ upddesc[i].getFile().getCanonicalPath().substring(rootLen));
							if (!isInside(rootPathName, path))
							{
								throw new IOException("path outside of update directory: " + path);
							}
							pw.println("delete file " + path);
							boolean success = path.delete();
							pw.println("rc=" + success);
							break;
						}
						case CcFileUpdateDescriptor.ACTION_CREATE_DIR:
						{
							int rootLen = upddesc[i].getBasePath().getCanonicalPath()
								.length();
							f = new File(rootPathName
								+ upddesc[i].getFile().getCanonicalPath().substring(rootLen));
							if (!isInside(rootPathName, f))
							{
								throw new IOException("path outside of update directory: " + f);
							}
							pw.println("create dir " + f);
							boolean success = f.mkdir();
							pw.println("rc=" + success);
							break;
						}
						default:
						{
							pw.println("unexpected action=" + upddesc[i].getAction());
							break;
						}
					}
				}
				catch (Exception ex2)
				{
					if (pw != null)
					{
						ex2.printStackTrace(pw);
					}
					else
					{
						ex2.printStackTrace(System.err);
					}
				}
			}

			// True whenever at least one entry was selected, even if writing or deleting it
			// failed.
			rc = upddesc != null && upddesc.length > 0;
		}
		catch (Throwable tcl)
		{
			if (pw != null)
			{
				tcl.printStackTrace(pw);
			}
			else
			{
				tcl.printStackTrace(System.err);
			}
			// A failure outside the per-entry loops, such as the server call or opening the log,
			// reports no update.
			rc = false;
		}
		finally
		{

			try
			{
				if (pw != null)
				{
					pw.close();
					pw = null;
				}
			}
			catch (Exception dex)
			{
				dex.printStackTrace(System.err);
			}

		}

		return rc;
	}

}
