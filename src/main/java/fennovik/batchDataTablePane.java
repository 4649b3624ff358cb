package fennovik;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

//
// batch shipment Panel
// this panel allows the user to create a new shipment or view existing shipments
//
class batchDataTablePane extends JPanel
{

   batchSelectionPane existingShipments;
   newShipmentSelectionPane newship;
   gui theFrame;
   JTabbedPane tabbedPane;

   //
   // constructor for the panel
   //
   batchDataTablePane(gui gui)
   {

      theFrame=gui;
      setLayout(new BoxLayout (this, BoxLayout.Y_AXIS));

      // Rigid areas give a fixed 5-pixel gap above and below the tabs.
      add(Box.createRigidArea(new Dimension(0,5)));
      //make panels for the tabs
      newship=new newShipmentSelectionPane(theFrame);
      existingShipments=new batchSelectionPane(theFrame);
      //make a tabbed pane and put the menu Panels in the tabs
      tabbedPane = new JTabbedPane();
      tabbedPane.setAlignmentX(Component.CENTER_ALIGNMENT);
      // "Create New Shipment" is tab index 0 and "View Existing Shipments" is tab index 1.
      tabbedPane.addTab("Create New Shipment", newship);
      tabbedPane.addTab("View Existing Shipments", existingShipments);
      add(tabbedPane);
      add(Box.createRigidArea(new Dimension(0,5)));
   }
}
