/*
 * Panel for starting a new shipment. The user chooses whether it holds ASICs, where it comes from
 * and where it goes. Both menus list every Manufacturers entry and then the Institutes entries
 * from index 1 onward. The panel lays out four rows on a four-column GridBagLayout using one
 * reused constraints object. Pressing the button creates a newShipmentTableFrame from the current
 * choices and stores it in theFrame.newShipmentFrame.
 */
package fennovik;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class newShipmentSelectionPane
    extends JPanel
    implements DBDetectorsInfo, ActionListener {

  /**
   * Both menus hold the same items in the same order, so any origin can be paired with any
   * destination.
   */
  JComboBox shipFromMenu,shipToMenu;
  JButton newShipButton;
  JRadioButton asicButton, otherButton;
  gui theFrame;

  newShipmentSelectionPane(gui theFrame){
    int ind;
    JComponent label;

  this.theFrame=theFrame;

  asicButton=new JRadioButton("ASICs");
  otherButton=new JRadioButton("non-ASICs");
  
  shipFromMenu=new JComboBox();
  for (ind=0; ind<Manufacturers.length; ind++)
    shipFromMenu.addItem(Manufacturers[ind]);
  // The loop starts at 1, so Institutes[0] is never offered as a shipping point.
  for(ind=1; ind<Institutes.length; ind++)
    shipFromMenu.addItem(Institutes[ind]);
  shipFromMenu.setFont (new Font("SansSerif",Font.PLAIN, 12));
  shipFromMenu.setEditable(false); 
  
  shipToMenu=new JComboBox();
  for (ind=0; ind<Manufacturers.length; ind++)
    shipToMenu.addItem(Manufacturers[ind]);
  for(ind=1; ind<Institutes.length; ind++)
    shipToMenu.addItem(Institutes[ind]);
  shipToMenu.setFont (new Font("SansSerif",Font.PLAIN, 12));
  shipToMenu.setEditable(false);
  
  // Row 0 holds the title, row 1 the device-type label and two radio buttons, row 2
  // From/menu/To/menu, and row 3 the button.
  GridBagLayout gridbag = new GridBagLayout();
  GridBagConstraints c = new GridBagConstraints();
  
  setLayout(gridbag);
  
  // Add the title
  buildConstraints(c, 0,0,4,1,0,25);
  c.fill=GridBagConstraints.NONE;
  c.anchor=GridBagConstraints.CENTER;
  c.insets=new Insets(5,0,5,0);

  label=new JLabel("Create a New Shipment");
  label.setFont (new Font("SansSerif",Font.PLAIN, 14));
  label.setForeground(Color.red);
  
  gridbag.setConstraints(label, c);
  add(label);
    
  
  // Devices in shipment ( ASICs or others) line
  buildConstraints(c,0,1,2,1,0,25);
  c.fill=GridBagConstraints.NONE;
  c.anchor=GridBagConstraints.EAST;
  c.insets=new Insets(5,0,5,0);

  label=new JLabel("Devices in shipment: ");
  label.setFont (new Font("SansSerif",Font.PLAIN, 12));
  label.setForeground(Color.blue);
  
  gridbag.setConstraints(label, c);
  add(label);

  // ASICs button
  buildConstraints(c,2,1,1,1,0,0);
  c.fill=GridBagConstraints.NONE;
  c.anchor=GridBagConstraints.WEST;
  c.insets=new Insets(5,5,5,0);
  gridbag.setConstraints(asicButton, c);
  add(asicButton);
  
  // non-ASICs Button
  buildConstraints(c,3,1,1,1,0,0);
  c.fill=GridBagConstraints.NONE;
  c.anchor=GridBagConstraints.WEST;
  c.insets=new Insets(5,5,5,0);
  gridbag.setConstraints(otherButton, c);
  add(otherButton);
  
  
  // Shipment From line
  buildConstraints(c,0,2,1,1,25,25);
  c.fill=GridBagConstraints.NONE;
  c.anchor=GridBagConstraints.EAST;
  c.insets=new Insets(5,0,5,0);

  label=new JLabel("From:");
  label.setFont (new Font("SansSerif",Font.PLAIN, 12));
  label.setForeground(Color.blue);

  gridbag.setConstraints(label, c);
  add(label);

  buildConstraints(c, 1,2,1,1,25,0);
  c.fill=GridBagConstraints.NONE;
  c.anchor=GridBagConstraints.WEST;
  c.insets=new Insets(5,5,5,0);
  gridbag.setConstraints(shipFromMenu, c);
  add(shipFromMenu);
  
  buildConstraints(c,2,2,1,1,25,0);
  c.fill=GridBagConstraints.NONE;
  c.anchor=GridBagConstraints.EAST;
  c.insets=new Insets(5,0,5,0);

  label=new JLabel("To:");
  label.setFont (new Font("SansSerif",Font.PLAIN, 12));
  label.setForeground(Color.blue);

  gridbag.setConstraints(label, c);
  add(label);

  buildConstraints(c, 3,2,1,1,25,0);
  c.fill=GridBagConstraints.NONE;
  c.anchor=GridBagConstraints.WEST;
  c.insets=new Insets(5,5,5,0);
  gridbag.setConstraints(shipToMenu, c);
  add(shipToMenu);

  // the New Shipment Button
  buildConstraints(c,0,3,4,1,0,25);
  c.fill=GridBagConstraints.NONE;
  c.anchor=GridBagConstraints.CENTER;
  c.insets=new Insets(5,5,5,0);
  newShipButton=new JButton("New Shipment ...");
  newShipButton.addActionListener(this);
  gridbag.setConstraints(newShipButton, c);
  add(newShipButton);
   
  // The group keeps the two radio buttons exclusive, and non-ASICs starts selected, so isAsics is
  // 0 unless the user changes it.
  ButtonGroup devicesButtonGroup = new ButtonGroup();
  devicesButtonGroup.add(asicButton);
  devicesButtonGroup.add(otherButton);
  otherButton.setSelected(true);
  
  setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray),BorderFactory.createEmptyBorder(5,5,5,5) ) );
}

    /**
     * Only sets position, span and weights on the shared object. Fill, anchor and insets keep
     * their last values, so every caller sets them again before setConstraints copies the
     * constraints.
     */
    public void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy){
      gbc.gridx=gx;
      gbc.gridy=gy;
      gbc.gridwidth=gw;
      gbc.gridheight=gh;
      gbc.weightx=wx;
      gbc.weighty=wy;
    }

    public void actionPerformed (ActionEvent event){ 
      int isAsics=0;
      String fromText, toText;

      if (event.getSource ()==newShipButton){
	// The ASIC choice is passed on as 1, and anything else as 0.
	if (asicButton.isSelected()) isAsics=1;
	fromText=(String)shipFromMenu.getSelectedItem();
	toText=(String)shipToMenu.getSelectedItem();
	// Each click builds a new frame and replaces the reference held in theFrame. The two menus are
	// not compared, so any pair is accepted.
	theFrame.newShipmentFrame=new newShipmentTableFrame(theFrame, fromText, toText, isAsics);
      }
    }

}
