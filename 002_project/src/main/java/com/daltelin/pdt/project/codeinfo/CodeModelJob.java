package com.daltelin.pdt.project.codeinfo;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public abstract class CodeModelJob extends Job {
	
	/**
	 * The family a code model job belongs to once it has run.
	 */
	public static final String CODE_MODEL_JOB_FAMILY = "codemodeljobfamily"; //$NON-NLS-1$
	
	/**
	 * The family every code model job belongs to.
	 */
	public static final String CODE_MODEL_JOBS = "codemodeljobs"; //$NON-NLS-1$
	
	private boolean joined = false;
	
	public static final String JOB_NAME = "Initializing OpenEdge tooling"; //$NON-NLS-1$
	
	/**
	 * Code model job constructor with default job name.
	 */
	public CodeModelJob() {
		this(JOB_NAME);
	}
	
	/**
	 * Code model job constructor with the given job name.
	 * @param name
	 */
	public CodeModelJob(String name) {
		super(name);
		// LONG priority keeps these jobs from delaying short interactive jobs.
		setPriority(LONG);
	}
	
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// Marks the job as run, which adds it to CODE_MODEL_JOB_FAMILY.
		joined = true;
		return Status.OK_STATUS;
	}
	
	@Override
	public boolean belongsTo(Object family) {
		// Families are compared by reference, so callers must pass these constants, not equal
		// strings.
		if (CODE_MODEL_JOBS == family) {
			return true;
		}
		if (joined && CODE_MODEL_JOB_FAMILY == family) {
			return true;
		}
		return false;
	}
}
