package com.galletro.openedge.dependencymodule;

import com.galletro.openedge.dependencymodule.helper.PropathUtilForDM;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import org.apache.commons.configuration.BaseConfiguration;
import org.apache.commons.configuration.Configuration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds dependency module for the given project
 */
public class DMGenerator {
	public static final Logger logger = LoggerFactory.getLogger(DMGenerator.class);
	private DependencyGraph dg;
	private DMGeneratorOptions options;

	/**
	 * Create DM generator object with the required options
	 * 
	 * @param properties arguments required to builds dependency module can be given as java properties 
	 * @throws IOException
	 * @throws GraphException
	 */
	public DMGenerator(Properties properties) throws IOException, GraphException {
		// Options are parsed first, because both the Install.Dir property and the configuration
		// below depend on them.
		options = new DMGeneratorOptions(properties);
		// Install.Dir is set process-wide from the DLC home before the graph is created.
		System.setProperty("Install.Dir",options.dlcHome);
		Configuration configuration = getDMConfiguration();
		try {
			dg = DependencyGraph.getInstance(configuration);
		} catch (Exception e) {
			String msg = "Falied to create DependencyGraph instance. "+e.getMessage();
			logger.error(msg);
			throw new GraphException(msg,e);
		}
	}
	
	/**
	 * Optional settings are added only when they are given, so that the graph's own defaults apply
	 * otherwise.
	 */
	private Configuration getDMConfiguration() throws IOException {
		Configuration configuration = new BaseConfiguration();
    	// "plocal:" stores the module on disk at the output location.
    	configuration.addProperty("orient-url", "plocal:"+options.dmOutputLocation);
    	
    	// A pool size of zero or less means the setting is left out.
    	if (options.defaultPoolSize>0) {
    		configuration.addProperty("orient-max-poolsize", options.defaultPoolSize);
    	}
    	if (options.procedureFileExtensions != null) {
    		configuration.addProperty("procedure-file-extensions", options.procedureFileExtensions);
    	}
    	if (options.includeFileExtensions != null) {
    		configuration.addProperty("include-file-extensions", options.includeFileExtensions);
    	}
    	if (options.dmBuildMode != null) {
    		configuration.addProperty("dm-build-mode", options.dmBuildMode);
    	}
		return configuration;
	}
	
	public static void main(String[] args) throws Exception {
		// All options are read from JVM system properties, for example values passed with -D.
		DMGenerator dmGenerator = new DMGenerator(System.getProperties());
		dmGenerator.processProject();
	}
	
	/**
	 * This method is used to build dependency module for the project
	 * 
	 * @throws Exception
	 */
	public void processProject() throws Exception {
		// Propath details are resolved before the try block, so a failure here leaves the graph
		// open.
		List<PropathDetails> pDetails = PropathUtilForDM.getPropathDetails(options.dlcHome,options.projectLocation,
																		   options.workspaceLocation,options.propathFileLocation);
		try {
			File projectDir = new File(options.projectLocation);
			dg.processPojectWithPropathKind(projectDir, pDetails.toArray(new PropathDetails[0]));
			// Deep scan runs only after the project has been processed with its propath.
			dg.processDeepScan(projectDir);
		} catch (Exception e) {
			String msg = "Falied to process project: "+options.projectLocation;
			logger.error(msg);
			throw new Exception(msg,e);
		} finally {
			if (dg!=null) {
				dg.close();
			}
		}
	}
	
	/**
	 * This method can be used to get the dependency graph
	 * 
	 * @return returns the dependency graph
	 */
	public DependencyGraph getDependencyGraph() {
		// The graph has already been closed once processProject has returned.
		return dg;
	}
}
