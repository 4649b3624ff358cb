package fennovik;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

//
// tablePanel
// this panel allows the user to display a table of devices matching selection criteria made from a range of options
//
// The panel is composed of 3 sections.
// The top section contains the module selection panel.
// The middle section is a tabbed pane with tabs for special searches listed below:
//
// 1. SCTDAQ test results
// 2. IV curves
// 3. ROD module configuration files
// 4. Assembly History
// 5. DataSheets
// 6. Metrology
// 7. Profiles
//
// The bottom section holds the All Tests, Full Data and Raw Data buttons.
//
class barrelTablePane extends JPanel implements ActionListener, DBDetectorsInfo
{
   JButton fullReportButton;
   JButton fullDataButton;
   JButton rawDataButton ;
   /**
    * Tab panes get this pane as their parent and read the selection menus through this field, e.g.
    * barrelRODPane reads devices.clusterMenu.
    */
   barrelModuleSelectionPane devices;
   sctdaqTestSelectionPane sctdaqTests;
   moduleIVPane ivPane;
   barrelRODPane theRODPane;
   moduleAssemblyPane assemblyPane;
   dataSheetPane datasheetPane;
   metrologyPane metrologySheetPane;
   profilesPane profilesSheetPane;
   gui theFrame;
   JTabbedPane tabbedPane;

   //
   // constructor for the panel
   //
   barrelTablePane(gui gui)
   {

      theFrame=gui;
      setLayout(new BoxLayout (this, BoxLayout.Y_AXIS));

      // device selection menus
      devices = new barrelModuleSelectionPane();
      devices.setAlignmentX(Component.CENTER_ALIGNMENT);
      add(devices);
      add(Box.createRigidArea(new Dimension(0,5)));
      // tabbed pane to choose the kind data that will be displayed

      tabbedPane = new JTabbedPane();
      add(tabbedPane);
      //Create instances of the panes to fill the tabs
      sctdaqTests = new sctdaqTestSelectionPane(theFrame,this);
      ivPane=new moduleIVPane(theFrame,this);
      theRODPane = new barrelRODPane(theFrame,this);
      assemblyPane = new moduleAssemblyPane(theFrame,this);
      datasheetPane = new dataSheetPane();
      metrologySheetPane = new metrologyPane();
      profilesSheetPane= new profilesPane();

      //fill the tabs

      tabbedPane.addTab(" SCTDAQ ", sctdaqTests);
      tabbedPane.addTab(" IV " , ivPane);
      tabbedPane.addTab(" ROD ", theRODPane);
      tabbedPane.addTab(" Assemblies " , assemblyPane);
      tabbedPane.addTab(" DataSheets ", datasheetPane);
      tabbedPane.addTab(" Metrology ", metrologySheetPane);
      tabbedPane.addTab(" Profiles ", profilesSheetPane);
      add(Box.createRigidArea(new Dimension(0,5)));
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout (buttonPanel, BoxLayout.X_AXIS));
      fullReportButton = new JButton("All Tests");
      // All three buttons start disabled. actionPerformed still checks for a selected row before
      // using one.
      fullReportButton.setEnabled(false);
      fullReportButton.addActionListener(this);
      buttonPanel.add(fullReportButton);
      buttonPanel.add(Box.createHorizontalGlue());//glue
      fullDataButton = new JButton("Full Data");
      fullDataButton.setEnabled(false);
      fullDataButton.addActionListener(this);
      buttonPanel.add(fullDataButton);
      buttonPanel.add(Box.createHorizontalGlue());//glue
      rawDataButton = new JButton("Raw Data");
      rawDataButton.setEnabled(false);
      rawDataButton.addActionListener(this);
      buttonPanel.add(rawDataButton);
      add(buttonPanel);
      add(Box.createRigidArea(new Dimension(0,5)));

   }
   //
   // actionPerformed : processes a button press
   //
   public void actionPerformed(ActionEvent ae)
   {
      Object source=ae.getSource();

      try
      {
         // Every button press needs a working connection. If it fails, the press does nothing.
         if (theFrame.db.connectToDatabase())
         {
            if (source==fullReportButton)
            {
               //get the selected module and display full test report
               int row = theFrame.selectedRow;
               // A negative selectedRow means no table row is chosen, so nothing is shown.
               if (row >=0)
               {
                  // Column 0 holds the module serial, column 1 the test location and column 2 the
                  // test date.
                  String module=(String) theFrame.db.getValueAt(row,0);
                  theFrame.createSCTDAQ_FullTestReport(module);
               }

            }
            else if (source==fullDataButton)
            {
               //get the selected module test number and display full test data
               int row = theFrame.selectedRow;
               if (row >=0)
               {
                  // On the Assemblies tab (index 3), Full Data opens the assembly frame for the
                  // module instead of a single test report.
                  if (tabbedPane.getSelectedIndex() == 3)
                  { //check if assemblies page
                     //create modInfo frame

                     theFrame.assemblyFrame.showFrame((String) theFrame.db.getValueAt(row,0));

                  }
                  else
                  {
                     // testNumberList is indexed by the same row as the table, so it must be
                     // filled in step with the table rows.
                     String testNumber=(String)theFrame.db.testNumberList.elementAt(row);
                     String module=(String) theFrame.db.getValueAt(row,0);
                     String testLocation=(String) theFrame.db.getValueAt(row,1);
                     String testDate=(String) theFrame.db.getValueAt(row,2);
                     theFrame.createSCTDAQ_1TestReport(module,DBDetectorsInfo.sctdaqTestNames[theFrame.db.sctdaqTestNumber],testNumber,testLocation,testDate,theFrame.db.sctdaqTestNumber);
                  }
               }
            }
            else if (source==rawDataButton)
            {
               //get the selected module test number and display its raw data

               int row = theFrame.selectedRow;
               if (row >=0)
               {
                  String testNumber=(String)theFrame.db.testNumberList.elementAt(row);
                  Vector data=theFrame.db.getRawData(testNumber,theFrame.thisConfig.spdDir);
                  // No window is opened when no raw data is returned.
                  if (data.size() >0) // create frame
                  {
                     String moduleSerialNumber=(String) theFrame.db.getValueAt(row,0);
                     // A sctdaqTestNumber of -1 marks an IV scan and must not be used as an index
                     // into sctdaqTestNames.
                     String testName =(theFrame.db.sctdaqTestNumber == -1 ? "IVscan":DBDetectorsInfo.sctdaqTestNames[theFrame.db.sctdaqTestNumber] );
                     theFrame.rawDataViewer.showNewData(data,testName + " Raw Data", "Device "+moduleSerialNumber);
                  }
               }
            }
         }
      }
      catch (Exception e)
      {
         System.out.println("Exception: " + e.toString());
         JOptionPane.showMessageDialog(null, "Exception: " + e.toString());
      }
   }

}
