/*
 * Build policy set up from an OpenEdge project's configuration. It always takes the static file
 * path, takes static path filters only from an OEProjectConfiguration, and rejects a null project.
 */
package com.daltelin.pdt.project.builder;

import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OEProjectConfiguration;

public class OpenEdgeProjectBuildPolicy extends DefaultOEBuildPolicy 
{
    public OpenEdgeProjectBuildPolicy(IOpenEdgeProject oeProject)
    {
        if (oeProject == null)
            throw new IllegalArgumentException("OpenEdge project must not be null");
        
        setStaticFilePath(oeProject.getConfiguration().getStaticFilePath());
        if (oeProject.getConfiguration() instanceof OEProjectConfiguration)
            setStaticPathFilters(((OEProjectConfiguration) oeProject.getConfiguration()).getStaticPathFilters());
    }
}
