package fennovik;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

//----------------------------------------------------------------------------------------
class InfoDataTablePane extends JPanel implements ActionListener, DBDetectorsInfo {
 
	JButton downLoadButton;
	JTextField snField;
	JLabel snTitle;
	JRadioButton testHistory, shipmentHistory, status, reportButton, assemblyButton;
	gui theFrame;

	//----------------------------------------------------------------------------------------
	InfoDataTablePane(gui theFrame) {
		super();

		this.theFrame = theFrame;
		
		// 14 columns wide, to match the 14-character serial number check.
		snField = new JTextField(14);

		status = new JRadioButton("Status");
		testHistory = new JRadioButton("Test History");
		shipmentHistory = new JRadioButton("Shipment History");
		assemblyButton = new JRadioButton("Assembly Tree");
		reportButton = new JRadioButton("Full Report");

		//==========================================================
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);

		// header
		buildConstraints(c,0,0,2,1,0,20);
		// The header spans both grid columns in row 0.
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(10,0,10,0);		//itop, l, b, r
		JLabel l = new JLabel("Retrieve Single Item Information");
		l.setFont(new Font("SansSerif", Font.PLAIN, 14));
		l.setForeground(Color.red);
		gridbag.setConstraints(l, c);
		add(l);

		//serial number label
		buildConstraints(c,0,1,1,1,50,10);		//gx, gy, gw, gh, wx, wy
		// The label and the field share row 1 and split the spare width evenly (weights 50 and
		// 50).
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(10,5,10,0);		//itop, l, b, r
		snTitle = new JLabel("Serial Number:");
		snTitle.setFont(new Font("SansSerif", Font.PLAIN, 12));
		snTitle.setForeground(Color.blue);
		gridbag.setConstraints(snTitle, c);
		add(snTitle);	

		//		serial number field
		buildConstraints(c,1,1,1,1,50,0);		//gx, gy, gw, gh, wx, wy
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5,5,5,5);		//itop, l, b, r
		gridbag.setConstraints(snField, c);
		add(snField);

		// item status title and value
		buildConstraints(c,1,2,1,1,0,10);		//gx, gy, gw, gh, wx, wy
		// The options stack in column 1, rows 2 to 6, under the field; column 0 stays empty there.
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5,0,5,5);		//itop, l, b, r
		gridbag.setConstraints(status, c);
		add(status);

		//test history title and value
		buildConstraints(c,1,3,1,1,0,10);		
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5,0,5,5);		
		gridbag.setConstraints(testHistory, c);
		add(testHistory);

		//shipment history title and value
		buildConstraints(c,1,4,1,1,0,10);		
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5,0,5,5);		
		gridbag.setConstraints(shipmentHistory, c);
		add(shipmentHistory);
		
		//assembly tree title and value
		buildConstraints(c,1,5,1,1,0,10);		
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5,0,5,5);		
		gridbag.setConstraints(assemblyButton, c);
		add(assemblyButton);

		//full report title and value
		buildConstraints(c,1,6,1,1,0,10);		
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5,0,5,5);		
		gridbag.setConstraints(reportButton, c);
		add(reportButton);
		
		//put radio buttons  in a group
		ButtonGroup theButtons = new ButtonGroup();
		// The group lets only one option be selected; Status is preselected, so one branch always
		// applies.
		theButtons.add(status);
		theButtons.add(testHistory);
		theButtons.add(shipmentHistory);
		theButtons.add(reportButton);
		theButtons.add(assemblyButton);
		
		status.setSelected(true);

		//----------------
		//download button
		buildConstraints(c,0,7,2,1,0,20);		
		// The submit button spans both columns in row 7.
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(10,0,10,0);		//itop, l, b, r
		downLoadButton = new JButton("Submit Query");
		downLoadButton.addActionListener(this);
		gridbag.setConstraints(downLoadButton, c);
		add(downLoadButton);

	}				//end of constructor
	//---------------------------------------------------------------------------------------
	public void buildConstraints(GridBagConstraints gbc, int gx, int gy, 
			int gw, int gh, int wx, int wy) {
		// Sets only position, span and weights. Fill, anchor and insets carry over in the shared
		// object, so each caller sets them after this call.
		gbc.gridx = gx;		//get the x grid position
		gbc.gridy = gy;		//get the y grid position 
		gbc.gridwidth = gw; //make grid gw widths wide	
		gbc.gridheight = gh;  //make grid gh heights high
		gbc.weightx = wx;	
		gbc.weighty = wy;
	}

	
	//--------------------------------------------------------
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		String snString = snField.getText();		//get serial number

		//check serial number: 14 digits
		try {
			// Must be exactly 14 characters and parse as a long; 14 digits cannot overflow a long.
			// parseLong accepts a leading sign, so the first-character check rejects input like
			// "-1234567890123". Any failure shows one message and returns before the database is
			// touched.
			if(snString.length() != 14)  throw new Exception("Invalid serial no");
			Long.parseLong(snString);
			if (!Character.isDigit(snString.charAt(0))) throw new Exception("Invalid serial no");
		} catch(Exception ne){
			JOptionPane.showMessageDialog(null,
						"Invalid serial number. Try again.",
						"Invalid Data", JOptionPane.ERROR_MESSAGE);
						return;
		}
		
		try 	{
			// When connecting returns false, nothing runs and no message appears.
			if(theFrame.db.connectToDatabase()) {

				if(src == downLoadButton) {
					
					if (reportButton.isSelected()) {			//full report
						
						Vector v = theFrame.db.getItemVector(snString);		//one row retrieved
						
						if(v.size() > 0) {
							// Column 2 of the item row is the type. Matching is by substring, and
							// "Detector" is tested before Module and Hybrid.
							String type = (String) v.elementAt(2);		//get type
							
							if(type.indexOf("Detector") != -1) {
								
								Vector all = new Vector();
								// The report takes a list of serial numbers, so a one-entry vector
								// is passed.
								all.addElement(snString);
								theFrame.createDetectorReport("Detector Report", all);
								
							}
							else if(type.indexOf("Module") != -1 || type.indexOf("Hybrid") != -1) {


								//full sct module test run report
								theFrame.createSCTDAQ_FullTestReport(snString);
								
							}
							else		{//any other case
								JOptionPane.showMessageDialog(
										null,
										"Sorry, web reports for " + type + " devices are not available.",
										"Message", JOptionPane.INFORMATION_MESSAGE);

							}
						}
						else {		//serial number not found in item table
							JOptionPane.showMessageDialog(
									null,
									"There is no item registered with the supplied serial number.",
									"Message", JOptionPane.INFORMATION_MESSAGE);
						}	
					
					}
					
					
					else if(status.isSelected())
						theFrame.db.getItemInfo(snString);
					else if(testHistory.isSelected())
						theFrame.db.getTestHistory(snString);
					else if(shipmentHistory.isSelected())
						theFrame.db.getShipmentHistory(snString);
					else if (assemblyButton.isSelected())
						theFrame.assemblyFrame.showFrame(snString);
					// Runs after every option, including the full report and the not-found
					// message.
					theFrame.updateFrontPanel();
					
				}
			}	
		} catch(Exception ec) {
			// Failures from connecting or from any query are printed and shown, then dropped.
			System.out.println("Query failed. Reason: " + ec.toString());
			JOptionPane.showMessageDialog(null, "Query failed. Reason: " + ec.toString());
		}
			
	}	//end action listener

}
