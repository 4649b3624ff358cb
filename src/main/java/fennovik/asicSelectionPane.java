/*
 * Builds a Swing panel of ASIC search filters: text fields for lot, wafer, X and Y, a location
 * drop-down filled from Institutes, and two check boxes. The components are package-private
 * fields, and asicTestSelectionPane.actionPerformed reads them directly when a query runs. One
 * GridBagConstraints object is reused for every component. buildConstraints resets its grid cell,
 * span and weights, and each block then sets fill, anchor and insets itself.
 */
package fennovik;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class asicSelectionPane extends JPanel implements DBDetectorsInfo
{
	/**
	 * Holds the Institutes entries in array order, and the selected item is read back as a String.
	 */
	JComboBox currLocationMenu;
	/**
	 * The fields hold the raw filter text and are read unchanged. Lot starts as "40615" and the
	 * others start as the "%" wildcard, so by default every wafer and position matches.
	 */
	JTextField lotSN, waferSN, posxSN, posySN;
	/**
	 * perfectSN is passed on as perfectOnly and duplicatesSN as showDuplicates.
	 */
	JCheckBox perfectSN, duplicatesSN;

	asicSelectionPane()
	{
		currLocationMenu = new JComboBox();
		// The first item added to an empty JComboBox becomes the selection, so the first
		// Institutes entry is selected initially.
		for( int i = 0; i < Institutes.length; i++ )
			currLocationMenu.addItem( Institutes[i] );
		currLocationMenu.setFont( new Font( "SansSerif", Font.PLAIN, 12 ) );
		// Not editable, so the selected item is always one of the Institutes strings.
		currLocationMenu.setEditable( false );

		GridBagLayout gridbag = new GridBagLayout();
		// GridBagLayout.setConstraints stores a copy of c, so changing c for the next component
		// does not move components that are already placed.
		GridBagConstraints c = new GridBagConstraints();

		setLayout(gridbag);

		// Search panel                                          
		buildConstraints(c, 0,0,6,1, 0,40);
		// The title spans all six columns of row 0, and its weighty of 40 gives that row a share
		// of extra height.
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(5,5,5,5);
		JComponent Lab1Text = new JLabel("Asic Selection");
		Lab1Text.setFont( new Font( "SansSerif", Font.BOLD, 14 ));
		Lab1Text.setForeground( Color.red );
		gridbag.setConstraints(Lab1Text, c);
		add(Lab1Text);

		// Labels
		buildConstraints(c, 0,1,1,1, 20,0);
		// Rows 1 and 2 alternate a label anchored EAST with a field anchored WEST, so each label
		// sits flush against the field to its right.
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(5,0,5,0);
		Lab1Text = new JLabel( "Lot:" );
		Lab1Text.setFont(new Font("SansSerif", Font.PLAIN, 12));
		Lab1Text.setForeground(Color.blue);
		gridbag.setConstraints(Lab1Text, c);
		add(Lab1Text);

		buildConstraints(c, 1,1,1,1, 16,0);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5,0,5,0);
		// Sized at five columns of text, and it does not stretch because fill is NONE.
		lotSN = new JTextField(5);
		lotSN.setText("40615");
		gridbag.setConstraints(lotSN, c);
		add(lotSN);

		buildConstraints(c, 2,1,1,1, 16,0);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(5,0,5,0);
		Lab1Text = new JLabel( "Wafer:" );
		Lab1Text.setFont(new Font("SansSerif", Font.PLAIN, 12));
		Lab1Text.setForeground(Color.blue);
		gridbag.setConstraints(Lab1Text, c);
		add(Lab1Text);

		buildConstraints(c, 3,1,1,1, 16,0);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5,0,5,0);
		waferSN = new JTextField(5);
		waferSN.setText("%");
		gridbag.setConstraints(waferSN, c);
		add(waferSN);

		buildConstraints(c, 4,1,1,1, 16,0);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(5,0,5,0);
		Lab1Text = new JLabel( "Current Locn:" );
		Lab1Text.setFont(new Font("SansSerif", Font.PLAIN, 12));
		Lab1Text.setForeground(Color.blue);
		gridbag.setConstraints(Lab1Text, c);
		add(Lab1Text);

		// The weighty of 40 on this cell gives row 1 extra vertical space, matching the title row.
		buildConstraints(c, 5,1,1,1, 16,40);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5,0,5,0);
		gridbag.setConstraints(currLocationMenu, c);
		add(currLocationMenu);

		// Row 2 repeats the column pattern of row 1 for the X and Y positions.
		buildConstraints(c, 0,2,1,1, 20,0);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(5,0,5,0);
		Lab1Text = new JLabel( "X:" );
		Lab1Text.setFont(new Font("SansSerif", Font.PLAIN, 12));
		Lab1Text.setForeground(Color.blue);
		gridbag.setConstraints(Lab1Text, c);
		add(Lab1Text);

		buildConstraints(c, 1,2,1,1, 16,0);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5,0,5,0);
		posxSN = new JTextField(5);
		posxSN.setText("%");
		gridbag.setConstraints(posxSN, c);
		add(posxSN);

		buildConstraints(c, 2,2,1,1, 16,0);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(5,0,5,0);
		Lab1Text = new JLabel( "Y:" );
		Lab1Text.setFont(new Font("SansSerif", Font.PLAIN, 12));
		Lab1Text.setForeground(Color.blue);
		gridbag.setConstraints(Lab1Text, c);
		add(Lab1Text);

		buildConstraints(c, 3,2,1,1, 16,0);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5,0,5,0);
		posySN = new JTextField(5);
		posySN.setText("%");
		gridbag.setConstraints(posySN, c);
		add(posySN);

		buildConstraints(c, 4,2,1,1, 16,0);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(5,0,5,0);
		Lab1Text = new JLabel( "Only report Perfect ASICs:" );
		Lab1Text.setFont(new Font("SansSerif", Font.PLAIN, 12));
		Lab1Text.setForeground(Color.blue);

		// The check box takes column 4 of row 2, beside the Y field.
		buildConstraints(c, 4,2,1,1, 16,0);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5,0,5,0);
		perfectSN = new JCheckBox("Perfect ASICs");
		perfectSN.setFont(new Font("SansSerif", Font.PLAIN, 10));
		perfectSN.setForeground(Color.blue);
		gridbag.setConstraints(perfectSN, c);
		add(perfectSN);

		buildConstraints(c, 5,2,1,1, 16,0);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5,0,5,0);
		duplicatesSN = new JCheckBox("latest results");
		duplicatesSN.setFont(new Font("SansSerif", Font.PLAIN, 10));
		duplicatesSN.setForeground(Color.blue);
		// Starts selected, so only the latest results are requested unless the user clears it.
		duplicatesSN.setSelected( true );
		gridbag.setConstraints(duplicatesSN, c);
		add(duplicatesSN);

		// The hint spans columns 0 to 3 of row 3.
		buildConstraints(c, 0,3,4,1, 0,20);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(5,0,5,0);
		Lab1Text = new JLabel("Use % as wildcard in the Lot/Wafer/X/Y %");
		Lab1Text.setFont(new Font("SansSerif", Font.PLAIN, 10));
		Lab1Text.setForeground(Color.blue);
		gridbag.setConstraints(Lab1Text, c);
		add(Lab1Text);

		// A gray line border is drawn outside a zero-width empty border, so the outline adds no
		// padding.
		setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.gray),
				BorderFactory.createEmptyBorder(0, 0, 0, 0)));
	}

	/**
	 * Only position, span and weights are set here, and fill, anchor and insets keep their
	 * previous values; that is why each caller sets them again. The int weights widen to the
	 * double fields.
	 */
	public void buildConstraints(GridBagConstraints gbc, int gx, int gy,
		int gw, int gh, int wx, int wy)
	{

		gbc.gridx = gx;
		gbc.gridy = gy;
		gbc.gridwidth = gw;
		gbc.gridheight = gh;
		gbc.weightx = wx;
		gbc.weighty = wy;
	}

}
