/*
 * Callbacks a guard round invokes, one memory and one disk callback per listener, each given total
 * and free or usable bytes.
 */
package de.elbevia.base;

public interface CcSystemHealthListener {
    
    public void memoryOk(long totalMemory,long freeMemory);
    public void diskSpaceOk(long totalSpace,long usableSpace);

    public void memoryNearLowWarning(long totalMemory,long freeMemory);
    public void diskSpaceNearLowWarning(long totalSpace,long usableSpace);

    public void memoryNearLowError(long totalMemory,long freeMemory);
    public void diskSpaceNearLowError(long totalSpace,long usableSpace);
    
    public void memoryLowAlarm(long totalMemory,long freeMemory);
    public void diskSpaceLowAlarm(long totalSpace,long usableSpace);
}
