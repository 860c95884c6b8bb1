/*
 * Creates client sockets that are either plain or TLS, depending on a static flag that init sets.
 * init takes a trust store path from a system property. If that property is unset but a key store
 * property is set, init instead searches properties/SSL for a file matching *AllTrustStore*. Once
 * a path is found, init turns SSL on and fills in any missing JSSE trust store properties. Both
 * TLS factories are built lazily from that one store file: one is cached for the createCcSocket
 * overloads and a separate one for the RMI client factory. init must run before sockets are
 * created, because doSSL and ccTrustStore are set nowhere else.
 */
package de.elbevia.base.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Properties;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import net.brarara.util.FileUtil;
import net.brarara.util.RmiUtilLoader;
import net.brarara.util.WildCardFileFilter;

/**********************************************************************

Factory für SSL-Sockets <br>
Hilfs-Methoden zum Deaktivieren der Zertifikate-Validierung der jeweiligen VM. <br>

**********************************************************************/

public class CcSocket
{
	/**
	 * Volatile because shouldDoSSL and the createCcSocket overloads read it without the class
	 * lock; it stays false until init finds a trust store path, and nothing resets it.
	 */
	private static volatile boolean doSSL = false;
	/**
	 * The same file serves as both key store and trust store in createSslSocketFactory, and the
	 * path is also the key used to look up its password in CcCertificates.
	 */
	private static String ccTrustStore = null;

	// lazy-loading:
  private static SSLSocketFactory factory = null;
  /**
   * Built at most once under the class lock, and left null while doSSL is false.
   */
  private static RMIClientSocketFactory rmiClientSocketFactory = null;
  /**
   * Cached apart from factory, so RMI sockets and createCcSocket sockets use distinct
   * SSLSocketFactory instances built the same way.
   */
  private static SSLSocketFactory sslFactoryForRmi = null;

  // public
  public final static boolean shouldDoSSL() {
    // Returns false before init has run.
    return doSSL;
  }

  // ------------------------------------------------------------------------------
  public synchronized static void init() {
    // An explicit trust store property takes precedence; the directory search below runs only when
    // that property is unset and a key store property is present.
    ccTrustStore = System.getProperty("de.elbevia.net.ssl.trustStore");
    if (ccTrustStore == null) {
  		String ccKeyStore = System.getProperty("de.elbevia.net.ssl.keyStore");
  		if (ccKeyStore != null) {
    		try {
    			// suche AllTrustStore-Datei im Verzeichnis properties/SSL
    			ArrayList fileList = FileUtil.getFileList2(
    				new File("properties" + File.separator + "SSL"), new WildCardFileFilter("*AllTrustStore*"), true);
    			// The path is relative to the working directory; if several files match, the first
    			// list entry is used, so the order FileUtil returns decides which store is picked.
    			if (fileList != null && fileList.size() > 0) {
    				File trustStoreFile = (File)fileList.get(0);
    				ccTrustStore = trustStoreFile.getAbsolutePath();
    	      RmiUtilLoader.GenLog.dumpInfoMessage("CcSocket.init: set ccTrustStore to " + ccTrustStore);
    			}
    		} catch (Exception e) {
      	  // A failed search is only logged: ccTrustStore stays null and SSL stays off.
      	  RmiUtilLoader.GenLog.dumpExceptionError("CcSocket.init findTrustStore", e);
    		}
  		}
    }
    // System Properties
    if (ccTrustStore != null) {
      // This is the only place doSSL becomes true, so SSL is on exactly when a path was found.
      doSSL = true;
      Properties p = System.getProperties();
      // JSSE properties that are already set are left unchanged; only missing ones are filled, so
      // values given at startup take precedence.
      if (p.getProperty("javax.net.ssl.trustStore") == null) {
        p.setProperty("javax.net.ssl.trustStore", ccTrustStore);
      }
      if (p.getProperty("javax.net.ssl.trustStorePassword") == null) {
        p.setProperty("javax.net.ssl.trustStorePassword", CcCertificates.get(ccTrustStore));
      }
    }
  }

  // ------------------------------------------------------------------------------
  /**
   * SSL relevante Methode
   */
  public synchronized static RMIClientSocketFactory getRMIClientSocketFactory() {
    // While doSSL is false this returns null, so callers must be prepared for a null factory.
    if (rmiClientSocketFactory == null && doSSL) {
  		rmiClientSocketFactory = new RMIClientSocketFactory() {
  			public Socket createSocket(String host, int port) throws IOException {
  					try {
  						// The TLS factory is built on the first RMI socket, so a wrong store path
  						// or password surfaces here as an IOException.
  						SSLSocket socket = (SSLSocket)getSSLSocketFactoryForRmi().createSocket(host, port);
  						RmiUtilLoader.GenLog.dumpInfoMessage("CcSocket.RMIClientSocketFactory: socket=" + socket);
							// Supported cipher suites and protocols are logged for every RMI
							// socket created.
							dumpSslInfos(socket);
							return socket;
  					} catch(Exception e) {
  						RmiUtilLoader.GenLog.dumpException(e);
  						// RMIClientSocketFactory.createSocket may only throw IOException, so any
  						// other failure is wrapped, with its text kept in the message.
  						throw new IOException("CcSocket.RMIClientSocketFactory.createSocket: "+e);
  					}
  			}
  		};
    }
    return rmiClientSocketFactory;
  }

  // ------------------------------------------------------------------------------
  private synchronized static SSLSocketFactory getSSLSocketFactoryForRmi() throws Exception {
    // Lazy creation under the class lock, so concurrent first callers share one instance.
    if (sslFactoryForRmi == null) {
      sslFactoryForRmi = createSslSocketFactory();
    }
    return sslFactoryForRmi;
  }

  // ------------------------------------------------------------------------------
  private static SSLSocketFactory createSslSocketFactory() throws NoSuchAlgorithmException, KeyStoreException, IOException,
      CertificateException, FileNotFoundException, UnrecoverableKeyException, KeyManagementException {
    // Each algorithm name can be overridden by a system property (defaults TLS, SunX509, JKS); a
    // single property chooses the type of both key stores.
    SSLContext sslContext = SSLContext.getInstance(System.getProperty("de.elbevia.net.ssl.SSLContext.getInstance", "TLS"));
    KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(System.getProperty("de.elbevia.net.ssl.KeyManagerFactory.getInstance", "SunX509"));
    KeyStore keyStore = KeyStore.getInstance(System.getProperty("de.elbevia.net.ssl.KeyStore.getInstance", "JKS"));
    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(System.getProperty("de.elbevia.net.ssl.TrustManagerFactory.getInstance", "SunX509"));
    KeyStore trustKeyStore = KeyStore.getInstance(System.getProperty("de.elbevia.net.ssl.KeyStore.getInstance", "JKS"));
    char[] pwd = CcCertificates.get(ccTrustStore).toCharArray();
    // The same file is opened twice with the same password, once for key material and once for
    // trust material.
    keyStore.load(new FileInputStream(ccTrustStore), pwd);
    trustKeyStore.load(new FileInputStream(ccTrustStore), pwd);
    keyManagerFactory.init(keyStore, pwd);
    trustManagerFactory.init(trustKeyStore);
    // Trust decisions come from CcServerSocket.getTrustManagers; passing null as SecureRandom lets
    // the provider choose its default source.
    sslContext.init(keyManagerFactory.getKeyManagers(), CcServerSocket.getTrustManagers(), null);
    // Create a socket factory from our SSL context
    return sslContext.getSocketFactory();
  }

  // ------------------------------------------------------------------------------
  private synchronized static SSLSocketFactory getSSLSocketFactory() throws Exception {
    // Shared by all createCcSocket overloads; if building it throws, it stays null and the next
    // call tries again.
    if (factory == null) {
      factory = createSslSocketFactory();
    }
    return factory;
  }

  // ------------------------------------------------------------------------------
  /**
   * SSL relevante Methode
   */
  public static void disableCertificateValidation() {
    // Create a trust manager that does not validate certificate chains
    TrustManager[] trustAllCerts = null;

    // Stays true unless the reflective path below produced the trust managers.
    boolean notDone = true;
		try {
			// If X509ExtendedTrustManager is absent, this throws before CcJdk17Utils is touched;
			// any failure on this path is logged and the anonymous manager below is used instead.
			Class.forName("javax.net.ssl.X509ExtendedTrustManager");
			trustAllCerts = (TrustManager[])Class.forName("de.elbevia.base.jdk17.CcJdk17Utils").getMethod("createTrustAllCertsTrustManager", null).invoke(null, null);
			notDone = false;
		} catch (Exception e) {
    	  RmiUtilLoader.GenLog.dumpExceptionError("CcSocket.disableCertificateValidation: use X509TrustManager", e);
		}
		if (notDone) {
	    // The fallback manager reports no accepted issuers, and its checks return without
	    // throwing.
	    trustAllCerts = new TrustManager[] {new X509TrustManager() {
	        public X509Certificate[] getAcceptedIssuers() {
	          return new X509Certificate[0];
	        }
	        public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {}
	        public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {}
	      }
	    };
		}

    // Create all-trusting host name verifier
    HostnameVerifier allHostsValid = new HostnameVerifier() {
      // Returns true for every host name and session.
      public boolean verify(String hostname, SSLSession session) {
        return true;
      }
    };

    // Install the all-trusting trust manager
    try {
      // The context gets no key managers, only the trust managers chosen above.
      SSLContext sc = SSLContext.getInstance(System.getProperty("de.elbevia.net.ssl.SSLContext.getInstance", "TLS"));
      sc.init(null, trustAllCerts, new SecureRandom());
      // Sets process-wide defaults for HttpsURLConnection, which apply to connections created
      // afterwards; a failure here is only logged.
      HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
      HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);
      RmiUtilLoader.GenLog.dumpInfoMessage("CcSocket.disableCertificateValidation: ok");
    } catch (Exception e) {
      RmiUtilLoader.GenLog.dumpException(e);
    }
  }

  // ------------------------------------------------------------------------------
  public static Socket createCcSocket(String host, int port) throws Exception {
    Socket socket = null;
    // The choice is made at call time from doSSL: TLS sockets come from the shared lazily built
    // factory, otherwise a plain Socket is created; both connect immediately.
    if (doSSL) {
      RmiUtilLoader.GenLog.dumpDebugMessage("CcSocket.createCcSocket: adr=" + host + " port=" + port);
      SSLSocket sslSocket = (SSLSocket)getSSLSocketFactory().createSocket(host, port);
      socket = sslSocket;
    } else {
      socket = new Socket(host, port);
    }
    return socket;
  }

  // ------------------------------------------------------------------------------
  public static Socket createCcSocket(InetAddress adress, int port) throws Exception {
    Socket socket = null;
    if (doSSL) {
      RmiUtilLoader.GenLog.dumpDebugMessage("CcSocket.createCcSocket: adr=" + adress + " port=" + port);
      SSLSocket sslSocket = (SSLSocket)getSSLSocketFactory().createSocket(adress, port);
      socket = sslSocket;
    } else {
      socket = new Socket(adress, port);
    }
    return socket;
  }

  // ------------------------------------------------------------------------------
  public static Socket createCcSocket(String host, int port, InetAddress localAddr, int localPort) throws Exception {
    Socket socket = null;
    if (doSSL) {
      RmiUtilLoader.GenLog.dumpDebugMessage("CcSocket.createCcSocket: adr=" + host + " port=" + port+"  localAdr="+localAddr+"  localPort="+localPort);
      SSLSocket sslSocket = (SSLSocket)getSSLSocketFactory().createSocket(host, port, localAddr, localPort);
      socket = sslSocket;
    } else {
      socket = new Socket(host, port, localAddr, localPort);
    }
    return socket;
  }

  // ------------------------------------------------------------------------------
  public static Socket createCcSocket(InetAddress adress, int port, InetAddress localAddr, int localPort) throws Exception {
  	// A timeout of -1 selects a blocking connect with the default read timeout.
  	return createCcSocket(adress, port, localAddr, localPort, -1);
  }

	  // ------------------------------------------------------------------------------
	  public static Socket createCcSocket(InetAddress adress, int port, InetAddress localAddr, int localPort, int timeout) throws Exception {
	    Socket socket = null;
	    if (doSSL) {
	      RmiUtilLoader.GenLog.dumpDebugMessage("CcSocket.createCcSocket: adr=" + adress + " port=" + port+"  localAdr="+localAddr+"  localPort="+localPort+" timeout="+timeout);
	      SSLSocketFactory sslFactory = getSSLSocketFactory();
	      SSLSocket sslSocket = null;
				// With a timeout, a plain socket is bound, connected, and given the same value as
				// its read timeout, and TLS is then layered over it with autoClose. For example,
				// 5000 limits the connect to 5000 ms and each read to 5000 ms, while 0 means
				// waiting without limit.
				if (timeout != -1) {
		      Socket socket_Timeout = new Socket();
		      socket_Timeout.bind(new InetSocketAddress(localAddr, localPort));
		      socket_Timeout.connect(new InetSocketAddress(adress, port), timeout);
		      socket_Timeout.setSoTimeout(timeout);
		      RmiUtilLoader.GenLog.dumpDebugMessage("CcSocket.createCcSocket: timeout="+timeout+"  socket="+socket_Timeout);
		      // The numeric address string is passed as the host for the TLS layer.
		      sslSocket = (SSLSocket)sslFactory.createSocket(socket_Timeout, adress.getHostAddress(), port, true);
				} else {
		      // Without a timeout, the factory binds to localAddr and localPort and connects
		      // directly.
		      sslSocket = (SSLSocket)sslFactory.createSocket(adress, port, localAddr, localPort);
				}
	      RmiUtilLoader.GenLog.dumpDebugMessage("CcSocket.createCcSocket-1: sslSocket="+sslSocket);
	      socket = sslSocket;
	    } else {
				if (timeout != -1) {
		      Socket socket_Timeout = new Socket();
		      socket_Timeout.bind(new InetSocketAddress(localAddr, localPort));
		      socket_Timeout.connect(new InetSocketAddress(adress, port), timeout);
		      socket_Timeout.setSoTimeout(timeout);
		      RmiUtilLoader.GenLog.dumpDebugMessage("CcSocket.createCcSocket-2: timeout="+timeout+"  socket="+socket_Timeout);
		      // On the plain path with a timeout, the already connected socket is returned as is.
		      return socket_Timeout;
				} else {
					socket = new Socket(adress, port, localAddr, localPort);
				}
	    }
	    return socket;
	  }

  // ------------------------------------------------------------------------------
  public static Socket createCcSocket(Proxy proxy, String host, int port) throws Exception {
    Socket socket = null;
    if (doSSL) {
      RmiUtilLoader.GenLog.dumpDebugMessage("CcSocket.createCcSocket: proxy=" + proxy);
      // The connection runs through the proxy first; TLS is then layered over it using host for
      // the handshake, and closing the TLS socket also closes the proxied one.
      Socket proxySocket = new Socket(proxy);
      proxySocket.connect(new InetSocketAddress(host, port));
      SSLSocket sslSocket = (SSLSocket)getSSLSocketFactory().createSocket(proxySocket, host, port, true);
      RmiUtilLoader.GenLog.dumpDebugMessage("CcSocket.createCcSocket: sslSocket="+sslSocket);
      return sslSocket;
    } else {
      // The plain proxied connect has no timeout and blocks until it succeeds or fails.
      socket = new Socket(proxy);
      InetSocketAddress adress = new InetSocketAddress(host, port);
      socket.connect(adress);
    }
    return socket;
  }

  // ------------------------------------------------------------------------------
  private static void dumpSslInfos(SSLSocket sslSocket) {
		// Logs what the socket supports, not which suites or protocols are enabled.
		String[] cipherSuites = sslSocket.getSupportedCipherSuites();
		if (cipherSuites != null) {
			for (int i=0; i<cipherSuites.length; i++) {
				RmiUtilLoader.GenLog.dumpDebugMessage("SupportedCipherSuite-"+(i+1)+": "+cipherSuites[i]);
			}
		}
		String[] protocols = sslSocket.getSupportedProtocols();
		if (protocols != null) {
			for (int i=0; i<protocols.length; i++) {
				RmiUtilLoader.GenLog.dumpDebugMessage("SupportedProtocol-"+(i+1)+": "+protocols[i]);
			}
		}
  }

}
