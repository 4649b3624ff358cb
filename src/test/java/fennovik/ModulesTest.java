/*
 * Drives the barrel and end-cap module test panes through their Swing controls and checks the
 * listings, raw-data viewer, report viewer and assembly tree they produce. barrel() and endCap()
 * call program() and then set every device filter to a known range and temperature, so each test
 * starts from the same selection. listBarrel and listEndCap build on these helpers to choose an
 * SCTDAQ test type and press List. The checks read the shared table through tests() and column(),
 * and selectTest picks a row by test number, so a listing must come first. page polls the report
 * viewer's document for the expected texts rather than reading it once.
 */
package fennovik;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

class ModulesTest extends GuiTest {

  /**
   * Serial numbers of the two barrel modules and the two end-cap modules that the listings are
   * expected to contain; EC1 and EC2 also bound the end-cap range in endCap().
   */
  static final String M1 = "20220400200001", M2 = "20220400200002", EC1 = "20220330200001", EC2 = "20220330200002";

  /**
   * Calls program() and then sets the barrel filters to cluster UK, any institute and location,
   * serial numbers 1 to 2, and the first device and temperature choices, so assertions don't
   * depend on what an earlier test left selected. The tab switch runs through invokeAndWait, so
   * the pane is on tab 0 before the caller presses anything.
   */
  static barrelTablePane barrel() throws Exception {
    program();
    barrelTablePane b = g.testDataPane.barrelModuleTestPane;
    b.devices.clusterMenu.setSelectedItem("UK");
    b.devices.instituteMenu.setSelectedItem("Anywhere");
    b.devices.currLocationMenu.setSelectedItem("Anywhere");
    b.devices.fromSN.setText("1");
    b.devices.toSN.setText("2");
    b.sctdaqTests.deviceSelect.setSelectedIndex(0);
    b.sctdaqTests.temperatureSelect.setSelectedIndex(0);
    b.ivPane.temperatureMenu.setSelectedIndex(0);
    SwingUtilities.invokeAndWait(() -> b.tabbedPane.setSelectedIndex(0));
    return b;
  }

  /**
   * Unlike barrel(), this leaves the pane's selected tab as it is, and the range is the full
   * 14-digit numbers EC1 to EC2 rather than short serial numbers.
   */
  static endCapModulePane endCap() throws Exception {
    program();
    endCapModulePane e = g.testDataPane.endCapModuleTestPane;
    e.endCapDevices.instituteMenu.setSelectedItem("Anywhere");
    e.endCapDevices.currLocationMenu.setSelectedItem("Anywhere");
    e.endCapDevices.fromSN.setText(EC1);
    e.endCapDevices.toSN.setText(EC2);
    e.sctdaqTests.temperatureSelect.setSelectedIndex(0);
    e.ivPane.temperatureMenu.setSelectedIndex(0);
    return e;
  }

  // Lists the SCTDAQ tests of type i (radio button, which refills the Data and TrimScan menus)
  static void listBarrel(int i) throws Exception {
    press(barrel().sctdaqTests.sctdaqnames[i]);
    // The pane is read again from the same field that barrel() returned, so both presses act on
    // the same pane.
    press(g.testDataPane.barrelModuleTestPane.sctdaqTests.listTestButton);
  }

  static void listEndCap(int i) throws Exception {
    press(endCap().sctdaqTests.sctdaqnames[i]);
    press(g.testDataPane.endCapModuleTestPane.sctdaqTests.listTestButton);
  }

  /**
   * Test numbers of the current listing, one per table row and stored as strings, so lookups use
   * "" + number and indexOf gives the table row.
   */
  static Vector<?> tests() {
    return g.db.testNumberList;
  }

  // Selects the row of a test (which enables the row buttons)
  static void selectTest(int testNo) throws Exception {
    // indexOf returns the first matching row, so a test listed on several rows selects only its
    // first row; -1 fails the assertion instead of selecting nothing.
    int r = tests().indexOf("" + testNo);
    assertTrue(r >= 0, "test " + testNo + " listed");
    select(g.table, r);
  }

  // Waits for the report viewer to show a page containing all the texts
  static void page(String... texts) throws Exception {
    // A one-element array lets the lambda running on the event thread hand the text back. It
    // starts empty, so an empty texts array passes allMatch at once and the loop never runs.
    String[] t = {""};
    // At most 200 polls, 50 ms apart (about ten seconds). Each poll reads the whole document on
    // the event thread, and the final loop reports every missing text together with the last page
    // read.
    for (int i = 0; i < 200 && !Stream.of(texts).allMatch(t[0]::contains); i++) {
      Thread.sleep(50);
      SwingUtilities.invokeAndWait(() -> {
        Document d = g.reportView.editorPane.getDocument();
        try {
          t[0] = d.getText(0, d.getLength());
        } catch (BadLocationException e) {
          // Runnable can't throw BadLocationException, so it is wrapped as unchecked.
          throw new RuntimeException(e);
        }
      });
    }
    for (String text : texts) assertTrue(t[0].contains(text), "report shows " + text + ": " + t[0]);
  }

  static void follow(String href) {
    // Simulates a click on a report link by handing an ACTIVATED event straight to the viewer's
    // listener, with a null URL and the href as the description. invokeLater returns at once, so
    // callers wait afterwards with page(), a rawText() poll or a file check.
    SwingUtilities.invokeLater(() -> g.reportView.hyperlinkUpdate(new HyperlinkEvent(g.reportView.editorPane,
        HyperlinkEvent.EventType.ACTIVATED, null, href)));
  }

  static String href(String html, String pattern) {
    // The pattern is placed into the regex unescaped, so callers pass regex syntax. Group 1 is the
    // text between href= and the closing >, which needs unquoted hrefs. For example, "[^ >]*\\.ps"
    // finds the first link ending in .ps.
    Matcher m = Pattern.compile("href=(" + pattern + ")>").matcher(html);
    assertTrue(m.find(), "link " + pattern);
    return m.group(1);
  }

  @Test
  void everySctdaqTestTypeListsBarrelModulesHybridsAndEndCapModules() throws Exception {
    // Index 1 is skipped. Every other type must list both barrel modules under listing type 10 and
    // set sctdaqTestNumber to its own index.
    for (int i = 0; i < DBDetectorsInfo.sctdaqTestNames.length; i++) {
      if (i == 1) continue;
      String name = DBDetectorsInfo.sctdaqTestNames[i];
      listBarrel(i);
      assertEquals(10, g.db.listingType, name);
      assertEquals(i, g.db.sctdaqTestNumber);
      Vector<Object> sns = column(0);
      assertTrue(sns.contains(M1) && sns.contains(M2), name + " " + sns);
      // Each type's tests lie 5 apart. For example, i = 2 expects 3010, 3011 and 3110, each tested
      // at RAL with a value in column 5, and end-cap tests 3410 and 3511.
      for (int t : new int[] {3000 + 5 * i, 3001 + 5 * i, 3100 + 5 * i}) {
        int r = tests().indexOf("" + t);
        assertTrue(r >= 0, name + " test " + t);
        assertEquals("RAL", g.db.getValueAt(r, 1));
        assertNotNull(g.db.getValueAt(r, 5), name);
      }
      listEndCap(i);
      assertTrue(tests().contains("" + (3400 + 5 * i)) && tests().contains("" + (3501 + 5 * i)), name);
    }
    // The defects column counts the channels: test 3030 has 1 + 3
    listBarrel(6);
    assertEquals("4", g.db.getValueAt(tests().indexOf("3030"), 4));
    // Hybrids are listed with their own serial numbers (..82..)
    g.testDataPane.barrelModuleTestPane.sctdaqTests.deviceSelect.setSelectedIndex(1);
    press(g.testDataPane.barrelModuleTestPane.sctdaqTests.listTestButton);
    assertTrue(column(0).contains("20220408200001") && tests().contains("3230"), column(0).toString());
    assertFalse(column(0).contains(M1));
  }

  @Test
  void sctdaqListingFiltersOnTemperatureTrimTypeLocationAndShowsNoiseInENotation() throws Exception {
    sctdaqTestSelectionPane s = barrel().sctdaqTests;
    press(s.sctdaqnames[5]);
    // Warm keeps test 3025 and drops 3026; the end-cap check below expects the reverse with Cold
    // (3426 kept, 3425 dropped).
    s.temperatureSelect.setSelectedItem("Warm");
    press(s.listTestButton);
    assertTrue(tests().contains("3025") && !tests().contains("3026"), tests().toString());
    endCap().sctdaqTests.temperatureSelect.setSelectedItem("Cold");
    press(g.testDataPane.endCapModuleTestPane.sctdaqTests.sctdaqnames[5]);
    press(g.testDataPane.endCapModuleTestPane.sctdaqTests.listTestButton);
    assertTrue(tests().contains("3426") && !tests().contains("3425"), tests().toString());

    // Each trim test has rows of types -1..3: only the chosen one is listed
    listBarrel(6);
    // A fresh trim listing resets the TrimScan menu to -1. Choosing 2 then leaves exactly one 3030
    // row.
    assertEquals("-1", s.trimScanSelect.getSelectedItem());
    s.trimScanSelect.setSelectedItem("2");
    press(s.listTestButton);
    assertEquals(1, tests().stream().filter("3030"::equals).count());
    assertTrue(tests().contains("3031"));

    // Noise occupancies in E notation
    listBarrel(8);
    s.dataSelect.setSelectedItem("Mean Occupancy");
    press(s.listTestButton);
    // Column 5 must be written in E notation, for example 1.5E-5, and not as a plain decimal.
    assertTrue(((String) g.db.getValueAt(tests().indexOf("3040"), 5)).matches("[0-9.]+E-[0-9]+"));

    // Tested at / current location
    s.dataSelect.setSelectedIndex(0);
    // 3040 is listed only while the institute is RAL and the current location is Oxford; changing
    // either one removes it.
    g.testDataPane.barrelModuleTestPane.devices.instituteMenu.setSelectedItem("RAL");
    g.testDataPane.barrelModuleTestPane.devices.currLocationMenu.setSelectedItem("Oxford");
    press(s.listTestButton);
    assertTrue(tests().contains("3040"));
    g.testDataPane.barrelModuleTestPane.devices.instituteMenu.setSelectedItem("Liverpool");
    press(s.listTestButton);
    assertFalse(tests().contains("3040"));
    g.testDataPane.barrelModuleTestPane.devices.instituteMenu.setSelectedItem("RAL");
    g.testDataPane.barrelModuleTestPane.devices.currLocationMenu.setSelectedItem("Cambridge");
    press(s.listTestButton);
    assertFalse(tests().contains("3040"));
  }

  @Test
  void everyListButtonChecksTheSerialNumbers() throws Exception {
    barrelTablePane b = barrel();
    AbstractButton[] barrelButtons = {b.sctdaqTests.listTestButton, b.ivPane.listTestButton,
        b.theRODPane.listTestButton, b.assemblyPane.listTestButton};
    for (AbstractButton button : barrelButtons) {
      // Each case gives From, To and the expected message: From of 0, From above To, a
      // non-integer, and 10000 with an empty To. The message is matched word for word, spelling
      // included.
      String[][] bad = {{"0", "5", "Enter numbers between 1 and 9999"}, {"5", "3", "Enter numbers between 1 and 9999"},
          {"x", "2", "Invaid serial number(s). You must enter integers"}, {"10000", "", "Enter numbers between 1 and 9999"}};
      for (String[] c : bad) {
        b.devices.fromSN.setText(c[0]);
        b.devices.toSN.setText(c[1]);
        answer(pressForDialog(button, c[2]), "OK");
      }
      // After the last case the empty To field holds 10000, so the pane copies From into an empty
      // To even when it then refuses the range.
      assertEquals("10000", b.devices.toSN.getText());
    }
    endCapModulePane e = endCap();
    AbstractButton[] endCapButtons = {e.sctdaqTests.listTestButton, e.ivPane.listTestButton,
        e.theRODPane.listTestButton, e.assemblyPane.listTestButton};
    for (AbstractButton button : endCapButtons) {
      // End-cap numbers must have 14 digits. A 13-digit From is refused, yet it is still copied
      // into the empty To.
      e.endCapDevices.fromSN.setText("2022033020000");
      e.endCapDevices.toSN.setText("");
      answer(pressForDialog(button, "You must enter full 14-digit numbers."), "OK");
      assertEquals("2022033020000", e.endCapDevices.toSN.getText());
      e.endCapDevices.fromSN.setText("2022033020000x");
      e.endCapDevices.toSN.setText(EC2);
      answer(pressForDialog(button, "You must enter integers between 1 and 9999."), "OK");
    }
  }

  @Test
  void moduleIVScansAreListedWithTheirTemperatureCut() throws Exception {
    barrelTablePane b = barrel();
    b.ivPane.temperatureMenu.setSelectedItem("Any");
    press(b.ivPane.listTestButton);
    // IV listings are type 11 and reset sctdaqTestNumber to -1.
    assertEquals(11, g.db.listingType);
    assertEquals(-1, g.db.sctdaqTestNumber);
    assertTrue(column(0).contains(M1) && column(0).contains(M2));
    assertTrue(tests().contains("3060") && tests().contains("3161"), tests().toString());
    // Any showed both 3060 and 3161; Warm keeps 3060 and drops 3061.
    b.ivPane.temperatureMenu.setSelectedItem("Warm");
    press(b.ivPane.listTestButton);
    assertTrue(tests().contains("3060") && !tests().contains("3061"), tests().toString());

    endCapModulePane e = endCap();
    e.ivPane.temperatureMenu.setSelectedItem("Cold");
    press(e.ivPane.listTestButton);
    assertEquals(11, g.db.listingType);
    assertTrue(tests().contains("3461") && tests().contains("3561") && !tests().contains("3460"), tests().toString());
  }

  @Test
  void rodConfigurationFilesAreListed() throws Exception {
    press(barrel().theRODPane.listTestButton);
    assertEquals(12, g.db.listingType);
    // Column 1 of a ROD row is the configuration file name, built from the serial number,
    // _HybTWalk_ and the test number.
    assertTrue(column(1).contains(M1 + "_HybTWalk_3045.xml") && column(1).contains(M2 + "_HybTWalk_3146.xml"),
        column(1).toString());
    press(endCap().theRODPane.listTestButton);
    assertEquals(12, g.db.listingType);
    assertTrue(column(1).contains(EC1 + "_HybTWalk_3445.xml"), column(1).toString());
    assertEquals(EC1, g.db.getValueAt(tests().indexOf("3445"), 0));

    // the temperature cut
    barrelRODPane rod = barrel().theRODPane;
    rod.temperatureMenu.setSelectedItem("Cold");
    press(rod.listTestButton);
    // The cut goes back to Any right after the press, because barrel() does not reset this menu
    // and later calls would otherwise inherit Cold. The listing already made is checked
    // afterwards.
    rod.temperatureMenu.setSelectedItem("Any");
    assertTrue(tests().contains("3046") && !tests().contains("3045"), tests().toString());
    endCapRODPane ecRod = endCap().theRODPane;
    ecRod.temperatureMenu.setSelectedItem("Warm");
    press(ecRod.listTestButton);
    ecRod.temperatureMenu.setSelectedItem("Any");
    assertTrue(tests().contains("3445") && !tests().contains("3446"), tests().toString());
  }

  @Test
  void assembliesAreListedAndTheBarrelFullDataShowsTheAssemblyTree() throws Exception {
    barrelTablePane b = barrel();
    // Each entry is the device menu item, a serial number expected in column 0, and the assembly
    // type expected in column 1 of that row.
    String[][] devices = {{"Sensor-Baseboards", "20220480110001", "bmSB"}, {"ASIC-Hybrids", "20220408200002", "bmHASIC"},
        {"Modules", M1, "bmModule"}};
    for (String[] d : devices) {
      b.assemblyPane.deviceMenu.setSelectedItem(d[0]);
      press(b.assemblyPane.listTestButton);
      assertEquals(13, g.db.listingType);
      int r = column(0).indexOf(d[1]);
      assertTrue(r >= 0, d[0] + " " + column(0));
      assertEquals(d[2], g.db.getValueAt(r, 1));
    }
    int r = column(0).indexOf(M1);
    // The tab change and the row selection run together on the event thread, before fullDataButton
    // is checked for being enabled.
    SwingUtilities.invokeAndWait(() -> {
      b.tabbedPane.setSelectedIndex(3);
      g.table.setRowSelectionInterval(r, r);
    });
    assertTrue(b.fullDataButton.isEnabled());
    press(b.fullDataButton);
    assertTrue(g.assemblyFrame.isShowing());
    assertEquals("Assembly Tree for " + M1, g.assemblyFrame.title.getText());

    endCapModulePane e = endCap();
    press(e.assemblyPane.listTestButton);
    assertEquals(13, g.db.listingType);
    assertTrue(column(0).contains(EC1) && column(1).contains("ecModule"), column(0).toString());
    // Tab 3 must be showing before the row is selected, as in the barrel case.
    SwingUtilities.invokeAndWait(() -> e.tabbedPane.setSelectedIndex(3));
    select(g.table, column(0).indexOf(EC1));
    press(e.fullDataButton);
    assertEquals("Assembly Tree for " + EC1, g.assemblyFrame.title.getText());
  }

  @Test
  void rawDataOfASelectedTestPlainAndZipped() throws Exception {
    listBarrel(0);
    selectTest(3000);
    assertTrue(g.testDataPane.barrelModuleTestPane.rawDataButton.isEnabled());
    press(g.testDataPane.barrelModuleTestPane.rawDataButton);
    assertTrue(g.rawDataViewer.isShowing());
    String raw = rawText();
    // The raw text starts with the test type and names both the device and the test number.
    assertTrue(raw.startsWith("ChipCurrents Raw Data") && raw.contains("# SCTDAQ HybDesign of " + M1 + ", test 3000"),
        raw);

    endCapModulePane e = endCap();
    press(e.ivPane.listTestButton);
    selectTest(3461);
    press(e.rawDataButton);
    raw = rawText();
    assertTrue(raw.startsWith("IVscan Raw Data") && raw.contains("File: ivscan.txt"), raw);
    // Clearing the selection must disable the raw-data button again.
    SwingUtilities.invokeAndWait(g.table::clearSelection);
    assertFalse(e.rawDataButton.isEnabled());
    // No iv_ zip file for the test may remain in home once the viewer has shown it.
    assertFalse(new File(home, "iv_" + EC1 + "_3461.zip").exists());
  }

  @Test
  void fullDataShowsTheReportOfTheSelectedTest() throws Exception {
    listBarrel(8);
    selectTest(3040);
    press(g.testDataPane.barrelModuleTestPane.fullDataButton);
    page("NoiseOccupancy Test Report", "Device " + M1 + " tested at RAL on 2005-06-06", "Comments",
        "Noise measured at 1 fC.", "DAQ Information", "DCS Information", "Scan Information", "Test Data",
        "Icc/Idd(max)=950/600", "Defects", "NOISY", "Plots", "Noise occupancy plot");
    assertEquals("SCTDAQ Test Report", g.reportView.title.getText());
    // Full data must not leave a test3040.html file in home, unlike the full report below, which
    // writes sctdaq plus the serial number plus .html.
    assertFalse(new File(home, "test3040.html").exists());

    listEndCap(6);
    // 3430 is the end-cap test of type 6 (3400 + 5 × 6).
    selectTest(3400 + 30);
    press(g.testDataPane.endCapModuleTestPane.fullDataButton);
    page("Trim Test Report", "Device " + EC1 + " tested at Liverpool", "Charge=1");
  }

  // Report links; the single-test report takes its test type from the link, not from the last listing
  @Test
  void fullReportOfAModuleAndItsLinks() throws Exception {
    listBarrel(8);
    selectTest(3040);
    press(g.testDataPane.barrelModuleTestPane.fullReportButton);
    File report = new File(home, "sctdaq" + M1 + ".html");
    assertTrue(report.exists());
    page("SCTDAQ Test Report for " + M1);
    assertEquals("SCTDAQ Tests for " + M1, g.reportView.title.getText());
    // The written report file is read directly so that its link targets can be picked out with
    // href().
    String html = new String(Files.readAllBytes(report.toPath()));

    // Single-test links are testno, serial, %%type%%, test number, then %%; [^>]* takes the rest
    // of the target up to the closing >.
    follow(href(html, "testno" + M1 + "%%PipeLine%%3015%%[^>]*"));
    page("PipeLine Test Report", "Dead Cells");
    // Following a link makes Back available, and Back must restore both the module report and its
    // title.
    assertTrue(g.reportView.backButton.isEnabled());
    press(g.reportView.backButton);
    page("SCTDAQ Test Report for " + M1);
    assertEquals("SCTDAQ Tests for " + M1, g.reportView.title.getText());
    follow(href(html, "testno" + M1 + "%%NoiseOccupancy%%3040%%[^>]*")); // and back a second time
    page("NoiseOccupancy Test Report");
    press(g.reportView.backButton);
    page("SCTDAQ Test Report for " + M1);

    follow(href(html, "rawdatatestno3015filename[^>]*"));
    // The raw-data link fills the viewer without blocking, so its text is polled up to 100 times
    // at 50 ms.
    for (int i = 0; i < 100 && !rawText().contains("test 3015"); i++) Thread.sleep(50);
    assertTrue(rawText().contains("# SCTDAQ HybPipeLine of " + M1 + ", test 3015"));

    String ps = href(html, "[^ >]*\\.ps");
    File fetched = new File(home, "plot.ps");
    fetched.delete();
    // plot.ps is deleted beforehand so an old copy can't pass. With /bin/true as the viewer
    // command, the test waits only for the fetched file to appear.
    g.thisConfig.psFile = "/bin/true";
    follow(ps);
    for (int i = 0; i < 100 && !fetched.exists(); i++) Thread.sleep(50);
    assertTrue(fetched.exists());
    // With no viewer selected, the same link must bring up a dialog instead.
    g.thisConfig.psFile = "None Selected";
    follow(ps);
    answer(dialog("No postscript viewer has been selected"), "OK");

    // The NoiseOccupancy report keeps its Icc/Idd line when another test type was listed last
    listEndCap(0);
    selectTest(3400);
    press(g.testDataPane.endCapModuleTestPane.fullReportButton);
    html = new String(Files.readAllBytes(new File(home, "sctdaq" + EC1 + ".html").toPath()));
    page("SCTDAQ Test Report for " + EC1);
    follow(href(html, "testno" + EC1 + "%%NoiseOccupancy%%3440%%[^>]*"));
    page("NoiseOccupancy Test Report", "Icc/Idd(max)=950/600");
  }
}
