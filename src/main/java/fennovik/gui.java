/*
 * Builds the main window: a Preferences label, a tabbed set of query panes, a results table whose
 * model is the shared JDBCAdapter db, and Save and Quit buttons. Each pane and helper frame is
 * given this frame and reaches back through its fields, so db, thisConfig, the panes and
 * listOfHTMLFiles are shared state. Selecting a table row enables pane buttons according to
 * db.listingType, and updateFrontPanel refreshes the record count after a query. The report
 * methods build HTML from db queries into thisConfig.htmlDir and show it in reportView. main shows
 * the window, then a password dialog, and exits when no password is validated.
 */
package fennovik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as its own listener for the Save and Quit buttons, for the results table selection and for
 * mouse events on the Preferences label.
 */
public class gui extends JFrame implements ActionListener,ListSelectionListener,MouseListener{

  JTextArea resultField;
  JButton queryButton,saveButton,quitButton;

  // label for accessing and changing default settings
  JLabel settingsButton;
  /**
   * Default foreground of the Preferences label, saved at construction so mouseExited can restore
   * it after the white hover colour.
   */
  Color settingsForeground;
  Vector queryList=new Vector();
  JLabel boxTitle;

  JDBCAdapter db;
  JScrollPane tableAggregate;
  JTable table;
  /**
   * Index of the first selected table row, set in valueChanged; it keeps its last value when the
   * selection is cleared.
   */
  int selectedRow=0;
  JTabbedPane tabbedPane;
  batchDataTablePane shipmentPane;
  resultTableFrame resFrame;
  newShipmentTableFrame newShipmentFrame;
  TestsFrame theTestsFrame;
  genTestDataPane testDataPane;
  LookUpDataTablePane lookUpPane;
  InfoDataTablePane infoPane;
  
  ImageViewer imageFrame;
  textPaneViewer rawDataViewer;
  
  localConfig thisConfig;
  Settings theSettings;
  reportViewer reportView;
  /**
   * HTML report files kept on disk for the session; createSCTDAQ_FullTestReport adds to it, and
   * Quit offers to delete every entry.
   */
  Vector listOfHTMLFiles=new Vector();

  AssemblyFrameTree assemblyFrame;

  public gui(){
  	
  	super("Version 6.7");
  	// The content panel stacks its children top to bottom, with rigid areas giving fixed vertical
  	// gaps of 5 or 20 pixels between header, tabs, result title, table and buttons.
  	Container thePanel=new JPanel();
  	thePanel.setLayout(new BoxLayout(thePanel,BoxLayout.Y_AXIS));

	Container top=new JPanel(); top.setLayout(new FlowLayout(FlowLayout.RIGHT));
    settingsButton=new JLabel("Preferences"); 
    settingsButton.setFont(new Font("SansSerif",Font.PLAIN,12));
    settingsButton.addMouseListener(this);
    top.add(settingsButton);
    settingsForeground=settingsButton.getForeground();
    thePanel.add(top);
    
    thePanel.add(Box.createRigidArea(new Dimension(0,5)));
	JLabel header=new JLabel("<html><font face=SansSerif color=NAVY size=+1><b>Java SCT Database Interface</b></font></html>",SwingConstants.CENTER);
	header.setAlignmentX(Component.CENTER_ALIGNMENT);
	thePanel.add(header);

	thePanel.add(Box.createRigidArea(new Dimension(0,5)));
	tabbedPane=new JTabbedPane();
	thePanel.add(tabbedPane);
	thePanel.add(Box.createRigidArea(new Dimension(0,20)));
	boxTitle=new JLabel("<html><font face=SansSerif color=NAVY>Query Results:</font></html>");
	boxTitle.setAlignmentX(Component.CENTER_ALIGNMENT);
	thePanel.add(boxTitle);
	// createTable also sets db and table, which the selection listener, Save and the report
	// methods all read.
	tableAggregate=createTable();
    tableAggregate.setBorder(new BevelBorder(BevelBorder.LOWERED));
	thePanel.add(tableAggregate);

	Container buttons=new JPanel();
	buttons.setLayout(new BoxLayout(buttons,BoxLayout.X_AXIS));

	thePanel.add(Box.createRigidArea(new Dimension(0,5)));

	saveButton=new JButton("Save Spreadsheet");
	// Save starts disabled; updateFrontPanel enables it once a query returns records.
	saveButton.setEnabled(false);
	saveButton.addActionListener(this);
	buttons.add(saveButton);
	// The glue pushes Quit to the right edge and keeps Save on the left.
	buttons.add(Box.createHorizontalGlue());

    quitButton=new JButton("Quit");
    quitButton.setEnabled(true);
    quitButton.addActionListener(this);
    buttons.add(quitButton);
	thePanel.add(buttons);

	shipmentPane=new batchDataTablePane(this);
	lookUpPane=new LookUpDataTablePane(this);
	infoPane=new InfoDataTablePane(this);
	testDataPane=new genTestDataPane(this);

    tabbedPane.addTab("Stocks",lookUpPane);
    tabbedPane.addTab("Items",infoPane);
    tabbedPane.addTab("Shipments",shipmentPane);
    tabbedPane.addTab("Test Data",testDataPane);

    setContentPane(thePanel);

	// These frames and the configuration are created after the panes, and setDefaultMenus runs
	// last because it reads thisConfig and sets menus inside the panes.
	resFrame=new resultTableFrame(this);
	theTestsFrame=new TestsFrame(this);
    imageFrame=new ImageViewer(this);
	thisConfig=new localConfig();
	theSettings=new Settings(this);
	reportView=new reportViewer(this);
	rawDataViewer=new textPaneViewer(this);
    assemblyFrame=new AssemblyFrameTree(this);
	setDefaultMenus();
}
  public static void main(String[] args){
	try{
		// If the system look and feel can't be set, the error is printed and Swing's default look
		// and feel stays.
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	}
	catch(Exception e){
		System.out.println("Can't see look and feel: "+e);
	}       
	gui frame=new gui();
    // Closing the window only shows a message, so the Quit button, with its HTML cleanup prompt,
    // is the way to leave.
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);	
    frame.addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
          JOptionPane.showMessageDialog(null,"Please use the Quit button to close the application cleanly.");
        }
    });
    frame.pack();
    frame.setVisible(true);

    // The password dialog appears after the main window; a null from getValidatedText ends the
    // program, any other result leaves the window running.
    passwordDialog passDialog=new passwordDialog(frame,"SCTREAD");
    passDialog.pack();
    passDialog.setLocationRelativeTo(frame);
    passDialog.setVisible(true);
    if (passDialog.getValidatedText()!=null) System.out.println("Correct password - access granted.");
    else{
    	System.exit(0);
    }

  }
  /**
   * Gives the frame a fixed 20-pixel margin on every side instead of the insets computed from its
   * decorations.
   */
  public Insets getInsets(){
	return new Insets(20,20,20,20);
  }
  /**
   * Creates db and a single-selection table on it, with this frame listening to selection changes;
   * if anything throws, the error is printed and an empty scroll pane is returned, leaving db or
   * table unset.
   */
  public JScrollPane createTable(){
  JScrollPane sp=new JScrollPane();
  try{
	db=new JDBCAdapter();
	table=new JTable(db);
    table.setPreferredScrollableViewportSize(new Dimension(500,150));
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    //Listen for changes in the selection
    ListSelectionModel rowSM=table.getSelectionModel();
    rowSM.addListSelectionListener(this);
    sp=new JScrollPane(table);
  }
  catch(Exception e){
  	System.out.println("Error "+e.toString());
  }
	return sp;
  }
  public void actionPerformed(ActionEvent e){
	Object source=e.getSource();
	File spreadSheet;
    
	if (source==saveButton){
		// Nothing is saved when the result model has no rows; cancelling the chooser also saves
		// nothing.
		if (db.getRowCount()<=0) return;
        JFileChooser chooser=new JFileChooser(thisConfig.spdDir);
        chooser.setFileFilter(new XLSFileFilter());
        if (chooser.showSaveDialog(this)!=JFileChooser.APPROVE_OPTION) return;
        spreadSheet=chooser.getSelectedFile();
        // The format follows the filter active when the dialog closes: a description of exactly
        // "xls" writes XLS, any other writes text.
        if (chooser.getFileFilter().getDescription().equals("xls")){
          DaveDBUtils.writeXLS(spreadSheet,db);
        }
        else{
        	DaveDBUtils.writeTXT(spreadSheet,db);
        }
	}
	if (source==quitButton){
	    // The cleanup prompt appears only when reports were kept this session; after it, whatever
	    // the answer, the window is hidden and the JVM exits.
	    int numFiles=listOfHTMLFiles.size();
		if (numFiles>0){

			if (JOptionPane.showConfirmDialog(null,"You have created "+numFiles+" html report(s) during this session. Shall I delete them?","Cleanup",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)==JOptionPane.YES_OPTION){
	  	    	// The loop sits inside one try, so an exception stops deletion of the remaining
	  	    	// files; a delete that returns false is passed over.
	  	    	try{
		    		for (int i=0;i<numFiles;i++){
	    			    ((File)listOfHTMLFiles.elementAt(i)).delete();
		    		}
	    		}
	    		catch(Exception ee){
	               System.out.println("Failed to delete html file(s): "+ee.toString());
	    		}
		    }
		}
		setVisible(false);
		System.exit(0);
	}

  }
  public void mousePressed(MouseEvent e){
  }
  public void mouseReleased(MouseEvent e){
  }
  public void mouseEntered(MouseEvent e){
    // Hover feedback: the label turns white while the mouse is over it, and mouseExited puts back
    // the saved colour.
    settingsButton.setForeground(Color.white);
  }
  public void mouseExited(MouseEvent e){
    settingsButton.setForeground(settingsForeground);
  }
  public void mouseClicked(MouseEvent e){
    // A click on the label opens the settings dialog through theSettings.
    theSettings.showSettings();
  }
  /**
   * Copies the saved defaults from thisConfig into the pane menus: institute into the location,
   * ship-to, new-shipment ship-from and institute menus, mfr into the ship-from and manufacturer
   * menus, detShape into the type menus and clusterName into the cluster menu.
   */
  public void setDefaultMenus(){
    String institute=thisConfig.institute;
    String mfr=thisConfig.mfr;
    String type=thisConfig.detShape;
    lookUpPane.locationMenu.setSelectedItem(institute);
    lookUpPane.typeMenu.setSelectedItem(type);

    shipmentPane.existingShipments.shipToMenu.setSelectedItem(institute);
    shipmentPane.existingShipments.shipFromMenu.setSelectedItem(mfr);
    // The shape check below selects asicButton when detShape contains "ABCD" or "Wafer" and
    // otherButton otherwise, so the default "Barrel Outer" selects otherButton.
    shipmentPane.newship.shipFromMenu.setSelectedItem(institute);

    //check shape
    if (type.indexOf("ABCD")==-1 && type.indexOf("Wafer")==-1) shipmentPane.newship.otherButton.setSelected(true); else shipmentPane.newship.asicButton.setSelected(true);

    testDataPane.detTestPane.dets.instituteMenu.setSelectedItem(institute);
    testDataPane.detTestPane.dets.mfrMenu.setSelectedItem(mfr);
    testDataPane.detTestPane.dets.typeMenu.setSelectedItem(type);

    testDataPane.barrelModuleTestPane.devices.instituteMenu.setSelectedItem(institute);
    testDataPane.barrelModuleTestPane.devices.clusterMenu.setSelectedItem(thisConfig.clusterName);

  }
  /**
   * Runs once per finished selection change, because events still adjusting are skipped.
   */
  public void valueChanged(ListSelectionEvent e){
	if (e.getValueIsAdjusting()) return;
	ListSelectionModel lsm=(ListSelectionModel)e.getSource();
	// An empty selection switches off every listing-specific button on the shipment and test
	// panes; buttons enabled for a row stay enabled until this happens.
	if (lsm.isSelectionEmpty()){
		shipmentPane.existingShipments.downLoadButton.setEnabled(false);
		shipmentPane.existingShipments.testStatusButton.setEnabled(false);
        shipmentPane.existingShipments.listItemsButton.setEnabled(false);
        testDataPane.detTestPane.testImageButton.setEnabled(false);
		testDataPane.detTestPane.rawDataButton.setEnabled(false);
		testDataPane.endCapModuleTestPane.rawDataButton.setEnabled(false);
		testDataPane.barrelModuleTestPane.rawDataButton.setEnabled(false);
		testDataPane.barrelModuleTestPane.fullDataButton.setEnabled(false);
		testDataPane.barrelModuleTestPane.fullReportButton.setEnabled(false);
		testDataPane.endCapModuleTestPane.fullDataButton.setEnabled(false);
		testDataPane.endCapModuleTestPane.fullReportButton.setEnabled(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	} 
	else{
		// Which buttons are enabled depends on the kind of listing db last loaded: type 6 enables
		// the three existing-shipment buttons, type 11 the raw-data and report buttons on both
		// module panes, and a type with no case, such as 4, enables nothing.
		selectedRow=lsm.getMinSelectionIndex();
		switch (db.listingType){
			case 1:
				// visual test listing
				testDataPane.detTestPane.testImageButton.setEnabled(true);
				break;
			case 2:
			case 3:
				//IV or depletion view
				testDataPane.detTestPane.rawDataButton.setEnabled(true);
				break;
            case 5:
            	// hybrid test listing
            	testDataPane.detTestPane.rawDataButton.setEnabled(true);
            	break;
			case 6:
				// existing shipments
				shipmentPane.existingShipments.downLoadButton.setEnabled(true);
				shipmentPane.existingShipments.testStatusButton.setEnabled(true);
                shipmentPane.existingShipments.listItemsButton.setEnabled(true);
				break;
			case 10:
				// whole modulelisting
				testDataPane.barrelModuleTestPane.rawDataButton.setEnabled(true);
				testDataPane.barrelModuleTestPane.fullDataButton.setEnabled(true);
				testDataPane.barrelModuleTestPane.fullReportButton.setEnabled(true);
				testDataPane.endCapModuleTestPane.rawDataButton.setEnabled(true);
				testDataPane.endCapModuleTestPane.fullDataButton.setEnabled(true);
				testDataPane.endCapModuleTestPane.fullReportButton.setEnabled(true);
				break;

			case 11:
				// functests only
				testDataPane.barrelModuleTestPane.rawDataButton.setEnabled(true);
				testDataPane.barrelModuleTestPane.fullReportButton.setEnabled(true);
				testDataPane.endCapModuleTestPane.rawDataButton.setEnabled(true);
				testDataPane.endCapModuleTestPane.fullReportButton.setEnabled(true);
				break;
			case 12:
				// cage listing
				testDataPane.barrelModuleTestPane.rawDataButton.setEnabled(true);
				testDataPane.endCapModuleTestPane.rawDataButton.setEnabled(true);
				break;
            case 13:
            	// scanlisting
            	testDataPane.endCapModuleTestPane.fullDataButton.setEnabled(true);
            	testDataPane.barrelModuleTestPane.fullDataButton.setEnabled(true);
            	break;
		}
	}
  }
  /**
   * Called after a query: shows db.recordCount in the title, for example "Query Results (12
   * records):", and enables Save only for a positive count.
   */
  public void updateFrontPanel(){
	boxTitle.setText("Query Results ("+db.recordCount+" records):");
    if (db.recordCount>0) saveButton.setEnabled(true); else saveButton.setEnabled(false);
  }
  /**
   * Builds the heading and a detector list from args, then hands the whole list to
   * writeHTMLReport; args must be non-empty, its first entry names the file, and baseboard becomes
   * the viewer title.
   */
  public void createDetectorReport(String baseboard, Vector args){
    StringBuffer sb=new StringBuffer("<html><head><title>Detector Report</title></head><body>");
	sb.append("\n<font face=Arial,sansSerif size=+2 color=NAVY>Detector Report</font>");
	sb.append("\n<table cellspacing=5><col width=*><col width= *>");
	sb.append("\n<tr><td><b>Detector(s):</b></td><td>"+(String)args.elementAt(0)+"</td></tr>");
	for (int i=1;i<args.size();i++){
	    sb.append("\n<tr><td></td><td>"+(String)args.elementAt(i)+"</td></tr>");
	}
	sb.append("\n</table>");
	String filename=(String)args.elementAt(0);
	writeHTMLReport(sb.toString(),baseboard,args,filename);
  }

  // overloaded
  public void createDetectorReport(String reportTitle, String bb, Vector args){
    // Same listing headed by baseboard bb, but the data tables are queried with only the first 14
    // characters of each entry, so every entry must be at least 14 characters or substring throws;
    // the file is named after bb and reportTitle titles the viewer.
    StringBuffer sb=new StringBuffer("<html><head><title>Detector Report</title></head><body>");
	sb.append("\n<font face=Arial,sansSerif size=+2 color=NAVY>Assignment Report for Baseboard "+bb+"</font>");
	sb.append("\n<p><b>Baseboard: "+bb);
	sb.append("\n<table cellspacing=5><col width=*><col width= *>");
	sb.append("\n<tr><td><b>Detector(s):</b></td><td>"+(String)args.elementAt(0)+"</td></tr>");
	for (int i=1;i<args.size();i++){
	    sb.append("\n<tr><td></td><td>"+(String)args.elementAt(i)+"</td></tr>");
	}
	sb.append("\n</table>");
	Vector hashes=new Vector();
    for (int i=0;i<args.size();i++){
       hashes.addElement(((String)args.elementAt(i)).substring(0,14));
    }
    writeHTMLReport(sb.toString(),reportTitle,hashes,bb);
  }
  /**
   * Appends the manufacturer, IV, depletion, defect and visual-test tables for args after the
   * heading in that order, closes the page and shows it; FileWriter replaces any file of that name
   * already in htmlDir.
   */
  public void writeHTMLReport(String headString, String baseboard, Vector args, String fileName){
	File reportDoc=null;
	BufferedWriter out=null;
	try{
		reportDoc=new File(thisConfig.htmlDir,fileName+".html");
		out=new BufferedWriter(new FileWriter(reportDoc));
		out.write(headString,0,headString.length());
		out.write(db.getGeneralMfrHTMLTable(args));
		out.write(db.getIVHTMLTable(args));
		out.write(db.getDepletionHTMLTable(args));
		out.write(db.getDefectHTMLTable(args));
  	    out.write(db.getVisualTestHTMLTable(args,this));
        String ending="</body></html>";
		out.write(ending,0,ending.length());
		out.close();
	    reportView.show(reportDoc.toString(),baseboard);
	    // The file is deleted as soon as show returns, so these reports never enter
	    // listOfHTMLFiles.
	    reportDoc.delete();
	}
	catch(Exception ee){
       // On any failure the error is printed and shown in a dialog, the writer is closed quietly
       // and the partial file removed.
       System.out.println("Exception writing html report: "+ee.toString());
       JOptionPane.showMessageDialog(null,"Exception writing html report: "+ee.toString());
       try{ if (out!=null) out.close(); } catch(Exception x){}
       if (reportDoc!=null) reportDoc.delete();
	}

  }

  // launchers for the SCTDAQ reports
  public void createSCTDAQ_1TestReport(String barcode,String testType,String testID, String testLocation, String testTime, int whichRun){
	
	// Reports one test into a file named from testID, so "42" gives test42.html; sections come
	// from the comments, DAQ, DCS, scan, whichRun test data, defect and plot queries in that
	// order, and the file is deleted after showing.
	StringBuffer sb=new StringBuffer("<html><head><title>SCTDAQ Test Report</title></head><body>");
	sb.append("\n<font face=Arial,sansSerif size=+2 color=NAVY>"+testType+" Test Report</font>");
	sb.append("\n<p>Device "+barcode+" tested at "+testLocation+" on "+testTime);
	File reportDoc=null;
	BufferedWriter out=null;
	String ending;
	try{
		reportDoc=new File(thisConfig.htmlDir,"test"+testID+".html");
		out=new BufferedWriter(new FileWriter(reportDoc));
		out.write(sb.toString(),0,sb.toString().length());
        out.write(db.getHTMLCommentsTable(testID));
        out.write(db.getHTMLDAQTable(testID));
        out.write(db.getHTMLDCSTable(testID));
        out.write(db.getHTMLScanTable(testID));
        out.write(db.getSCTDAQHTMLTestData(testID,whichRun));
        out.write(db.getHTMLDefectTable(testID));
        out.write(db.getHTMLPlotTable(testID));
        ending="</body></html>";
		out.write(ending,0,ending.length());
		out.close();
	    reportView.show(reportDoc.toString(),"SCTDAQ Test Report");
	    reportDoc.delete();
	}
	catch(Exception ee){
       System.out.println("Exception writing html report: "+ee.toString());
       JOptionPane.showMessageDialog(null,"Exception writing html report: "+ee.toString());
       try{ if (out!=null) out.close(); } catch(Exception x){}
       if (reportDoc!=null) reportDoc.delete();
	}

  }

  /**
   * Writes a module summary for barcode into sctdaq plus barcode plus .html and leaves it on disk;
   * the contains check compares File paths, so reopening the same barcode's report does not list
   * it twice.
   */
  public void createSCTDAQ_FullTestReport(String barcode){
    StringBuffer sb=new StringBuffer("<html><head><title>SCTDAQ Test Report</title></head><body>");
	sb.append("\n<font face=Arial,sansSerif size=+2 color=NAVY>SCTDAQ Test Report for "+barcode+"</font>");
	File reportDoc=null;
	BufferedWriter out=null;
	String ending;
	try{
		reportDoc=new File(thisConfig.htmlDir,"sctdaq"+barcode+".html");
		out=new BufferedWriter(new FileWriter(reportDoc));
		out.write(sb.toString(),0,sb.toString().length());
        out.write(db.getHTMLModuleSummaryData(barcode));
        ending="</body></html>";
		out.write(ending,0,ending.length());
		out.close();
	    reportView.show(reportDoc.toString(),"SCTDAQ Tests for "+barcode);
	    // dont delete it unless the user asks for cleanup
	    if (!listOfHTMLFiles.contains(reportDoc)) listOfHTMLFiles.add(reportDoc);
	}
	catch(Exception ee){
       System.out.println("Exception writing html report: "+ee.toString());
       JOptionPane.showMessageDialog(null,"Exception writing html report: "+ee.toString());
       try{ if (out!=null) out.close(); } catch(Exception x){}
       if (reportDoc!=null) reportDoc.delete();
	}

  }

}
