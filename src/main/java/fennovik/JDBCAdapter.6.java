package fennovik;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

public class JDBCAdapter extends AbstractTableModel implements DBAccessInfo, DBDetectorsInfo {

    Connection connection;

    Statement statement;
    ResultSet resultSet;
    StringBuffer sqlStat;
    Hashtable storedImages = new Hashtable();

    public int recordCount =0;
    public int listingType=0;

    /**
    * Queries the database and builds the rows of the status table: the status
    * of each test for every serial number, followed by totals rows
    */

    public Vector createStatusTable(String sqlQuery) throws Exception {

       Hashtable status,completeStatus;
       String serialNo,locnName,testName,pass,problem,testStatus;
    
       String[] fixedHeaders={ "DetIVscan","Visual_Inspection","DetVDep","DetILeak","DetDefect","DetBiasR","DetCouplingC","DetAluStripR","DetInterStripC" };

       System.out.println("Interrogating tests table..");
       statement = connection.createStatement();
       resultSet = statement.executeQuery(sqlQuery);
       completeStatus=new Hashtable();
       Vector serialNumbers=new Vector();
       Vector headers=new Vector();
       Vector rows=new Vector();

       recordCount=0;
       for ( boolean hasNextResult = resultSet.next(); hasNextResult; hasNextResult = resultSet.next() ) {
         serialNo=resultSet.getString(1);
         
         if (!completeStatus.containsKey(serialNo)){
             status=new Hashtable();
             serialNumbers.addElement(serialNo);
         }else status=(Hashtable)completeStatus.get(serialNo);
         
         locnName=resultSet.getString(2);
         testName=resultSet.getString(3);
         problem=resultSet.getString(4);
         pass=resultSet.getString(5);
         if (pass.equals("YES")){
            if (problem.equals("YES")) testStatus="Problem" ; else testStatus="Pass";
         }else{
            testStatus="FAIL";
         }
         //Default for status table display
         status.put(testName,testStatus);
         completeStatus.put(serialNo,status);

         recordCount++;
         if (recordCount%100==0)
          System.out.println("Retrieved "+recordCount+" records ..." );
       
       }
       System.out.println("Retrieved "+recordCount+" records in total.");
       closeTheStatement();
       
       headers.addElement("Serial Number");
       headers.addElement("IVscan");
       headers.addElement("Visual");
       headers.addElement("Depletion");
       headers.addElement("I Stability");
       headers.addElement("Strips");
       headers.addElement("R Bias");
       headers.addElement("Coupling Cap");
       headers.addElement("Metal Res");
       headers.addElement("Interstrip Cap");
       headers.addElement("Overall Status");
       rows.addElement(headers);
       
       String curSerialNo,shortSerialNo;
       int count[]=new int[9];
       int pastCount=0;
       String testOverallStatus="Pass";
       String overallStatus="";
       for (int i=0;i<count.length;i++) count[i]=0 ;
       recordCount=serialNumbers.size();
       for (int k=0;k<serialNumbers.size();k++) {
           int haveIV_or_visual=0;
           testOverallStatus="Pass";
           Vector row=new Vector();
           curSerialNo=(String)serialNumbers.elementAt(k);
           shortSerialNo=curSerialNo;
                       
           status=(Hashtable)completeStatus.get(curSerialNo);
           row.addElement(shortSerialNo); 
           for (int i=0;i<fixedHeaders.length;i++){
            if (status.containsKey(fixedHeaders[i])){
             testStatus=(String)status.get(fixedHeaders[i]);
             row.addElement(testStatus);
             //Count whether the IV scan and the visual inspection are present
             if (i==0 || i==1) haveIV_or_visual++;
             if (!testOverallStatus.equals("FAIL")){
               if (testStatus.equals("FAIL")) testOverallStatus=testStatus;
               else {
                   if (!testOverallStatus.equals("Problem")) testOverallStatus=testStatus;
               }
             }
             count[i]++;
            }else row.addElement(""); 
          }//for
          String comment="" ;
          if (haveIV_or_visual!=2){
            if ( !testOverallStatus.equals("FAIL")){
                overallStatus="*Pending";
            }else overallStatus=testOverallStatus;
          }else overallStatus=testOverallStatus;
          row.addElement(overallStatus);
          
          if (overallStatus.equals("Pass") || overallStatus.equals("Problem")){
              pastCount++;
          }
          rows.addElement(row);
         }
       
       
       Vector totalRow=new Vector();
       totalRow.addElement("Totals:");
       for (int i=0;i<count.length;i++) {
              totalRow.addElement(Integer.toString(count[i]));
       }
       totalRow.addElement(Integer.toString(pastCount)+"/"+Integer.toString(recordCount));
       rows.addElement(totalRow);
       if (recordCount >0 ){
           Vector totalPercentRow=new Vector();
           totalPercentRow.addElement("Totals(%):");
           for (int i=0;i<count.length;i++) {
              String temp=Float.toString((float)((float)count[i]/(float)recordCount*100.));              
              totalPercentRow.addElement(temp.substring(0,temp.indexOf(".")+2));
           }
           String temp=Float.toString((float)((float)pastCount/(float)recordCount*100.));              
           totalPercentRow.addElement(temp.substring(0,temp.indexOf(".")+2));
           rows.addElement(totalPercentRow);
       }
       
       return rows;

    } // createStatusTable

    public Hashtable testComments(String sqlRawData) throws Exception{
        Hashtable comments=new Hashtable();
        int count=0;
        String serNo="";
        String cmntText="";

        System.out.println("Now checking for test comments..."); 
        sqlStat=new StringBuffer("SELECT test_no,cmnt_text"); 
        sqlStat.append(" FROM test_cmnts WHERE test_no IN ");
        sqlStat.append("(SELECT tests.test_no FROM tests "+sqlRawData+")");
        
        statement=connection.createStatement();
        resultSet=statement.executeQuery(sqlStat.toString());
        
        for (boolean hasNextResult = resultSet.next(); hasNextResult; hasNextResult = resultSet.next() ) {
            count++;
            if (count%100==0)
                System.out.println("Retrieved "+count+" comments so far..." );
            
           serNo=resultSet.getString(1);
           if ( comments.containsKey(serNo)){
                cmntText=(String)comments.get(serNo)+" "+resultSet.getString(2);
            
           }else cmntText=resultSet.getString(2);
               
           comments.put(resultSet.getString(1),cmntText);
        }
        System.out.println("Retrieved "+count+" comments in total.");
        closeTheStatement();
        return comments;
    } // TestComments()

    public Hashtable testImages(String sqlRawData) throws Exception{
        Hashtable images=new Hashtable();
        int count=0;
        String testNo="";
        String title="";
        String name="";
        Vector allImageNames;
 
        System.out.println("Now checking for test images..."); 
        sqlStat=new StringBuffer("SELECT test_no,title,name");
        sqlStat.append(" FROM test_images WHERE test_no IN ");
        sqlStat.append("(SELECT tests.test_no FROM tests "+sqlRawData+")");
        statement=connection.createStatement();
        resultSet=statement.executeQuery(sqlStat.toString());
        
        for (boolean hasNextResult = resultSet.next(); hasNextResult; hasNextResult = resultSet.next() ) {
            count++;
            if (count%100==0)
                System.out.println("Retrieved "+count+" test images so far..." );
            
            testNo=resultSet.getString(1);
            title=resultSet.getString(2);
            name=resultSet.getString(3);
            if ( images.containsKey(testNo)){
                allImageNames=(Vector)images.get(testNo);
            }else allImageNames=new Vector();
            allImageNames.addElement(title);
            allImageNames.addElement(name);
            images.put(testNo,allImageNames);
        }
        System.out.println("Retrieved "+count+" test images in total.");
        closeTheStatement();
        return images;
    } // TestImages()

    public void getTestHistory(String serialNo) throws Exception{

       Hashtable tests;
       String passed,testStatus,problem;
       
       sqlStat=new StringBuffer("SELECT ");
       
       sqlStat.append("tests.ser_no,tests.locn_name,tests.test_date,tests.test_name,tests.problem,tests.pass");
        sqlStat.append(" FROM tests");
        sqlStat.append(" WHERE tests.ser_no = "+serialNo);
        sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
        listingType=0;
        
        statement = connection.createStatement();
        resultSet = statement.executeQuery(sqlStat.toString());
        
       tests=new Hashtable();
       Vector serialNumbers=new Vector();
       Vector headers=new Vector();
       Vector rows=new Vector();
       Vector row;
       
       recordCount=0;
       
       headers.addElement("Serial Number");
       headers.addElement("Test Location");
       headers.addElement("Date");
       
       headers.addElement("Test Name");
       headers.addElement("Test Status");
              
       rows.addElement(headers);
       for ( boolean hasNextResult = resultSet.next(); hasNextResult; hasNextResult = resultSet.next() ) {
         
         serialNo=resultSet.getString(1);
         
         row=new Vector();
         row.addElement(serialNo);
         
         row.addElement(resultSet.getString(2));
         row.addElement(DaveDBUtils.extractDate(resultSet.getString(3)));
         row.addElement(resultSet.getString(4));
         
          testStatus="";
          problem=resultSet.getString(5);
          passed=resultSet.getString(6);
            
          if (passed.equals("YES")){
            if (problem.equals("YES")){
                testStatus="Problem" ; 
            }else{
                testStatus="Pass";
            }
          }else{
            testStatus="FAIL";
          }
          
          row.addElement(testStatus);

          rows.addElement(row);
          
          recordCount++;
          if (recordCount%100==0)
             System.out.println("Retrieved "+recordCount+" records ..." );
       }
       System.out.println("Retrieved "+recordCount+" records in total.");
       	reTable(rows);
	closeTheStatement();
    } // getTestHistory

    public Vector getImages(String testNo,String existingImagePath) throws Exception{
            
       Photo theImage;
       String title,name;
       InputStream ins;
       int fileLength;
       int imageCount;
       ImageIcon picture; 
       
       Vector images=new Vector();
       byte[] data=new byte[128000];
       
       String sqlStr="SELECT data,title,name FROM ";
       sqlStr+="test_images WHERE test_no="+testNo;
       
       statement=connection.createStatement();
       resultSet=statement.executeQuery(sqlStr);

       System.out.println("Interrogating test_images table for images ...");
       
       fileLength=0;
       imageCount=0;
       for (boolean hasNextResult = resultSet.next(); hasNextResult; hasNextResult = resultSet.next() ) { 
        imageCount++;
        ins=resultSet.getBinaryStream(1);
        
        for (int c=ins.read(data);c>0;c=ins.read(data)) fileLength+=c;
        
        try{
          picture=new ImageIcon(data);
         }catch (Exception e){picture=null;}
        
        title=resultSet.getString(2);
        name=resultSet.getString(3);
        System.out.println("Retrieved image "+name+" with size "+fileLength+" bytes..." );
        theImage=new Photo(picture,title,name,existingImagePath,testNo);
        images.addElement(theImage);
       
       }
       System.out.println("Retrieved "+imageCount+" images in total for test number "+testNo);
       closeTheStatement();

       storedImages.put(testNo,images);

       return images;
    } // getImages

    public void saveImage(String testNo,String name,File outputFile) throws Exception{
       
       InputStream ins;
       FileOutputStream outs;
       int fileLength;
       
       outs=new FileOutputStream(outputFile);
       byte[] data=new byte[128000];
       
       String sqlStr="SELECT data FROM ";
       sqlStr+="test_images WHERE test_no="+testNo+" AND name=?";
       
       PreparedStatement query=connection.prepareStatement(sqlStr);
       query.setString(1,name);
       statement=query;
       resultSet=query.executeQuery();

       System.out.println("Retrieving "+name+" ...");
       fileLength=0;
       for (boolean hasNextResult = resultSet.next(); hasNextResult; hasNextResult = resultSet.next() ) { 
        ins=resultSet.getBinaryStream(1);
        
        for (int c=ins.read(data);c>0;c=ins.read(data)) {
            fileLength+=c;
            outs.write(data,0,c);
        }
        
        outs.close();
        System.out.println("Saved image "+name+" with size "+fileLength+" bytes..." );
       }
       
       closeTheStatement();
    } // saveImage

    public Vector getRawData(String testNo,String existingRawPath) throws Exception{
       
       String zipFileName;
       
       Vector rawData=new Vector();
       String sqlStr="SELECT filename from test_rawdata WHERE test_no="+testNo;
       boolean zipFormat;
       
       System.out.println("Interrogating raw_data table ...");
       
       statement=connection.createStatement();
       resultSet=statement.executeQuery(sqlStr);
       
       zipFileName=null;
       for (boolean hasNextResult = resultSet.next(); hasNextResult; hasNextResult = resultSet.next() ) {
           zipFileName=resultSet.getString(1);
       }
       
       if (zipFileName==null) {
           System.out.println("No raw data file found");
           return rawData;
       } 
       
       zipFormat=zipFileName.endsWith(".zip");
       
       if ( !zipFormat ) {
           System.out.println("Retrieving raw data "+zipFileName );
           rawData=getSimpleRawData(testNo);
           rawData.insertElementAt(new File(zipFileName).getName(),0);
       } else {
          // Zipped raw data is written to a local file and unpacked from there
          rawData=getZipRawData(testNo,new File(existingRawPath,zipFileName));
       }
       return rawData;
    } // getRawData

    public Vector getSimpleRawData(String testNo) throws Exception{
       
       String unzippedRawData="";
       Vector rawData=new Vector();
       byte[] data=new byte[128000];
       
       String sqlStr="SELECT raw_data FROM ";
       sqlStr+="test_rawdata WHERE test_no="+testNo;

       statement=connection.createStatement();
       resultSet=statement.executeQuery(sqlStr);
       
       int fileLength=0;
       for (boolean hasNextResult = resultSet.next(); hasNextResult; hasNextResult = resultSet.next() ) {
           
           InputStream ins=resultSet.getBinaryStream(1);
        
           // Bytes are appended to the buffer; anything beyond its size is cut off
           for (int c=ins.read(data,fileLength,data.length-fileLength);c>0;c=ins.read(data,fileLength,data.length-fileLength)){
               fileLength+=c;
           }
       }
       
       if ( fileLength!=0) {
         System.out.println("Retrieved "+fileLength+" bytes of raw data." );
       } else {
         System.out.println("No raw data available for test "+testNo);
       }
       closeTheStatement();

       rawData.addElement(new String(data,0,fileLength));
       
       return rawData;
    } // getSimpleRawData

    public Vector getZipRawData(String testNo,File unzippedFile) throws Exception{
       
       String unzippedRawData="";
       Vector rawData=new Vector();
       byte[] data=new byte[128000];
       
       String sqlStr="SELECT raw_data FROM ";
       sqlStr+="test_rawdata WHERE test_no="+testNo;

       statement=connection.createStatement();
       resultSet=statement.executeQuery(sqlStr);
       
       int fileLength=0;
       FileOutputStream outputFile=new FileOutputStream(unzippedFile);
       for (boolean hasNextResult = resultSet.next(); hasNextResult; hasNextResult = resultSet.next() ) {
           
           InputStream ins=resultSet.getBinaryStream(1);
        
           for (int c=ins.read(data);c>0;c=ins.read(data)){
               fileLength+=c;
               outputFile.write(data,0,c);
           }
       }
       
       outputFile.close();
       closeTheStatement();
       
       if ( fileLength!=0) {
         System.out.println("Retrieved "+fileLength+" bytes of raw data as "+unzippedFile.getName()+", now unzipping..." );
       } else {
         System.out.println("No raw data available for test "+testNo);
         return rawData;
       }
       
       //Unzip it

       FileInputStream ins=new FileInputStream(unzippedFile);
       ZipInputStream zip=new ZipInputStream(new BufferedInputStream(ins));
       ZipEntry e;
       int size;
       byte[] fileData;
       while ((e = zip.getNextEntry()) != null) {
           rawData.addElement(e.getName());
           fileData = new byte[2048];
           StringBuffer temp=new StringBuffer();
           while ((size=zip.read(fileData, 0,fileData.length))!=-1){
               temp.append(new String(fileData,0,size));
           }
           rawData.addElement(temp.toString());
       } 
       
       zip.close();
       unzippedFile.delete();
       
       return rawData;
    } // getZipRawData

  public Vector getTestNo(String locationName,String testName,String serialNo) throws Exception{
    Vector testNumbers=new Vector();
    
    StringBuffer sqlStr=new StringBuffer("SELECT tests.test_no");
    sqlStr.append(" FROM tests");
    sqlStr.append(" WHERE tests.test_name=?");
    sqlStr.append(" AND tests.locn_name=?");
    sqlStr.append(" AND tests.ser_no="+serialNo);
    PreparedStatement query=connection.prepareStatement(sqlStr.toString());
    query.setString(1,testName);
    query.setString(2,locationName);
    statement = query;
    resultSet = query.executeQuery();
    System.out.println("Requesting testno for test "+ testName+" at "+locationName+" for detector "+serialNo+"...");
    resultSet = query.executeQuery();
    while  ( resultSet.next() ) {
     testNumbers.addElement(resultSet.getString(1));
    }
    closeTheStatement();
  
    return testNumbers;
  } // getTestNo

  public Vector fillVectorMaxLimits(){
    Vector allParams=new Vector();
    allParams.addElement("Any");
    
    allParams.addElement("0");
    allParams.addElement("1000");
    allParams.addElement("0");
    allParams.addElement("500");
    allParams.addElement("0");
    allParams.addElement("800");
    return allParams;
  }

  public String getGeneralMfrHTMLTable(Vector serialNumbers) throws Exception{
        
      StringBuffer html=new StringBuffer("<p><font face=Arial color=NAVY size=+1>General Wafer Properties</font>\n");
      
      String serNoList;
            
          serNoList=(String)serialNumbers.elementAt(0);
          for (int x=1;x<serialNumbers.size();x++){
            serNoList+=","+serialNumbers.elementAt(x);
          }
            
          sqlStat=new StringBuffer("SELECT ");
          sqlStat.append(" tests.ser_no,substr_orient,substr_origin,thickness,i_leak_150,i_leak_350,temperature FROM tests,tstdetmfrs");
          sqlStat.append(" WHERE tests.ser_no IN ("+serNoList+")");
          sqlStat.append(" AND tests.test_name='DetMfrSheet' AND tstdetmfrs.test_no=tests.test_no");
          sqlStat.append(" ORDER BY tests.ser_no");

          statement = connection.createStatement();
          System.out.println("Interrogating tests and tstdetmfrs tables ...");
          resultSet=statement.executeQuery(sqlStat.toString());
          
          int i=0;
          
          while ( resultSet.next() ) {
            if (i==0){
                html.append("<table cellspacing=5 border=1>\n");
                for (int col=0;col<4;col++) html.append("<col width=*>\n");
                html.append("<tr><td><b>Serial Number</b></td><td><b>Orientation</b></td><td><b>Origin</b></td><td><b>Thickness(um)</b></td></tr>");
            }
            
            i++;
            html.append("<tr>");
            for (int col=1;col<=4;col++){
                html.append("<td>"+resultSet.getString(col)+"</td>");
            }
            html.append("</tr>\n");
          }                 

        closeTheStatement();
        if (i==0) html.append("<p>No data available\n");else html.append("</table>");
        return html.toString();
    }
}
