/*
 * Holds process-wide RMI connection settings in static fields: a main host and port, an optional
 * pool host and port, and an optional HTTP port. The static initializer fills them once from
 * system properties, with fixed fallbacks. Public setters can override them later, and the getters
 * and URL builders read whatever values are current. rebind and lookup reach a registry through
 * the CcSocket client socket factory unless a disabling system property is set. The nested GenLog
 * forwards logging to net.brarara.util.GenLog by reflection, or to the console after
 * setUseGenLog(false).
 */
package net.brarara.util;

import de.elbevia.base.net.CcSocket;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMIClientSocketFactory;

public class RmiUtilLoader {

	/**
	 * Keys of the system properties read once by the static initializer; the two pool keys are
	 * optional.
	 */
	private static final String ELBEVIA_RMI_HOST        = "cc.rmi.host";
	private static final String ELBEVIA_RMI_PORT        = "cc.rmi.port";
	private static final String ELBEVIA_RMI_POOL_HOST   = "cc.rmi.pool.host";
	private static final String ELBEVIA_RMI_POOL_PORT   = "cc.rmi.pool.port";
	
	////////////////////////////
	//// rmi access parameter
	////////////////////

	private static String 	rmiHostDefault = null;
	private static int 		rmiPortDefault = 0;
	
	/**
	 * Zero means no HTTP port is stored; setRmiHttpPort never stores 80 or a non-positive value.
	 */
	private static int 		rmiHttpPortDefault = 0;
	
	////////////////////////////
	//// rmi pool access parameter
	////////////////////
	
	private static String	rmiPoolHostDefault=null;
	/**
	 * Read only while rmiPoolHostDefault is non-null; otherwise getRmiPoolPort returns the main
	 * port.
	 */
	private static int 		rmiPoolPortDefault=0;
	
	private RmiUtilLoader() {
		// Utility Class
	}
	
	static {
		// The host comes from the first source that yields a value: cc.rmi.host, then
		// PEGASUS_SERVER_NAME, then the local address, and finally 127.0.0.1.
		try {
			setRmiHost(System.getProperty(ELBEVIA_RMI_HOST));
			if (rmiHostDefault != null) {
			    // Only a value from cc.rmi.host is copied into java.rmi.server.hostname; hosts
			    // found by the later fallbacks leave that property untouched.
			    System.getProperties().setProperty("java.rmi.server.hostname", rmiHostDefault);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (rmiHostDefault == null) {
			try {
				// get host name from System Property
				setRmiHost(System.getProperty("PEGASUS_SERVER_NAME"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (rmiHostDefault == null) {
			try {
				// get host name from local host
				setRmiHost(InetAddress.getLocalHost().getHostAddress());
			} catch (Exception e) {
				setRmiHost("127.0.0.1");
			}
		}
		
		// A missing property makes trim() throw and a non-numeric one makes parseInt throw, and
		// both fall through to the next source. For example, " 2099 " yields 2099, while "abc"
		// ends at 1099 if PEGASUS_RMI_PORT is also unusable.
		try {
			// get rmi port from System Property
			setRmiPort(Integer.parseInt(System.getProperty(ELBEVIA_RMI_PORT).trim()));
		} catch (Exception e) {
			try {
				// get rmi port from System Property
				setRmiPort(Integer.parseInt(System.getProperty("PEGASUS_RMI_PORT").trim()));
			} catch (Exception e2) {
				setRmiPort(1099);
			}
		}
		
        try {
        	// get rmi pool host from System Property
            String valRmiPoolHost = System.getProperty(ELBEVIA_RMI_POOL_HOST);
            // Left null when the property is absent, which is what makes hasRmiPool report no
            // pool.
            if (valRmiPoolHost != null) {
                setRmiPoolHost(valRmiPoolHost);
            }
        } catch (Exception e) {
        	rmiPoolHostDefault = null;
        }
        
		try {
			// get rmi pool port from System Property
			setRmiPoolPort(Integer.parseInt(System.getProperty(ELBEVIA_RMI_POOL_PORT).trim()));
		} catch (Exception e) {
			// The pool port is set to 1099 even with no pool host, but it is only read when a pool
			// host exists.
			setRmiPoolPort(1099);
		}
		
	}
	
	public static String getRmiHost() {
	    return rmiHostDefault;
	}
	
	public static String getRmiHostForHttpWithPort() {
        return rmiHttpPortDefault > 0 ? (rmiHostDefault + ":" + rmiHttpPortDefault) : rmiHostDefault;
    }
	
	/**
	 * Changing the host here later does not update java.rmi.server.hostname.
	 */
	public static void setRmiHost(final String rmiHost) {
		RmiUtilLoader.rmiHostDefault = rmiHost;
	}
	
	public static void setRmiPort(final int rmiPort) {
		RmiUtilLoader.rmiPortDefault = rmiPort;
	}

	public static int getRmiPort() {
		return RmiUtilLoader.rmiPortDefault;
	}
	
	public static void setRmiHttpPort(final int rmiHttpPort) {
		// A value of 80 or below 1 leaves the stored port unchanged, so once a port is set it
		// can't be cleared back to zero through this method.
		if (rmiHttpPort > 0 && rmiHttpPort != 80) RmiUtilLoader.rmiHttpPortDefault = rmiHttpPort;
	}
	
	public static String getRmiHttpHost() {
		// Gives the same result as getRmiPoolHost, since that method also falls back to the main
		// host.
		return RmiUtilLoader.hasRmiPool() ? RmiUtilLoader.getRmiPoolHost() : RmiUtilLoader.getRmiHost();
	}
	
	public static int getRmiHttpPort() {
		// Reports 80 when nothing is stored, which matches setRmiHttpPort refusing to store 80.
		return RmiUtilLoader.rmiHttpPortDefault > 0 ? RmiUtilLoader.rmiHttpPortDefault : 80;
	}
	
	public static final void setRmiPoolHost(final String rmiPoolHost) {
		RmiUtilLoader.rmiPoolHostDefault = rmiPoolHost;
	}
	
	public static void setRmiPoolPort(final int rmiPoolPort) {
		RmiUtilLoader.rmiPoolPortDefault = rmiPoolPort;
	}
	
	public static String getRmiUrl(final String rmiBindName) {
		return "rmi://" + RmiUtilLoader.getRmiHost() + ":" + RmiUtilLoader.getRmiPort() + "/" + rmiBindName;
	}

    public static String getRmiUrl(final String host, final int port, final String rmiBindName) {
        return "rmi://" + host + ":" + port + "/" + rmiBindName;
    }

	public static final boolean hasRmiPool() {
		return (RmiUtilLoader.rmiPoolHostDefault != null);
	}
	
	/**
	 * Without a pool host, both host and port fall back to the main ones, so the result equals
	 * getRmiUrl.
	 */
	public static String getRmiPoolUrl(final String rmiBindName) {
		return "rmi://" + RmiUtilLoader.getRmiPoolHost() + ":" + RmiUtilLoader.getRmiPoolPort() + "/" + rmiBindName;
	}
	
	public static String getRmiPoolHost() {
	    return (rmiPoolHostDefault != null) ? rmiPoolHostDefault : getRmiHost();
	}
	
	public static int getRmiPoolPort() {
	    // The choice depends on the pool host, not the pool port, so a pool port set without a
	    // pool host is ignored.
	    return (rmiPoolHostDefault != null) ? rmiPoolPortDefault : getRmiPort();
	}
	
	public static void rebind(final String name, final Remote obj) throws RemoteException, MalformedURLException {
        // Without the disabling property, name is used as the plain registry key on the main host
        // and port, over the CcSocket factory. With the property set, Naming parses name as an RMI
        // URL, such as the one getRmiUrl returns.
        if (System.getProperty("net.brarara.util.RmiUtilLoader.getRMIClientSocketFactory.DisableUseCcSocketForSSL") == null) {
            LocateRegistry.getRegistry(getRmiHost(), getRmiPort(), getRMIClientSocketFactory()).rebind(name, obj);
        } else {
            Naming.rebind(name, obj);
        }

    }
	
	public static Remote lookup(final String name) throws MalformedURLException, RemoteException, NotBoundException {
		// Makes the same branch choice as rebind, so name must suit whichever path is taken.
		if (System.getProperty("net.brarara.util.RmiUtilLoader.getRMIClientSocketFactory.DisableUseCcSocketForSSL") == null) {
			return LocateRegistry.getRegistry(getRmiHost(), getRmiPort(), getRMIClientSocketFactory()).lookup(name);
		}
		return Naming.lookup(name);
	}
	
	/**
	 * Supplies the client socket factory used for the registry connections in rebind and lookup.
	 */
	private static RMIClientSocketFactory getRMIClientSocketFactory() {
		return CcSocket.getRMIClientSocketFactory();
	}

	/**
	 * Enable or disable GenLog. When GenLog is disabled the messages will be written to System.out
	 * @param useGenLog
	 */
	public static void setUseGenLog(final boolean useGenLog) {
		// Read on every GenLog call, so a switch takes effect with the next message.
		RmiUtilLoader.useGenLog = useGenLog;
	}
	
	private volatile static boolean useGenLog = true;
	
    /**
     * Calls net.brarara.util.GenLog by reflection and caches each Method; any failure is printed to
     * stderr and never thrown to the caller.
     */
    public static final class GenLog {
    	
    	/**
    	 * The single lock guarding the lazy lookup of the class and all five Methods, using
    	 * double-checked locking on the volatile fields.
    	 */
    	private static final Object sem=new Object();
		/**
		 * Resolved on the first logging call of any kind and shared by all calls afterwards.
		 */
		private volatile static Class classGenLog = null;
		private volatile static Method methDumpInfoMessage = null;
    	private volatile static Method methDumpDebugMessage = null;
    	private volatile static Method methDumpExceptErr = null;
    	private volatile static Method methDumpException = null;
    	private volatile static Method methDumpFormattedMsg = null;

    	/**
    	 * If Class.forName or getMethod fails, the Method stays null and the error is printed; the
    	 * lookup is then retried on the next call.
    	 */
    	public static final void dumpInfoMessage(final String infoStr)	{
    		if (useGenLog) {
    			try {
    				if (methDumpInfoMessage == null) {
    					synchronized(sem) {
    						if (methDumpInfoMessage == null) {
    							if (classGenLog == null) {
    		    					classGenLog = Class.forName("net.brarara.util.GenLog");
    		    				}
    							methDumpInfoMessage = classGenLog.getMethod("dumpInfoMessage", new Class[] {String.class});
    						}
    					}
    				}
    				// invoke with a null target succeeds only when the looked-up method is static.
    				if (methDumpInfoMessage != null) methDumpInfoMessage.invoke(null, new Object[] {infoStr});
    			} catch (Exception ex) {
    				ex.printStackTrace();
    			}
    		} else System.out.println(infoStr);
        }
    	
    	public static final void dumpExceptionError(final String callingSource, final Throwable e) {
    		if (useGenLog) {
    			try {
        			if (methDumpExceptErr == null) {
        				synchronized(sem) {
        					if (methDumpExceptErr == null) {
        						if (classGenLog == null) {
        	    					classGenLog = Class.forName("net.brarara.util.GenLog");
        	    				}
        						methDumpExceptErr = classGenLog.getMethod("dumpExceptionError", new Class[] {String.class, Throwable.class});
        					}
        				}
        			}
        			if (methDumpExceptErr != null) methDumpExceptErr.invoke(null, new Object[] {callingSource, e});
    			} catch (Exception ex) {
    				ex.printStackTrace();
    			}
    		} else System.out.println("Exc: src=" + callingSource + " exc=" + e);
    	}
    	
    	public static final void dumpDebugMessage(final String debugStr) {
    		if (useGenLog) {
    			try {
        			if (methDumpDebugMessage == null) {
        				synchronized(sem) {
        					if (methDumpDebugMessage == null) {
        						if (classGenLog == null) {
        	    					classGenLog = Class.forName("net.brarara.util.GenLog");
        	    				}
        						methDumpDebugMessage = classGenLog.getMethod("dumpDebugMessage", new Class[] {String.class});
        					}
        				}
        			}
        			if (methDumpDebugMessage != null) methDumpDebugMessage.invoke(null, new Object[] {debugStr});
    			} catch (Exception ed) {
    				ed.printStackTrace();
    			}
    		} else System.out.println(debugStr);
    	}
    	
    	public static final void dumpException(final Throwable t) {
    		if (useGenLog) {
    			try {
        			if (methDumpException == null) {
        				synchronized(sem) {
        					if (methDumpException == null) {
        						if (classGenLog == null) {
        	    					classGenLog = Class.forName("net.brarara.util.GenLog");
        	    				}
        						methDumpException = classGenLog.getMethod("dumpException", new Class[] {Throwable.class});
        					}
        				}
        			}
        			if (methDumpException != null) methDumpException.invoke(null, new Object[] {t});
    			} catch (Exception ex) {
    				ex.printStackTrace();
    			}
    		} else t.printStackTrace();
    	}
    	
    	public static final void dumpFormattedMessage(String message) {
    		if (useGenLog) {
    			try {
        			if (methDumpFormattedMsg == null) {
        				synchronized(sem) {
        					if (methDumpFormattedMsg == null) {
        						if (classGenLog == null) {
        	    					classGenLog = Class.forName("net.brarara.util.GenLog");
        	    				}
        						methDumpFormattedMsg = classGenLog.getMethod("dumpFormattedMessage", new Class[] {String.class});
        					}
        				}
        			}
        			if (methDumpFormattedMsg != null) methDumpFormattedMsg.invoke(null, new Object[] {message});
    			} catch (Exception ex) {
    				ex.printStackTrace();
    			}
    		} else System.out.println(message);
    	}
    	
    }

}
