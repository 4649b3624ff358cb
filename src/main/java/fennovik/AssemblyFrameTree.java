/*
 * Window that shows the parts tree for one serial number. showFrame builds a fresh DynamicTree,
 * passes it to db.getTreeVector to be filled, and only when that succeeds swaps it into the
 * content panel in place of the previous one. It then retitles, packs and shows the window.
 */
package fennovik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

//
// Window showing the assembly tree of an item, from its top assembly down.
//
public class AssemblyFrameTree extends JFrame {
  gui theFrame;
  JLabel title;
  JPanel content;
  DynamicTree treePanel;

  public AssemblyFrameTree(gui theFrame){
    super("Assembly Tree");
    this.theFrame=theFrame;

    content=new JPanel();
    content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
    title=new JLabel("Assembly Tree", SwingConstants.CENTER);
    title.setFont(new Font("SansSerif",Font.BOLD, 18));
    title.setForeground(Color.blue);
    title.setAlignmentX(Component.CENTER_ALIGNMENT);
    content.add(title);
    content.add(Box.createRigidArea(new Dimension(0,10)));
    treePanel=new DynamicTree();
    content.add(treePanel);
    setContentPane(content);
  }

  /**
   * Reports a fixed 20-pixel inset on every side, which the frame's layout keeps as a margin
   * around the content.
   */
  public Insets getInsets(){
    return(new Insets(20,20,20,20));
  }

  public void showFrame(String serialNo) throws Exception{
    // Returns with nothing shown when the connection can't be made.
    if (!theFrame.db.connectToDatabase()) return;
    // Built apart from the tree on screen, so a failed lookup leaves the previous tree and title
    // unchanged.
    DynamicTree newTree=new DynamicTree();
    if (!theFrame.db.getTreeVector(serialNo, newTree)){
      JOptionPane.showMessageDialog(null,
          "There is no item registered with the supplied serial number.",
          "Message", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    // Removing the old panel before adding the new one keeps a single tree in the content panel,
    // below the title and spacer.
    content.remove(treePanel);
    treePanel=newTree;
    content.add(treePanel);
    title.setText("Assembly Tree for "+serialNo);
    pack();
    setVisible(true);
  }
}
