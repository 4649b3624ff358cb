package fennovik;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

//
// A tree that is filled node by node; JDBCAdapter.getTreeVector fills it
// with an assembly and its parts.
//
public class DynamicTree extends JPanel {
  DefaultMutableTreeNode rootNode;
  DefaultTreeModel treeModel;
  JTree tree;

  public DynamicTree(){
    super(new GridLayout(1,0));
    rootNode=new DefaultMutableTreeNode("Assemblies");
    treeModel=new DefaultTreeModel(rootNode);
    tree=new JTree(treeModel);
    // The root is hidden, so each top assembly shows as a top-level node. The root handles let
    // those nodes be expanded.
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    JScrollPane scrollPane=new JScrollPane(tree);
    scrollPane.setPreferredSize(new Dimension(450,300));
    add(scrollPane);
  }

  // Adds child below parent (below the hidden root when parent is null)
  public DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent, Object child, boolean shouldBeVisible){
    DefaultMutableTreeNode childNode=new DefaultMutableTreeNode(child);
    if (parent==null) parent=rootNode;
    // Inserting through the model notifies the JTree of the change. The child is appended after
    // its siblings.
    treeModel.insertNodeInto(childNode, parent, parent.getChildCount());
    // Expands the path down to the new node and scrolls it into view.
    if (shouldBeVisible) tree.scrollPathToVisible(new TreePath(childNode.getPath()));
    return childNode;
  }
}
