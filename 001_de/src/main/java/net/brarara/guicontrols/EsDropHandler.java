/*
 * Registers AWT drop targets that accept text drags with the link action, reads the dropped text
 * for name=value pairs and passes the values to an EsDropListener on the Swing event thread. Each
 * constructor stores the optional child class filter first. init then checks the target and
 * listener, registers the target itself and, when child classes were given, walks its component
 * tree so that matching descendants take drops too. dragOver accepts only while some offered
 * flavor has a text/ MIME type. drop reads the first such flavor and completes successfully only
 * when every configured name is found.
 */
package net.brarara.guicontrols;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.BufferedReader;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import net.brarara.util.GenLog;

/**
 * Allows Drops to any Swing Component.
 */
public class EsDropHandler implements DropTargetListener
{
  /**
   * The component handed to the listener on every drop, even when the drop landed on a registered
   * child. init sets it and rejects null.
   */
  private Component dropTarget = null;
  private EsDropListener dropListener = null;
  /**
   * Each entry is searched for as its toString value followed by "=". init turns null into an
   * empty array, so drop can loop without a null check.
   */
  private Object[] uriNames = null;
  /**
   * Classes whose instances in the target's tree also get a drop target. Null means only the
   * target itself is registered. It must be set before init runs, because init reads it.
   */
  private Class[] childClasses = null;

  // ---

  public EsDropHandler(Component dropTarget,
                       EsDropListener dropListener,
                       Object[] uriNames)
  {
    // No child classes are given here, so childClasses stays null and only the given component is
    // registered.
    init(dropTarget,
         dropListener,
         uriNames);
  }

  // ---

  public EsDropHandler(Component dropTarget,
                       EsDropListener dropListener,
                       Object[] uriNames,
                       String[] childClassNames)
  {
    super();
    try
    {
      // A null names array, or any name that does not load, ends in the catch below. In both cases
      // init is not reached and no drop target is registered.
      childClasses = new Class[childClassNames.length];
      for (int i = 0; i < childClasses.length; i++)
      {
        childClasses[i] = Class.forName(childClassNames[i]);
      }
      init(dropTarget,
           dropListener,
           uriNames);
    }
    catch(Exception e)
    {
      GenLog.dumpException(e);
    }
  }

  // ---

  public EsDropHandler(Component dropTarget,
                       EsDropListener dropListener,
                       Object[] uriNames,
                       Class[] childClasses)
  {
    super();
    // Assigned before init because init decides from this field whether to walk the children.
    this.childClasses = childClasses;
    init(dropTarget,
         dropListener,
         uriNames);
  }

  // ---

  private void init(Component dropTarget,
                    EsDropListener dropListener,
                    Object[] uriNames)
  {
    try
    {
      this.dropTarget = dropTarget;
      // These exceptions are caught at the end of this method and only logged. A constructor
      // therefore does not throw for a null target or listener, and the handler simply stays
      // unregistered.
      if(this.dropTarget == null)
      {
        throw new RuntimeException("dropTarget == null");
      }
      this.dropListener = dropListener;
      if(this.dropListener == null)
      {
        throw new RuntimeException("dropListener == null");
      }
      if (uriNames == null)
      {
        this.uriNames = new Object[0];
      }
      else
      {
        this.uriNames = uriNames;
      }
      // The DropTarget constructor attaches itself to the component, so the object need not be
      // kept. This handler becomes its listener, with link as the default action.
      new DropTarget(dropTarget,
                     DnDConstants.ACTION_LINK,
                     this);
      if (childClasses != null)
      {
        addToChilds(dropTarget);
      }
    }
    catch(Exception e)
    {
      GenLog.dumpException(e);
    }
  }

  // ---

  private void addToChilds(Component component)
  {
    if (component != null)
    {
      if (component instanceof Container)
      {
        Container container = (Container)component;
        // Recursion is depth first, so descendants at any depth are tested before the component
        // itself. The top target is also tested against childClasses.
        for (int i = 0; i < container.getComponentCount(); i++)
        {
          addToChilds(container.getComponent(i));
        }
      }
      for (int i = 0; i < childClasses.length; i++)
      {
        if (childClasses[i].isInstance(component))
        {
          if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
          {
            GenLog.dumpMessage("Adding DropTarget to " + component.getClass().getName());
          }
          new DropTarget(component,
                         DnDConstants.ACTION_LINK,
                         this);
          // Only one registration per component, even when it matches several classes.
          break;
        }
      }
    }
  }

  // ---

  public void dragEnter(DropTargetDragEvent event)
  {
    try
    {
      GenLog.dumpDebugMessage("dragEnter");
      // Accepts on entry without looking at the data; dragOver decides on each move whether text
      // is offered.
      event.acceptDrag(DnDConstants.ACTION_LINK);
    }
    catch(Throwable t)
    {
      GenLog.dumpException(t);
    }
  }

  // --

  public void dragOver(DropTargetDragEvent event)
  {
    try
    {
      boolean textFound = false;
      try
      {
        GenLog.dumpDebugMessage("dragOver");
        DataFlavor[] flavors = event.getCurrentDataFlavors();
        if (flavors != null)
        {
          DataFlavor flavor = null;
          if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
          {
            GenLog.dumpDebugMessage("dragOver Mime len=" + flavors.length);
          }
          for (int i = 0; i < flavors.length; i++)
          {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
            {
              GenLog.dumpDebugMessage("dragOver MimeType=" + flavors[i].getMimeType().toString());
            }
            // Any text type counts, e.g. text/plain; only the MIME type prefix is compared.
            if (flavors[i].getMimeType().startsWith("text/"))
            {
              textFound = true;
              break;
            }
          }
        }
      }
      catch (Exception e)
      {
        // A failure while reading flavors leaves textFound false, so the drag is rejected.
        GenLog.dumpExceptionError("dragOver", e);
      }
      if (textFound)
      {
        event.acceptDrag(DnDConstants.ACTION_LINK);
      }
      else
      {
        event.rejectDrag();
      }
    }
    catch(Throwable t)
    {
      GenLog.dumpException(t);
    }
  }

  // ---

  public void dropActionChanged(DropTargetDragEvent event)
  {
    GenLog.dumpDebugMessage("dropActionChanged");
  }

  // ---

  public void dragExit(DropTargetEvent event)
  {
    GenLog.dumpDebugMessage("dragExit");
  }

  // ---

  public void drop(DropTargetDropEvent event)
  {
    try
    {
      try
      {
        GenLog.dumpDebugMessage("drop");
        // The drop is accepted before the data is checked. A drop with no text or a missing name
        // is then reported as failed through dropComplete(false).
        event.acceptDrop(DnDConstants.ACTION_LINK);
        Transferable transferable = event.getTransferable();
        DataFlavor[] flavors = transferable.getTransferDataFlavors();
        if (flavors != null)
        {
          DataFlavor flavor = null;
          if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
          {
            GenLog.dumpDebugMessage("drop Mime len=" + flavors.length);
          }
          for (int i = 0; i < flavors.length; i++)
          {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
            {
              GenLog.dumpDebugMessage("drop MimeType=" + flavors[i].getMimeType().toString());
            }
            if (flavors[i].getMimeType().startsWith("text/"))
            {
              flavor = flavors[i];
              break;
            }
          }
          if (flavor != null)
          {
            // The first text flavor is used, even if a later flavor would hold the names.
            BufferedReader br = new BufferedReader(flavor.getReaderForText(transferable));
            StringBuffer sb = new StringBuffer();
            String line;
            while( (line = br.readLine() ) != null )
            {
              // Lines are joined with no separator, so "a=1" and "&b=2" on two lines read as
              // "a=1&b=2".
              sb.append(line);
            }
            String uri = sb.toString();
            GenLog.dumpDebugMessage("Uri=" + uri);
            br.close();
            if (uri != null)
            {
              // Ends true only if every name was found; with no names it stays true and the drop
              // succeeds with no values.
              boolean allFound = true;
              final ArrayList list = new ArrayList();
              for (int i = 0; i < uriNames.length; i++)
              {
                allFound = true;
                // Example: with names {"id", "type"} and text "x?id=7&type=A", "id=" is found and
                // the rest "7&type=A" is cut at the first & to give "7". Then "type=" gives "A"
                // because no & follows it. Values keep the order of uriNames. The match is a plain
                // first-substring search, so "id=" also matches inside "pid=3".
                String name = uriNames[i].toString() + "=";
                int pos = 0;
                if( (pos = uri.indexOf(name)) == -1)
                {
                  allFound = false;
                  // One missing name stops the search and the drop fails; any values collected so
                  // far are dropped.
                  break;
                }
                else
                {
                  String tmpInputString = uri.substring(pos + name.length());
                  int pos2 = 0;
                  if( (pos2 = tmpInputString.indexOf("&")) != -1)
                  {
                    list.add(tmpInputString.substring(0, pos2));
                  }
                  else
                  {
                    list.add(tmpInputString);
                  }
                }
              }
              if (allFound)
              {
                // The listener runs later on the event dispatch thread, after dropComplete below.
                // list is final so that the anonymous class can read it.
                SwingUtilities.invokeLater
                (
                  new Runnable()
                  {
                    public void run()
                    {
                      dropListener.drop(dropTarget, list.toArray());
                    }
                  }
                );
                event.getDropTargetContext().dropComplete(true);
                return;
              }
            }
          }
        }
        // Reached when there are no flavors, no text flavor, or a missing name.
        event.getDropTargetContext().dropComplete(false);
      }
      catch (Exception e)
      {
        // Errors while reading or parsing also end the drop as failed, and are then logged.
        event.getDropTargetContext().dropComplete(false);
        GenLog.dumpExceptionError("drop" , e);
      }
    }
    catch(Throwable t)
    {
      // This outer catch keeps any Throwable, including one raised by dropComplete itself, from
      // leaving the DnD callback; it is only logged.
      GenLog.dumpException(t);
    }
  }

  // ---
  
  /**
   * simple Debug Listener.
   */
  public static class DropListener implements EsDropListener
  {
    /**
     * Logs the number of values and each value, which shows exactly what a drop delivers.
     */
    public void drop(Component dropTarget,
                     Object[] args)
    {
      if (args == null)
      {
        GenLog.dumpMessage("Data=null");
      }
      else
      {
        GenLog.dumpMessage("Data.Length=" + args.length);
        for (int i = 0; i < args.length; i++)
        {
          GenLog.dumpMessage("Data=" + args[i].toString());
        }
      }
    }
  }
}
