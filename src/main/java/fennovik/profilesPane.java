/*
 * Placeholder panel that shows only a centred red "Not yet Ready" label in a vertical BoxLayout.
 */
package fennovik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

class profilesPane
    extends JPanel{

  profilesPane (){
    JComponent label;
    
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    
    label=new JLabel("Not yet Ready");
    label.setFont (new Font("SansSerif",Font.PLAIN, 14));
    label.setForeground(Color.red);
    label.setAlignmentX(Component.CENTER_ALIGNMENT);
    add(label);
    
  }

}
