package com.elbedor.mesh;

/**
 * Kinds of elements; the page transformer looks up the DAO of each kind.
 */
public enum ElementType {
	/**
	 * JOB is the one kind without an action in DAOActionsCollectionImpl.
	 */
	ROLE, GROUP, USER, PROJECT, SCHEMA, MICROSCHEMA, BRANCH, NODE, TAG, TAGFAMILY, JOB
}
