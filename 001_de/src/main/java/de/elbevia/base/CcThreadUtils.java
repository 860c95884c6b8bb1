/*
 * Builds a text dump of all live threads as a list of lines for logging. It first calls
 * ThreadMXBean.dumpAllThreads through reflection and adds one entry per returned thread info. On
 * any exception it throws away the partial list and falls back to Thread.getAllStackTraces,
 * listing each thread with its frames indented. Both paths start with the same header line and end
 * with one separator line.
 */
package de.elbevia.base;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.brarara.util.GenLog;

public class CcThreadUtils {

  public static List<String> getAllThreadInfos() {
      List<String> rc = new ArrayList();
      try {

          //thread dump via ThreadMXBean, looked up by reflection
          rc.add("------------- Start getAllThreadInfos --------------------------------------------------------");
          Class managementFactoryClass = Class.forName("java.lang.management.ManagementFactory");
          Method getThreadMXBean = managementFactoryClass.getMethod("getThreadMXBean");
          Object threadMXBean = getThreadMXBean.invoke(null);
          // The method is looked up on the bean's runtime class, which need not be public, so
          // setAccessible is needed before invoking; if access is refused, the fallback runs.
          Method dumpAllThreads = threadMXBean.getClass().getMethod("dumpAllThreads", boolean.class, boolean.class);
          dumpAllThreads.setAccessible(true);
          // Both flags set to true ask for locked monitors and synchronizers as well.
          Object invoke = dumpAllThreads.invoke(threadMXBean, true, true);
          for (Object info : (Object[])invoke) {
              rc.add("--------------------------------------------------------------------------------------------");
              rc.add("Thread(MXBean): "+info);
              rc.add("");
          }
      } catch (Exception ex) {
          GenLog.dumpException(ex);
          if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
              GenLog.dumpExceptionError("CcThreadUtils.getAllThreadInfos", ex);
          }
          //fallback: stack traces from Thread.getAllStackTraces
          rc.clear();
          rc.add("------------- Start getAllThreadInfos --------------------------------------------------------");
          Map<Thread,StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
          Set <Thread> ths = allStackTraces.keySet();
          Iterator <Thread>iter = ths.iterator();
          while(iter.hasNext()) {
              Thread th = iter.next();
              rc.add("--------------------------------------------------------------------------------------------");
              rc.add("Thread: "+th);
              rc.add("");
              StackTraceElement[] ses = allStackTraces.get(th);
              if(ses != null) {
                  for(StackTraceElement se: ses) {
                      rc.add("     "+se);
                  }
              }
              rc.add("");
          }
      }
      rc.add("--------------------------------------------------------------------------------------------");

      return rc;
  }
}
