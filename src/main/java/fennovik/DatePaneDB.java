/*
 * Panel of three drop-down menus for picking a date; the day menu is always built but only added
 * when showDay is 1. setDate selects by item text, so callers pass the day without a leading zero
 * ("7", not "07"), the month as a three-letter name and the year as four digits.
 */
package fennovik;

import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Calendar;

import javax.swing.JComboBox;
import javax.swing.JPanel;

//
// Date selection with day, month (JAN ... DEC) and year menus.
// Listings that work on whole months (showDay 0) show the month and year only.
//
class DatePaneDB extends JPanel {

  JComboBox day, month, year;
  String[] months = {"JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC"};

  DatePaneDB(int showDay){
    setLayout(new FlowLayout(FlowLayout.LEFT,2,0));

    day=new JComboBox();
    for (int i=1;i<=31;i++) day.addItem(Integer.toString(i));
    month=new JComboBox();
    for (int i=0;i<months.length;i++) month.addItem(months[i]);
    year=new JComboBox();
    // Years run from 1998 to the year at construction time, so no later year can be selected.
    int thisYear=Calendar.getInstance().get(Calendar.YEAR);
    for (int i=1998;i<=thisYear;i++) year.addItem(Integer.toString(i));

    JComboBox[] boxes={day,month,year};
    for (int i=0;i<boxes.length;i++){
      boxes[i].setFont(new Font("SansSerif",Font.PLAIN,12));
      boxes[i].setEditable(false);
      // Index 0 is the day menu, skipped unless showDay is 1; with showDay 0 only month and year
      // are added.
      if (i>0 || showDay==1) add(boxes[i]);
    }
  }

  public void setDate(String d, String m, String y){
    day.setSelectedItem(d);
    month.setSelectedItem(m);
    year.setSelectedItem(y);
  }

  public void setTodaysDate(){
    Calendar cal=Calendar.getInstance();
    // Calendar.MONTH counts from 0, so it indexes months directly, e.g. 0 gives JAN.
    setDate(Integer.toString(cal.get(Calendar.DAY_OF_MONTH)),months[cal.get(Calendar.MONTH)],Integer.toString(cal.get(Calendar.YEAR)));
  }
}
