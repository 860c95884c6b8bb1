package de.elbevia.base.net;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpProgressMonitor;

import java.util.Hashtable;

import net.brarara.util.GenLog;

/**
 * CcSftp: Klasse fuer das Uebertragen von Dateien via SFTP.
 * Verwendung:
 *		1. Klasse bei Programmstart instantieren und connect aufrufen
 *		2. uploadFile aufrufen fuer Upload
 *  
 */
public class CcSftp	
{
	private final String host;
	private final int port;
	private final String userId;
	private String password = null;
	private String passphrase = null;
	private String fullPathPrivateKey = null;

	private final JSch jSch;
	private Session session;	
	private Channel channel;
	private ChannelSftp chaSftp;

	
//	------------------------------------------
	
	/**
	 * Konstruktor fuer Verwendung mit Passwort
	 * @param host Hostname bzw. IP-Adresse
	 * @param port
	 * @param userId
	 * @param password
	 */
	public CcSftp(String host, int port, String userId, String password)
	{
		this.host		= host;
		this.port		= port;
		this.userId 	= userId;
		this.password	= password;
		
		this.jSch = new JSch();
	}
//	------------------------------------------
	/**
	 * Konstruktor fuer Verwendung mit PrivateKey + passhrase
	 * @param host Hostname bzw. IP-Adresse
	 * @param port
	 * @param userId
	 * @param passphrase
	 * @param fullPathPrivateKey
	 */
	public CcSftp(String host, int port, String userId, String passphrase, String fullPathPrivateKey) 
	{
		this.host		= host;
		this.port		= port;
		this.userId 	= userId;
		this.passphrase = passphrase;
		this.fullPathPrivateKey	= fullPathPrivateKey;
		
		this.jSch = new JSch();
	}
//	------------------------------------------
	public void connect() throws Exception	
	{	
		// OpenSSH stores keys for a non-default port under "[host]:port". The lookup below
		// therefore uses the bare host only for port 22.
		jSch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
		// A host listed in known_hosts must show its listed key; a new host is taken on its first connection.
		String strictHostKeyChecking = jSch.getHostKeyRepository()
			.getHostKey((port == 22) ? host : "[" + host + "]:" + port, null).length > 0 ? "yes" : "no";
		// The constructor used decides the login: no key path means password login, otherwise
		// key-based login.
		if (fullPathPrivateKey == null)
		{
			session	= jSch.getSession(userId, host, port);
			Hashtable config = new Hashtable();
			config.put("StrictHostKeyChecking", strictHostKeyChecking);
		
			session.setConfig(config);
			session.setPassword(password);
		}
		else
		{
			// The identity must be added before getSession so that the session can offer it.
			jSch.addIdentity(fullPathPrivateKey, passphrase);
			session	= jSch.getSession(userId, host, port);
			Hashtable config = new Hashtable();
			config.put("StrictHostKeyChecking", strictHostKeyChecking);
			session.setConfig(config);
		}
		session.connect();
		channel	 = session.openChannel("sftp");
		channel.connect();
		// uploadFile and disconnect depend on this field, so connect() must have succeeded before
		// either is called.
		chaSftp= (ChannelSftp)channel;
	}
	
//	------------------------------------------
	public void	uploadFile(String sourcePath, String nameOnServer) throws Exception
	{
		MyProgressMonitor cca = new MyProgressMonitor();
		// OVERWRITE replaces a file of the same name on the server.
		chaSftp.put(sourcePath, nameOnServer, cca, ChannelSftp.OVERWRITE);
	}
	
//	---------------------------------------------

	public void disconnect()
	{
		// Shuts down in the reverse order of connect(): channel, then session.
		chaSftp.quit();
		channel.disconnect();
		session.disconnect();
	}

//	--------------------------------------------
	/**
	 * @param args
	 */
	public static void main(String[] args)
	{
		try
		{		
			CcSftp csh = new CcSftp("203.0.113.10",22,"user","password");
			
			csh.connect();
			csh.uploadFile("e:/Temp/Test1002003_06122015.zip","/Test1002003_06122015.zip");
			GenLog.dumpFormattedMessage("CcSftp.main: ok.");
			csh.disconnect();
		}
		catch (Throwable t)
		{
			GenLog.dumpException(t);
		}
		System.exit(0);
	}

	//-------------------------------------
	/**
	 * Private Klasse fuer die Protokollierung des Fortschritts.
	 */
	private class MyProgressMonitor implements SftpProgressMonitor
	{
		private long count = 0;

		public void init(int op, String src, String dest, long max)
		{
			if (GenLog.isTracelevel(GenLog.TRACE_INFO))
			{
				GenLog.dumpInfoMessage("CcSftp.MyProgressMonitor.init: op=" + op + ", src=" + src + ", dest=" + dest + ", max=" + max );
			}
		}

		public boolean count(long bytes)
		{
			// count holds the cumulative number of bytes, not the size of this chunk.
			count += bytes;
			if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
			{
				GenLog.dumpDebugMessage("CcSftp.MyProgressMonitor.count: " + count);
			}
			// Returning true lets the transfer continue. False would cancel it.
			return true;
		}

		public void end()
		{
			if (GenLog.isTracelevel(GenLog.TRACE_INFO))
			{
				GenLog.dumpInfoMessage("CcSftp.MyProgressMonitor.end:");
			}
		}
	}	
}
