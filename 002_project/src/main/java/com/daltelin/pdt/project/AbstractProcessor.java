package com.daltelin.pdt.project;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 *	Base class for processing XML files that list assemblies
 */
abstract class AbstractProcessor {
	
	/**
	 * Parses one assembly list file and gathers the assembly names it contains.
	 */
	private IPath file;
	
	private Document doc;

	private boolean isInfragistics;

	private Set<AssemblyInfo> assemblySet = null;
	
	/**
	 *	@param file File to process
	 */	
	public AbstractProcessor(IPath file){
		this.file = file;
		assemblySet = new HashSet<>();
	}
	

	boolean isOEUltraControlAssembly(String name){
		// The prefix test is case-sensitive, and null never matches.
		if(name != null && name.startsWith("Infragistics")){
			return true;
		}
		return false;
	}
		
	/**
	 * 	Parses the file and collects the assemblies it lists
	 * @param infragistics true to keep only Infragistics assemblies
	 * @throws InvalidContentException
	 */
	public synchronized Set<AssemblyInfo> process(boolean infragistics)  throws InvalidContentException, InvalidVersionException {
        // Synchronized because each call sets doc and isInfragistics and adds to the one shared
        // set. That set is never cleared, so repeated calls return the same set with earlier
        // entries kept.
        try{	
        	isInfragistics = infragistics;         
        	
	        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        // External DTD and schema access are disabled and secure processing is on, so parsing
	        // reads only the given file.
	        factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
	        factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
	        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
	        factory.setValidating(false);
	        
	        final DocumentBuilder docBuilder = factory.newDocumentBuilder();
			doc = docBuilder.parse(file.toFile());
			
			// The root element is taken directly, so comments or processing instructions before it
			// are skipped.
			Node rootNode = doc.getDocumentElement();
			process(rootNode);
		
        }catch (SAXException | ParserConfigurationException | IOException e){
            // Every parse or configuration failure surfaces as InvalidContentException, and only
            // the message is kept.
            throw new InvalidContentException(e.getMessage());    
        }
		return assemblySet;
	}
	
	/**
	 * 	Process the node.
	 * 
	 * @param node
	 * @throws InvalidVersionException
	 * @throws InvalidContentException
	 */
	abstract void process(Node node) throws InvalidContentException, InvalidVersionException;

	/**
	 * 	Store the value obtained during parsing (if valid)
	 * 
	 * @param attribute Node whose value was read from the resource
	 */
	void storeValue(Node attribute) throws InvalidContentException, InvalidVersionException{
		String nodeValue = attribute.getNodeValue();
		// Blank or whitespace-only values are skipped. In Infragistics mode, values without the
		// Infragistics prefix are skipped too.
		if("".equals(nodeValue.trim())){
			return;
		}

		if(isInfragistics && !isOEUltraControlAssembly(nodeValue)){
			return;
		}
		AssemblyInfo assembly = new AssemblyInfo(nodeValue);
	    assemblySet.add(assembly);
	}

}
