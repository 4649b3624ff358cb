/*
 * Drives the sensor, wafer and ASIC panes of the test data section: fills in their selections,
 * presses their list buttons and checks the headers, rows and raw data in the shared table.
 * sensors(), wafers() and asics() each call program() and then set every filter a test relies on,
 * so results don't depend on earlier tests; atlas() is the common Hamamatsu barrel-outer selection
 * on tab 1. row(), header() and column() read the table after a press, and pressOnRow selects a
 * row before pressing a button that the selection must enable. Error cases press a button and
 * answer the dialog whose exact text is expected.
 */
package fennovik;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

// Test Data: Sensors, ASIC Wafers and ASICs
class SensorsAsicsTest extends GuiTest {

  /**
   * Sensor serial numbers shared by the tests; the third sensor, 20220910100003, is written out in
   * full where it is used.
   */
  static final String H1 = "20220910100001", H2 = "20220910100002", H4 = "20220910100004";

  // The Sensors pane with its selection filled in, on the given inner tab
  static mfrDataTablePane sensors(int tab, String mfr, String type, String inst, String locn) throws Exception {
    program();
    mfrDataTablePane p = g.testDataPane.detTestPane;
    p.dets.mfrMenu.setSelectedItem(mfr);
    p.dets.typeMenu.setSelectedItem(type);
    p.dets.instituteMenu.setSelectedItem(inst);
    p.dets.currLocationMenu.setSelectedItem(locn);
    p.dets.fromSN.setText("1");
    // 1 to 99999 is the widest range the pane accepts, as the refused-input test at the end shows.
    p.dets.toSN.setText("99999");
    // Tab 0 is used with the manufacturer tests and tab 1 with the ATLAS tests.
    SwingUtilities.invokeAndWait(() -> p.tabbedPane.setSelectedIndex(tab));
    return p;
  }

  static mfrDataTablePane atlas() throws Exception {
    return sensors(1, "Hamamatsu", "Barrel Outer", "Cambridge", "Anywhere");
  }

  // Selects the first row whose column 0 is sn, and presses the button
  static void pressOnRow(String sn, int offset, AbstractButton b) throws Exception {
    // If sn is absent, indexOf gives -1, so r = offset - 1 and the check fails. Offset 1 selects
    // the row after the first match, for example the row of a second picture.
    int r = column(0).indexOf(sn) + offset;
    assertTrue(r >= offset, sn + " not listed");
    select(g.table, r);
    assertTrue(b.isEnabled());
    press(b);
  }

  /**
   * Reads only the first row with sn. If sn isn't listed, the vector stays empty, so equality
   * checks fail and print the empty row.
   */
  static Vector<Object> row(String sn) {
    Vector<Object> v = new Vector<Object>();
    int r = column(0).indexOf(sn);
    for (int c = 0; r >= 0 && c < g.db.getColumnCount(); c++) v.addElement(g.db.getValueAt(r, c));
    return v;
  }

  /**
   * All column names as one string such as [Serial No, Lot No, ...], so a whole header is compared
   * at once.
   */
  static String header() {
    String[] h = new String[g.db.getColumnCount()];
    for (int c = 0; c < h.length; c++) h[c] = g.db.getColumnName(c);
    return Arrays.toString(h);
  }

  @Test
  void manufacturerDataListsTheChosenColumnsInOrderAndItsRawData() throws Exception {
    mfrDataTablePane p = sensors(0, "Hamamatsu", "Barrel Outer", "Cambridge", "Anywhere");
    mfrTestSelectionPane m = p.mfrtests;
    // The button is pressed rather than set, so its action runs. Pressing it while selected turns
    // defects off and gives the parameter listing of type 5.
    if (m.defects.isSelected()) press(m.defects);
    m.temp.setSelected(false);
    m.thickness.setSelected(true);
    m.orderMenu.setSelectedItem("Thickness");
    press(p.downLoadButton);
    assertEquals(5, g.db.listingType);
    // Only the chosen columns follow Serial Number, in this order: Temp is off and Thickness on.
    assertEquals("[Serial Number, I@150V, I@350V, Depletion, Thickness]", header());
    assertEquals(Arrays.asList(H1, "0.100", "0.210", "62.5", "285"), row(H1));
    assertTrue(column(0).indexOf(H4) < column(0).indexOf(H1), "thinnest first");

    pressOnRow(H1, 0, p.rawDataButton);
    assertTrue(g.rawDataViewer.isShowing());
    String raw = rawText();
    assertTrue(raw.startsWith("Hamamatsu Raw Data\nDetector " + H1), raw);
    assertTrue(raw.contains("File: detmfrsheet_" + H1 + ".txt\n# DetMfrSheet of " + H1 + " at Hamamatsu"), raw);
  }

  @Test
  void sensorFiltersInstituteAndCurrentLocation() throws Exception {
    // Institute = shipped there from the manufacturer; Current Locn = where the item is now
    mfrDataTablePane p = sensors(0, "CiS", "EndCap Outer", "Liverpool", "Anywhere");
    if (p.mfrtests.defects.isSelected()) press(p.mfrtests.defects);
    press(p.downLoadButton);
    assertTrue(column(0).containsAll(Arrays.asList("20220921100001", "20220921100004")), column(0).toString());
    // With CiS as the current location, only ...100004 is kept. Back at Anywhere, Cambridge as
    // institute lists neither sensor.
    p.dets.currLocationMenu.setSelectedItem("CiS");
    press(p.downLoadButton);
    assertTrue(column(0).contains("20220921100004") && !column(0).contains("20220921100001"), column(0).toString());
    p.dets.currLocationMenu.setSelectedItem("Anywhere");
    p.dets.instituteMenu.setSelectedItem("Cambridge");
    press(p.downLoadButton);
    assertFalse(column(0).contains("20220921100001") || column(0).contains("20220921100004"));
  }

  @Test
  void defectsComeFromTheManufacturerFromAtlasOrFromBoth() throws Exception {
    mfrDataTablePane p = sensors(0, "Hamamatsu", "Barrel Outer", "Cambridge", "Anywhere");
    if (!p.mfrtests.defects.isSelected()) press(p.mfrtests.defects);
    // With defects on, the I@150V checkbox is disabled; pressing defects again below enables it
    // again.
    assertFalse(p.mfrtests.i150.isEnabled());
    p.mfrtests.orderMenu.setSelectedItem("I@150V"); // a column of the items query only
    press(p.downLoadButton);
    assertEquals(3, g.db.listingType);
    // Type 3 rows hold the serial number, date, source in column 2, then counts with channel
    // numbers in brackets, for example 2 (540,541). The manufacturer listing has no Cambridge
    // rows.
    assertEquals(Arrays.asList(H1, "2003-02-03", "Hamamatsu", "3", "1 (233)", "0", "2 (540,541)", "0", "0", "0", "0"), row(H1));
    assertFalse(column(2).contains("Cambridge"));
    press(p.mfrtests.defects);
    assertTrue(p.mfrtests.i150.isEnabled());

    p = atlas();
    press(p.atlastests.strips);
    // With useManData off only Cambridge rows appear. With it on both sources are listed, so H1
    // has one row from each.
    p.atlastests.useManData.setSelected(false);
    press(p.downLoadButton);
    assertEquals(Arrays.asList(H1, "2003-04-07", "Cambridge", "4", "0", "0", "0", "3 (100,101,102)", "0", "1 (700)", "0"), row(H1));
    assertFalse(column(2).contains("Hamamatsu"));
    p.atlastests.useManData.setSelected(true);
    press(p.downLoadButton);
    assertTrue(column(2).contains("Hamamatsu") && column(2).contains("Cambridge"));
    assertEquals(2, column(0).stream().filter(H1::equals).count());
  }

  @Test
  void ivScansListAndShowZippedAndPlainRawData() throws Exception {
    mfrDataTablePane p = atlas();
    press(p.atlastests.iIV);
    press(p.downLoadButton);
    assertEquals(2, g.db.listingType);
    // Type 2 rows hold the date, place, two currents, temperature, result and a comment.
    assertEquals(Arrays.asList(H1, "2003-04-07", "Cambridge", "0.14", "0.30", "20.5", "Pass", "Humidity below 30%"), row(H1));

    pressOnRow(H1, 0, p.rawDataButton);   // zipped: written to the spreadsheet dir, unpacked, deleted
    String raw = rawText();
    assertTrue(raw.startsWith("IVscan Raw Data for " + H1 + "\nMeasured by Cambridge on 2003-04-07, temp: 20.5C"), raw);
    assertTrue(raw.contains("File: ivscan.txt\n# ATLAS IV scan"), raw);
    assertFalse(new File(home, "detivscan_" + H1 + ".zip").exists());

    pressOnRow(H2, 0, p.rawDataButton);   // plain text
    raw = rawText();
    assertTrue(raw.contains("File: detivscan_" + H2 + ".txt\n# DetIVscan of " + H2 + " at Cambridge"), raw);
  }

  @Test
  void singleParameterTestsListTheirValuesAndRawData() throws Exception {
    mfrDataTablePane p = atlas();
    press(p.atlastests.rpoly);
    press(p.downLoadButton);
    assertEquals(3, g.db.listingType);
    assertEquals("Bias Resistance", g.db.getColumnName(3));
    // H4 has no row in the bias resistance listing.
    assertEquals(Arrays.asList(H2, "2003-04-08", "Cambridge", "1.32", "0.05", "PROBLEM", ""), row(H2));
    assertFalse(column(0).contains(H4));

    press(p.atlastests.Vdep);
    // Choosing Vdep refills the order menu, so item 1 is Depletion.
    assertEquals("Depletion", p.atlastests.orderMenu.getItemAt(1));
    p.atlastests.orderMenu.setSelectedIndex(1);
    press(p.downLoadButton);
    assertEquals(Arrays.asList(H1, "2003-04-07", "Cambridge", "64.0"), row(H1).subList(0, 4));
    pressOnRow(H1, 0, p.rawDataButton);
    String raw = rawText();
    assertTrue(raw.startsWith("DetVDep Raw Data\nDetector " + H1), raw);
    assertTrue(raw.contains("File: detvdep_" + H1 + ".txt\n# DetVDep of " + H1), raw);
  }

  @Test
  void visualInspectionImagesAreShownPagedAndSaved() throws Exception {
    mfrDataTablePane p = atlas();
    press(p.atlastests.Visual);
    press(p.downLoadButton);
    assertEquals(1, g.db.listingType);
    assertEquals(Arrays.asList(H1, "2003-04-07", "Cambridge", "Ok", "", "Front side"), row(H1));
    g.db.storedImages.remove("1002");
    // The second picture's row has no date: the title takes it from the row above
    pressOnRow(H1, 1, p.testImageButton);
    ImageViewer v = g.imageFrame;
    assertTrue(v.isShowing());
    assertEquals("Visual Inspection of " + H1 + " at Cambridge on 2003-04-07", v.captionLabel.getText());
    // The caption takes its date from the first picture's row, and the counter shows the picture's
    // place and its description.
    assertEquals("Picture 1 of 2: Front side", v.numberLabel.getText());
    assertTrue(v.nextButton.isEnabled() && !v.previousButton.isEnabled());
    press(v.nextButton);
    assertEquals("Picture 2 of 2: Back side", v.numberLabel.getText());
    assertTrue(!v.nextButton.isEnabled() && v.previousButton.isEnabled());

    File saved = new File(home, "vi_" + H1 + "_back.png");
    answer(pressForDialog(v.saveButton, "Image saved as " + saved), "OK");
    byte[] png = Files.readAllBytes(saved.toPath());
    // Bytes 1 to 3 of any PNG file are the letters PNG, so this checks the saved file's format.
    assertEquals("PNG", new String(png, 1, 3));
    saved.delete();
    press(v.previousButton);
    assertEquals("Picture 1 of 2: Front side", v.numberLabel.getText());
    // the back side is stored larger than one read: each picture is read whole
    for (Object photo : v.pictures) assertEquals(48, ((Photo) photo).icon.getIconWidth());
    // A Photo with a null image must show the corrupted-data text instead of a picture.
    Vector<Object> undecoded = new Vector<Object>(Arrays.asList(new Photo(null, "Front side", "x.png", "Visual Inspection", "1002")));
    SwingUtilities.invokeAndWait(() -> v.showNewPhotos(undecoded));
    assertEquals("Image not available - data corrupted.", v.photographLabel.getText());

    // a location named with a quote is a value of the query: nothing is there
    SwingUtilities.invokeAndWait(() -> p.dets.currLocationMenu.addItem("St John's"));
    p.dets.currLocationMenu.setSelectedItem("St John's");
    press(p.downLoadButton);
    assertEquals(0, g.db.getRowCount());
    // The extra item is removed so that later selections see the usual menu.
    SwingUtilities.invokeAndWait(() -> p.dets.currLocationMenu.removeItem("St John's"));
  }

  @Test
  void summaryJudgesEachSensor() throws Exception {
    mfrDataTablePane p = atlas();
    press(p.atlastests.Summary);
    press(p.downLoadButton);
    assertEquals(8, g.db.listingType);
    // The last column sums the defects, for example 4 from strips 100, 101, 102 and 700.
    assertEquals(Arrays.asList(H1, "Pass", "285", "0.14", "0.30", "20.5", "64.0", "4(100,101,102,700)"), row(H1));
    assertEquals("FAIL", row("20220910100003").get(1));
    // Sensors are judged Pass, FAIL or Unknown; H4 is Unknown.
    assertEquals("Unknown", row(H4).get(1));
  }

  @Test
  void overallTestStatusOfARange() throws Exception {
    mfrDataTablePane p = atlas();
    press(p.testStatusButton);
    assertEquals(7, g.db.listingType);
    assertEquals("Problem", row(H2).get(6));
    assertEquals("Problem", row(H2).get(10));
    assertEquals("FAIL", row("20220910100003").get(10));
    assertEquals(Arrays.asList(H4, "Pass", "", "*Pending"), Arrays.asList(row(H4).get(0), row(H4).get(1), row(H4).get(2), row(H4).get(10)));
    // Besides one row per sensor, the listing has Totals: and Totals(%): rows in column 0.
    assertTrue(column(0).contains("Totals:") && column(0).contains("Totals(%):"));
  }

  /**
   * Returns the wafer pane with the range, current location Geneva and the given structure choice
   * filled in.
   */
  static waferDataTablePane wafers(String from, String to, String structure) throws Exception {
    program();
    waferDataTablePane w = g.testDataPane.waferPane;
    w.fromSN.setText(from);
    w.toSN.setText(to);
    w.currLocationMenu.setSelectedItem("Geneva");
    w.structureMenu.setSelectedItem(structure);
    return w;
  }

  @Test
  void waferParametersOfAnyOrOneStructure() throws Exception {
    waferDataTablePane w = wafers("20220130000001", "20220130000002", "Any");
    // Every parameter except index 1 is turned on; the header lists the chosen ones after Serial
    // No, Lot No and Structure.
    for (int i = 0; i < w.waferParams.length; i++) w.waferParams[i].setSelected(i != 1);
    w.orderMenu.setSelectedItem("Serial Number");
    press(w.viewButton);
    assertEquals(9, g.db.listingType);
    assertEquals("[Serial No, Lot No, Structure, toxp1n_plus, vth_p, r_poly, r_nwell]", header());
    assertEquals(Arrays.asList("20220130000001", "Z40615-W12", "1", "419.5", "-0.84", "1.54", "1.08"), row("20220130000001"));
    // With Any, each wafer has one row per structure, 1 to 5 in order for the first wafer.
    assertEquals(Arrays.asList("1", "2", "3", "4", "5"), column(2).subList(0, 5));
    assertTrue(column(0).contains("20220130000002"));

    // A structure number; an empty To is the From
    wafers("20220130000001", "", "3");
    press(w.viewButton);
    assertEquals("20220130000001", w.toSN.getText());
    assertEquals(Arrays.asList("20220130000001"), column(0));
    assertEquals(Arrays.asList("3"), column(2));
  }

  @Test
  void waferCorrectionFactors() throws Exception {
    waferDataTablePane w = wafers("20220130000001", "20220130000002", "Any");
    press(w.corrButton);
    assertEquals("[Serial No, Lot No, Correction Factor, Sigma]", header());
    assertEquals(Arrays.asList("20220130000001", "Z40615-W12", "0.995", "0.009"), row("20220130000001"));
    assertEquals(Arrays.asList("20220130000002", "Z40615-W7", "0.990", "0.009"), row("20220130000002"));
  }

  /**
   * Fills lot 40615 and the wafer, X and Y fields, where the tests use % for any value; perfect
   * and latest set the two checkboxes. Every test on all four tabs is cleared except BIN, so a
   * listing has a single test column.
   */
  static asicSelectionPane asics(String wafer, String x, String y, String locn, boolean perfect, boolean latest)
      throws Exception {
    program();
    asicSelectionPane a = g.testDataPane.asicTestPane.asics;
    a.lotSN.setText("40615");
    a.waferSN.setText(wafer);
    a.posxSN.setText(x);
    a.posySN.setText(y);
    a.currLocationMenu.setSelectedItem(locn);
    a.perfectSN.setSelected(perfect);
    a.duplicatesSN.setSelected(latest);
    asicDataTablePane t = g.testDataPane.asicTestPane;
    for (asicTestSelectionPane s : new asicTestSelectionPane[] {t.asicGenTests, t.asicDigTests, t.asicAnaTests, t.asicVswTests})
      for (int i = 0; i < s.asictestnames.length; i++) s.asictestnames[i].setSelected(false);
    t.asicGenTests.asictestnames[1].setSelected(true);   // BIN
    return a;
  }

  @Test
  void asicDataByPositionLocationPerfectAndLatest() throws Exception {
    asics("12", "3", "0", "Anywhere", false, true);
    asicTestSelectionPane gen = g.testDataPane.asicTestPane.asicGenTests;
    gen.orderMenu.setSelectedIndex(0);
    press(gen.viewButton);
    assertEquals(9, g.db.listingType);
    assertEquals("[Serial No, MfrSer No, Lot, Wafer, X, Y, BIN]", header());
    assertEquals(1, g.db.getRowCount());
    // The manufacturer number joins lot, wafer and position, as in Z40615-W12 X3 Y0.
    assertEquals(Arrays.asList("20220140000004", "Z40615-W12 X3 Y0", "40615", "12", "3", "0", "3"), row("20220140000004"));

    asics("%", "%", "%", "Oxford", false, true);
    press(gen.viewButton);
    assertTrue(column(0).contains("20220140000301"));
    assertFalse(column(0).contains("20220140000001"));

    // Perfect at Geneva keeps ASICs 1, 2 and 5 of wafer 12 and leaves out 4 and 6.
    asics("12", "%", "%", "Geneva", true, true);
    press(gen.viewButton);
    assertTrue(column(0).containsAll(Arrays.asList("20220140000001", "20220140000002", "20220140000005")));
    assertFalse(column(0).contains("20220140000004") || column(0).contains("20220140000006"));

    // ASIC 1 has an older failed test besides its latest one
    asics("12", "0", "0", "Anywhere", false, true);
    press(gen.viewButton);
    assertEquals(Arrays.asList("0"), column(6));
    // With latest off, both tests of ASIC 1 are listed: BIN 0, then BIN 2.
    asics("12", "0", "0", "Anywhere", false, false);
    press(gen.viewButton);
    assertEquals(Arrays.asList("0", "2"), column(6));
  }

  @Test
  void channelDataCombinesTheParametersOfAllTabs() throws Exception {
    asics("12", "1", "0", "Geneva", false, true);
    asicTestSelectionPane ana = g.testDataPane.asicTestPane.asicAnaTests;
    // MEAN_NOISE from the analogue tab is added to BIN from the general tab. The detail listing
    // has one row per channel, 0 to 127, for the single ASIC at X1 Y0.
    ana.asictestnames[1].setSelected(true);   // MEAN_NOISE
    ana.orderMenu.setSelectedItem("MEAN_NOISE");
    press(ana.viewDetailButton);
    assertEquals("[Serial No, MfrSer No, Lot, Wafer, X, Y, Channel, Gain, Noise, Offset, BIN, MEAN_NOISE]", header());
    assertEquals(128, g.db.getRowCount());
    assertTrue(column(0).stream().allMatch("20220140000002"::equals));
    assertTrue(column(6).contains("0") && column(6).contains("127"));
  }

  @Test
  void invalidNumbersAreRefusedWithAMessage() throws Exception {
    mfrDataTablePane p = atlas();
    // abc is not an integer and 100000 is above 99999; both get the same message, spelled as the
    // pane shows it.
    for (String from : new String[] {"abc", "100000"}) {
      p.dets.fromSN.setText(from);
      answer(pressForDialog(p.downLoadButton,
          "Invaid serial number(s). You must enter integers between 1 and 99999."), "OK");
    }
    p.dets.fromSN.setText("1");

    // A From above To is refused with the 14-digit message, and so is a non-digit number with an
    // empty To.
    waferDataTablePane w = wafers("20220130000002", "20220130000001", "Any");
    answer(pressForDialog(w.viewButton, "Invalid serial number(s). Enter full 14-digit numbers"), "OK");
    wafers("2022013000000x", "", "Any");
    answer(pressForDialog(w.corrButton, "Invalid serial number(s). Enter full 14-digit numbers"), "OK");

    // W12 is refused because the wafer field takes only digits or %.
    asics("W12", "%", "%", "Anywhere", false, true);
    answer(pressForDialog(g.testDataPane.asicTestPane.asicGenTests.viewButton,
        "Invalid wafer number. You must enter digit-only numbers or '%'"), "OK");
  }
}
