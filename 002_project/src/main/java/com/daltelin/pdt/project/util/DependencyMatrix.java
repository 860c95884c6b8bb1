package com.daltelin.pdt.project.util;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IPath;

/**
 * Class to represent the M x M dependency matrix;
 * persistence and retrieval to and from the disk.
 *
 */
public class DependencyMatrix {
	/**
	 * Row index i and column j of the matrix follow this list's order, so the list must not be
	 * reordered after the matrix is built.
	 */
	private List<String> nodeNames = new ArrayList<>();

	// The dependency matrix (M by M)
	private int[][] matrix = null;

	/**
	 * Creates the M x M matrix
	 * @param nodeNames
	 */
	public DependencyMatrix(List<String> nodeNames) {
		// The caller's list is kept, not copied, so changing it later desynchronises it from the
		// matrix size.
		this.nodeNames = nodeNames;
		int nodeCount = this.nodeNames.size();
		matrix = new int[nodeCount][nodeCount];
	}

	/**
	 * Adds the dependency between node1 (dependin supplier node) and node2
	 * (dependant client node) to the matrix, if they are present. Returns 
	 * false if node1/node2 are not found in the matrix.
	 * @param node1
	 * @param node2
	 */
	public boolean addDepedency(String node1, String node2) {
		// With duplicate names indexOf takes the first, and any later duplicates are never
		// addressed.
		if (nodeNames.contains(node1) && nodeNames.contains(node2)) {
			matrix[nodeNames.indexOf(node1)][nodeNames.indexOf(node2)] = 1;
			return true;
		}
		return false;
	}

	/**
	 * Returns unmodifiable list of nodes present in the matrix
	 * @return
	 */
	public Collection<String> getNodeNames() {
		return Collections.unmodifiableCollection(nodeNames);
	}

	/**
	 * Checks if there is a dependency associated between node1 and 
	 * node2 in the dependency matrix.
	 * @param node1
	 * @param node2
	 * @return
	 */
	public boolean hasDependency(String node1, String node2) {
		if (nodeNames.contains(node1) && nodeNames.contains(node2)) {
			
			if (matrix[nodeNames.indexOf(node1)][nodeNames.indexOf(node2)] == 1) 
				return true;
			else
				return false;
			
		} else {
			return false;
		}
	}
	
	/**
	 * Persists the matrix to disk.
	 * 
	 * @param path
	 */
	public void persist(IPath path) {
		FileWriter fstream = null;
		BufferedWriter out = null;
		try {
			// Create file
			fstream = new FileWriter(path.toFile().getAbsolutePath());
			out = new BufferedWriter(fstream);
			// File layout: one node name per line, a blank line, then M rows of single digits each
			// followed by a space, for example "0 1 \n".
			for (String node : nodeNames) {
				out.write(node);
				out.write("\n"); // newline
			}
			out.write("\n"); // newline
			for (int i = 0; i < nodeNames.size(); i++) {
				for (int j = 0; j < nodeNames.size(); j++) {
					out.write(String.valueOf(matrix[i][j]));
					out.write(" "); // separator
				}
				out.write("\n"); // newline
			}			
			out.close();
		} catch (Exception e) {// Catch exception if any
			System.err.println("Error: " + e.getMessage());
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		} finally {
			try {
				if (out != null)
					out.close();
				if (fstream != null)
					fstream.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Reads the persisted dependency information from a file back on to a
	 * dependency matrix.
	 * 
	 * @param path
	 * @throws Exception
	 */
	private void read(IPath path) throws Exception {
		BufferedReader in = null;
		FileReader fstream = null;
		try {
			// Open the file
			fstream = new FileReader(path.toFile().getAbsolutePath());
			in = new BufferedReader(fstream);
			String line = null;
			// Read nodes
			while ((line = in.readLine()) != null && !line.equals("")) {
				nodeNames.add(line.trim());
			}
			int i = 0, j = 0;
			matrix = new int[nodeNames.size()][nodeNames.size()];
			// read dependency matrix
			while ((line = in.readLine()) != null && !line.equals("")) {
				// Every other character is read as one digit, which works only because values are
				// 0 or 1 and separators are single spaces; a row longer than M overruns the array
				// and fails the whole read.
				for (int k = 0; k < line.length(); k = k + 2) {
					int value = Integer.parseInt(String.valueOf(line.charAt(k)));
					matrix[i][j++] = value;
				}
				i++;
				j = 0;
			}
		} catch (Exception exp) {
			OECommonServicesPlugin.log(exp, "com.daltelin.pdt.project");
			throw exp;

		} finally {
			try {
				if (in != null)
					in.close();
				if (fstream != null)
					fstream.close();
			} catch (IOException e) {
			}
		}
	}

	private DependencyMatrix() {}

	/**
	 * A missing or malformed file gives null after logging, not an empty matrix.
	 */
	public static DependencyMatrix getDependencyMatrixInstance(IPath path) {
		DependencyMatrix obj = new DependencyMatrix();
		try {
			obj.read(path);
			return obj;
		} catch (Exception e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			return null;
		}
	}

	/** 
	   * Returns the dependency matrix in form of a printable string
	   * 
	   * @return printable string
	   **/
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (String s : nodeNames) {
			sb.append("\t").append(s);
		}
		sb.append("\n");
		for (int i = 0; i < nodeNames.size(); i++) {
			sb.append(nodeNames.get(i));
			for (int j = 0; j < nodeNames.size(); j++) {
				sb.append("\t").append(matrix[i][j]);
			}
			sb.append("\n");
		}
		return sb.toString();
	}
}
