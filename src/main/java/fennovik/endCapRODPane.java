package fennovik;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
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

/** panel used to list the ROD module configuration files
 */
class endCapRODPane extends JPanel implements ActionListener, DBDetectorsInfo {
    /** button used to list the configuration files for the selected query.
    */
    JButton listTestButton;
    /** menu to select temperature */
    JComboBox temperatureMenu;
    /** The frame holding all GUI elements */
    gui theFrame;

    /** The enclosing listing pane */
    endCapModulePane parentFrame;

    /** constructor */
    endCapRODPane(gui gfr, endCapModulePane par) {

	// actionPerformed reads the query fields through parentFrame.endCapDevices and the database
	// through theFrame.db.
	theFrame = gfr;
	parentFrame = par;

	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	JComponent temperatureLabel
            = new JLabel("Temperature:");
        temperatureLabel.setFont(new Font(
				   "SansSerif",Font.PLAIN,12));
        temperatureLabel.setForeground(Color.blue);

	temperatureMenu = new JComboBox();
        // Order matters: getSelectedIndex is passed to listRODfiles, giving 0 Any, 1 Warm, 2 Cold.
        temperatureMenu.addItem("Any");
        temperatureMenu.addItem("Warm");
        temperatureMenu.addItem("Cold");
        temperatureMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));

	// Glue between the items spreads spare height evenly, keeping them vertically spaced.
	add(Box.createVerticalGlue());
	JComponent instr
	    = new JLabel("List ROD module configuration Files");
	instr.setFont(new Font(
			   "SansSerif", Font.PLAIN, 14));
	instr.setForeground(Color.red);
	instr.setAlignmentX(Component.CENTER_ALIGNMENT);
	add(instr);
	add(Box.createVerticalGlue());

	// FlowLayout keeps the label and menu side by side on one line.
	JPanel p = new JPanel();
	p.setLayout(new FlowLayout(FlowLayout.CENTER));
	p.add(temperatureLabel);
	p.add(temperatureMenu);

	add(p);
	add(Box.createVerticalGlue());

	// Button to list the configuration files
	listTestButton = new JButton("List Files");
	listTestButton.addActionListener(this);
	listTestButton.setAlignmentX(Component.CENTER_ALIGNMENT);
	add(listTestButton);
	add(Box.createVerticalGlue());

    }

    /**Used to set the constraints for the GridBagLayout manager.
     Called from the constructor.
     */
    public void buildConstraints(GridBagConstraints c, int x, int y,
                int w, int h, int wx, int wy)
    {
        c.gridx=x;
        c.gridy=y;
        c.gridwidth=w;
        c.gridheight=h;
        c.weightx=wx;
        c.weighty=wy;
    }


   /** Defines action performed when one of the buttons is pushed */
    public void actionPerformed(ActionEvent evt) {

	String tested = (String)parentFrame.endCapDevices.
    	    instituteMenu.getSelectedItem();
	String currLocation = (String)parentFrame.endCapDevices.
    	    currLocationMenu.getSelectedItem();

	String fromSN = parentFrame.endCapDevices.fromSN.getText();
	String toSN = parentFrame.endCapDevices.toSN.getText();

	// If toSN equals blank, then set toSN to equal fromSN
	if (toSN.equals("")) {
	  toSN = fromSN;
	  parentFrame.endCapDevices.toSN.setText(fromSN);
	}

	// Check if SN has 14 digits
	if ((fromSN.length() == 14) && (toSN.length() == 14)) {
	  try {
	    Long.parseLong(fromSN);
	    Long.parseLong(toSN);
	  }
	  catch (NumberFormatException e) {
		JOptionPane.showMessageDialog(null,
		"Invalid serial number(s). You must enter integers between 1 and 9999.");
		return;
	  }
	}
	else 
	  {
		JOptionPane.showMessageDialog(null,
		"Invalid serial number(s). You must enter full 14-digit numbers.");
		return;
	  }


	try {
	    // If the connection fails, nothing is listed and the front panel is not refreshed. Errors
	    // are printed and shown, not rethrown.
	    if (theFrame.db.connectToDatabase()) {
	      theFrame.db.listRODfiles(fromSN, toSN,
				      tested, currLocation, temperatureMenu.getSelectedIndex());
		theFrame.updateFrontPanel();
	    }
	}
	catch (Exception e) {
	    System.out.println("Exception: " +e.toString());
	    JOptionPane.showMessageDialog(null,"Exception: " +e.toString());
	}
    }
}
