package fennovik;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Search pane for existing shipments. It acts as the listener for its own four buttons and sends
 * queries through theFrame.db.
 */
class batchSelectionPane extends JPanel implements DBDetectorsInfo, ActionListener
{
	JComboBox  shipFromMenu 	;
	JComboBox  shipToMenu 		;
	JComboBox  batchMenu 		;
	JComboBox  containsMenu 	;
	DatePaneDB sinceDate 		;
	DatePaneDB untilDate 		;
	JButton downLoadButton		; 
	JButton listShipmentButton	;
	JButton listItemsButton		; 
	JButton testStatusButton	; 	
	
	gui theFrame;
	
	// constructor
	batchSelectionPane(gui theRootFrame)
	{	
		theFrame = theRootFrame;
		final int NO_BUTTON_FILL = GridBagConstraints.NONE;	 
		
		
		int Vweight = 20;
		int Hweight = 20;
		
		// ship from Menu
		shipFromMenu = new JComboBox();
		shipFromMenu.addItem("Anywhere");
	 	// Starts at 1, so Institutes[0] is never listed. "Anywhere" takes index 0 instead and is
	 	// passed to the query as the literal string.
	 	for(int i=1;i<DBDetectorsInfo.Institutes.length;++i)
	 		shipFromMenu.addItem(DBDetectorsInfo.Institutes[i]);//these are the defaults from DBDetectorsInfo
	 	shipFromMenu.setFont(new Font("SansSerif",Font.PLAIN,12));	
	 	shipFromMenu.setEditable(false);

		// ship to Menu
		shipToMenu = new JComboBox();
		shipToMenu.addItem("Anywhere");
	 	for(int i=1;i<DBDetectorsInfo.Institutes.length;++i)
	 		shipToMenu.addItem(DBDetectorsInfo.Institutes[i]);//these are the defaults from DBDetectorsInfo
	 	shipToMenu.setFont(new Font("SansSerif",Font.PLAIN,12));	
	 	shipToMenu.setEditable(false);
	 		
	 	// menu allowing choosing of detectors (anything/silicon/baby or one of the descriptions)
	 	containsMenu = new JComboBox();
	 	containsMenu.addItem("Anything");	
	 	containsMenu.addItem("Silicon Detectors");	 		
	 	containsMenu.addItem("Baby Detectors");
	 	// The three fixed entries must stay at indexes 0 to 2. actionPerformed maps index 3 and
	 	// above to allDescriptions[index - 3].
	 	for(int i=0;i<DBDetectorsInfo.allDescriptions.length;++i) // the detector descriptions
	 		containsMenu.addItem(DBDetectorsInfo.allDescriptions[i]); //these are the defaults from DBDetectorsInfo
	 	containsMenu.setFont(new Font("SansSerif",Font.PLAIN,12));	
	 	containsMenu.setEditable(false);

 
		
		// create some constraints
		GridBagLayout gridbag = new GridBagLayout() ; 
		GridBagConstraints c = new GridBagConstraints();
		
	    // Set up the panel
		setLayout(gridbag);
		
		//title
		buildConstraints(c, 0, 0, 4, 1, 0, Vweight); 
	    // NONE keeps every component at its preferred size inside its cell.
	    c.fill = NO_BUTTON_FILL;
	    c.anchor=GridBagConstraints.CENTER; //located en centre
	    c.insets = new Insets(5,0,5,0);
	    JComponent lab1 = new JLabel("View Existing Shipments");
	    lab1.setFont(new Font("SansSerif",Font.PLAIN,14));
	    lab1.setForeground(Color.red);	    
	    gridbag.setConstraints(lab1,c);
	    add(lab1);	       
	          
	       
	    //Ship From label and box	       
	    buildConstraints(c, 0, 1, 1, 1,3*Hweight/2, Vweight);//start at (0,1), occupy 1 wide x 1 high, total (3Hw/2,Vw)
	    c.fill=NO_BUTTON_FILL;
	    c.anchor=GridBagConstraints.EAST; //right aligned
	    c.insets = new Insets(5,0,5,0);
	    JComponent lab2 = new JLabel("Shipments from:");
	    lab2.setFont(new Font("SansSerif",Font.PLAIN,12));
	    lab2.setForeground(Color.blue);
	    gridbag.setConstraints(lab2,c);
	    add(lab2);	     
	    
	    buildConstraints(c, 1, 1, 1, 1, Hweight, 0); // no var weight for this
	    c.fill=NO_BUTTON_FILL;
	    c.anchor=GridBagConstraints.WEST; //left aligned
	    c.insets = new Insets(5,5,5,0); // top, left, bottom, right
	    gridbag.setConstraints(shipFromMenu,c);
	    add(shipFromMenu);
	    
		//Ship To  label and box	       
	    buildConstraints(c, 2, 1, 1, 1, 5*Hweight/4, 0);//start at (2,1), occupy 1 wide x 1 high, total (5Hw/4,0)
	    c.fill=NO_BUTTON_FILL;
	    c.anchor=GridBagConstraints.EAST; //right aligned
	    c.insets = new Insets(5,0,5,0);
	    JComponent lab3 = new JLabel("To:");
	    lab3.setFont(new Font("SansSerif",Font.PLAIN,12));
	    lab3.setForeground(Color.blue);
	    gridbag.setConstraints(lab3,c);
	    add(lab3);

	 
	    buildConstraints(c, 3, 1, 1, 1, 5*Hweight/4, 0); // no var weight for this
	    c.fill=NO_BUTTON_FILL;
	    c.anchor=GridBagConstraints.WEST; //left aligned
	    c.insets = new Insets(5,5,5,0); // top, left, bottom, right
	    gridbag.setConstraints(shipToMenu,c);
	    add(shipToMenu);	 
	    
		//Listed since 			      
	    buildConstraints(c, 0, 2, 1, 1, 0, Vweight);//start at (0,2), occupy 1 wide x 1 high, no Hweight
	    c.fill=NO_BUTTON_FILL;
	    c.anchor=GridBagConstraints.EAST; //right aligned
	    c.insets = new Insets(5,0,5,0); 
	    JComponent lab4 = new JLabel("Since:");
	    lab4.setFont(new Font("SansSerif",Font.PLAIN,12));
	    lab4.setForeground(Color.blue);
	    gridbag.setConstraints(lab4,c);
	    add(lab4);
	    
	    buildConstraints(c, 1, 2, 1, 1, 0, 0); // no var weight for this
	    c.fill=NO_BUTTON_FILL;
	    c.anchor=GridBagConstraints.WEST; // left aligned
	    c.insets = new Insets(5,5,5,0);  
	    // The default start of 1 JAN 2000 makes an untouched search cover everything since 2000.
	    sinceDate = new DatePaneDB(0);
	    sinceDate.setDate("1","JAN","2000"); 
	    gridbag.setConstraints(sinceDate,c);
	    add(sinceDate);  
	    
	    //Listed up to			          
	    buildConstraints(c, 2, 2, 1, 1, 0, 0);
	    c.fill=NO_BUTTON_FILL;
	    c.anchor=GridBagConstraints.EAST; // right aligned
	    c.insets = new Insets(5,0,5,0);  
	    JComponent lab5 = new JLabel("Up To:");
	    lab5.setFont(new Font("SansSerif",Font.PLAIN,12));
	    lab5.setForeground(Color.blue);
	    gridbag.setConstraints(lab5,c);
	    add(lab5);	
	    
	    buildConstraints(c, 3, 2, 1, 1, 0, 0); // no var weight for this
	    c.fill=NO_BUTTON_FILL;
	    c.anchor=GridBagConstraints.WEST; //left aligned
	    c.insets = new Insets(5,5,5,0); 
	    untilDate = new DatePaneDB(0);
	    untilDate.setTodaysDate();
	    gridbag.setConstraints(untilDate,c);
	    add(untilDate);          
		
	    //Containing label and menu box	       
	    buildConstraints(c, 0, 3, 1, 1, 0,Vweight);//start at (0,3), occupy 1 wide x 1 high, total (0,Vw)
	    c.fill=NO_BUTTON_FILL;
	    c.anchor=GridBagConstraints.EAST; //right aligned
	    c.insets = new Insets(5,0,5,0);
	    JComponent lab6 = new JLabel("Containing:");
	    lab6.setFont(new Font("SansSerif",Font.PLAIN,12));
	    lab6.setForeground(Color.blue);
	    gridbag.setConstraints(lab6,c);
	    add(lab6);	     
	    
	    buildConstraints(c, 1, 3, 1, 1, 0, 0); // no var weight for this
	    c.fill=NO_BUTTON_FILL;
	    c.anchor=GridBagConstraints.WEST; //left aligned
	    c.insets = new Insets(5,5,5,0); // top, left, bottom, right
	    gridbag.setConstraints(containsMenu,c);
	    add(containsMenu);
	    
	    //List shipments button button			          
	    buildConstraints(c, 2, 3, 2, 1, 0, 0);
	    c.fill = NO_BUTTON_FILL;
	    c.anchor=GridBagConstraints.CENTER;
	    c.insets = new Insets(5,0,5,0);
	    listShipmentButton = new JButton("List Shipments");
		listShipmentButton.addActionListener(this);
		gridbag.setConstraints(listShipmentButton,c);
		add(listShipmentButton);
		
		//----------------- the items under a shipment part
		// bottom section, collecting together result view buttons
	    JPanel buttonPane = new JPanel();
	    BoxLayout l1 = new BoxLayout(buttonPane,BoxLayout.X_AXIS);
	    buttonPane.setLayout(l1);
  	
	    buttonPane.add(Box.createHorizontalGlue()); // this and the closing glue keep the buttons centred
	    downLoadButton = new JButton("Test Results");	
	    // The result buttons start disabled. They act on the row selected in theFrame, so none of
	    // them has anything to act on until a row exists.
	    downLoadButton .setEnabled(false);
		downLoadButton.addActionListener(this);
	    buttonPane.add(downLoadButton);
		buttonPane.add(Box.createRigidArea(new Dimension(20,0))); // adds fixed spacing
	    testStatusButton = new JButton("Test Status");
	    testStatusButton .setEnabled(false);
	    testStatusButton.addActionListener(this); 
	    buttonPane.add(testStatusButton);
	    buttonPane.add(Box.createRigidArea(new Dimension(20,0))); // adds fixed spacing	    	    
		listItemsButton = new JButton("Items");	    
		listItemsButton .setEnabled(false);
		listItemsButton.addActionListener(this);
	    buttonPane.add(listItemsButton); 
	    buttonPane.add(Box.createHorizontalGlue());  
	    
	    // add the buttonsPan and set the buttons - now down the bottom row
	    buildConstraints(c, 0, 4, 4, 1, 0, 20); // more weight for spacing buttons around more
	    c.fill = NO_BUTTON_FILL;
	    c.anchor=GridBagConstraints.CENTER;
	    c.insets = new Insets(5,0,5,0);
	    gridbag.setConstraints(buttonPane,c);
	    add(buttonPane); 
	    //------------------------------
  
	    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray),BorderFactory.createEmptyBorder(0,0,0,0)));	   		

	}//constructor	
	
	
	// utilities
	public void buildConstraints( //Used for setting up best look. For GridBag,
            GridBagConstraints gbc, // Gives more flexibility than a box layout
            int gx, int gy,
            int gw, int gh,
            int wx, int wy) 
        {
           // Only position, span and weights are set here. Callers reset fill, anchor and insets
           // after each call because the one constraints object is reused. This works because
           // setConstraints stores a copy.
           gbc.gridx=gx; // starting col
           gbc.gridy=gy;
           gbc.gridwidth=gw; // no of gridwidths horizontally
           gbc.gridheight=gh; // no of gridheights vertically
           gbc.weightx=wx; // 0=equal spacing between all columns
           gbc.weighty=wy; // 0=equal spacing between all rows
        }

    	public void actionPerformed(ActionEvent event)
        {
          	Object source = event.getSource(); // see which button was pressed
//======================================
// Listed Shipments		             
           	if(source == listShipmentButton ) 
            {            	         		
            	// -99 means no confirmation was asked, so the query runs. If the dialog is closed
            	// without answering, it returns CLOSED_OPTION, which blocks the query just as No
            	// does.
            	int kbuttonOption = -99;
            	String shipFrom = (String) shipFromMenu.getSelectedItem(); // where from
	         	String shipTo = (String) shipToMenu.getSelectedItem(); // where to
            	// The menus are not editable, so the selected item is always one of the Strings
            	// added in the constructor.
            	if( shipFrom.equals("Anywhere") && shipTo.equals("Anywhere") )            		
            	{   kbuttonOption = JOptionPane.showConfirmDialog(null,
            				"You've requested full details of ALL shipments, and this query may take some time!\n" +
            				"Are you sure you want to continue?", "Query Confirmation", JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
            	}
            	try
	        	{            						
            		// This if has no braces, so it governs the whole connect-and-query block
            		// below. A failed connection does nothing, without a message.
            		if( (kbuttonOption == -99) || (kbuttonOption == JOptionPane.YES_OPTION) )// yes                            		
            		if (theFrame.db.connectToDatabase() == true) // do it
            		{	
            			// get values in the fields
    	         		
    	         		String startDate=(String)sinceDate.year.getSelectedItem();             		
    	         		String endDate=(String)untilDate.year.getSelectedItem();	         		
    	         		
        	         	// Only the month and year of sinceDate are used, and the day is always 01.
        	         	// For example, JAN and 2000 give "01-JAN-00". The year must be at least
        	         	// two characters, or substring(2) throws into the catch below.
        	         	String since    = "01-" +
        	       			            sinceDate.month.getSelectedItem() + "-" +
        	       			            startDate.substring(2); // substring gives last 2 digits of year	         		
        	         		        	
    	         		// The day chosen in untilDate is ignored and the last day of the chosen
    	         		// month is used. Indexes 3, 5, 8 and 10 are April, June, September and
    	         		// November.
    	         		int monthIndex = untilDate.month.getSelectedIndex(); //start with 0
    	         		String numDays ="31";
    	         		
    	         		if( monthIndex==3
    	         		 || monthIndex==5
    	         		 || monthIndex==8
    	         		 || monthIndex==10) numDays = "30";    	         		 	         
    	         		
    	         		// Index 1 is February, and its length comes from the until year: 2024
    	         		// gives 29 and 2023 gives 28. A non-numeric year throws
    	         		// NumberFormatException, which the catch below reports.
    	         		if(monthIndex==1) numDays = new java.util.GregorianCalendar().isLeapYear(Integer.parseInt(endDate)) ? "29" : "28";
    	         		
    	         		// For example, February 2023 gives "28-FEB-23".
    	         		String upTo  = numDays + "-" +
    	       			               untilDate.month.getSelectedItem() + "-" +
    	       			               endDate.substring(2); // substring gives last 2 digits of year
    	         					                 

    	         		// now get the detector type combo box and use it to set the appropriate variables
    	         		
                        String detType = null; 
                        
    	         		// These indexes follow the order in which containsMenu was filled.
    	         		if(containsMenu.getSelectedIndex()==0) // contains anything
    	         		{
    	         			detType = "Anything";
    	         		}
    	         		else if(containsMenu.getSelectedIndex()==1) // silicon detectors
    	         		{
    	         			detType="Detector";
    	         		}    	         		
    	         		else if(containsMenu.getSelectedIndex()==2) // baby modules
    	         		{
    	         			detType="Baby";
    	         		}
    	         		else // one of the other combos
    	         		{
    	         			// Index 3 is the first description, allDescriptions[0].
    	         			int boxNo=containsMenu.getSelectedIndex()-3;
    	         			detType = allDescriptions[boxNo];    	         				
    	         		}   
    	         		
    	         		// do it
            			theFrame.db.getShipMenuList2
        				(
                	    shipFrom,			// set by ShipFrom menu (or anywhere)
            			shipTo,               // set by ShipTo Menu   (or anywhere)
        				since,              // set by Since pane
        				upTo, 		        // set by Up to pane
        				detType	);				// set by Contains box 				   	         		    
            			// This refreshes the shipment table after getShipMenuList2 has loaded the
            			// results.
            			theFrame.updateFrontPanel();
            		} // connection was OK, so do it                       	
	        	} // try
				catch(Exception E)
	         	{
	         		// Failures are only reported, on the console and in a dialog. The pane stays
	         		// usable.
	         		System.out.println("Exception: "+E.toString());
	         		JOptionPane.showMessageDialog(null, "Exception: "+E.toString());
	         	}// catch	
                             		
            } // Listed Shipments 
      
// Items/Test Status/Download
            else // one of the items modules or downloads
            {

            //====================Download Test Results
            // if no shipment fill selected then return	         		
            int row = theFrame.selectedRow; // fetch the currently selected row no of datat table	         		
            // A negative row means nothing is selected, so all three result buttons do nothing.
            if(row<0) return; // no row currently selected
            
            // This call and the check below sit outside any try. Column 0 must hold a String of at
            // least four characters, or substring(0,4) throws.
            String ship_Name = (String) theFrame.db.getValueAt(row, 0); // get the name of the ship: at column 0
	         		// This check applies to all three result buttons, not only Test Results.
	         		if(ship_Name.substring(0,4).equals("2022"))
	         		{
	         			return; // shipments with identifier 2022xxxx are skipped
	         		}
	         		
            // Test Results needs no connection here and only opens the tests frame, titled with
            // the batch type from column 6.
            if(source==downLoadButton ) // download test button pressed?
            {
            //	Test Results		             

            	String bType=(String)theFrame.db.getValueAt(row,6);// get the string describing the batch. At column 6

	         		theFrame.theTestsFrame
	         		.showFrame
	         		(
	         			"Results for the " +bType+ " items in Shipment " +ship_Name
	         		);
	         			                                   	
            } // test results  
            
//===============
else
{				// Get lists- or do it 

            	try
            	{
            		if(theFrame.db.connectToDatabase()==true) // and it succeeds, do it
            		{    			
            				Vector itemsData=new Vector();    				
            				String result="";
            				String title="";
            				// The displayed count is size - returnNo + 1. Items drop one header
            				// row, so 10 rows show 9. Status drops three, so 10 rows show 7.
            				int returnNo = 2; // header rows to discount from the record count, plus one
            				// This is passed to updateResultTable to choose the table layout: 0
            				// for items, 7 for test status.
            				int kind = 0; 
            				            				            				
             				if(source==listItemsButton ) //------- List items
	             		    {
		                 		itemsData= theFrame.db.getSNfile(ship_Name);// do it
		    	                result="List ";
	             		    }

             				else if(source==testStatusButton) // test status --------
	             		    {
	             		    	itemsData= theFrame.db.listTestStatus (ship_Name);
	             		    	result = "ATLAS test status ";
	             		    	returnNo = 4;
	             		    	kind     = 7;  // kind 7 for status table
	             		    	
	             		    }

        				String recnoNOTAnsTable = "";
         			    // An empty result shows 0 rather than a negative count.
         			    if(itemsData.size()==0) recnoNOTAnsTable = Integer.toString(itemsData.size());
      	         		else recnoNOTAnsTable = Integer.toString(itemsData.size()-returnNo+1);

	         		    title=result+"of items in shipment "+ship_Name;
	         		    theFrame.resFrame.title.setText(title);
                		theFrame.resFrame.noRecordsTitle.setText("No of records = " + recnoNOTAnsTable);
		         		theFrame.resFrame.updateResultTable
		         		( itemsData, kind); 
        			} // connection was OK, so do it
                    else System.out.println("No connection available to database. Request aborted.");		             		    			
        		}// try
        	    catch(Exception E)
        	 	{
        	 		System.out.println("Exception: "+E.toString());
        	 		JOptionPane.showMessageDialog(null, "Exception: "+E.toString());
        	 	}// catch		             		    				             	    				             		    				    				             		    		
        	    
} // list DB		             		    				             	    				             		    		
            } // source not list Shipments
 
        } // actionPerformed   
	    
}//class batchSelectionPane
