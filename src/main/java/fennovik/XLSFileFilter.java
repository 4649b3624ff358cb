package fennovik;

import java.io.File;

import javax.swing.filechooser.FileFilter;

//
// File chooser filter for spreadsheets: shows directories and .xls files.
// The callers check for the description "xls" to save in Excel format.
//
public class XLSFileFilter extends FileFilter {

  public boolean accept(File f){
    // Accepts directories so the user can browse into them.
    if (f.isDirectory()) return true;
    return f.getName().toLowerCase().endsWith(".xls");
  }

  public String getDescription(){
    // Callers compare the description with "xls" to choose Excel format, so this text must stay as
    // it is.
    return "xls";
  }
}
