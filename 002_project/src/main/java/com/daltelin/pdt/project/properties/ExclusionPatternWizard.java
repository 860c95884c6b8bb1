/*
 * Runs the exclusion-rules wizard for one propath entry. addPages splits the entry's rule string
 * on the broken-bar separator into a list, and the page edits that list in place along with a list
 * of added resources. On finish the list is joined back into the entry. The rules are then merged
 * into the other "src" propath entries whose folders contain or lie inside the edited entry's
 * folder. Finally, compiled r-code is cleaned for each added resource and for each project file
 * matched by a wildcard rule.
 */
package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.PropathExcludedEntry;
import com.daltelin.pdt.project.builder.CleanBuildTargetTask;
import com.daltelin.pdt.project.builder.ResourceBuildTarget;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class ExclusionPatternWizard
extends Wizard
implements INewWizard {

	private OEProject oeProject;
	
	private PropathExcludedEntry excludedEntry;
	
	private PropathEntry parentPropathEntry;
	
	/**
	 * Starts empty and is shared with the page by reference. Every resource still in it at finish
	 * has its r-code cleaned.
	 */
	private List<IResource> addedEntries = new ArrayList<IResource>();
	
	/**
	 * Assigned only in addPages, so convertToFormat and performFinish depend on addPages having
	 * run first.
	 */
	private List<String> exclusionList;
	
	public ExclusionPatternWizard(OEProject oeProject, PropathExcludedEntry excludedEntry, PropathEntry parentPropathEntry) {
		setWindowTitle("Exclusion Rules");
		
		this.oeProject = oeProject;
		this.excludedEntry = excludedEntry;
		this.parentPropathEntry = parentPropathEntry;
		
	}
	
	/**
	 * The joined rule string is stored first because addToSourceEntries and the r-code loop below
	 * both read it back from excludedEntry.
	 */
	@Override
	public boolean performFinish() {
		
		// Add to the parent entry exclude list
		excludedEntry.setExcludedEntry(convertToFormat());
		
		// Add to the source entries exclude list
		// If it's shared, don't add to other projects
		PropathEntry[] entries = oeProject.getPropathHandler().getPropathEntriesByKind("src");
		
		List<PropathEntry> finalEntries = new ArrayList<PropathEntry>();
		
		// For a shared runtime, each entry's path is compared with the project's full path in OS
		// form.
		if(oeProject.getRuntime().isShared()) {
			for(PropathEntry entry : entries) {
				if(entry.getPath().startsWith(oeProject.getProject().getFullPath().toOSString())) {
					finalEntries.add(entry);
				}
			}
		} else {
			for(PropathEntry entry : entries) {
				finalEntries.add(entry);
			}
		}
		
		PropathEntry[] newEntries = finalEntries.toArray(new PropathEntry[finalEntries.size()]);
		
		addToSourceEntries(newEntries);

		// Delete the Rcode for all files marked to be deleted
		for(IResource resource : addedEntries) {
			removeRCode(resource);
		}

		// Delete Rcode for all the exclusion rules
		String[] currExcludedList = excludedEntry.getExcludedEntryString().split("\\\u00a6");
		
		// Only rules containing * or ? become regexes here; plain path rules get no r-code cleanup
		// in this loop.
		for(String entry : currExcludedList) {
			if((entry.contains("*")) || (entry.contains("?"))) {
				entry = entry.replaceAll("\\\\", "\\\\\\\\");
				entry = entry.replace(".", "\\.");

	            if(entry.contains("*")) {
	                // replaceAll converts every wildcard, e.g. "a*b*" becomes "a.*b.*".
	                entry = entry.replaceAll("\\*", ".*");
	            }
	            
	            if(entry.contains("?")) {
	                entry = entry.replaceAll("\\?", ".?");
	            }
				
				try {
					// Starts from the project's top-level members, so every file in the project is
					// tested against the rule.
					IResource[] resources = oeProject.getProject().members();
		            removeRCode(entry, resources);
				} catch (CoreException e) {
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.core");
				}
			}
		}

		return true;
	}

	/**
	 * Keeps the other source entries' rules consistent with the edited entry by comparing
	 * slash-terminated folder paths. Each path is built from the project's full path plus the
	 * entry path minus its first segment: /proj/src gives /proj/src/, and a one-segment path gives
	 * /proj/. The trailing slash keeps /proj/src/ from matching /proj/srcold/.
	 */
	private void addToSourceEntries(PropathEntry[] entries) {
		String[] currExcludedList = excludedEntry.getExcludedEntryString().split("\\\u00a6");
		
		String currRelPath = new Path(parentPropathEntry.getPath()).removeFirstSegments(1).toString();
		String currFinalPath = oeProject.getProject().getFullPath().toString();
		if(currRelPath.length() != 0) {
			currFinalPath = currFinalPath.concat("/");
			currFinalPath = currFinalPath.concat(currRelPath);
			currFinalPath = currFinalPath.concat("/");
		} else {
			currFinalPath = currFinalPath.concat("/");
		}
		
		for(PropathEntry entry : entries) {
			if(! entry.equals(parentPropathEntry)) {
				String relativePath = new Path(entry.getPath()).removeFirstSegments(1).toString();
				String projPath = oeProject.getProject().getFullPath().toString();
				if(relativePath.length() != 0) {
					projPath = projPath.concat("/");
					projPath = projPath.concat(relativePath);
					projPath = projPath.concat("/");
				} else {
					projPath = projPath.concat("/");
				}

				// Here the entry's folder equals or contains the edited folder. Its old rules
				// under the edited folder are dropped first, so appending the full edited rule
				// string replaces those rules instead of duplicating them.
				if(currFinalPath.startsWith(projPath)) {
					
					for(String excluded : entry.getExcludedEntry().getExcludedEntryString().split("\\\u00a6")) {
						if(excluded.startsWith(currFinalPath)) {
							entry.getExcludedEntry().removeEntries(excluded);
						}
					}
					
					// If the entry still has other rules, the new string is appended after a
					// separator, and nothing is added when the new string is empty. If no rules
					// remain, the entry takes the new string as is, even if it is empty.
					if(entry.getExcludedEntry().getExcludedEntryString().length() > 0) {
						
						if(excludedEntry.getExcludedEntryString().length() > 0) {
							entry.setExcludedEntry(new PropathExcludedEntry(entry.getExcludedEntry().getExcludedEntryString().concat("\u00a6").concat(excludedEntry.getExcludedEntryString())));
						}
					} else {
						entry.setExcludedEntry(new PropathExcludedEntry(excludedEntry.getExcludedEntryString()));
					}

				} else if(projPath.startsWith(currFinalPath)) {

					// Here the entry's folder lies inside the edited folder. All its rules are
					// dropped, and it receives only the edited rules that start with its own
					// folder path: /proj/src/lib/ keeps /proj/src/lib/x.p but not /proj/src/y.p.
					for(String excluded : entry.getExcludedEntry().getExcludedEntryString().split("\\\u00a6")) {
						entry.getExcludedEntry().removeEntries(excluded);
					}
					
					for(String excludedString : currExcludedList) {
						if(excludedString.startsWith(projPath)) {
							if (entry.getExcludedEntry().getExcludedEntryString().length() > 0) {
								entry.setExcludedEntry(new PropathExcludedEntry(entry.getExcludedEntry().getExcludedEntryString().concat("\u00a6").concat(excludedString)));
							} else {
								entry.setExcludedEntry(new PropathExcludedEntry(excludedString));
							}
						}
					}
				}
			}
		}
		
	}

	/**
	 * Converts the exclusion list to a single string. Each entry
	 * is separated by the broken-bar separator
	 *  
	 * @return string
	 */
	private String convertToFormat() {
		StringBuffer buffer = new StringBuffer();
		
		// An empty list or a lone empty string yields an empty rule string. Otherwise [a, b]
		// becomes a¦b, with no trailing separator.
		if((! exclusionList.isEmpty()) &&
				((exclusionList.get(0).length() != 0) || (exclusionList.size() != 1))) {
			for(int i=0; i < exclusionList.size(); i++) {
				if(i != exclusionList.size()-1) {
					buffer.append(exclusionList.get(i));
					buffer.append("\u00a6");
				} else {
					buffer.append(exclusionList.get(i));
				}
			}
			
			return buffer.toString();
		} else {
			return "";
		}
	}
	
    /**
     * Walks folders depth first. A CoreException from listing any subfolder's members ends the
     * whole scan and propagates to performFinish, which logs it.
     */
    private void removeRCode(String entry, IResource resources[]) throws CoreException {

        // A folder form ("dir*/") keeps matching everything below the folder.
        Pattern pattern = Pattern.compile(entry.endsWith("/") ? entry : entry + "$");

        for (IResource resource : resources) {
            if (resource instanceof IFile) {
                Matcher matcher = pattern.matcher(resource.getFullPath().toString());
                // find() matches anywhere in the full path, so a pattern is not anchored to the
                // start of the path, but it must reach the end of the path unless it names a folder.
                if (matcher.find()) {
                	removeRCode(resource);
                }
            } else if (resource instanceof IFolder) {
            	removeRCode(entry, ((IFolder) resource).members());
            }
        }

    }

    /**
     * Cleans the build output of one resource. A compilable file has a CleanBuildTargetTask run on
     * it with a no-op progress monitor, and a folder is walked recursively. Any other resource,
     * including a file that is not compilable, is left alone.
     */
    private void removeRCode(IResource resource)
    {

        IResource resources[] = null;
        if(resource instanceof IFile && OEProjectUtil.isCompilable(resource))
        {
            ResourceBuildTarget buildTarget = new ResourceBuildTarget((IFile)resource);
            CleanBuildTargetTask cleanTask = new CleanBuildTargetTask(buildTarget);
            try {
				cleanTask.execute(new NullProgressMonitor());
			} catch (CoreException e) {
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.core");
			}
            return;
        }
        if(resource instanceof IFolder)
        {
            // If a folder's members cannot be read, the error is logged, resources stays null and
            // the folder is skipped.
            try {
				resources = ((IFolder)resource).members();
			} catch (CoreException e) {
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			}
            if(resources != null)
            {
                for(IResource member : resources)
                {
                    removeRCode(member);
                }
            }
        }

        return;
    }

    
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	public void addPages() {
		
		// String.split on an empty rule string returns one empty string, so an entry with no rules
		// starts as [""]. The array is copied into an ArrayList because Arrays.asList cannot grow
		// or shrink, and the page adds and removes rules.
		exclusionList = new ArrayList<String>(Arrays.asList(excludedEntry.getExcludedEntryString().split("\\\u00a6")));

		
		// The page receives the same list objects, so its edits are exactly what performFinish
		// reads.
		ExclusionPatternPage page = new ExclusionPatternPage(oeProject, this.parentPropathEntry, addedEntries, exclusionList);
		addPage(page);
	}
	
}
