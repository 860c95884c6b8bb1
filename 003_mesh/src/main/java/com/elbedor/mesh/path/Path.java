package com.elbedor.mesh.path;

import java.util.List;
import java.util.Stack;

/**
 * Interface for a path. Each segment within the path could either be resolved to a serviceable object (webroot element, binaries,...) or not. Those paths with unresolved segments
 * are subject to the resolution of the 404 link.
 */
public interface Path {

	/**
	 * Set the prefix mismatch flag. This flag will trigger the usage of the 404 pages.
	 * 
	 * @param flag
	 */
	void setPrefixMismatch(boolean flag);

	/**
	 * Set the initial stack. The stack contains the paths segments which have not yet been resolved.
	 * 
	 * @param stack
	 */
	void setInitialStack(Stack<String> stack);

	/**
	 * Return the initial stack.
	 * 
	 * @see #setInitialStack(Stack)
	 * @return
	 */
	Stack<String> getInitialStack();

	/**
	 * Return the path with all resolved segments. Please note that the path will be empty when no segments have been resolved yet.
	 * 
	 * @return
	 */
	String getResolvedPath();

	/**
	 * Check whether all segments of the path have been resolved.
	 * 
	 * @return
	 */
	boolean isFullyResolved();

	/**
	 * Set the target path. This path will be used instead of the initial path if there was a 404.
	 * 
	 * @param path
	 * @return
	 */
	Path setTargetPath(String path);

	/**
	 * Return the target path which may have been set.
	 * 
	 * @return
	 */
	String getTargetPath();

	/**
	 * Return a list of all segments which have been added to the path object.
	 * 
	 * @return
	 */
	List<PathSegment> getSegments();

	/**
	 * Add a segment to the path.
	 * 
	 * @param segment
	 * @return
	 */
	Path addSegment(PathSegment segment);

	/**
	 * Return the flag which indicates whether the path is valid. This is due to a prefix mismatch and a missing 404 handler.
	 * 
	 * @return
	 */
	boolean isValid();

	/**
	 * Return the first path segment. Note that this method should not be called for non fully resolved paths.
	 * 
	 * @return
	 */
	PathSegment getFirst();

	/**
	 * Return the last path segment. Note that this method should not be called for non fully resolved paths.
	 * 
	 * @return
	 */
	PathSegment getLast();

	/**
	 * Return the mismatch flag. This flag indicates that a node could not be found for the searched prefix. This will also trigger the 404 handling.
	 * 
	 * @return
	 */
	boolean isPrefixMismatch();

}
