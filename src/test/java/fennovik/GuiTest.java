package fennovik;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

// Base of the tests: one program window, built as gui.main builds it once the
// password is given, against the stand-in database (system property sctdb.url),
// with a temporary home directory for javagui.dat and the files written.
abstract class GuiTest {

  static gui g;
  static File home;

  static synchronized gui program() throws Exception {
    // One window serves all tests. synchronized so concurrent first calls build it only once.
    if (g == null) {
      home = Files.createTempDirectory("sctgui").toFile();
      // Set before the gui is built, so javagui.dat and saved files go to the temporary directory.
      System.setProperty("user.home", home.getPath());
      // Builds on the event thread and returns only after the window is showing.
      SwingUtilities.invokeAndWait(() -> {
        g = new gui();
        g.pack();
        g.setVisible(true);
      });
    }
    return g;
  }

  // Presses a button whose handler shows no dialog
  static void press(AbstractButton b) throws Exception {
    // invokeAndWait is usable only when the handler shows no modal dialog. A modal dialog would
    // block the event-thread call and the test with it.
    SwingUtilities.invokeAndWait(b::doClick);
  }

  // Presses a button whose handler shows a modal dialog; returns that dialog
  static JDialog pressForDialog(AbstractButton b, String text) throws Exception {
    // invokeLater, so the modal dialog does not block the test thread.
    SwingUtilities.invokeLater(b::doClick);
    return dialog(text);
  }

  // Waits for a showing dialog that contains the text
  static JDialog dialog(String text) throws Exception {
    return dialog(d -> textOf(d).contains(text), "no dialog saying: " + text);
  }

  // Waits for a showing dialog that passes the test
  static JDialog dialog(Predicate<JDialog> test, String failure) throws Exception {
    // Polls every 50 ms for up to 400 rounds, about 20 s, then fails.
    for (int i = 0; i < 400; i++) {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing() && test.test((JDialog) w)) return (JDialog) w;
      }
      Thread.sleep(50);
    }
    throw new AssertionError(failure);
  }

  // Selects a row of a table (which enables the row buttons through the selection listeners)
  static void select(JTable t, int row) throws Exception {
    SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(row, row));
  }

  // What the raw-data viewer shows: title, subtitle and text
  static String rawText() throws Exception {
    String[] t = new String[1];
    SwingUtilities.invokeAndWait(() -> t[0] = g.rawDataViewer.title.getText() + "\n"
        + g.rawDataViewer.subtitle.getText() + "\n" + g.rawDataViewer.textPane.getText());
    return t[0];
  }

  // Presses a button of a dialog, and waits until the dialog is gone
  static void answer(JDialog d, String button) throws Exception {
    AbstractButton b = find(d, AbstractButton.class, button);
    SwingUtilities.invokeLater(b::doClick);
    // Waits up to 200 × 50 ms = 10 s for the dialog to hide. The empty invokeAndWait then lets
    // queued events finish.
    for (int i = 0; i < 200 && d.isShowing(); i++) Thread.sleep(50);
    SwingUtilities.invokeAndWait(() -> { });
  }

  // Saves through the file chooser that the button opens, with the filter of that description;
  // waits until the handler has written the file expected
  static void saveAs(AbstractButton button, File file, String filter, File written) throws Exception {
    SwingUtilities.invokeLater(button::doClick);
    JFileChooser chooser = null;
    // Gives the file chooser up to about 10 s to appear.
    for (int i = 0; i < 200 && chooser == null; i++) {
      Thread.sleep(50);
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing()) chooser = find((JDialog) w, JFileChooser.class, null);
      }
    }
    if (chooser == null) throw new AssertionError("no file chooser");
    JFileChooser c = chooser;
    SwingUtilities.invokeAndWait(() -> {
      // If several filters share the description, the last one wins. Choosing "xls" makes the
      // handler write Excel.
      for (FileFilter f : c.getChoosableFileFilters()) if (f.getDescription().equals(filter)) c.setFileFilter(f);
      c.setSelectedFile(file);
      c.approveSelection();
    });
    // A file that never appears ends the wait after about 10 s without an error, so the caller
    // must check it.
    for (int i = 0; i < 200 && !written.exists(); i++) Thread.sleep(50);
    SwingUtilities.invokeAndWait(() -> { });
  }

  static String textOf(Container c) {
    StringBuffer sb = new StringBuffer();
    for (Component comp : c.getComponents()) {
      // Collects only label text, so button text is not included.
      if (comp instanceof JLabel) sb.append(((JLabel) comp).getText()).append('\n');
      if (comp instanceof Container) sb.append(textOf((Container) comp));
    }
    return sb.toString();
  }

  @SuppressWarnings("unchecked")
  static <T extends Component> T find(Container c, Class<T> type, String text) {
    for (Component comp : c.getComponents()) {
      // A null text matches the first component of the type. Otherwise only a button with exactly
      // that text matches. The search is depth-first and returns the first match.
      if (type.isInstance(comp) && (text == null
          || (comp instanceof AbstractButton && text.equals(((AbstractButton) comp).getText())))) return (T) comp;
      if (comp instanceof Container) {
        T t = find((Container) comp, type, text);
        if (t != null) return t;
      }
    }
    return null;
  }

  // Values of one column of the main table
  static Vector<Object> column(int col) {
    Vector<Object> v = new Vector<Object>();
    // Reads the main table model directly, off the event thread.
    for (int i = 0; i < g.db.getRowCount(); i++) v.addElement(g.db.getValueAt(i, col));
    return v;
  }
}
