/*
 * Immutable snapshot of one reference, read from a graph edge and its file vertex at construction.
 * Each missing property falls back to a default instead of failing.
 */
package com.galletro.openedge.dependencymodule.findreference;

import com.galletro.openedge.dependencymodule.helper.GraphUtil;

import java.util.List;

import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Vertex;

/**
 * One place that refers to a declaration: the file it is in and the reference edge's text and
 * offsets.
 */
public class SearchMatch {
	/**
	 * A shared zero-length result, so callers can return "no matches" without allocating.
	 */
	public static final SearchMatch[] EMPTY_SEARCH_MATCH = new SearchMatch[0];

	private final String location;
	private final String text;
	private final int offset;
	private final int highlightOffset;
	private final boolean exactMatch;
	private final List<?> includeOffsetHierarchy;

	/**
	 * @param fileVertex the file vertex that holds the reference
	 * @param edge the reference edge
	 */
	public SearchMatch(Vertex fileVertex, Edge edge) {
		this.location = GraphUtil.getNormalizedPathString(fileVertex.property("Location").orElse("").toString());
		this.text = edge.property("ReferenceText").orElse("").toString();
		// This is -1 when the edge has no offset. A stored value that is not an Integer fails here
		// with a ClassCastException.
		this.offset = (Integer) edge.property("ReferenceOffset").orElse(-1);
		// Defaults to the offset already read, so this line must stay after that one. For example,
		// offset 120 with no highlight property gives a highlight offset of 120.
		this.highlightOffset = (Integer) edge.property("ReferenceHighLightOffset").orElse(offset);
		// A missing property counts as exact. Going through toString and parseBoolean accepts a
		// Boolean or a string; any text other than true, in any case, gives false.
		this.exactMatch = Boolean.parseBoolean(edge.property("ReferenceExactMatch").orElse("true").toString());
		// This is an empty immutable list when the property is absent; the element type is not
		// checked.
		this.includeOffsetHierarchy = (List<?>) edge.property("ReferenceIncludeOffsetHierarchy").orElse(List.of());
	}

	public String getLocation() {
		return location;
	}

	public String getText() {
		return text;
	}

	public int getOffset() {
		return offset;
	}

	public int getHighlightOffset() {
		return highlightOffset;
	}

	public boolean isExactMatch() {
		return exactMatch;
	}

	public List<?> getIncludeOffsetHierarchy() {
		return includeOffsetHierarchy;
	}

	@Override
	public String toString() {
		return "SearchMatch [location=" + location + ", text=" + text + ", offset=" + offset + ", exactMatch="
				+ exactMatch + "]";
	}
}
