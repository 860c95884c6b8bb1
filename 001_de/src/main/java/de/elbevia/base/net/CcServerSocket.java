package de.elbevia.base.net;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

import net.brarara.util.GenLog;
import net.brarara.util.RmiUtilLoader;

/**
 * Utility class for creating ServerSockets for clients to communicate with this server.
 * Depending on the system properties, the ServerSockets will encrypt the communication.
 * If the system property <tt>de.elbevia.net.ssl.keyStore</tt> is set, the ServerSockets are SSLServerSockets, 
 * otherwise plain ServerSockets.
 * 
 */
public class CcServerSocket
{
	/** Flag for using SSL. */
	private static volatile boolean doSSL = false;
    private static String ccKeyStore = null; // path and name of the CC_KEY_STORE (from system property)
    /**
     * Built from the JVM default SSL context. It is used by createCcServerSocket.
     */
    private static SSLServerSocketFactory ssf = null;
    private static RMIServerSocketFactory rmiSsf = null;
    /**
     * Built from ccKeyStore and getTrustManagers(). It is used only by the RMI factory and is
     * created once.
     */
    private static SSLServerSocketFactory ssfForRmi = null;

    /** 
     * A {@link TrustManager} that checks certificates against the platform's default trust store.
     */
    private static final TrustManager ALL_TRUST_MANAGER = new X509TrustManager()
	{					
		/**
		 *  Dummy method to satisfy the TrustManager interface.
		 */
		public X509Certificate[] getAcceptedIssuers()
		{
			return new X509Certificate[0];
		}

		/**
		* This method throws a CertificateException if the default trust manager rejects the chain.
		*/
		public void checkClientTrusted( X509Certificate[] certs, String authType ) throws CertificateException
		{
			RmiUtilLoader.GenLog.dumpFormattedMessage("ALL_TRUST_MANAGER.checkClientTrusted: cert=" + certs[0] + " authType=" + authType);
			X500Principal principal = certs[0].getSubjectX500Principal();
			RmiUtilLoader.GenLog.dumpFormattedMessage("ALL_TRUST_MANAGER.checkClientTrusted: subject=" + principal);
			defaultTrustManager().checkClientTrusted(certs, authType);
		}
		
		/**
		* This method throws a CertificateException if the default trust manager rejects the chain.
		*/
		public void checkServerTrusted( X509Certificate[] certs, String authType ) throws CertificateException
		{
			RmiUtilLoader.GenLog.dumpFormattedMessage("ALL_TRUST_MANAGER.checkServerTrusted: cert=" + certs[0] + " authType=" + authType);
			X500Principal principal = certs[0].getSubjectX500Principal();
			RmiUtilLoader.GenLog.dumpFormattedMessage("ALL_TRUST_MANAGER.checkServerTrusted: subject=" + principal);
			defaultTrustManager().checkServerTrusted(certs, authType);
		}
	};

	/**
	 * A null KeyStore makes the factory use the platform's default trust store. The manager is
	 * rebuilt on every certificate check.
	 */
	private static X509TrustManager defaultTrustManager() throws CertificateException
	{
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			TrustManager[] tms = tmf.getTrustManagers();
			for (int i = 0; i < tms.length; i++) {
				if (tms[i] instanceof X509TrustManager) {
					return (X509TrustManager) tms[i];
				}
			}
		} catch (GeneralSecurityException e) {
			// Wrapped so that the check methods throw only the CertificateException their
			// interface allows.
			throw new CertificateException(e.toString());
		}
		throw new CertificateException("no default X509TrustManager available");
	}

	/**
	 * Trust managers for creating the RMI server.
	 * If TrustManagers are set, they are used to check if a client is trusted.
	 * @see #setTrustManagers(TrustManager[])
	 * @see #ALL_TRUST_MANAGER
	 */
	private static TrustManager[] trustManagers = null;
		
	//-----

	/**
	 * Determines whether the ServerSockets will communicate via SSL.
	 * @return true if a keystore is set (ServerSockets will communicate via SSL)
	 */
	public final static boolean shouldDoSSL()
	{
		return doSSL;
	}
    
	/**
	 * Initialize the server socket handling. This method sets {@link #doSSL} depending on 
	 * the system property <tt>de.elbevia.net.ssl.keyStore</tt>. 
	 * If that system property is defined,
	 * the properties <tt>javax.net.ssl.keyStore</tt> and 
	 * <tt>javax.net.ssl.keyStorePassword</tt> are set to
	 * the values for this keystore if they aren't present.
	 */
	public synchronized static void init()
    {
		ccKeyStore = System.getProperty("de.elbevia.net.ssl.keyStore");
        // doSSL is only ever set to true here. Calling init() again without the property does not
        // turn SSL off.
        if (ccKeyStore != null) {
        	// set the do-SSL-flag
        	doSSL = true;
        	// set the "javax.net.ssl.keyStore" and "javax.net.ssl.keyStorePassword" if not already set
        	Properties p = System.getProperties();
        	// Values already given to the JVM take precedence. Only missing keystore settings are
        	// filled in from ccKeyStore.
        	if (p.getProperty("javax.net.ssl.keyStore") == null) {
        		p.setProperty("javax.net.ssl.keyStore", ccKeyStore);
        	}
        	if (p.getProperty("javax.net.ssl.keyStorePassword") == null) {
        		p.setProperty("javax.net.ssl.keyStorePassword", CcCertificates.get(ccKeyStore));
        	}
        }
    }

	/**
	 * Returns the {@link RMIServerSocketFactory} for creating RMI ServerSockets.
	 * @return the RMIServerSocketFactory for creating RMI ServerSockets
	 */
	public synchronized static RMIServerSocketFactory getRMIServerSocketFactory()
	{
		// Returns null while doSSL is false, including any call before init(). Once built, the
		// same factory object is reused.
		if (rmiSsf == null && doSSL) {
			// define the RMIServerSocketFactory							
			rmiSsf = new RMIServerSocketFactory()
			{
				
				/* (non-Javadoc)
				 * @see java.rmi.server.RMIServerSocketFactory#createServerSocket(int)
				 */
				public ServerSocket createServerSocket(int port) throws IOException
				{
					try {
						// The key material and trust managers are fixed when this is first called.
						// setTrustManagers after that does not affect RMI sockets.
						final SSLServerSocket sockSsl = (SSLServerSocket) getSSLServerSocketFactoryForRmi().createServerSocket(port);
						if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
							GenLog.dumpInfoMessage("CcServerSocket.RMIServerSocketFactory.createServerSocket: " + sockSsl);
						}

						dumpSslInfos(sockSsl);
						
						return sockSsl;
					} catch (Exception e) {
						GenLog.dumpException(e);
						// Any failure is logged and rethrown as IOException, the only checked type
						// createServerSocket may throw. Only the cause's text is kept.
						throw new IOException("CcServerSocket.RMIServerSocketFactory.createServerSocket: " + e);
					}
				}
			};
			
		}
		return rmiSsf;
	}
	
	/**
	 * Returns the {@link SSLServerSocketFactory} for RMI based on the keystore
	 * given by the system property <tt>de.elbevia.net.ssl.keyStore</tt>.
	 * 
	 * @return the SSLServerSocketFactory based on that keystore.
	 * @throws IOException 
	 * @throws CertificateException 
	 * @throws KeyStoreException 
	 * @throws NoSuchAlgorithmException 
	 * @throws UnrecoverableKeyException 
	 * @throws KeyManagementException 
	 * @see CcCertificates
	 */
	private synchronized static SSLServerSocketFactory getSSLServerSocketFactoryForRmi() throws Exception
	{
		if (ssfForRmi == null) {
			ssfForRmi = createSslServerSocketFactory();
		}
		return ssfForRmi;
	}
	
	/**
	 * Precondition: ccKeyStore is non-null, which holds only after init() found the property. Each
	 * algorithm name can be overridden by a system property.
	 */
	private static SSLServerSocketFactory createSslServerSocketFactory() throws NoSuchAlgorithmException, KeyStoreException,
			IOException, CertificateException, FileNotFoundException, UnrecoverableKeyException, KeyManagementException
	{
		String sSSLContextGetInstance = System.getProperty("de.elbevia.net.ssl.SSLContext.getInstance", "TLS");
		SSLContext ctx = SSLContext.getInstance(sSSLContextGetInstance);
		
		String sKeyManagerFactoryGetInstance = System.getProperty("de.elbevia.net.ssl.KeyManagerFactory.getInstance", "SunX509");
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(sKeyManagerFactoryGetInstance);
		
		String sKeyStoreGetInstance = System.getProperty("de.elbevia.net.ssl.KeyStore.getInstance", "JKS");
		KeyStore ks = KeyStore.getInstance(sKeyStoreGetInstance);
		char[] ksPwd = CcCertificates.get(ccKeyStore).toCharArray();
		ks.load(new FileInputStream(ccKeyStore), ksPwd);
		
		// The keystore password also unlocks the private keys, so keys with a different password
		// cannot be recovered here.
		kmf.init(ks, ksPwd);
		
		// A null SecureRandom lets SSLContext choose its default source.
		ctx.init(kmf.getKeyManagers(), getTrustManagers(), null);
		return ctx.getServerSocketFactory();
	}

	/**
	 * Sets the single TrustManager for creating the RMI server.
	 * If a TrustManager is set, it is used to check if a client is trusted.
	 * @param trustManager the TrustManager to set
	 */
	public static void setTrustManager( TrustManager trustManager )
	{
		setTrustManagers( new TrustManager[] { trustManager });
	}

	/**
	 * Sets the TrustManagers for creating the RMI server.
	 * If TrustManagers are set, they are used to check if a client is trusted.
	 * @param trustManagers the TrustManagers to set
	 */
	public static void setTrustManagers( TrustManager[] trustManagers )
	{
		CcServerSocket.trustManagers = trustManagers;
	}

	public static TrustManager[] getTrustManagers()
	{
		// When nothing has been set, each call returns a new one-element array holding
		// ALL_TRUST_MANAGER.
		return (trustManagers != null) ? trustManagers : new TrustManager[] { ALL_TRUST_MANAGER };
	}
	
	/**
	 * Returns the {@link SSLServerSocketFactory}.
	 * @return the SSLServerSocketFactory
	 * @throws Exception 
	 */
	private synchronized static SSLServerSocketFactory getSSLServerSocketFactory() throws Exception
	{
		if (ssf == null) {
			// The default factory takes its keystore from the javax.net.ssl.* properties, so
			// init() must have set them before the first SSL socket is created here.
			ssf = (SSLServerSocketFactory) SSLServerSocketFactory.getDefault();
		}
		return ssf;
	}
	
	/**
	 * Create a ServerSocket that listens on the given port.
	 * The necessary {@link javax.net.ssl.SSLServerSocketFactory} is determined
	 * depending on {@link #shouldDoSSL()}.
	 * @param port	the port to listen to
	 * @return the created ServerSocket
	 * @throws Exception 
	 * @throws IOException 
	 */
	public static ServerSocket createCcServerSocket(int port) throws Exception
	{
		// 50 is the same backlog that java.net.ServerSocket uses by default.
		return createCcServerSocket(port, 50, null);
	}

	/**
	 * Create a ServerSocket that listens on the given port.
	 * The necessary {@link javax.net.ssl.SSLServerSocketFactory} is determined
	 * depending on {@link #shouldDoSSL()}.
	 * @param 	port	the port to listen to
	 * @param 	backlog the listen backlog 
	 * @return the created ServerSocket
	 * @throws Exception 
	 * @throws IOException 
	 */
	public static ServerSocket createCcServerSocket(int port, int backlog) throws Exception
	{
		return createCcServerSocket(port, backlog, null);
	}

	/**
	 * Create a ServerSocket that listens on the given port.
	 * The necessary {@link javax.net.ssl.SSLServerSocketFactory} is determined
	 * depending on {@link #shouldDoSSL()}.
	 * @param 	port	the port to listen to
	 * @param 	backlog the listen backlog 
	 * @param 	bindAddr the InetAddress for binding the socket
	 * @return the created ServerSocket
	 * @throws Exception 
	 * @throws IOException 
	 */
	public static ServerSocket createCcServerSocket(int port, int backlog, InetAddress bindAddr) throws Exception
	{
		if (doSSL) {
			SSLServerSocket sockSsl = (SSLServerSocket) getSSLServerSocketFactory().createServerSocket(port, backlog, bindAddr);
	        dumpSslInfos(sockSsl);
	        return (ServerSocket) sockSsl;
		} else {
			// A null bindAddr makes the socket accept on all local addresses.
			return new ServerSocket(port, backlog, bindAddr);
		}
	}
		
	/**
	 * Logs the supported cipher suites and protocols of the socket (trace level 4).
	 * @param sockSsl the SSL server socket
	 */
	private static void dumpSslInfos( SSLServerSocket sockSsl )
	{
		// Only at debug level. Entries are numbered starting from 1.
		if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
	        String[] css = sockSsl.getSupportedCipherSuites();
	        if (css != null) {
		        for (int i = 0; i < css.length; i++) {
		        	String info = "SupportedCipherSuite-" + (i+1) + ": " + css[i];
		        	GenLog.dumpMessage(info);
		        }
	        }
	        
	        String[] sp = sockSsl.getSupportedProtocols();
	        if (sp != null) {
		        for (int i = 0; i < sp.length; i++) {
		        	String info = "SupportedProtocol-" + (i+1) + ": " + sp[i];
		        	GenLog.dumpMessage(info);
		        }
	        }
		}
	}

}
