package com.daltelin.pdt.project.builder;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

public class CheckSyntaxSchedulingRule implements ISchedulingRule {

	private final ResourceBuildTarget target;

	public CheckSyntaxSchedulingRule(ResourceBuildTarget target) {
		if (target == null) {
			throw new IllegalArgumentException("Build target must not be null");
		}
		
		this.target = target;
	}

	@Override
	public boolean contains(ISchedulingRule rule) {
		// Containment is the same as conflict: a rule conflicts only with other check-syntax rules
		// for the same file.
		return isConflicting(rule);
	}

	@Override
	public boolean isConflicting(ISchedulingRule rule) {
		if (rule instanceof CheckSyntaxSchedulingRule) {
			CheckSyntaxSchedulingRule checkSyntaxRule = (CheckSyntaxSchedulingRule)  rule;
			
			if (checkSyntaxRule.getTarget().getFile().equals(target.getFile())) {
				return true;
			}
			
		}
		
		return false;
	}

	/**
	 * Gets resource build target for this instance of the check syntax scheduling rule
	 * 
	 * @return instance of resource build target
	 */
	public ResourceBuildTarget getTarget() {
		return target;
	}
	
}
