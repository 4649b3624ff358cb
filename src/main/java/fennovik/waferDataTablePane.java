/*
 * Form for selecting ASIC wafer test records by a 14-digit serial number range, location and
 * structure, with one check box per wafer parameter and a sort order. Both buttons share
 * actionPerformed, which validates the range, connects, and then asks the database object for
 * either the wafer parameter table or the correction factor list before refreshing the front
 * panel. Layout goes through place, which reuses one GridBagConstraints for every component.
 */
package fennovik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

//
// Panel for the ASIC wafer tests: the electrical parameters of the test
// structures of a range of wafers, and the calibration correction factors.
//
class waferDataTablePane extends JPanel implements ActionListener, DBDetectorsInfo {

  gui theFrame;
  JTextField fromSN, toSN;
  JComboBox currLocationMenu, structureMenu, orderMenu;
  JCheckBox waferParams[] = new JCheckBox[waferParameters.length];
  /**
   * One ORDER BY list per order menu entry, index-aligned with orderMenu: two fixed orders, then
   * one per wafer parameter, hence the 2 extra slots.
   */
  String databaseOrderStrings[] = new String[waferParameters.length + 2];
  JButton viewButton, corrButton;
  GridBagLayout gridbag = new GridBagLayout();
  GridBagConstraints c = new GridBagConstraints();

  waferDataTablePane(gui b) {
    super();
    theFrame = b;
    setLayout(gridbag);

    currLocationMenu = new JComboBox();
    for (int i = 0; i < Institutes.length; i++) currLocationMenu.addItem(Institutes[i]);
    structureMenu = new JComboBox();
    structureMenu.addItem("Any");
    // Index 0 is Any and index i is structure i, so the selected index passed on later is the
    // structure number itself, or 0 for any.
    for (int i = 1; i <= 5; i++) structureMenu.addItem(Integer.toString(i));
    orderMenu = new JComboBox();
    orderMenu.addItem("Serial Number");
    orderMenu.addItem("Structure");
    // Every order has a second key, so rows that tie on the first key still come out in a fixed
    // order.
    databaseOrderStrings[0] = "tests.ser_no,test_wafer_e_param.structure";
    databaseOrderStrings[1] = "test_wafer_e_param.structure,tests.ser_no";
    for (int i = 0; i < waferParameters.length; i++) {
      orderMenu.addItem(waferParameters[i]);
      databaseOrderStrings[i + 2] = "test_wafer_e_param." + waferParameters[i] + ",tests.ser_no";
    }

    JLabel title = new JLabel("Select ASIC Wafer Test Data");
    title.setFont(new Font("SansSerif", Font.BOLD, 14));
    title.setForeground(Color.red);
    place(title, 0, 0, 5, GridBagConstraints.CENTER);

    place(label("Serial Nos From:"), 0, 1, 1, GridBagConstraints.EAST);
    fromSN = new JTextField(14);
    place(fromSN, 1, 1, 1, GridBagConstraints.WEST);
    place(label("To:"), 2, 1, 1, GridBagConstraints.EAST);
    toSN = new JTextField(14);
    place(toSN, 3, 1, 2, GridBagConstraints.WEST);

    place(label("Current Locn:"), 0, 2, 1, GridBagConstraints.EAST);
    place(currLocationMenu, 1, 2, 1, GridBagConstraints.WEST);
    place(label("Structure:"), 2, 2, 1, GridBagConstraints.EAST);
    place(structureMenu, 3, 2, 2, GridBagConstraints.WEST);

    // One check box per wafer parameter, five per row
    for (int i = 0; i < waferParameters.length; i++) {
      waferParams[i] = new JCheckBox(waferParameters[i]);
      waferParams[i].setFont(new Font("SansSerif", Font.PLAIN, 10));
      waferParams[i].setForeground(Color.blue);
      waferParams[i].setSelected(true);
      // Parameter i goes to column i % 5 and row 3 + i / 5; the five parameters all sit on row 3.
      place(waferParams[i], i % 5, 3 + i / 5, 1, GridBagConstraints.WEST);
    }
    // First row after the check boxes; with five parameters (5-1)/5 is 0, giving row 4.
    int y = 4 + (waferParameters.length - 1) / 5;

    place(label("Order results by:"), 0, y, 2, GridBagConstraints.EAST);
    place(orderMenu, 2, y, 3, GridBagConstraints.WEST);

    viewButton = new JButton("View Wafer Data");
    viewButton.addActionListener(this);
    place(viewButton, 0, y + 1, 2, GridBagConstraints.CENTER);
    corrButton = new JButton("View Correction Factors");
    corrButton.addActionListener(this);
    place(corrButton, 2, y + 1, 3, GridBagConstraints.CENTER);
  }

  JLabel label(String text) {
    JLabel l = new JLabel(text);
    l.setFont(new Font("SansSerif", Font.PLAIN, 12));
    l.setForeground(Color.blue);
    return l;
  }

  /**
   * The shared constraints object is overwritten in full before each component; setConstraints
   * stores a copy, so later changes don't affect components already placed.
   */
  void place(Component comp, int x, int y, int w, int anchor) {
    c.gridx = x;
    c.gridy = y;
    c.gridwidth = w;
    c.gridheight = 1;
    c.fill = GridBagConstraints.NONE;
    c.anchor = anchor;
    c.insets = new Insets(5, 5, 5, 5);
    gridbag.setConstraints(comp, c);
    add(comp);
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    String from = fromSN.getText().trim();
    String to = toSN.getText().trim();
    // An empty upper bound means a single wafer, and the lower bound is copied into that field as
    // well.
    if (to.equals("")) {
      to = from;
      toSN.setText(from);
    }
    try {
      // Both numbers must be exactly 14 characters long, with the second not below the first; text
      // that parseLong rejects gets the same message in the catch below.
      if (from.length() != 14 || to.length() != 14 || Long.parseLong(to) < Long.parseLong(from)) {
        JOptionPane.showMessageDialog(null, "Invalid serial number(s). Enter full 14-digit numbers, with the second number the same or greater than the first.");
        return;
      }
    } catch (NumberFormatException nfe) {
      JOptionPane.showMessageDialog(null, "Invalid serial number(s). Enter full 14-digit numbers, with the second number the same or greater than the first.");
      return;
    }
    String locn = (String) currLocationMenu.getSelectedItem();
    try {
      if (theFrame.db.connectToDatabase()) {
        if (source == viewButton) {
          // Builds a bit mask of the ticked parameters, with bit i for waferParameters[i]; e.g.
          // only the first and third ticked gives 1 + 4 = 5.
          int colChoice = 0;
          for (int i = 0; i < waferParams.length; i++) {
            if (waferParams[i].isSelected()) colChoice |= (1 << i);
          }
          // The order string is chosen by the menu index, which lines up with
          // databaseOrderStrings.
          theFrame.db.getWaferTabledata(colChoice, from, to, locn, structureMenu.getSelectedIndex(),
              databaseOrderStrings[orderMenu.getSelectedIndex()]);
        } else if (source == corrButton) {
          // The correction factor list uses only the range and location; structure, parameters and
          // order are ignored.
          theFrame.db.getWaferCorrList(from, to, locn);
        }
        // Runs after either query, and is skipped when the connection fails.
        theFrame.updateFrontPanel();
      }
    } catch (Exception ex) {
      // Errors are printed and shown but not rethrown, so the panel stays usable.
      System.out.println("Exception: " + ex.toString());
      JOptionPane.showMessageDialog(null, "Exception: " + ex.toString());
    }
  }
}
