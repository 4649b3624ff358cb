/*
 * Swing table model backed by a Vector of row Vectors. reTable takes a result whose first element
 * holds the column names, turns that into the headers and keeps the remaining rows by reference.
 * It then notifies listeners, and JTable reads cells through getValueAt. Cells are read-only to
 * the user, but setValueAt can still change them in code.
 */
package fennovik;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class myTableAdapter extends AbstractTableModel{

  Vector rows;
  public int recordCount;
  String [] columnNames = new String[0];

  
  myTableAdapter(){
    rows=new Vector();
    recordCount=0;
  }

  /**
   * The first element of data must be a Vector of header Strings, and it is removed from the
   * caller's Vector. For example, 3 elements give 2 rows. If data is empty, the earlier headers
   * are kept.
   */
  public void reTable(Vector data){
    if(data.size()>0){
      Vector vcol=(Vector)data.elementAt(0);
      int ncols=vcol.size();
      columnNames= new String[ncols];
      for (int i=0; i<ncols; i++){
	columnNames[i]=(String)vcol.elementAt(i);
      }
      // - delete the list of fields
      data.removeElementAt(0);
    }
    
    rows=data;
    recordCount=data.size()>=0?data.size():0;
    fireTableChanged(null); // Tell the listeners a new table has arrived.
  }


  public String getColumnName(int column){
    if (columnNames[column]!=null){
      return(columnNames[column]);
    }
    else return "";
  }

  public boolean isCellEditable(int row, int col){
    return(false);
  }
  
  public int getColumnCount() {
    return(columnNames.length);
  }

  public int getRowCount(){ 
    return(rows.size());
  }
  

  public Object getValueAt(int row, int col) {
    // Each row is indexed by the column number, so a row shorter than the header list throws here.
    return((((Vector)rows.elementAt(row)).elementAt(col)));
    
  }

  public void setValueAt(Object value, int row, int col){ 
    ((Vector)rows.elementAt(row)).setElementAt(value, col);
    
  }

}
