/*
 * Holds the user's preferences for institute, manufacturer, detector shape, directories, cluster
 * and viewer, stored in javagui.dat in the user's home directory. The constructor first fills
 * every field with a default and then readConfigFile overwrites those found in the file, so keys
 * missing from it keep their defaults. writeConfigFile saves all eight values as key-value lines
 * in temp.dat, which then replaces the old file.
 */
package fennovik;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;

public class localConfig{
	public String institute;
    public String mfr;
    public String detShape;
    public String spdDir;
    public String htmlDir;
    public String uploadDir;
    public String psFile;
    public String clusterName;

    private String instCopy;
    private String mfrCopy;
    private String detShapeCopy;
    private String spdDirCopy;
    private String htmlDirCopy;
    private String uploadDirCopy;
    private String psFileCopy;
    private String clusterNameCopy;

    public File cFile=new File(System.getProperty("user.home"),"javagui.dat");
    public File tempFile=new File(System.getProperty("user.home"),"temp.dat");
    private Vector fileLines=new Vector();
    /**
     * homeDir is declared after cFile, but all field initializers run before the constructor body,
     * so setDefaults sees it.
     */
    String homeDir=System.getProperty("user.home");

    /**
     * A stored line is a key followed directly by its value, for example "HTMLDIR%/data/reports".
     */
    private String iKey="INSTITUTE%";
    private String mfrKey="MFR%";
    private String detShapeKey="DETSHAPE%";
    private String spdKey="SPREADSHEETDIR%";
    private String htmlKey="HTMLDIR%";
    private String uploadKey="UPLOADDIR%";
    private String clusterNameKey="CLUSTER%";
    private String psFileKey="PSVIEWER%";

	public localConfig(){
		setDefaults();
		readConfigFile();

	}
	private void setDefaults(){
		// sets all parameters to default values
	    institute="Cambridge";
	    mfr="Hamamatsu";
	    detShape="Barrel Outer";
	    spdDir=homeDir;
	    htmlDir=homeDir;
	    uploadDir=homeDir;
	    clusterName="UK";
	    psFile="None Selected";
	}
	/**
	 * A line matches if it contains a key anywhere, but the value is taken after the first
	 * key-length characters, so keys must start the line; "MFR%Hamamatsu" sets mfr to "Hamamatsu",
	 * and a later line with the same key wins.
	 */
	public void readConfigFile(){
		try{
		   if (cFile.exists() ){
		     BufferedReader r=new BufferedReader(new FileReader(cFile));
		     String line;
             while ( (line=r.readLine())!=null){
                if (line.indexOf(iKey)!=-1){
               	  institute=line.substring(iKey.length());
                }
                if (line.indexOf(mfrKey)!=-1){
               	  mfr=line.substring(mfrKey.length());
                }
                if (line.indexOf(detShapeKey)!=-1){
               	  detShape=line.substring(detShapeKey.length());
                }
                if (line.indexOf(spdKey)!=-1){
               	  spdDir=line.substring(spdKey.length());
                }
                if (line.indexOf(htmlKey)!=-1){
               	  htmlDir=line.substring(htmlKey.length());
                }
                if (line.indexOf(uploadKey)!=-1){
               	  uploadDir=line.substring(uploadKey.length());
                }
                if (line.indexOf(clusterNameKey)!=-1){
               	  clusterName=line.substring(clusterNameKey.length());
                }
                if (line.indexOf(psFileKey)!=-1){
               	  psFile=line.substring(psFileKey.length());
                }
             }
             r.close();
           }
		}
		catch(Exception e){
		 // Any read error resets all eight values to defaults, dropping those already read; a
		 // missing file keeps the defaults without a message.
		 System.out.println("Failed to read config file "+cFile.toString()+" properly. It appears to be corrupted!.");
		 setDefaults();
		}

	}
	public void writeConfigFile(){
	  try{
		BufferedWriter out=new BufferedWriter(new FileWriter(tempFile));
		String line=iKey+institute;
		out.write(line,0,line.length());
		out.newLine();
		line=mfrKey+mfr;
		out.write(line,0,line.length());
		out.newLine();
		line=detShapeKey+detShape;
		out.write(line,0,line.length());
		out.newLine();
		line=spdKey+spdDir;
		out.write(line,0,line.length());
		out.newLine();
		line=htmlKey+htmlDir;
		out.write(line,0,line.length());
		out.newLine();
		line=uploadKey+uploadDir;
		out.write(line,0,line.length());
		out.newLine();
		line=clusterNameKey+clusterName;
		out.write(line,0,line.length());
		out.newLine();
		line=psFileKey+psFile;
		out.write(line,0,line.length());
		out.newLine();
		out.close();
		// The old file is removed before the rename; if it can't be deleted, a message is printed
		// and temp.dat stays while the old settings remain in force.
		boolean deleteOK=true;
		if (cFile.exists()) deleteOK=cFile.delete();
		if (deleteOK) tempFile.renameTo(cFile); else System.out.println("Cant update config file "+cFile.toString());
	  }
	  catch(Exception e){
	  	System.out.println("Cant update config file "+cFile.toString());
	  }
	}
}
