/*
 * Singleton that gathers four high-level change objects through constructor injection: the webroot
 * index restructure, plain-text extraction, node version order fix and admin user flag. The order
 * of the fields does not by itself set any order in which the changes run.
 */
package com.elbedor.mesh.changelog.highlevel;

import com.elbedor.mesh.changelog.highlevel.change.ExtractPlainText;
import com.elbedor.mesh.changelog.highlevel.change.FixNodeVersionOrder;
import com.elbedor.mesh.changelog.highlevel.change.RestructureWebrootIndex;
import com.elbedor.mesh.changelog.highlevel.change.SetAdminUserFlag;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class HighLevelChangesList {

	protected final RestructureWebrootIndex restructureWebrootIndex;
	protected final ExtractPlainText extractPlainText;
	protected final FixNodeVersionOrder fixNodeVersionOrder;
	protected final SetAdminUserFlag setAdminUserFlag;

	@Inject
	public HighLevelChangesList(RestructureWebrootIndex restructureWebrootIndex, ExtractPlainText extractPlainText, FixNodeVersionOrder fixNodeVersionOrder, SetAdminUserFlag setAdminUserFlag) {
		this.restructureWebrootIndex = restructureWebrootIndex;
		this.extractPlainText = extractPlainText;
		this.fixNodeVersionOrder = fixNodeVersionOrder;
		this.setAdminUserFlag = setAdminUserFlag;
	}
}
