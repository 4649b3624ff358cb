package fennovik;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

//----------------------------------------------------------------------------------------
//*************************  look up data pane ***************************

class LookUpDataTablePane extends JPanel implements ActionListener, DBDetectorsInfo {
	//****************** look up pane ************************************

	JButton 	downLoadButton;
	JComboBox locationMenu, typeMenu, catMenu, mfrMenu;
	gui theFrame;

	//----------------------------------------------------------------------------------------
	LookUpDataTablePane(gui theFrame) {
		super();

		this.theFrame = theFrame;
		
		locationMenu = new JComboBox(); //location menu
		// Location lists every Institutes entry, including index 0.
		for(int i=0; i < Institutes.length; i++) {
			locationMenu.addItem(Institutes[i]);	//set starting menu vals
		}

		locationMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
		locationMenu.setEditable(false);

		mfrMenu = new JComboBox();
		mfrMenu.addItem("Any");
		// The loop starts at 1 because "Any" takes the first slot, so menu position i still
		// matches Institutes[i].
		for(int i=1; i < Institutes.length; i++) {

			mfrMenu.addItem(Institutes[i]);	//set starting menu vals
		}

		mfrMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
		mfrMenu.setEditable(false);

		typeMenu = new JComboBox();
		// Three fixed entries come first. Later positions map to allCTypes[index-3], so
		// allDescriptions and allCTypes must stay in the same order and allCTypes must be at least
		// as long.
		typeMenu.addItem("Any");

		typeMenu.addItem("Large Detectors");
		typeMenu.addItem("Baby Detectors");
		for(int i=0; i < allDescriptions.length; i++) {
			typeMenu.addItem(allDescriptions[i]);	//set starting menu vals
		}

		typeMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
		typeMenu.setEditable(false);
		
		//==========================================================

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);

		//prompt to view test db
		buildConstraints(c,0,0,2,1,0,20);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(10,0,10,0);		//itop, l, b, r
		JLabel l = new JLabel("<html><font face=SansSerif color=RED>List local stocks:</html>");
		gridbag.setConstraints(l, c);
		add(l);
		
		//location
		buildConstraints(c,0,1,1,1,40,20);		//gx, gy, gw, gh, wx, wy
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(5,0,5,5);		//itop, l, b, r
		l = new JLabel("Location:");
		l.setFont(new Font("SansSerif", Font.PLAIN, 12));
		l.setForeground(Color.blue);
		gridbag.setConstraints(l, c);
		add(l);	

		// The spare width is split 40/60 between the label column and the menu column.
		buildConstraints(c,1,1,1,1,60,0);		//gx, gy, gw, gh, wx, wy
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5,5,5,0);		//itop, l, b, r
		gridbag.setConstraints(locationMenu, c);
		add(locationMenu);

		//manufacturer
		buildConstraints(c,0,2,1,1,0,20);		//gx, gy, gw, gh, wx, wy
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(5,0,5,5);		//itop, l, b, r
		l = new JLabel("Manufacturer:");
		l.setFont(new Font("SansSerif", Font.PLAIN, 12));
		l.setForeground(Color.blue);
		gridbag.setConstraints(l, c);
		add(l);	

		buildConstraints(c,1,2,1,1,0,0);		//gx, gy, gw, gh, wx, wy
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5,5,5,0);		//itop, l, b, r
		gridbag.setConstraints(mfrMenu, c);
		add(mfrMenu);
		
		//Type of Device
		buildConstraints(c,0,3,1,1,0,20);		//gx, gy, gw, gh, wx, wy
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(5,0,5,5);		//itop, l, b, r
		l = new JLabel("Device Type:");
		l.setFont(new Font("SansSerif", Font.PLAIN, 12));
		l.setForeground(Color.blue);
		gridbag.setConstraints(l, c);
		add(l);	

		buildConstraints(c,1,3,1,1,0,0);		//gx, gy, gw, gh, wx, wy
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5,5,5,0);		//itop, l, b, r
		gridbag.setConstraints(typeMenu, c);
		add(typeMenu);
		
		//----------------
		buildConstraints(c,0,4,2,1,0,20);		
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(10,0,10,0);		//itop, l, b, r
		downLoadButton = new JButton("Submit Database Query");
		downLoadButton.addActionListener(this);
		gridbag.setConstraints(downLoadButton, c);
		add(downLoadButton);
		
		
		
	}
	
	//--------------------------------------------------------------------------------------------------
	public void buildConstraints(GridBagConstraints gbc, int gx, int gy, 
										int gw, int gh, int wx, int wy) {


		// Sets only position, span and weights; the other constraint fields keep their last
		// values, so callers set them afterwards.
		gbc.gridx = gx;		//get the x grid position
		gbc.gridy = gy;		//get the y grid position 
		gbc.gridwidth = gw; //make grid gw widths wide	
		gbc.gridheight = gh;  //make grid gh heights high
		gbc.weightx = wx;	
		gbc.weighty = wy; 

	}

	//--------------------------------------------------------------------------------------------------
	public void actionPerformed (ActionEvent e) {		//**** access to db ************
		if(e.getSource() == downLoadButton) {

			String loc = (String) locationMenu.getSelectedItem();
			String mfr = (String) mfrMenu.getSelectedItem();
			String dev = "";
			// Works by position, not by text, so reordering the menu entries changes the query.
			switch (typeMenu.getSelectedIndex()) {
			case 0: // any
				dev = "Any";
				break;
			case 1: // large
				// The type patterns are wrapped in % wildcards.
				dev = "%SiDetector%";
				break;
			case 2: // baby
				dev = "%SiBaby%";
				break;
			default: // all the rest, don't consider wildcard position
				// Example: index 5 selects allCTypes[2]. These values are passed on without added
				// wildcards.
				dev = allCTypes[typeMenu.getSelectedIndex()-3];	
			}

			try 
			{			
	
				// When connecting returns false, no query runs and the panel is not refreshed.
				if(theFrame.db.connectToDatabase()) {
					theFrame.db.getSNfile(loc, mfr, dev);
					theFrame.updateFrontPanel();
				}

			} 
			catch(Exception ee) {
				// Failures are printed and shown, then dropped.
				System.out.println("Exception: " + ee.toString());
				JOptionPane.showMessageDialog(null, "Exception: " + ee.toString());
			}
		}
	}		// ****************** end action for look up pane ***********************
	
}
