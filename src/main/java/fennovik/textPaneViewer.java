/*
 * Window with a title, a subtitle and a read-only styled text pane, built once and refilled on
 * each call to showNewData. Each call clears the text, then writes every file name in bold blue
 * followed by its text in a monospaced font. It then scrolls back to the top and shows the window.
 */
package fennovik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

//
// Viewer for the raw data of a test: each file name followed by its text,
// as JDBCAdapter.getRawData returns them.
//
public class textPaneViewer extends JFrame {
  JLabel title, subtitle;
  JTextPane textPane;
  gui theFrame;

  public textPaneViewer(gui theFrame){
    super("Raw Data Viewer");
    this.theFrame=theFrame;

    JPanel content=new JPanel();
    content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));

    title=new JLabel("Raw Data", SwingConstants.CENTER);
    title.setFont(new Font("SansSerif",Font.BOLD, 18));
    title.setForeground(Color.blue);
    title.setAlignmentX(Component.CENTER_ALIGNMENT);
    content.add(title);
    content.add(Box.createRigidArea(new Dimension(0,5)));

    subtitle=new JLabel("", SwingConstants.CENTER);
    subtitle.setFont(new Font("SansSerif",Font.BOLD, 14));
    subtitle.setForeground(Color.blue);
    subtitle.setAlignmentX(Component.CENTER_ALIGNMENT);
    content.add(subtitle);
    content.add(Box.createRigidArea(new Dimension(0,5)));

    textPane=new JTextPane();
    textPane.setEditable(false);
    JScrollPane scrollPane=new JScrollPane(textPane);
    scrollPane.setPreferredSize(new Dimension(700,400));
    content.add(scrollPane);

    setContentPane(content);
    // Packed here so the frame has a size before its first showing.
    pack();
  }

  public Insets getInsets(){
    return(new Insets(20,20,20,20));
  }

  // data holds pairs of file name and file text
  public void showNewData(Vector data, String titleText, String subtitleText){
    title.setText(titleText);
    subtitle.setText(subtitleText);
    // Cleared first so text from the previous call doesn't remain.
    textPane.setText("");
    StyledDocument doc=textPane.getStyledDocument();
    SimpleAttributeSet nameStyle=new SimpleAttributeSet();
    StyleConstants.setBold(nameStyle,true);
    StyleConstants.setForeground(nameStyle,Color.blue);
    SimpleAttributeSet textStyle=new SimpleAttributeSet();
    StyleConstants.setFontFamily(textStyle,"Monospaced");
    try{
      // Steps through the vector two entries at a time; with an odd size the last name has no text
      // and is skipped, e.g. size 5 shows two files.
      for (int i=0;i+1<data.size();i+=2){
        doc.insertString(doc.getLength(),"File: "+(String)data.elementAt(i)+"\n",nameStyle);
        // Each insert goes at the current end of the document, keeping names and texts in the
        // order given.
        doc.insertString(doc.getLength(),(String)data.elementAt(i+1)+"\n\n",textStyle);
      }
    }
    catch(Exception e){
      // A failed insert ends the listing, but the window is still shown with what was written so
      // far.
      System.out.println("Cant show raw data: "+e.toString());
    }
    // Moves the caret to the start so the scroll pane opens at the first file instead of the end
    // of the inserted text.
    textPane.setCaretPosition(0);
    pack();
    setVisible(true);
  }
}
