/*
 * Builds one panel for one ASIC test category, chosen by iTests: one check box per parameter name
 * in the matching DBDetectorsInfo array, plus an "order by" menu and two view buttons.
 * databaseOrderStrings runs parallel to the menu items, so the selected index picks the ORDER BY
 * text. When a button is pressed, actionPerformed reads the search filters from the asics pane and
 * the check-box bit masks of all four category panes, all reached through theFrame. It then
 * queries the database and refreshes the front panel.
 */
package fennovik;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class asicTestSelectionPane extends JPanel  implements ActionListener,DBDetectorsInfo
{
	/**
	 * Box i matches bit i of the mask built by getSelectedTests.
	 */
	JCheckBox asictestnames[];
	JComboBox orderMenu;
	JButton viewButton, viewDetailButton;
	gui theFrame;
	/**
	 * Must be 0 to 3, choosing asicGenParameters, asicDigiParameters, asicAnaParameters or
	 * asicVswParameters. Any other value leaves both arrays null.
	 */
	int iTests;
	/**
	 * This array is one longer than the parameter list. Slot 0 is the serial-number ordering, and
	 * slot i is the ordering for parameter i-1, so it lines up index by index with orderMenu.
	 */
	String databaseOrderStrings[];

	asicTestSelectionPane( gui theF, int itests  )
	{
		iTests = itests;
		theFrame = theF;
		switch( iTests )
		{
		case 0:
			asictestnames = new JCheckBox[ asicGenParameters.length ];
			databaseOrderStrings= new String [asicGenParameters.length +1];
			break;
		case 1:
			asictestnames = new JCheckBox[ asicDigiParameters.length ];
			databaseOrderStrings= new String [asicDigiParameters.length +1];
			break;
		case 2:
			asictestnames = new JCheckBox[ asicAnaParameters.length ];
			databaseOrderStrings= new String [asicAnaParameters.length +1];
			break;
		case 3:
			asictestnames = new JCheckBox[ asicVswParameters.length ];
			databaseOrderStrings= new String [asicVswParameters.length +1];
			break;
		}
		// Pairs with the "Serial Number" item, which is added to orderMenu first.
		databaseOrderStrings [0] = "items.mfr_ser_no";

		int noParam = 0;
		orderMenu = new JComboBox();
		orderMenu.addItem( "Serial Number" );
		switch( iTests )
		{
		case 0:
			noParam = asicGenParameters.length;
			for( int i = 1; i <= noParam; i++ )
			{
				// In category 0 the first parameter is qualified with tests and the rest with
				// tstabcd. For example, a parameter P at i=2 gives "tstabcd.P,tests.ser_no", and
				// tests.ser_no breaks ties.
				if( i == 1 )
				{
					databaseOrderStrings[i] = "tests." + asicGenParameters[i-1] + ",tests.ser_no";
				}
				else
				{
					databaseOrderStrings[i] = "tstabcd." + asicGenParameters[i-1] + ",tests.ser_no";
				}
				orderMenu.addItem( asicGenParameters[i-1] );
			}
			break;
		case 1:
			noParam = asicDigiParameters.length;
			for( int i = 1; i <= noParam; i++ )
			{
				databaseOrderStrings[i] = "tstabcd." + asicDigiParameters[i-1] + ",tests.ser_no";
				orderMenu.addItem( asicDigiParameters[i-1] );
			}
			break;
		case 2:
			noParam = asicAnaParameters.length;
			for( int i = 1; i <= noParam; i++ )
			{
				databaseOrderStrings[i] = "tstabcd." + asicAnaParameters[i-1] + ",tests.ser_no";
				orderMenu.addItem( asicAnaParameters[i-1] );
			}
			break;
		case 3:
			noParam = asicVswParameters.length;
			for( int i = 1; i <= noParam; i++ )
			{
				databaseOrderStrings[i] = "tstabcd." + asicVswParameters[i-1] + ",tests.ser_no";
				orderMenu.addItem( asicVswParameters[i-1] );
			}
			break;
		}
		orderMenu.setFont( new Font( "SansSerif", Font.PLAIN, 12 ) );
		// Not editable, and the first item is selected on add, so getSelectedIndex returns a valid
		// index from 0 to noParam.
		orderMenu.setEditable( false );

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		setLayout(gridbag);

		// Search panel                                          
		buildConstraints(c, 0,0,5,1, 0,12);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(5,5,5,5);
		JComponent Lab1Text = new JLabel("Select Asic Test Data");
		Lab1Text.setFont( new Font( "SansSerif", Font.BOLD, 14 ));
		Lab1Text.setForeground( Color.red );
		gridbag.setConstraints(Lab1Text, c);
		add(Lab1Text);

		// One check box per test parameter, five per row
		for( int i = 0; i < noParam; i++ )
		{
			// Five boxes per row, starting at row 1. For example, i=7 gives x=2 and y=2.
			int x =  i % 5;
			int y = (i/5) + 1;
			int wx = (y==0) ? 20 : 0;
			// Only column-0 cells carry weighty 11, which gives each row of check boxes one share
			// of extra height.
			int wy = (x==0) ? 11 : 0;
			boolean select = ( i == 23 ) ? true : false;
			buildConstraints(c, x,y,1,1, wx,wy);
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(2,5,5,5);

			switch( iTests )
			{
			case 0:
				asictestnames[i] = new JCheckBox( asicGenParameters[i] );
				break;
			case 1:
				asictestnames[i] = new JCheckBox( asicDigiParameters[i] );
				break;
			case 2:
				asictestnames[i] = new JCheckBox( asicAnaParameters[i] );
				break;
			case 3:
				asictestnames[i] = new JCheckBox( asicVswParameters[i] );
				break;
			}
			asictestnames[i].setFont(new Font("SansSerif", Font.PLAIN, 10));
			asictestnames[i].setForeground(Color.blue);
			asictestnames[i].setSelected( select );
			gridbag.setConstraints(asictestnames[i], c);
			add(asictestnames[i]);
		}

		// The label spans columns 1 and 2 of row 7, and the menu sits in column 4 of the same row.
		buildConstraints(c, 1,7,2,1, 0,0);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(5,5,5,2);
		Lab1Text = new JLabel( "Order results by:" );
		Lab1Text.setFont(new Font("SansSerif", Font.PLAIN, 12));
		Lab1Text.setForeground(Color.blue);
		gridbag.setConstraints(Lab1Text, c);
		add(Lab1Text);

		buildConstraints(c, 4,7,1,1, 0,11);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5,5,5,2);
		orderMenu.setFont( new Font( "SansSerif", Font.PLAIN, 12 ) );
		gridbag.setConstraints(orderMenu, c);
		add(orderMenu);

		buildConstraints(c, 0,8,5,1, 0,11);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5,5,5,2);
		viewButton = new JButton("View ASIC Data");
		// Both buttons share this listener, and actionPerformed tells them apart by the event
		// source.
		viewButton.addActionListener( this );
		gridbag.setConstraints(viewButton, c);
		add(viewButton);

		buildConstraints(c, 4,8,5,1, 0,11);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(5,5,5,2);
		viewDetailButton = new JButton("View Channel Data");
		viewDetailButton.addActionListener( this );
		gridbag.setConstraints(viewDetailButton, c);
		add(viewDetailButton);

	}

	/**
	 * Sets only position, span and weights. The caller must reset fill, anchor and insets.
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

	/**
	 * The filters come from the asics pane, not from this pane, so all four category panes query
	 * with the same filters. The detail flag is true only for "View Channel Data".
	 */
	public void actionPerformed (ActionEvent e)
	{
		Vector items = null;
		Object source = e.getSource();

		String currentLocation = (String) theFrame.testDataPane.asicTestPane.asics.currLocationMenu.getSelectedItem();
		String lot = theFrame.testDataPane.asicTestPane.asics.lotSN.getText();
		String wafer = theFrame.testDataPane.asicTestPane.asics.waferSN.getText();
		String posx = theFrame.testDataPane.asicTestPane.asics.posxSN.getText();
		String posy = theFrame.testDataPane.asicTestPane.asics.posySN.getText();
		boolean perfectOnly = theFrame.testDataPane.asicTestPane.asics.perfectSN.isSelected();
		boolean showDuplicates = theFrame.testDataPane.asicTestPane.asics.duplicatesSN.isSelected();

		items = null;
		boolean detailedResults = ( source == viewDetailButton ) ? true : false;
		System.out.println( "asicTestSelectionPane::acionPerformed: detail = " + detailedResults );

		// A wafer value without '%' must parse as an int. For example, "12" passes, while "1a"
		// shows a dialog and returns before any database access or front-panel refresh. A value
		// such as "%" or "1%" skips this check.
		if( wafer.indexOf( '%' ) == -1 )
		{
			try
			{
				items = new Vector();
				Integer.parseInt( wafer );
				items.add( wafer );
			}
			catch( NumberFormatException exc )
			{
				JOptionPane.showMessageDialog(
						null, 
						"Invalid wafer number. You must enter digit-only numbers or '%'" );
				return;
			}
		}

		try
		{
			// When connectToDatabase returns false no query runs, but the front panel is still
			// refreshed.
			if( theFrame.db.connectToDatabase() )
			{
				String orderBy = databaseOrderStrings[ orderMenu.getSelectedIndex() ];

				// The masks are ordered Gen, Dig, Ana, Vsw, and each comes from getSelectedTests
				// on the matching sibling pane.
				int[] testSelect = new int[4];
				testSelect[0] = theFrame.testDataPane.asicTestPane.asicGenTests.getSelectedTests();
				testSelect[1] = theFrame.testDataPane.asicTestPane.asicDigTests.getSelectedTests();
				testSelect[2] = theFrame.testDataPane.asicTestPane.asicAnaTests.getSelectedTests();
				testSelect[3] = theFrame.testDataPane.asicTestPane.asicVswTests.getSelectedTests();
				theFrame.db.getAsicTabledata( testSelect,
						lot, wafer, posx, posy, currentLocation, perfectOnly, orderBy,
						showDuplicates, detailedResults );
			}
		}
		catch( Exception exc )
		{
			// Any exception from connecting or querying is printed and shown in a dialog, and then
			// execution falls through to the refresh.
			System.out.println( "asicTestSelectionPane::acionPerformed: Exception: \n" + exc.toString() );
			JOptionPane.showMessageDialog(null, "Exception: " + exc.toString());
		}

		// Runs whether the query succeeded or failed. Only a rejected wafer value skips it.
		theFrame.updateFrontPanel();
	}

	/**
	 * Sets bit i for each selected box. For example, boxes 0 and 2 selected give 1 + 4 = 5. Java
	 * masks int shift counts to their low five bits, so only indices 0 to 31 map to distinct bits.
	 */
	public int getSelectedTests()
	{
		int selectedTests = 0;
		for( int i = 0; i < asictestnames.length; i++ )
		{
			if( asictestnames[i].isSelected() )
				selectedTests |= (1<<i);
		}
		return selectedTests;
	}
}
