/*
 * Builds a panel where the user picks a detector serial range, manufacturer, institute and
 * location from a shared selection pane, then picks either manufacturer or ATLAS test options in
 * two tabs and presses one of four buttons. actionPerformed turns the typed range into full
 * fixed-length serial numbers and checks them. It then connects through theFrame.db and dispatches
 * on the active tab and the pressed button, either to a database query or to an image or raw-data
 * viewer. theFrame.db also acts as the result table: the raw-data and image buttons read it by
 * theFrame.selectedRow through getValueAt and testNumberList, and theFrame.updateFrontPanel
 * refreshes the display afterwards.
 */
package fennovik;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

class mfrDataTablePane
  extends JPanel
  implements ActionListener, DBDetectorsInfo

{

  JButton downLoadButton;
  JButton testStatusButton;
  JButton testImageButton;
  JButton rawDataButton;
  /**
   * Shared selection pane; every button press reads its manufacturer, institute, location and type
   * menus and its two serial-number fields.
   */
  detSelectionPane dets;
  mfrTestSelectionPane mfrtests;
  testSelectionPane atlastests;
  /**
   * Owning frame; it provides the database object db, the selected table row, the configuration
   * and the image and raw-data viewers that actionPerformed uses.
   */
  gui theFrame;

  /**
   * Tab index 0 is the manufacturer pane and index 1 the ATLAS pane, because of the addTab order
   * below; actionPerformed branches on getSelectedIndex, so that order must not change.
   */
  JTabbedPane tabbedPane;

  mfrDataTablePane (gui parent) {

    theFrame = parent;

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    dets = new detSelectionPane ();
    dets.setAlignmentX (Component.CENTER_ALIGNMENT);
    add (dets);

    add(Box.createRigidArea (new Dimension (0, 5)));

    tabbedPane = new JTabbedPane ();


    add (tabbedPane);

    mfrtests = new mfrTestSelectionPane ();
    atlastests = new testSelectionPane ();

    tabbedPane.addTab (" Manufacturer Data ", mfrtests);
    tabbedPane.addTab (" ATLAS Data ", atlastests);


    add (Box.createRigidArea (new Dimension (0, 5)));

    Container buttonBar = new JPanel ();
    buttonBar.setLayout (new BoxLayout (buttonBar, BoxLayout.X_AXIS));
    buttonBar.add (Box.createHorizontalGlue ());

    downLoadButton = new JButton ("View Data");
    // All four buttons report to this panel's actionPerformed, which tells them apart by comparing
    // the event source with these fields.
    downLoadButton.addActionListener (this);
    buttonBar.add (downLoadButton);

    buttonBar.add (Box.createRigidArea (new Dimension (20, 0)));
    testStatusButton = new JButton ("Overall Test Status");
    testStatusButton.addActionListener (this);
    buttonBar.add (testStatusButton);


    // the test image and raw data buttons start out disabled

    buttonBar.add (Box.createRigidArea (new Dimension (20, 0)));
    testImageButton = new JButton ("View Images");
    testImageButton.setEnabled (false);
    testImageButton.addActionListener (this);
    buttonBar.add (testImageButton);

    buttonBar.add (Box.createRigidArea (new Dimension (20, 0)));
    rawDataButton = new JButton ("View Raw Data");
    rawDataButton.setEnabled (false);
    rawDataButton.addActionListener (this);
    buttonBar.add (rawDataButton);



    buttonBar.add (Box.createHorizontalGlue ());

    add (buttonBar);
    add (Box.createRigidArea (new Dimension (0, 5)));
  }

  public void actionPerformed (ActionEvent e) {

    int tests[] = new int [10];

    Object source = e.getSource ();

    String mfrname = (String) dets.mfrMenu.getSelectedItem ();
    String instname = (String) dets.instituteMenu.getSelectedItem ();
    String locname = (String) dets.currLocationMenu.getSelectedItem ();

    String from_sn = dets.fromSN.getText ();
    String to_sn = dets.toSN.getText ();

    // The full serial number is this fixed prefix, then the manufacturer flag and the
    // detector-type flag chosen by the menus' selected indices, then the padded number the user
    // typed; each flag array therefore needs an entry for every index of its menu.
    StringBuffer serialbuf = new StringBuffer ("202209");
    serialbuf.append (DBDetectorsInfo.snManufacturerFlag[dets.mfrMenu.getSelectedIndex ()]);
    serialbuf.append (DBDetectorsInfo.snDetectorFlag[dets.typeMenu.getSelectedIndex ()]);

    String fullsnfrom = DaveDBUtils.padString (from_sn, 5, '0');
    String fullsnto = DaveDBUtils.padString (to_sn, 5, '0');

    fullsnfrom = serialbuf.toString () + fullsnfrom;
    fullsnto = serialbuf.toString () + fullsnto;

    // check that serial numbers are in the correct form
    boolean sn_valid = true;

    // A valid full number has exactly 14 characters, so the two flags and the padded number must
    // together fill the 8 characters after the 6-character prefix. Long.parseLong then rejects any
    // non-digit, because the prefix leaves no room for a leading sign.
    if (fullsnfrom.length () != 14  ||  fullsnto.length () != 14) {
      sn_valid = false;
    } else {
      try {
        Long.parseLong (fullsnfrom);
        Long.parseLong (fullsnto);
      } catch (NumberFormatException nfe) {
        sn_valid = false;
      }
    }

    // Bad input stops here with a message, and no database connection is attempted.
    if (!sn_valid) {
      JOptionPane.showMessageDialog (null, "Invaid serial number(s). You must enter integers between 1 and 99999.");

    } else {
      // try to contact the database

      try {
        // If connectToDatabase returns false, nothing further happens and no message is shown; an
        // exception from the connection or from any query is caught at the end instead.
        if (theFrame.db.connectToDatabase ()) {

          // if we manage to connect to the database, extract the relevant
          // information depending on which button has been pressed.

          // first, check which subwindow (MFR or ATLAS) is active
          // get the test details for the active tab...
          if (tabbedPane.getSelectedIndex () == 0) {
            // MFR pane

            int orderindex = mfrtests.orderMenu.getSelectedIndex ();
            // The order menu's index selects the matching column list from the parallel
            // databaseOrderStrings array of the manufacturer pane.
            String ordertext = mfrtests.databaseOrderStrings[orderindex];


            if (source == downLoadButton) {
              Vector list;

              // When Defects is ticked, the test-type boxes are ignored and the list is always
              // ordered by serial and test number, whatever the order menu shows; the 0 passed
              // here is the flag that the ATLAS tab sets to 1 or 2.
              if (mfrtests.defects.isSelected ()) {

                // defect list selected
                list = theFrame.db.getDefectList (fullsnfrom, fullsnto,
                                                  instname, locname, mfrname,
                                                  0,
                                                  "tests.ser_no,tests.test_no");
                theFrame.db.reTable (list);
              } else {

                // build a bit mask of the data selected

                int testtypes = 0;

                // Each ticked box sets its own bit, from 0x2 up to 0x200, and bit 0x1 is never set
                // here. With the default selection of I@150V, I@350V, IV Temperature and
                // Depletion, the mask is 0x2|0x4|0x8|0x10 = 0x1E, which is 30.
                if (mfrtests.i150.isSelected ())
                  testtypes |= 0x2;
                if (mfrtests.i350.isSelected ())
                  testtypes |= 0x4;
                if (mfrtests.temp.isSelected ())
                  testtypes |= 0x8;
                if (mfrtests.vdep.isSelected ())
                  testtypes |= 0x10;
                if (mfrtests.thickness.isSelected ())
                  testtypes |= 0x20;
                if (mfrtests.orient.isSelected ())
                  testtypes |= 0x40;
                if (mfrtests.origin.isSelected ())
                  testtypes |= 0x80;
                if (mfrtests.r_upper.isSelected ())
                  testtypes |= 0x100;
                if (mfrtests.r_lower.isSelected ())
                  testtypes |= 0x200;

                theFrame.db.getMFRTabledata (testtypes, fullsnfrom,
                                             fullsnto, mfrname,
                                             instname, locname,
                                             ordertext);
              }
              // The refresh runs after either download query in this tab; the raw-data branch
              // below does not call it.
              theFrame.updateFrontPanel ();


            } else if (source == rawDataButton) {
              // raw data for the selected detector

              // we need serial number of the device
              int row = theFrame.selectedRow;
              // A negative selectedRow makes the press do nothing.
              if (row >= 0) {
                // Column 0 of the current table holds the serial number, which is used to look up
                // the manufacturer-sheet test for this detector.
                String sn = (String) theFrame.db.getValueAt (row, 0);

                Vector vector = theFrame.db.getTestNo (mfrname, "DetMfrSheet", sn);
                // Exactly one test number is required; zero or several numbers only print a
                // console message.
                if (vector.size () == 1) {
                  String testno = (String) vector.elementAt (0);

                  // Raw data is read using the configuration's spdDir, and an empty result opens
                  // no viewer.
                  Vector rawdata = theFrame.db.getRawData (testno, theFrame.thisConfig.spdDir);

                  if (rawdata.size () > 0) {
                    theFrame.rawDataViewer.showNewData (rawdata, mfrname + " Raw Data", "Detector " + sn);
                  }
                } else {
                  System.out.println ("0 or more than one testno for a DetmfrSheet!?");
                }
              }
            }

          } else {
            // ATLAS pane

            int orderindex = atlastests.orderMenu.getSelectedIndex ();
            // selectedTestType picks both the row of the two-dimensional order table and the test
            // name, so it must be a valid index into both arrays.
            int testtype = atlastests.selectedTestType;

            String ordertext =
                    atlastests.databaseOrderStrings[testtype][orderindex];

            String testname = atlastests.testNames[testtype];

            if (source == downLoadButton) {
              Vector list;
              // Test types 0, 3, 8 and 9 each have their own query, while 1, 2 and 4 to 7 share
              // the generic query keyed by testname. Any other value fetches nothing but still
              // reaches updateFrontPanel.
              switch (testtype) {
              case 0:
                // fetch list of IV TableScans
                theFrame.db.getIVTableList2 (fullsnfrom, fullsnto,
                                             instname, locname,
                                             ordertext);
                break;

              case 3:
                // include the manufacturer defects if requested
                int flag = atlastests.useManData.isSelected () ? 2 : 1;

                // Unlike the manufacturer tab, which fixes the order, this defect list uses the
                // order chosen in the menu.
                list = theFrame.db.getDefectList (fullsnfrom, fullsnto,
                                                  instname, locname, mfrname,
                                                  flag, ordertext);
                theFrame.db.reTable (list);
                break;

              case 8:
                // fetch a visual test list
                theFrame.db.getVisualTestList (fullsnfrom, fullsnto,
                                               instname, locname,
                                               ordertext);
                break;

              // The summary query takes the manufacturer name and no ordering column list.
              case 9:
                // fetch summary
                theFrame.db.getSummaryList (fullsnfrom, fullsnto,
                                            mfrname, instname, locname);
                break;

              case 1:
              case 2:
              case 4:
              case 5:
              case 6:
              case 7:

                theFrame.db.getGenTestTableList (fullsnfrom, fullsnto,
                    instname, locname,
                    testname, ordertext);
                break;
              }

            } else if (source == testStatusButton) {
              // Only the ATLAS tab has a branch for the test-status button.
              theFrame.db.listTestStatus (fullsnfrom, fullsnto, instname, locname);
            } else if (source == testImageButton) {
              // have a look for test images to download
              int row = theFrame.selectedRow;

              if (row >= 0) {
                String testno = "";

                // test for a photo
                if (!((String) theFrame.db.getValueAt (row, 5)).equals ("")) {

                  Vector photos;

                  // A non-empty column 5 in the selected row marks a test with photos.
                  // testNumberList runs parallel to the table rows, so the same row index gives
                  // the test number.
                  testno = (String) theFrame.db.testNumberList.elementAt (row);

                  // storedImages caches photo lists by test number, so a repeat view skips
                  // getImages; on a miss, a caption is built from the row's serial number,
                  // measurer and date.
                  if (!theFrame.db.storedImages.containsKey (testno)) {
                    String sn = (String) theFrame.db.getValueAt (row, 0);
                    String date_str = (String) theFrame.db.getValueAt (row, 1);
                    // Placeholder date cells "  ''" are skipped by walking upward until a real
                    // date or row 0, and the measurer is then read from that same earlier row.
                    // Example: if row 7 is selected, rows 7 and 6 hold the placeholder and row 5
                    // holds a date, the caption uses row 5's date and measurer.
                    while (date_str.equals ("  ''")) {
                      row--;
                      date_str = (String) theFrame.db.getValueAt (row, 1);
                      if (row <= 0)
                        break;
                    }

                    String meas = (String) theFrame.db.getValueAt (row, 2);

                    photos = theFrame.db.getImages (testno, "Visual Inspection of " + sn + " at " + meas + " on " + date_str);
                  } else {
                    photos = (Vector) theFrame.db.storedImages.get (testno);
                  }

                  // An empty photo list opens nothing.
                  if (photos.size () > 0) {
                    theFrame.imageFrame.showNewPhotos (photos);
                  }

                } else {
                  System.out.println ("No test images available for this test.");
                }

              }
            } else if (source == rawDataButton) {
              // we need serial number of the device, and test number
              int row = theFrame.selectedRow;
              if (row >= 0) {
                // Here the test number comes straight from testNumberList for the row, rather than
                // from a lookup by serial number as in the manufacturer tab.
                String testno = (String) theFrame.db.testNumberList.elementAt (row);

                Vector rawdata = theFrame.db.getRawData (testno, theFrame.thisConfig.spdDir);

                if (rawdata.size () > 0) {

                  String title, subtitle;

                  String sn = (String) theFrame.db.getValueAt (row, 0);

                  // IV scans build the title and subtitle from the row's date (column 1), measurer
                  // (column 2) and temperature (column 5); every other type gets a generic title
                  // built from testname.
                  switch (testtype) {

                  case 0:
                    // IV data: date, measurer and temperature come from the table
                    String date = (String) theFrame.db.getValueAt (row, 1);
                    String meas = (String) theFrame.db.getValueAt (row, 2);
                    String temp = (String) theFrame.db.getValueAt (row, 5);

                    title = "IVscan Raw Data for " + sn;
                    subtitle = "Measured by " + meas + " on " + date + ", temp: " + temp + "C";
                    break;

                  default:
                    title = testname + " Raw Data";
                    subtitle = "Detector " + sn;
                  }

                  theFrame.rawDataViewer.showNewData (rawdata, title, subtitle);
                }
              }

            }

            // This refresh runs after every button handled in this tab, including presses that
            // found no selected row.
            theFrame.updateFrontPanel ();
          }
        }
      } catch (Exception x) {
        // Any exception is printed to the console and shown in a dialog, and the panel stays
        // usable.
        System.out.println ("Exception: " + x.toString ());
        JOptionPane.showMessageDialog (null, "Exception: " + x.toString ());
      }
    }
  }
}
