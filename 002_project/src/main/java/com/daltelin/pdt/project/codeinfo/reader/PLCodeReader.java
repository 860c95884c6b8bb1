/*
 * Reads a procedure library file and registers the entries it can resolve into a given
 * LibraryInfo. buildLibrary opens the library, walks its entry list and, for each entry of file
 * type 10, asks CodeReaderUtil for code container info. Type info becomes a class entry, and
 * procedure info becomes a procedure entry keyed by the entry's folder. Entries that fail to read
 * are skipped, while I/O or library read failures abort with a CodeReaderException; the library is
 * closed in every case.
 */
package com.daltelin.pdt.project.codeinfo.reader;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.impl.LibraryInfo;
import com.daltelin.core.metadata.impl.ProcedureInfo;
import com.daltelin.core.reflect.LibraryEntry;
import com.daltelin.core.reflect.LibraryReadException;
import com.daltelin.core.reflect.ProgressLibrary;
import com.daltelin.core.reflect.RCodeReadException;
import com.daltelin.pdt.core.NamePool;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

public class PLCodeReader {

	private org.eclipse.core.runtime.IPath filePath;

	private LibraryInfo libraryInfo = null;

	public PLCodeReader(org.eclipse.core.runtime.IPath filePath,LibraryInfo lib) {
		this.filePath = filePath;
		libraryInfo = lib;
	}

	/**
	 * Drops the last segment, so the entry a/b/x.r maps to the folder a/b.
	 */
	private String getRelativePath(String filePath){
		org.eclipse.core.runtime.IPath path = new Path(filePath);
		return path.uptoSegment(path.segmentCount() - 1).toString();
	}

	public String toString(){
		return "Code Reader for " + filePath;
	}

	public void buildLibrary(IProgressMonitor monitor) throws CodeReaderException{
		monitor = (monitor == null) ? new NullProgressMonitor() : monitor;
		//check if it contains valid r-code files
		//build from PL
		ProgressLibrary progressLibrary = null;
		try{
			progressLibrary = new ProgressLibrary(filePath.toFile());
			progressLibrary.open();
			List libraryEntry = progressLibrary.list();
			Iterator iter = libraryEntry.iterator();
			while(iter.hasNext()){
				// Cancellation returns early; the finally block still closes the library.
				if(monitor.isCanceled()) return;
				LibraryEntry entry = (LibraryEntry)iter.next();
				//resolve all r-code contents
				if(entry.getFileType() == 10) {

					try{
						ICodeContainerInfo codeContainerInfo = CodeReaderUtil.createCodeContainerInfo(NamePool.getCachedValue(filePath.toString()), entry.getRCodeObject(), entry.getOffset(), BuildScope.PARTIAL);
						if(codeContainerInfo instanceof ITypeInfo){
							libraryInfo.addClassEntry((ITypeInfo)codeContainerInfo);
						}else if (codeContainerInfo instanceof IProcedureInfo) {
							ProcedureInfo procedureInfo = (ProcedureInfo)codeContainerInfo;
							// The name keeps its folders and loses only the extension: a/b/x.r
							// becomes a/b/x.
							String procName = new Path(entry.getName()).removeFileExtension().toString();
							procedureInfo.setName(procName);
							libraryInfo.addProcedureEntry(NamePool.getCachedValue(getRelativePath(entry.getName())), procedureInfo);
						}
					}catch(CodeReaderException cre){
						// A single unreadable entry does not stop the remaining entries from being
						// processed.
						continue;
					}catch (RCodeReadException cre) {
						continue;
					}
				}
			}
		}catch(IOException ex){
			throw new CodeReaderException(ex);
		}catch(LibraryReadException ex2){
			throw new CodeReaderException(ex2);
		}finally{
			if(progressLibrary!=null) progressLibrary.close();
		}
	}
}
