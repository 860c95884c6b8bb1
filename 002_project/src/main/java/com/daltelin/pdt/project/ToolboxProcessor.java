/*
 * Walks an XML DOM depth-first, starting at a node and moving across its siblings. For every
 * childless element named Control (compared case-insensitively), it passes the Assembly attribute
 * to storeValue.
 */
package com.daltelin.pdt.project;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class ToolboxProcessor extends AbstractProcessor
{
	public ToolboxProcessor(IPath file) 
	{
		super(file);
	}

	void process(Node node) throws InvalidContentException, InvalidVersionException
	{
		for (;node!=null;node=node.getNextSibling()) {
			// A Control element that has any child, even whitespace text, is descended into rather
			// than read.
			if (node.hasChildNodes())
			{
				process(node.getFirstChild());
			} else
			{	
				if ("Control".equalsIgnoreCase(node.getNodeName()))
				{
					NamedNodeMap map = node.getAttributes();
					if(map != null)
					{
						Node tn = map.getNamedItem("Assembly");
						if (tn != null) 
						{
							storeValue(tn);
						}
					}
				}
			}			
		}
	}
}
