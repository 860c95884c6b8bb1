/*
 * Runs one compile unit as a build task. execute compiles the unit only when compilation is
 * required, and otherwise marks it successful; it then adds a failure to the unit's build state
 * when the unit did not end with a successful build.
 */
package com.daltelin.pdt.project.builder;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

public class CompileBuildTargetTask implements IBuildTask
{
    private final CompileUnit compileUnit;
    
    public CompileBuildTargetTask(CompileUnit compileUnit)
    {
        if (compileUnit == null)
        {
            throw new IllegalArgumentException("Compile unit must not be null.");
        }
        this.compileUnit = compileUnit;
    }
    
    @Override
    public void execute(IProgressMonitor monitor) throws CoreException
    {
        checkAndBuildResources(monitor);
        
        // This check runs after both branches, so a skipped compile is never counted as a failure,
        // because buildOK was just set to true.
        if (!compileUnit.getBuildOK()){
            compileUnit.getBuildState().incrementFailures();
        }
    }
    
    
    /*
     * Compiles the unit if compilation is required, otherwise marks the build as successful.
     * 
     * @param monitor
     */
    protected void checkAndBuildResources(IProgressMonitor monitor) throws CoreException {
        boolean needsCompile;
        
        needsCompile = compileUnit.isCompilationRequired();
        if (!needsCompile) {
            compileUnit.setBuildOK(true);
        } else {
            CompileJob compileJob = new CompileJob(compileUnit);
            // The compile gets a sub-monitor that stands for one tick of the caller's monitor.
            compileJob.compile(new SubProgressMonitor(monitor, 1));
        }
    }

}
