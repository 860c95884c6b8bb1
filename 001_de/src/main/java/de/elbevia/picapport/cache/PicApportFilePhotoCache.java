/*
 * Keeps scaled JPEG copies of photos as files under a cache directory whose layout mirrors each
 * photo's original path, as computed by PicApportUtil.getCachePath. init must run first, because
 * it sets the directory, the scaling settings, the free-space reserve and the named lock that the
 * other methods use. The readCache variants check the reserve and, through checkIfCacheNeedsUpdate
 * and createCache, regenerate the cache file when it is missing, stale or forced, then copy it
 * out. When space is short they scale the photo straight into the output instead. Each access to a
 * cache file holds the named lock keyed by that file's canonical path.
 */
package de.elbevia.picapport.cache;

import de.elbevia.imageutils.CcJpegUtils;
import de.elbevia.picapport.PicApportNamedLock;
import de.elbevia.picapport.PicApportProperties;
import de.elbevia.picapport.PicApportUtil;
import de.elbevia.picapport.directoryservices.PhotoInFileSystem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.brarara.util.GenLog;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class PicApportFilePhotoCache extends PicApportPhotoCache 
{

	// configuration values
	private File cachePath;
	/**
	 * Scaling settings copied from PicApportProperties in init and passed to every
	 * writeScaledImage call.
	 */
	private int height;
	private int width;
	private float quality;
	private String scalingMethod;
	/**
	 * Bytes of the cache volume to keep free; checkFreeSpace and getAvailableSpaceForCache compare
	 * against it.
	 */
	private long minimumSpace;
	/**
	 * Snapshot of the enabled flag taken in init. Only deleteCacheFile uses it; createCache
	 * rereads the property on each call.
	 */
	private boolean hasCacheEnabled;
	
	private PicApportNamedLock namedLock;

	
	@Override
	public void init(File cachePath) 
	{	
		this.cachePath=cachePath;
		
		// The directory is created only when caching is enabled. If it does not exist,
		// getTotalSpace and getFreeSpace return 0, so the reserve is 0, checkFreeSpace is false
		// and readCache always scales directly.
		if (!this.cachePath.exists()  && 
			PicApportProperties.getInstance().getFotoJpgUseCache()>0)
		{
			this.cachePath.mkdirs();
		}
		
		// load configuration
		PicApportProperties props=null;
		props=PicApportProperties.getInstance();
		height=props.getFotoJpgCacheHeight();
		width=props.getFotoJpgCacheWidth();
		quality=props.getFotoJpgQuality();
		scalingMethod=props.getFotoJpgScaleMethod();
		// The reserve is a share of the volume's total size. For example, 500 GB total at 10
		// percent keeps 50 GB free.
		minimumSpace=(long) (this.cachePath.getTotalSpace()*(PicApportProperties.getInstance().getFotoJpgCacheFreeSpacePercentage()/100d));
		
		hasCacheEnabled=props.getFotoJpgUseCache()>0;
		
		namedLock=new PicApportNamedLock();
	}
	
	/* (non-Javadoc)
	 * @see de.elbevia.picapport.cache.PicApportPhotoCache#createCache(de.elbevia.picapport.directoryservices.PhotoInFileSystem)
	 */
	@Override
	public void createCache(PhotoInFileSystem fotoIFS) 
	{
		try
		{	
			// Rereads the enabled setting here, so with caching disabled this call does nothing.
			if (PicApportProperties.getInstance().getFotoJpgUseCache()>0)
			{	
	     		File cachefile=PicApportUtil.getCachePath(fotoIFS,cachePath);
	     		try {
	     			// Held for the whole write; the check, read and delete methods take the lock
	     			// under the same key.
	     			namedLock.lock(cachefile.getCanonicalPath());
	     			
					// Create parent directories if necessary
					cachefile.getParentFile().mkdirs();
						
					// Generate Cachefile
					FileOutputStream fos;
					// Opening the stream truncates any existing cache file, so an older copy is
					// lost even when the write below fails.
					fos=new FileOutputStream(cachefile);
					// If this throws, fos is closed and the incomplete file removed. The exception
					// is only logged, so callers see no failure.
					boolean complete=false;
					try {
						CcJpegUtils.getInstance().writeScaledImage(fos, fotoIFS.getFileWithJpgImage(),width,height,quality,this.scalingMethod);
						fos.close();
						complete=true;
					}
					finally
					{
						if (!complete)
						{
							IOUtils.closeQuietly(fos);
							cachefile.delete();
						}
					}
				}
	     		finally 
	     		{
					namedLock.unlock(cachefile.getCanonicalPath());
				}
			}	
		} 
        catch (Exception e) 
        {
            // Errors are logged in full at debug level and as a short error otherwise; none
            // reaches the caller.
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
            {	
            	GenLog.dumpException(e);
            }
            else
            {
            	GenLog.dumpExceptionError("PicApportFilePhotoCache.createCache", e);
            }
            
        }	
	}
	
	@Override
	public void createCacheIfRequired(PhotoInFileSystem fotoIFS) 
	{
		if (checkIfCacheNeedsUpdate(fotoIFS))
		{
			createCache(fotoIFS);
		}
	}
	
	
	@Override
	public boolean checkIfCacheNeedsUpdate(PhotoInFileSystem fotoIFS) 
	{
		try	
		{
			File cachefile=PicApportUtil.getCachePath(fotoIFS,cachePath);
     		try {
     			namedLock.lock(cachefile.getCanonicalPath());

     			// Check existence of cachefile
				if (!cachefile.exists() || 
					 cachefile.lastModified()<fotoIFS.getFileWithJpgImage().lastModified())
				{	
					// Recreate of cache required
					return true;
				}
				return false;
     		}
     		finally 
     		{
				namedLock.unlock(cachefile.getCanonicalPath());
			}
		} 
        catch (Exception e) 
        {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
            {	
            	GenLog.dumpException(e);
            }
            else
            {
            	GenLog.dumpExceptionError("PicApportFilePhotoCache.createCache", e);
            }
        }
		// Any exception, including a failed path lookup, ends here and reports that no update is
		// needed.
		return false;
	}
	
	@Override
	public void readCache(PhotoInFileSystem fotoIFS, OutputStream os) throws IOException, Exception 
	{
		readCache(fotoIFS, os, false);
	}
	
	@Override
	public void readCache(PhotoInFileSystem fotoIFS, OutputStream os, boolean forced) throws IOException, Exception 
	{
		if (checkFreeSpace())
		{	
     		// Check existence of cachefile
     		File cachefile=PicApportUtil.getCachePath(fotoIFS,cachePath);

			// Check if cache needs recreation
     		if (checkIfCacheNeedsUpdate(fotoIFS) || forced)
			{	
				// Recreate cache
				createCache(fotoIFS);
			}

			// Read cachefile
     		try {
     			// createCache logs and swallows its own errors, so if no cache file exists
     			// afterwards, opening it here throws FileNotFoundException to the caller.
     			namedLock.lock(cachefile.getCanonicalPath());
	    		FileInputStream fis=new FileInputStream(cachefile);
	    		try {
					IOUtils.copy(fis, os);
	    		}
	    		finally
	    		{
					fis.close();
	    		}
	    	}
     		finally 
     		{
				namedLock.unlock(cachefile.getCanonicalPath());
			}
		}
		else
		{
			// Each such call scales the photo again, using the cache's size and quality settings,
			// without touching the cache directory.
			GenLog.dumpErrorMessage("PicApportFilePhotoCache.readCache: No free space left, no caching done");
			// write directly to stream
			CcJpegUtils.getInstance().writeScaledImage(os, fotoIFS.getFileWithJpgImage(),width,height,quality,this.scalingMethod);
		}
	}

	@Override
	public byte[] readCache(PhotoInFileSystem fotoIFS) throws IOException, Exception 
	{
		return readCache(fotoIFS, false);
	}
	
	@Override
	public byte[] readCache(PhotoInFileSystem fotoIFS, boolean forced) throws IOException, Exception 
	{
		// Declared outside the try so the outer finally can close the stream after the named lock
		// is released.
		FileInputStream fis=null;
		
		if (checkFreeSpace())
		{	
			try
			{	
	     		// Check existence of cachefile
	     		File cachefile=PicApportUtil.getCachePath(fotoIFS,cachePath);
	     		
				// Check if cache needs recreation
	     		if (checkIfCacheNeedsUpdate(fotoIFS) || forced)
				{	
					// Recreate cache
					createCache(fotoIFS);
				}

				// Read cache
				try {
					namedLock.lock(cachefile.getCanonicalPath());
					fis=new FileInputStream(cachefile);
					return IOUtils.toByteArray(fis);
				}
				finally 
				{
					namedLock.unlock(cachefile.getCanonicalPath());
				}
				
			}
			finally
			{	
				if (fis!=null)
				{
					fis.close();
				}				
			}

		}
		// Reached only when checkFreeSpace fails, because the other branch returns from inside its
		// try.
		GenLog.dumpErrorMessage("PicApportFilePhotoCache.readCache: No free space left, no caching done");
		// create memory stream and write directly to it	
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		CcJpegUtils.getInstance().writeScaledImage(bos, fotoIFS.getFileWithJpgImage(),width,height,quality,this.scalingMethod);
		return bos.toByteArray();
	}
	
	

	@Override
	public void clearCache() 
	{
		try	
		{
			// cleanDirectory removes everything inside cachePath but keeps the directory itself;
			// the info message below is logged even when this fails.
			FileUtils.cleanDirectory(cachePath);
		}
		catch (Exception e) 
        {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
            {	
            	GenLog.dumpException(e);
            }
            else
            {
            	GenLog.dumpExceptionError("PicApportFilePhotoCache.createCache", e);
            }
        }	
		GenLog.dumpInfoMessage("PicApportFilePhotoCache.clearCache: Cache cleared");
	}

	@Override
	protected boolean checkFreeSpace() 
	{
		// The comparison is strict, so free space exactly equal to the reserve counts as full.
		return cachePath.getFreeSpace()>minimumSpace;
	}
	
	
	@Override
	public long getAvailableSpaceForCache() 
	{
		// Example: 60 GB free with a 50 GB reserve reports 10 GB; below the reserve it reports 0
		// rather than a negative value.
		long availableSpace=cachePath.getFreeSpace()-minimumSpace;
		if (availableSpace<0)
		{
			return 0;
		}
		return availableSpace;
	}

	@Override
	public void deleteCacheFile(PhotoInFileSystem fotoIFS) 
	{
		// Checks the flag captured in init, not the current property.
		if (hasCacheEnabled)
		{	
			try 
			{
				File cachefile=PicApportUtil.getCachePath(fotoIFS,cachePath);
				try {
					namedLock.lock(cachefile.getCanonicalPath());
					cachefile.delete();
				} 
				catch (InterruptedException e) 
				{
					GenLog.dumpException(e);
				}
				finally 
				{
					namedLock.unlock(cachefile.getCanonicalPath());
				}
			} 
			catch (IOException e) 
			{
				if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
	            {	
	            	GenLog.dumpException(e);
	            }
	            else
	            {
	            	GenLog.dumpExceptionError("PicApportFilePhotoCache.deleteCacheFile", e);
	            }
			}
		}
		
	}
}
