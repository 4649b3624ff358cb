/*
 * Lets the user choose a test type and an ordering for the shipment selected in the main window's
 * table, then loads the matching records into the main window's result frame. showFrame sets the
 * heading and shows the frame. On Ok, actionPerformed reads the selected row from theFrame and the
 * type and order from the selection pane, then queries theFrame.db and fills theFrame.resFrame.
 * Any button press hides the frame afterwards.
 */
package fennovik;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class TestsFrame extends JFrame 
                         implements DBDetectorsInfo,
		                            ActionListener {

   JButton okButton;
   JButton closeButton;
   gui theFrame;
   testSelectionPane tests;
   JLabel title1;
   JLabel title2;

  public TestsFrame(gui b){
	  super("What tests do you want to view?");
	  theFrame = b;
	  Container contentPane = new JPanel();
	  contentPane.setLayout(new BoxLayout(contentPane,BoxLayout.Y_AXIS));

	  title1 = new JLabel("Shipment Info");
	  title1.setAlignmentX(Component.CENTER_ALIGNMENT);
	  contentPane.add(title1);
      title2 = new JLabel("Please select what type of Detector test data you want to see:");
	  title2.setAlignmentX(Component.CENTER_ALIGNMENT);
	  contentPane.add(title2);

	  // Supplies the test type, order menu, lookup tables and manual-data checkbox that
	  // actionPerformed reads.
	  tests = new testSelectionPane();
	  tests.setAlignmentX(Component.CENTER_ALIGNMENT);
	  contentPane.add(tests);
      contentPane.add(Box.createRigidArea(new Dimension(0,5)));

	  Container contentPane2 = new JPanel();
	  contentPane2.setLayout(new BoxLayout(contentPane2,BoxLayout.X_AXIS));
	  contentPane2.add(Box.createHorizontalGlue());
      okButton = new JButton("Ok");
      okButton.addActionListener(this);
	  contentPane2.add(okButton);
      contentPane2.add(Box.createHorizontalGlue());
      closeButton = new JButton("Quit");
      closeButton.addActionListener(this);
	  contentPane2.add(closeButton);
	  contentPane2.add(Box.createHorizontalGlue());

	  contentPane.add(contentPane2);

	  setContentPane(contentPane);

      pack();
  }

  /**
   * Replaces only the first heading with the caller's text; the selections keep whatever was
   * chosen last time.
   */
  public void showFrame(String s){

	  title1.setText(s);
	  setVisible(true);
  }

  public void actionPerformed(ActionEvent e) {

	  if(e.getSource() == okButton){

		int noRecords = 1;
        int rowSelected = theFrame.selectedRow;
        // A negative row means nothing is selected in the main table, so no query runs and the
        // frame just hides.
        if(rowSelected >= 0){
        String selectedName = (String) theFrame.db.getValueAt(rowSelected,0);

		// shipments whose name starts with "202209" are skipped
		if(!selectedName.substring(0,6).equals("202209")){

        try{
           if(theFrame.db.connectToDatabase()){

		   Vector v = new Vector();
           String frameTitle = "";
           int tableNo = 0;

           int orderType = tests.orderMenu.getSelectedIndex();
		   int testType = tests.selectedTestType;
           // Rows of databaseOrderStrings are indexed by test type and columns by order menu
           // entry, so this pair picks the ordering clause passed to each query.
           String orderCond = tests.databaseOrderStrings[testType][orderType];
           String blobTables = tests.testNames[testType];

           // tableNo goes along with the rows to updateResultTable. An unlisted test type leaves v
           // empty and the title blank.
           switch(testType){
            case 0: /*** IV   ***/
			 v = theFrame.db.getIVTableList2(selectedName,orderCond);
              frameTitle = "ATLAS IV results ";
              tableNo = 2;
			 break;
		    case 1:
		    case 2:
		    case 4:
			case 5:
			case 6:
			case 7:  /*** Gen   ***/

               frameTitle = "ATLAS test results ";
			   v = theFrame.db.getGenTestTableList(selectedName,
			                                       blobTables,
			                                       orderCond);
			   tableNo = 3;
			  break;

		    case 3: /*** Defects ***/
			  int select = 1; // defects = 1, manual defects = 2
              if(tests.useManData.isSelected()) select = 2;
			  v = theFrame.db.getDefectList(selectedName,
										    select,
                                            orderCond);
			  frameTitle = "ATLAS strip defect results ";
              tableNo = 3;
              break;

		    case 8: /*** vis inspection ***/

              v = theFrame.db.getVisualTestList(selectedName,
			                                    orderCond);
              frameTitle = "ATLAS Visual Inspection results ";
              tableNo = 1;
             break;

		    case 9: /*** summary ***/

              v = theFrame.db.getSummaryList(selectedName);
              frameTitle = "Summary ";
              tableNo = 9;
             break;

            default:
             break;
		   }

           // The shown count is one less than the vector size when rows exist, and 0 when there
           // are none: 5 elements show "No of records = 4", and an empty vector shows 0.
           if(v.size() ==0) noRecords = 0;
           String noStr = Integer.toString(v.size()-noRecords);
           theFrame.resFrame.title.setText(frameTitle+"of items in shipment "+selectedName);
		   theFrame.resFrame.noRecordsTitle.setText("No of records = "+ noStr);
           theFrame.resFrame.updateResultTable(v,tableNo);
   	     } else{
		        // Without a connection, the result frame is left untouched and the message goes
		        // only to the console.
		        System.out.println("No connection available to database. Request aborted.");
          }

	  } catch (Exception eX) {
	      System.out.println("Exception: " + eX.toString());
	      JOptionPane.showMessageDialog(null, "Exception: " + eX.toString());
       }
    }

     }
	  }

	// Reached for every button: Quit, Ok after a failed query, and Ok with no row selected.
	setVisible(false);

  }

}
