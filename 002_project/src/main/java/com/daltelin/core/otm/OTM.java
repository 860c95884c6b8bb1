package com.daltelin.core.otm;

import java.util.EventObject;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The object type model engine, which reads .NET assemblies through the OpenEdge runtime's CLR
 * bridge. That bridge is a Windows library of the OpenEdge install and is not here, so the engine
 * is not available: the object browser loads nothing, and class libraries are known only through
 * the r-code types handed to OTMManager.loadRcodeTypes.
 */
public class OTM
{
    /** An ABL class or interface compiled to an r-code file. */
    public static class ClassFileReference
    {
        /**
         * The dotted ABL type name. OTMManager.loadRcodeTypes passes it to OBLibraryInfo.setTypes,
         * which splits it at the last dot.
         */
        private final String typeName;

        private final String rcodeFileName;

        private boolean isFinal;

        private boolean isAbstract;

        private boolean isSerializable;

        public ClassFileReference(String typeName, String rcodeFileName)
        {
            this.typeName = typeName;
            this.rcodeFileName = rcodeFileName;
        }

        public String getTypeName()
        {
            return typeName;
        }

        public String getRcodeFileName()
        {
            return rcodeFileName;
        }

        /**
         * The Boolean is unboxed on assignment, so null throws NullPointerException.
         */
        public void setIsFinal(Boolean isFinal)
        {
            this.isFinal = isFinal;
        }

        public void setIsAbstract(Boolean isAbstract)
        {
            this.isAbstract = isAbstract;
        }

        public void setIsSerializable(Boolean isSerializable)
        {
            this.isSerializable = isSerializable;
        }
    }

    /** A change of the object type model (libraries reloaded or dropped). */
    public static class OTMEvent extends EventObject
    {
        private static final long serialVersionUID = 1L;

        public OTMEvent(Object source)
        {
            super(source);
        }
    }

    public interface IOTMListener
    {
        void handleEvent(OTMEvent event);
    }

    /**
     * Volatile, so a monitor set on one thread is seen by readers on another.
     */
    private static volatile IProgressMonitor progressMonitor;

    /**
     * Always false. OTMManager's availability, dynamic browsing and assembly validation all follow
     * from this.
     */
    public static boolean isAvailable()
    {
        return false;
    }

    /** Names of the assemblies the runtime always loads. */
    public static String[] getCoreAssemblies()
    {
        // A new array on each call, so callers may change it.
        return new String[] { "mscorlib", "System", "System.Windows.Forms", "System.Drawing" };
    }

    public static void setProgressMonitor(IProgressMonitor monitor)
    {
        progressMonitor = monitor;
    }

    static IProgressMonitor getProgressMonitor()
    {
        return progressMonitor;
    }
}
