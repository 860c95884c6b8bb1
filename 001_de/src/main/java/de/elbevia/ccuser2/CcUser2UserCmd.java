/*
 * Turns one line of text into a reflective call on the user manager. The first word, lower-cased,
 * names a public method doCmd_<word>(String) on the model's runtime class, and the rest of the
 * line, trimmed, is its single argument. A single shared instance is created lazily through a
 * holder class. Exceptions thrown inside the called method are unwrapped before they reach the
 * caller. An access failure, or a checked cause outside the user-manager exceptions, is only
 * logged.
 */
package de.elbevia.ccuser2;

import de.elbevia.ccuser2.exceptions.CcUser2Exception;
import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidIdException;
import de.elbevia.ccuser2.exceptions.CcUser2MembershipException;
import de.elbevia.ccuser2.exceptions.CcUser2NoSuchMethodException;
import de.elbevia.ccuser2.exceptions.CcUser2PersistenceDataException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.brarara.util.GenLog;

class CcUser2UserCmd {

	protected static CcUser2UserCmd getInstance() {
		return Holder.instance;
	}

	protected void executeCmd( CcUser2ManagerModel userManager, String cmd )
			throws CcUser2NoSuchMethodException, CcUser2InvalidIdException,
			CcUser2IllegalArgumentException, CcUser2PersistenceDataException,
			CcUser2MembershipException, CcUser2Exception	{
		String cmdString = ""; //$NON-NLS-1$
		String parameter = ""; //$NON-NLS-1$
		try {
			String strings_cmd_method = cmd.trim().toLowerCase();
			// Example: "CreateUser a, b" gives method doCmd_createuser and parameter "a, b". With
			// no space, the whole trimmed command names the method and the parameter stays empty.
			int i = strings_cmd_method.indexOf( ' ' );
			if( i > 0 ){
				strings_cmd_method = cmd.trim().substring( 0, i ).trim().toLowerCase();
				parameter = cmd.trim().substring( i + 1 ).trim();
			}
			cmdString = "doCmd_" + strings_cmd_method; //$NON-NLS-1$
			// getMethod finds only public methods, inherited ones included, that take exactly one
			// String; a miss becomes CcUser2NoSuchMethodException.
			Method method = userManager.getClass().getMethod( cmdString, String.class );
			// Checks the trace level first, so the message string is built only when it will be
			// logged.
			if( GenLog.isTracelevel( GenLog.TRACE_INFO ) ) {
				GenLog.dumpInfoMessage( "CcUser2UserCmd.executeCmd: " + cmdString + "(" + parameter + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			method.invoke( userManager, parameter );
		} catch ( NoSuchMethodException nsmEx ) {
			throw new CcUser2NoSuchMethodException(
					"CcUser2UserCmd.executeCmd: Methodname not found: " //$NON-NLS-1$
					+ cmdString );
		} catch ( InvocationTargetException ex ) {
			try {
				// Rethrowing the cause lets the declared user-manager exceptions reach the caller
				// unwrapped, as are the other user-manager exceptions, runtime exceptions and errors.
				// Any other failure is only logged, and the command returns normally.
				throw ex.getTargetException();
			} catch ( CcUser2InvalidIdException ue ) {
				throw ue;
			} catch ( CcUser2IllegalArgumentException ill ) {
				throw ill;
			} catch ( CcUser2MembershipException ume ) {
				throw ume;
			} catch ( CcUser2PersistenceDataException dataEx ) {
				throw dataEx;
			} catch ( CcUser2Exception ccEx ) {
				throw ccEx;
			} catch ( RuntimeException rtEx ) {
				throw rtEx;
			} catch ( Error err ) {
				throw err;
			} catch ( Throwable others ) {
				GenLog.dumpErrorMessage( others.getLocalizedMessage() );
			}
		}
		catch ( IllegalAccessException ille ) {
			GenLog.dumpErrorMessage( ille.getLocalizedMessage() );
		}
	}

	/**
	 * The JVM initialises Holder once, on its first use in getInstance, which creates the single
	 * instance lazily.
	 */
	private static class Holder {
		static final CcUser2UserCmd instance = new CcUser2UserCmd();
	}
}
