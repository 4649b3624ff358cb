/*
 * Builds the ASIC data panel, with an asicSelectionPane stacked above a tabbed pane that holds
 * four asicTestSelectionPane tabs, each given the main window and its own index from 0 to 3.
 */
package fennovik;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

class asicDataTablePane extends JPanel {

  gui theFrame;
  asicSelectionPane asics;
  public asicTestSelectionPane asicGenTests;
  public asicTestSelectionPane asicDigTests;
  public asicTestSelectionPane asicAnaTests;
  public asicTestSelectionPane asicVswTests;
  JTabbedPane tabbedPane; 

  asicDataTablePane(gui b){

   super();
   theFrame = b;
   setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

   asics = new asicSelectionPane();
   asics.setAlignmentX(Component.CENTER_ALIGNMENT);
   add(asics);
   add(Box.createRigidArea(new Dimension(0,5)));

   tabbedPane = new JTabbedPane();
   add(tabbedPane);

   // Each index matches the tab's position in the pane added below, and the public fields give
   // other code direct access to each tab.
   asicGenTests = new asicTestSelectionPane(theFrame,0);
   asicDigTests = new asicTestSelectionPane(theFrame,1);
   asicAnaTests = new asicTestSelectionPane(theFrame,2);
   asicVswTests = new asicTestSelectionPane(theFrame,3);

   tabbedPane.addTab(" Asic Gen Data ", asicGenTests);
   tabbedPane.addTab(" Asic Dig Data ", asicDigTests);
   tabbedPane.addTab(" Asic Ana Data ", asicAnaTests);
   tabbedPane.addTab(" Asic Vsw Data ", asicVswTests);

   add(Box.createRigidArea(new Dimension(0,5)));
   add(Box.createRigidArea(new Dimension(0,5)));
	

  }


}
