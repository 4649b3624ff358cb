/*
 * Tests the password dialog and the preferences window, using the shared program window from
 * GuiTest. The first test drives passwordDialog through a wrong, a right and a cancelled entry.
 * The second saves preferences and checks the saved file. It then starts a second gui to check
 * that the values come back, and checks that an invalid directory is refused without rewriting the
 * file.
 */
package fennovik;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class GateAndSettingsTest extends GuiTest {

  @Test
  void passwordGateRefusesAWrongPasswordAndLetsTheRightOneIn() throws Exception {
    JFrame frame = new JFrame();
    passwordDialog d = new passwordDialog(frame, "SCTREAD");
    d.pack();
    // Shown with invokeLater because the modal dialog would block the test thread; the loop below
    // waits until it is on screen.
    SwingUtilities.invokeLater(() -> d.setVisible(true));
    JPasswordField field = find(d, JPasswordField.class, null);
    while (!d.isShowing()) Thread.sleep(20);

    field.setText("sctread");
    // The dialog is found by its prompt text; a lower-case password is expected to be refused with
    // a message, leaving the dialog up and no text returned.
    answer(dialog("Please enter the password"), "Enter");
    answer(dialog("the password you entered is incorrect"), "OK");
    assertTrue(d.isShowing());
    assertNull(d.getValidatedText());

    field.setText("SCTREAD");
    answer(d, "Enter");
    assertFalse(d.isShowing());
    assertEquals("SCTREAD", d.getValidatedText());

    // Shown again to check that Cancel returns null even after an earlier success.
    SwingUtilities.invokeLater(() -> d.setVisible(true));
    while (!d.isShowing()) Thread.sleep(20);
    answer(d, "Cancel");
    assertNull(d.getValidatedText());
  }

  @Test
  void preferencesAreSavedAndReadBackAtTheNextStart() throws Exception {
    program();
    File config = new File(home, "javagui.dat");
    Settings s = g.theSettings;
    // A click on the main window is expected to open the preferences window.
    g.mouseClicked(null);
    assertTrue(s.isShowing());
    s.instituteMenu.setSelectedItem("RAL");
    s.clusterMenu.setSelectedItem("USA");
    s.detShapeMenu.setSelectedItem("ABCD3T Wafer");
    press(s.okButton);
    assertFalse(s.isShowing());
    String saved = new String(Files.readAllBytes(config.toPath()));
    assertTrue(saved.contains("INSTITUTE%RAL") && saved.contains("CLUSTER%USA"), saved);
    assertEquals("RAL", g.lookUpPane.locationMenu.getSelectedItem());

    // A new gui reads the same file from the temporary home, so the chosen institute, cluster and
    // device type must be restored.
    gui next = new gui();
    assertEquals("RAL", next.lookUpPane.locationMenu.getSelectedItem());
    assertEquals("USA", next.testDataPane.barrelModuleTestPane.devices.clusterMenu.getSelectedItem());
    assertTrue(next.shipmentPane.newship.asicButton.isSelected());

    // An invalid directory is refused, and the file is kept as it was
    s.spdField.setText(new File(home, "missing").getPath());
    // pressForDialog is used because the refusal is a modal message that would block press.
    JDialog refused = pressForDialog(s.okButton, "not valid on your system");
    answer(refused, "OK");
    // The saved file must be byte-for-byte what the earlier save wrote.
    assertEquals(saved, new String(Files.readAllBytes(config.toPath())));
    // Puts a valid directory back in the shared window and deletes the saved file.
    s.spdField.setText(home.getPath());
    config.delete();
  }
}
