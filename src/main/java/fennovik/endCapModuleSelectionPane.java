/*
 * Builds a bordered Swing form for choosing which endcap module tests to query: a "tested at"
 * institute menu, a current-location menu and a from/to serial number range. Both menus are filled
 * from the same Institutes array supplied through DBDetectorsInfo, so they offer the same entries
 * in the same order. The menus and text fields are package-visible and are read directly by other
 * panes, such as the ROD listing pane, which also validates the serial numbers; this panel does no
 * checking or querying itself. One GridBagConstraints object is reused for every component,
 * refilled before each placement.
 */
package fennovik;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**This panel is used when querying for endcap module tests.
 It allows the user to select by test location, current location and from&to serial numbers.
*/

class endCapModuleSelectionPane extends JPanel implements DBDetectorsInfo {

    /** menu to select the institute where modules were tested */
    JComboBox instituteMenu = new JComboBox();
    /** menu to select type of module */
    JComboBox typeMenu;
    /** menu to select the location of the module */
    JComboBox currLocationMenu;
    /** Textfield to enter the from SN */
    JTextField fromSN;
    /** Textfield to enter the to SN */
    JTextField toSN;

    /** Constructor */
    endCapModuleSelectionPane() {

	// Add the institutes to the comboboxes
        for (int i=0; i < Institutes.length; i++)
            instituteMenu.addItem(Institutes[i]);
        instituteMenu.setFont(new Font(
				   "SansSerif", Font.PLAIN, 12));

	// A non-editable menu only allows listed entries, so getSelectedItem returns one of the
	// Institutes strings rather than free text.
	instituteMenu.setEditable(false);


        currLocationMenu = new JComboBox();
        for (int i=0; i < Institutes.length; i++)
            currLocationMenu.addItem(Institutes[i]);
        currLocationMenu.setFont(new Font(
				   "SansSerif", Font.PLAIN, 12));
	currLocationMenu.setEditable(false);


	// The grid is four columns (gridx 0 to 3) by four rows: title, the two menus, the instruction
	// line, then the serial number fields.
	GridBagLayout thePage= new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	setLayout(thePage);


	// The title spans all four columns; its weighty of 25, against 20 for rows 2 and 3 and 0 for
	// row 1, gives row 0 the largest share of spare vertical space.
	buildConstraints(c,0,0,4,1,0,25);
        c.fill=GridBagConstraints.NONE;
        c.anchor=GridBagConstraints.CENTER;
            c.insets = new Insets(5, 5, 5, 5);

	JComponent title
            = new JLabel("Device Selection");
        title.setFont(new Font(
				   "SansSerif",Font.PLAIN,14));
        title.setForeground(Color.red);
	// GridBagLayout stores a copy of the constraints here, which is why the same object can be
	// changed and reused for the next component.
	thePage.setConstraints(title, c);
	add(title);

	JComponent testedAtLabel
            = new JLabel("Tested at:");
	// A weightx of 25 lets column 0 take part of any spare horizontal width instead of everything
	// staying packed in the centre.
	buildConstraints(c,0,1,1,1,25,0);
        c.fill=GridBagConstraints.NONE;
        c.anchor=GridBagConstraints.EAST;
            c.insets = new Insets(5, 5, 5, 5);
        testedAtLabel.setFont(new Font(
				   "SansSerif",Font.PLAIN,12));
        testedAtLabel.setForeground(Color.blue);
	thePage.setConstraints(testedAtLabel, c);
	add(testedAtLabel);

	buildConstraints(c,1,1,2,1,25,0);
        c.fill=GridBagConstraints.NONE;
        c.anchor=GridBagConstraints.WEST;
            c.insets = new Insets(5, 5, 5, 5);
	thePage.setConstraints(instituteMenu, c);
	add(instituteMenu);


      JComponent currLocationLabel
            = new JLabel ("Current Locn:");
	buildConstraints(c,2,1,1,1,25,0);
        c.fill=GridBagConstraints.NONE;
        c.anchor=GridBagConstraints.EAST;
            c.insets = new Insets(5, 5, 5, 5);
        currLocationLabel.setFont(new Font(
				   "SansSerif",Font.PLAIN,12));
        currLocationLabel.setForeground(Color.blue);
	thePage.setConstraints(currLocationLabel,c);
	add(currLocationLabel);

	buildConstraints(c,3,1,1,1,20,0);
        c.fill=GridBagConstraints.NONE;
        c.anchor=GridBagConstraints.WEST;
            c.insets = new Insets(5, 5, 5, 5);
	thePage.setConstraints(currLocationMenu, c);
	add(currLocationMenu);

	buildConstraints(c,0,2,4,1,0,20);
        c.fill=GridBagConstraints.NONE;
        c.anchor=GridBagConstraints.CENTER;
            c.insets = new Insets(5, 5, 5, 5);
	JComponent expLabel  = new JLabel("Enter serial number range using full 14-digit numbers:");
        expLabel.setFont(new Font("SansSerif",Font.PLAIN,12));
        expLabel.setForeground(Color.blue);
        thePage.setConstraints(expLabel, c);
	add(expLabel);

	buildConstraints(c,0,3,1,1,0,20);
        c.fill=GridBagConstraints.NONE;
        c.anchor=GridBagConstraints.EAST;
        c.insets = new Insets(5, 5, 5, 5);
	JComponent fromLabel  = new JLabel("From:");
        fromLabel.setFont(new Font("SansSerif",Font.PLAIN,12));
        fromLabel.setForeground(Color.blue);
        thePage.setConstraints(fromLabel, c);
	add(fromLabel);

	buildConstraints(c,1,3,1,1,0,0);
        c.fill=GridBagConstraints.NONE;
        c.anchor=GridBagConstraints.WEST;
        c.insets = new Insets(5, 5, 5, 5);
	// The width of 14 columns only sizes the field to fit a 14-digit serial number; it does not
	// limit how many characters can be typed.
	fromSN = new JTextField(14);
	fromSN.setText("");
	thePage.setConstraints(fromSN,c);
	add(fromSN);


	buildConstraints(c,2,3,1,1,0,0);
        c.fill=GridBagConstraints.NONE;
        c.anchor=GridBagConstraints.EAST;
            c.insets = new Insets(5, 5, 5, 5);
	JComponent toLabel = new JLabel("To:");
        toLabel.setFont(new Font("Times",Font.PLAIN,12));
        toLabel.setForeground(Color.blue);
        thePage.setConstraints(toLabel, c);
	add(toLabel);

	buildConstraints(c,3,3,1,1,0,0);
        c.fill=GridBagConstraints.NONE;
        c.anchor=GridBagConstraints.WEST;
            c.insets = new Insets(5, 5, 5, 5);
	toSN = new JTextField(14);
	toSN.setText("");
	thePage.setConstraints(toSN,c);
	add(toSN);

	setBorder(BorderFactory.createCompoundBorder(
	    BorderFactory.createLineBorder(Color.gray),
	    BorderFactory.createEmptyBorder(0,0,0,0)));
  }

/**Used to set the constraints for the GridBagLayout manager.
     Called from the constructor.
     */
    public void buildConstraints(GridBagConstraints c, int x, int y,
                int w, int h, int wx, int wy)
    {
        // Only position, span and weights are set here; fill, anchor and insets keep whatever the
        // previous component used, so each caller in the constructor sets them again after this
        // call.
        c.gridx=x;
        c.gridy=y;
        c.gridwidth=w;
        c.gridheight=h;
        c.weightx=wx;
        c.weighty=wy;
    }


}
