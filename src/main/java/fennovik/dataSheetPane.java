package fennovik;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

// placeholder pane showing that this view is not yet ready
class dataSheetPane extends JPanel
{
	// constructor
	dataSheetPane()
	{	

		// On a Y-axis BoxLayout, setAlignmentX is what centres the label horizontally.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS)); 
		JComponent lab1 = new JLabel("Not yet Ready");
		lab1.setFont(new Font("SansSerif",Font.PLAIN,14));
		lab1.setForeground(Color.red);	    
		lab1.setAlignmentX(JComponent.CENTER_ALIGNMENT);
		add(lab1);
	}//constructor

	
}//class
