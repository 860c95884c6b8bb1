/*
 * Declares no methods; BranchMigrationImpl implements it, exposed as branchMigrationHandler().
 */
package com.elbedor.mesh.core.migration;

public interface BranchMigration {
}
