/*
 * Builds the manufacturer-data tab: a title, a Defects checkbox, nine test-quantity checkboxes in
 * two rows and an order-by combo box, all placed on one GridBagLayout. The owning panel reads the
 * checkbox states, orderMenu's selected index and databaseOrderStrings directly when it runs a
 * query. Ticking Defects disables the nine quantity boxes through actionPerformed and setStates,
 * and unticking it enables them again.
 */
package fennovik;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

// a version of the testSelectionPane class for getting at manufacturer db data.

class mfrTestSelectionPane
    extends JPanel implements ActionListener {


  /**
   * When ticked, the owning panel asks for the defect list instead of test data, and the other
   * boxes are disabled.
   */
  JCheckBox defects;
  /**
   * Each data box maps to one bit of the mask the owning panel builds; I@150V, I@350V, IV
   * Temperature and Depletion start ticked.
   */
  JCheckBox i150, i350, temp, vdep, thickness, orient, origin;
  JCheckBox r_upper, r_lower;

  // the order menu
  JComboBox orderMenu;
  /**
   * Menu labels in display order. Index i must match databaseOrderStrings[i], so both lists hold
   * seven entries and must be edited together.
   */
  Vector menuList = new Vector ();


  /**
   * Column lists for ordering, indexed by orderMenu's selected index. Each one ends in serial and
   * test number, so rows with equal leading values still come out in a fixed order. Example:
   * choosing "Thickness" (index 4) orders by tstdetmfrs.thickness, then tests.ser_no, then
   * tests.test_no.
   */
  String databaseOrderStrings[] = {
                       "tests.ser_no,tests.test_no",
                       "tstdetmfrs.i_leak_150,tests.ser_no,tests.test_no",
                       "tstdetmfrs.i_leak_350,tests.ser_no,tests.test_no",
                       "tstdetmfrs.v_dep,tests.ser_no,tests.test_no",
                       "tstdetmfrs.thickness,tests.ser_no,tests.test_no",
                       "tstdetmfrs.substr_origin,tests.ser_no,tests.test_no",
                       "tests.test_date,tests.ser_no,tests.test_no"
  };

  mfrTestSelectionPane () {

    menuList.addElement ("Serial Number");
    menuList.addElement ("I@150V");
    menuList.addElement ("I@350V");
    menuList.addElement ("Depletion");
    menuList.addElement ("Thickness");
    menuList.addElement ("Origin");
    menuList.addElement ("Test Date");


    GridBagLayout gbl = new GridBagLayout ();
    // One constraints object is reused for every component. GridBagLayout.setConstraints stores a
    // copy, so later changes to gbc do not move components already placed, but fill, anchor and
    // insets carry over unless they are set again.
    GridBagConstraints gbc = new GridBagConstraints ();

    setLayout (gbl);

    // Row 0 holds the title, spanning all five columns; its weighty of 19, against 27 for the
    // later rows, sets how spare height is shared.
    buildConstraints (gbc, 0, 0, 5, 1, 0, 19);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = new Insets (2, 5, 5, 5);
    JLabel l = new JLabel ("Select Manufacturer Test Data");
    l.setFont (new Font ("SansSerif", Font.PLAIN, 14));
    l.setForeground (Color.red);
    gbl.setConstraints (l, gbc);
    add (l);



    // Row 1 holds Defects and four data boxes in columns 0 to 4, each with weightx 20, so spare
    // width is split evenly across the columns.
    buildConstraints (gbc, 0, 1, 1, 1, 20, 27);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets (2, 5, 5, 5);

    defects = new JCheckBox ("Defects");
    defects.setFont (new Font("SansSerif", Font.PLAIN, 12));
    defects.setForeground(Color.blue);
    defects.setSelected (false);

    gbl.setConstraints (defects, gbc);
    add (defects);
    defects.setActionCommand ("stripdefects");
    defects.addActionListener (this);

    buildConstraints (gbc, 1, 1, 1, 1, 20, 0);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets (2, 5, 5, 5);

    i150 = new JCheckBox ("I@150V");
    i150.setFont (new Font("SansSerif", Font.PLAIN, 12));
    i150.setForeground(Color.blue);
    i150.setSelected (true);

    gbl.setConstraints (i150, gbc);
    add (i150);


    buildConstraints (gbc, 2, 1, 1, 1, 20, 0);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets (2, 5, 5, 5);

    i350 = new JCheckBox ("I@350V");
    i350.setFont (new Font("SansSerif", Font.PLAIN, 12));
    i350.setForeground(Color.blue);
    i350.setSelected (true);

    gbl.setConstraints (i350, gbc);
    add (i350);




    buildConstraints (gbc, 3, 1, 1, 1, 20, 0);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets (2, 5, 5, 5);

    temp = new JCheckBox ("IV Temperature");
    temp.setFont (new Font("SansSerif", Font.PLAIN, 12));
    temp.setForeground(Color.blue);
    temp.setSelected (true);

    gbl.setConstraints (temp, gbc);
    add (temp);



    buildConstraints (gbc, 4, 1, 1, 1, 20, 0);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets (2, 5, 5, 5);

    vdep = new JCheckBox ("Depletion");
    vdep.setFont (new Font("SansSerif", Font.PLAIN, 12));
    vdep.setForeground(Color.blue);
    vdep.setSelected (true);

    gbl.setConstraints (vdep, gbc);
    add (vdep);



    // Row 2 holds the other five data boxes; weightx 0 here leaves the column weights set by row 1
    // in place.
    buildConstraints (gbc, 0, 2, 1, 1, 0, 27);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets (5, 5, 5, 2);

    thickness = new JCheckBox ("Thickness");
    thickness.setFont (new Font("SansSerif", Font.PLAIN, 12));
    thickness.setForeground(Color.blue);
    thickness.setSelected (false);

    gbl.setConstraints (thickness, gbc);
    add (thickness);


    buildConstraints (gbc, 1, 2, 1, 1, 0, 0);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets (5, 5, 5, 2);

    orient = new JCheckBox ("Orientation");
    orient.setFont (new Font("SansSerif", Font.PLAIN, 12));
    orient.setForeground(Color.blue);
    orient.setSelected (false);

    gbl.setConstraints (orient, gbc);
    add (orient);



    buildConstraints (gbc, 2, 2, 1, 1, 0, 0);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets (5, 5, 5, 2);

    origin = new JCheckBox ("Origin");
    origin.setFont (new Font("SansSerif", Font.PLAIN, 12));
    origin.setForeground(Color.blue);
    origin.setSelected (false);

    gbl.setConstraints (origin, gbc);
    add (origin);



    buildConstraints (gbc, 3, 2, 1, 1, 0, 0);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets (5, 5, 5, 2);

    r_upper = new JCheckBox ("Rbias Upper Limit");
    r_upper.setFont (new Font("SansSerif", Font.PLAIN, 12));
    r_upper.setForeground(Color.blue);
    r_upper.setSelected (false);

    gbl.setConstraints (r_upper, gbc);
    add (r_upper);



    buildConstraints (gbc, 4, 2, 1, 1, 0, 0);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets (5, 5, 5, 2);

    r_lower = new JCheckBox ("Rbias Lower Limit");
    r_lower.setFont (new Font("SansSerif", Font.PLAIN, 12));
    r_lower.setForeground(Color.blue);
    r_lower.setSelected (false);

    gbl.setConstraints (r_lower, gbc);
    add (r_lower);


    buildConstraints (gbc, 0, 3, 2, 1, 0, 27);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.insets = new Insets (5, 5, 5, 2);

    l = new JLabel ("Order results by:");
    l.setFont (new Font("SansSerif", Font.PLAIN, 12));
    l.setForeground(Color.blue);
    gbl.setConstraints (l, gbc);
    add (l);

    // The menu starts at column 2 and spans two columns and three rows; its label on the left
    // spans columns 0 and 1 and is anchored east, so the two sit together.
    buildConstraints (gbc, 2, 3, 2, 3, 0, 0);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets (5, 5, 5, 2);

    orderMenu = new JComboBox (menuList);
    orderMenu.setFont (new Font("SansSerif", Font.PLAIN, 12));
    gbl.setConstraints (orderMenu, gbc);
    add (orderMenu);
  }


  /**
   * Sets only grid position, span and weights, with the integer weights widened to the double
   * fields; callers set fill, anchor and insets themselves.
   */
  public void buildConstraints (GridBagConstraints gbc,
                                int gx, int gy,
                                int gw, int gh, int wx, int wy) {
    gbc.gridx = gx;
    gbc.gridy = gy;
    gbc.gridwidth = gw;
    gbc.gridheight = gh;
    gbc.weightx = wx;
    gbc.weighty = wy;

  }

  /**
   * Only the Defects box registers this listener and sets the "stripdefects" command, so the check
   * ignores any other source.
   */
  public void actionPerformed (ActionEvent e) {
    if (e.getActionCommand ().equals ("stripdefects")) {
      // disable the data selection choices while defects are selected

      if (defects.isSelected ()) {
        setStates (false);
      } else {
        setStates (true);
      }
    }
  }

  /**
   * Enables or disables all nine data boxes together. Their ticked state is kept, so unticking
   * Defects restores the earlier selection.
   */
  private void setStates (boolean state) {
    i150.setEnabled (state);
    i350.setEnabled (state);
    temp.setEnabled (state);
    vdep.setEnabled (state);
    thickness.setEnabled (state);
    orient.setEnabled (state);
    origin.setEnabled (state);
    r_upper.setEnabled (state);
    r_lower.setEnabled (state);
  }


}
