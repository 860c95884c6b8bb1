/*
 * Uploads one local file to a remote path over SFTP with JSch, driven from the command line:
 * arg[0] is the private key file, arg[1] the local source and arg[2] the remote destination. main
 * loads the key and the known_hosts file from the user's home .ssh folder and opens a session to a
 * fixed user, host and port with strict host key checking. It then opens an sftp channel, uploads
 * through uploadFile with a monitor that logs progress, and closes channel and session. Any
 * Throwable is logged, and the process then exits.
 */
package de.elbevia.base.net;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpProgressMonitor;

import java.io.File;
import java.util.Hashtable;

import net.brarara.util.GenLog;

public class TestSFtp {

	/** Hochladen einer Datei über eine SFTP - Verbindung.
	 */
	public static void uploadFile(ChannelSftp sftp, String fSrc, String fDest) throws Exception {
		// OVERWRITE replaces an existing remote file; exceptions go to the caller.
		sftp.put(fSrc, fDest, new MyProgressMonitor(), ChannelSftp.OVERWRITE);
	}


	public static void main(String[] arg) {
		Channel channel;
		Session session;
		ChannelSftp c;


		try {
			GenLog.dumpFormattedMessage("TestSFtp.main: starte ...");

			JSch jSch = new JSch();
			// Too few arguments throw ArrayIndexOutOfBoundsException here, which is logged by the
			// catch below.
			jSch.addIdentity(arg[0], "<KEY_PASSPHRASE>");
			jSch.setKnownHosts(System.getProperty("user.home") + File.separator + ".ssh" + File.separator + "known_hosts");

			session=jSch.getSession("sftpuser",  "sftp.host.example", 9671);


			Hashtable hash = new Hashtable();
			// With "yes", connect fails for a host that is missing from known_hosts or whose key
			// has changed, instead of accepting the key.
			hash.put("StrictHostKeyChecking", "yes");
			session.setConfig(hash);

			session.connect();
			channel = session.openChannel("sftp");
			channel.connect();
			c = (ChannelSftp)channel;
			GenLog.dumpFormattedMessage("TestSFtp.main: verbunden ...");

			uploadFile(c, arg[1], arg[2]);

			GenLog.dumpFormattedMessage("TestSFtp.main: upload ok ...");
			// Teardown runs in reverse order of setup: sftp session, then channel, then SSH
			// session.
			c.quit();
			channel.disconnect();
			session.disconnect();

			GenLog.dumpFormattedMessage("TestSFtp.main: ok.");

		}
		catch (Throwable e) {
			GenLog.dumpException(e);
		}

		// Exit status is 0 whether or not the upload succeeded.
		System.exit(0);
	}


// ===========  PRIVATE ===============

	private static class MyProgressMonitor implements SftpProgressMonitor {
		/**
		 * Running total of transferred bytes across all count calls.
		 */
		private long count = 0;

		public MyProgressMonitor() {
		}

		public void init(int op, String src, String dest, long max) {
			if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
				GenLog.dumpInfoMessage("TestSFtp.MyProgressMonitor.init: op="+ op + ", src="+ src +", dest="+ dest+ ", max="+ max);
			}
		}

		/**
		 * JSch passes the bytes moved since the last call; returning true lets the transfer go on.
		 */
		public boolean count(long value) {
			count += value;
			if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
				GenLog.dumpDebugMessage("TestSFtp.MyProgressMonitor.count: "+ count);
			}
			return(true);
		}

		public void end() {
			if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
				GenLog.dumpInfoMessage("TestSFtp.MyProgressMonitor.end:");
			}
		}

	}

}
