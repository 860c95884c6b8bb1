/*
 * Hands out sequential ids from a counter kept in a CcBufferedVar inside the vars directory under
 * the configured home. init must run before getGeneratedId, which otherwise hits a null counter. A
 * repeated init with the same directory keeps the existing counter. shutdown closes the counter
 * and only logs a failure.
 */
package de.elbevia.ccuser2;

import de.elbevia.base.CcBufferedVar;

import java.io.File;
import java.util.Properties;

import net.brarara.util.GenLog;

public class CcUser2IdCounterStore {

	private static final String ID_COUNTER_NAME = "id_counter"; //$NON-NLS-1$
	private static final long ID_COUNTER_DEFAULT_VALUE = 1L;
	private File vars_dir = null;
	private CcBufferedVar BufferedVarIdCounter = null;

	protected void init(CcUser2ManagerModel model) throws Exception {
		File v_dir = new File( model.getConfigProperties().getHomeDirectory().getAbsolutePath()
				+ File.separator
				+ model.getConfigProperties().getVarsDir() );
		// File.equals compares paths, so a new counter is created only when the vars directory
		// changes.
		if( !v_dir.equals( vars_dir ) ) {
			vars_dir = v_dir;
			if( !vars_dir.exists() ) {
				vars_dir.mkdirs();
			}
			GenLog.dumpFormattedMessage(
					"User Management: Initializing/creating UniqueId store in: " //$NON-NLS-1$
					+ this.vars_dir + File.separator + ID_COUNTER_NAME
					);
			BufferedVarIdCounter = new CcBufferedVar(
					new Properties(), ID_COUNTER_NAME, ID_COUNTER_DEFAULT_VALUE-1, vars_dir.getAbsolutePath()
					);
		} else {
			GenLog.dumpFormattedMessage(
					"User Management: UniqueId store already initialized in :" //$NON-NLS-1$
					+ this.vars_dir + File.separator + ID_COUNTER_NAME
					);
		}
	}
	/**
	 * Increments first, then formats. With prefix "U", a null suffix, numAnz 5 and the counter at
	 * 42, the result is "U00042". The width is a minimum, so 123456 at width 3 stays "123456". A
	 * null prefix or suffix counts as empty.
	 */
	protected String getGeneratedId(String idPrefix, String idSuffix, int numAnz ) {
		BufferedVarIdCounter.increment();
		// Once the counter reaches Long.MAX_VALUE it is set to 0, and this id is formatted from 0.
		if( BufferedVarIdCounter.getLongValue() == Long.MAX_VALUE ) {
			// We have a wrap around...
			BufferedVarIdCounter.setLongValue( 0L );
		}

		if( numAnz < 1 ) {
			// Keeps the format width at one or more.
			numAnz = 1; // We need at least one digit
		}
		// We want a string with fixed length, fill up with zeros. And use the current
		// max counter value
		String pre = idPrefix != null ? idPrefix : ""; //$NON-NLS-1$
		String suf = idSuffix != null ? idSuffix : ""; //$NON-NLS-1$
		String number = String.format( "%0" + numAnz + "d", BufferedVarIdCounter.getLongValue() ); //$NON-NLS-1$ //$NON-NLS-2$
		return pre + number + suf;
	}

	/**
	 * Does nothing when init never created a counter.
	 */
	protected void shutdown() {
		try {
			if( BufferedVarIdCounter != null ) {
				BufferedVarIdCounter.close();
			}
		} catch ( Throwable e ) {
			GenLog.dumpErrorMessage("CcUser22: Could not close UniqueId counter: " //$NON-NLS-1$
					+ e.getMessage() );
		}
	}

}
