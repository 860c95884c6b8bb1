/*
 * Turns backslashes into slashes, then swaps the two variables between a path and its locations.
 * getRealPath replaces every @{DLC} and @{WORK}, ignoring case. getVirtualPath swaps only a
 * leading prefix back for its variable and tries the install location before the work folder.
 */
package com.daltelin.pdt.project;

import com.daltelin.pdt.platform.Proversion;

import org.eclipse.core.runtime.IPath;

/**
 * Resolves the propath variables of a runtime with no project: @{DLC} (the runtime install) and
 * @{WORK} (the working directory).
 */
public class DefaultVariableResolver implements IPropathVariableManager {
	private final String dlc;
	private final String work;

	public DefaultVariableResolver(Proversion proversion, IPath workingDirectory) {
		// Without an install location dlc is "", and getVirtualPath then never produces @{DLC}.
		this.dlc = proversion.getDLC() == null ? "" : proversion.getDLC().toString(); //$NON-NLS-1$
		this.work = workingDirectory.toString();
	}

	@Override
	public String getRealPath(String virtualPath) {
		String path = virtualPath.replace('\\', '/');
		path = replaceIgnoreCase(path, "@{DLC}", dlc); //$NON-NLS-1$
		return replaceIgnoreCase(path, "@{WORK}", work); //$NON-NLS-1$
	}

	@Override
	public String getVirtualPath(String realPath) {
		if (realPath == null) {
			return ""; //$NON-NLS-1$
		}
		String path = realPath.replace('\\', '/');
		// The install prefix is compared ignoring case and the work prefix with case. For example,
		// with dlc "C:/DLC", "c:\dlc\bin" gives "@{DLC}/bin".
		if (!dlc.isEmpty() && path.regionMatches(true, 0, dlc, 0, dlc.length())) {
			return "@{DLC}" + path.substring(dlc.length()); //$NON-NLS-1$
		}
		if (path.startsWith(work)) {
			return "@{WORK}" + path.substring(work.length()); //$NON-NLS-1$
		}
		return path;
	}

	private static String replaceIgnoreCase(String path, String variable, String value) {
		int index = path.toUpperCase().indexOf(variable);
		while (index >= 0) {
			path = path.substring(0, index) + value + path.substring(index + variable.length());
			// The search starts again after the inserted value, so a value that contains the
			// variable's own text is not replaced again and the loop ends.
			index = path.toUpperCase().indexOf(variable, index + value.length());
		}
		return path;
	}
}
