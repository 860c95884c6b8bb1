/*
 * Base for log hooks: each public h-method checks its per-level flag, then calls the matching
 * abstract handler under the object's lock. Anything the handler throws is swallowed, and false is
 * returned. A guard flag makes a handler that logs again on the same thread get false instead of
 * re-entering.
 */
package net.brarara.util;

public abstract class GenLogHook
  {
    private boolean processDebug = true;
    private boolean processInfo = true;
    private boolean processWarning = true;
    private boolean processError = true;
    
    /**
     * Set only while a handler runs, under the lock. A nested h-call from inside a handler sees it
     * true and returns false at once, so the hook cannot recurse into itself through the log.
     */
    private boolean isInRecursion = false;
    
    public final boolean hDebug(String text, Throwable e) {
      boolean result = false;
      // The flag is read before taking the lock, so a disabled level costs no synchronization.
      if(!processDebug) return result;
      synchronized(this) {
        if(isInRecursion) return result;
        try {
          isInRecursion=true;
          result = debug(text, e);
        }
        catch(Throwable t) {internalExceptionHandling(t);}
        finally {isInRecursion = false;}
        return result;
      }
    }
    
    public final boolean hInfo(String text, Throwable e) {
      boolean result = false;
      if(!processInfo) return result;
      synchronized(this) {
        if(isInRecursion) return result;
        try {
          isInRecursion=true;
          result = info(text, e);
        }
        catch(Throwable t) {internalExceptionHandling(t);}
        finally {isInRecursion = false;}
        return result;
      }
    }
    
    public final boolean hWarning(String text, Throwable e) {
      boolean result = false;
      if(!processWarning) return result;
      synchronized(this) {
        if(isInRecursion) return result;
        try {
          isInRecursion=true;
          result = warning(text, e);
        }
        catch(Throwable t) {internalExceptionHandling(t);}
        finally {isInRecursion = false;}
        return result;
      }
    }
    
    public final boolean hError(String text, Throwable e) {
      boolean result = false;
      if(!processError) return result;
      synchronized(this) {
        if(isInRecursion) return result;
        try {
          isInRecursion=true;
          result = error(text, e);
        }
        catch(Throwable t) {internalExceptionHandling(t);}
        finally {isInRecursion = false;}
        return result;
      }
    }
    
    /**
     * Subclasses implement these, and the matching h-method passes their return value back
     * unchanged.
     */
    public abstract boolean debug(String text, Throwable e) throws Exception;
    public abstract boolean info(String text, Throwable e) throws Exception;
    public abstract boolean warning(String text, Throwable e) throws Exception;
    public abstract boolean error(String text, Throwable e) throws Exception;
    
    private final void internalExceptionHandling(Throwable t) {
      // Exceptions thrown by the hook are ignored
    }
    
    protected boolean isProcessDebug() {return processDebug;}
    protected boolean isProcessError() {return processError;}
    protected boolean isProcessInfo() {return processInfo;}
    protected boolean isProcessWarning() {return processWarning;}
    
    protected void setProcessDebug(boolean flag) {processDebug = flag;}
    protected void setProcessError(boolean flag) {processError = flag;}
    protected void setProcessInfo(boolean flag) {processInfo = flag;}
    protected void setProcessWarning(boolean flag) {processWarning = flag;}

  }
