/*
 * Lets the user pick one of ten sensor test types and an ordering for the results, keeping the
 * order-by menu consistent with the chosen test. Each radio button click runs actionPerformed,
 * which maps the selected button to a test index 0..9 in selectedTestType and refills orderMenu
 * from that row of menuOrderStrings. The same index picks the matching row of databaseOrderStrings
 * and the name in testNames. The panel's state is kept in package-visible fields.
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

//
// Description: Panel where test type is selected
//

class testSelectionPane extends JPanel implements ActionListener {

  /**
   * These are the ten mutually exclusive test choices; the order of the checks in actionPerformed
   * turns them into test index 0..9.
   */
  JRadioButton iIV, Vdep, iStab, strips, cc, rpoly, rseries, cis, Visual, Summary;
  /**
   * It is not registered with the listener, so toggling it leaves the order menu unchanged.
   */
  JCheckBox useManData;
  /**
   * Its entries always come from menuOrderStrings[selectedTestType].
   */
  JComboBox orderMenu;

  /**
   * The value is the row index into menuOrderStrings, databaseOrderStrings and testNames, whose
   * rows line up by test: row 1 pairs menu "Depletion" with
   * "tstdetopts.v_dep,tests.ser_no,tests.test_no" and the name "DetVDep". Within a row, the menu
   * labels and column lists match position by position and have equal counts (4, 3, 3, 2, 3, 3, 3,
   * 3, 2, 1). It starts at 0 to match IV, which is selected at build time.
   */
  int selectedTestType;

  // Build array with orderMenu entries for each test type
  String [][] menuOrderStrings = {
                                   {"Serial Number", "I@150V", "I@350V", "Date"},
                                   {"Serial Number", "Depletion", "Date"},
                                   {"Serial Number", "Ideviation", "Date"},
                                   {"Serial Number" , "Date"},
                                   {"Serial Number", "Coupling Cap", "Date"},
                                   {"Serial Number", "Bias Resistance", "Date"},
                                   {"Serial Number", "Metal Resistance", "Date"},
                                   {"Serial Number", "Interstrip Cap", "Date"},
                                   {"Serial Number", "Date"},
                                   {"Serial Number"}
                                  };

  // Build array with names of database fields corresponding to each entry in orderMenu
  String [][] databaseOrderStrings = {
                                   {"tests.ser_no,tests.test_no",
                                    "tstdetivs.i_leak_150,tests.ser_no,tests.test_no",
                                    "tstdetivs.i_leak_350,tests.ser_no,tests.test_no",
                                    "tests.test_date,tests.ser_no,tests.test_no"
                                          },
                                   {"tests.ser_no,tests.test_no",
                                    "tstdetopts.v_dep,tests.ser_no,tests.test_no",
                                    "tests.test_date,tests.ser_no,tests.test_no"
                                   },
                                   {"tests.ser_no,tests.test_no",
                                    "tstdetopts.i_leak_dev,tests.ser_no,tests.test_no",
                                    "tests.test_date,tests.ser_no,tests.test_no"
                                   },
                                   {"tests.ser_no,tests.test_no",
                                    "tests.test_date,tests.ser_no,tests.test_no"
                                   },
                                   {"tests.ser_no,tests.test_no",
                                    "tstdetopts.c_coupling,tests.ser_no,tests.test_no",
                                    "tests.test_date,tests.ser_no,tests.test_no"
                                   },
                                   {"tests.ser_no,tests.test_no",
                                    "tstdetopts.r_bias,tests.ser_no,tests.test_no",
                                    "tests.test_date,tests.ser_no,tests.test_no"
                                   },
                                   {"tests.ser_no,tests.test_no",
                                    "tstdetopts.r_alu_strip,tests.ser_no,tests.test_no",
                                    "tests.test_date,tests.ser_no,tests.test_no"
                                   },
                                   {"tests.ser_no,tests.test_no",
                                    "tstdetopts.c_interstrip,tests.ser_no,tests.test_no",
                                    "tests.test_date,tests.ser_no,tests.test_no"
                                   },
                                   {"tests.ser_no,tests.test_no",
                                    "tests.test_date,tests.ser_no,tests.test_no"
                                   },
                                   {"tests.ser_no,tests.test_no"
                                   }
                                  };


  // Names of tests in database
  String [] testNames = {"DetIVscan", "DetVDep", "DetILeak", "DetDefect", "DetCouplingC",
                         "DetBiasR", "DetAluStripR", "DetInterStripC", "Visual_Inspection",
                         "Summary"};

  /**
   * Constructor:  Build GUI
   *
   */
  testSelectionPane() {

    //Initialize
    selectedTestType = 0;

    // Establish layout
    GridBagLayout g = new GridBagLayout();
    // A single constraints object is shared, so each block resets fill, anchor and insets;
    // buildConstraints sets only position, span and weights.
    GridBagConstraints gc = new GridBagConstraints();
    setLayout(g);

    // *****Build GUI**************************************************************************
    buildConstraints(gc,0,0,4,1,0,20);
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.CENTER;
    gc.insets = new Insets(2,5,5,5);
    // The title is centred across the full width of row 0.
    JLabel tcLabel = new JLabel("Select ATLAS Test Data");
    tcLabel.setFont(new Font("SansSerif", Font.PLAIN, 14));
    tcLabel.setForeground(Color.red);
    g.setConstraints(tcLabel,gc);
    add(tcLabel);

    // ROW 1 *********************************************************************************
    buildConstraints(gc, 0,1,1,1,20,20);
    // Every row-1 cell carries horizontal weight 20, which spreads spare width evenly over the
    // four columns; later rows give 0 and follow those column widths.
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets = new Insets(2,5,5,5);
    // Summary sits first in the grid but is test index 9; actionPerformed reaches it as the
    // fallback branch rather than by testing it.
    Summary = new JRadioButton("Summary");
    Summary.setFont(new Font("SansSerif", Font.PLAIN, 12));
    Summary.setForeground(Color.blue);
    Summary.addActionListener(this);
    Summary.setSelected(false);
    g.setConstraints(Summary, gc);
    add(Summary);

    buildConstraints(gc, 1,1,1,1,20,0);
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets = new Insets(2,5,5,5);
    iIV = new JRadioButton("IV");
    iIV.setFont(new Font("SansSerif", Font.PLAIN, 12));
    iIV.setForeground(Color.blue);
    iIV.addActionListener(this);
    // IV is the only button selected at build time, which matches selectedTestType 0 and the row-0
    // entries placed in orderMenu.
    iIV.setSelected(true);
    g.setConstraints(iIV, gc);
    add(iIV);

    buildConstraints(gc, 2,1,1,1,20,0);
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets = new Insets(2,5,5,5);
    Visual = new JRadioButton("Visual");
    Visual.setFont(new Font("SansSerif", Font.PLAIN, 12));
    Visual.setForeground(Color.blue);
    Visual.addActionListener(this);
    Visual.setSelected(false);
    g.setConstraints(Visual, gc);
    add(Visual);

    buildConstraints(gc, 3,1,1,1,20,0);
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets = new Insets(5,5,5,2);
    strips = new JRadioButton("Defects");
    strips.setFont(new Font("SansSerif", Font.PLAIN, 12));
    strips.setForeground(Color.blue);
    strips.addActionListener(this);
    strips.setSelected(false);
    g.setConstraints(strips, gc);
    add(strips);

    // ROW 2 *********************************************************************************
    buildConstraints(gc, 0,2,1,1,0,20);
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets = new Insets(5,5,5,2);
    Vdep = new JRadioButton("Depletion");
    Vdep.setFont(new Font("SansSerif", Font.PLAIN, 12));
    Vdep.setForeground(Color.blue);
    Vdep.addActionListener(this);
    Vdep.setSelected(false);
    g.setConstraints(Vdep, gc);
    add(Vdep);

    buildConstraints(gc, 1,2,1,1,0,0);
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets = new Insets(5,5,5,2);
    iStab = new JRadioButton("I Stability");
    iStab.setFont(new Font("SansSerif", Font.PLAIN, 12));
    iStab.setForeground(Color.blue);
    iStab.addActionListener(this);
    iStab.setSelected(false);
    g.setConstraints(iStab, gc);
    add(iStab);

    buildConstraints(gc, 2,2,1,1,0,0);
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets = new Insets(5,5,5,2);
    cc = new JRadioButton("Coupling Cap");
    cc.setFont(new Font("SansSerif", Font.PLAIN, 12));
    cc.setForeground(Color.blue);
    cc.addActionListener(this);
    cc.setSelected(false);
    g.setConstraints(cc, gc);
    add(cc);

    buildConstraints(gc, 3,2,1,1,0,0);
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets = new Insets(5,5,5,2);
    rpoly = new JRadioButton("Bias Resistance");
    rpoly.setFont(new Font("SansSerif", Font.PLAIN, 12));
    rpoly.setForeground(Color.blue);
    rpoly.addActionListener(this);
    rpoly.setSelected(false);
    g.setConstraints(rpoly, gc);
    add(rpoly);

    // ROW 3 *********************************************************************************
    buildConstraints(gc, 0,3,1,1,0,20);
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets = new Insets(5,5,5,2);
    rseries = new JRadioButton("Metal Resistance");
    rseries.setFont(new Font("SansSerif", Font.PLAIN, 12));
    rseries.setForeground(Color.blue);
    rseries.addActionListener(this);
    Visual.setSelected(false);
    g.setConstraints(rseries, gc);
    add(rseries);

    buildConstraints(gc, 1,3,1,1,0,0);
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets = new Insets(5,5,5,2);
    cis = new JRadioButton("Interstrip Cap");
    cis.setFont(new Font("SansSerif", Font.PLAIN, 12));
    cis.setForeground(Color.blue);
    cis.addActionListener(this);
    cis.setSelected(false);
    g.setConstraints(cis, gc);
    add(cis);

    buildConstraints(gc, 2,3,2,1,0,0);
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets = new Insets(5,5,5,2);
    // It spans columns 2-3 so the long label fits beside the two buttons in that row.
    useManData = new JCheckBox("Include manufacturer data if possible?");
    useManData.setFont(new Font("SansSerif", Font.PLAIN, 12));
    useManData.setForeground(Color.blue);
    useManData.setSelected(false);
    g.setConstraints(useManData, gc);
    add(useManData);

    // ROW 4 *********************************************************************************
    buildConstraints(gc, 0,4,2,1,0,20);
    gc.fill = GridBagConstraints.NONE;
    // The label spans columns 0-1 and is right-aligned, so it sits next to the menu in columns
    // 2-3.
    gc.anchor = GridBagConstraints.EAST;
    gc.insets = new Insets(5,5,5,2);
    JLabel orderLabel = new JLabel("Order results by:");
    orderLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
    orderLabel.setForeground(Color.blue);
    g.setConstraints(orderLabel, gc);
    add(orderLabel);

    buildConstraints(gc, 2,4,2,1,0,0);
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets = new Insets(5,5,5,2);
    orderMenu = new JComboBox();
    // The menu is filled from row 0 because IV starts selected; actionPerformed replaces these
    // entries on every button click.
    for (int i=0; i<menuOrderStrings[0].length; i++) orderMenu.addItem(menuOrderStrings[0][i]);
    orderMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
    orderMenu.setEditable(false);
    g.setConstraints(orderMenu, gc);
    add(orderMenu);
//*** END BUILD GUI ************************************************************************


    ButtonGroup bg = new ButtonGroup();
    // All ten buttons share one group, so once IV is selected exactly one stays selected, which
    // lets the if-else chain in actionPerformed pick a single test index.
    bg.add(iIV);
    bg.add(Vdep);
    bg.add(iStab);
    bg.add(strips);
    bg.add(cc);
    bg.add(rpoly);
    bg.add(rseries);
    bg.add(cis);
    bg.add(Visual);
    bg.add(Summary);
  }


  /**
   * Writes grid position, span and weights into gbc, widening the ints to double, and leaves every
   * other field as it was.
   */
  public void buildConstraints(GridBagConstraints gbc, int x, int y, int w, int h,
                               int wx, int wy) {

    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = w;
    gbc.gridheight = h;
    gbc.weightx = wx;
    gbc.weighty = wy;
  }

  /**
   * ActionListener
   */
  public void actionPerformed(ActionEvent event) {


    // The menu is emptied first so the previous test's entries do not remain. Refilling selects
    // the first entry, "Serial Number", which heads every row. Clicking Depletion, for example,
    // sets index 1 and yields Serial Number, Depletion, Date.
    orderMenu.removeAllItems();
    //figure out which test selected
    if (iIV.isSelected()) selectedTestType = 0;
    else if (Vdep.isSelected()) selectedTestType = 1;
    else if (iStab.isSelected()) selectedTestType = 2;
    else if (strips.isSelected()) selectedTestType = 3;
    else if (cc.isSelected()) selectedTestType = 4;
    else if (rpoly.isSelected()) selectedTestType = 5;
    else if (rseries.isSelected()) selectedTestType = 6;
    else if (cis.isSelected()) selectedTestType = 7;
    else if (Visual.isSelected()) selectedTestType = 8;
    else selectedTestType = 9;

    // Insert correct selections in Order by: selection menu
    for (int i=0; i<menuOrderStrings[selectedTestType].length; i++)
                                   orderMenu.addItem(menuOrderStrings[selectedTestType][i]);
    // Sets the same 12-point SansSerif font that the menu was built with.
    orderMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
  }
}
