/*
 * Static helpers that classify Eclipse projects by their OpenEdge facets and server modules by
 * their module type id, list a project's modules of those types, and look up the module paths a
 * module publishes. Facet checks go through ProjectFacetsManager and turn any exception into
 * false. Path lookup adapts a module either to the static web deployable or to OpenEdgeModule and
 * returns null when neither adapter fits.
 */
package com.daltelin.pdt.project.module;

import com.daltelin.pdt.project.IOpenEdgeProject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IModuleType;
import org.eclipse.wst.server.core.ServerUtil;
import org.eclipse.wst.server.core.internal.ModuleType;
import org.eclipse.wst.server.core.util.ProjectModule;
import org.eclipse.wst.web.internal.deployables.StaticWebDeployable;

public class OEModuleUtil
{
    /**
     * Private so the class is used only through its static methods.
     */
    private OEModuleUtil()
    {
    }
    
    /**
     * Returns false for a project that is not faceted, lacks the facet, or makes any call in the
     * try throw; callers cannot tell these cases apart.
     */
    public static boolean isAppserverProject(IProject project)
    {
        try
        {
            IFacetedProject facetedProject = ProjectFacetsManager.create(project);
            if(facetedProject == null)
                return false;

            IProjectFacet appserverFacet = ProjectFacetsManager
                    .getProjectFacet("openedge.appserver");
            return facetedProject.hasProjectFacet(appserverFacet);
        }
        catch(Exception e)
        {
            return false;
        }
    }
    
    /**
     * Same pattern as isAppserverProject, testing the WebSpeed facet instead.
     */
    public static boolean isWebspeedProject(IProject project)
    {
        try
        {
            IFacetedProject facetedProject = ProjectFacetsManager.create(project);
            if(facetedProject == null)
                return false;
            
            IProjectFacet webFacet = ProjectFacetsManager
                    .getProjectFacet("openedge.webspeed");
            return facetedProject.hasProjectFacet(webFacet);
        }
        catch(Exception e)
        {
            return false;
        }
    }
    
    /**
     * Delegates to the IProject overload; oeProject must not be null.
     */
    public static IModule[] getOpenEdgeModules(IOpenEdgeProject oeProject)
    {
        return getOpenEdgeModules(oeProject.getProject());
    }

    /**
     * Filters every module the server framework reports for the project down to the four type ids
     * accepted by isOpenEdgeModuleType; order is kept and the result may be empty.
     */
    public static IModule[] getOpenEdgeModules(IProject project)
    {
        IModule[] modules = ServerUtil.getModules(project);
        List<IModule> oemodules = new ArrayList<IModule>();
        for(IModule module : modules)
        {
            if(isOpenEdgeModule(module))
                oemodules.add(module);
        }
        return oemodules.toArray(new IModule[oemodules.size()]);
    }
    
    /**
     * No null check here, unlike isAppserverModule, so module must be non-null.
     */
    public static boolean isOpenEdgeModule(IModule module)
    {
        return isOpenEdgeModuleType(module.getModuleType());
    }

    /**
     * Keeps modules whose type id equals moduleID exactly; moduleID is the receiver of equals, so
     * it must not be null.
     */
    public static IModule[] getModules(IProject project, String moduleID)
    {
        IModule[] modules = ServerUtil.getModules(project);
        List<IModule> oemodules = new ArrayList<IModule>();
        for(IModule module : modules)
        {
            if(moduleID.equals(module.getModuleType().getId()))
                oemodules.add(module);
        }
        return oemodules.toArray(new IModule[oemodules.size()]);
    }

    /**
     * moduleType must be non-null since its id is read directly.
     */
    public static boolean isOpenEdgeModuleType(IModuleType moduleType)
    {
        return isOpenEdgeModuleType(moduleType.getId());
    }

    public static boolean isAppserverModule(IModule module)
    {
        if(module != null)
            return "openedge.appserver".equals(module.getModuleType().getId());
        return false;
    }

    /**
     * Tests for the "pasoe.appserver" type id, which the check above does not match; null gives
     * false.
     */
    public static boolean isABLAppserverModule(IModule module)
    {
        if(module != null)
            return "pasoe.appserver".equals(module.getModuleType().getId());
        return false;
    }

    /**
     * Accepts exactly four ids; "wst.web" is not among them even though isStaticWebModule accepts
     * it, so a plain "wst.web" module is not counted here.
     */
    public static boolean isOpenEdgeModuleType(String moduleTypeID)
    {
        if("openedge.appserver".equals(moduleTypeID)
                || "pasoe.appserver".equals(moduleTypeID)
                || "openedge.webspeed".equals(moduleTypeID)
                || "openedge.staticweb".equals(moduleTypeID))
            return true;
        return false;
    }

    /**
     * Looks the type up with a null version.
     */
    public static IModuleType getAppServerModuleType()
    {
        return ModuleType.getModuleType("openedge.appserver", null);
    }
    
    public static IModuleType getABLAppServerModuleType()
    {
        return ModuleType.getModuleType("pasoe.appserver", null);
    }
    
    public static IModuleType getWebSpeedModuleType()
    {
        return ModuleType.getModuleType("openedge.webspeed", null);
    }
    
    public static IModuleType getStaticWebModuleType()
    {
        return ModuleType.getModuleType("openedge.staticweb", null);
    }

    /**
     * Returns a one-element array holding only the "pasoe.appserver" type, not all four types
     * isOpenEdgeModuleType accepts.
     */
    public static IModuleType[] getOpenEdgeModuleTypes()
    {
        return new IModuleType[] { 
                getABLAppServerModuleType()};
        
    }
    
    public static boolean isWebSpeedModule(IModule module)
    {
        if(module != null)
            return "openedge.webspeed".equals(module.getModuleType().getId());
        return false;
    }
    
    /**
     * Accepts both the generic "wst.web" type and the "openedge.staticweb" type; this decides
     * which branch of getModulePaths a module takes.
     */
    public static boolean isStaticWebModule(IModule module)
    {
        if(module != null)
            return ("wst.web".equals(module.getModuleType().getId())
                    || "openedge.staticweb".equals(module.getModuleType()
                            .getId()));
        
        return false;
    }
    
    /**
     * Static web modules are adapted to ProjectModule and, when that is a StaticWebDeployable,
     * rewrapped as a StaticWebModule built from its component, module and module id; other modules
     * are adapted to OpenEdgeModule. Returns null when the needed adapter is missing or of another
     * kind, so callers must check for null as well as an empty array.
     */
    public static ModulePath[] getModulePaths(IModule module, IProgressMonitor monitor)
    {
        if(isStaticWebModule(module))
        {
            ProjectModule projectModule = (ProjectModule)module.loadAdapter(
                    ProjectModule.class, monitor);
            if(projectModule instanceof StaticWebDeployable)
            {
                StaticWebDeployable staticWeb = (StaticWebDeployable)projectModule;
                StaticWebModule staticWebModule = new StaticWebModule(
                        staticWeb.getComponent(), staticWeb.getModule(), staticWeb
                                .getModule().getId(), staticWeb);
                return staticWebModule.getModulePaths();
            }
        }
        else
        {
            OpenEdgeModule openEdgeModule = (OpenEdgeModule)module.loadAdapter(OpenEdgeModule.class,
                    monitor);
            if(openEdgeModule != null)
                return openEdgeModule.getModulePaths();
        }
        return null;
    }

    /**
     * Only the first module of the given type is used when the project has several; null when it
     * has none.
     */
    public static ModulePath[] getModulePaths(IProject project, String moduleID,
            IProgressMonitor monitor)
    {
        IModule[] modules = getModules(project, moduleID);
        if(modules.length != 0)
        {
            IModule module = modules[0];
            return getModulePaths(module, monitor);
        }
        return null;
    }
    /**
     * Same pattern as isAppserverProject for the "pasoe.appserver" facet.
     */
    public static boolean isPASOEAppServerProject(IProject project)
    {
        try
        {
            IFacetedProject facetedProject = ProjectFacetsManager.create(project);
            if(facetedProject == null)
                return false;

            IProjectFacet appserverFacet = ProjectFacetsManager.getProjectFacet("pasoe.appserver");
            return facetedProject.hasProjectFacet(appserverFacet);
        }
        catch(Exception e)
        {
            return false;
        }
    }
    
    /**
     * Same pattern for the "openedge.webui" facet.
     */
    public static boolean isWebUIProject(IProject project)
    {
        try
        {
            IFacetedProject facetedProject = ProjectFacetsManager.create(project);
            if(facetedProject == null)
                return false;

            IProjectFacet webFacet = ProjectFacetsManager.getProjectFacet("openedge.webui");
            return facetedProject.hasProjectFacet(webFacet);
        }
        catch(Exception e)
        {
            return false;
        }
    }

}
