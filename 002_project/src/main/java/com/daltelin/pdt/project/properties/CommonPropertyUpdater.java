/*
 * Reads and writes project build settings kept in a build.config file. Callers use short legacy
 * keys such as pvm_workdir, which configUIPropertyMap translates into the file's dotted keys such
 * as avm.wrkDir. An instance loads the file through ConfigReaderWriter. getProperty and isTrue
 * read through the mapping, setProperty writes through it, and persist saves and can reload. The
 * static block fills the tables once: supported keys, non-UI keys kept verbatim, keys skipped by
 * default initialization, and mandatory keys checked by config file validation.
 */
package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class CommonPropertyUpdater {		
	private ConfigReaderWriter configObj =null;
	/**
	 * Starts empty so reads still return values, possibly defaults, when no file was given or
	 * loading failed.
	 */
	private Properties properties = new Properties();

	/**
	 * These key groups are merged into allProps; each group lists legacy keys, not config-file
	 * keys.
	 */
	private static final String [] globalProps = { 
		"pvm_dlc", //$NON-NLS-1$
	};
	
	private static final String [] oeideProps = { 
		"pvm_use_workspace_avm", //$NON-NLS-1$
		"pvm_devconfig", //$NON-NLS-1$
		
		"pvm_hidetty", //$NON-NLS-1$
		"ve_use_global_toolbox", //$NON-NLS-1$
		"pvm_oeide_events", //$NON-NLS-1$
		"bld_rcodesave", //$NON-NLS-1$
		
		"bld_rcodepath", //$NON-NLS-1$
		"project-specific-settings", //$NON-NLS-1$
		"oeide-dotnet-core" //$NON-NLS-1$
	};
	
	private static final String [] avmProps = { 
		 "pvm_workdir", //$NON-NLS-1$
		 "pvm_tempdir", //$NON-NLS-1$
		 "pvm_startup", //$NON-NLS-1$
		 "pvm_usetty", //$NON-NLS-1$
		 "pvm_xcode_session_key", //$NON-NLS-1$
		 "pvm_assemblies_directory", //$NON-NLS-1$
 };
	private static final String [] compileProps = { 
		"bld_xcode", //$NON-NLS-1$
		"bld_writexrefxml", //$NON-NLS-1$
		"bld_xrefxmlpath", //$NON-NLS-1$
		"require-full-names", //$NON-NLS-1$
		"require-field-qualifiers", //$NON-NLS-1$
		"require-full-keywords", //$NON-NLS-1$
		"require-return-values" //$NON-NLS-1$
 };
	
	/**
	 * Dotted config-file keys with no legacy alias, put in nonUIProps so they are kept in the
	 * config file.
	 */
	private static final String [] nonUICompilerOptions= {
			"compile.compileOptions.multiCompile.enabled",
			"compile.compileOptions.streamIO.enabled",
			"compile.compileOptions.minSize.enabled",
			"compile.compileOptions.languages.list",
			"compile.compileOptions.languages.textSegGrow",
			"compile.compileOptions.attrSpace.enabled"
		};

	/**
	 * Config-file keys every build.config must define; validation reports each absent one. dlcHome
	 * and oeide.dotNetCore are mapped but not in this list.
	 */
	private static final String[] mandatoryConfigProps = { "oeide.useSharedAVM", "avm.wrkDir",
			"avm.avmOptions.tmpDir", "avm.avmOptions.startupParameters", "avm.avmOptions.assembliesDir",
			"oeide.addDefaultParams", "avm.avmOptions.tty.enabled", "oeide.hideTTYConsole", "oeide.useGlobalToolboxVD",
			"oeide.oeideEvents", "oeide.saveRCode", "compile.compileOptions.xcodeKey",
			"oeide.preCompileCallbackRoutine", "compile.compileOptions.xrefXml.enabled", "oeide.xrefXmlDir",
			"oeide.useProjectCompilerSettings", "compile.compileOptions.strictOptions.requireFullNames",
			"compile.compileOptions.strictOptions.requireFieldQualifiers",
			"compile.compileOptions.strictOptions.requireFullKeywords",
			"compile.compileOptions.strictOptions.requireReturnValues", "buildDir" };
		
	/**
	 * Fallback values for boolean legacy keys, read from the build.config bundled with the
	 * plug-in.
	 */
	private static final Map<String,Boolean> boolProperties =  new HashMap<String,Boolean>();
	
	public static final Map<String,String> configUIPropertyMap = new HashMap<String,String>();
	
	/** List of all supported properties */
	public static final Set<String>        allProps            = new HashSet<String>();

	/** List of properties which are skipped during default initialization */
	private static final Set<String>       ignoreDefaultIntializationProps = new HashSet<String>();
	
	/** List of non-UI but used props which needs to preserve in the Config file **/
	public static final Set<String> nonUIProps = new HashSet<String>();
	
	
	static
	{
		allProps.addAll(Arrays.asList(oeideProps));
		allProps.addAll(Arrays.asList(avmProps));
		allProps.addAll(Arrays.asList(compileProps));
		allProps.addAll(Arrays.asList(globalProps));
		
		ignoreDefaultIntializationProps.add("pvm_workdir");
    	ignoreDefaultIntializationProps.add("pvm_tempdir");
    	ignoreDefaultIntializationProps.add("oeide-dotnet-core");
		
		// The mapping must be filled before boolProperties, because getDefaultBoolProperties calls
		// getProperty, which looks keys up through it.
		configUIPropertyMap.putAll(getUIPropMap());
		
		boolProperties.putAll(getDefaultBoolProperties());
		
		nonUIProps.addAll(Arrays.asList(nonUICompilerOptions));
		nonUIProps.add("oeide.initializeOpenEdgeTooling.mode");
		nonUIProps.add("oeide.dotNetCore");
	}
	
	/**
	 * Check if the input properties is ignored in default intialization.
	 * 
	 * @param key
	 *            property
	 * @return true if need to ignore else false.
	 */
	public static boolean ignoreDefaultIntialization(String key) {
		// Matches legacy keys only: pvm_workdir, pvm_tempdir and oeide-dotnet-core.
		return ignoreDefaultIntializationProps.contains(key);
	}
	
	public static boolean canReplacePathWithVariable(String key) {
		if(key==null) {
			return false;
		}
		// Only the work and temp directory keys qualify, and they match in config-file form, not
		// legacy form.
		if(key.equals("avm.wrkDir") ||key.equals("avm.avmOptions.tmpDir")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Constructor
	 * @param configPath
	 * @param project
	 */
	public CommonPropertyUpdater(String configPath,IProject project) {
		// With a null path, or if loading fails (the failure is logged), configObj stays null and
		// properties stays empty.
		if (configPath!=null){
			try {
				configObj = ConfigReaderWriter.getConfigReaderWriter(configPath,project);
			} catch (ConfigReaderWriterException e) {
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			}
			if(configObj!=null)
			properties = configObj.getAllProperties();
		}
	}
	

	private static Map<String,String> getUIPropMap(){
		return Map.ofEntries(
				Map.entry("pvm_use_workspace_avm", "oeide.useSharedAVM"),
				Map.entry("pvm_workdir", "avm.wrkDir"),
				Map.entry("pvm_tempdir", "avm.avmOptions.tmpDir"),
				Map.entry("pvm_startup", "avm.avmOptions.startupParameters"),
				Map.entry("pvm_devconfig", "oeide.addDefaultParams"),
				Map.entry("pvm_usetty", "avm.avmOptions.tty.enabled"),
				Map.entry("pvm_hidetty", "oeide.hideTTYConsole"),
				Map.entry("ve_use_global_toolbox", "oeide.useGlobalToolboxVD"),
				Map.entry("pvm_oeide_events", "oeide.oeideEvents"),
				Map.entry("oeide-dotnet-core", "oeide.dotNetCore"),
				Map.entry("pvm_assemblies_directory", "avm.avmOptions.assembliesDir"),
				Map.entry("bld_rcodesave", "oeide.saveRCode"),
				Map.entry("bld_xcode", "compile.compileOptions.xcodeKey"),
				Map.entry("pvm_xcode_session_key", "oeide.preCompileCallbackRoutine"),
				Map.entry("bld_writexrefxml", "compile.compileOptions.xrefXml.enabled"),
				Map.entry("bld_xrefxmlpath", "oeide.xrefXmlDir"),
				Map.entry("project-specific-settings", "oeide.useProjectCompilerSettings"),
				Map.entry("require-full-names", "compile.compileOptions.strictOptions.requireFullNames"),
				Map.entry("require-field-qualifiers","compile.compileOptions.strictOptions.requireFieldQualifiers"),
				Map.entry("require-full-keywords", "compile.compileOptions.strictOptions.requireFullKeywords"),
				Map.entry("require-return-values", "compile.compileOptions.strictOptions.requireReturnValues"),
				Map.entry("bld_rcodepath", "buildDir"),
				Map.entry("pvm_dlc", "dlcHome")
				);
		
	}

	private static Map<String,Boolean> getDefaultBoolProperties(){
		Map<String,Boolean> bprop = new HashMap<String,Boolean>();
		
		Bundle bundle = Platform.getBundle("com.daltelin.pdt.project");
		URL confFileURL = bundle.getEntry("gradle/build.config"); //$NON-NLS-1$
		
		try {
			File cfgFile=new File(FileLocator.resolve(confFileURL).getFile());
			// Loads the plug-in's bundled build.config through a second instance. At this point
			// boolProperties is still empty, so getProperty returns raw values. Boolean.valueOf
			// yields false for a missing or non-true value, so a key absent from the defaults
			// falls back to false.
			CommonPropertyUpdater propObj = new CommonPropertyUpdater(cfgFile.getAbsolutePath(),(IProject)null);
			bprop.put("pvm_use_workspace_avm",  Boolean.valueOf(propObj.getProperty("pvm_use_workspace_avm")));
			bprop.put("pvm_oeide_events", Boolean.valueOf(propObj.getProperty("pvm_oeide_events")));
			bprop.put("ve_use_global_toolbox", Boolean.valueOf(propObj.getProperty("ve_use_global_toolbox")));
			bprop.put("pvm_devconfig", Boolean.valueOf(propObj.getProperty("pvm_devconfig")));
			bprop.put("pvm_hidetty", Boolean.valueOf(propObj.getProperty("pvm_hidetty")));
			bprop.put("project-specific-settings", Boolean.valueOf(propObj.getProperty("project-specific-settings")));
			bprop.put("bld_rcodesave", Boolean.valueOf(propObj.getProperty("bld_rcodesave")));
			bprop.put("pvm_usetty", Boolean.valueOf(propObj.getProperty("pvm_usetty")));
			bprop.put("bld_writexrefxml", Boolean.valueOf(propObj.getProperty("bld_writexrefxml")));
		} catch (IOException e) {
			// On failure the map is returned empty, and boolean keys then get no fallback.
			OECommonServicesPlugin.log("com.daltelin.pdt.project", e.getMessage());
		}
		return bprop;
	}
	
	
	/**
	 * @param reload
	 */
	public void persist(boolean reload)
	{
		this.configObj.write();
		if(reload){
			// Reloading re-reads the file and replaces the properties that getProperty reads;
			// without it, reads keep using the properties object loaded earlier.
			configObj.reload();
			properties = configObj.getAllProperties();
		}
	}

	/**
	 * @param key
	 * @return property value for the corresponding key
	 */
	public String getProperty(String key)
	{
		Object data = null;
		String val="";
		try{
			// Translates the legacy key first. A key with no mapping gives a null lookup key,
			// which Properties rejects by throwing; the catch logs this and returns an empty
			// string.
			data = properties.get(configUIPropertyMap.get(key));
			if(data!=null) {
				val = data.toString();
			}
			// A boolean key whose stored value is missing or not true/false gets the bundled
			// default. For example, a stored yes for pvm_hidetty yields the default, while a
			// stored FALSE is returned as FALSE.
			if(boolProperties.containsKey(key) && 
				!("TRUE".equalsIgnoreCase(val) || "FALSE".equalsIgnoreCase(val)) ){
				return boolProperties.get(key).toString();
			}
		}catch(Exception e){
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			return "";
		}
		return val;
	}
	
	/**
	 * Gets Non ui properties that fall in the nonUIProps bucket
	 * @param key
	 * @return
	 */
	public String getNonUIProperties(String key) {
		// Looks up the key as given, without mapping; returns null when it is not a non-UI key or
		// is absent from the file.
		if(nonUIProps.contains(key) && properties.containsKey(key)) {
			return properties.get(key).toString();
		}
		return null;
	}	
	
	/**
	 * @param key
	 * @return boolean true/false
	 */
	public boolean isTrue(String key)
	{
		// Case-insensitive, so both defaults and a stored TRUE count as true; any other value,
		// including an empty one, is false.
		return "true".equalsIgnoreCase(this.getProperty(key)); //$NON-NLS-1$
	}
	
	/**
	 * @param key
	 * @param value
	 * 
	 */
	public void setProperty(String key, String value)
	{
		String configKey= CommonPropertyUpdater.configUIPropertyMap.get(key);
		// Mapped keys are written under their config-file name, non-UI keys are written as given,
		// and any other key is ignored; nothing reaches disk until persist.
		if(configKey!=null){
			this.configObj.setPropertyValue(configKey,value);
		}else{//For NonUIProperty set as is
			if (nonUIProps.contains(key)) {
				this.configObj.setPropertyValue(key, value);
			}	
		}
		
	}

	public static String[] getMandatoryProps() {
		return mandatoryConfigProps;
	}

	public String resolveExpressions(String expressions) {
		return this.configObj.resolveExpressions(expressions);
	}
}
