/*
 * Builds the panel for choosing an SCTDAQ test, device kind, temperature, trim-scan type and data
 * item, and runs the test-list query on request. Clicking a test radio button rebuilds the data
 * and trim-scan menus for the test just chosen. The List Tests button reads the serial range and
 * location menus from the parent frame's devices panel and checks the range. It then turns each
 * bound into a hybrid serial string and passes these, with the indices of the current selections,
 * to theFrame.db.getSCTDAQTestList before refreshing the front panel.
 */
package fennovik;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

//
// Description: Panel where SCTDAQ test type is selected
//

class sctdaqTestSelectionPane extends JPanel implements DBDetectorsInfo, ActionListener{
  /**
   * Holds one radio button per entry of sctdaqTestNames. That array, like clusterDBflag and the
   * name arrays used below, is not declared in this class, so it comes in through DBDetectorsInfo.
   * A button's array index is the test index sent to the database and the value switched on when
   * the data menu is filled.
   */
  JRadioButton[] sctdaqnames = new JRadioButton[sctdaqTestNames.length];
  /**
   * The gui whose db field runs the query and whose updateFrontPanel is called after a listing
   * succeeds.
   */
  gui theFrame;
  JButton listTestButton;
  /**
   * Its devices member supplies the cluster, institute and current-location menus and the from/to
   * serial text fields that are read when listing.
   */
  barrelTablePane parentFrame;
  JComboBox deviceSelect, dataSelect, temperatureSelect, trimScanSelect;
  /**
   * These choices appear in trimScanSelect only while the radio button at index 6 is selected;
   * otherwise the menu holds just "n/a".
   */
  String[] trimScanTypes = {"-1","0","1","2","3"};

  sctdaqTestSelectionPane(gui theParent,
                       barrelTablePane theFatherFrame) {

    theFrame = theParent;
    parentFrame = theFatherFrame;

    // One GridBagConstraints object is reused for every component, so each block sets fill, anchor
    // and insets again; buildConstraints leaves those fields as the previous block set them.
    GridBagLayout g = new GridBagLayout();
    GridBagConstraints gc = new GridBagConstraints();
    setLayout(g);

    // The title spans all four columns of row 0.
    buildConstraints(gc,0,0,4,1,0,20);
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.CENTER;
    gc.insets = new Insets(5,5,5,5);
    JLabel tcLabel = new JLabel("Select SCTDAQ Test Data");
    tcLabel.setFont(new Font("SansSerif", Font.PLAIN, 14));
    tcLabel.setForeground(Color.red);
    g.setConstraints(tcLabel,gc);
    add(tcLabel);

    buildConstraints(gc,0,1,1,1,0,15);
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.EAST;
    gc.insets = new Insets(5,5,5,5);
    JLabel deviceLabel = new JLabel("Device:");
    deviceLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
    deviceLabel.setForeground(Color.blue);
    g.setConstraints(deviceLabel,gc);
    add(deviceLabel);

    buildConstraints(gc,1,1,1,1,0,0);
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets = new Insets(5,5,5,5);
    deviceSelect = new JComboBox();
    deviceSelect.addItem("Modules");
    deviceSelect.addItem("Hybrids");
    deviceSelect.setFont(new Font("SansSerif", Font.PLAIN, 12));
    g.setConstraints(deviceSelect,gc);
    add(deviceSelect);

    buildConstraints(gc,2,1,1,1,0,14);
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.EAST;
    gc.insets = new Insets(5,5,5,5);
    JLabel temperatureLabel = new JLabel("Temperature:");
    temperatureLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
    temperatureLabel.setForeground(Color.blue);
    g.setConstraints(temperatureLabel,gc);
    add(temperatureLabel);

    buildConstraints(gc,3,1,1,1,0,0);
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets = new Insets(5,5,5,5);
    temperatureSelect = new JComboBox();
    temperatureSelect.addItem("Any");
    temperatureSelect.addItem("Warm");
    temperatureSelect.addItem("Cold");
    temperatureSelect.setFont(new Font("SansSerif", Font.PLAIN, 12));
    g.setConstraints(temperatureSelect,gc);
    add(temperatureSelect);

    int gridx, gridy;
    // Test buttons fill four columns per row, starting at row 2. Index i goes to column i%4, row
    // i/4+2, so i=5 lands at column 1, row 3. Only column-0 cells get vertical weight 14.
    for (int i=0; i<sctdaqTestNames.length; i++) {
      gridx = i%4;
      gridy = i/4 + 2;
      int wgtx, wgty;
      if (gridy == 0) wgtx = 25; else wgtx=0;
      if (gridx == 0) wgty = 14; else wgty=0;
      boolean flag = false;
      // Index 2 starts selected here, but the selection made after the ButtonGroup is built
      // replaces it.
      if (i == 2) flag = true;
      buildConstraints(gc,gridx,gridy,1,1,wgtx,wgty);
      gc.fill = GridBagConstraints.NONE;
      gc.anchor = GridBagConstraints.WEST;
      gc.insets = new Insets(5,5,5,5);
      sctdaqnames[i] = new JRadioButton(sctdaqTestNames[i]);
      sctdaqnames[i].setFont(new Font("SansSerif", Font.PLAIN, 12));
      sctdaqnames[i].setForeground(Color.blue);
      sctdaqnames[i].setSelected(flag);
      sctdaqnames[i].addActionListener(this);
      g.setConstraints(sctdaqnames[i], gc);
      add(sctdaqnames[i]);
    }
    // The button at index 1 is shown but cannot be chosen.
    sctdaqnames[1].setEnabled(false);

    // Row 5, below the test buttons, holds the trim-scan and data menus.
    buildConstraints(gc,0,5,1,1,0,14);
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.EAST;
    gc.insets = new Insets(5,5,5,5);
    JLabel trimScanLabel = new JLabel("TrimScan Type:");
    trimScanLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
    trimScanLabel.setForeground(Color.blue);
    g.setConstraints(trimScanLabel,gc);
    add(trimScanLabel);

    buildConstraints(gc,1,5,1,1,0,0);
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets = new Insets(5,5,5,5);
    trimScanSelect = new JComboBox();
    trimScanSelect.addItem("n/a");
    trimScanSelect.setFont(new Font("SansSerif", Font.PLAIN, 12));
    g.setConstraints(trimScanSelect,gc);
    add(trimScanSelect);

    buildConstraints(gc,2,5,1,1,0,0);
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.EAST;
    gc.insets = new Insets(5,5,5,5);
    JLabel dataLabel = new JLabel("Data:");
    dataLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
    dataLabel.setForeground(Color.blue);
    g.setConstraints(dataLabel,gc);
    add(dataLabel);

    buildConstraints(gc,3,5,1,1,0,0);
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets = new Insets(5,5,5,5);
    dataSelect = new JComboBox();
    dataSelect.addItem("Chip Currents");
    dataSelect.setFont(new Font("SansSerif", Font.PLAIN, 12));
    g.setConstraints(dataSelect,gc);
    add(dataSelect);

    // The List Tests button spans all four columns of row 6.
    buildConstraints(gc,0,6,4,1,0,15);
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.CENTER;
    gc.insets = new Insets(5,5,5,5);
    listTestButton = new JButton("List Tests");
    listTestButton.addActionListener(this);
    g.setConstraints(listTestButton,gc);
    add(listTestButton);

    // Grouping makes the buttons mutually exclusive, and the setSelected on index 0 then clears
    // index 2. setSelected fires no action event, so the menus are not rebuilt; their initial
    // "Chip Currents" and "n/a" entries already match index 0.
    ButtonGroup bg = new ButtonGroup();
    for (int i=0; i<sctdaqnames.length; i++) bg.add(sctdaqnames[i]);
    sctdaqnames[0].setSelected(true);
  }

  /**
   * Copies grid position, span and weights into gbc, widening the int weights to double; every
   * other field is left untouched.
   */
  public void buildConstraints(GridBagConstraints gbc, int gx, int gy,
                               int gw, int gh, int wx, int wy) {

    gbc.gridx = gx;
    gbc.gridy = gy;
    gbc.gridwidth = gw;
    gbc.gridheight = gh;
    gbc.weightx = wx;
    gbc.weighty = wy;
  }

  /**
   * Follows one of two paths. List Tests validates the serial range, builds hybrid serial strings
   * and asks the database for matching tests. Any test radio button instead rebuilds the data and
   * trim-scan menus for the test now selected.
   */
  public void actionPerformed(ActionEvent event) {

    if (event.getSource() == listTestButton) {

      int clusNum = parentFrame.devices.clusterMenu.getSelectedIndex();
      String systestLocation = (String)parentFrame.devices.instituteMenu.getSelectedItem();
      String currentLocation = (String)parentFrame.devices.currLocationMenu.getSelectedItem();
     
      // The serial bounds are read as raw text from the devices panel.
      String fromSNstring = parentFrame.devices.fromSN.getText();
      String toSNstring = parentFrame.devices.toSN.getText();
      // An empty upper bound means a single serial: from "12" with an empty to field becomes 12 to
      // 12, and the to field is filled in to show it.
      if (toSNstring.equals("")) {
        toSNstring = fromSNstring;
        parentFrame.devices.toSN.setText(fromSNstring);
      }

      int fromSerial=0, toSerial=0;
      try {
        fromSerial = Integer.parseInt(fromSNstring);
        toSerial = Integer.parseInt(toSNstring);
        // The range is accepted only when both values lie in 1..9999 and to ≥ from; 5 to 3, for
        // example, is refused with a dialog and nothing is queried.
        if (fromSerial<1 || fromSerial> 9999 || toSerial<1 || toSerial>9999 || toSerial<fromSerial) {
          JOptionPane.showMessageDialog(null, "Invalid serial number(s). Enter numbers between 1 and 9999, with the second number the same or greater than the first");
          return;
        }
      } catch(NumberFormatException nfe) {
        // Non-numeric text such as "abc", or an empty from field, ends up here.
        JOptionPane.showMessageDialog(null, "Invaid serial number(s). You must enter integers between 1 and 9999.");
        return;
      }

      //find correct Hybrid SerialNumber

      StringBuffer hybridSerialNumber = new StringBuffer("20220");

      // The cluster flag for the selected cluster index follows the fixed prefix, so clusterDBflag
      // needs an entry for every index of clusterMenu.
      hybridSerialNumber.append(clusterDBflag[parentFrame.devices.clusterMenu.getSelectedIndex()]);

      // The typed serial texts, not the parsed ints, go to DaveDBUtils.padString with width 5 and
      // fill '0'; the parsed values serve only for the range check.
      String fromSNhybridpart = DaveDBUtils.padString(fromSNstring, 5, '0');
      String toSNhybridpart = DaveDBUtils.padString(toSNstring, 5, '0');

      // The device code follows the cluster flag: "02" for Modules (index 0), "82" for Hybrids.
      if (deviceSelect.getSelectedIndex()==0) hybridSerialNumber.append("02");
      else hybridSerialNumber.append("82");


      // Each bound starts from a fresh copy of the shared prefix, so the from part is not carried
      // into the to string; each result is prefix + cluster flag + device code + padded serial.
      String fromSNhybrid = new StringBuffer(hybridSerialNumber.toString()).append(fromSNhybridpart).toString();
      String toSNhybrid = new StringBuffer(hybridSerialNumber.toString()).append(toSNhybridpart).toString();

      try {
        // When connectToDatabase returns false, nothing is listed and no dialog is shown.
        if (theFrame.db.connectToDatabase()) {
          int theName = 0;
          // theName falls back to 0 if no button is selected; the ButtonGroup allows at most one.
          for (int i=0; i<sctdaqTestNames.length; i++) {
            if (sctdaqnames[i].isSelected()) theName = i;
          }
          // This index points into Any/Warm/Cold, so it is 0, 1 or 2.
          int itemp = temperatureSelect.getSelectedIndex();

          // The value is "n/a" unless the trim scan test is selected, in which case it is one of
          // "-1".."3".
          String selectedType = (String) trimScanSelect.getSelectedItem();
          int dataflag = dataSelect.getSelectedIndex();
   
            theFrame.db.getSCTDAQTestList(fromSNhybrid, toSNhybrid, systestLocation, currentLocation, theName, dataflag, itemp, selectedType);
          // The front panel is refreshed only after the list call returns without throwing.
          theFrame.updateFrontPanel();
        }
      } catch(Exception e) {
         // Any failure while connecting, querying or refreshing is printed to standard output and
         // shown in a dialog.
         System.out.println("Exception: " + e.toString());
         JOptionPane.showMessageDialog(null, "Exception: " + e.toString());
      }
    }

    else {
      // This branch is reached from the radio buttons, the only other source registered with this
      // listener. The data menu is emptied, then refilled from the name array for the selected
      // test index; indices 5 and 7 both get RCNames, and index 1 or any index without a case gets
      // "N/A".
      dataSelect.removeAllItems();
      for (int i=0; i<sctdaqnames.length; i++) {
        if (sctdaqnames[i].isSelected()) {
          switch(i) {
            case 6: //Trim Scan
              for (int j=0; j<trimNames.length; j++) dataSelect.addItem(trimNames[j]);
              break;
            case 0: //designScan
              dataSelect.addItem("Chip Currents");
            break;
            case 3: //PipeLineScan
              for (int j=0; j<pipeLineNames.length; j++) dataSelect.addItem(pipeLineNames[j]);
              break;
            case 5: //RC Scan
              for (int j=0; j<RCNames.length; j++) dataSelect.addItem(RCNames[j]);
              break;
            case 7: //RC Scan
              for (int j=0; j<RCNames.length; j++) dataSelect.addItem(RCNames[j]);
              break;
            case 9: //Time Walk Scan
              for (int j=0; j<timeWalkNames.length; j++) dataSelect.addItem(timeWalkNames[j]);
              break;
            case 4: //Strobe Delay Scan
              for (int j=0; j<strobeDelayNames.length; j++) dataSelect.addItem(strobeDelayNames[j]);
              break;
            case 2: //Full Chip Bypass Scan
              for (int j=0; j<fullByPassNames.length; j++) dataSelect.addItem(fullByPassNames[j]);
              break;
            case 8: //Noise Occupancy Scan
              for (int j=0; j<noiseNames.length; j++) dataSelect.addItem(noiseNames[j]);
              break;
            case 10: //Parameter Ranges
              dataSelect.addItem("Parameter Ranges");
              break;
            default:
              dataSelect.addItem("N/A");
            break;
          }
        }
      }
      // The trim-scan menu is rebuilt on every button change, so leaving index 6 resets it to
      // "n/a", and choosing index 6 resets the selection to the first type, "-1".
      trimScanSelect.removeAllItems();
      if (sctdaqnames[6].isSelected()) {
      	for (int i=0; i<trimScanTypes.length; i++) trimScanSelect.addItem(trimScanTypes[i]);
      }
      else trimScanSelect.addItem("n/a");
    }
  }
}
