/*
 * Frame that shows HTML reports in a read-only editor pane and keeps one step of Back history.
 * show loads a local file, saving the previous link, title and caption first. hyperlinkUpdate
 * reads each link's description: testno links ask theFrame for a new test report, rawdata links
 * open the raw data viewer, .html links load in place and .ps links are downloaded. Hovering puts
 * a readable version of the link in the status label. Back restores the saved page and captions
 * once, then disables itself.
 */
package fennovik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class reportViewer
  extends JFrame
  implements HyperlinkListener, ActionListener{
  JLabel title, fileCaption;
  JScrollPane scrollPane;
  JEditorPane editorPane;
  JLabel  linkText;
  JButton backButton;
  gui theFrame;
  String lasttitle, lastCaption;
  /**
   * Holds a single-step history: thisLink is the page from the last show or Back, and lastLink the
   * one before it. When lastLink is null, Back has nothing to restore.
   */
  URL lastLink=null, thisLink=null;

  public reportViewer(gui theFrame){
    super("Report");

    JPanel content;
    this.theFrame=theFrame;

    content=new JPanel();
    content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
    content.add(Box.createRigidArea(new Dimension(0,15)));

    title=new JLabel("The caption of this Report", SwingConstants.CENTER);
    title.setFont (new Font("SansSerif",Font.BOLD, 18));
    title.setForeground(Color.blue);
    title.setAlignmentX(Component.CENTER_ALIGNMENT);
    content.add(title);
    content.add (Box.createRigidArea(new Dimension(0,5)));

    fileCaption=new JLabel("Small Caption", SwingConstants.CENTER);
    fileCaption.setFont (new Font("SansSerif",Font.BOLD, 14));
    fileCaption.setForeground(Color.blue);
    fileCaption.setAlignmentX(Component.CENTER_ALIGNMENT);
    content.add(fileCaption);

    // Create the EditorPane and its scroll
    editorPane=new JEditorPane();
    editorPane.setEditable(false);
    editorPane.addHyperlinkListener(this);

    scrollPane=new JScrollPane(editorPane);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    scrollPane.setPreferredSize(new Dimension(900,400));
    scrollPane.setMinimumSize(new Dimension(10,10));
    content.add(scrollPane);

    linkText=new JLabel("No link selected");
    linkText.setFont (new Font("SansSerif",Font.PLAIN, 10));
    linkText.setForeground(Color.blue);
    linkText.setAlignmentX(Component.CENTER_ALIGNMENT);
    content.add(linkText);
    content.add (Box.createRigidArea(new Dimension(0,5)));

    backButton=new JButton("Back");
    backButton.addActionListener(this);
    backButton.setEnabled(false);
    backButton.setAlignmentX(Component.CENTER_ALIGNMENT);
    content.add(backButton);

    setContentPane(content);

    pack();

  }

  public void show(String filename, String Name){
    URL url=null;
    System.gc();

    try {
      // The name is prefixed with "file:", so filename must be a local path.
      url=new URL("file:"+filename);
      lastLink=thisLink;
      lasttitle=title.getText();
      lastCaption=fileCaption.getText();
      thisLink=url;
      editorPane.getDocument().putProperty("load priority", Integer.valueOf(-1)); // open the file now: callers delete it after show
      editorPane.setPage(url);
      title.setText(Name);
      fileCaption.setText("");
      pack();
      setVisible(true);
    } catch (Exception ex){
      System.out.println("Cant create report URL..");
      JOptionPane.showMessageDialog(null,"Cannot show the report "+filename+": "+ex.toString());
    }
    // Back is disabled after every show, even when it succeeds. Only a testno link click enables
    // it again.
    backButton.setEnabled(false);
  }

  /**
   * Gives a fixed 20-pixel margin on every side of the frame.
   */
  public Insets getInsets(){
    return(new Insets(20,20,20,20));
  }

  public void hyperlinkUpdate(HyperlinkEvent event){
    String text=event.getDescription();
    String linkData;
    // Holds the fields split out of a testno link, up to six of them.
    String [] elements=new String[6];
    StringTokenizer split;
    URL url;
    int i;

    if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED){
      if (text.startsWith("testno")){
	linkData=text.substring(6);
	i=0;
	// The text after "testno" is split with every '%' as a delimiter, so "%%" separates fields.
	// For example, "A%%B%%C%%D%%E%%3" gives A..E and "3", and the sixth field is parsed as an int.
	split=new StringTokenizer(linkData, "%%");
	while (split.hasMoreTokens()){
	  elements[i]=split.nextToken();
	  i++;
	}
	theFrame.createSCTDAQ_1TestReport(elements[0], elements[1], elements[2], elements[3], elements[4], Integer.parseInt(elements[5]));
	backButton.setEnabled(true);
      }
      
      if (text.startsWith("rawdata")){
	// The test number is the text from index 13 up to "filename". This line is outside the try, so
	// a rawdata link without "filename" throws out of the handler.
	linkData=text.substring(13, text.indexOf("filename"));
	try {
	  Vector rawData=theFrame.db.getRawData(linkData, theFrame.thisConfig.spdDir);
	  // The raw data viewer is only opened when the query returns at least one row.
	  if (rawData.size()>0) theFrame.rawDataViewer.showNewData(rawData, "Raw Data", "");
	} catch (Exception e){ System.out.println("Exception: "+e.toString());}
      }
      
      // These checks are not exclusive: a description can match more than one and trigger each
      // matching action.
      if (text.endsWith(".html")){
	try{
	  url=new URL(text);
	  // Following an .html link does not change thisLink or lastLink, so Back skips pages reached
	  // this way.
	  editorPane.setPage(url);
	  this.title.setText("");
	  fileCaption.setText("");
	} catch (Exception e){ System.out.println("Invalid URL");}
      }
      
      // Both lower-case and upper-case .ps endings are downloaded through
      // DaveDBUtils.downloadPSFile.
      if (text.endsWith(".ps") || text.endsWith(".PS")){
	try{
	  url=new URL(text);
	  DaveDBUtils.downloadPSFile(theFrame, url);
	} catch (Exception e){
	  JOptionPane.showMessageDialog(null,
					"The URL is not valid - complain to "+
					"the institute that performed the test!",
					"Invalid URL",
					JOptionPane.INFORMATION_MESSAGE);
	}
      }

      
    } else if (event.getEventType()==HyperlinkEvent.EventType.ENTERED){
      if (text.startsWith("testno")){
	text=text.substring(6);
	i=0;
	split=new StringTokenizer(text, "%%");
	while (split.hasMoreTokens()){
	  elements[i]=split.nextToken();
	  i++;
	}
	// The hover text uses field 1 as the report type, field 0 as the module and field 2 as the
	// test number.
	linkText.setText(elements[1]+" test report for "+elements[0]+", Test no "+elements[2]);
      }else if (text.startsWith("rawdata")){
	text=text.substring(13, text.indexOf("filename"));
	linkText.setText("Raw data for Test number "+ text);
      } else linkText.setText(text);
    } else if (event.getEventType()==HyperlinkEvent.EventType.EXITED){
      linkText.setText("No link selected");
    }
  }

  public void actionPerformed(ActionEvent event){
    if (event.getSource()==backButton){
      // Back works once per saved page: after restoring it, lastLink is cleared and the button is
      // disabled.
      if (lastLink==null) return;
      try{
	editorPane.setPage(lastLink);
	if (lasttitle!=null)  title.setText(lasttitle);
	if (lastCaption!=null)  fileCaption.setText(lastCaption);
      } catch (Exception e){ System.out.println("Cant create report URL..");}
      thisLink=lastLink;
      lastLink=null;
      backButton.setEnabled(false);

    }
  }

}
