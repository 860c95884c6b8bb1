package net.brarara.guicontrols;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import net.brarara.util.GenImage;
import net.brarara.util.GenLog;

/**
 * <code>EsPanelTreeSelector</code> is a panel-component to select an array.
 *<p>
 * The binary object structure of the array is defined as a tree.
 *<p>
 * The tree nodes must implement {@link net.brarara.guicontrols.EsSelectable
 * EsSelectable}
 *<p>
 * @see net.brarara.guicontrols.EsSelectable
 */
public class EsPanelTreeSelector extends EsPanel
{
    static private transient final ResourceBundle panelRes = ResourceBundle.getBundle("net.brarara.guicontrols.Res");

    /** The root node of the selectable-tree **/
    private EsSelectable treeRoot;

    private JPanel innerPanel = new JPanel();
    private JScrollPane scrollPane = new JScrollPane(innerPanel);
    private Class arrayClass;
    private EsDataDescriptor dataDescriptor;
    private Method cloneMethod;
    private EsTreeNode m_rootNode ;
    private JTree m_tree ;
    private EsTreeCellRenderer m_renderer ;
    private HashMap m_treeMap ;
    private boolean m_treeEnabled = true;

    /**
     * Constructs a new EsPanelTreeSelector.
     * @param panelTitel Title for the panel
     * @param res The Resourcebundle for the panel
     * @param borderFactory The EsBorderFactory
     * @param treeRoot the root node of the selectable-tree
     * @param dataIn initial data
     * @param dataObjectOut output data-object, or null to write into dataIn
     * @param fieldName name of the choosen inner-field in the object
     * @param arrayClass class-literal of the array
     * @throws Exception
     */
    public EsPanelTreeSelector(
      String panelTitel,
      ResourceBundle res,
      EsBorderFactory borderFactory,
      EsSelectable treeRoot,
      Object dataIn,
      Object dataObjectOut,
      String fieldName,
      Class arrayClass)
      throws Exception
    {
      this(panelTitel, res, borderFactory, treeRoot, dataIn, dataObjectOut, fieldName, arrayClass, false) ;
    }

    /**
     * Constructs a new EsPanelTreeSelector.
     * @param panelTitel Title for the panel
     * @param res The Resourcebundle for the panel
     * @param borderFactory The EsBorderFactory
     * @param treeRoot the root node of the selectable-tree
     * @param dataIn initial data
     * @param dataObjectOut output data-object, or null to write into dataIn
     * @param fieldName name of the choosen inner-field in the object
     * @param arrayClass class-literal of the array
     * @param globalUndoable not evaluated
     * @throws Exception
     */
    public EsPanelTreeSelector(
      String panelTitel,
      ResourceBundle res,
      EsBorderFactory borderFactory,
      EsSelectable treeRoot,
      Object dataIn,
      Object dataObjectOut,
      String fieldName,
      Class arrayClass,
      boolean globalUndoable)
      throws Exception
    {
      this(panelTitel, res, borderFactory, treeRoot, dataIn, dataObjectOut, fieldName, arrayClass, false, true) ;
    }

    /**
     * Constructs a new EsPanelTreeSelector.
     * @param panelTitel Title for the panel
     * @param res The Resourcebundle for the panel
     * @param borderFactory The EsBorderFactory
     * @param treeRoot the root node of the selectable-tree
     * @param dataIn initial data
     * @param dataObjectOut output data-object, or null to write into dataIn
     * @param fieldName name of the choosen inner-field in the object
     * @param arrayClass class-literal of the array
     * @param globalUndoable not evaluated
     * @param editable true, if the user can select the tree-elements
     * @throws Exception
     */
    public EsPanelTreeSelector(
      String panelTitel,
      ResourceBundle res,
      EsBorderFactory borderFactory,
      EsSelectable treeRoot,
      Object dataIn,
      Object dataObjectOut,
      String fieldName,
      Class arrayClass,
      boolean globalUndoable,
      boolean editable)
      throws Exception
    {
      super(panelTitel, res, borderFactory);
      this.dataIn = dataIn;
      this.dataOut = dataObjectOut != null ? dataObjectOut : dataIn;
      this.treeRoot = treeRoot ;

      // The descriptor is resolved against the class of dataOut, and copyIn2Out later invokes the
      // getter on dataIn, so both objects must offer the same accessor for fieldName.
      dataDescriptor = new EsDataDescriptor(dataOut.getClass(), fieldName);

      // The public no-argument clone method is looked up on the root's class and reused for every
      // selected element, so each selected node must accept a method taken from that class.
      cloneMethod    = treeRoot.getClass().getMethod("clone", null) ;
      this.arrayClass = arrayClass;
      m_treeEnabled = editable ;
      m_treeMap = new HashMap() ;
      setupPanel();
    }

    /**
     * Let the user select tree-elements
     * @param enabled true, if the user can select the tree-elements
     */
    public void setTreeEnabled(boolean enabled)
    {
      m_treeEnabled = enabled ;
    }

    /**
     * Set up the panel
     * @throws Exception
     */
    protected void setupPanel() throws Exception
    {
      setLayout(new BorderLayout());
      
	  	innerPanel.setLayout(new BorderLayout());
	  	
	  	scrollPane.setBorder(null);
	  	
	  	add(scrollPane, BorderLayout.CENTER);
      
      initialiseTree() ;

      copyIn2Out();
      innerPanel.add(m_tree);
    }
    
    /**
     * Set the selected elements in the tree
     */
    public void copyIn2Out() throws Exception
    {
      // The root's own flags are reset here because selectAllChildren only clears the nodes below
      // the node it is given.
      m_rootNode.setSelection(false) ;
      m_rootNode.setColor(false) ;
      selectAllChildren(m_rootNode, false) ;
      
      EsSelectable[] selectableData = new EsSelectable[0];    
      // The getter result must be an EsSelectable array or null; an array of another component
      // type fails on this cast.
      selectableData = (EsSelectable[]) dataDescriptor.invokeGetterMethod(dataIn) ;
      
      if (selectableData != null)
      {
        for (int i=0; i<selectableData.length; i++)
        {
          EsTreeNode node = null ;
          // Entries are found by equals over every map key rather than by a hash lookup, so a
          // stored value that is equal to a tree element but hashes differently still matches.
          // Each value costs one pass over the whole map.
          Iterator iter = m_treeMap.keySet().iterator() ;
          while (iter.hasNext())
          {
            EsSelectable candidate = (EsSelectable) iter.next() ;
            if (candidate.equals(selectableData[i]))
            {
              node = (EsTreeNode) m_treeMap.get(candidate) ;
              break ;
            }
          }
          // selectNode toggles, so a value that appears twice in the data selects the node and
          // then clears it again.
          if (node != null) // Register in outputlist
            selectNode(node) ;
        }
      }
    }

    /**
     * Build up the tree.
     * @param selectableData the content of the array
     */
    public void buildTree(EsSelectable[] selectableData)
    {
      // Prevents from crashing if there is no subtree
      if (selectableData != null)
      {
        int size = selectableData.length ;
        
        for (int i=0; i<size; i++)
        {
          // Unlike copyIn2Out, this uses a plain hash lookup, so a match needs both equals and
          // hashCode to agree.
          EsTreeNode node = (EsTreeNode) m_treeMap.get(selectableData[i]) ;
          if (node != null) // Register in outputlist
            selectNode(node) ;
        }
      }
    }
    
    /**
     * Set the selected elements in the tree
     */
    public void undo() throws Exception
    {
      // Undo only re-reads dataIn, which works only while the output goes to a separate object.
      // Otherwise the edits already live in dataIn.
      if (isUndoable())
      {
        copyIn2Out();
      }
      else
      {
        throw new RuntimeException("Panel does not support undo");
      }
    }
    
    /**
     * Save an array of the selected elements in the tree.
     */
    public void saveFieldsInObject() throws Exception
    {
      //		Save all values
      try
      {
        EsTreeNode node ;
        ArrayList list = new ArrayList() ;
              
        Iterator iter = m_treeMap.values().iterator() ;
        while (iter.hasNext())
        {
          node = (EsTreeNode) iter.next() ;
          // The root node is never part of the result, whatever its flags say.
          if (node != m_rootNode)
          {
            // A node is stored only when it is fully selected (not grey). Its parent must also be
            // grey or the root, and it must be either a childless node or a parent with selected
            // children and none of them grey. A fully selected subtree is therefore saved as its
            // top node only, not as every descendant.
            if (
              node.isSelected() && !node.isColored() &&
              (
                (  // (1) LeafNode or NonParentNode with selected parent
                  (node.getChildrenCount() == 0) && (
                    (((EsTreeNode) node.getParent()).isColored()) ||
                     (node.getParent() == m_rootNode)
                  )
                ) ||  
                (  // (2) Parent-Node without or all black ChildrenNode is selected
                  !node.hasColoredChildren() && 
                  (node.getChildrenCount() > 0) && (
                    (((EsTreeNode) node.getParent()).isColored()) ||
                     (node.getParent() == m_rootNode)
                  )
                )
              )
            )
            {
              list.add(node.getUserObject()) ;
            }
          }
        }

        // Create the new result-object
        Object resultArray = Array.newInstance(arrayClass.getComponentType(),list.size());

        // Get clone of selected treenodes (elements of the selected object vector)
        for (int i=0; i<list.size(); i++)
        {
          // Clones are stored so that the output array never shares element objects with the tree
          // model.
          Array.set(resultArray, i, cloneMethod.invoke(list.get(i), null)) ;
        }
        
        dataDescriptor.invokeSetterMethod(dataOut, resultArray) ;
      }
      catch (Exception e)
      {
        // The failure is logged here and still rethrown to the caller.
        GenLog.dumpException(e, "", false, true);
		    throw e;
      }
    }

    /**
     * Are the elements in the data-object changeable.
     */
    public boolean isUndoable()
    {
      // Undo is supported only when a separate output object was given to the constructor.
      return dataIn!=dataOut;
    }

    /**
     * Initialize the tree-interface
     * @throws Exception
     */
    private void initialiseTree() throws Exception
    {
		// Tree intialisieren
      m_rootNode = new EsTreeNode(this.treeRoot) ;
      // Set the title of the panel in the root-node
      m_rootNode.setText(titel) ;
      DefaultTreeModel treeModel = new DefaultTreeModel(m_rootNode);
      m_tree = new JTree(treeModel) ;
      m_renderer = new EsTreeCellRenderer() ;

      m_tree.setRowHeight(m_renderer.getHeight()) ;
      m_tree.setCellRenderer(m_renderer) ;

      // The root's selectable is also mapped, so copyIn2Out can match it; saveFieldsInObject skips
      // it anyway.
      m_treeMap.put(this.treeRoot, m_rootNode) ;
      // Create the Node for the Tree-View
      // Make shure, that every node exist in its parent-node
      // Recursive : all based on the definition of every object
      if (this.treeRoot.getChildren() != null)
      {
        Iterator iter = this.treeRoot.getChildren().values().iterator() ;

        while (iter.hasNext())
          resolveNode((EsSelectable) iter.next(), m_rootNode) ;
      }      

      // Selectable Traversal of the TreeView
      MouseAdapter ml = new MouseAdapter()
      {
        public void mouseClicked(MouseEvent e)
        {
          if (m_treeEnabled)
          {
            int x = e.getX();
            int y = e.getY();
            int row = m_tree.getRowForLocation(x, y);
            TreePath path = m_tree.getPathForLocation(x, y);

            // The location must lie inside the checkbox icon area of the row, measured from the
            // row's left and top edges. Clicks on the label text do not toggle.
            if (row != -1) // -1 means mouse-click on background
            {
              int boxleft       = x - m_tree.getRowBounds(row).x;
              int boxtop        = y - m_tree.getRowBounds(row).y;
              int insettop      = m_renderer.getInsets().top ;

              if (
                (boxleft >= 0) &&
                (boxleft <= m_renderer.getIconWidth()) &&
                (boxtop  >= insettop) && // Werte kleiner 'insettop' sind nicht im Bild der 'Checkbox'
                (boxtop <= m_renderer.getIconHeight())
              )
                selectNode(path) ;
            }
          }
        }
      };

      m_tree.addMouseListener(ml);

      // Expand tree
  	  TreeNode[] nodes = treeModel.getPathToRoot(m_rootNode);
  	  TreePath currentPath = new TreePath(nodes);
  	  m_tree.expandPath(currentPath) ;

      m_tree.setRootVisible(false) ;
      m_tree.setShowsRootHandles(true) ;

      // Tooltips are registered only for a read-only tree, so tooltips show only when editing is
      // disabled.
      if (!m_treeEnabled)
        ToolTipManager.sharedInstance().registerComponent(m_tree);

    }

    /**
     * Insert an Node in Tree. Only if they exist in the objectmodel.
     * @param selectableNode The node to insert 
     * @param treeParent The parent node (in the treeview)
     */
    public void resolveNode(EsSelectable selectableNode, EsTreeNode treeParent)
    {
      EsTreeNode node = new EsTreeNode(selectableNode) ;
      // The map is keyed by the selectable, so two equal selectables share one entry and the later
      // node replaces the earlier one.
      m_treeMap.put(selectableNode, node) ;
      treeParent.add(node) ;

      if (selectableNode.getChildren() != null)
      {
        Iterator iter = selectableNode.getChildren().values().iterator() ;

        while (iter.hasNext())
          resolveNode((EsSelectable) iter.next(), node) ;
      }
    }

    /**
     * Select node with the given treepath
     * @param path the path of the node to build up the parent-tree
     */
    public void selectNode(TreePath path)
    {
      selectNode((EsTreeNode) path.getLastPathComponent()) ;
    }

    /**
     * Select the given node.
     * @param node the node to build up the parent-tree
     */
    public void selectNode(EsTreeNode node)
    {
      if (node != null)
      {
        // Clicking a selected node clears it together with its whole subtree, then recomputes its
        // ancestors.
        if (node.isSelected())
        {
          node.setSelection(false) ;
          node.setColor(false) ;
          selectAllChildren(node, false) ;
          if (node.getParent() != null)
            selectParents((EsTreeNode) node.getParent(), false) ;
        }
        else if (!node.isSelected())
        {
          node.setSelection(true) ;
          // Clicking an unselected node selects its whole subtree. Its ancestors then become
          // selected, grey or both.
          selectAllChildren(node, true) ;
          if (node.getParent() != null)
            selectParents((EsTreeNode) node.getParent(), true) ;
        }
      }
      // The tree is repainted even when node is null.
      m_tree.repaint() ;
    }

    /**
     * Select all nodes.
     * @param select true, if the elements should selected
     */
    public void selectAll(boolean select)
    {
      selectAllChildren(m_rootNode, select) ;
    }

    /**
     * Select all childrennodes.
     * @param node Start-node for the traverse
     * @param select true, if the elements should selected
     */
    public void selectAllChildren(EsTreeNode node, boolean select)
    {
      Enumeration childNodes = node.children();
      while (childNodes.hasMoreElements())
      {
        EsTreeNode child = (EsTreeNode) childNodes.nextElement();
        if (select)
        {
          child.setSelection(true) ;
          // The parent's count is refreshed after every child change, so it is correct once the
          // loop ends.
          node.countSelectedChildren() ;
        }
        else
        {
          child.setSelection(false) ;
          child.setColor(false) ;
          node.countSelectedChildren() ;
        }
        selectAllChildren(child, select) ;
      }
    }

    /**
     * Select all parentnode. Count the children of every parent.
     * @param node Start-node for the traverse
     * @param select true, if the parent should selected
     */
    public void selectParents(EsTreeNode node, boolean select)
    {
      node.countSelectedChildren() ;
      if (node.getChildrenCount() > 0)
      {
        node.setSelection(true) ;
        // An ancestor turns grey (partial) when only some of its children are selected or any
        // child is grey. It is black when all children are selected and none is grey.
        if ((node.getChildrenCount() < node.getChildCount()) || (node.hasColoredChildren()))
          node.setColor(true) ;
        else if (node.getChildrenCount() == node.getChildCount())
          node.setColor(false) ;
      }
      // When deselecting, an ancestor with no selected children left is cleared completely.
      if (!select && (node.getChildrenCount() == 0))
      {
        node.setSelection(false) ;
        node.setColor(false) ;
      }

      if (node.getParent() != null)
        selectParents((EsTreeNode) node.getParent(), select) ;
    }
    
    public void reBuild(Object dataObject) throws Exception
    {
      // Only an object of exactly the same class as the current dataIn is accepted; a subclass is
      // rejected.
      if (!dataObject.getClass().equals(dataIn.getClass()))
        throw new Exception("incompatible class <"+dataObject.getClass()+">"+
          " - expected: <"+dataIn.getClass()+">") ;

      if (dataOut == dataIn)
        dataOut = dataObject ;
      dataIn = dataObject ;
      copyIn2Out();
    }
    
    /**
     * A tree node holding one selectable. m_select means checked, and m_color means partly
     * selected (grey). The cached count of selected children is valid only after
     * countSelectedChildren runs.
     */
    class EsTreeNode extends DefaultMutableTreeNode
    {
      private boolean m_select = false ;
      private boolean m_color = false ;
      private int m_selectedChildren = 0 ;
      private String m_tooltip ;
      private String m_text ;
      
      public EsTreeNode(EsSelectable userObject)
      {
        super(userObject) ;
        m_tooltip = userObject.getTooltip() ;
        m_text = userObject.toString() ;
      }

      /**
       * Set the Text of this node. This text has nothing to do with the
       * usually EsSelectable Text of this node. But this text will also
       * be taken as tree-information text
       *
       * @param s  The new tree-information text
       */
      public void setText(String s)
      {
        m_text = s ;
      }

      public void setToolTip(String s)
      {
        m_tooltip = s ;
      }
      public String getToolTip()
      {
        return m_tooltip ;
      }

      public boolean isSelected()
      {
        return m_select ;
      }

      public void setSelection(boolean select)
      {
        m_select = select ;
      }

      public boolean isColored()
      {
        return m_color ;
      }

      public void setColor(boolean color)
      {
        m_color = color ;
      }

      /**
       * This returns the cached number of selected children, not the number of children;
       * getChildCount gives the total.
       */
      public int getChildrenCount()
      {
        return m_selectedChildren ;
      }

      public void countSelectedChildren()
      {
        m_selectedChildren = 0;
        Enumeration childNodes = children();
        while (childNodes.hasMoreElements())
        {
          EsTreeNode child = (EsTreeNode) childNodes.nextElement();
          if (child.isSelected())
            m_selectedChildren++ ;
        }
      }

      public boolean hasColoredChildren()
      {
        boolean result = false ;
        Enumeration childNodes = children();
        while (childNodes.hasMoreElements())
        {
          EsTreeNode child = (EsTreeNode) childNodes.nextElement();
          if (child.isColored())
          {
            result = true ;
            break ;
          }
        }  
        return result ;
      }

      public String toString()
      {
        return m_text ;
      }

    }

    /**
     * One checkbox instance paints every row. The black icon marks full selection and the grey
     * icon marks partial selection.
     */
    class EsTreeCellRenderer extends JCheckBox implements TreeCellRenderer 
    {
      private EsTreeNode  m_node ;
      private ImageIcon   m_selIcon ;
      private ImageIcon   m_nselIcon ;
      private ImageIcon   m_colIcon ;
      private int         m_width = 15 ;
      private int         m_height = 15 ;

      public EsTreeCellRenderer()
      {
        super() ;
        
        m_selIcon = GenImage.iconFactory("16-CheckboxSchwarz.gif") ;
        m_nselIcon = GenImage.iconFactory("16-Checkbox.gif") ;
        m_colIcon = GenImage.iconFactory("16-CheckboxGrau.gif") ;

        // Find dimension of Icon. All Icons should have the same dimension
        m_width = m_selIcon.getIconWidth() ;
        m_height = m_selIcon.getIconHeight() ;
      }

      public Component getTreeCellRendererComponent(JTree tree, Object value,
        boolean selected, boolean expanded,
        boolean leaf, int row, boolean hasFocus)
      {
        // The text comes from the node's toString, so the setText value on the root is what shows.
        String stringValue = tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
        m_node = (EsTreeNode) value ;

        setText(stringValue);
        setToolTipText(m_node.getToolTip()) ;

        setSelected(m_node.isSelected());

        setIcon(m_nselIcon) ;
        setSelectedIcon(m_selIcon) ;
        setBackground(Color.white) ;
        // A grey node is also selected, so replacing the selected icon is enough to show the grey
        // box.
        if (m_node.isColored())
          setSelectedIcon(m_colIcon) ;

        return this ;
      }

      public void paint(Graphics g)
      {
        if (m_node.isColored())
          g.setColor(UIManager.getColor("Tree.selectionBackground"));

        super.paint(g) ;
      }

      public int getIconHeight()
      {
        return m_height ;
      }

      public int getIconWidth()
      {
        return m_width ;
      }

      public int getHeight()
      {
        // The row height is the larger of the icon height and the font size, plus 3 pixels. For
        // example, a 16-pixel icon with a 12-point font gives 19.
        return Math.max(getIconHeight()+3,getFont().getSize()+3) ;
      }
    }
}
