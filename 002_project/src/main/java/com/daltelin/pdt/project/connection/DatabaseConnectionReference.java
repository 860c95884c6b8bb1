/*
 * Pairs a non-null DatabaseConnectionProfile with a mutable checked flag. Equality and hashing use
 * only the profile's identifier, so the flag and every other profile field are ignored when two
 * references are compared.
 */
package com.daltelin.pdt.project.connection;

public class DatabaseConnectionReference {
	private final DatabaseConnectionProfile profile;
	private boolean selected;

	/**
	 * Rejecting a null profile here lets equals and hashCode call the profile directly.
	 */
	public DatabaseConnectionReference(DatabaseConnectionProfile dcp, boolean isSelected) {
		if (dcp == null) {
			throw new IllegalArgumentException ("Profile may not be null");
		}
		this.profile = dcp;
		this.selected = isSelected;
	}

	public DatabaseConnectionReference(DatabaseConnectionProfile dcp) {
		this(dcp, false);
	}

	public DatabaseConnectionProfile getConnectionProfile() {
		return this.profile;
	}

	public boolean isChecked() {
		return selected;
	}

	public void setChecked(boolean selected) {
		this.selected = selected;
	}

	public boolean equals(Object obj) {
		if (obj instanceof DatabaseConnectionReference) {
			return ((DatabaseConnectionReference)obj).getConnectionProfile().getIdentifier().equals(this.profile.getIdentifier());
		} else {
			return false;
		}
	}

	public int hashCode() {
		return this.profile.getIdentifier().hashCode();
	}
}
