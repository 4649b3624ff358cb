/*
 * Builds the bordered "Device Selection" panel: three read-only combo boxes filled from
 * DBDetectorsInfo arrays and two serial-number fields, placed on a six-column GridBag grid. The
 * components sit in package-visible fields so that other panels, such as barrelRODPane, can read
 * the chosen cluster index, test institute, current location and serial range when a button is
 * pressed. Nothing here checks the values; the panel only holds the user's choices.
 */
package fennovik;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

//
//--Panel for selecting devices
//
class barrelModuleSelectionPane extends JPanel implements DBDetectorsInfo
{
   /**
    * Created in its field initializer, which runs before the constructor body, so it already
    * exists when the loop below fills it.
    */
   JComboBox instituteMenu= new JComboBox();
   JComboBox typeMenu;
   JComboBox clusterMenu;
   JComboBox currLocationMenu;
   /**
    * Holds free text; barrelRODPane parses it and rejects anything outside 1 to 9999.
    */
   JTextField fromSN;
   JTextField toSN;

   barrelModuleSelectionPane()
   {
      int i;
      //set up combo box containing list of institutes

      for (i=0; i< DBDetectorsInfo.Institutes.length; i++)
      {
         // Items are added in array order, so a selected index equals the index into
         // DBDetectorsInfo.Institutes.
         instituteMenu.addItem(DBDetectorsInfo.Institutes[i]);
      }
      instituteMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
      // Not editable, so getSelectedItem can only return one of the listed institute strings.
      instituteMenu.setEditable(false);

      currLocationMenu= new JComboBox();
      for (i=0; i< DBDetectorsInfo.Institutes.length; i++)
      {
	  // Filled from the same Institutes list but kept as a separate box, so its selection is
	  // independent of the "Tested at" choice.
	  currLocationMenu.addItem(DBDetectorsInfo.Institutes[i]);
      }
      currLocationMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
      currLocationMenu.setEditable(false);

      clusterMenu= new JComboBox();
      for (i=0; i< DBDetectorsInfo.Clusters.length; i++)
      {
         // barrelRODPane uses getSelectedIndex of this box to index DBDetectorsInfo.clusterDBflag,
         // so Clusters and clusterDBflag must stay the same length and in the same order.
         clusterMenu.addItem(DBDetectorsInfo.Clusters[i]);
      }
      clusterMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
      clusterMenu.setEditable(false);

      //create layout a gridbag arrangement
      GridBagLayout gridbag = new GridBagLayout();
      // One constraints object is reused for every component; each block resets fill, anchor and
      // insets because buildConstraints only sets grid position, span and weights.
      GridBagConstraints c = new GridBagConstraints();

      setLayout(gridbag);

      //title
      buildConstraints(c,0,0,6,1,0,30);
      // The title spans all six columns and gets weighty 30, while rows 1 and 2 get 35, so extra
      // height is shared among the three rows.
      c.fill=  GridBagConstraints.NONE;
      c.anchor= GridBagConstraints.CENTER;
      c.insets = new Insets(5,5,5,5);
      JLabel tLabel = new JLabel("Device Selection");
      tLabel.setFont(new Font("SansSerif", Font.PLAIN, 14));
      tLabel.setForeground(Color.red);
      gridbag.setConstraints(tLabel, c);
      add(tLabel);
      //Cluster
      buildConstraints(c,0,1,1,1,16,35);
      c.fill=  GridBagConstraints.NONE;
      // In row 1, labels anchor EAST and menus anchor WEST in neighbouring columns, so each label
      // sits against its menu.
      c.anchor= GridBagConstraints.EAST;
      c.insets = new Insets(5,5,5,5);
      tLabel = new JLabel("Cluster:");
      tLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
      tLabel.setForeground(Color.blue);
      gridbag.setConstraints(tLabel, c);
      add(tLabel);
      //Cluster menu
      buildConstraints(c,1,1,1,1,20,0);
      c.fill=  GridBagConstraints.NONE;
      c.anchor= GridBagConstraints.WEST;
      c.insets = new Insets(5,5,5,5);
      gridbag.setConstraints(clusterMenu, c);
      add(clusterMenu);
      //Tested at
      buildConstraints(c,2,1,1,1,12,0);
      c.fill=  GridBagConstraints.NONE;
      c.anchor= GridBagConstraints.EAST;
      c.insets = new Insets(5,5,5,5);
      tLabel = new JLabel("Tested at:");
      tLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
      tLabel.setForeground(Color.blue);
      gridbag.setConstraints(tLabel, c);
      add(tLabel);
      //Institute menu
      buildConstraints(c,3,1,1,1,20,0);
      c.fill=  GridBagConstraints.NONE;
      c.anchor= GridBagConstraints.WEST;
      c.insets = new Insets(5,5,5,5);
      gridbag.setConstraints(instituteMenu, c);
      add(instituteMenu);
      //Current Location menu
      buildConstraints(c,4,1,1,1,12,0);
      c.fill=  GridBagConstraints.NONE;
      c.anchor= GridBagConstraints.EAST;
      c.insets = new Insets(5,5,5,5);
      tLabel = new JLabel("Current Locn:");
      tLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
      tLabel.setForeground(Color.blue);
      gridbag.setConstraints(tLabel, c);
      add(tLabel);
      buildConstraints(c,5,1,1,1,20,0);
      c.fill=  GridBagConstraints.NONE;
      c.anchor= GridBagConstraints.WEST;
      c.insets = new Insets(5,5,5,5);
      gridbag.setConstraints(currLocationMenu, c);
      add(currLocationMenu);
      //Serial No Range
      buildConstraints(c,0,2,2,1,0,35);
      // The label spans columns 0 and 1, so From/To and their fields fall in columns 2 to 5, under
      // the "Tested at" and "Current Locn" pairs.
      c.fill=  GridBagConstraints.NONE;
      c.anchor= GridBagConstraints.CENTER;
      c.insets = new Insets(5,5,5,5);
      tLabel = new JLabel("Serial No Range:");
      tLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
      tLabel.setForeground(Color.blue);
      gridbag.setConstraints(tLabel, c);
      add(tLabel);
      //from
      buildConstraints(c,2,2,1,1,0,0);
      c.fill=  GridBagConstraints.NONE;
      c.anchor= GridBagConstraints.EAST;
      c.insets = new Insets(5,5,5,5);
      tLabel = new JLabel("From:");
      tLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
      tLabel.setForeground(Color.blue);
      gridbag.setConstraints(tLabel, c);
      add(tLabel);
      //from text box
      buildConstraints(c,3,2,1,1,0,0);
      c.fill=  GridBagConstraints.NONE;
      c.anchor= GridBagConstraints.WEST;
      c.insets = new Insets(5,5,5,5);
      // The width of 4 columns only sets the preferred size and fits up to 9999; it does not limit
      // how many characters can be typed.
      fromSN = new JTextField(4);
      // The defaults of 1 and 9999 cover the full range that barrelRODPane accepts.
      fromSN.setText("1");
      gridbag.setConstraints(fromSN, c);
      add( fromSN);
      //to
      buildConstraints(c,4,2,1,1,0,0);
      c.fill=  GridBagConstraints.NONE;
      c.anchor= GridBagConstraints.EAST;
      c.insets = new Insets(5,5,5,5);
      tLabel = new JLabel("To:");
      tLabel.setFont(new Font("Times", Font.PLAIN, 12));
      tLabel.setForeground(Color.blue);
      gridbag.setConstraints(tLabel, c);
      add(tLabel);
      //to text box
      buildConstraints(c,5,2,1,1,0,0);
      c.fill=  GridBagConstraints.NONE;
      c.anchor= GridBagConstraints.WEST;
      c.insets = new Insets(5,5,5,5);
      toSN = new JTextField(4);
      toSN.setText("9999");
      gridbag.setConstraints(toSN, c);
      add(toSN);

      setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray),BorderFactory.createEmptyBorder(0,0,0,0)));

   }   //end of constructor
   //
   //When displaying components in panels via the 'gridbag' layout, we need to set up constraints that define where the
   //components are placed. Sets position, size and weights in one call.
   //
   public void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy)
   {
      // Sets only position, span and weights; the int weights are widened to double.
      gbc.gridx = gx;
      gbc.gridy = gy;
      gbc.gridwidth = gw;
      gbc.gridheight = gh;
      gbc.weightx = wx;
      gbc.weighty = wy;
   }

}
