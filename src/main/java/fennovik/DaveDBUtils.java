package fennovik;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

//
// Static helpers shared by the listings: date and serial number formatting,
// device descriptions, saving a table as a spreadsheet, and fetching plots.
//
public class DaveDBUtils {

  // Returns the date part (yyyy-mm-dd) of a date read from the database
  public static String extractDate(String dbDate){
    // A null date gives "". A value with a time part keeps only its first 10 characters. Shorter
    // values are returned trimmed.
    if (dbDate==null) return "";
    dbDate=dbDate.trim();
    if (dbDate.length()>10) return dbDate.substring(0,10);
    return dbDate;
  }

  // Pads a string on the left to the given length, e.g. serial numbers with leading zeros
  public static String padString(String s, int length, char pad){
    // A string that is already long enough is returned unchanged, e.g. ("42",5,'0') gives "00042"
    // and ("123456",5,'0') gives "123456".
    StringBuffer sb=new StringBuffer(s);
    while (sb.length()<length) sb.insert(0,pad);
    return sb.toString();
  }

  // Returns the description of a device type (items.ctype); sensors are marked as detectors
  public static String getDeviceType(String ctype){
    // "SiDetectorBarOut" gives "Barrel Outer Detector" and "bmModule" gives "Barrel Module". An
    // unknown type is returned as it is.
    for (int i=0;i<DBDetectorsInfo.allCTypes.length;i++){
      if (DBDetectorsInfo.allCTypes[i].equals(ctype)){
        if (ctype.startsWith("SiDetector")) return DBDetectorsInfo.allDescriptions[i]+" Detector";
        return DBDetectorsInfo.allDescriptions[i];
      }
    }
    return ctype;
  }

  // Saves the table as an Excel spreadsheet: the column names, then one line per row
  public static void writeXLS(File file, TableModel table){
    // The extension check ignores case, so "a.XLS" is kept as it is.
    if (!file.getName().toLowerCase().endsWith(".xls")) file=new File(file.getPath()+".xls");
    try(HSSFWorkbook book=new HSSFWorkbook()){
      HSSFSheet sheet=book.createSheet("Query Results");
      // Row 0 holds the column names, so table row i goes to sheet row i+1.
      HSSFRow row=sheet.createRow(0);
      for (int j=0;j<table.getColumnCount();j++) row.createCell(j).setCellValue(table.getColumnName(j));
      for (int i=0;i<table.getRowCount();i++){
        row=sheet.createRow(i+1);
        for (int j=0;j<table.getColumnCount();j++){
          Object value=table.getValueAt(i,j);
          // Every value is written as a text cell. A null value becomes an empty cell.
          row.createCell(j).setCellValue(value==null ? "" : value.toString());
        }
      }
      try(FileOutputStream out=new FileOutputStream(file)){
        book.write(out);
      }
      System.out.println("Saved spreadsheet "+file.toString());
    }
    catch(Exception e){
      System.out.println("Failed to save spreadsheet "+file.toString()+": "+e.toString());
      JOptionPane.showMessageDialog(null,"Failed to save spreadsheet "+file.toString()+": "+e.toString());
    }
  }

  // Saves the table as tab-separated text: the column names, then one line per row
  public static void writeTXT(File file, TableModel table){
    // No extension is added here; the file is written under the name given.
    try(BufferedWriter out=new BufferedWriter(new FileWriter(file))){
      // Pass i = -1 writes the header line of column names.
      for (int i=-1;i<table.getRowCount();i++){
        StringBuffer line=new StringBuffer();
        for (int j=0;j<table.getColumnCount();j++){
          if (j>0) line.append('\t');
          Object value=(i<0) ? table.getColumnName(j) : table.getValueAt(i,j);
          // A null value leaves the field empty but keeps its tab, so the columns stay aligned.
          if (value!=null) line.append(value.toString());
        }
        out.write(line.toString());
        out.newLine();
      }
      System.out.println("Saved text file "+file.toString());
    }
    catch(Exception e){
      System.out.println("Failed to save text file "+file.toString()+": "+e.toString());
      JOptionPane.showMessageDialog(null,"Failed to save text file "+file.toString()+": "+e.toString());
    }
  }

  // Fetches a postscript plot into the HTML directory and opens it with the viewer chosen in Preferences
  public static void downloadPSFile(gui theFrame, URL url) throws Exception{
    String viewer=theFrame.thisConfig.psFile;
    // Returns before downloading anything when no viewer is set.
    if (viewer.equals("None Selected")){
      JOptionPane.showMessageDialog(null,
          "No postscript viewer has been selected. Please choose one in Preferences.",
          "No PS Viewer", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    // Names the file after the last path segment of the URL. An existing file of that name in
    // htmlDir is overwritten.
    File psFile=new File(theFrame.thisConfig.htmlDir,new File(url.getPath()).getName());
    try(InputStream in=url.openStream(); FileOutputStream out=new FileOutputStream(psFile)){
      byte[] buffer=new byte[8192];
      for (int n=in.read(buffer);n>0;n=in.read(buffer)) out.write(buffer,0,n);
    }
    System.out.println("Opening "+psFile.toString()+" with "+viewer);
    // The path is passed as one argument, so spaces in it are not split. The viewer is not waited
    // for.
    Runtime.getRuntime().exec(new String[] {viewer, psFile.getPath()});
  }
}
