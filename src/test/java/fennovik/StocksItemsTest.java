/*
 * Checks the Stocks and Items tabs. Stock is listed by location, maker and type. A single serial
 * number's status, test history, shipment history, assembly tree and report are looked up.
 * Listings are saved as a spreadsheet or as tab-separated text. The stocks helper sets the menus
 * and presses download. The items helper only sets a radio choice and the serial field, so each
 * test presses download itself or expects a dialog. sns builds expected serial ranges as strings,
 * and nodes flattens the assembly tree for counts and membership checks. Report text is polled
 * because it fills after the window is shown.
 */
package fennovik;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

class StocksItemsTest extends GuiTest {

  // Lists the stock with the Stocks tab's menus
  static void stocks(String loc, String mfr, String type) throws Exception {
    // The returned value is dropped; the call is made only for its effect before the panes are
    // used.
    program();
    LookUpDataTablePane p = g.lookUpPane;
    p.locationMenu.setSelectedItem(loc);
    p.mfrMenu.setSelectedItem(mfr);
    p.typeMenu.setSelectedItem(type);
    press(p.downLoadButton);
    assertEquals(4, g.db.listingType);
  }

  // Fills the Items tab with a serial number and a choice
  static InfoDataTablePane items(String sn, JRadioButton choice) throws Exception {
    // Nothing is pressed here, so callers choose between pressing download and expecting a dialog.
    choice.setSelected(true);
    g.infoPane.snField.setText(sn);
    return g.infoPane;
  }

  /**
   * Both ends are included, so sns(20220910100001L, 20220910100004L) gives four strings, and from
   * > to gives an empty vector. Strings are used so they compare equal to the listed cells.
   */
  static Vector<Object> sns(long from, long to) {
    Vector<Object> v = new Vector<Object>();
    for (long sn = from; sn <= to; sn++) v.addElement(String.valueOf(sn));
    return v;
  }

  @Test
  void stocksListTheItemsAtALocationByMakerAndType() throws Exception {
    stocks("Cambridge", "Hamamatsu", "Large Detectors");
    assertTrue(column(0).containsAll(sns(20220910100001L, 20220910100004L)));
    assertFalse(column(0).contains("20220910100005"));
    assertFalse(column(0).contains("20220919000001"));
    for (Object type : column(2)) assertTrue(((String) type).startsWith("SiDetector"), (String) type);
    // Every listed item is at the chosen location, so the distinct values of column 3 reduce to
    // one.
    assertEquals(List.of("Cambridge"), column(3).stream().distinct().toList());
    assertEquals("Serial Number", g.db.getColumnName(0));
    assertEquals("HPK-A0311", g.db.getValueAt(0, 1));
    assertEquals("SiDetectorBarOut", g.db.getValueAt(0, 2));
    // Column 4 is headed "Assembled?", as the saved text header shows.
    assertEquals("NO", g.db.getValueAt(0, 4));
    assertTrue(g.saveButton.isEnabled());
    // a location named with a quote is a value of the query: nothing is there
    SwingUtilities.invokeAndWait(() -> g.lookUpPane.locationMenu.addItem("St John's"));
    stocks("St John's", "Any", "Any");
    assertEquals(0, g.db.getRowCount());
    SwingUtilities.invokeAndWait(() -> g.lookUpPane.locationMenu.removeItem("St John's"));
  }

  @Test
  void stocksFilterByAnyTypeBabiesADescriptionAndAnywhere() throws Exception {
    stocks("Cambridge", "Any", "Any");
    assertTrue(column(0).containsAll(sns(20220910100001L, 20220910100004L)));
    assertTrue(column(0).containsAll(sns(20220919000001L, 20220919000002L)));
    assertTrue(column(0).contains("20220910200001"));
    assertEquals(List.of("Cambridge"), column(3).stream().distinct().toList());

    stocks("Cambridge", "Hamamatsu", "Baby Detectors");
    assertTrue(column(0).containsAll(sns(20220919000001L, 20220919000002L)));
    assertEquals(List.of("SiBaby"), column(2).stream().distinct().toList());

    stocks("Liverpool", "CiS", "EndCap Outer");
    Vector<Object> cis = sns(20220921100001L, 20220921100008L);
    // 20220921100004 is taken out; the status test below shows it at CiS rather than Liverpool.
    cis.remove("20220921100004");
    assertTrue(column(0).containsAll(cis));
    assertFalse(column(0).contains("20220921100004"));
    assertEquals(List.of("SiDetectorECOut"), column(2).stream().distinct().toList());

    stocks("Oxford", "Any", "Barrel Module");
    assertTrue(column(0).containsAll(sns(20220400200001L, 20220400200002L)));
    assertEquals(List.of("bmModule"), column(2).stream().distinct().toList());

    stocks("Anywhere", "Hamamatsu", "Large Detectors");
    assertTrue(column(0).containsAll(sns(20220910100001L, 20220910100012L)));
    assertTrue(column(0).containsAll(List.of("20220910200001", "20220911200001")));
    assertFalse(column(0).contains("20220919000001"));
    // With Anywhere, the same maker and type span several locations.
    assertTrue(column(3).containsAll(List.of("Cambridge", "Oxford", "Liverpool")));
  }

  @Test
  void itemStatusAndTheSerialNumberCheck() throws Exception {
    program();
    InfoDataTablePane p = items("20220921100004", g.infoPane.status);
    press(p.downLoadButton);
    assertEquals(0, g.db.listingType);
    assertEquals(1, g.db.getRowCount());
    assertEquals("CiS", g.db.getValueAt(0, 3));
    assertEquals("SiDetectorECOut", g.db.getValueAt(0, 2));

    // A 13-digit serial, a 15-digit serial, one with a letter, and an empty field each fail the
    // check.
    for (String bad : new String[] {"2022092110000", "202209211000041", "2022092110000X", ""}) {
      items(bad, g.infoPane.status);
      answer(pressForDialog(p.downLoadButton, "Invalid serial number. Try again."), "OK");
      // A refused serial leaves the previous one-row listing in place.
      assertEquals(List.of("20220921100004"), column(0));
    }
  }

  @Test
  void testHistoryGivesDatesAndTestStatus() throws Exception {
    program();
    press(items("20220910100003", g.infoPane.testHistory).downLoadButton);
    assertEquals("Date", g.db.getColumnName(2));
    assertTrue(g.db.getRowCount() >= 10);
    for (Object sn : column(0)) assertEquals("20220910100003", sn);
    // Every cell of the Date column has the form yyyy-mm-dd.
    for (Object d : column(2)) assertTrue(((String) d).matches("\\d{4}-\\d{2}-\\d{2}"), "date " + d);
    assertEquals("2003-02-05", g.db.getValueAt(0, 2));
    assertEquals("Hamamatsu", g.db.getValueAt(0, 1));
    assertEquals("DetMfrSheet", g.db.getValueAt(0, 3));
    assertEquals("Pass", g.db.getValueAt(0, 4));
    // The row is found by test name in column 3, not by position.
    int visual = column(3).indexOf("Visual_Inspection");
    assertEquals("FAIL", g.db.getValueAt(visual, 4));

    press(items("20220910100002", g.infoPane.testHistory).downLoadButton);
    assertEquals("Problem", g.db.getValueAt(column(3).indexOf("DetBiasR"), 4));
  }

  @Test
  void shipmentHistoryListsEachShipmentOfTheItem() throws Exception {
    program();
    press(items("20220910100001", g.infoPane.shipmentHistory).downLoadButton);
    assertEquals(0, g.db.listingType);
    // The item's first two shipments match the shipment listings: 100001, received, then 100003,
    // not received.
    assertEquals(List.of("100001", "100003"), column(1).subList(0, 2));
    assertEquals(List.of("Hamamatsu", "Cambridge"), column(2).subList(0, 2));
    assertEquals(List.of("Cambridge", "RAL"), column(3).subList(0, 2));
    assertEquals(List.of("2003-03-14", "2005-09-20"), column(4).subList(0, 2));
    assertEquals(List.of("YES", "NO"), column(5).subList(0, 2));
  }

  static List<String> nodes(DynamicTree t) {
    Vector<String> v = new Vector<String>();
    Enumeration<?> e = t.rootNode.preorderEnumeration();
    // The first element of a preorder walk is the root itself. It is skipped, so the list starts
    // at the top assembly, and a root with no children gives an empty list.
    e.nextElement();
    while (e.hasMoreElements()) v.add(((DefaultMutableTreeNode) e.nextElement()).getUserObject().toString());
    return v;
  }

  @Test
  void assemblyTreeShowsTheTopAssemblyAndItsParts() throws Exception {
    program();
    press(items("20220400200001", g.infoPane.assemblyButton).downLoadButton);
    assertTrue(g.assemblyFrame.isShowing());
    List<String> n = nodes(g.assemblyFrame.treePanel);
    // 21 nodes sit below the root: the module, its two direct parts and all the parts under them.
    assertEquals(21, n.size(), n.toString());
    DefaultMutableTreeNode top = (DefaultMutableTreeNode) g.assemblyFrame.treePanel.rootNode.getChildAt(0);
    assertEquals("20220400200001 (bmModule)", top.getUserObject());
    assertEquals(2, top.getChildCount());
    assertEquals("20220408200001 (bmHASIC) Position 1", top.getChildAt(0).toString());
    // The first part has 13 children of its own.
    assertEquals(13, top.getChildAt(0).getChildCount());
    assertEquals("20220480110001 (bmSB) Position 2", top.getChildAt(1).toString());
    assertTrue(n.contains("20220910100005 (SiDetectorBarOut) Position 1"));
    assertTrue(g.assemblyFrame.treePanel.tree.isShowing());

    // From a part three levels down, and from an ASIC: the tree of its top assembly
    press(items("20220910100009", g.infoPane.assemblyButton).downLoadButton);
    assertEquals("20220400200002 (bmModule)", nodes(g.assemblyFrame.treePanel).get(0));
    // An ASIC serial leads to the same module tree of 21 nodes as the module's own serial.
    press(items("20220140000305", g.infoPane.assemblyButton).downLoadButton);
    assertEquals("20220400200001 (bmModule)", nodes(g.assemblyFrame.treePanel).get(0));
    assertEquals(21, nodes(g.assemblyFrame.treePanel).size());

    items("20220999999999", g.infoPane.assemblyButton);
    answer(pressForDialog(g.infoPane.downLoadButton, "There is no item registered with the supplied serial number."), "OK");
    // An unknown serial leaves the tree from the last lookup on show.
    assertEquals("20220400200001 (bmModule)", nodes(g.assemblyFrame.treePanel).get(0));
  }

  static String report(String text) throws Exception {
    String html = "";
    // Polls up to 100 × 50 ms = 5 s. Runs of whitespace become one space so phrases that are
    // broken across HTML lines match. If the text never appears, the last content is returned and
    // the caller's assertion fails.
    for (int i = 0; i < 100 && !html.contains(text); i++) {
      Thread.sleep(50);
      html = g.reportView.editorPane.getText().replaceAll("\\s+", " ");
    }
    return html;
  }

  @Test
  void fullReportOfADetector() throws Exception {
    program();
    press(items("20220910100001", g.infoPane.reportButton).downLoadButton);
    assertTrue(g.reportView.isShowing());
    assertEquals("Detector Report", g.reportView.title.getText());
    String html = report("Visual Inspection Results");
    for (String s : new String[] {"20220910100001", "General Wafer Properties", "IV Data", "Depletion Voltages",
        "Defects Summary", "Visual Inspection Results"}) assertTrue(html.contains(s), s + " in " + html);
    // A detector report leaves no HTML file in the home directory, unlike the module report below.
    assertFalse(new File(home, "20220910100001.html").exists());
  }

  @Test
  void fullReportOfAModuleAndTheMessagesOfOtherItems() throws Exception {
    program();
    press(items("20220400200001", g.infoPane.reportButton).downLoadButton);
    File f = new File(home, "sctdaq20220400200001.html");
    assertTrue(f.exists());
    // The module report's file is also recorded in the program's list of HTML files.
    assertTrue(g.listOfHTMLFiles.contains(f));
    assertEquals("SCTDAQ Tests for 20220400200001", g.reportView.title.getText());
    assertTrue(new String(Files.readAllBytes(f.toPath())).contains("SCTDAQ Test Report for 20220400200001"));
    assertTrue(report("20220400200001").contains("SCTDAQ Test Report for 20220400200001"));

    items("20220999999999", g.infoPane.reportButton);
    answer(pressForDialog(g.infoPane.downLoadButton, "There is no item registered with the supplied serial number."), "OK");
    items("20220140000001", g.infoPane.reportButton);
    // A known serial of this type still gets a message instead of a report.
    answer(pressForDialog(g.infoPane.downLoadButton, "Sorry, web reports for chABCD3T devices are not available."), "OK");
  }

  // Presses Save Spreadsheet, and in its file chooser picks the file and the filter named
  @Test
  void saveSpreadsheetAsXlsOrAsText() throws Exception {
    stocks("Cambridge", "Hamamatsu", "Large Detectors");
    int rows = g.db.getRowCount();
    File xls = new File(home, "stock.xls");
    saveAs(g.saveButton, new File(home, "stock"), "xls", xls);
    try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(xls))) {
      HSSFSheet sheet = book.getSheetAt(0);
      // getLastRowNum is zero-based. With a header in row 0 and rows data lines, the last index is
      // rows.
      assertEquals(rows, sheet.getLastRowNum());
      for (int j = 0; j < 5; j++) {
        assertEquals(g.db.getColumnName(j), sheet.getRow(0).getCell(j).getStringCellValue());
        for (int i = 0; i < rows; i++)
          assertEquals(g.db.getValueAt(i, j), sheet.getRow(i + 1).getCell(j).getStringCellValue());
      }
    }

    File txt = new File(home, "stock.txt");
    saveAs(g.saveButton, txt, "All Files", txt);
    List<String> lines = Files.readAllLines(txt.toPath());
    // One header line plus one line per listed row.
    assertEquals(rows + 1, lines.size());
    assertEquals("Serial Number\tMfr Serial No\tType\tCurrent Location\tAssembled?", lines.get(0));
    assertEquals("20220910100001\tHPK-A0311\tSiDetectorBarOut\tCambridge\tNO", lines.get(1));
    // With the All Files filter the typed name is kept as given, and no .xls is appended to it.
    assertFalse(new File(home, "stock.txt.xls").exists());
  }
}
