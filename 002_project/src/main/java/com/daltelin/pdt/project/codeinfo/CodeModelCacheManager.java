/*
 * Keeps code container info in an LRU cache of 100 entries. Every get, put and remove first passes
 * its key through CodeInfoUtil.normalizePath, so lookups and stores use the same form of the key.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.impl.CodeInfoUtil;
import com.daltelin.core.util.LRUCache;

public class CodeModelCacheManager {
	private LRUCache<String, ICodeContainerInfo> cache = new LRUCache<String, ICodeContainerInfo>(100);
	
	private static final String OTM_CACHE_KEY_PREFIX = "/OTM"; //$NON-NLS-1$
	
	public CodeModelCacheManager(){
	}
	
	public ICodeContainerInfo getCodeContainerInfo(String cacheKey){
		cacheKey = CodeInfoUtil.normalizePath(cacheKey);
		return cache.get(cacheKey);
	}
	
	public void put(String cacheKey, ICodeContainerInfo value) {
		cacheKey = CodeInfoUtil.normalizePath(cacheKey);
		cache.put(cacheKey, value);
	}
	
	public Object removeFromCache(String cacheKey){
		cacheKey = CodeInfoUtil.normalizePath(cacheKey);
		return cache.remove(cacheKey);
	}
	
	/**
	 * Builds the key as project path, then qualified name, then "/OTM". A null value for either
	 * part is appended as the text "null". The key is not normalized here; the cache methods do
	 * that when it is used.
	 */
	public String getOTMCacheKey(String projectPath, String qualifiedName){
		return new StringBuilder(String.valueOf(projectPath)).append(qualifiedName).append(OTM_CACHE_KEY_PREFIX).toString();
	}
	
	public void clear() {
		cache.clear();
	}
}
