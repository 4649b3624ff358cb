package fennovik;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**Panel holding tabs with the query panels and result tables for
   sensors, ASIC wafers, ASICs, barrel modules and endcap modules.
*/
class genTestDataPane extends JPanel {

  /** Frame holding all GUI elements */
  gui theFrame;
  /** tabbed pane that holds the table of data */
  JTabbedPane tabbedPane;

  /** Panel that executes query for sensors and stored the result table */
  mfrDataTablePane detTestPane;

  /** Panel that executes query  of ASIC wafers and stored the result table */
  waferDataTablePane waferPane;

  /** Panel that executes query barrel-modules and stored the result table */
  barrelTablePane barrelModuleTestPane;

  /** Panel that executes query for endcap-modules and stored the result table */
  endCapModulePane endCapModuleTestPane;

  /** Panel that executes query for ASICs and stored the result table */
  asicDataTablePane asicTestPane;

  /** Constructor */
  genTestDataPane(gui theGui) {

    // store the frame
    theFrame = theGui;

    // set layout
    setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

    // add some space
    add(Box.createRigidArea(new Dimension(0,5)));


    // create the data panels

    // Sensors table pane
    detTestPane = new mfrDataTablePane(theFrame);

    // Barrel module table pane
    barrelModuleTestPane = new barrelTablePane(theFrame);
    // EndCap module table pane
    endCapModuleTestPane = new endCapModulePane(theFrame);

    // ASIC wafers table pane
    waferPane = new waferDataTablePane(theFrame);

    // ASICs table pane
    asicTestPane = new asicDataTablePane(theFrame);

    // add these to the tabbedPane
    tabbedPane = new JTabbedPane();
    // In a Y_AXIS BoxLayout this centres the tabs horizontally between the 5-pixel rigid spacers.
    tabbedPane.setAlignmentX(Component.CENTER_ALIGNMENT);

    // Tabs get indices in the order they are added: Sensors 0, ASIC Wafers 1, ASICs 2, Barrel
    // Modules 3, EndCap Modules 4. This order is independent of the order the panels were created
    // above.
    tabbedPane.addTab("Sensors", detTestPane);
    tabbedPane.addTab("ASIC Wafers", waferPane);
    tabbedPane.addTab("ASICs", asicTestPane);
    tabbedPane.addTab("Barrel Modules",barrelModuleTestPane);
    tabbedPane.addTab("EndCap Modules", endCapModuleTestPane);

    // Added between the two rigid areas so there is a 5-pixel gap above and below.
    add(tabbedPane);

    // add some space
    add(Box.createRigidArea(new Dimension(0,5)));
  }

}
