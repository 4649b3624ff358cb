/*
 * Provides the "Assemblies" tab: a vertical box with two labels and a button. Pressing the button
 * reads the serial range and current location from the owning module pane's endCapDevices
 * selection panel and checks that both serials are 14-character numeric strings. When they pass,
 * it opens the database connection, asks the database object for the assembly list and refreshes
 * the main frame's front panel.
 */
package fennovik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class endCapAssemblyPane extends JPanel 
	implements DBDetectorsInfo, ActionListener
	{

	/**
	 * Main window, used for its database object and for updateFrontPanel.
	 */
	gui theFrame;
	JButton listTestButton;
	/**
	 * Owning pane, whose endCapDevices field supplies the serial-range and location selections
	 * each time the button is pressed.
	 */
	endCapModulePane parentFrame;
	
	//----------------------------------------------------

	endCapAssemblyPane(gui targetFrame, endCapModulePane targetModuleFrame)

	{
	theFrame=targetFrame;
	parentFrame=targetModuleFrame;
	setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

	//--------------
	add(Box.createVerticalGlue());
	JComponent comp1= new JLabel("List Registered Assemblies");
	comp1.setFont(new Font("SansSerif",Font.PLAIN,14));
	comp1.setForeground(Color.red);
	comp1.setAlignmentX(Component.CENTER_ALIGNMENT);
	add(comp1);
	
	add(Box.createVerticalGlue());
	comp1= new JLabel("Please ignore the 'Test At' field above.");
	comp1.setFont(new Font("SansSerif",Font.PLAIN,12));
	comp1.setForeground(Color.blue);
	comp1.setAlignmentX(Component.CENTER_ALIGNMENT);
	add(comp1);

	add(Box.createVerticalGlue());

	listTestButton= new JButton("List Assemblies");
	listTestButton.addActionListener(this);
	listTestButton.setAlignmentX(Component.CENTER_ALIGNMENT);
	add(listTestButton);

	add(Box.createVerticalGlue());
	}	

	//----------------------------------------------------

	public void actionPerformed(ActionEvent evt) 
	{
	String testLocn,currentLocn,sn1,sn2;
	
		// Only the list button is registered with this listener, so other sources are ignored.
		if (evt.getSource()==listTestButton)
		{
		testLocn=(String) parentFrame.endCapDevices.instituteMenu.getSelectedItem();
		currentLocn=(String) parentFrame.endCapDevices.currLocationMenu.getSelectedItem();
		sn1= parentFrame.endCapDevices.fromSN.getText();
		sn2= parentFrame.endCapDevices.toSN.getText();
			// An empty upper bound searches a single serial: the lower bound is copied into both
			// the local value and the visible field.
			if (sn2.equals(""))
			{
			sn2=sn1; //assume just one...
			parentFrame.endCapDevices.toSN.setText(sn1);
			}
			// Length is checked before the numeric test, so the default "1" is rejected here with
			// the 14-digit message.
			if ((sn1.length()!=14) || (sn2.length()!=14))
			{
			JOptionPane.showMessageDialog(null,"Invalid serial number(s). You must enter full 14-digit numbers.");
			return;
			}
			// The parsed values are discarded. Parsing only rejects text a long cannot hold, and
			// any 14-digit string fits, since a long holds up to 19 digits.
			try{
				Long.parseLong(sn1); //for testing data type
				Long.parseLong(sn2); //for testing data type
			}
			catch(NumberFormatException ee)
			{
			JOptionPane.showMessageDialog(null,"Invalid serial number(s). You must enter integers between 1 and 9999.");
			return;
			}

			try
			{
				// If connectToDatabase returns false, nothing is queried and no message is shown.
				if (theFrame.db.connectToDatabase())
				{
				theFrame.db.getAssemblyList(sn1,sn2,currentLocn);
				theFrame.updateFrontPanel();
				}				
			}
			catch (Exception e)
			{
        		// Any failure in the query or the refresh is both printed to standard output and
        		// shown in a dialog.
        		System.out.println("Exception: "+ e.toString());
        		JOptionPane.showMessageDialog(null, "Exception: "+ e.toString());
			}

		}

	}
};
