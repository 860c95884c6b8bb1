/*
 * Mutable, in-memory propath contributor. Identity, environment and the scan flags are plain
 * properties, and entries are kept in insertion order without duplicates. Setters do no
 * validation, and the entry mutators check only for null and duplicates.
 */
package com.daltelin.pdt.project;

import java.util.ArrayList;
import java.util.List;

public class StandardPathContainer implements IPropathContributor, IPropathContributorExtension2 {
	private String id;
	private String name;
	/**
	 * Raw list that holds only PropathEntry objects. Duplicates are judged by PropathEntry.equals.
	 */
	private List entries = new ArrayList();
	private String environment;
	private boolean system;
	/**
	 * The three scan-related flags default to false until they are set. id, name and environment
	 * stay null until set.
	 */
	private boolean scan = false;
	private boolean proceduresOnly = false;
	private boolean ignoreNetworkFiles = false;

	/**
	 * Builds a new array on each call, so changing the array does not change the container. The
	 * result is empty if no entry was added.
	 */
	public PropathEntry[] getEntries() {
		return (PropathEntry[])this.entries.toArray(new PropathEntry[this.entries.size()]);
	}

	public void addPropathEntry(PropathEntry entry) {
		if (entry != null && !this.entries.contains(entry)) {
			this.entries.add(entry);
		}
	}

	public void removePropathEntry(PropathEntry entry) {
		if (entry != null && this.entries.contains(entry)) {
			this.entries.remove(entry);
		}
	}

	public String getEnvironment() {
		return this.environment;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSystem() {
		return this.system;
	}

	public void setSystem(boolean system) {
		this.system = system;
	}

	public boolean doScan() {
		return this.scan;
	}

	public void setScan(boolean value) {
		this.scan = value;
	}

	public boolean scanProceduresOnly() {
		return this.proceduresOnly;
	}

	public void setProceduresOnly(boolean value) {
		this.proceduresOnly = value;
	}

	public boolean ignoreOnNetwork() {
		return this.ignoreNetworkFiles;
	}

	public void setIgnoreOnNetwork(boolean value) {
		this.ignoreNetworkFiles = value;
	}
}
