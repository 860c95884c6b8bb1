/*
 * Value holder for one resolved declaration, filled through setters and compared on all six
 * fields. Two references to the same declaration collapse in a set only when every field agrees,
 * include path included.
 */
package com.galletro.openedge.dependencymodule.findreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Where a declaration is: its name, node type and signature, the main file, and its offset there
 * with the include offsets that lead to it.
 */
public class DeclarationReference {
	private String name;
	private String nodeType;
	private String signature;
	private String mainFileLocation;
	/**
	 * This is -1 until set, so an unset reference never equals one at offset 0.
	 */
	private int offsetInMainFile = -1;
	/**
	 * It starts empty rather than null, so equals and hashCode treat references outside any
	 * include alike.
	 */
	private List<String> includeOffsetHierarchy = new ArrayList<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getMainFileLocation() {
		return mainFileLocation;
	}

	public void setMainFileLocation(String mainFileLocation) {
		this.mainFileLocation = mainFileLocation;
	}

	public int getOffsetInMainFile() {
		return offsetInMainFile;
	}

	public void setOffsetInMainFile(int offsetInMainFile) {
		this.offsetInMainFile = offsetInMainFile;
	}

	public List<String> getIncludeOffsetHierarchy() {
		return includeOffsetHierarchy;
	}

	/**
	 * The given list is stored as is, so a null here becomes part of equality and hashing.
	 */
	public void setIncludeOffsetHierarchy(List<String> includeOffsetHierarchy) {
		this.includeOffsetHierarchy = includeOffsetHierarchy;
	}

	@Override
	public boolean equals(Object obj) {
		// A pattern-matching instanceof makes null and other types give false. The hierarchy lists
		// are compared element by element, in order.
		return obj instanceof DeclarationReference other && Objects.equals(name, other.name)
				&& Objects.equals(nodeType, other.nodeType) && Objects.equals(signature, other.signature)
				&& Objects.equals(mainFileLocation, other.mainFileLocation)
				&& offsetInMainFile == other.offsetInMainFile
				&& Objects.equals(includeOffsetHierarchy, other.includeOffsetHierarchy);
	}

	@Override
	public int hashCode() {
		// Hashes the same six fields that equals compares, keeping the two consistent. Changing a
		// field after the object is put in a hash set or used as a map key leaves that entry under
		// the wrong hash.
		return Objects.hash(name, nodeType, signature, mainFileLocation, offsetInMainFile, includeOffsetHierarchy);
	}

	@Override
	public String toString() {
		// The signature and include hierarchy are left out, so two unequal references can print
		// alike.
		return "DeclarationReference [name=" + name + ", nodeType=" + nodeType + ", mainFileLocation="
				+ mainFileLocation + ", offsetInMainFile=" + offsetInMainFile + "]";
	}
}
