/*
 * Registers default values for the shared-AVM settings and gives static read and write access to
 * them in the plugin preference store. initDefaults sets the working directory to
 * <workspace>/.sharedavm and takes the temp directory from the default version's work path, or the
 * working directory when that is unavailable. It also picks platform-dependent TTY and toolbox
 * defaults and creates the working directory so the toolbox file location falls inside it.
 * getProperty and setProperty prepend the prefix, so "pvm_workdir" becomes
 * "sharedavm.pvm_workdir".
 */
package com.daltelin.pdt.project.sharedavm;

import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.OEPropertyStore;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.preference.IPreferenceStore;

public class SharedAVMPreferences 
{
	public final static String SHARED_AVM_PREFERENCES_PREFIX = "sharedavm";
	public final static String DELIMITER = ":";
	
	/**
	 * The store is captured when the class initialises, so OEProjectPlugin must already be active
	 * the first time this class is used.
	 */
	private static IPreferenceStore store = OEProjectPlugin.getDefault().getPreferenceStore();
	
	public static void initDefaults()
	{
		OEPropertyStore m_oePropertyStore = new OEPropertyStore(store, SharedAVMPreferences.SHARED_AVM_PREFERENCES_PREFIX); 
		
		String cProver = CorePdtUtil.getDefaultProgressVersion();
		Proversion proversion = PlatformPlugin.getDefault().getPlatformSupport().getProversion(cProver);
		
		IPath defaultWorkingDirectory = ResourcesPlugin.getWorkspace().getRoot().getLocation();
		defaultWorkingDirectory = defaultWorkingDirectory.append(".sharedavm");
				
		String workdir = defaultWorkingDirectory.toOSString();
		String tempdir = null;
		
		// The temp directory falls back to the working directory when the version is unknown or
		// has no work path.
		if (proversion != null && proversion.getWorkpath() != null) {
			tempdir = proversion.getWorkpath().toOSString();
		} else {
			tempdir = workdir;
		}
		
		m_oePropertyStore.setDefault("pvm_prover", cProver);
		
		m_oePropertyStore.setDefault("pvm_devconfig", "true");
		
		m_oePropertyStore.setDefault("pvm_hidetty", "false");
		
		m_oePropertyStore.setDefault("pvm_workdir", workdir);
		
		m_oePropertyStore.setDefault("pvm_tempdir", tempdir);

		m_oePropertyStore.setDefault("pvm_oeide_events", "true");
		
		m_oePropertyStore.setDefault("pvm_startup", "");

		m_oePropertyStore.setDefault("pvm_dynconfig", "");

		m_oePropertyStore.setDefault("pvm_dynsesstype", "");

		m_oePropertyStore.setDefault("pvm_use_default_assemblies_directory", "true");

		m_oePropertyStore.setDefault("pvm_assemblies_directory", "");

		m_oePropertyStore.setDefault("pvm_useabview", "true");

		// disable dynamics
		m_oePropertyStore.setDefault("pvm_usedynamics", "false");
		
		// disable AppBuilder autostart
		m_oePropertyStore.setDefault("pvm_autostartab", "false");
		
		m_oePropertyStore.setDefault("pvm_autostartrestrict", "true");
				
		// Linux enables TTY and turns the global toolbox off; every other platform gets the
		// reverse.
		if (PlatformUtil.isLinuxPlatform()) {
			m_oePropertyStore.setDefault("pvm_usetty", "true");
			m_oePropertyStore.setDefault("ve_use_global_toolbox","false");
		} else {
			m_oePropertyStore.setDefault("pvm_usetty", "false");
			m_oePropertyStore.setDefault("ve_use_global_toolbox", "true");
		}
		
		IPath workDir = new Path(workdir);
		// create working dir if it doesn't exist.
		workDir.toFile().mkdirs();		
		String toolboxLocation = workDir.append("toolbox.xml").toOSString();
		
		// This default is set directly on the plugin store without the shared-AVM prefix, unlike
		// the defaults above.
		OEProjectPlugin.getDefault().getPreferenceStore().setDefault(
				"ve_global_toolbox_file", toolboxLocation);
	}

	public static String getProperty(String name)
	{
		// The prefix and the name are joined with a dot, matching the key form read elsewhere.
		name = SHARED_AVM_PREFERENCES_PREFIX + "." + name;
		
		return store.getString(name);
	}
	
	
	public static void setProperty(String name, String value)
	{
		name = SHARED_AVM_PREFERENCES_PREFIX + "." + name;
		
		store.setValue(name, value);
	}
}
