/*
 * Drives the shipment tab of the GUI the way a user would, and checks the listings and windows it
 * fills. It lists existing shipments by sender, receiver, month range and content, and opens the
 * items, test status, test results, images, raw data and reports of shipment 100001. It saves a
 * result table, and builds and registers new shipments. The helpers chain together: results calls
 * onShipment100001, which calls list, so a test reaches a result window from the top pane in one
 * call. register needs the confirmation dialog first, then waits for the upload's closing message
 * and for the status monitor to close.
 */
package fennovik;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

class ShipmentsTest extends GuiTest {

  // Lists the shipments from/to over the months given ("MMM YYYY"), containing the content
  static void list(String from, String to, String since, String upTo, String content) throws Exception {
    batchSelectionPane p = program().shipmentPane.existingShipments;
    p.shipFromMenu.setSelectedItem(from);
    p.shipToMenu.setSelectedItem(to);
    // setDate takes day, month and year, and the day is always "1". For "JAN 2000", substring(0,
    // 3) gives "JAN" and substring(4) gives "2000", so the argument must keep the "MMM YYYY"
    // layout with one space.
    p.sinceDate.setDate("1", since.substring(0, 3), since.substring(4));
    p.untilDate.setDate("1", upTo.substring(0, 3), upTo.substring(4));
    p.containsMenu.setSelectedItem(content);
    press(p.listShipmentButton);
  }

  // Lists shipment 100001 (Hamamatsu to Cambridge), selects it and presses the button
  static void onShipment100001(AbstractButton b) throws Exception {
    list("Hamamatsu", "Cambridge", "JAN 2000", "DEC 2005", "Anything");
    // The row is looked up by its shipment number, so the test does not depend on the order of the
    // listing.
    select(g.table, column(0).indexOf("100001"));
    press(b);
  }

  // Test Results of shipment 100001 for the test type chosen in the TestsFrame
  static void results(AbstractButton testType) throws Exception {
    // The download button opens the tests frame. A test type is chosen there, and OK must close
    // the frame before the result window is read.
    onShipment100001(g.shipmentPane.existingShipments.downLoadButton);
    assertTrue(g.theTestsFrame.isShowing());
    press(testType);
    press(g.theTestsFrame.okButton);
    assertFalse(g.theTestsFrame.isShowing());
  }

  // Column 0 of the Result Table window
  static String res0() {
    String s = "";
    // Every value is followed by a space, so two rows "A" and "B" give "A B ". The expected
    // strings in the tests end with that trailing space.
    for (int i = 0; i < g.resFrame.resultTable.getRowCount(); i++) s += g.resFrame.resultTable.getValueAt(i, 0) + " ";
    return s;
  }

  // The new shipment window from/to, for ASICs or other devices
  static newShipmentTableFrame newShipment(String from, String to, boolean asics) throws Exception {
    newShipmentSelectionPane n = program().shipmentPane.newship;
    n.shipFromMenu.setSelectedItem(from);
    n.shipToMenu.setSelectedItem(to);
    // The ASIC choice changes what add() is given: lot and wafer numbers rather than a serial
    // range, as the ASIC test shows.
    press(asics ? n.asicButton : n.otherButton);
    press(n.newShipButton);
    assertTrue(g.newShipmentFrame.isShowing());
    return g.newShipmentFrame;
  }

  /**
   * Puts a and b in the two fields and presses Add. With a null message no dialog is expected.
   * Otherwise the dialog showing that message must appear, and it is closed with OK. A blank b
   * adds a single item, as the module test shows.
   */
  static void add(newShipmentTableFrame f, String a, String b, String message) throws Exception {
    f.sn1.setText(a);
    f.sn2.setText(b);
    if (message == null) press(f.addButton);
    else answer(pressForDialog(f.addButton, message), "OK");
  }

  // Registers the shipment under the user id; returns the text of the message that ends the upload
  static String register(newShipmentTableFrame f, int n, String uid) throws Exception {
    // The item count n is part of the expected message, so it must match the rows in the frame or
    // the dialog is not found.
    JDialog confirm = pressForDialog(f.registerButton, "Please confirm you wish to ship these " + n + " items.");
    find(confirm, JTextField.class, null).setText(uid);
    answer(confirm, "Confirm");
    // The status monitor is fetched before the closing message, so the test can later check that
    // it has gone away.
    JDialog monitor = dialog("Upload status:");
    // (?s) lets the dot match newlines. A text beginning "Upload Successful" or, for example, "2
    // tests failed to upload." therefore matches whatever follows.
    JDialog d = dialog(w -> textOf(w).matches("(?s)(Upload Successful|\\d+ tests failed).*"), "no end of upload");
    assertNotNull(d, "no message at the end of the upload");
    String text = textOf(d);
    answer(d, "OK");
    // Waits at most 200 × 50 ms = 10 s for the monitor to close before the assertion below.
    for (int i = 0; i < 200 && monitor.isShowing(); i++) Thread.sleep(50);
    // An empty task run on the event thread returns only after every event queued before it, so
    // the window states read next are settled.
    SwingUtilities.invokeAndWait(() -> { });
    assertFalse(monitor.isShowing());
    return text;
  }

  /**
   * Returns the first capture group of the first match. If nothing matches, the assertion fails
   * and reports the searched text.
   */
  static String group(String regex, String text) {
    Matcher m = Pattern.compile(regex).matcher(text);
    assertTrue(m.find(), text);
    return m.group(1);
  }

  @Test
  void listsTheShipmentsBetweenTwoInstitutes() throws Exception {
    list("Hamamatsu", "Cambridge", "JAN 2000", "DEC 2005", "Anything");
    assertEquals(6, g.db.listingType);
    int r = column(0).indexOf("100001");
    String row = "";
    // The first six columns are joined the same way as res0, so the expected value ends in a
    // space.
    for (int j = 0; j < 6; j++) row += g.db.getValueAt(r, j) + " ";
    assertEquals("100001 Hamamatsu Cambridge 2003-03-14 2003-03-19 6 ", row);
    // Column 6 holds the shipment's content as text, which can name several kinds of item.
    String content = (String) g.db.getValueAt(r, 6);
    assertTrue(content.contains("Barrel Outer Detector") && content.contains("Baby Sensor"), content);
    select(g.table, r);
    // The items button is enabled only once a row is selected.
    assertTrue(g.shipmentPane.existingShipments.listItemsButton.isEnabled());
    // a location named with a quote is a value of the query: no shipment is from there
    SwingUtilities.invokeAndWait(() -> g.shipmentPane.existingShipments.shipFromMenu.addItem("St John's"));
    list("St John's", "Cambridge", "JAN 2000", "DEC 2005", "Anything");
    assertEquals(0, g.db.getRowCount());
    // The added location is removed again so later tests see the menu as it was.
    SwingUtilities.invokeAndWait(() -> g.shipmentPane.existingShipments.shipFromMenu.removeItem("St John's"));
  }

  @Test
  void listingKeepsToTheMonthsTheContentAndAsksBeforeListingEverything() throws Exception {
    // whole months: the 20th of a 30-day month is in; the months before and after are out
    list("Cambridge", "RAL", "SEP 2005", "SEP 2005", "Anything");
    // The list's toString gives "[100003]" only when exactly that one shipment is listed.
    assertEquals("[100003]", column(0).toString());
    // Column 4 holds the receive date for received shipments (2003-03-19 above), and here it reads
    // "Not received".
    assertEquals("Not received", g.db.getValueAt(0, 4));
    list("Cambridge", "RAL", "OCT 2005", "DEC 2006", "Anything");
    assertEquals(0, g.db.getRowCount());
    list("Cambridge", "RAL", "JAN 2005", "AUG 2005", "Anything");
    assertEquals(0, g.db.getRowCount());
    // up to February of a leap year (100004 is sent on the 29th)
    list("RAL", "Oxford", "JAN 2004", "FEB 2004", "Anything");
    assertTrue(column(0).contains("100004"), column(0).toString());

    // by content: partly received shipment of CiS end-cap sensors
    list("CiS", "Liverpool", "JAN 2003", "DEC 2003", "Silicon Detectors");
    assertEquals("[100002]", column(0).toString());
    // The star before the date goes with the partly received state named above.
    assertTrue(g.db.getValueAt(0, 4).toString().startsWith("*2003-05-"), g.db.getValueAt(0, 4).toString());
    list("CiS", "Liverpool", "JAN 2003", "DEC 2003", "EndCap Outer");
    assertEquals("[100002]", column(0).toString());
    list("CiS", "Liverpool", "JAN 2003", "DEC 2003", "Baby Detectors");
    assertEquals(0, g.db.getRowCount());
    list("Hamamatsu", "Cambridge", "JAN 2003", "DEC 2003", "Baby Detectors");
    assertEquals("[100001]", column(0).toString());

    // Anywhere to Anywhere: No keeps the listing shown, Yes lists every shipment
    batchSelectionPane p = g.shipmentPane.existingShipments;
    p.shipFromMenu.setSelectedItem("Anywhere");
    p.shipToMenu.setSelectedItem("Anywhere");
    // Only the end month is set. The start month stays at JAN 2003, left over from the list call
    // above.
    p.untilDate.setDate("1", "DEC", "2006");
    p.containsMenu.setSelectedItem("Anything");
    answer(pressForDialog(p.listShipmentButton, "You've requested full details of ALL shipments"), "No");
    // Answering No keeps the single-row listing from the last list call.
    assertEquals("[100001]", column(0).toString());
    answer(pressForDialog(p.listShipmentButton, "You've requested full details of ALL shipments"), "Yes");
    // containsAll rather than equality, since registration tests can run earlier and add
    // shipments.
    assertTrue(column(0).containsAll(Arrays.asList("100001", "100002", "100003", "100004")), column(0).toString());
  }

  @Test
  void itemsOfASelectedShipment() throws Exception {
    onShipment100001(g.shipmentPane.existingShipments.listItemsButton);
    assertTrue(g.resFrame.isShowing());
    assertEquals("List of items in shipment 100001", g.resFrame.title.getText());
    // The record count matches the six serials listed below.
    assertEquals("No of records = 6", g.resFrame.noRecordsTitle.getText());
    assertEquals("20220910100001 20220910100002 20220910100003 20220910100004 20220919000001 20220919000002 ", res0());
  }

  @Test
  void testStatusOfASelectedShipment() throws Exception {
    onShipment100001(g.shipmentPane.existingShipments.testStatusButton);
    assertEquals("ATLAS test status of items in shipment 100001", g.resFrame.title.getText());
    assertEquals("No of records = 4", g.resFrame.noRecordsTitle.getText());
    assertEquals(7, g.resFrame.listingType);
    // The record count is 4, but a Totals row follows the four items.
    assertTrue(res0().startsWith("20220910100001 20220910100002 20220910100003 20220910100004 Totals:"), res0());
    // Row 2 is the third item, 20220910100003, and its status column reads FAIL.
    assertEquals("FAIL", g.resFrame.resultTable.getValueAt(2, 2));
  }

  @Test
  void testResultsOfASelectedShipmentByTestType() throws Exception {
    testSelectionPane t = program().theTestsFrame.tests;
    // The tests frame closes on OK, so each test type is reached again through results().
    results(t.iIV);
    assertEquals("ATLAS IV results of items in shipment 100001", g.resFrame.title.getText());
    assertEquals(2, g.resFrame.listingType);
    assertEquals("20220910100001 20220910100002 20220910100003 20220910100004 ", res0());
    results(t.Visual);
    assertEquals("ATLAS Visual Inspection results of items in shipment 100001", g.resFrame.title.getText());
    assertEquals(1, g.resFrame.listingType);
    assertEquals("Scratch", g.resFrame.resultTable.getValueAt(3, 5));
    results(t.strips);
    assertEquals("ATLAS strip defect results of items in shipment 100001", g.resFrame.title.getText());
    assertEquals("3 (100,101,102)", g.resFrame.resultTable.getValueAt(0, 7));
    results(t.Summary);
    assertEquals("Summary of items in shipment 100001", g.resFrame.title.getText());
    assertEquals("FAIL", g.resFrame.resultTable.getValueAt(2, 1));
    results(t.Vdep);
    assertEquals("ATLAS test results of items in shipment 100001", g.resFrame.title.getText());
    // Value 3 of the first row, as shown in the results table.
    assertEquals("64.0", g.resFrame.resultTable.getValueAt(0, 3));
  }

  @Test
  void resultTableSavesASpreadsheetOrText() throws Exception {
    onShipment100001(g.shipmentPane.existingShipments.listItemsButton);
    File xls = new File(home, "items100001.xls");
    File txt = new File(home, "items100001.txt");
    // The file, filter and expected file are passed separately. In the stock test, typing "stock"
    // with the xls filter yields stock.xls.
    saveAs(g.resFrame.saveButton, xls, "xls", xls);
    saveAs(g.resFrame.saveButton, txt, "All Files", txt);
    try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(xls))) {
      // Row 0 holds the column headers and rows 1 to 6 the six items, so row 6 is the last serial.
      assertEquals("Serial Number", book.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
      assertEquals("20220919000002", book.getSheetAt(0).getRow(6).getCell(0).getStringCellValue());
    }
    String text = new String(Files.readAllBytes(txt.toPath()));
    // Text output separates columns with tabs and starts with the same header as the spreadsheet.
    assertTrue(text.startsWith("Serial Number\tMfr Serial No\t") && text.contains("20220910100001\tHPK-A0311\t"), text);
  }

  @Test
  void viewImagesOfAVisualInspection() throws Exception {
    results(program().theTestsFrame.tests.Visual);
    // The first row's inspection has two pictures, and the label counts from 1.
    select(g.resFrame.table, 0);
    press(g.resFrame.testImageButton);
    assertTrue(g.imageFrame.isShowing());
    assertEquals(2, g.imageFrame.pictures.size());
    assertTrue(g.imageFrame.numberLabel.getText().startsWith("Picture 1 of 2"), g.imageFrame.numberLabel.getText());
  }

  @Test
  void rawDataOfAnIVScan() throws Exception {
    results(program().theTestsFrame.tests.iIV);
    // Row 1 is the second item, 20220910100002, whose raw data file is named in the viewer.
    select(g.resFrame.table, 1);
    press(g.resFrame.reportButton); // the report leaves the rows' test numbers alone
    press(g.resFrame.rawDataButton);
    assertTrue(g.rawDataViewer.isShowing());
    assertEquals("IVscan Raw Data for 20220910100002", g.rawDataViewer.title.getText());
    String text = g.rawDataViewer.textPane.getText();
    assertTrue(text.contains("detivscan_20220910100002.txt") && text.length() > 40, text);
  }

  @Test
  void createReportOfAnItemOfTheShipment() throws Exception {
    onShipment100001(g.shipmentPane.existingShipments.listItemsButton);
    // Row 2 is the third item in the list order checked in itemsOfASelectedShipment.
    select(g.resFrame.table, 2);
    press(g.resFrame.reportButton);
    assertTrue(g.reportView.isShowing());
    String text = "";
    // The report text arrives after the window shows, so it is polled for up to 100 × 50 ms = 5 s
    // until the serial appears.
    for (int i = 0; i < 100 && !text.contains("20220910100003"); i++) {
      Thread.sleep(50);
      text = g.reportView.editorPane.getText();
    }
    assertTrue(text.contains("Detector Report") && text.contains("20220910100003"), text);
  }

  @Test
  void newShipmentOfAModuleWithItsBaseboardIsUploadedAndListed() throws Exception {
    newShipmentTableFrame f = newShipment("RAL", "Liverpool", false);
    add(f, "20220400200009", "", null);
    // Adding the one module adds two rows: the module and the item with type bmBB in row 1.
    assertEquals(2, f.resultTable.getRowCount());
    assertEquals("20220408200009 bmBB", f.resultTable.getValueAt(1, 0) + " " + f.resultTable.getValueAt(1, 2));
    f.sendDate.setDate("30", "FEB", "2007"); // the items pass, the date is refused: nothing is registered
    // After the refused date, the closing message reports both items as failed.
    assertTrue(register(f, 2, "PWP").startsWith("2 tests failed to upload."));
    f.sendDate.setDate("30", "SEP", "2007");
    String text = register(f, 2, "PWP");
    // The new number is read from the success message rather than assumed, and then looked for in
    // the listing.
    String shipNo = group("shipment number is (\\d+)", text);
    // After a successful registration no .shp file is left in the home directory.
    for (File x : home.listFiles()) assertFalse(x.getName().endsWith(".shp"), x.getName());

    list("RAL", "Liverpool", "SEP 2007", "SEP 2007", "Barrel Module");
    int r = column(0).indexOf(shipNo);
    assertTrue(r >= 0, column(0).toString());
    assertEquals("2007-09-30", g.db.getValueAt(r, 3));
    assertEquals("Not received", g.db.getValueAt(r, 4));
    // The item count comes back from the listing as the string "2".
    assertEquals("2", g.db.getValueAt(r, 5));
    select(g.table, r);
    press(g.shipmentPane.existingShipments.listItemsButton);
    assertEquals("20220400200009 20220408200009 ", res0());
  }

  @Test
  void addToListChecksTheSerialRangeAndItemsCanBeRemovedOrTheShipmentCancelled() throws Exception {
    newShipmentTableFrame f = newShipment("Oxford", "RAL", false);
    // Each call trips one check in turn: 13 digits, different first nine digits, a reversed range,
    // then a non-digit.
    add(f, "2022040020001", "", "should be 14-digit");
    add(f, "20220400200001", "20220410200002", "The first 9 digits must be identical");
    add(f, "20220400200002", "20220400200001", "The second serial number must be greater or equal to the first!");
    add(f, "2022040020000x", "20220400200002", "You must enter valid 14-digit numbers.");
    add(f, "20220408200001", "20220408200002", null); // hybrids: refused
    assertEquals(0, f.resultTable.getRowCount());
    // Register stays disabled while the table is empty.
    assertFalse(f.registerButton.isEnabled());

    add(f, "20220400200001", "20220400200002", null); // their assembled hybrids are left out
    assertEquals(2, f.resultTable.getRowCount());
    select(f.table, 0);
    // Removing row 0 leaves only the second serial of the range.
    press(f.removeButton);
    assertEquals(1, f.resultTable.getRowCount());
    assertEquals("20220400200002", f.resultTable.getValueAt(0, 0));
    // The title counter follows the number of rows.
    assertEquals("#items in shipment: 1", f.tableTitle.getText());
    add(f, "20220400200002", "", null); // the removed item stays out
    assertEquals(1, f.resultTable.getRowCount());

    // the shipment file can't be written: that is said, and nothing is uploaded
    String uploads = g.thisConfig.uploadDir;
    // Pointing the upload directory at a directory that does not exist makes writing the shipment
    // file fail. The real value is put back before the checks that follow.
    g.thisConfig.uploadDir = new File(home, "missing").getPath();
    JDialog unwritten = pressForDialog(f.registerButton, "Please confirm you wish to ship these 1 items.");
    find(unwritten, JTextField.class, null).setText("PWP");
    answer(unwritten, "Confirm");
    answer(dialog("Error creating database shipment file"), "OK");
    g.thisConfig.uploadDir = uploads;
    // After the write error the frame stays open, so the shipment can still be corrected.
    assertTrue(f.isShowing());

    JDialog confirm = pressForDialog(f.registerButton, "Please confirm you wish to ship these 1 items.");
    answer(confirm, "Confirm"); // no user id
    // The missing id brings up a prompt. After OK the confirmation dialog is still there and is
    // closed with Cancel.
    answer(dialog("Please enter your user id or click on 'Cancel'"), "OK");
    answer(confirm, "Cancel");
    SwingUtilities.invokeAndWait(() -> { });
    assertTrue(f.isShowing());
    // Neither the failed write nor the cancel leaves a .shp file behind.
    for (File x : home.listFiles()) assertFalse(x.getName().endsWith(".shp"), x.getName());
  }

  @Test
  void asicWafersAreFoundByLotAndWaferAndAFailedUploadIsReported() throws Exception {
    newShipmentTableFrame f = newShipment("Oxford", "Cambridge", true);
    // The lot and wafer exist, but at another location than the sender, so nothing is added.
    add(f, "40615", "12", "Wafer Z40615-W12 is in Geneva not Oxford");
    f = newShipment("Geneva", "Cambridge", true);
    add(f, "4o615", "12", "Invalid lot number. You must enter digit-only numbers.");
    add(f, "40615", "x", "Invalid wafer number. You must enter digit-only numbers or '*'");
    add(f, "40615", "99", "Wafer Z40615-W99 does not exist");
    add(f, "40616", "*", "There are no wafers from lot Z40616 at Geneva");
    assertEquals(0, f.resultTable.getRowCount());
    // "*" adds every wafer of the lot held at Geneva, here W12 then W7 in column 1.
    add(f, "40615", "*", null);
    assertEquals("Z40615-W12 Z40615-W7", f.resultTable.getValueAt(0, 1) + " " + f.resultTable.getValueAt(1, 1));
    // A new shipment window is opened so the table holds only wafer 12.
    f = newShipment("Geneva", "Cambridge", true);
    add(f, "40615", "12", null);
    // Column 0 shows the serial the wafer is known by.
    assertEquals("20220130000001", f.resultTable.getValueAt(0, 0));

    // the wafer's row now names a sensor that is at Cambridge: the upload is refused
    f.resultTable.setValueAt("20220910100001", 0, 0);
    String text = register(f, 1, "NK");
    assertTrue(text.startsWith("1 tests failed to upload."), text);
    // The log's path is cut from the failure message and the file is read whole.
    String log = new String(Files.readAllBytes(new File(group("Please check the file (\\S+) to find out why", text)).toPath()));
    assertTrue(log.contains("FAILED 20220910100001 is at Cambridge"), log);
    // The trailing newline means only whole OK lines for these serials match.
    assertTrue(log.contains("OK 20220140000001\n") && log.contains("OK 20220140000256\n"), log);
    // The upload failed, so the log has no SHIPMENT line.
    assertFalse(log.contains("SHIPMENT"), log);
  }
}
