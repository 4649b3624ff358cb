/*
 * Provides the "IV Scans" tab, which lists module IV test results for the serial range chosen in
 * the owning pane's endCapDevices selection panel. Two local menus pick a sort order and a
 * temperature filter. On a button press, the serials must be 14-character numeric strings. The
 * pane then connects to the database and passes both locations, the SQL column list for the chosen
 * order and the temperature index to getModuleIVList before refreshing the front panel.
 */
package fennovik;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class endCapIVPane extends JPanel 
	implements DBDetectorsInfo, ActionListener
	{

	/**
	 * Its items are added in the order Any, Warm, Cold, so the index passed to the query is 0, 1
	 * or 2 in that order.
	 */
	JComboBox temperatureMenu;
	JComboBox orderMenu;

	gui theFrame;
	JButton listTestButton;
	endCapModulePane parentFrame;
	
	/**
	 * Parallel to orderDBItems: the menu index picks the column list at the same position. For
	 * example, index 2, "I@150V", sorts by tstdetivs.i_leak_150 and breaks ties by serial number,
	 * date and test number. Adding a sort choice means adding to both arrays at the same index.
	 */
	String[] orderItems ={"Serial Number","Date","I@150V","I@350"};
	String[] orderDBItems ={"tests.ser_no,tests.test_date,tests.test_no",
				"tests.test_date,tests.ser_no,tests.test_no",
				"tstdetivs.i_leak_150,tests.ser_no,tests.test_date,tests.test_no",
				"tstdetivs.i_leak_350,tests.ser_no,tests.test_date,tests.test_no"};

	//----------------------------------------------------

	endCapIVPane(gui targetFrame, endCapModulePane targetModuleFrame)

	{
	theFrame=targetFrame;
	parentFrame=targetModuleFrame;
	setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

	//--------------
	JComponent comp0= new JLabel("Sort table listing by:");
	comp0.setFont(new Font("SansSerif",Font.PLAIN,12));
	comp0.setForeground(Color.blue);

	JComponent comp5 = new JLabel("Temperature:");
	comp5.setFont(new Font("SansSerif", Font.PLAIN, 12));
	comp5.setForeground(Color.blue);
	temperatureMenu = new JComboBox();
	temperatureMenu.addItem("Any");
	temperatureMenu.addItem("Warm");
	temperatureMenu.addItem("Cold");
	temperatureMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));

	orderMenu= new  JComboBox();
		// The menu is filled straight from orderItems, so its selected index stays aligned with
		// orderDBItems.
		for (int i=0; i<orderItems.length; i++)
		{
		orderMenu.addItem(orderItems[i]);
		}
	orderMenu.setFont(new Font("SansSerif",Font.PLAIN,12));		

		
	add(Box.createVerticalGlue());

	JComponent comp1= new JLabel("List Module IV Test Results");
	comp1.setFont(new Font("SansSerif",Font.PLAIN,14));
	comp1.setForeground(Color.red);
	comp1.setAlignmentX(Component.CENTER_ALIGNMENT);
	add(comp1);
	
	add(Box.createVerticalGlue());
	// Each label is wrapped with its menu in a centred FlowLayout row so the pair stays side by
	// side inside the vertical box.
	JPanel p0= new JPanel();
	p0.setLayout(new FlowLayout(FlowLayout.CENTER));
	p0.add(comp0);
	p0.add(orderMenu);
	add(p0);

	add(Box.createVerticalGlue());
	JPanel p4 = new JPanel();
	p4.setLayout(new FlowLayout(FlowLayout.CENTER));
	p4.add(comp5);
	p4.add(temperatureMenu);
	add(p4);

	add(Box.createVerticalGlue());

	listTestButton= new JButton("List Test Results");
	listTestButton.addActionListener(this);
	listTestButton.setAlignmentX(Component.CENTER_ALIGNMENT);
	add(listTestButton);

	add(Box.createVerticalGlue());
	}	

	//----------------------------------------------------

	public void actionPerformed(ActionEvent evt) 
	{
	String testLocn,currentLocn,sn1,sn2;
	
		if (evt.getSource()==listTestButton)
		{
		testLocn=(String) parentFrame.endCapDevices.instituteMenu.getSelectedItem();
		currentLocn=(String) parentFrame.endCapDevices.currLocationMenu.getSelectedItem();
		sn1= parentFrame.endCapDevices.fromSN.getText();
		sn2= parentFrame.endCapDevices.toSN.getText();
			// An empty upper bound is treated as a single serial and the field is updated to show
			// it.
			if (sn2.equals(""))
			{
			sn2=sn1; //assume just one...
			parentFrame.endCapDevices.toSN.setText(sn1);
			}
			// Both bounds must be exactly 14 characters before the numeric check runs.
			if ((sn1.length()!=14) || (sn2.length()!=14))
			{
			JOptionPane.showMessageDialog(null,"Invalid serial number(s). You must enter full 14-digit numbers.");
			return;
			}
			// Parsing is only a type check. Its results are thrown away and the original strings
			// go to the query.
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
				if (theFrame.db.connectToDatabase())
				{
				// orderMenu and temperatureMenu are filled in the constructor, and a non-editable
				// combo box selects its first item, so both indices are at least 0 here.
				theFrame.db.getModuleIVList(sn1,sn2,testLocn,currentLocn, orderDBItems[orderMenu.getSelectedIndex()], temperatureMenu.getSelectedIndex());
				theFrame.updateFrontPanel();
				}				
			}
			catch (Exception e)
			{
        		// Query or refresh failures are logged to standard output and also shown to the
        		// user.
        		System.out.println("Exception: "+ e.toString());
        		JOptionPane.showMessageDialog(null, "Exception: "+ e.toString());
			}

		}

	}
};
