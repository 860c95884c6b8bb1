/*
 * Carries one project's name, location, DLC path and optional schema references, together with the
 * CodeModelManager that serves it. Library, external procedure and type lookups, the build state
 * and the cache are forwarded to that manager. The code model and the propath are built anew on
 * each call.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeModel;
import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.runtime.IDatabaseSchemaReference;
import com.daltelin.core.runtime.IPropath;
import com.daltelin.pdt.project.NonProjectPropath;

import org.eclipse.core.runtime.IPath;

public class CodeModelContext implements ICodeModelContext {
	private String projectname;
	private IPath projectlocation;
	private CodeModelManager manager;
	private IPath dlc;
	private IDatabaseSchemaReference[] schemaRefs;
	
	public CodeModelContext(String projectname, IPath projectlocation, IPath dlc, CodeModelManager manager) {
		// Without schema references, getDatabaseSchemaReferences returns an empty array.
		this(projectname, projectlocation, dlc, manager, null);
	}
	
	public CodeModelContext(String projectname, IPath projectlocation, IPath dlc, CodeModelManager manager,
			IDatabaseSchemaReference[] schemaRefs) {
		this.projectname = projectname;
		this.projectlocation = projectlocation;
		this.dlc = dlc;
		this.manager = manager;
		this.schemaRefs = schemaRefs;
	}
	
	public IPath getDlc() {
		return dlc;
	}
	
	/* (non-Javadoc)
	 * @see com.daltelin.pdt.project.codeinfo.ICodeModelContext#getName()
	 */
	public String getName() {
		return projectname;
	}
	
	/* (non-Javadoc)
	 * @see com.daltelin.pdt.project.codeinfo.ICodeModelContext#getLocation()
	 */
	public IPath getLocation() {
		return projectlocation;
	}
	
	/* (non-Javadoc)
	 * @see com.daltelin.pdt.project.codeinfo.ICodeModelContext#getCodeModel()
	 */
	public ICodeModel getCodeModel() {
		// Each call returns a new CodeModel bound to this context, so callers get a different
		// instance every time.
		return new CodeModel(this);
	}
	
	/* (non-Javadoc)
	 * @see com.daltelin.pdt.project.codeinfo.ICodeModelContext#getDatabaseSchemaReferences()
	 */
	public IDatabaseSchemaReference[] getDatabaseSchemaReferences() {
		// Never returns null: a missing array becomes an empty one, while a given array is
		// returned itself rather than a copy.
		if (schemaRefs != null) {
			return schemaRefs;
		}
		return new IDatabaseSchemaReference[0];
	}
	
	/* (non-Javadoc)
	 * @see com.daltelin.pdt.project.codeinfo.ICodeModelContext#getPropath()
	 */
	public IPropath getPropath() {
		// Built on each call from the project location through NonProjectPropath.
		return new NonProjectPropath(projectlocation).getPropath();
	}
	
	/* (non-Javadoc)
	 * @see com.daltelin.pdt.project.codeinfo.ICodeModelContext#getLibraries(com.daltelin.pdt.project.codeinfo.ICodeModelContext)
	 */
	public ILibraryInfo[] getLibraries(ICodeModelContext context) {
		// Passes the given context to the manager, not this one, so the result follows that
		// argument.
		return manager.getLibraries(context);
	}
	
	/* (non-Javadoc)
	 * @see com.daltelin.pdt.project.codeinfo.ICodeModelContext#getLibrary(com.daltelin.pdt.project.codeinfo.ICodeModelContext, org.eclipse.core.runtime.IPath)
	 */
	public ILibraryInfo getLibrary(ICodeModelContext context, IPath filePath) {
		return manager.getLibrary(context, filePath);
	}

	public IProcedureInfo getExternalProcedure(String filePath) {
		return manager.getExternalProcedure(filePath);
	}
	
	public ITypeInfo getExternalType(String filePath) {
		return manager.getExternalType(filePath);
	}
	
	/**
	 * Reports the manager's state, so every context that shares a manager gives the same answer.
	 */
	public boolean isModelBuilding() {
		return manager.isModelBuilding();
	}

	@Override
	public CodeModelCacheManager getCodeModelCache() {
		return this.manager.getCodeModelCache();
	}
}
