/*
 * Declares the operations a photo cache offers (reading, forced or conditional regeneration,
 * deletion, clearing and space checks) and holds one process-wide instance. Callers get the cache
 * through getInstance, which returns null until setGlobalInstance has been called with an
 * implementation. The file-based implementation also needs init before any other method.
 */
package de.elbevia.picapport.cache;

import de.elbevia.picapport.directoryservices.PhotoInFileSystem;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public abstract class PicApportPhotoCache 
{
	// Resource Path for Cache
	public static final String DIRECTORY_CACHE="cache";
	
	private static PicApportPhotoCache instance;

	public static PicApportPhotoCache getInstance()
	{	
		return instance;
	}
	
	public static void setGlobalInstance(PicApportPhotoCache impl)
	{
		instance=impl;
	}
	
	public abstract void init(File cachePath);
	
	public abstract void createCache(PhotoInFileSystem fotoIFS);
	
	public abstract boolean checkIfCacheNeedsUpdate(PhotoInFileSystem fotoIFS);
	
	public abstract void readCache(PhotoInFileSystem fotoIFS, OutputStream os) throws IOException, Exception;
	
	public abstract void readCache(PhotoInFileSystem fotoIFS, OutputStream os, boolean forced) throws IOException, Exception;
	
	public abstract byte[] readCache(PhotoInFileSystem fotoIFS) throws IOException, Exception;
	
	public abstract byte[] readCache(PhotoInFileSystem fotoIFS, boolean forced) throws IOException, Exception;

	public abstract void clearCache() throws IOException;
	
	public abstract void deleteCacheFile(PhotoInFileSystem fotoIFS);
	
	protected abstract boolean checkFreeSpace();
	
	public abstract long getAvailableSpaceForCache();
	
	public abstract void createCacheIfRequired(PhotoInFileSystem fotoIFS);	
}
