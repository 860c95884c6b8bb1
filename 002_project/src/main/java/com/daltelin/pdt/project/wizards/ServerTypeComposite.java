/*
 * Builds a labelled checkbox table listing only servers whose type id appears in serverIDList,
 * with a header cell in the check column whose image shows none, some or all rows checked.
 * createServerControl must run first, because most other methods use the viewer or header column
 * it creates. Clicking the header toggles the rows, and each event this object handles, header
 * clicks and table focus changes, is passed on to listeners added through addListener. After
 * selectAndDisablePASOEServers supplies a list, servers of type pasoeTypeId are greyed and left
 * out of the header counts, the listed ones are checked, and user changes to that type's check
 * state are reverted.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.project.SharedImages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerType;
import org.eclipse.wst.server.core.ServerCore;

public class ServerTypeComposite implements Listener {
  
  private CheckboxTableViewer serverTableViewer;
  /**
   * Server type ids allowed into the table; ServerFilter hides every other server.
   */
  private List<String> serverIDList = new ArrayList<String>();
  private Label associateService;
  /**
   * Tracks the header toggle: handleEvent flips it on each header click, and updateImage sets it
   * when none or all rows are checked.
   */
  private boolean headerCHecked = false;
  private TableColumn checkColumn;
  private String title;
  private ListenerList externalListeners;
  /**
   * Locked servers set by selectAndDisablePASOEServers; null until then, which also steers
   * isPASOEFilterRequired.
   */
  private List<IServer> selectedPASOEServers;
  private String pasoeTypeId;;
  
  /**
   * Value 32 (1 << 5), returned by getType so listeners can tell that an event came from the
   * server table.
   */
  public static final int SERVER_VIEWER  = 1 << 5;
  /**
   * Any other widget gives -1; calling this before createServerControl throws NullPointerException
   * because the viewer does not exist yet.
   */
  public int getType(final Widget widget)
  {
    if (widget == serverTableViewer.getControl()){
      return SERVER_VIEWER;
    }
    return -1;
  }

  public void addListener(Listener listener)
  {
    externalListeners.add(listener);
  }

  public void removeListener(Listener listener)
  {
    externalListeners.remove(listener);
  }
  
  public ServerTypeComposite(final List<String> serverIDList) {
    this(serverIDList, null);
  }
  
  /**
   * title and pasoeTypeId may be null: a null title selects the default label text, and a null
   * pasoeTypeId means no server type is ever locked.
   */
  public ServerTypeComposite(final List<String> serverIDList, final String title, final String pasoeTypeId) {
    this.serverIDList = serverIDList;
    this.title = title;
    externalListeners = new ListenerList();
    this.pasoeTypeId=pasoeTypeId;
  }
  
  public ServerTypeComposite(final List<String> serverIDList, final String title) {
    this(serverIDList, title, null);
  }
  
  public List<String> getServerIDList() {
    return serverIDList;
  }

  public void createServerControl(Composite parent) {
    associateService = new Label(parent, SWT.NONE);
    associateService.setText(title == null ? Messages.ServerSelectionWizardPage_servers_table_label : title);
    serverTableViewer = CheckboxTableViewer.newCheckList(parent, SWT.BORDER);
    serverTableViewer.setLabelProvider(new ServerLabelProvider());
    serverTableViewer.setContentProvider(new ServerContentProvider());
    // The filter runs against the input set below, so only servers of the listed types become
    // table rows.
    serverTableViewer.addFilter(new ServerFilter());

    Table serverTable = serverTableViewer.getTable();
    serverTable.setLayoutData(new GridData(GridData.FILL_BOTH));

    TableLayout tl = new TableLayout();
    serverTable.setHeaderVisible(true);
    serverTable.setLayout(tl);

    // This column carries only the check boxes and the header image; its Selection event, a header
    // click, goes to handleEvent.
    checkColumn = new TableColumn(serverTable, SWT.CENTER);
    checkColumn.setResizable(true);
    // Weights 6 here and 95 for the name column split the table width between the two columns.
    tl.addColumnData(new ColumnWeightData(6));
    checkColumn.addListener(SWT.Selection, this);
    serverTableViewer.addCheckStateListener(new ICheckStateListener() {
        public void checkStateChanged(CheckStateChangedEvent event) {          
	        boolean updated = true;
           // PASOE servers are locked: revert any change to their check state
           if(selectedPASOEServers!=null && pasoeTypeId!=null && ((IServer)event.getElement()).getServerType().getId().equals(pasoeTypeId)){

	          // The viewer has already applied the user's change, so setting the opposite of the
	          // current state restores it; updated stays false, so the header image is left
	          // unchanged.
	          serverTableViewer.setChecked(event.getElement(), !serverTableViewer.getChecked(event.getElement()));
                  updated = false;
              }

            if(updated)
                updateImage();
        }
    });

    checkColumn.setImage(SharedImages.IMAGE_UN_CHECKED);
    TableColumn nameColumn = new TableColumn(serverTable, SWT.NONE);
    nameColumn.setText(Messages.ServerSelectionWizardPage_server_name_column_label);
    nameColumn.setResizable(true);
    tl.addColumnData(new ColumnWeightData(95));
    
    // ServerCore.getServers() returns an IServer array, the form ServerContentProvider expects.
    serverTableViewer.setInput(ServerCore.getServers());
    // Focus changes reach handleEvent only to be forwarded to external listeners.
    serverTableViewer.getControl().addListener(SWT.FocusIn, this);
    serverTableViewer.getControl().addListener(SWT.FocusOut, this);
	}

  private void updateImage() {
      Object[] checkedElements = getSelectedServers();
      int itemCount = getItemCount();
      // Example: with three countable rows, zero checked shows the unchecked image, three shows
      // the checked image, and one or two show the partial image; headerCHecked changes only in
      // the first two cases.
      if (checkedElements == null || checkedElements.length == 0) {
	      checkColumn.setImage(SharedImages.IMAGE_UN_CHECKED);
              headerCHecked = false;
      } else if (checkedElements != null &&
			 checkedElements.length == itemCount) {
           checkColumn.setImage(SharedImages.IMAGE_CHECKED);
           headerCHecked = true;
      } else {
          checkColumn.setImage(SharedImages.IMAGE_PARTIAL_CHECKED);
      }
  }

  /**
   * Counts rows that passed ServerFilter; when filtering applies, rows of pasoeTypeId are left out
   * so locked servers do not count toward all checked.
   */
  private int getItemCount() {
      if(!isPASOEFilterRequired()){
          return serverTableViewer.getTable().getItemCount();
      }else{
          List<IServer> filteredTableItems = filteredTableItems(serverTableViewer.getTable().getItems());
          return filteredTableItems==null? 0 : filteredTableItems.size();
      }
  }

  /**
   * Keeps the servers behind the given rows whose type id differs from pasoeTypeId; null rows give
   * an empty list, never null.
   */
  private List<IServer> filteredTableItems(TableItem[] rows) {
      List<IServer> checkList = new ArrayList<IServer>();
      if (rows != null) {
          for (TableItem row : rows) {
              if (row.getData() != null && row.getData() instanceof IServer && 
                              !((IServer)row.getData()).getServerType().getId().equals(pasoeTypeId))
                  checkList.add((IServer)row.getData());
              }
          return checkList;
          }
          return checkList;
    }

  /**
   * Returns the checked elements, minus servers of pasoeTypeId when filtering applies, so the
   * count matches getItemCount.
   */
  private Object [] getSelectedServers() {
       if(!isPASOEFilterRequired()){
           return serverTableViewer.getCheckedElements();
       }else{
           List<IServer> filtered = getTraditionalServers(serverTableViewer.getCheckedElements());
           return filtered==null? null : filtered.toArray();
       }
    }

  /**
   * Applies the same type test as filteredTableItems to checked elements; null input gives an
   * empty list.
   */
  private List<IServer> getTraditionalServers(Object [] checkedElements){
    List<IServer>checkList=new ArrayList<IServer>();
    if(checkedElements!=null){
        for(Object checked: checkedElements){
            if(checked!=null && checked instanceof IServer && !((IServer)checked).getServerType().getId().equals(pasoeTypeId))
                checkList.add((IServer)checked);
            }
                return checkList;
        }
        return checkList;
    }

  class ServerFilter extends ViewerFilter {

    /**
     * Servers with no type or no type id are hidden, as is any element that is not an IServer.
     */
    public boolean select(Viewer viewer, Object parentElement, Object element) {
      if (null != element && element instanceof IServer) {
        final IServerType serverType = ((IServer) element).getServerType();
        if (null != serverType) {
          final String id = serverType.getId();
          if (null != id) {
            return serverIDList.contains(id);
          }
        }
      }
      return false;
    }
  }

  public CheckboxTableViewer getTableViewer() {
    return serverTableViewer;
  }

  /**
   * Does nothing before createServerControl, since the viewer is still null then.
   */
  public void enableAllControls(boolean enable) {
    if (null != serverTableViewer) {
      serverTableViewer.getTable().setEnabled(enable);
      associateService.setEnabled(enable);
    }
  }

  public void handleEvent(Event event) {
      // A header click flips headerCHecked and applies it: without filtering every row follows it;
      // with filtering, checking selects every row not of pasoeTypeId plus the locked list, and
      // unchecking leaves only the locked list checked.
      if (event.widget == checkColumn && event.type == SWT.Selection) {
	         headerCHecked = !headerCHecked;
           boolean isPASOECHeckReq = isPASOEFilterRequired();
           if(!isPASOECHeckReq){
               serverTableViewer.setAllChecked(headerCHecked);
	        }else{
               if(headerCHecked){
                   List<IServer> allTraditionalServers = filteredTableItems(serverTableViewer.getTable().getItems());
                   if (selectedPASOEServers != null)
                       allTraditionalServers.addAll(selectedPASOEServers);
                   serverTableViewer.setCheckedElements(allTraditionalServers.toArray());
                   }
               else{
                     serverTableViewer.setAllChecked(false);
                     if (selectedPASOEServers != null)
                         serverTableViewer.setCheckedElements(selectedPASOEServers.toArray());
                    }
                }

            updateImage();
	    serverTableViewer.refresh();
            serverTableViewer.getTable().redraw();
        }
      
      // Every event reaching this method, not only header clicks, is forwarded to each registered
      // Listener.
      if(externalListeners!=null){
          for (Object l : externalListeners.getListeners()) {
              if (l instanceof Listener)
                  ((Listener)l).handleEvent(event);
          }
      }
  }
  
    /**
     * Replaces the whole checked set with the given servers and refreshes the header image; does
     * nothing before the table exists.
     */
    public void setServerSelection(IServer[] servers) {
        if (serverTableViewer != null) {
  	   serverTableViewer.setCheckedElements(servers);
        if (checkColumn != null) {
            updateImage();
        }
     }
    }

    public void selectAndDisablePASOEServers(List<IServer> selectedPASOEServers) {
        this.selectedPASOEServers=selectedPASOEServers;
        // The list is stored even when the table is absent or pasoeTypeId is null, but checking
        // and greying happen only when both are present; checked servers of other types keep their
        // state.
        if (selectedPASOEServers != null && serverTableViewer != null && pasoeTypeId!=null) {
            Object[] checkedElements = serverTableViewer.getCheckedElements();
            List<IServer>checkList=getTraditionalServers(checkedElements);
            checkList.addAll(selectedPASOEServers);
            serverTableViewer.setCheckedElements(checkList.toArray(new IServer [0]));
            TableItem[] items = serverTableViewer.getTable().getItems();
            if(items!=null){
                for(TableItem item: items){
                    // Greying is only visual; the check-state listener is what reverts changes to
                    // these rows.
                    if(item.getData()!=null && ((IServer)item.getData()).getServerType().getId().equals(pasoeTypeId))
                        item.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
                }
            }
        }
    }
  
    /**
     * Returns false only when no locked list is set and a type id exists; with a null pasoeTypeId
     * it returns true, yet no type id equals null, so no row is excluded.
     */
    public boolean isPASOEFilterRequired(){
        if (selectedPASOEServers == null && pasoeTypeId!=null)
            return false;
        return true;
    }
}
