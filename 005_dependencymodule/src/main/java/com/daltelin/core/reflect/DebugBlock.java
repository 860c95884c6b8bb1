package com.daltelin.core.reflect;

/**
 * The debug part of r-code: the source and include files the r-code was compiled from.
 */
public abstract class DebugBlock {
	/** The files as written in the r-code (paths relative to the propath). */
	public abstract String[] getRelativeIncludeFiles();

	/** The files with their full paths. */
	public abstract String[] getIncludeFiles();
}
