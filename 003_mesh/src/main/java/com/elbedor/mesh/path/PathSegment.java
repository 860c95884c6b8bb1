package com.elbedor.mesh.path;

/**
 * Interface for a generic path segment. Each segment has a segmentation name and a language code.
 */
public interface PathSegment {

	/**
	 * Return the segment text.
	 * 
	 * @return
	 */
	String getSegment();

	/**
	 * Return the segments language code. This value is optional and might be null.
	 * 
	 * @return
	 */
	String getLanguageTag();

}
