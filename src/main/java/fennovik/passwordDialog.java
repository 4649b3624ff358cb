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
import javax.swing.JPasswordField;

/**
 * Modal password prompt. getValidatedText returns the typed text only when it equals magicWord,
 * and null after Cancel or closing the window.
 */
class passwordDialog extends JDialog {
  JOptionPane optionPane; 
  private String magicWord;
  private String typedText = null;

  public String getValidatedText() {
    return typedText;
  }
  
  public passwordDialog(Frame aFrame, String magicWord) {
    // Modal, so setVisible(true) blocks the caller until one of the handlers below hides the
    // dialog.
    super(aFrame, true);
    this.magicWord = magicWord;
    setTitle("Database Access Authorisation");
    
    //Create an array of the text and components to be displayed.
    final JPasswordField passwordField = new JPasswordField(10);
    passwordField.setEchoChar('#');
    final Object[] array = {"Please enter the password:", passwordField};
    
    //Create an array specifying the number of dialog buttons
    //and their text.
    final Object[] options = {"Enter", "Cancel"};
    
    //Create the JOptionPane.
    optionPane = new JOptionPane(array,
				 JOptionPane.QUESTION_MESSAGE,
				 JOptionPane.DEFAULT_OPTION,
				 null,
				 options,
				 options[0]);
    
    //Make this dialog display it.
    setContentPane(optionPane);
    
    //Handle window closing correctly.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    // CLOSED_OPTION is not equal to options[0], so closing the window takes the cancel branch.
    addWindowListener(new WindowAdapter() {
	public void windowClosing(WindowEvent we) {
	  /*
	    * Instead of directly closing the window,
	    * we're going to change the JOptionPane's
	    * value property.
	    */
	  optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
	}
      });
    
    
    //Pressing return in the password field acts as the Enter button.
    passwordField.addActionListener(new ActionListener(){
	// Return in the field follows the same path as the Enter button.
	public void actionPerformed(ActionEvent e){
	  optionPane.setValue(options[0]);
	}
      });
    
    
    //Register an event handler that reacts to option pane state changes.
    optionPane.addPropertyChangeListener(new PropertyChangeListener(){
	public void propertyChange(PropertyChangeEvent pce){
	  String prop = pce.getPropertyName();
	  
	  // Value changes made while the dialog is hidden are ignored.
	  if (isVisible() && pce.getSource() == optionPane && 
	      (prop.equals (JOptionPane.VALUE_PROPERTY) ||
	       prop.equals (JOptionPane.INPUT_VALUE_PROPERTY))){
	    
	    Object value = optionPane.getValue();
	    
	    if (value == JOptionPane.UNINITIALIZED_VALUE){
	      //ignore reset
	      return;
	    }
	    //Reset the JOptionPane's value.
	    //If you don't do this, then if the user
	    //presses the same button next time, no
	    //property change event will be fired.
	    optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
	    
	    if (value.equals(options[0])){
	      char[] passwordEntered=passwordField.getPassword();
	      typedText=new String(passwordEntered);
	      // On a wrong password the dialog stays open with the text selected for retyping.
	      // typedText is reset so a failed attempt never reads as validated.
	      if (!(typedText.equals(passwordDialog.this.magicWord))) {
		passwordField.selectAll();
		JOptionPane.showMessageDialog(
					      passwordDialog.this,       "Sorry, the password you entered is incorrect.\n" +
					      "Please try again or click on 'Cancel'", "Invalid password", JOptionPane.ERROR_MESSAGE);
		typedText = null;
	      } else { 
		passwordDialog.this.setVisible(false);
	      }
	    }
	    
	    else {//user cancelled or closed dialog
	      typedText = null;
	      passwordDialog.this.setVisible(false);
	    }
	  }
	}
      });
  }
}
