/*
 * Builds a Swing window that collects items to ship from one location to another and hands the
 * list off for upload. The constructor fills the sender and recipient menus from theFrame.db, then
 * lays out the entry form and an item table backed by myTableAdapter. actionPerformed does the
 * rest. Add queries either a serial-number range or, when deviceType is 1, a lot and wafer, and
 * merges the rows into the table. Remove rebuilds the table without the selected rows, and
 * Register confirms, writes a shipment file through writeShipmentFile and launches
 * databaseUploader on it. valueChanged keeps the remove button in step with the table selection.
 */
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
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class newShipmentTableFrame extends JFrame implements ActionListener, ListSelectionListener {
	
  public int listingType=0;
  /**
   * Lowest selected table row index, updated by valueChanged whenever a non-empty selection
   * settles.
   */
  int selectedRow=0;

  JTextArea resultField;
  JTextField senderRef,Carrier,CarrierRef,sn1,sn2;
  JComboBox senderMenu,recipientMenu;
  JLabel maintitle,tableTitle;
  DatePaneDB sendDate;
  JButton registerButton, addButton; 
  JButton removeButton;
  Vector queryList=new Vector();
  Vector testnoList=new Vector();

  JLabel noRecordsTitle,title;
  JScrollPane tableAggregate;
  JTable table;
  /**
   * Model behind table; its rows vector, columnNames array and recordCount are read directly by
   * the add, remove, register and file-writing code.
   */
  myTableAdapter resultTable;
  batchDataTablePane shipmentPane;
  gui theFrame;
  /**
   * Source and destination location names: location picks the sender names and scopes every item
   * query, and both are written into the shipment file header.
   */
  String location="";
  String destlocation="";
  /**
   * A value of 1 sends Add through the lot/wafer lookup in getASICID and makes writeShipmentFile
   * append ASIC numbers; any other value uses the 14-digit serial-number range.
   */
  int deviceType=1;
  
    
  public newShipmentTableFrame(gui theFrame,String location,String destlocation, int deviceType){
	super("New Shipment");
	
	this.deviceType = deviceType;
	
    // Default instructions for serial-number ranges; replaced below when the frame is built for
    // lot and wafer entry.
    String instrs = "Define the Range of Serial Numbers to Ship (Enter full 14-digit numbers):";
	  this.theFrame=theFrame;
	
	Container c = new JPanel();
    c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));
    
    // labels to identify 1st and second serial numbers
	JLabel from = new JLabel("From:");
	JLabel to = new JLabel ("  To:");
	
	// change labels and instructions for wafer displays
	if(deviceType>0){
		// Any positive deviceType switches the two range labels and the instruction text to lot
		// and wafer wording.
		to.setText("Wafer:");
		from.setText("Lot:");
		instrs = "Give the lot and wafer number (Numerals only, no letters (or * for wafer)):";
	}
	this.location=location;	
	this.destlocation=destlocation;
	
	// Controls for entering elements in the data table
    // Menus listing known people, by initials
    senderMenu=new JComboBox();
    recipientMenu=new JComboBox();
    
    try{
		// Only after a successful connection is the shared shipment vector reset, the sender menu
		// filled from names at location and the recipient menu from names at destlocation.
		if(this.theFrame.db.connectToDatabase()){
			this.theFrame.db.resetShipmentVector();
			Vector namesList=this.theFrame.db.getNameList(location);
			int i;
			for(i=0;i<namesList.size();i++){
				senderMenu.addItem((String)namesList.elementAt(i));
			}
			// An empty name list still gets one placeholder entry, so the menu is not left empty
			// once the list has been read.
			if(namesList.size()==0){
				senderMenu.addItem("None Defined");
			}
			namesList=this.theFrame.db.getNameList(destlocation);
			for(i=0;i<namesList.size();i++){
				recipientMenu.addItem((String)namesList.elementAt(i));
			}
			if(namesList.size()==0){
				recipientMenu.addItem("None Defined");
			}
		} else {
			// Without a connection the constructor returns before any layout is built, so the
			// frame is never packed or made visible.
			System.out.println("No connection available to database. Request aborted.");
			return;
		}
	} catch(Exception e){
		// An exception while loading names is reported, but construction carries on, so the form
		// still appears, possibly with empty menus.
		System.out.println("Exception: " + e.toString());
		JOptionPane.showMessageDialog(null, "Exception: " + e.toString());
	}
	
    Container p2 = new JPanel();
	// Form grid: label/field pairs sit in columns 0-1 and 2-3 on rows 1 to 6, and the titles on
	// rows 0 and 7 span all five columns. Row 8 holds the range label, field, label, field and the
	// Add button in columns 0 to 4.
	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c2 = new GridBagConstraints();
	p2.setLayout(gridbag);


	//------------ component 0 - main title -----------------
	buildConstraints(c2, 0, 0, 5, 1, 0, 20);     
	// Fill, anchor and insets are set again in every block because buildConstraints leaves them
	// untouched, so they would otherwise carry over from the previous component.
	c2.fill = GridBagConstraints.NONE;
	c2.anchor = GridBagConstraints.CENTER;
	c2.insets=new Insets(5,0,5,0);
	
	maintitle=new JLabel("Register a new Shipment from "+location+" to "+destlocation);
	maintitle.setFont(new Font("Times",Font.PLAIN,14));
	maintitle.setForeground(Color.red);
	
	gridbag.setConstraints(maintitle, c2);
	p2.add(maintitle);
	
	//------------ component 1 - initials field label ------
	buildConstraints(c2, 0, 1, 2, 1, 0, 10);     
	c2.fill = GridBagConstraints.NONE;
	c2.anchor = GridBagConstraints.EAST;
	c2.insets=new Insets(5,0,5,0);
	
	JLabel senderLabel=new JLabel("Your Initials:");
	senderLabel.setFont(new Font("SansSerif",Font.PLAIN,12));
	senderLabel.setForeground(Color.blue);
	
	gridbag.setConstraints(senderLabel, c2);
	p2.add(senderLabel);
	
	//------------ component 2 - initials field  -----------
	buildConstraints(c2, 2, 1, 2, 1, 0, 0);       
	c2.fill = GridBagConstraints.NONE;
	c2.anchor = GridBagConstraints.WEST;
	c2.insets=new Insets(5,0,5,0);
	
	senderMenu.setFont(new Font("SansSerif",Font.PLAIN,12));
	senderMenu.setEditable(false);
	
	gridbag.setConstraints(senderMenu, c2);
	p2.add(senderMenu);
	
	//------------ component 3 - senderRef field label -----
	buildConstraints(c2, 0, 2, 2, 1, 0, 10);     
	c2.fill = GridBagConstraints.NONE;
	c2.anchor = GridBagConstraints.EAST;
	c2.insets=new Insets(5,5,5,0);
	
	JLabel senderRefLabel=new JLabel("Your Reference:");
	senderRefLabel.setFont(new Font("SansSerif",Font.PLAIN,12));
	senderRefLabel.setForeground(Color.blue);
	gridbag.setConstraints(senderRefLabel, c2);
	p2.add(senderRefLabel);
	
	//------------ component 4 - senderRef field -----------
	buildConstraints(c2, 2, 2, 2, 1, 0, 0);       
	c2.fill = GridBagConstraints.NONE;
	c2.anchor = GridBagConstraints.WEST;
	c2.insets=new Insets(5,0,5,0);

	senderRef=new JTextField(20);
	gridbag.setConstraints(senderRef, c2);
	p2.add(senderRef);
	
	//------------ component 5 - recipient initials field label ------
	buildConstraints(c2, 0, 3, 2, 1, 0, 10);     
	c2.fill = GridBagConstraints.NONE;
	c2.anchor = GridBagConstraints.EAST;
	c2.insets=new Insets(5,0,5,0);
	
	JLabel recipientLabel=new JLabel("Recipient's Initials:");
	recipientLabel.setFont(new Font("SansSerif",Font.PLAIN,12));
	recipientLabel.setForeground(Color.blue);
	gridbag.setConstraints(recipientLabel, c2);
	p2.add(recipientLabel);
	
	//------------ component 6 - recipient initials field  -----------
	buildConstraints(c2, 2, 3, 2, 1, 0, 0);       
	c2.fill = GridBagConstraints.NONE;
	c2.anchor = GridBagConstraints.WEST;
	c2.insets=new Insets(5,0,5,0);
	
	recipientMenu.setFont(new Font("SansSerif",Font.PLAIN,12));
	recipientMenu.setEditable(false);
	
	gridbag.setConstraints(recipientMenu, c2);
	p2.add(recipientMenu);
	
	//------------ component 7 - carrier field label -----
	buildConstraints(c2, 0, 4, 2, 1, 0, 10);     
	c2.fill = GridBagConstraints.NONE;
	c2.anchor = GridBagConstraints.EAST;
	c2.insets=new Insets(5,5,5,0);
	
	JLabel carrierLabel=new JLabel("Carrier:");
	carrierLabel.setFont(new Font("SansSerif",Font.PLAIN,12));
	carrierLabel.setForeground(Color.blue);
	gridbag.setConstraints(carrierLabel, c2);
	p2.add(carrierLabel);
	
	//------------ component 8 - carrier field -----------
	buildConstraints(c2, 2, 4, 2, 1, 0, 0);       
	c2.fill = GridBagConstraints.NONE;
	c2.anchor = GridBagConstraints.WEST;
	c2.insets=new Insets(5,0,5,0);
	
	Carrier=new JTextField(20);
	gridbag.setConstraints(Carrier, c2);
	p2.add(Carrier);
	
	//------------ component 9 - carrier reference field label ------
	buildConstraints(c2, 0, 5, 2, 1, 0, 10);     
	c2.fill = GridBagConstraints.NONE;
	c2.anchor = GridBagConstraints.EAST;
	c2.insets=new Insets(5,5,5,0);
	
	JLabel carrierRefLabel=new JLabel("Carrier's Reference:");
	carrierRefLabel.setFont(new Font("SansSerif",Font.PLAIN,12));
	carrierRefLabel.setForeground(Color.blue);
	gridbag.setConstraints(carrierRefLabel, c2);
	p2.add(carrierRefLabel);
	
	//------------ component 10 - carrier reference field  -----------
	buildConstraints(c2, 2, 5, 2, 1, 0, 0);       
	c2.fill = GridBagConstraints.NONE;
	c2.anchor = GridBagConstraints.WEST;
	c2.insets=new Insets(5,0,5,0);
	
	CarrierRef=new JTextField(20);
	gridbag.setConstraints(CarrierRef, c2);
	p2.add(CarrierRef);
	
	//------------ component 11 - sendDate field label -----
	buildConstraints(c2, 0, 6, 2, 1, 0, 10);     
	c2.fill = GridBagConstraints.NONE;
	c2.anchor = GridBagConstraints.EAST;
	c2.insets=new Insets(5,5,5,0);
	
	JLabel sendDateLabel=new JLabel("Shipment Date:");
	sendDateLabel.setFont(new Font("SansSerif",Font.PLAIN,12));
	sendDateLabel.setForeground(Color.blue);
	gridbag.setConstraints(sendDateLabel, c2);
	p2.add(sendDateLabel);
	
	//------------ component 12 - sendDate field -----------
	buildConstraints(c2, 2, 6, 2, 1, 0, 0);       
	c2.fill = GridBagConstraints.NONE;
	c2.anchor = GridBagConstraints.WEST;
	c2.insets=new Insets(5,0,5,0);
	
	sendDate=new DatePaneDB(1);
	// The date pane starts on today's date; writeShipmentFile later reads its day, month and year
	// selectors directly.
	sendDate.setTodaysDate();
	gridbag.setConstraints(sendDate, c2);
	p2.add(sendDate);
	
	//------------ component 13 - Instruction line ----------
	buildConstraints(c2, 0, 7, 5, 1, 0, 10);     
	c2.fill = GridBagConstraints.NONE;
	c2.anchor = GridBagConstraints.CENTER;
	c2.insets=new Insets(5,0,5,0);
	
	JLabel commentLabel=new JLabel(instrs);
	commentLabel.setFont(new Font("SansSerif",Font.PLAIN,12));
	commentLabel.setForeground(Color.blue);
	gridbag.setConstraints(commentLabel, c2);
	p2.add(commentLabel);
	
	//------------ component 14 - from -----------
	buildConstraints(c2, 0, 8, 1, 1, 10, 10);       
	c2.fill = GridBagConstraints.NONE;
	c2.anchor = GridBagConstraints.EAST;
	c2.insets=new Insets(5,5,5,0);
	
	from.setFont(new Font("SansSerif",Font.PLAIN,12));
	from.setForeground(Color.blue);
	gridbag.setConstraints(from, c2);
	p2.add(from);
	
	//------------ component 15 - from field -----------
	buildConstraints(c2, 1, 8, 1, 1, 40, 0);       
	c2.fill = GridBagConstraints.NONE;
	c2.anchor = GridBagConstraints.WEST;
	c2.insets=new Insets(5,0,5,0);

	// Sized for 14 characters to match a full serial number; in lot/wafer mode this field takes
	// the lot number and sn2 takes the wafer or '*'.
	sn1=new JTextField(14);
	gridbag.setConstraints(sn1, c2);
	p2.add(sn1);
	
	//------------ component 16 - to -----------
	buildConstraints(c2, 2, 8, 1, 1, 10, 0);       
	c2.fill = GridBagConstraints.NONE;
	c2.anchor = GridBagConstraints.EAST;
	c2.insets=new Insets(5,5,5,0);
	
	to.setFont(new Font("SansSerif",Font.PLAIN,12));
	to.setForeground(Color.blue);
	gridbag.setConstraints(to, c2);
	p2.add(to);
	
	//------------ component 17 - to field -----------
	buildConstraints(c2, 3, 8, 1, 1, 30, 0);       
	c2.fill = GridBagConstraints.NONE;
	c2.anchor = GridBagConstraints.WEST;
	c2.insets=new Insets(5,0,5,0);

	sn2=new JTextField(14);
	gridbag.setConstraints(sn2, c2);
	p2.add(sn2);

	// Fifth column of the range row, holding the Add button beside the two range fields.
	buildConstraints(c2, 4, 8, 1, 1, 10, 10);
	c2.fill = GridBagConstraints.NONE;
	c2.anchor = GridBagConstraints.CENTER;
	c2.insets=new Insets(5,0,5,0);
	
	// add button
	addButton=new JButton("Add to List");
	addButton.addActionListener(this);
	gridbag.setConstraints(addButton, c2);
	p2.add(addButton);
	
	// Add the gridbag inset panel to main 
	c.add(p2);
	
	// table title
	tableTitle=new JLabel("#Items in Shipment: 0");
	// This title is rewritten with an item count after every add or remove.
	c.add(tableTitle);
	
	// createTable assigns both table and resultTable, so it must run before the next lines use
	// table.
	tableAggregate=createTable();
    tableAggregate.setBorder(new BevelBorder(BevelBorder.LOWERED));
	c.add(tableAggregate);
	// Replaces the single-selection mode set inside createTable, so several rows can be selected
	// and removed in one action.
	table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

	// footer buttons
	c.add(Box.createRigidArea(new Dimension(0,5)));
	Container p3 = new JPanel();
	p3.setLayout(new BoxLayout(p3, BoxLayout.X_AXIS));
	p3.add(Box.createHorizontalGlue());

	// register button
	registerButton=new JButton("Register Shipment");
	// Both footer buttons start disabled; actionPerformed enables Register once the table has
	// records, and valueChanged enables Remove when rows are selected.
	registerButton.setEnabled(false);
	registerButton.addActionListener(this);
	p3.add(registerButton);

	p3.add(Box.createRigidArea(new Dimension(20,0)));

	// removeButton button
	// If row selected, enable
	removeButton=new JButton("Remove Selected Item(s)");
	removeButton.setEnabled(false);
	removeButton.addActionListener(this);
	p3.add(removeButton);

	p3.add(Box.createHorizontalGlue());
	c.add(p3);
	setContentPane(c);
	pack();
	setVisible(true);
}

  /**
   * Reports a fixed 20-pixel inset on each side of the frame in place of the window's own border
   * insets.
   */
  public Insets getInsets(){
      return new Insets(20,20,20,20);
  }
  
  /**
   * Sets only the cell, span and weight fields of gbc; the caller sets fill, anchor and insets
   * itself. Example: (c2, 0, 8, 1, 1, 10, 10) puts the From label in column 0 of row 8, one cell
   * wide, with weight 10 in both directions.
   */
  public void buildConstraints(GridBagConstraints gbc, int gx, int gy,
                               int gw, int gh, int wx, int wy) {
    
    gbc.gridx = gx;
    gbc.gridy = gy;
    gbc.gridwidth = gw;
    gbc.gridheight = gh;
    gbc.weightx = wx;
    gbc.weighty = wy;
  }
  
  /**
   * Builds the table over a fresh myTableAdapter and registers this frame for selection events. If
   * anything throws, the error is printed and an empty scroll pane is returned instead.
   */
  public JScrollPane createTable(){
    JScrollPane aggregate=new JScrollPane();
	try{
	  resultTable=new myTableAdapter();
	  table=new JTable(resultTable);
	  // Preferred view of 200 by 80 pixels; the scroll pane handles longer lists.
	  table.setPreferredScrollableViewportSize(new Dimension(200, 80));
	  table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	  table.getSelectionModel().addListSelectionListener(this);
	  aggregate=new JScrollPane(table);
	} catch (Exception e) { 
		System.out.println("Error "+e.toString());
	}
	return aggregate;
  }

  // listener for buttons

  public void actionPerformed(ActionEvent e){
	// Dispatches on the source button. Whichever branch runs, the footer buttons are set again at
	// the end of the method.
	Object src=e.getSource();
	if(src==registerButton){
		// Register only proceeds with at least one record; the same count appears in the
		// confirmation and is written as the file's pack count.
		if(resultTable.recordCount>0){
			String msg="Please confirm you wish to ship these "+Integer.toString(resultTable.recordCount)+" items.";
			writeDBDialog p=new writeDBDialog(this,msg);
			p.pack();
			p.setLocationRelativeTo(this);
			p.setVisible(true);
			// A null id ends the action before any file is written; a non-null id is passed on in
			// the upload command.
			String uid = p.getValidatedText();
			if (uid ==null){
				return;
			} else {
				// Create data file in Uploads directory
				Calendar cal = Calendar.getInstance();
				// The name is built from the 12-hour clock fields without padding, plus the record
				// count. For example, 3:07:09 with 12 items gives shipment379_12.shp. A null
				// return from writeShipmentFile stops the upload.
				String data=writeShipmentFile("shipment"+cal.get(Calendar.HOUR)+cal.get(Calendar.MINUTE)+cal.get(Calendar.SECOND)+"_"+Integer.toString(resultTable.recordCount)+".shp");
				if (data==null){
					return;
				}
				// The command handed to databaseUploader names the absolute file path and the
				// validated id.
				String command="java UploadShipData "+data+" "+uid;
				System.out.println("Uploading shipment to SCT database....");
				// This frame is hidden before the uploader appears and is not shown again in this
				// branch.
				setVisible(false);
				// Launch upload application
				databaseUploader progress=new databaseUploader(this,command,resultTable.recordCount,data);
				progress.pack();
				progress.setLocationRelativeTo(this);
				progress.setVisible(true);
				// The shipment file is deleted once the uploader's setVisible call returns; a
				// missing file or a failed delete is ignored.
				File f=new File(data);
				try
				{
					if(f.exists())
						f.delete();
				} catch (Exception x){}
				
			}
		} else {
			System.out.println("No table data to save ...");
		}
	}
	// Confirm selected items are to be removed
	else if(src==removeButton){
		// Collect the serial numbers of the selected rows
		Hashtable selectedSNs=new Hashtable();
		// Serial numbers from column 0 of the selected rows become keys, so every row whose column
		// 0 matches is dropped, duplicates included.
		int[] selectedRows = table.getSelectedRows();

		for (int i = 0; i < selectedRows.length; i++) {
			selectedSNs.put((String)resultTable.getValueAt(selectedRows[i],0),"YES");	
		}
		// Retable
		Vector tempTable=new Vector();
		int colno;
		Vector columnHeaders=new Vector();
		for(colno=0;colno<resultTable.getColumnCount();colno++){
			columnHeaders.addElement(resultTable.columnNames[colno]);
		}
		// The column-name vector goes first, ahead of the kept rows, which stay in their original
		// order.
		tempTable.addElement(columnHeaders);
		int rowno;
		for(rowno=0;rowno<resultTable.getRowCount();rowno++){
			if(!selectedSNs.containsKey((String)((Vector)resultTable.rows.elementAt(rowno)).elementAt(0))){
				tempTable.addElement((Vector)resultTable.rows.elementAt(rowno));
			}
		}
		resultTable.reTable(tempTable);
		// The shared shipment vector is reset and refilled with the same header-plus-rows vector,
		// so it matches the table after removal.
		this.theFrame.db.resetShipmentVector();
		this.theFrame.db.getShipmentVector().addAll(tempTable);
		String collength=Integer.toString(tempTable.size());
		tableTitle.setText("#items in shipment: "+collength);
	}
	// Add the items in the given range to the table
	else if(src==addButton){
		// If key serial numbers defined, query the database
		String sn1tmp=sn1.getText();
		String sn2tmp=sn2.getText();
		// deviceType 1 reads the two fields as lot and wafer and hands them to getASICID; every
		// other value goes through the serial-range checks below.
		if(deviceType==1){//if device type is asics
			getASICID (sn1tmp,sn2tmp);//get the Asic Ids
		}else{//if device type is boulder modules or base boards
			
				// An empty To field ships a single item, using the From number as both ends of the
				// range.
				if(sn2tmp.length()==0){
					sn2tmp=sn1tmp;
				}
				// Check 14-digit numbers
				if(sn1tmp.length()!=14 || sn2tmp.length()!=14){
					JOptionPane.showMessageDialog (null,"Invalid serial number(s). Your serial number(s) should be 14-digit.");	
					return;
				}
				// Check first 9 digits are identical
				if(!(sn1tmp.substring(0,9)).equals(sn2tmp.substring(0,9))){
					JOptionPane.showMessageDialog (null,"Invalid serial number(s). The first 9 digits must be identical, ie both serial numbers must be the same type of device!");	
					return;		
				}
				// Check digit portion is greater or equal
				try
				{
					// A 14-digit value fits in a long, so a parse failure means the text is not a
					// number. The whole numbers are then compared so that sn2 is at least sn1.
					long snval1 = Long.parseLong(sn1tmp);
					long snval2 = Long.parseLong(sn2tmp);
					if(snval2<snval1){
						JOptionPane.showMessageDialog (null,"The second serial number must be greater or equal to the first!");	
						return;						
					}
				} catch (NumberFormatException except){
					JOptionPane.showMessageDialog (null,"Invalid serial number(s). You must enter valid 14-digit numbers.");	
					return;
				}
				
			try
			{
				// The String from the first query says what kind of item the range held, and null
				// ends the action. Rows are read back afterwards from the shared shipment vector,
				// not from the calls' return values.
				if(this.theFrame.db.connectToDatabase()){
					// Obtain the items in the given range
					// returns flag as to whether this is a boulder module or baseboard
					String retVal = this.theFrame.db.getitemsinShipment(location,sn1tmp,sn2tmp,true);
					if(retVal==null){
						return;								
					} else if(retVal.equals("bmModule")){//if the BLOB is a module
						//now look for the baseboards within this range.
						//do this by getting the substring from the original SN from 0 to 7, add a 8 then all the remaining chars
						String sn1=sn1tmp.substring(0,7) + "8"+sn1tmp.substring(8);
						String sn2=sn2tmp.substring(0,7) + "8"+sn2tmp.substring(8);
						// These follow-up queries pass false, and their return values are ignored.
						this.theFrame.db.getitemsinShipment(location,sn1,sn2,false);
						//now look for the pseudo boards within this range.
						//do this by getting the substring from the original SN from 0 to 7, add a 7 then all the remaining chars
						sn1=sn1tmp.substring(0,7) + "7"+sn1tmp.substring(8);
						sn2=sn2tmp.substring(0,7) + "7"+sn2tmp.substring(8);
						this.theFrame.db.getitemsinShipment(location,sn1,sn2,false);
						
					}else if(retVal.equals("bmSB")){//if the range holds bmSB items, also look for the baseboards
							// bmSB ranges get only the '8' variant at index 7, not the '7' variant
							// used for modules.
							String sn1=sn1tmp.substring(0,7) + "8"+sn1tmp.substring(8);
							String sn2=sn2tmp.substring(0,7) + "8"+sn2tmp.substring(8);
							this.theFrame.db.getitemsinShipment(location,sn1,sn2,false);
					}
					
					Vector retTable=this.theFrame.db.getShipmentVector();
					// The first Add loads the shared vector straight into the empty table. Later
					// adds rebuild the table as column names, then existing rows, then new rows
					// not already present.
					if(resultTable.getRowCount()==0){
						resultTable.reTable(retTable);
						String collength=Integer.toString(retTable.size());
						tableTitle.setText("#items in shipment: "+collength);
					} else {
						Vector tempTable=new Vector();
						int colno;
						Vector columnHeaders=new Vector();
						for(colno=0;colno<resultTable.getColumnCount();colno++){
							columnHeaders.addElement(resultTable.columnNames[colno]);
						}
						tempTable.addElement(columnHeaders);
						int rowno;
						for(rowno=0;rowno<resultTable.getRowCount();rowno++){
							tempTable.addElement((Vector)resultTable.rows.elementAt(rowno));
						}
						for(rowno=0;rowno<retTable.size();rowno++){
							// Vector.contains compares rows with equals, element by element, so a
							// row returned again with identical values is skipped, while a row
							// that differs in any column is added.
							if(!tempTable.contains((Vector)retTable.elementAt(rowno))){
								tempTable.addElement((Vector)retTable.elementAt(rowno));
							}
						}
						resultTable.reTable(tempTable);
						String collength=Integer.toString(tempTable.size());
						tableTitle.setText("#items in shipment: "+collength);
					}
				} else {
					System.out.println("No connection available to database. Request aborted.");
				}
			} catch(Exception ex){
				// Query failures are only printed to the console, with no dialog.
				System.out.println("Exception: " + ex.toString());
			}
		}
	}	
	// Register follows recordCount after every button. Remove is disabled until valueChanged sees
	// a new selection, since the rows may have changed under the old one.
	if(resultTable.recordCount>0){
		registerButton.setEnabled(true);
	} else {
		registerButton.setEnabled(false);
	}
	removeButton.setEnabled(false);
  }

   public void valueChanged(ListSelectionEvent e) {
        // Ignores intermediate events while a selection is still being dragged, reacting only once
        // it settles.
        if (e.getValueIsAdjusting()) {
            return;
        }

        ListSelectionModel lsm =(ListSelectionModel)e.getSource();
        if (lsm.isSelectionEmpty()) {
			removeButton.setEnabled(false);
           //no rows are selected
        } else {
			// Only the lowest selected index is kept; removal itself uses getSelectedRows, so
			// multiple rows are still handled.
			selectedRow = lsm.getMinSelectionIndex();
			removeButton.setEnabled(true);
            //selectedRow is selected
        }
   }

   /**
    * Writes the shipment description to a file in theFrame.thisConfig.uploadDir and returns its
    * absolute path, or null when writing fails. The file holds a %Shipment line, key : value
    * header lines and a %ShipItem line, then column 0 of each table row. When deviceType is 1,
    * each row is followed by ASIC numbers.
    */
   private String writeShipmentFile(String data_filename){
		String data_file_path=null;
		File BDSdata=new File(theFrame.thisConfig.uploadDir, data_filename);
		BufferedWriter logFile=null;
		try
		{
			// Define output file to contain data
			logFile=new BufferedWriter(new FileWriter(BDSdata));
			int j;	
			
			// Header
			String line="%Shipment";
			logFile.write(line,0,line.length());
			logFile.newLine();
			
			// Parse out date
			int month=sendDate.month.getSelectedIndex()+1;
			String mtmp=DaveDBUtils.padString(Integer.toString(month),2,'0');
			
			// Shipment date
			line="SHIP DATE : "+sendDate.day.getSelectedItem()+"/"+mtmp+"/"+sendDate.year.getSelectedItem();
			logFile.write(line,0,line.length());
			logFile.newLine();
			// Send Person
			line="SENDER PERSON : "+senderMenu.getSelectedItem();
			logFile.write(line,0,line.length());
			logFile.newLine();
			// Sender Location
			line="SENDER LOCATION : "+location;
			logFile.write(line,0,line.length());
			logFile.newLine();
			// Recipient Person
			line="DEST PERSON : "+recipientMenu.getSelectedItem();
			logFile.write(line,0,line.length());
			logFile.newLine();
			// Recipient location
			line="DEST LOCATION : "+destlocation;
			logFile.write(line,0,line.length());
			logFile.newLine();
			// Carrier
			String tmp;
			// Empty carrier, carrier reference and sender reference fields are written as None, so
			// each of these header lines always carries a value.
			if(Carrier.getText().equals("")){
				tmp="None";
			} else {
				tmp=Carrier.getText();
			}
			line="CARRIER NAME : "+tmp;
			logFile.write(line,0,line.length());
			logFile.newLine();
			// Carrier reference
			if(CarrierRef.getText().equals("")){
				tmp = "None";
			} else {
				tmp = CarrierRef.getText();
			}
			line="CARRIER Ref : "+tmp;
			logFile.write(line,0,line.length());
			logFile.newLine();
			// Sender reference
			if (senderRef.getText().equals("")){
				tmp = "None";
			} else {
				tmp = senderRef.getText();
			}
			line="References : "+tmp;
			logFile.write(line,0,line.length());
			logFile.newLine();			
			// No packs to ship
			line="NO Packs : "+Integer.toString(resultTable.recordCount);
			logFile.write(line,0,line.length());
			logFile.newLine();
			line="Weight : 1";
			logFile.write(line,0,line.length());
			logFile.newLine();

			line="%ShipItem";
			logFile.write(line,0,line.length());
			logFile.newLine();
			// List of items
			int noTableRecords=resultTable.getRowCount();
			resultTable.getColumnCount();
			int p;
			for(j=0;j<noTableRecords;j++){
				Vector row = (Vector)resultTable.rows.elementAt(j);
				// Only column 0 goes on the item line; column 1 is used as the wafer key for the
				// ASIC lookup.
				line=(String)row.elementAt(0);
				logFile.write(line,0,line.length());
				logFile.newLine();
				// If a wafer, also append the Asic IDs
				if(deviceType==1){
					// findWaferNos is given a 257-slot array, and only indices 1 to 256 are
					// written, so slot 0 never reaches the file.
					long[] ASICs = new long[257];
					try{
						// Obtain the ASIC numbers for this wafer
						  if (this.theFrame.db.findWaferNos((String)row.elementAt(1),ASICs)){
							for(p=1; p < 257; p++){
								line=String.valueOf(ASICs[p]);//converts the long to a string
								logFile.write(line,0,line.length());
								logFile.newLine();
							 }
							} else{
								// When the lookup returns false, an error is shown but writing
								// continues, leaving that wafer's line with no ASIC lines after
								// it.
								JOptionPane.showMessageDialog (null,"Error getting ASICSs for "+(String)row.elementAt(1),"hi",JOptionPane.ERROR_MESSAGE);
							}
					} catch (Exception je){
						// An exception during the lookup abandons the whole file: it is closed and
						// deleted, and null is returned.
						JOptionPane.showMessageDialog (null,"Exception getting ASICSs for "+(String)row.elementAt(1),"hi",JOptionPane.ERROR_MESSAGE);		
						System.out.println(je.toString());
						logFile.close();
						BDSdata.delete();
						return data_file_path;
					}
				}
 			}
			logFile.close();
			System.out.println("Saved file "+BDSdata.getAbsolutePath());
			data_file_path=BDSdata.getAbsolutePath();
		} catch(IOException e){
			// On a write error, the file is closed if it was opened and then deleted, and null is
			// returned so Register stops.
			System.out.println("Error creating database shipment file");
			JOptionPane.showMessageDialog (null,"Error creating database shipment file "+BDSdata+": "+e.toString());
			try{
				if(logFile!=null) logFile.close();
			} catch(IOException x){}
			BDSdata.delete();
		}
		return data_file_path;
  } 
  
  
/**
 * Validates the lot and wafer text, then merges the wafers the database returns for that lot into
 * the table. The lot must parse as an int, so an empty field or a value above 2147483647 is
 * rejected. The wafer must parse too unless it contains '*', in which case it is passed through
 * unchecked.
 */
private void getASICID(String lot, String wafer){
		
		try
		{
			Integer.parseInt(lot);//check to see if it's a proper integer
			
		} catch (NumberFormatException e){
			JOptionPane.showMessageDialog (null,"Invalid lot number. You must enter digit-only numbers.");	
			return;
		}
		
		if (wafer.indexOf('*') == -1){ //if wafer number does not contain an asterisk 
			try{
				Vector temp = new Vector();
				Integer.parseInt(wafer);//check to see if it's a proper integer
				temp.add(wafer);
				
			} catch (NumberFormatException e){
				JOptionPane.showMessageDialog (null,"Invalid wafer number. You must enter digit-only numbers or '*'");	
				return;
			}
		}
		
		try//used to get the wafers within a Lot 
		{
			if(this.theFrame.db.connectToDatabase()){
				// Obtain the wafers of this lot
				Vector retTable=this.theFrame.db.getWafersinShipment(location,lot,wafer);		
				if(resultTable.getRowCount()==0){
					resultTable.reTable(retTable);
					String collength=Integer.toString(retTable.size());
					tableTitle.setText("#items in shipment: "+collength);
				} else {
					Vector tempTable=new Vector();
					int colno;
					Vector columnHeaders=new Vector();
					for(colno=0;colno<resultTable.getColumnCount();colno++){
						columnHeaders.addElement(resultTable.columnNames[colno]);
					}
					tempTable.addElement(columnHeaders);
					int rowno;
					for(rowno=0;rowno<resultTable.getRowCount();rowno++){
						tempTable.addElement((Vector)resultTable.rows.elementAt(rowno));
					}
					for(rowno=0;rowno<retTable.size();rowno++){
						if(!tempTable.contains((Vector)retTable.elementAt(rowno))){
							tempTable.addElement((Vector)retTable.elementAt(rowno));
						}
					}
					resultTable.reTable(tempTable);
					String collength=Integer.toString(tempTable.size());
					tableTitle.setText("#items in shipment: "+collength);
				}
			} else {
				System.out.println("No connection available to database. Request aborted.");
			}
		} catch(Exception ex){
			// Errors here are printed only to the console, with no dialog.
			System.out.println("Exception: " + ex.toString());
		}
	}
  
}/* ##########################  end class newShipmentTableFrame  ########################### */
