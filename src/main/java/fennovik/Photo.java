/*
 * Holds one picture with its caption, header title, file name and test number in public mutable
 * fields; ImageViewer reads these to label the picture and to save it.
 */
package fennovik;

import javax.swing.ImageIcon;

public class Photo {

	public String name;
	public ImageIcon icon;
	public String caption;
	public String headerTitle;
	public String testno;		//used for writing out the photo

	public Photo(ImageIcon icon, String caption, String name, String headerTitle, String testno) {		
		this.icon = icon;
		this.caption = caption;
		this.name = name;
		this.headerTitle = headerTitle;
		this.testno = testno;

	}
	public void setIcon(ImageIcon ii) {
		icon = ii;
	}

	//-----------------------------------------------------------------------------------------------------------
	public String getIconTitle() {
		// Returns the caption; there is no separate title field.
		return caption;
	}
	//----------------------------------------------------------------------------------------------------------------------
	public ImageIcon getIcon() {
		return icon;
	}                         


}
