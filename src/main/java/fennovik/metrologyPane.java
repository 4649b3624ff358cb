/*
 * A panel whose only content is a centred red "Not yet Ready" label in a vertical BoxLayout.
 */
package fennovik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

class metrologyPane extends JPanel{
  metrologyPane(){
    this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
    JLabel title=new JLabel("Not yet Ready");
    title.setFont(new Font("SansSerif",Font.PLAIN,14));
    title.setForeground(Color.red);
    title.setAlignmentX(Component.CENTER_ALIGNMENT);
    this.add(title);
  }
}
