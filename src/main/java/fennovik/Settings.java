/*
 * Edits the program's default configuration held in the main window's thisConfig, using a
 * two-column form of labelled menus, directory fields and a viewer chooser. The constructor builds
 * the form and then calls setParameters to copy the current configuration into it. Save runs
 * updateParameters, which checks the viewer file and the three directories before copying every
 * value back, writing the config file and refreshing the main window's menus. Every button reports
 * to actionPerformed on this object, and getExecutableName only changes a label, so nothing is
 * stored until Save passes its checks.
 */
package fennovik;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Settings extends JFrame 
                      implements DBDetectorsInfo,
		                         ActionListener{

   JButton okButton;
   JButton closeButton;
   JButton postscriptButton;
   /**
    * Main window that owns the shared configuration; setParameters reads its thisConfig and
    * updateParameters writes to it.
    */
   gui theFrame;
   JComboBox instituteMenu;
   JComboBox mfrMenu;
   JComboBox detShapeMenu;
   JComboBox clusterMenu;
   JTextField spdField;
   JTextField htmlField;
   JTextField uploadField;
   /**
    * Holds either the absolute path picked in getExecutableName or the literal "None Selected";
    * updateParameters reads this text, so the chosen viewer lives only here until Save.
    */
   JLabel psField;


  public Settings(gui b){
	 super("Set Default Configuration");

	 theFrame = b;
	  Container contentPane = new JPanel();
	 
      //  create layout
	  
	  GridBagLayout gb = new GridBagLayout();
	  GridBagConstraints gbc = new GridBagConstraints();
	  contentPane.setLayout( gb );
	 
		// Labels go in column 0 anchored east and inputs in column 1 anchored west, so each label
		// sits against its control. Only this row gives weightx 50 to both columns. GridBagLayout
		// uses a column's largest weight, so the two columns share extra width equally on every
		// row.
		buildConstraints(gbc,0,0,1,1,50,11);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5,5,5,5);
		JComponent l = new JLabel("Your institute:");
		l.setFont(new Font("SansSerif", Font.PLAIN, 12));
		l.setForeground(Color.blue);
		gb.setConstraints( l, gbc);
		contentPane.add(l);

		buildConstraints(gbc,1,0,1,1,50,0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5,5,5,5);
		instituteMenu = new JComboBox();
		// Starts at index 1, so Institutes[0] never appears in the menu and setParameters cannot
		// select it.
		for(int i=1;i<Institutes.length;i++) instituteMenu.addItem(Institutes[i]);
		instituteMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
		gb.setConstraints( instituteMenu, gbc);
		contentPane.add(instituteMenu);

		// Each label cell carries weighty 11, and the button row 12, so extra height is spread
		// over the rows instead of the grid staying clumped in the middle.
		buildConstraints(gbc,0,1,1,1,0,11);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5,5,5,5);
		l = new JLabel("Your Cluster:");
		l.setFont(new Font("SansSerif", Font.PLAIN, 12));
		l.setForeground(Color.blue);
		gb.setConstraints( l, gbc);
		contentPane.add(l);

		buildConstraints(gbc,1,1,1,1,0,0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5,5,5,5);
		clusterMenu = new JComboBox();
		for(int i=0;i<Clusters.length;i++) clusterMenu.addItem(Clusters[i]);
		clusterMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
		gb.setConstraints( clusterMenu, gbc);
		contentPane.add(clusterMenu);

		buildConstraints(gbc,0,2,1,1,0,11);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5,5,5,5);
		l = new JLabel("Manufacturer:");
		l.setFont(new Font("SansSerif", Font.PLAIN, 12));
		l.setForeground(Color.blue);
		gb.setConstraints( l, gbc);
		contentPane.add(l);

		buildConstraints(gbc,1,2,1,1,0,0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5,5,5,5);
		mfrMenu = new JComboBox();
		for(int i=0;i<Manufacturers.length;i++) mfrMenu.addItem(Manufacturers[i]);
		mfrMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
		gb.setConstraints( mfrMenu, gbc);
		contentPane.add(mfrMenu);

		buildConstraints(gbc,0,3,1,1,0,11);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5,5,5,5);
		l = new JLabel("Device Type:");
		l.setFont(new Font("SansSerif", Font.PLAIN, 12));
		l.setForeground(Color.blue);
		gb.setConstraints( l, gbc);
		contentPane.add(l);

		buildConstraints(gbc,1,3,1,1,0,0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5,5,5,0);
		detShapeMenu = new JComboBox();
		for(int i=0;i<allDescriptions.length;i++) detShapeMenu.addItem(allDescriptions[i]);
		detShapeMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
		gb.setConstraints( detShapeMenu, gbc);
		contentPane.add(detShapeMenu);

		buildConstraints(gbc,0,4,1,1,0,11);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5,5,5,5);
		l = new JLabel("Spreadsheet Directory:");
		l.setFont(new Font("SansSerif", Font.PLAIN, 12));
		l.setForeground(Color.blue);
		gb.setConstraints( l, gbc);
		contentPane.add(l);

		buildConstraints(gbc,1,4,1,1,0,0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5,5,5,5);
		spdField = new JTextField(20);
		gb.setConstraints( spdField, gbc);
		contentPane.add(spdField);

		buildConstraints(gbc,0,5,1,1,0,11);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5,5,5,5);
		l = new JLabel("HTML Directory:");
		l.setFont(new Font("SansSerif", Font.PLAIN, 12));
		l.setForeground(Color.blue);
		gb.setConstraints( l, gbc);
		contentPane.add(l);

		buildConstraints(gbc,1,5,1,1,0,0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5,5,5,5);
		htmlField = new JTextField(20);
		gb.setConstraints( htmlField, gbc);
		contentPane.add(htmlField);

		buildConstraints(gbc,0,6,1,1,0,11);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5,5,5,5);
		l = new JLabel("Upload Directory:");
		l.setFont(new Font("SansSerif", Font.PLAIN, 12));
		l.setForeground(Color.blue);
		gb.setConstraints( l, gbc);
		contentPane.add(l);

		buildConstraints(gbc,1,6,1,1,0,0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5,5,5,5);
        uploadField = new JTextField(20);
		gb.setConstraints( uploadField, gbc);
		contentPane.add(uploadField);

		buildConstraints(gbc,0,7,1,1,0,11);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5,5,5,5);
		// A button stands where a label would, so clicking this row's caption opens the file
		// chooser through actionPerformed.
		postscriptButton = new JButton("Select PS Viewer:");
		postscriptButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
		postscriptButton.setForeground(Color.blue);
		postscriptButton.addActionListener(this);
		gb.setConstraints( postscriptButton, gbc);
		contentPane.add(postscriptButton);

		buildConstraints(gbc,1,7,1,1,0,0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5,5,5,5);
        psField =new JLabel("None Selected");
		psField.setFont(new Font("SansSerif", Font.PLAIN, 12));
		psField.setForeground(Color.red);
		gb.setConstraints( psField, gbc);
		contentPane.add(psField);


		buildConstraints(gbc,0,8,1,1,0,12);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(5,5,5,5);
		okButton = new JButton("Save");
		okButton.addActionListener(this);
		gb.setConstraints( okButton, gbc);
		contentPane.add(okButton);

		buildConstraints(gbc,1,8,1,1,0,0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(5,5,5,5);
		closeButton = new JButton("Quit");
		closeButton.addActionListener(this);
		gb.setConstraints( closeButton, gbc);
		contentPane.add(closeButton);


	    // Must run after every field above exists, since it writes into all of them, and before
	    // pack so the window is sized for the loaded texts.
	    setParameters();

    	setContentPane(contentPane);
        pack();
  }

  /**
   * Sets only grid position, span and weights. Fill, anchor and insets carry over from the last
   * use of the shared gbc, which is why every call site resets them. Reusing one object works
   * because GridBagLayout.setConstraints stores a copy.
   */
  public void buildConstraints(GridBagConstraints gbc, 
                               int gx, int gy, 
							   int gw, int gh, 
							   int wx, int wy )
  
   {
  
    gbc.gridx = gx;
    gbc.gridy = gy;
    gbc.gridwidth = gw;
    gbc.gridheight = gh;
    gbc.weightx = wx;
    gbc.weighty = wy;
  }


  /**
   * Shows the window without reloading the configuration, so edits abandoned with Quit reappear on
   * the next show.
   */
  public void showSettings(){
	  setVisible(true);
  }

  public void setParameters(){

	  // For these non-editable combo boxes, setSelectedItem keeps the current selection when the
	  // stored value is not among the items. On first load, an unknown saved value therefore shows
	  // as the first item.
	  instituteMenu.setSelectedItem(theFrame.thisConfig.institute);
	  mfrMenu.setSelectedItem(theFrame.thisConfig.mfr);
	  detShapeMenu.setSelectedItem(theFrame.thisConfig.detShape);
	  spdField.setText(theFrame.thisConfig.spdDir);
	  htmlField.setText(theFrame.thisConfig.htmlDir);
	  uploadField.setText(theFrame.thisConfig.uploadDir);
	  clusterMenu.setSelectedItem(theFrame.thisConfig.clusterName);
      psField.setText(theFrame.thisConfig.psFile);
  }

  /**
   * All checks run before thisConfig is touched: a missing viewer file or any invalid directory
   * ends in an error dialog and leaves the configuration unchanged. Only when every check passes
   * are all eight values copied and then persisted.
   */
  public void updateParameters(){
	  String spdString = spdField.getText();
	  File spdD = new File(spdString);
	  String htmlString = htmlField.getText();
	  File htmlD = new File(htmlString);
	  String uploadString = uploadField.getText();
	  File uploadD = new File(uploadString);
      File docpsFile = new File(psField.getText());

	  try{

         if(!psField.getText().equals("None Selected")){
		  if(!docpsFile.exists()){
			  JOptionPane.showMessageDialog(null,
                                            "Your postscript viewer does not exist.",
                                            "Invalid File",
                                            JOptionPane.ERROR_MESSAGE);
              return;
		   }
		  } else{
	       psField.setText("None Selected");
		  }

   	  // All three paths must be existing directories; a single bad path rejects the whole save.
   	  if( (spdD.isDirectory()) && (htmlD.isDirectory()) && (uploadD.isDirectory()) ){

	     theFrame.thisConfig.institute = (String) instituteMenu.getSelectedItem();
	     theFrame.thisConfig.mfr = (String) mfrMenu.getSelectedItem();
	     theFrame.thisConfig.detShape = (String) detShapeMenu.getSelectedItem();
	     theFrame.thisConfig.clusterName = (String)clusterMenu.getSelectedItem();
	     theFrame.thisConfig.spdDir = spdString;
	     theFrame.thisConfig.htmlDir = htmlString;
	     theFrame.thisConfig.uploadDir = uploadString;
		 theFrame.thisConfig.psFile = psField.getText();

		 // Runs after the in-memory copy, so if writing throws, the catch below reports failure
		 // while thisConfig already holds the new values.
		 theFrame.thisConfig.writeConfigFile();
	     theFrame.setDefaultMenus();
         setVisible(false);
	  } else{
		 // Each failing path is added on its own line; for example, if only the HTML field fails,
		 // the dialog shows this heading followed by that field's text.
		 String msg = "The following directories are not valid on your system:";
		 if(!spdD.isDirectory()) msg = msg + "\n" + spdString;
		 if(!htmlD.isDirectory()) msg = msg + "\n" + htmlString;
		 if(!uploadD.isDirectory()) msg = msg + "\n" + uploadString;
		 JOptionPane.showMessageDialog(null,
                                       msg,
                                       "Invalid Directory",
                                       JOptionPane.ERROR_MESSAGE);

	  }

	} catch (Exception e){
		JOptionPane.showMessageDialog(null,
                                      "Your settings could not be saved: "+e.toString(),
                                      "Settings Not Saved",
                                      JOptionPane.ERROR_MESSAGE);

	}
  }


   public void actionPerformed(ActionEvent e) {

		Object target = e.getSource();

        // Quit only hides the window and does not restore the form, so unsaved edits stay in the
        // fields.
        if(target == closeButton) setVisible(false);
        if(target == okButton) {
		   updateParameters();
		}
        if(target == postscriptButton) getExecutableName();
   }

    public void getExecutableName(){

      JFileChooser chooser = new JFileChooser();
      chooser.setDialogTitle("Find a postscript viewer");

      // Cancelling keeps the previous label text; approval replaces it with the absolute path, and
      // pack resizes the window to fit the new label.
      if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION){
       File f = chooser.getSelectedFile();
       psField.setText(f.getAbsolutePath());
       this.pack();

        }

    }

}
