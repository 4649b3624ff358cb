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

//
// RODpanel
// this panel allows the user to list ROD module configuration files from the SCT database
//
class barrelRODPane extends JPanel
      implements ActionListener, DBDetectorsInfo
{
   barrelTablePane parentFrame;
   JButton listTestButton;
   /**
    * Index 0 is Any, 1 is Warm and 2 is Cold. The index, not the text, is passed to listRODfiles,
    * so the item order matters.
    */
   JComboBox temperatureMenu;
   gui theFrame;

   //
   // constructor for the panel
   //
   barrelRODPane(gui gui, barrelTablePane p)
   {

      theFrame = gui;
      parentFrame=p;
      setLayout(new BoxLayout (this, BoxLayout.Y_AXIS));

      //temperature
      JComponent temperatureLabel = new JLabel ("Temperature:");
      temperatureLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
      temperatureLabel.setForeground(Color.blue);
      //temperature menu
      temperatureMenu= new JComboBox();
      temperatureMenu.addItem("Any");
      temperatureMenu.addItem("Warm");
      temperatureMenu.addItem("Cold");
      temperatureMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));

      // Glue between each component spreads spare vertical space evenly across the panel.
      add(Box.createVerticalGlue());
      JComponent label = new JLabel("List ROD module configuration Files");
      label.setFont(new Font("SansSerif", Font.PLAIN, 14));
      label.setForeground(Color.red);
      label.setAlignmentX(Component.CENTER_ALIGNMENT);
      add(label);

      add(Box.createVerticalGlue());
      //
      // Use Flowlayout for the temperature label and menu
      //
      JPanel temperaturePanel = new JPanel();
      temperaturePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
      temperaturePanel.add(temperatureLabel);
      temperaturePanel.add(temperatureMenu);
      add(temperaturePanel);
      add(Box.createVerticalGlue());
      //button
      listTestButton = new JButton("List Files");
      listTestButton.addActionListener(this);
      listTestButton.setAlignmentX(Component.CENTER_ALIGNMENT);
      add(listTestButton);
      add(Box.createVerticalGlue());

   }
   //
   //When displaying components in panels via the 'gridbag' layout, we need to set up constraints that define where the
   //components are placed. Sets position, size and weights in one call.
   //
   public void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy)
   {
      gbc.gridx = gx;
      gbc.gridy = gy;
      gbc.gridwidth = gw;
      gbc.gridheight = gh;
      gbc.weightx = wx;
      gbc.weighty = wy;
   }
   //
   //----------------------------------------------------------------------------------------------------------
   // actionPerformed : processes a button press
   //----------------------------------------------------------------------------------------------------------
   //
   public void actionPerformed(ActionEvent ae)
   {
      String nextcode;
      String selectedInstitute;
      String selectedLocation;

      parentFrame.devices.clusterMenu.getSelectedIndex();
      selectedInstitute=(String)parentFrame.devices.instituteMenu.getSelectedItem();
      selectedLocation=(String)parentFrame.devices.currLocationMenu.getSelectedItem();
      //
      // get the range of serial numbers to search for from the values entered by the user
      //
      String fromSerialNumber=parentFrame.devices.fromSN.getText();
      String toSerialNumber=parentFrame.devices.toSN.getText();

      // An empty To field means a single serial number. The value is written back so the screen
      // shows the range actually searched. An empty From field fails parsing below.
      if (toSerialNumber.equals(""))
      {
         toSerialNumber=fromSerialNumber;
         parentFrame.devices.toSN.setText(fromSerialNumber); //if empty, show the value used on the screen
      }
      try
      {
         // Both ends must lie in 1..9999 and To may equal From. The parsed ints are only used for
         // this check, and the typed text is what gets padded below.
         int fsn=Integer.parseInt(fromSerialNumber);
         int tsn=Integer.parseInt(toSerialNumber);
         if (fsn<1 || fsn > 9999 || tsn < 1 || tsn > 9999 || tsn < fsn)
         {
            JOptionPane.showMessageDialog(null,"Invalid serial number(s). Enter numbers between 1 and 9999, with the second number the same or greater than the first");
            return;
         }
      }
      catch (NumberFormatException nfe)
      {
         JOptionPane.showMessageDialog(null,"Invaid serial number(s). You must enter integers between 1 and 9999.");
         return;
      }

      //build up the serial number string from the base, the cluster code and the padded serial number
      StringBuffer serialbase=new StringBuffer("20220");

      //Add the code of the selected cluster to the serial number base string
      nextcode=DBDetectorsInfo.clusterDBflag[parentFrame.devices.clusterMenu.getSelectedIndex()];
      serialbase.append(nextcode);
      // Pad the serial numbers to 5 digits with leading zeros
      String fsn=DaveDBUtils.padString(fromSerialNumber,5,'0');
      String tsn=DaveDBUtils.padString(toSerialNumber,5,'0');
      serialbase.append("02");
      String fromSerialCode=serialbase.toString() + fsn;
      String toSerialCode=serialbase.toString() + tsn;
      //
      // list the ROD files for the serial number range
      //
      try
      {
         // If the connection fails, nothing is listed and no message is shown here.
         if (theFrame.db.connectToDatabase())
         {
            theFrame.db.listRODfiles(fromSerialCode,toSerialCode,selectedInstitute,selectedLocation,temperatureMenu.getSelectedIndex());
            theFrame.updateFrontPanel();
         }
      }
      catch (Exception e)
      {
         System.out.println("Exception: " + e.toString());
         JOptionPane.showMessageDialog(null,"Exception: " + e.toString());
      }
   }
}
