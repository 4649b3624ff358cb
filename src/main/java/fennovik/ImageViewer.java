/*
 * Shows a list of Photo objects one at a time in a window, with Previous and Next buttons and a
 * button that saves the current image through the frame's database object. showNewPhotos installs
 * the list, sizes the picture area to the largest icon, goes back to the first picture and shows
 * the window. actionPerformed moves the shared index current and enables each arrow button only
 * where a step is possible. updatePhotograph then redraws the caption, the counter and the picture
 * from the Photo at current.
 */
package fennovik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

//-----------------------------------------------------------------------------------------
public class ImageViewer extends JFrame implements ActionListener {
	
	/**
	 * Elements are read back by casting to Photo; showNewPhotos replaces the whole list.
	 */
	Vector pictures;
	JButton previousButton, nextButton, saveButton;
	JLabel photographLabel, captionLabel, numberLabel;
	gui theFrame;
	
	/**
	 * Zero-based index into pictures; the user sees it as current+1.
	 */
	int current = 0;
	//-----------------------------------------------------------------------------------------
	public ImageViewer(gui theFrame) {
		super("Image Viewer");
		this.theFrame = theFrame; 

		//Create the components.
		JPanel pane = new JPanel();
		pictures = new Vector();
		numberLabel = new JLabel("Picture " + (current+1) + " of 0");
		numberLabel.setHorizontalAlignment(JLabel.LEFT);
		numberLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
		numberLabel.setForeground(Color.blue);
		numberLabel.setBorder(BorderFactory.createEmptyBorder(5,0,5,5));

		captionLabel = new JLabel("First caption");
		captionLabel.setFont(new Font("SansSerif", Font.BOLD, 18));
		captionLabel.setForeground(Color.blue);
		captionLabel.setHorizontalAlignment(JLabel.CENTER);
		captionLabel.setBorder(BorderFactory.createEmptyBorder(5,0,5,0));

		photographLabel = new JLabel("Loading first image...");
		photographLabel.setHorizontalAlignment(JLabel.CENTER);
		photographLabel.setVerticalAlignment(JLabel.CENTER);
		photographLabel.setVerticalTextPosition(JLabel.CENTER);
		photographLabel.setHorizontalTextPosition(JLabel.CENTER);
		photographLabel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createLoweredBevelBorder(),
			BorderFactory.createEmptyBorder(5,5,5,5)
		));
		// Wraps the bevel border set just above inside an outer empty border with 10 pixels at the
		// bottom, so the gap falls outside the bevel; getBorder() here relies on the earlier call
		// having run.
		photographLabel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(0,0,10,0),
			photographLabel.getBorder()
		));

		previousButton = new JButton("Previous");
		previousButton.setActionCommand("previous");
		previousButton.addActionListener(this);
		// Starting at index 0, there is nothing before the first picture.
		previousButton.setEnabled(false); // disabled initially

		nextButton = new JButton("Next");
		nextButton.setActionCommand("next");
		nextButton.addActionListener(this);
		
		saveButton = new JButton("Save Image");
		saveButton.setActionCommand("save");
		saveButton.addActionListener(this);

		//Layout the components.
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
		captionLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		pane.add(captionLabel);
		numberLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		pane.add(numberLabel);
		photographLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		pane.add(photographLabel);
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		p.add(previousButton);
		p.add(Box.createRigidArea(new Dimension(20,0)));
		p.add(nextButton);
		// Glue takes up the spare width, which pushes the save button to the right edge.
		p.add(Box.createHorizontalGlue());
		p.add(saveButton);
		pane.add(p);
		setContentPane(pane);
	}

	//-----------------------------------------------------------------------------------------------------------
	public void actionPerformed(ActionEvent ev) {
		
		if (ev.getActionCommand().equals("next")) {
			// Next is enabled only while current is below size-1, so this step stays in range.
			current++;
			if (!previousButton.isEnabled()) {
				previousButton.setEnabled(true);
			}
			// Reaching the last index disables Next; with 3 pictures, moving from 1 to 2 turns it
			// off.
			if (current == (pictures.size() - 1)) {
				nextButton.setEnabled(false);
			}
			updatePhotograph();		//show new image
		}
		else if (ev.getActionCommand().equals("previous")) {
			current--;
			if (!nextButton.isEnabled()) {
				nextButton.setEnabled(true);
			}
			// Mirrors the Next case: landing on index 0 disables Previous.
			if (current == 0) {
				previousButton.setEnabled(false);
			}
			
			updatePhotograph();

		}
			
			
		else {		//save the current image
			// Only the save button sends a command other than next or previous.
			Photo p = (Photo)pictures.elementAt(current);
			// The target file takes the photo's name inside the configured HTML directory;
			// saveImage gets this file together with the test number and the name.
			File fl = new File(theFrame.thisConfig.htmlDir, p.name);

			try {
				// If the connection returns false, nothing is saved and no message is shown.
				if( theFrame.db.connectToDatabase() ) {

					theFrame.db.saveImage(p.testno, p.name, fl);

					JOptionPane.showMessageDialog(null,
							"Image saved as "+fl.toString(),
							"Image saved", JOptionPane.INFORMATION_MESSAGE);
				}
				
			} catch (Exception e) {
				// The failure is printed and shown in a dialog but not passed on, so the viewer
				// stays open.
				System.out.println("Exception saving image: "+e.toString());
				JOptionPane.showMessageDialog(null, "Exception saving image: "+e.toString());
			}
		}
	}
	//-----------------------------------------------------------------------------------------------------------
	private void updatePhotograph() {
		Photo photo = (Photo)pictures.elementAt(current);
		captionLabel.setText(photo.headerTitle);
		numberLabel.setText("Picture " + (current+1) + " of " + pictures.size() + ": " + photo.caption);
		ImageIcon icon = photo.getIcon();
		
		if (icon != null) {
			// The tooltip gives the pixel size, for example "caption: 640 X 480".
			photographLabel.setToolTipText("" + photo.caption + ": " + icon.getIconWidth() +" X " + icon.getIconHeight());
			photographLabel.setIcon(icon);
			photographLabel.setText("");
		}
		else {
			// Clears the previous picture's icon so that only the failure text is shown.
			photographLabel.setIcon(null);
			photographLabel.setText("Image not available - data corrupted.");
		}
	}
	//-----------------------------------------------------------------------------------------------------------
	public void showNewPhotos(Vector pictures) {
		this.pictures = pictures;

		//Set the maximum preferred size
		int maxX = 0, maxY = 0;

		// Width and height maxima are taken separately, so images of 800x300 and 400x600 give an
		// 800x600 area.
		for(int i = 0; i < this.pictures.size(); i++) {
			Photo p = (Photo)this.pictures.elementAt(i);
			ImageIcon ii = p.getIcon();
			if (ii == null) continue;	// shown as not available
			int curX = ii.getIconWidth();
			int curY = ii.getIconHeight();
			if (curX > maxX) {
				maxX = curX;
			}
			if (curY > maxY) {
				maxY = curY;
			}
		}

		// The insets include the compound border, so the preferred size leaves room for the border
		// around the largest image.
		Insets in = photographLabel.getInsets();
		photographLabel.setPreferredSize(
			new Dimension(maxX + in.left + in.right, maxY + in.bottom + in.top));

		current = 0;
		previousButton.setEnabled(false);
		
			
		// Next is enabled only when there is a second picture to move to.
		if (this.pictures.size() > 1) {
			nextButton.setEnabled(true);
		}
		else {
			nextButton.setEnabled(false);
		}
		updatePhotograph();	
		// Runs after updatePhotograph so the frame fits the new preferred size and label texts.
		pack();
		setVisible(true);
	}			//end of show new photos	
}
//-------------------------------------------------------------------------------------------------
