/*
 * Combines the end-cap module selection panel on top, a four-tab pane and a row of three report
 * buttons below. Each tab pane gets this object so it can read endCapDevices when its own list
 * button is pressed. The buttons act on whichever row of the main frame's result table is
 * selected. Full Data opens the assembly viewer when the Assemblies tab is showing and a single
 * SCTDAQ test report otherwise. Raw Data fetches and displays the stored raw data for the selected
 * test.
 */
package fennovik;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

class endCapModulePane extends JPanel 
	implements ActionListener, DBDetectorsInfo
	{

	/**
	 * Created before the tab panes, which reach the serial range and location selections through
	 * this field.
	 */
	endCapModuleSelectionPane endCapDevices;

	JTabbedPane tabbedPane;

	sctdaqTestSelectionEndCapPane sctdaqTests;
	endCapIVPane ivPane;
	endCapRODPane theRODPane;
	endCapAssemblyPane assemblyPane;
	
	JButton fullReportButton;
	JButton fullDataButton;
	JButton rawDataButton;

	gui theFrame;
	
	
	endCapModulePane(gui targetFrame)
	{
	theFrame=targetFrame;

	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	endCapDevices= new endCapModuleSelectionPane();
	endCapDevices.setAlignmentX(Component.CENTER_ALIGNMENT);
	add(endCapDevices);

	//---------------------------------------------------
	// Tabbed Panel part
	//---------------------------------------------------

	add(Box.createRigidArea(new Dimension(0,5)));
	tabbedPane = new JTabbedPane();
	add(tabbedPane);

	// The tab order sets the indices that JTabbedPane reports: SCTDAQ 0, IV 1, ROD 2, Assemblies
	// 3. actionPerformed treats index 3 as the Assemblies tab, so reordering these tabs changes
	// what Full Data does.
	sctdaqTests= new sctdaqTestSelectionEndCapPane(theFrame,this);
	ivPane= new endCapIVPane(theFrame,this);
	theRODPane= new endCapRODPane(theFrame,this);
	assemblyPane= new endCapAssemblyPane(theFrame,this);
	
	tabbedPane.addTab(" SCTDAQ Data ", sctdaqTests);
	tabbedPane.addTab(" IV Scans ", ivPane);
	tabbedPane.addTab(" ROD ", theRODPane);
	tabbedPane.addTab(" Assemblies ", assemblyPane);

	//---------------------------------------------------
	// Buttons part
	//---------------------------------------------------

	add(Box.createRigidArea(new Dimension(0,5)));
	Container p2=new JPanel();
	p2.setLayout(new BoxLayout(p2,BoxLayout.X_AXIS));

	fullReportButton= new JButton("All Tests");
	// All three buttons start disabled, and nothing in this class enables them.
	fullReportButton.setEnabled(false);
	fullReportButton.addActionListener(this);
	p2.add(fullReportButton);
	p2.add(Box.createHorizontalGlue());

	fullDataButton= new JButton("Full Data");
	fullDataButton.setEnabled(false);
	fullDataButton.addActionListener(this);
	p2.add(fullDataButton);
	p2.add(Box.createHorizontalGlue());

	rawDataButton= new JButton("Raw Data");
	rawDataButton.setEnabled(false);
	rawDataButton.addActionListener(this);
	p2.add(rawDataButton);

	add(p2);
	add(Box.createRigidArea(new Dimension(0,5)));

	}


	public void actionPerformed(ActionEvent evt) 
 	{
	Object src=evt.getSource();


		try
		{
			// A connection is attempted before the source is checked, so every button press needs
			// connectToDatabase to return true to have any effect.
			if (theFrame.db.connectToDatabase())
			{
				if (src==fullReportButton)
				{
				// A negative selectedRow means no table row is chosen, and the press is ignored.
				int selRow= theFrame.selectedRow;
					if (selRow>=0) 
					{
					String sn=(String) theFrame.db.getValueAt(selRow,0);
					theFrame.createSCTDAQ_FullTestReport(sn);
					}
				}
				else if (src==fullDataButton && tabbedPane.getSelectedIndex() == 3)
				{
				int selRow= theFrame.selectedRow;
					// Column 0 of the selected row is passed as the identifier of the assembly to
					// show.
					if (selRow>=0) theFrame.assemblyFrame.showFrame((String) theFrame.db.getValueAt(selRow,0));
				}
				else if (src==fullDataButton)
				{
				// Reached only when the Assemblies tab is not showing, because the branch above
				// catches index 3 first.
				int selRow= theFrame.selectedRow;
					if (selRow>=0) 
					{
					// testNumberList is indexed by the same row number as the table, so it must
					// hold one entry per displayed row. Columns 0, 1 and 2 are read as serial
					// number, test location and test date.
					String testNumber=(String) theFrame.db.testNumberList.elementAt(selRow);
					String sn=(String) theFrame.db.getValueAt(selRow,0);
					String testLocation=(String) theFrame.db.getValueAt(selRow,1);
					String testDate=(String) theFrame.db.getValueAt(selRow,2);
					// sctdaqTestNumber selects the test name from sctdaqTestNames and is also
					// passed on as the test's index.
					theFrame.createSCTDAQ_1TestReport(sn,sctdaqTestNames[theFrame.db.sctdaqTestNumber],testNumber,testLocation,testDate, theFrame.db.sctdaqTestNumber);
					}
				}
				else if (src==rawDataButton)
				{
				int selRow= theFrame.selectedRow;
					if (selRow>=0) 
					{
					String testNumber=(String) theFrame.db.testNumberList.elementAt(selRow);

					Vector info;
					// The raw-data directory from the frame's configuration is passed along with
					// the test number.
					info= theFrame.db.getRawData(testNumber, theFrame.thisConfig.spdDir);
					// An empty result shows nothing and gives no message.
					if (info.size()>0)
					{
					String sn=(String) theFrame.db.getValueAt(selRow,0);
					// A sctdaqTestNumber of -1 marks IV-scan results. The viewer title then reads
					// "IVscan Raw Data", and any other value is looked up in sctdaqTestNames.
					String testName= theFrame.db.sctdaqTestNumber==-1 ? "IVscan"
						: sctdaqTestNames[theFrame.db.sctdaqTestNumber];

					theFrame.rawDataViewer.showNewData(info,testName+" Raw Data","Device "+sn);
					}
					}
				}
			}
		}
		catch (Exception e)
		{
		// Any exception from the database or the report windows is printed and also shown in a
		// dialog.
		System.out.println("Exception: "+ e.toString());
		JOptionPane.showMessageDialog(null, "Exception: "+ e.toString());
		}
	}

};
