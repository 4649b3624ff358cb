/*
 * Builds a panel where the user picks one SCTDAQ test type, a temperature, a trim scan type and a
 * data item, then lists matching tests for a serial number range. The test names appear as radio
 * buttons in a button group. Clicking one rebuilds the data and trim scan menus so that their
 * entries fit the chosen test. The List Tests button reads the institute, location and serial
 * range from the parent pane's device panel and checks the range. It then passes all selections to
 * the database query and refreshes the main frame.
 */
package fennovik;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class sctdaqTestSelectionEndCapPane extends JPanel 
implements DBDetectorsInfo
,ActionListener
	{
	
	
	
	/**
	 * One radio button per entry of sctdaqTestNames, in the same order, so an index here is the
	 * test index passed to the query.
	 */
	JRadioButton sctdaqnames[]=new JRadioButton[sctdaqTestNames.length];
	gui theFrame;
	JButton listTestButton;
	endCapModulePane parentFrame;
	JComboBox dataSelect,temperatureSelect,trimScanSelect;
	/**
	 * Entries offered in the trim scan menu only while the test at index 6 is selected.
	 */
	String[] trimScanTypes={"-1","0","1","2","3"};

	sctdaqTestSelectionEndCapPane(gui theFrame,endCapModulePane parentFrame){
		this.theFrame=theFrame;
		this.parentFrame=parentFrame;
		
		GridBagLayout gridbag=new GridBagLayout();
		GridBagConstraints c=new GridBagConstraints();
		setLayout(gridbag);
		
		// The title spans all four columns of row 0; the temperature label and menu share row 1,
		// and the radio buttons start at row 2.
		buildConstraints(c,0,0,4,1,0,20);
		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.CENTER;
		c.insets=new Insets(5,5,5,5);		
		
		JLabel subtitle=new JLabel("Select SCTDAQ Test Data");
		subtitle.setFont(new Font("SansSerif",Font.PLAIN,14));
		subtitle.setForeground(Color.red);
		gridbag.setConstraints(subtitle,c);
		add(subtitle);
		
		buildConstraints(c,0,1,2,1,0,14);
		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.EAST;
		c.insets=new Insets(5,5,5,5);		
		
		JLabel tlabel=new JLabel("Temperature:");
		tlabel.setFont(new Font("SansSerif",Font.PLAIN,12));
		tlabel.setForeground(Color.blue);
		gridbag.setConstraints(tlabel,c);
		add(tlabel);


		
		buildConstraints(c,2,1,2,1,0,0);
		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.WEST;
		c.insets=new Insets(5,5,5,5);		
		
		temperatureSelect=new JComboBox();
		temperatureSelect.addItem("Any");
		temperatureSelect.addItem("Warm");
		temperatureSelect.addItem("Cold");
		temperatureSelect.setFont(new Font("SansSerif",Font.PLAIN,12));
		gridbag.setConstraints(temperatureSelect,c);
		add(temperatureSelect);
																 //gridx,gridy,gridwidth,gridheight,weightx,weighty
					
		for (int i=0; i<sctdaqTestNames.length; i++) {
			// Buttons fill four columns per row from grid row 2, so index 5 lands at column 1, row
			// 3.
			int col=i%4;
			int row=i/4+2;
			
			int weightx=0;
			int weighty=0;
			// Because rows start at 2, weightx stays 0 for every button; only column 0 gets
			// vertical weight.
			if(row==0)weightx=25;												 //gridx,gridy,gridwidth,gridheight,weightx,weighty
			if(col==0)weighty=14;
			boolean selected=false;
			// Index 2 starts selected, but the group setup at the end of the constructor moves the
			// selection to index 0.
			if(i==2)selected=true;	
				
			buildConstraints(c,col,row,1,1,weightx,weighty);
			c.fill=GridBagConstraints.NONE;
			c.anchor=GridBagConstraints.WEST;
			c.insets=new Insets(5,5,5,5);		
			sctdaqnames[i]=new JRadioButton(sctdaqTestNames[i]);
			sctdaqnames[i].setFont(new Font("SansSerif",Font.PLAIN,12));
			sctdaqnames[i].setForeground(Color.blue);
			sctdaqnames[i].setSelected(selected);
			sctdaqnames[i].addActionListener(this);			
			gridbag.setConstraints(sctdaqnames[i],c);
			this.add(sctdaqnames[i]);
		}
		// The test at index 1 is shown but cannot be chosen.
		sctdaqnames[1].setEnabled(false);
		// The trim scan and data menus sit in grid row 5, below the radio buttons.
		buildConstraints(c,0,5,1,1,0,14);
		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.EAST;
		c.insets=new Insets(5,5,5,5);		
		JLabel trimLabel=new JLabel("TrimScan Type:");
		trimLabel.setFont(new Font("SansSerif",Font.PLAIN,12));
		trimLabel.setForeground(Color.blue);
		gridbag.setConstraints(trimLabel,c);
		add(trimLabel);
		
		buildConstraints(c,1,5,1,1,0,0);
		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.WEST;
		c.insets=new Insets(5,5,5,5);		
		
		trimScanSelect=new JComboBox();
		// Starts with n/a, and the data menu below with Chip Currents, to match the initial
		// selection of index 0.
		trimScanSelect.addItem("n/a");
		trimScanSelect.setFont(new Font("SansSerif",Font.PLAIN,12));
		gridbag.setConstraints(trimScanSelect,c);
		add(trimScanSelect);
		
		buildConstraints(c,2,5,1,1,0,0);
		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.EAST;
		c.insets=new Insets(5,5,5,5);		
		JLabel dataLabel=new JLabel("Data:");
		dataLabel.setFont(new Font("SansSerif",Font.PLAIN,12));
		dataLabel.setForeground(Color.blue);
		gridbag.setConstraints(dataLabel,c);
		add(dataLabel);
		
		buildConstraints(c,3,5,1,1,0,0);
		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.WEST;
		c.insets=new Insets(5,5,5,5);		
		
		dataSelect=new JComboBox();
		dataSelect.addItem("Chip Currents");
		dataSelect.setFont(new Font("SansSerif",Font.PLAIN,12));
		gridbag.setConstraints(dataSelect,c);
		add(dataSelect);
		
		
		buildConstraints(c,0,6,4,1,0,15);
		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.CENTER;
		c.insets=new Insets(5,5,5,5);		
		listTestButton=new JButton("List Tests");
		listTestButton.addActionListener(this);
		gridbag.setConstraints(listTestButton,c);
		add(listTestButton);
		
		// Index 2 joins the group already selected and becomes its selection; selecting index 0
		// afterwards clears it, leaving index 0 as the only choice.
		ButtonGroup bgroup=new ButtonGroup();
		for(int i=0;i<sctdaqnames.length;i++)
			bgroup.add(sctdaqnames[i]);
		sctdaqnames[0].setSelected(true);		
	}

	/**
	 * Sets the grid cell, span and weights on the shared constraints object; fill, anchor and
	 * insets stay as the caller last set them, so each caller resets them.
	 */
	public void buildConstraints(GridBagConstraints c,int x,int y,int w,int h,int px,int py){
		c.gridx=x;
		c.gridy=y;
		c.gridwidth=w;
		c.gridheight=h;	
		c.weightx=px;
		c.weighty=py;
	}	
	/**
	 * The List Tests button runs a query and returns; any other event comes from a radio button
	 * and rebuilds the menus.
	 */
	public void actionPerformed(ActionEvent evt){
		Object o=evt.getSource();
		if(o==listTestButton){
		String institute=(String)parentFrame.endCapDevices.instituteMenu.getSelectedItem();
		String currLocation=(String)parentFrame.endCapDevices.currLocationMenu.getSelectedItem();
		String sn1=parentFrame.endCapDevices.fromSN.getText();
		String sn2=parentFrame.endCapDevices.toSN.getText();
		
		// An empty upper bound queries a single serial number and also shows it in the field.
		if(sn2.equals("")){
			sn2=sn1;
			parentFrame.endCapDevices.toSN.setText(sn1);
			}
		
		// Both numbers must be exactly 14 characters and must parse as a long; any 14-digit number
		// fits in a long.
		if(sn1.length()!=14||
			sn2.length()!=14){
			JOptionPane.showMessageDialog(null,
			"Invalid serial number(s). You must enter full 14-digit numbers.");
			return;
			}
		
		try{
			Long.parseLong(sn1);
			Long.parseLong(sn2);
		}catch(NumberFormatException ne){
			JOptionPane.showMessageDialog(null,
			"Invalid serial number(s). You must enter integers between 1 and 9999.");
			return;
			}
		
			
		try{
			if(theFrame.db.connectToDatabase()){
			int j=0;
			// Takes the last selected index; with the button group at most one is selected, and 0
			// is used if none is.
			for(int i=0;i<sctdaqTestNames.length;i++){
				if(sctdaqnames[i].isSelected())
						j=i;
				}
			// Temperature is sent as its menu index (0 Any, 1 Warm, 2 Cold). The data item is sent
			// as its index in the list built for the selected test, and the trim scan type as its
			// text, which is n/a unless test 6 is selected.
			int temp=temperatureSelect.getSelectedIndex();
			String trimScanType=(String)trimScanSelect.getSelectedItem();
	  		int datatype=dataSelect.getSelectedIndex();
	  		theFrame.db.getSCTDAQTestList(sn1,sn2,institute,currLocation,j,datatype,temp,trimScanType);	
	  		// The front panel is refreshed only after a successful connection; query errors are
	  		// printed and skip the refresh.
	  		theFrame.updateFrontPanel();
			}
		}catch(Exception e){
			System.out.println("Exception: "+e.toString());
			}
	  		return;
		}
		
		// The data menu is emptied, then refilled from the name list for the selected test; tests
		// 5 and 7 share one list, and unlisted indexes get N/A.
		dataSelect.removeAllItems();
	  	for(int i=0;i<sctdaqnames.length;i++){
			if(sctdaqnames[i].isSelected()){
				switch(i){
				case 0:
					dataSelect.addItem("Chip Currents");
					break;
				case 1:
					dataSelect.addItem("N/A");
					break;
				case 2:
					for(int j=0;j<fullByPassNames.length;j++){
					dataSelect.addItem(fullByPassNames[j]);	
					}
					break;
				case 3:
					for(int j=0;j<pipeLineNames.length;j++){
					dataSelect.addItem(pipeLineNames[j]);	
					}
					break;
				case 4:
					for(int j=0;j<strobeDelayNames.length;j++){
					dataSelect.addItem(strobeDelayNames[j]);	
					}
					break;
				case 5:
				case 7:
					for(int j=0;j<RCNames.length;j++){
					dataSelect.addItem(RCNames[j]);	
					}
					break;
				case 6:
				for(int j=0;j<trimNames.length;j++){
					dataSelect.addItem(trimNames[j]);	
					}
					break;
				case 8:
					for(int j=0;j<noiseNames.length;j++){
					dataSelect.addItem(noiseNames[j]);	
					}
					break;
				case 9:
					for(int j=0;j<timeWalkNames.length;j++){
					dataSelect.addItem(timeWalkNames[j]);	
					}
					break;
				case 10:
					dataSelect.addItem("Parameter Ranges");
					break;
				default:
					dataSelect.addItem("N/A");
					break;	
				}
			}
		}
		// Rebuilt on every radio click, so it never keeps entries left over from a previous test.
		trimScanSelect.removeAllItems();
		if(sctdaqnames[6].isSelected()){
			for(int i=0;i<trimScanTypes.length;i++)
				trimScanSelect.addItem(trimScanTypes[i]);
			}else
				trimScanSelect.addItem("n/a");
		}
	
	}
