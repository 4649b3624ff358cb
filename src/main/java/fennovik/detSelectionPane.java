/*
 * Builds a bordered selection panel whose grid-bag layout has three rows: a red header spanning
 * all six columns, then manufacturer, type and institute menus, then a serial-number range and a
 * current-location menu. Menu choices come from the Institutes, Manufacturers and allDescriptions
 * arrays inherited through DBDetectorsInfo. The menus and text fields are package-visible fields
 * that any class in the package can read. Each component is placed by refilling one shared
 * constraints object through buildConstraints and then setting fill, anchor and insets before it
 * is added.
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

//------------------------------------------------------------
class detSelectionPane extends JPanel 
	implements  DBDetectorsInfo 
	{

	/** Combo-box selections
	*/
	JComboBox instituteMenu= new  JComboBox();	
	/**
	 * Holds only the first six entries of allDescriptions, not the whole array.
	 */
	JComboBox typeMenu;
	JComboBox mfrMenu;
	JComboBox currLocationMenu;

	/** Text fields
	*/
	JTextField fromSN;
	/**
	 * Holds free text. The constructor fills fromSN with "1" and this field with "99999", and
	 * nothing here checks that either is a number.
	 */
	JTextField toSN;
	
	//----------------------------------------------------------------
	//----------------------------------------------------------------

	detSelectionPane()
	{
	int i;
	
		// The institute menu and the current-location menu are both filled from Institutes in
		// array order, so the same index means the same institute in both.
		for (i=0; i<Institutes.length; i++)
		{
		instituteMenu.addItem(Institutes[i]);
		}
	instituteMenu.setFont(new Font("SansSerif",Font.PLAIN,12));		
	instituteMenu.setEditable(false);			

	currLocationMenu= new  JComboBox();			
		for (i=0; i<Institutes.length; i++)
		{
		currLocationMenu.addItem(Institutes[i]);
		}
	currLocationMenu.setFont(new Font("SansSerif",Font.PLAIN,12));
	currLocationMenu.setEditable(false);			

	mfrMenu= new  JComboBox();
		for (i=0; i<Manufacturers.length; i++)
		{
		mfrMenu.addItem(Manufacturers[i]);
		}
	mfrMenu.setFont(new Font("SansSerif",Font.PLAIN,12));		
	mfrMenu.setEditable(false);



	typeMenu= new  JComboBox();		
		// The fixed bound of 6 means allDescriptions must have at least six entries, or
		// construction throws ArrayIndexOutOfBoundsException.
		for (i=0; i<6; i++)
		{
		typeMenu.addItem(allDescriptions[i]);
		}
	typeMenu.setFont(new Font("SansSerif",Font.PLAIN,12));		
	typeMenu.setEditable(false);			


	// A single GridBagConstraints instance is reused for every component.
	// GridBagLayout.setConstraints stores its own copy, so changing the object afterwards does not
	// move components already placed.
	GridBagLayout			gbLayout= new GridBagLayout();
	GridBagConstraints	constraints= new GridBagConstraints();


	setLayout(gbLayout);

	//---------------------     
	// Panel header
	//---------------------     

		buildConstraints(constraints,0,0,6,1,10,30);
		// gridwidth 6 lets the header span columns 0 to 5, above both rows of label/field pairs.
		constraints.fill= GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets= new Insets(5,0,5,0);
	JComponent lbl= new JLabel("Detector Type Selection");
	lbl.setFont(new Font("SansSerif",Font.PLAIN,14));
	lbl.setForeground(Color.red);
		gbLayout.setConstraints(lbl, constraints);
	add(lbl);

	//---------------------     
	// Manufacturer menu
	//---------------------     

		buildConstraints(constraints,0,1,1,1,10,35);
		// fill, anchor and insets are set again for every component because buildConstraints does
		// not touch them and they would otherwise carry over from the previous component.
		constraints.fill= GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets= new Insets(5,0,5,0);
	lbl= new JLabel("Manufacturer:");
	lbl.setFont(new Font("SansSerif",Font.PLAIN,12));
	lbl.setForeground(Color.blue);
		gbLayout.setConstraints(lbl, constraints);
	add(lbl);

		// Only first-row components carry nonzero weightx (10, 24, 10, 23, 10, 23 for columns 0 to
		// 5). Grid-bag uses the largest weight in each column, so these set how spare width is
		// shared: columns 1, 3 and 5 each take roughly a quarter of it, and the label columns
		// about a tenth each.
		buildConstraints(constraints,1,1,1,1,24,0);
		constraints.fill= GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		// The 5-pixel left inset separates each field from the right-anchored label in the column
		// before it.
		constraints.insets= new Insets(5,5,5,0);
		gbLayout.setConstraints(mfrMenu, constraints);
	add(mfrMenu);


	//---------------------     
	// Types Menu
	//---------------------     

		buildConstraints(constraints,2,1,1,1,10,0);
		constraints.fill= GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets= new Insets(5,0,5,0);
	lbl= new JLabel("Type:");
	lbl.setFont(new Font("SansSerif",Font.PLAIN,12));
	lbl.setForeground(Color.blue);
		gbLayout.setConstraints(lbl, constraints);
	add(lbl);
		buildConstraints(constraints,3,1,1,1,23,0);
		constraints.fill= GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets= new Insets(5,5,5,0);
		gbLayout.setConstraints(typeMenu, constraints);
	add(typeMenu);
	
	//---------------------     
	// Institute Menu
	//---------------------     
			
		buildConstraints(constraints,4,1,1,1,10,0);
		constraints.fill= GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets= new Insets(5,0,5,0);
	lbl= new JLabel("Institute:");
	lbl.setFont(new Font("SansSerif",Font.PLAIN,12));
	lbl.setForeground(Color.blue);
		gbLayout.setConstraints(lbl, constraints);
	add(lbl);
		buildConstraints(constraints,5,1,1,1,23,0);
		constraints.fill= GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets= new Insets(5,5,5,0);
		gbLayout.setConstraints(instituteMenu, constraints);
	add(instituteMenu);

	//---------------------     
	// Second row
	//---------------------     
	// Serial numbers
	//---------------------     

		buildConstraints(constraints,0,2,1,1,0,35);
		// Second-row components use zero weights, so column widths come from the first row and
		// only this first weighty of 35 sizes the row, alongside 30 for the header and 35 for row
		// one.
		constraints.fill= GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets= new Insets(5,0,5,0);
	lbl= new JLabel("Serial Nos From:");
	lbl.setFont(new Font("SansSerif",Font.PLAIN,12));
	lbl.setForeground(Color.blue);
		gbLayout.setConstraints(lbl, constraints);
	add(lbl);

		buildConstraints(constraints,1,2,1,1,0,0);
		constraints.fill= GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets= new Insets(5,5,5,0);
		// Five columns only sets the preferred width. Longer text can still be typed.
		fromSN = new JTextField(5);
		fromSN.setText("1");
		gbLayout.setConstraints(fromSN, constraints);
	add(fromSN);

		buildConstraints(constraints,2,2,1,1,0,0);
		constraints.fill= GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets= new Insets(5,0,5,0);
	lbl= new JLabel("To:");
	lbl.setFont(new Font("Times",Font.PLAIN,12));
	lbl.setForeground(Color.blue);
		gbLayout.setConstraints(lbl, constraints);
	add(lbl);

		buildConstraints(constraints,3,2,1,1,0,0);
		constraints.fill= GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets= new Insets(5,5,5,0);
		toSN = new JTextField(5);
		toSN.setText("99999");
		gbLayout.setConstraints(toSN, constraints);
	add(toSN);

	//---------------------     
	// Current Location
	//---------------------     

		buildConstraints(constraints,4,2,1,1,0,0);
		constraints.fill= GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets= new Insets(5,0,5,0);
	lbl= new JLabel("Current Locn:");
	lbl.setFont(new Font("SansSerif",Font.PLAIN,12));
	lbl.setForeground(Color.blue);
		gbLayout.setConstraints(lbl, constraints);
	add(lbl);

		// The current-location menu shares column 5 with the institute menu, so both take the
		// width of that column.
		buildConstraints(constraints,5,2,1,1,0,0);
		constraints.fill= GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets= new Insets(5,5,5,0);
		gbLayout.setConstraints(currLocationMenu, constraints);
	add(currLocationMenu);

	//--------------------------
	setBorder(BorderFactory.createCompoundBorder(
		BorderFactory.createLineBorder(Color.gray),
		BorderFactory.createEmptyBorder(0,0,0,0)));
	}

        /**
         * Sets the grid cell, span and weights on gbc and leaves every other constraint unchanged.
         * The int weights widen to the double weightx and weighty fields.
         */
        public void buildConstraints(GridBagConstraints gbc,
                                     int x, int y,
                                     int w, int h,
                                     int wx, int wy)
    {
        gbc.gridx=x;
        gbc.gridy=y;
        gbc.gridwidth=w;
        gbc.gridheight=h;
        gbc.weightx=wx;
        gbc.weighty=wy;
    }
};
