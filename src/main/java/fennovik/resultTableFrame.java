/*
 * Shows query results in a table window and lets the user act on one selected row.
 * updateResultTable records a listing type and reloads the table model. The selection listener
 * then enables the report, image or raw-data button according to that type. The button handlers
 * read the selected row's cells from the model. For raw data and images they also use the same row
 * index into the database's test number list, so the table rows and that list must stay in step.
 * Saving needs no database, but every other action first checks the connection and prints any
 * exception it meets.
 */
package fennovik;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class resultTableFrame extends JFrame implements ActionListener,ListSelectionListener{
	gui theFrame;
	/**
	 * Set by updateResultTable; valueChanged compares it with 1, 2 and 10 to decide which buttons
	 * a selection may enable.
	 */
	public int listingType=0;
	/**
	 * Row index shared by the selection listener and the button handlers; it starts at 0 and
	 * changes only when a non-empty selection arrives.
	 */
	int selectedRow=0;
	JTextArea resultField;
	JButton queryButton,saveButton,rawDataButton,testImageButton,reportButton;
Vector queryList=new Vector();
Vector testnoList=new Vector();
JLabel noRecordsTitle,title;
JScrollPane tableAggregate;
JTable table;
/**
 * Table model holding the rows; createTable builds it, updateResultTable refills it, and the
 * handlers read cells and recordCount from it.
 */
myTableAdapter resultTable;
batchDataTablePane shipmentPane;


	public resultTableFrame(gui theFrame){
				super("Result Table");
				this.theFrame=theFrame;
				JPanel jp=new JPanel();
				jp.setLayout(new BoxLayout(jp,BoxLayout.Y_AXIS));
				
				
				
				
				jp.add(Box.createRigidArea(new Dimension(0,15)));
				title=new JLabel("Title",SwingConstants.CENTER);
				title.setFont(new Font("SansSerif",Font.BOLD,18));
				title.setForeground(Color.blue);
				title.setAlignmentX(Box.CENTER_ALIGNMENT);
				jp.add(title);
				jp.add(Box.createRigidArea(new Dimension(0,5)));
				
				
				
				{
				
				jp.add(Box.createRigidArea(new Dimension(0,20)));
				
				noRecordsTitle=new JLabel("No of records");
				noRecordsTitle.setFont(new Font("SansSerif",Font.BOLD,12));
				noRecordsTitle.setForeground(Color.blue);
				noRecordsTitle.setAlignmentX(Box.CENTER_ALIGNMENT);
				jp.add(noRecordsTitle);
				tableAggregate=createTable();
				tableAggregate.setBorder(new BevelBorder(BevelBorder.LOWERED));
				jp.add(tableAggregate);

				jp.add(Box.createRigidArea(new Dimension(0,5)));
				
				
				JPanel jpbb=new JPanel();
				jpbb.setLayout(new BoxLayout(jpbb,BoxLayout.X_AXIS));
				
				
				jpbb.add(Box.createHorizontalGlue());
				saveButton=new JButton("Save Spreadsheet");
				saveButton.addActionListener(this);
				jpbb.add(saveButton);
				
				jpbb.add(Box.createRigidArea(new Dimension(20,0)));
				
				testImageButton=new JButton("View Images");
				testImageButton.setEnabled(false);
				testImageButton.addActionListener(this);
				jpbb.add(testImageButton);
				
				jpbb.add(Box.createRigidArea(new Dimension(20,0)));
				
				rawDataButton=new JButton("View Raw Data");
				rawDataButton.setEnabled(false);
				rawDataButton.addActionListener(this);
				jpbb.add(rawDataButton);
				
				jpbb.add(Box.createRigidArea(new Dimension(20,0)));
				
				reportButton=new JButton("Create Report");
				reportButton.setEnabled(false);
				reportButton.addActionListener(this);
				jpbb.add(reportButton);
				
				jpbb.add(Box.createHorizontalGlue());
				
				jp.add(jpbb);
				}
				
				
				setContentPane(jp);
				pack();
				
				
			}
	/**
	 * The type is stored before the frame is shown, so any selection the user makes afterwards is
	 * judged against the new listing.
	 */
	public void updateResultTable(Vector listDisplay,int type){
		listingType=type;
		resultTable.reTable(listDisplay);
		this.setVisible(true);
		}
   /**
    * Gives the frame a fixed 20-pixel margin on every side, whatever the border would otherwise
    * report.
    */
   public Insets getInsets() {
				return new Insets(20,20,20,20);
		 			}

			//create the result table inside a scroll pane.
			public JScrollPane createTable()
			{
				// If building the table throws, the error is printed and this empty scroll pane is
				// returned in its place.
				JScrollPane jtp=new JScrollPane();
				try{
				
				resultTable=new myTableAdapter();
				table = new JTable(resultTable);
				table.setPreferredScrollableViewportSize(new Dimension(800, 150));
				// Single selection makes getMinSelectionIndex in valueChanged the one selected
				// row.
				table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    		table.getSelectionModel().addListSelectionListener(this);
				 jtp = new JScrollPane(table);
				
				
			}
				catch(Exception er){
				System.out.println("Error "+er.toString());
				}
				
				return jtp;
	    }
		 public void actionPerformed(ActionEvent e){
			Object e1=e.getSource();
			if(e1==saveButton){
				// Nothing is written when the model holds no records, so no file dialog opens
				// either.
				if(resultTable.recordCount==0)return;
				JFileChooser fc = new JFileChooser(theFrame.thisConfig.spdDir);
				fc.setFileFilter(new XLSFileFilter());
				int returnVal = fc.showSaveDialog(resultTableFrame.this);

				if (returnVal != JFileChooser.APPROVE_OPTION) {
		        	return;
				}
			File _xlsFile = fc.getSelectedFile();

			// The writer follows the chosen filter: only a filter described as xls produces a
			// spreadsheet, and any other filter writes plain text to the chosen file.
			if(fc.getFileFilter().getDescription().equals("xls"))
				DaveDBUtils.writeXLS(_xlsFile,resultTable);
				else
				DaveDBUtils.writeTXT(_xlsFile,resultTable);
					
				
			return;
			
			}
			try{
				if (theFrame.db.connectToDatabase()){
				  	if(e1==rawDataButton){
				  	String measuredBy,date,temperature;
				  	if(selectedRow>=0){
				  	// The test number comes from the database list at the same index as the table
				  	// row, not from a table cell.
				  	String sn=(String)theFrame.db.testNumberList.elementAt(selectedRow);
				  	Vector data=theFrame.db.getRawData(sn,theFrame.thisConfig.spdDir);
					if(data.size()>0){
					  	// Columns 0, 1, 2 and 5 hold the name, date, operator and temperature used
					  	// in the viewer's titles.
					  	sn=(String)resultTable.getValueAt(selectedRow,0); 
					  	date=(String)resultTable.getValueAt(selectedRow,1);
					  	measuredBy=(String)resultTable.getValueAt(selectedRow,2);
					  	temperature=(String)resultTable.getValueAt(selectedRow,5);
					  		theFrame.rawDataViewer.showNewData(data,
					  		"IVscan Raw Data for "+sn,
					  		"Measured by "+measuredBy+" on "+date+", temp: "+temperature+"C");
					
					}
					}
				}else if(e1==reportButton){
				  	String sn;
				  	if(selectedRow>=0){
					  	sn=(String)resultTable.getValueAt(selectedRow,0); 
					  	Vector serialNumber=new Vector();
					  		serialNumber.addElement(sn);
					  		theFrame.createDetectorReport("Detector Report",serialNumber);
					
					}
				}else if(e1==testImageButton){
				if(selectedRow>=0){
					String temp=(String)resultTable.getValueAt(selectedRow,5);
					// An empty column 5 cell means the row has no images, so the request stops
					// with a message.
					if(temp.length()>0){
				  	String sn=(String)theFrame.db.testNumberList.elementAt(selectedRow);
				  	Vector data=new Vector();
				  	// Images already fetched for a test number are reused from storedImages;
				  	// otherwise they are loaded with a caption built from the row's cells.
				  	if(!theFrame.db.storedImages.containsKey(sn)){
				  	String name=(String)resultTable.getValueAt(selectedRow,0); 
				  	String date=(String)resultTable.getValueAt(selectedRow,1);
				  	//step back to the row that carries the actual date
				  	int dateRow=selectedRow;
				  	// For example, with row 3 selected and rows 2 and 3 holding the placeholder,
				  	// the loop reads row 2, then row 1, and stops at dateRow 1 with that row's
				  	// date; it never steps below row 0.
				  	while(date.equals("  ''")){
				  		dateRow=dateRow-1;
					  	date=(String)resultTable.getValueAt(dateRow,1);
				  		 if(dateRow<=0)break;
				  		}
				  	
				  	// The operator is read from the same row the date was finally taken from.
				  	String measuredBy=(String)resultTable.getValueAt(dateRow,2);
				  	data=theFrame.db.getImages(sn,"Visual Inspection of "+name+" at "+measuredBy+" on "+date);
				  	}else{
				  		data=(Vector)theFrame.db.storedImages.get(sn);
					  }
					  	if(data.size()>0){
				  		theFrame.imageFrame.showNewPhotos(data);
				  	}
					}else{
					System.out.println("No test images available for this test.");
					}
				  }
				}
			}else{
				System.out.println("No connection available to database. Request aborted.");
			}
			}catch(Exception ex){
				System.out.println("Exception: "+ex.toString());
			}
		}
		
		public void valueChanged(ListSelectionEvent e){
			// Intermediate events while the selection is still moving are ignored, so the buttons
			// change once per final selection.
			if(e.getValueIsAdjusting())
			return;	
		
		ListSelectionModel lsm = (ListSelectionModel)e.getSource();
		if (lsm.isSelectionEmpty()){
			rawDataButton.setEnabled(false);
			testImageButton.setEnabled(false);
			reportButton.setEnabled(false);
		} else {
			// A non-empty selection only turns buttons on: report for types below 10, images for
			// type 1 and raw data for type 2.
			selectedRow = lsm.getMinSelectionIndex();
			if(listingType<10)
				reportButton.setEnabled(true);
	    if(listingType==1)
				testImageButton.setEnabled(true);
			else if(listingType==2)
				rawDataButton.setEnabled(true);
		}
		 
		}
		
		
		
		 		
	
	}
