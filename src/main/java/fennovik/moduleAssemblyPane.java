/*
 * Builds a small panel for listing registered assemblies: a title, a device-type menu and a List
 * Assemblies button. On a press it reads the cluster, location and serial range from the parent
 * barrelTablePane's selection pane and checks the range. It then builds full serial numbers from a
 * device-specific prefix and the padded numbers, asks theFrame.db for the list and refreshes the
 * front panel.
 */
package fennovik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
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

class moduleAssemblyPane
   extends JPanel
   implements DBDetectorsInfo, ActionListener
{
  /**
   * The index order (0 Sensor-Baseboards, 1 ASIC-Hybrids, 2 Modules) is what the switch in
   * actionPerformed relies on.
   */
  JComboBox deviceMenu;
  gui theFrame;
  JButton listTestButton;
  /**
   * Supplies the shared selection fields (cluster, institute, location and serial range) that are
   * read on each press.
   */
  barrelTablePane parentFrame;


  moduleAssemblyPane (gui parent, barrelTablePane parentFrame) {

    theFrame = parent;
    this.parentFrame = parentFrame;

    setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));

    // build the device menu

    JLabel label = new JLabel ("Device:");
    label.setFont (new Font ("SansSerif", Font.PLAIN, 12));
    label.setForeground (Color.blue);

    deviceMenu = new JComboBox ();
    deviceMenu.addItem ("Sensor-Baseboards");
    deviceMenu.addItem ("ASIC-Hybrids");
    deviceMenu.addItem ("Modules");
    deviceMenu.setFont (new Font ("SansSerif", Font.PLAIN, 12));


    add (Box.createVerticalGlue ());
    JComponent comp = new JLabel ("List Registered Assemblies");
    comp.setFont (new Font ("SansSerif", Font.PLAIN, 14));
    comp.setForeground (Color.red);
    comp.setAlignmentX (Component.CENTER_ALIGNMENT);

    add (comp);
    add (Box.createVerticalGlue ());


    JLabel fakeLabel = new JLabel ("Please ignore the 'Test At' field above.");
    fakeLabel.setFont (new Font ("SansSerif", Font.PLAIN, 12));
    fakeLabel.setForeground (Color.blue);
    fakeLabel.setAlignmentX (Component.CENTER_ALIGNMENT);

    add (fakeLabel);

    add (Box.createVerticalGlue ());

    Container barrelPanel = new JPanel ();
    barrelPanel.setLayout (new FlowLayout (FlowLayout.CENTER));
    barrelPanel.add (label);
    barrelPanel.add (deviceMenu);
    add (barrelPanel);


    add (Box.createVerticalGlue ());

    listTestButton = new JButton ("List Assemblies");
    listTestButton.addActionListener (this);

    listTestButton.setAlignmentX (Component.CENTER_ALIGNMENT);
    add (listTestButton);

    add (Box.createVerticalGlue ());
  }

  public void actionPerformed (ActionEvent e) {


    if (e.getSource () == listTestButton) {

      // get the cluster flag and device type
      int clindex = parentFrame.devices.clusterMenu.getSelectedIndex ();
      int devindex = deviceMenu.getSelectedIndex ();

      // get the institute and current location
      String instname = (String) parentFrame.devices.instituteMenu.getSelectedItem ();
      String locname = (String) parentFrame.devices.currLocationMenu.getSelectedItem ();

      // get the serial numbers
      String from_sn = parentFrame.devices.fromSN.getText ();
      String to_sn = parentFrame.devices.toSN.getText ();

      // An empty upper bound lists a single assembly: the lower bound is copied into both the
      // range and the visible field.
      if (to_sn.equals ("")) {
        to_sn = from_sn;
	parentFrame.devices.toSN.setText (to_sn);
      }

      // conduct a quick check on the serial numbers. They are valid if they
      // are between 1 and 9999 and if from <= to.

      boolean sn_valid = true;
      int ifrom, ito;
      // length is the width the number part is padded to: 4 digits for baseboards, and 5 for
      // hybrids and modules.
      int length = 4;

      try {
          // A non-numeric entry shows one message and returns; numbers outside 1..9999 or a
          // reversed range show the other. Example: from 12 and to 5 parse fine but fail the ito <
          // ifrom test.
          ifrom = Integer.parseInt (from_sn);
	  ito =Integer.parseInt (to_sn);
          if (ifrom < 1 || ifrom > 9999 || ito < 1 || ito > 9999
	      || ito < ifrom) {
	    sn_valid = false;
	  }
      } catch (NumberFormatException ex) {
	JOptionPane.showMessageDialog (null, "Invaid serial number(s). You must enter integers between 1 and 9999.");
	return;
      }

      if (!sn_valid) {
         JOptionPane.showMessageDialog (null, "Invalid serial number(s). Enter numbers between 1 and 9999, with the second number the same or greater than the first");

         // don't form full serial numbers
         return;
      }


      // Baseboards append a fixed code to this prefix, while hybrids and modules append the
      // cluster flag chosen by clusterMenu's index and then their own two-digit code. Example:
      // Modules gives "20220", then the cluster flag, then "02", followed by the number padded to
      // 5.
      StringBuffer serialbuf = new StringBuffer ("20220");

      switch (devindex) {
        case 0:
	  // sensor-baseboards
	  serialbuf.append ("48011");
	  // baseboards have a four digit number part
	  length = 4;
	  break;

	case 1:
	  // asic-hybrids
	  serialbuf.append (DBDetectorsInfo.clusterDBflag[clindex]);
	  serialbuf.append ("82");
	  length = 5;
	  break;

	case 2:
	  // modules
	  serialbuf.append (DBDetectorsInfo.clusterDBflag[clindex]);
          serialbuf.append ("02");
	  length = 5;
	  break;
      }

      // pad and add these serial numbers
      String fullsnfrom = DaveDBUtils.padString (from_sn, length, '0');
      String fullsnto = DaveDBUtils.padString (to_sn, length, '0');

      fullsnfrom = serialbuf.toString () + fullsnfrom;
      fullsnto = serialbuf.toString () + fullsnto;

      // try to contact the database

      try {
        // A false return from connectToDatabase skips the query without a message; exceptions are
        // caught below and shown in a dialog.
        if (theFrame.db.connectToDatabase ()) {

          // Only the serial range and the current location are passed to this query.
          theFrame.db.getAssemblyList (fullsnfrom, fullsnto, locname);

          theFrame.updateFrontPanel ();
	}

      } catch (Exception x) {
      	System.out.println ("Exception: " + x.toString ());
      	JOptionPane.showMessageDialog (null, "Exception: " + x.toString ());
      }
    }
  }
}
