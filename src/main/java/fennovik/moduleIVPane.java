/*
 * Lists module IV test results for a serial-number range chosen on the parent barrelTablePane's
 * devices panel. The user picks a sort order and a temperature filter here. The button handler
 * reads the cluster, institute, location and serial range from that shared devices panel and
 * checks the range. It then builds full serial strings and passes them, with the order and
 * temperature choices, to theFrame.db.getModuleIVList. After that it calls
 * theFrame.updateFrontPanel to show the result.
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

class moduleIVPane
    extends JPanel
    implements DBDetectorsInfo, ActionListener{
  JComboBox orderMenu, temperatureMenu;
  gui theFrame;
  JButton listTestButton;
  barrelTablePane parentFrame;

  /**
   * orderItems and orderDBItems are matched by index, so both arrays must keep the same length and
   * order. Each entry after the main sort key repeats ser_no, test_date and test_no to break ties.
   */
  String [] orderItems={"Serial Number", "Date", "I@150V", "I@350"};
  String [] orderDBItems={"tests.ser_no,tests.test_date,tests.test_no",
			  "tests.test_date,tests.ser_no,tests.test_no",
			  "tstdetivs.i_leak_150,tests.ser_no,tests.test_date,tests.test_no",
			  "tstdetivs.i_leak_350,tests.ser_no,tests.test_date,tests.test_no"};

  moduleIVPane(gui theFrame, barrelTablePane parentFrame){
    JComponent label, box;

    this.theFrame=theFrame;
    this.parentFrame=parentFrame;
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));


    label=new JLabel("Sort table listing by:");
    label.setFont (new Font("SansSerif",Font.PLAIN, 12));
    label.setForeground(Color.blue);

    JComponent tempLabel=new JLabel("Temperature:");
    tempLabel.setFont (new Font("SansSerif",Font.PLAIN, 12));
    tempLabel.setForeground(Color.blue);

    temperatureMenu=new JComboBox();
    temperatureMenu.addItem("Any");
    temperatureMenu.addItem("Warm");
    temperatureMenu.addItem("Cold");
    temperatureMenu.setFont (new Font("SansSerif",Font.PLAIN, 12));

    orderMenu=new JComboBox();
    for (int ind=0; ind<orderItems.length; ind++)
      orderMenu.addItem(orderItems[ind]);
    orderMenu.setFont (new Font("SansSerif",Font.PLAIN, 12));

    add (Box.createVerticalGlue());

    JComponent titleLabel=new JLabel("List Module IV Test Results");
    titleLabel.setFont (new Font("SansSerif",Font.PLAIN, 14));
    titleLabel.setForeground(Color.red);
    titleLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
    add(titleLabel);
    add (Box.createVerticalGlue());

    box=new JPanel();
    box.setLayout(new FlowLayout(FlowLayout.CENTER));
    box.add(label);
    box.add(orderMenu);
    add(box);

    add (Box.createVerticalGlue());

    box=new JPanel();
    box.setLayout(new FlowLayout(FlowLayout.CENTER));
    box.add(tempLabel);
    box.add(temperatureMenu);
    add(box);
    add(Box.createVerticalGlue());


    listTestButton=new JButton ("List Test Results");
    listTestButton.addActionListener(this);
    listTestButton.setAlignmentX(Component.CENTER_ALIGNMENT);
    add(listTestButton);
    add (Box.createVerticalGlue());

  }



  public void actionPerformed (ActionEvent event){
    String serialNumberFrom, serialNumberTo, entry;
    String institute, location;
    int clusterNumber=0;

    if (event.getSource ()==listTestButton){
      try{
	// If connectToDatabase returns false, nothing else happens and no message is shown.
	if(theFrame.db.connectToDatabase()){

	  clusterNumber=parentFrame.devices.clusterMenu.getSelectedIndex();
	  institute=(String)parentFrame.devices.instituteMenu.getSelectedItem();
	  location=(String)parentFrame.devices.currLocationMenu.getSelectedItem();

	  // Get the serial numbers to check for validity
	  serialNumberFrom=parentFrame.devices.fromSN.getText();
	  serialNumberTo=parentFrame.devices.toSN.getText();
	  // An empty upper bound means a single module: from "42" and to "" becomes the range 42..42.
	  // The field is also filled in so the user sees the range that was used.
	  if (serialNumberTo.equals("")){
	    serialNumberTo=serialNumberFrom;
	    parentFrame.devices.toSN.setText(serialNumberFrom);
	  }
	  try{
	    int serialNumberFromInt=Integer.parseInt(serialNumberFrom);
	    int serialNumberToInt=Integer.parseInt(serialNumberTo);
	    // Both ends must lie in 1..9999 and must not be reversed. For example, from 10 to 5 is
	    // rejected here.
	    if (serialNumberFromInt <1 ||serialNumberFromInt >9999 ||serialNumberToInt<1 ||serialNumberToInt >9999||serialNumberToInt<serialNumberFromInt){
	  JOptionPane.showMessageDialog(null, "Invalid serial number(s). Enter numbers between 1 and 9999, "+
					"with the second number the same or greater than the first");
	  return;
	    }
	  }  catch (NumberFormatException e){
	    // A non-integer entry, including an empty lower bound, makes parseInt throw and is
	    // reported here.
	    JOptionPane.showMessageDialog(null,"Invaid serial number(s). You must enter integers between 1 and 9999.");
	    return;
	  }
	  // The serial number is good
	  // Build up the Serial Number From and To strings
	  StringBuffer partialSerialNumberString=new StringBuffer("20220");
	  // The cluster menu index picks an entry of clusterDBflag, so the menu and that array must
	  // stay in the same order.
	  partialSerialNumberString.append(DBDetectorsInfo.clusterDBflag[parentFrame.devices.clusterMenu.getSelectedIndex()]);
	  String serialNumberFromString=DaveDBUtils.padString(serialNumberFrom, 5, '0');
	  String serialNumberToString=DaveDBUtils.padString(serialNumberTo, 5, '0');

	  partialSerialNumberString.append("02");
	  // Both bounds get the same prefix, made of the fixed digits, the cluster flag and "02". They
	  // differ only in the serial part, padded to 5 characters with '0' by DaveDBUtils.padString.
	  serialNumberFromString=partialSerialNumberString.toString()+serialNumberFromString;
	  serialNumberToString=partialSerialNumberString.toString()+serialNumberToString; 

	  // Get the order for the listing of tests
	  String orderString=orderDBItems[orderMenu.getSelectedIndex()];
	  // Do the query
	  theFrame.db.getModuleIVList(serialNumberFromString, serialNumberToString, institute, location, orderString, temperatureMenu.getSelectedIndex());
	  theFrame.updateFrontPanel();
	}
      } catch (Exception e){
	// Any exception from the database calls ends up here and is both printed and shown in a
	// dialog.
	System.out.println("Exception: "+e.toString());
	JOptionPane.showMessageDialog(null, "Exception: "+e.toString());
      }
    }
  }

}
