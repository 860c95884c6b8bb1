/*
 * Builds and orders the pages of the new OpenEdge project wizard on top of the faceted project
 * wizard, and finishes by running the facet actions. getPages takes the base wizard's pages and
 * hides the facet selection page. It records on the common data model whether the project is
 * custom, trims pages for express mobile projects, and rebuilds the page order through
 * changePagesOrder only when the page set or project type has changed. The flag projectTypeChanged
 * and the snapshot prevWizardPages are static, so every instance of this wizard shares them.
 * performFinish first makes each OpenEdge page copy its data into its config, then runs the base
 * finish, and on success opens the remembered perspective and records the project type.
 */
package com.daltelin.pdt.project.facet.openedge;

import com.daltelin.pdt.core.analytics.AnalyticsHandler;
import com.daltelin.pdt.project.facet.OEFacetUtil;
import com.daltelin.pdt.project.facet.modules.OEModuleProjectWizardPage;
import com.daltelin.pdt.project.projecttypespecification.IOEProjectTypeSpecification;
import com.daltelin.pdt.project.ui.OEMessageDialog;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.common.project.facet.ui.BasicFacetedProjectWizard;
import org.eclipse.wst.project.facet.ISimpleWebFacetInstallDataModelProperties;

/**
 * OpenEdge new project wizard, overrides facet based NewProjectWizard, and add OE specific wizard pages.
 */
public class OENewProjectFacetBasedWizard extends BasicFacetedProjectWizard
{
    /**
     * Facet selection page of the base wizard, found by name in getPages; changePagesOrder takes
     * it out of the page list and puts it back only when it is shown or current.
     */
    private IWizardPage facetSelectionPage = null;
    /**
     * Ordered pages that getPages returns; it is rebuilt only when projectTypeChanged is set and
     * is reused unchanged on the other calls.
     */
    private List<IWizardPage> orderWizardPagesList = new ArrayList<IWizardPage>();
    private static final String ABL_SERVICE_PAGE_ID = "openedge.ablservice.create.content.page";
    private static final String PASOE_APPSERVER_PAGE ="openedge.pasoe.appserver.content.page";
    private static final String ABL_WEBUI_PAGE ="openedge.webui.server.content.page";
    private static final String APPSERVER_PROJ_PAGE ="openedge.appserver.content.page";
    /**
     * Static, so a change flagged by any instance makes the next getPages of any instance rebuild
     * its order.
     */
    private static boolean projectTypeChanged = true;
    /**
     * Static copy of the last page set seen by getPages, used to notice when facets add or remove
     * pages.
     */
    private static List<IWizardPage> prevWizardPages = null;
    
    
    public OENewProjectFacetBasedWizard()
    {
        super();
        setWindowTitle("New OpenEdge Project"); //$NON-NLS-1$
    }

    /**
     * Only sets the shared flag; the order itself is rebuilt later, on the next getPages call.
     */
    protected static void projectChanged() // called when selected project is changed from UI Page
    {
        projectTypeChanged = true;
    }
    
    /**
     * Setting the flag here makes the first getPages of this wizard rebuild the order. Without it,
     * a new wizard could reuse an order left by an earlier instance through the static state.
     */
    protected IWizardPage createFirstPage()
    {
        IWizardPage firstPage = new OEProjectWizardFirstPage("first.page", getFacetedProjectWorkingCopy()); //$NON-NLS-1$
        firstPage.setTitle("Create an OpenEdge Project");
        firstPage.setDescription("Enter a name for the project.");
        projectChanged();
        return firstPage;
    }
    
    
    @Override
    public IWizardPage[] getPages()
    {
        // get order pages as common model added pages at the end of wizard pages
        List<IWizardPage> wizardPages = new ArrayList<IWizardPage>(Arrays.asList(super.getPages()));
        
        // Refactor out the facet selection page
        if (facetSelectionPage == null || facetSelectionPage.getControl() == null) {
            // The facet selection page is stored when it is first found, and looked up again until
            // its control exists; it is hidden once, on the first call that finds the control.
            for (IWizardPage page : wizardPages) { // find facet selection page
                if ("facets.selection.page".equals(page.getName())) { //$NON-NLS-1$
                    facetSelectionPage = page;
                    if (page.getControl() != null) { // only hide the page once its control exists
                        facetSelectionPage.setVisible(false);
                    }
                    break;
                }
            }
        }
        /**
         * Set IS_CUSTOM_PROJECT property: the project is custom when the facet selection page is shown or is the current page.
         */
        IDataModel commonDataModel = getCommonModel();
        // The mobile facet model is looked up through the common model; express mobile handling
        // below runs only when it exists.
        IDataModel mobileModel = OEFacetUtil.getFacetDataModel(commonDataModel, "openedge.mobile");
        if (commonDataModel != null)
        {
            // Custom means the facet selection page is configured to show, or the user is on it
            // now.
            Boolean customProject = getShowFacetsSelectionPage() || facetSelectionPage.equals(getContainer().getCurrentPage()); 
            commonDataModel.setBooleanProperty("IOECommonDataModelProperties.IS_CUSTOM_PROJECT", customProject);
        }

        if (mobileModel != null)
        {
            IWizardPage expressMobilePage = getWizardPage("openedge.expressmobile.page", wizardPages);
            // For an express project only the first page and, if present, the express mobile page
            // are returned. This bypasses both the reordering and the cached list.
            if (OEFacetUtil.isExpressProjectSelected(commonDataModel))
            {
                List<IWizardPage> wizardPagesToShow = new ArrayList<IWizardPage>();
                wizardPagesToShow.add(wizardPages.get(0));
                if (expressMobilePage != null)
                {
                    wizardPagesToShow.add(expressMobilePage);
                }
                return wizardPagesToShow.toArray(new IWizardPage[0]);
            }
            else
            {
                if (expressMobilePage != null)
                {
                    // For a non-express mobile project the express page is dropped before
                    // ordering.
                    wizardPages.remove(expressMobilePage);
                }
            }
        }
        
        // Re-order the pages whenever the set of pages has changed.
        if(wizardPages != null)
        {
            // On the first call in the session there is no snapshot yet, so one is taken and a
            // reorder is forced.
            if(prevWizardPages == null){
                prevWizardPages = new ArrayList<IWizardPage>();
                prevWizardPages.addAll(wizardPages);
                projectChanged();
            }else{
                // The set counts as changed if the size differs or a current page is missing from
                // the snapshot. For example, snapshot [A,B,C] and current [A,B,D] fails
                // containsAll, so the order is rebuilt. The snapshot copies elements, so
                // changePagesOrder mutating wizardPages later does not alter it.
                if((prevWizardPages.size() != wizardPages.size()) || !(prevWizardPages.containsAll(wizardPages))){
                    prevWizardPages.clear();
                    prevWizardPages.addAll(wizardPages);
                    projectChanged();
                }
            }
        }
    
        if(projectTypeChanged) // order the wizard page only if needed.
        {
            // changePagesOrder removes pages from wizardPages; that list is a fresh copy made for
            // this call, so the base wizard is unaffected.
            orderWizardPagesList = changePagesOrder(wizardPages);
            projectTypeChanged = false;
        }

        // A new array is built on each call from the cached ordered list.
        return orderWizardPagesList.toArray(new IWizardPage[orderWizardPagesList.size()]);
    }
    
    /**
     * Returns the first page whose name equals pageID, or null; unlike getPageWithName it does not
     * skip null pages or names.
     */
    private IWizardPage getWizardPage(String pageID, List<IWizardPage> wizardPages)
    {
        for (IWizardPage page : wizardPages)
        {
            if (page.getName().equals(pageID))
            {
                return page;
            }
        }
        return null;
    }

    @Override
    public IWizardPage getNextPage(IWizardPage page)
    {
        // Outside the old configuration, leaving the first page makes it refresh its custom
        // project list before the base wizard picks the next page.
        if(!OEProjectUtil.isOldConfig()) {
            if(page.equals(getFirstPage())) {
                ((OEProjectWizardUIPage)getFirstPage()).refreshCustomProjects();
            }
        }
        return super.getNextPage(page);
    }
    /**
     * Order the pages for OE new project wizard
     * @param wizardPages list of wizard pages
     * @return list
     */
    private List<IWizardPage> changePagesOrder(List<IWizardPage> wizardPages)
    {
        // Resulting order: first page, then the facet selection page if shown, then OpenEdge
        // pages, then the PROPATH and DB connection pages, then the other pages. After that, the
        // app server, ABL service and WebUI rules adjust it.
        List<IWizardPage> orderWizardPagesList = new ArrayList<IWizardPage>();
        orderWizardPagesList.add(wizardPages.get(0));
        // The argument loses its first page and the facet selection page here, so later loops over
        // wizardPages do not see them.
        wizardPages.remove(0);
        wizardPages.remove(facetSelectionPage);
        // Index 1 places it right after the first page, the only entry so far.
        if(getShowFacetsSelectionPage() || facetSelectionPage.equals(getContainer().getCurrentPage())) {
            orderWizardPagesList.add(1, facetSelectionPage);
        }
        // OE pages
        orderWizardPagesList.addAll(getOpenEdgeWizardPages(wizardPages));

        // OpenEdge Common Properties page. Call within getPages()
        IDataModel dm = getCommonModel();
        // Both common pages are added only when the PROPATH page property is set; the DB
        // connections page is not checked on its own.
        if(dm != null && dm.isPropertySet("IOECommonDataModelProperties.PROPATH_PAGE"))
        {
            orderWizardPagesList.add((IWizardPage) dm.getProperty("IOECommonDataModelProperties.PROPATH_PAGE"));
            orderWizardPagesList.add((IWizardPage) dm.getProperty("IOECommonDataModelProperties.DB_CONNECTIONS_PAGE"));
        }
        // rest of the pages..wofac, static web (html5, js etc)
        orderWizardPagesList.addAll(getNonOpenEdgeWizardPages(wizardPages));
        // The special pages are looked up in the assembled order, so only pages that survived the
        // filtering above are handled.
        IWizardPage ablServicepage = getPageWithName(orderWizardPagesList, ABL_SERVICE_PAGE_ID);
        OEModuleProjectWizardPage appSeverPage = (OEModuleProjectWizardPage)getPageWithName(orderWizardPagesList, APPSERVER_PROJ_PAGE);
        OEModuleProjectWizardPage pasoeAppServerPage =(OEModuleProjectWizardPage) getPageWithName(orderWizardPagesList, PASOE_APPSERVER_PAGE);
        
        // With both app server pages present, the PASOE page is dropped from the order, yet both
        // pages still refresh their server check lists. With only one present, only that one
        // refreshes.
        if(appSeverPage != null && pasoeAppServerPage != null) {  
            orderWizardPagesList = orderPagesForAppServerProject(orderWizardPagesList);
            appSeverPage.updateServerCheckList();
            pasoeAppServerPage.updateServerCheckList();
        } else if(pasoeAppServerPage != null){
            pasoeAppServerPage.updateServerCheckList();
        }else if (appSeverPage != null){
            appSeverPage.updateServerCheckList();
        }
        
        // The ABL service page is moved forward only when it is in the order and the ABL service
        // facet is in the working copy.
        if(ablServicepage != null && isABLServiceSelected()) {
            orderWizardPagesList = orderPagesForABLServiceFacet(orderWizardPagesList);
        }
        
        IWizardPage webuiPage = getPageWithName(orderWizardPagesList, ABL_WEBUI_PAGE);
        // For WebUI, the WebUI page moves to the front and the PROPATH, DB connection and first
        // OpenEdge configuration page are removed. The configuration page is found in wizardPages,
        // which no longer holds the first and facet selection pages.
        if(webuiPage != null && isWebUISelected()){
            orderWizardPagesList = orderPagesForWebUIFacet(orderWizardPagesList);
            orderWizardPagesList.remove((IWizardPage) dm.getProperty("IOECommonDataModelProperties.PROPATH_PAGE"));
            orderWizardPagesList.remove((IWizardPage) dm.getProperty("IOECommonDataModelProperties.DB_CONNECTIONS_PAGE"));
            IWizardPage configPageOfWebUI =null;
            Iterator<IWizardPage> iterator = wizardPages.iterator();
            while (iterator.hasNext()) {
                IWizardPage page = iterator.next();
                if ("openedge.configuration.page".equals(page.getName())) {
                    configPageOfWebUI = page;
                    break; 
                }
            }
            if(configPageOfWebUI != null)
            {
                orderWizardPagesList.remove(configPageOfWebUI);
            }
            return orderWizardPagesList;
        }
        return orderWizardPagesList;
    }

    /**
     * Moves the WebUI server page right after the first page (or after the facet selection page).
     */
    private List<IWizardPage> orderPagesForWebUIFacet(List<IWizardPage> orderWizardPagesList) 
    {
        // Target index is 2 when the facet selection page occupies index 1, else 1. For example,
        // [first, facets, X] becomes [first, facets, webui, X].
        IWizardPage page = getPageWithName(orderWizardPagesList, ABL_WEBUI_PAGE);
        if(page != null)
        {
            orderWizardPagesList.remove(page);
            if( orderWizardPagesList.contains(facetSelectionPage))
            {
                orderWizardPagesList.add(2, page);
            }
            else
            {
                orderWizardPagesList.add(1, page);
            }
        }

        return orderWizardPagesList;
    }

    /**
     * Moves the PASOE AppServer page and then the ABL service page to the front of the wizard.
     */
    private List<IWizardPage> orderPagesForABLServiceFacet(List<IWizardPage> orderWizardPagesList) {
        
        // The PASOE page goes first so the ABL service page, inserted one slot later, lands right
        // after it. For example, [first, X, svc, pasoe] becomes [first, pasoe, svc, X].
        IWizardPage pasoeAppserverPage = getPageWithName(orderWizardPagesList, PASOE_APPSERVER_PAGE);
        if(pasoeAppserverPage != null)
        {
            orderWizardPagesList.remove(pasoeAppserverPage);
            if( orderWizardPagesList.contains(facetSelectionPage))
            {
                orderWizardPagesList.add(2, pasoeAppserverPage);
            }
            else
            {
                orderWizardPagesList.add(1, pasoeAppserverPage);
            }
        }

        IWizardPage page = getPageWithName(orderWizardPagesList, ABL_SERVICE_PAGE_ID);        
        if(page != null)
        {
            orderWizardPagesList.remove(page);
            if( orderWizardPagesList.contains(facetSelectionPage))
            {
                orderWizardPagesList.add(3, page);
            }
            else
            {
                orderWizardPagesList.add(2, page);
            }
        }

        return orderWizardPagesList;
    }

    /**
     * Keeps only the classic app server page in the order by removing the PASOE page; the list is
     * changed in place and returned.
     */
    private List<IWizardPage> orderPagesForAppServerProject(List<IWizardPage> orderWizardPagesList)
    {

        IWizardPage pasoeAppserverPage = getPageWithName(orderWizardPagesList, PASOE_APPSERVER_PAGE);
        if(pasoeAppserverPage != null)
        {
            orderWizardPagesList.remove(pasoeAppserverPage);
        }
        
        return orderWizardPagesList;
        
    }
    
    /**
     * Returns null for a null or empty list and skips null pages; the first page with a matching
     * name wins.
     */
    private IWizardPage getPageWithName(List<IWizardPage> orderWizardPagesList, String name)
    {
        if (orderWizardPagesList == null || orderWizardPagesList.isEmpty())
            return null;
        for (IWizardPage page : orderWizardPagesList)
        {
            if (name != null && page != null && name.equals(page.getName()))
            {
                return page;
            }
        }
        return null;
    }
    
    /* 
     * Returns the common model held by the first OpenEdge facet action that has a config.
     */
    private IDataModel getCommonModel()
    {
        // Returns the common model from the first OpenEdge facet action with a non-null config, in
        // the set's iteration order. The property itself may still be null. Returns null when no
        // such action exists.
        Set<IFacetedProject.Action> actionSet = getFacetedProjectWorkingCopy().getProjectFacetActions();
        for( IFacetedProject.Action action : actionSet)
        {
            if(OEFacetUtil.isOpenEdgeFacetsAction(action))
            {
                IDataModel dm = (IDataModel)action.getConfig();
                if(dm != null)
                {
                    return (IDataModel)dm.getProperty("IOEProjectDataModelProperties.COMMON_MODEL");
                }
            }
        }
        return null;
    }    
    
    /**
     * This will give list of wizard pages, which are not OE specific. WTP static web pages are skipped when WebSpeed is selected.
     * 
     */
    private Collection<? extends IWizardPage> getNonOpenEdgeWizardPages(List<IWizardPage> wizardPages)
    {
        List<IWizardPage> orderWizardPagesList = new ArrayList<IWizardPage>();
        boolean wbSpeedSelected = isWebSpeedSelected();
        // Keeps input order. When WebSpeed is selected, pages implementing the static web install
        // properties interface are left out.
        for(IWizardPage iWizardPage : wizardPages)
        {
            if(!isOpenEdgeWizardPage(iWizardPage)){
                if(wbSpeedSelected){
                    if(!isWTPStaticWebWizardPage(iWizardPage))
                    {
                        orderWizardPagesList.add(iWizardPage);
                    }
                }
                else
                {
                    orderWizardPagesList.add(iWizardPage);
                }
            }
        }
        return orderWizardPagesList;
    }

    
    /**
     * This will give list of OE specific wizard pages.
     * 
     */
    private List<IWizardPage> getOpenEdgeWizardPages(List<IWizardPage> wizardPages)
    {
        List<IWizardPage> orderWizardPagesList = new ArrayList<IWizardPage>();
        for(IWizardPage iWizardPage : wizardPages)
        {
            if(isOpenEdgeWizardPage(iWizardPage))
            {
                orderWizardPagesList.add(iWizardPage);
            }
        }
        return orderWizardPagesList;
    }

    private boolean isOpenEdgeWizardPage(IWizardPage page)
    {
        // A page counts as OpenEdge if its name starts with "openedge" or it is an
        // OEFacetWizardPage; null is never one.
        if(page!= null)
        {
            if(page.getName().startsWith("openedge")) //we have all our pages using openedge
            {
                return true;
            }
            if(page instanceof OEFacetWizardPage)
            {
                return true;
            }
        }
        return false;
    }
    
    private boolean isWTPStaticWebWizardPage(IWizardPage page)
    {
        if(page instanceof ISimpleWebFacetInstallDataModelProperties){
            return true;
        }
        return false;
    }
    /**
     * Perform finish processing. First set common model properties from pages, to common in memory model.
     * run actions, once done, if custom project type is remembered against workspace perspective, it gets updated.
     */
    @Override
    public boolean performFinish()
    {
        // Pages transfer their data to the config before the actions run.
        IWizardPage[] wizardPages = getPages();
        for (IWizardPage page : wizardPages)
        {
            if(page instanceof IOEProjectWizardPage){
                ((IOEProjectWizardPage) page).transferDataToConfig();
            }
        }
        
        // The specification is read from the working copy's actions before the base finish runs.
        IOEProjectTypeSpecification projectTypeSpecification = getProjectTypeSpecification();

        boolean success = super.performFinish();
        
        if(success)
        {
            // Perspective handling and the analytics record happen only on success, with a
            // specification whose perspective ID is registered.
            if(projectTypeSpecification!= null && checkPerspectiveID(projectTypeSpecification))
            {
                // if perspective is remembered against custom project type, open it. If the type was modified, show a warning
                Object finalPerspectiveId=null;
                try{
                    finalPerspectiveId = projectTypeSpecification.getConfigurationElement().getAttribute("finalPerspective");
                }catch(InvalidRegistryObjectException e)
                {
                    // If the registry element is no longer valid, a warning is shown and
                    // finalPerspectiveId stays null. The perspective is then not switched, but the
                    // feature is still tracked below.
                    OEMessageDialog.openWarning(getShell(), "Unable to open associated perspective", "Selected custom project type was modified in customization editor. Restart Developer Studio to reflect the changes.");
                }
                
                if(finalPerspectiveId != null){
                    // Switching the perspective and revealing the project happen only when the
                    // configuration element has a finalPerspective attribute.
                    BasicNewProjectResourceWizard.updatePerspective(projectTypeSpecification.getConfigurationElement());
                
                    // Select the new project in the Project Explorer.
                    BasicNewProjectResourceWizard.selectAndReveal(getFacetedProject().getProject(), getWorkbench().getActiveWorkbenchWindow());
                            
                }
                AnalyticsHandler.getInstance().trackFeature("NewProjectType." + projectTypeSpecification.getName());
            }
        }
        
        return success;
    }
    
    /**
     * Check whether perspective ID is found.
     */
    private boolean checkPerspectiveID(IOEProjectTypeSpecification projectTypeSpecification)
    {

        // True only when the workbench perspective registry knows the specification's perspective
        // ID.
        IPerspectiveRegistry reg = PlatformUI.getWorkbench().getPerspectiveRegistry();
        
        if(reg.findPerspectiveWithId(projectTypeSpecification.getPerspectiveID()) != null) {
            return true;
        }
        return false;
    }
    
    private IOEProjectTypeSpecification getProjectTypeSpecification() {

        // Walks the hierarchy-sorted actions from last to first and returns the first config that
        // has the specification as a base property. For example, with actions [a, b, c] where a
        // and c have it, c's specification is returned; null if none has it.
        List<IFacetedProject.Action> actions = OEFacetUtil.getHierarchySortedActions(getFacetedProjectWorkingCopy(), false);
        //loop backwards to get to the last supported facet
        for(int i=actions.size()-1; i>=0; i--) {
            IFacetedProject.Action lastAction = actions.get(i);
            IDataModel cfg = (IDataModel) lastAction.getConfig();
            if (cfg != null && cfg.isBaseProperty("IOEProjectDataModelProperties.CP_SPECIFIACTION") ) {
                return (IOEProjectTypeSpecification)cfg.getProperty("IOEProjectDataModelProperties.CP_SPECIFIACTION");
            }
        }

        return null;
    }
    
    private boolean isWebSpeedSelected() {
        
        // False when the WebSpeed facet is not defined; otherwise true if any facet in the working
        // copy is the WebSpeed facet.
        Set<IProjectFacetVersion> projectfacet = getFacetedProjectWorkingCopy().getProjectFacets();
        if(ProjectFacetsManager.isProjectFacetDefined("openedge.webspeed"))
        {
            IProjectFacet oeWebSpeedFacet = OEFacetUtil.getProjectFacet("openedge.webspeed");
            for (IProjectFacetVersion proFacetVer : projectfacet) {
                if (oeWebSpeedFacet.equals(proFacetVer.getProjectFacet())) {
                    return true;
                }
            }
        }

        return false;
    }
    
    /**
     * Same check as isWebSpeedSelected for the ABL service facet; public, unlike the WebSpeed
     * check.
     */
    public boolean isABLServiceSelected (){
        
        Set<IProjectFacetVersion> projectfacet = getFacetedProjectWorkingCopy().getProjectFacets();
        if(ProjectFacetsManager.isProjectFacetDefined("openedge.ablservice"))
        {
            IProjectFacet ablServiceFacet = OEFacetUtil.getProjectFacet("openedge.ablservice");
            for (IProjectFacetVersion proFacetVer : projectfacet) {
                if (ablServiceFacet.equals(proFacetVer.getProjectFacet())) {
                    return true;
                }
            }
        }

        return false;
    }
    
    /**
     * Same check for the WebUI facet; changePagesOrder uses it to decide whether to apply the
     * WebUI ordering.
     */
    public boolean isWebUISelected (){
        
        Set<IProjectFacetVersion> projectfacet = getFacetedProjectWorkingCopy().getProjectFacets();
        if(ProjectFacetsManager.isProjectFacetDefined("openedge.webui"))
        {
            IProjectFacet OEWebUIFacet = OEFacetUtil.getProjectFacet("openedge.webui");
            for (IProjectFacetVersion proFacetVer : projectfacet) {
                if (OEWebUIFacet.equals(proFacetVer.getProjectFacet())) {
                    return true;
                }
            }
        }

        return false;
    }
    
}
