/*
 * Modal dialog that wraps a JOptionPane holding the message, a prompt and an id field, and listens
 * to its value changes to decide when to close. Confirm with a non-empty id stores the trimmed id
 * and hides the dialog, while Confirm with an empty field shows an error and leaves it open.
 * Cancel, closing the window or any other value clears the id and hides. The caller reads
 * getValidatedText after setVisible(true) returns.
 */
package fennovik;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

//
// Asks the user to confirm a write to the database and to give the user id
// it is made under. getValidatedText() returns the id, or null if cancelled.
//
class writeDBDialog extends JDialog {
  JOptionPane optionPane;
  /**
   * Null until a confirmed, non-empty id is entered; reset to null by every cancel or empty
   * confirm.
   */
  private String typedText = null;

  public String getValidatedText() {
    return typedText;
  }

  public writeDBDialog(Frame aFrame, String message) {
    // Modal, so setVisible(true) blocks the caller until the dialog is hidden.
    super(aFrame, true);
    setTitle("Database Write Confirmation");

    final JTextField idField = new JTextField(10);
    final Object[] array = {message, "Please enter your database user id:", idField};
    final Object[] options = {"Confirm", "Cancel"};

    optionPane = new JOptionPane(array,
				 JOptionPane.QUESTION_MESSAGE,
				 JOptionPane.DEFAULT_OPTION,
				 null,
				 options,
				 options[0]);
    setContentPane(optionPane);

    // Closing is sent through the option pane as a value, so it takes the same path as Cancel.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
	public void windowClosing(WindowEvent we) {
	  optionPane.setValue(Integer.valueOf(JOptionPane.CLOSED_OPTION));
	}
      });

    //Pressing return in the id field acts as the Confirm button.
    idField.addActionListener(new ActionListener(){
	public void actionPerformed(ActionEvent e){
	  optionPane.setValue(options[0]);
	}
      });

    optionPane.addPropertyChangeListener(new PropertyChangeListener(){
	public void propertyChange(PropertyChangeEvent pce){
	  String prop = pce.getPropertyName();

	  if (isVisible() && pce.getSource() == optionPane &&
	      (prop.equals (JOptionPane.VALUE_PROPERTY) ||
	       prop.equals (JOptionPane.INPUT_VALUE_PROPERTY))){

	    Object value = optionPane.getValue();
	    // Setting the value back to UNINITIALIZED_VALUE below fires this listener again; that
	    // second event is ignored here.
	    if (value == JOptionPane.UNINITIALIZED_VALUE){
	      //ignore reset
	      return;
	    }
	    // Reset so that pressing the same button again is still a change of value and fires the
	    // listener.
	    optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

	    if (value.equals(options[0])){
	      typedText = idField.getText().trim();
	      // An empty id shows an error and keeps the dialog open for another try.
	      if (typedText.equals("")) {
		JOptionPane.showMessageDialog(
					      writeDBDialog.this, "Please enter your user id or click on 'Cancel'",
					      "No user id", JOptionPane.ERROR_MESSAGE);
		typedText = null;
	      } else {
		writeDBDialog.this.setVisible(false);
	      }
	    }
	    else {//user cancelled or closed dialog
	      typedText = null;
	      writeDBDialog.this.setVisible(false);
	    }
	  }
	}
      });
  }
}
