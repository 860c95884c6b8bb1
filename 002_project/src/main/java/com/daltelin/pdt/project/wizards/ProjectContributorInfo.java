package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.project.IProjectContributor;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Information about a project contributor
 *
 */
public class ProjectContributorInfo
    {
        private IProjectContributor contributor;
        private IConfigurationElement configurationElement;
        private boolean enabled;
        
        public ProjectContributorInfo(IProjectContributor contributor, IConfigurationElement configurationElement)
        {
            this.contributor = contributor;
            this.configurationElement=configurationElement;
        }
        
        /**
         * get the contributor
         * @return the contributor
         */
        public IProjectContributor getContributor()
        {
            return contributor;
        }
        
        /**
         * get the name to be displayed for this contribution
         * @return
         */
        public String getName()
        {
            return configurationElement.getAttribute("name"); //$NON-NLS-1$
        }
        
        /**
         * get the Id of the contributor
         * @return
         */
        public String getId()
        {
            return configurationElement.getAttribute("id"); //$NON-NLS-1$
        }

        public boolean isEnabled()
        {
            return enabled;
        }

        /**
         * Enabling or disabling the contribution applies the same state to every wizard page the
         * contributor supplies.
         */
        public void setEnabled(boolean enabled)
        {
            this.enabled=enabled;
            // enable the contributors wizard pages
            IProjectWizardPage[] pages = getContributor().getPages();
            for (int i=0; i<pages.length;i++)
                pages[i].setEnabled(enabled);
        }
        
        public String getDescription()
        {
            return configurationElement.getAttribute("description"); //$NON-NLS-1$
        }
    };
