package fennovik;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.table.AbstractTableModel;

public class  JDBCAdapter  extends AbstractTableModel 
                                implements DBAccessInfo,DBDetectorsInfo  {
                                   	
    Connection connection;
    Statement statement;
    ResultSet resultSet;
    StringBuffer sqlStat;
    
  
	
 // The list of test (test_no) in the  requested query
 Vector testNumberList = new Vector();
  

  String snKey ="SERIALNO";
  String dateKey="DATE";
  String locationKey="LOCN";
  String flagKey="FLAG";
  
  int sctdaqTestNumber=0;
  
  public int recordCount = 0;
  public int listingType = 0;
  
public String  getVisualTestHTMLTable(Vector serialNumbers, gui thisGui)throws Exception{
Hashtable testData = new Hashtable(); // Test attributes keyed by test number
Vector testList = new Vector();	
Hashtable imageData; // Image information in table  
Hashtable comments;
StringBuffer theText = null;

// Reconstruct the serial-number list
String serList = sqlLiteral(serialNumbers.elementAt(0));
for (int i=1;i<serialNumbers.size();i++)serList += ","+sqlLiteral(serialNumbers.elementAt(i));

theText = new StringBuffer("<p><font face=Arial color=NAVY size=+1>"
					   +"Visual Inspection Results</font>\n");

// Create a statement instance
statement = connection.createStatement();

// Build up the sql statement
sqlStat = new StringBuffer("SELECT ");
sqlStat.append("tests.test_no,tests.ser_no,tests.test_date,tests.locn_name,tests.problem,tests.pass");

sqlStat.append(" FROM tests");
sqlStat.append(" WHERE tests.ser_no IN ("+serList+")");
sqlStat.append(" AND tests.test_name='Visual_Inspection'");
sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");


// Execute the query and take the result set
System.out.println("Interrogating tests and tstdetivs tables ...");
resultSet = statement.executeQuery(sqlStat.toString());

// Extract the table information
 boolean more = resultSet.next();
 int recordCnt = 0;
 testNumberList = new Vector(); // Re-initialize the test number list
 while (more){
    Hashtable testAtt = new Hashtable();
    recordCnt++;
    String check_name = "";
 	String ts_no= resultSet.getString(1);
 	check_name=resultSet.getString(2);
 	testAtt.put(snKey,check_name);
 	check_name=resultSet.getString(3);
 	testAtt.put(dateKey,DaveDBUtils.extractDate(check_name));
 	
    testAtt.put(locationKey,
    	                 "<font color=green>"
    	                 +resultSet.getString(4)+"</font>");
    String theFlag = resultSet.getString(5);
    String cstatus = resultSet.getString(6);
    if (cstatus.equals("YES")){
       if (theFlag.equals("YES"))cstatus="<font color=red>PROBLEM</font>";
       	else cstatus="Pass";
    }
    else cstatus="<font color=red>FAIL</font>";     	
 	testAtt.put(flagKey,cstatus);
 	testData.put(ts_no,testAtt);
 	
 	testList.addElement(ts_no);
 	  	
 	more = resultSet.next();
 }
// endwhile more
closeTheStatement();

// Assemble the test numbers string to query other tables
String queryText = sqlStat.toString();
String testString = queryText.substring(queryText.indexOf("WHERE"),queryText.indexOf("ORDER")-1);  

// Try to extract the comments
comments = testComments(testString);      

// Try to extract an image list
// The query part runs from WHERE up to ORDER (excluded)
imageData = testImages(testString);

StringBuffer imgTable = new StringBuffer("\n<p><font face=Arial color=NAVY size=+1>"
					   +"Image List:</font>\n");
int nPictures = 0;				   	


// Construct the html table
for (int i=0;i<testList.size();i++){
   if (i==0){
       theText.append("<table cellspacing=5 border=1>\n");
       
   
       // Specify columns 
       for (int j=0;j<6;j++) theText.append("<col width=* nowrap>\n");
       
       // TITLE
       theText.append("<tr>"
               +"<td nowrap><b>Serial Number</b></td>"
               +"<td nowrap><b>Location</b></td>"
               +"<td nowrap><b>Date</b></td>"
               +"<td nowrap><b>Status</b></td>"
               +"<td nowrap><b>Remarks</b></td>"
        +"<td><b>Pictures</b></td>"  
       +"");
   }
    
   // TABLE ROW
   theText.append("\n<tr>");
    String testNum=(String)testList.elementAt(i);
    Hashtable aRow = (Hashtable) testData.get(testNum);
    theText.append("<td>"+(String)aRow.get(snKey)+"</td>");
    theText.append("<td>"+(String)aRow.get(locationKey)+"</td>");
    theText.append("<td>"+(String)aRow.get(dateKey)+"</td>");
    theText.append("<td>"+(String)aRow.get(flagKey)+"</td>");
    
    // Comments column
    if (comments.containsKey(testNum)){
         String cmtData = (String)comments.get(testNum);
         theText.append("<td nowrap>"+cmtData+"</td>");
    }
    else theText.append("<td>"+""+"</td>");
    
    // Test images
    
    if (imageData.containsKey(testNum)){
       Vector imgs = (Vector) imageData.get(testNum);
       for (int j=0;j<imgs.size()/2;j++){
       		  nPictures++;
       	      String caption = (String )imgs.elementAt(2*j);
       	      String webPic = (String )imgs.elementAt(2*j+1);
       	      File imgFile = new File(thisGui.thisConfig.htmlDir,webPic);	
              saveImage(testNum,webPic,imgFile);
              
              // Webpage view
              imgTable.append("\n<p>"+caption+":");
              imgTable.append("\n<p><img src="+webPic+">");
              
       	      if (j==0){
       	      	theText.append("<td nowrap>"+caption+"</td></tr>");
       	      
       	      }
       	      else
       	      {
       	         theText.append("\n<tr>");
       	         theText.append("<td>"+(String)aRow.get(snKey)+"</td>");
                 theText.append("<td>"+""+"</td>");
                 theText.append("<td>"+""+"</td>");
                 theText.append("<td>"+""+"</td>");
                 theText.append("<td>"+""+"</td>"); 
              
       	         theText.append("<td nowrap>"+caption+"</td>");
                 theText.append("</tr>");
       	      
       	      }
        }  // endfor j
    

    
    }
    else theText.append("<td>"+""+"</td></tr>");
    
}
// endfor i


// End of table
if (recordCnt == 0) theText.append("No data available ...");
else theText.append("</table>");

// Inserting images 
if (nPictures>0) theText.append(imgTable);

// Return the html string
return theText.toString();

}

private static String sqlLiteral(Object value){
    return "'"+String.valueOf(value).replace("'","''")+"'";
}

/**
     * <p>List the ROD config files of the HybTWalk tests from the given serial number range and facility.</p>
     * <ul>
     *  <li> All Arguments are are given as strings. </li>
     *  <li><b> location</b> is a specific facility name or "Anywhere". </li>
     * </ul>
     *
     * @param sn1  Lower limit of the serial number range
     * @param sn2 Upper limit of the serial number range
     * @param location Facility where the tests were taken, or "Anywhere"
     * @param hdlocation Current location of the devices, or "Anywhere"
     *
     */

public void listRODfiles(String sn1,String sn2,String location,String hdlocation)
    throws Exception{
    
    sqlStat = new StringBuffer("SELECT ");
    // Build up the table colum partition of the sql statement
    sqlStat.append(" tests.test_no,tests.ser_no,test_rawdata.filename,tests.test_date,sct_tstdcsinfo.t0"
                                                                    +" FROM tests,test_rawdata,sct_tstdcsinfo"); 
                                                                                                                                                         
    sqlStat.append(" WHERE tests.ser_no >= ? AND tests.ser_no <= ?");
    
    // Check other conditions
    if (! location.equals("Anywhere")) sqlStat.append(" AND tests.locn_name LIKE '"+location.replace("'","''")+"'");
                    
    // Define the creteria for each of the test results
    sqlStat.append(" AND tests.test_name = 'HybTWalk'");
    sqlStat.append(" AND tests.test_no = sct_tstdcsinfo.test_no"
				+" AND tests.test_no=test_rawdata.test_no");		                                                                                                                                                                                                                                                                                
			   
    // Check HD Location 
    if (! hdlocation.equals("Anywhere")) 
    sqlStat.append(" AND tests.ser_no IN "
    		          +"(SELECT items.ser_no FROM items WHERE items.locn_name='"
                       +hdlocation.replace("'","''")+"')"); 
     
    // Add order   
    sqlStat.append(" ORDER BY tests.test_date,tests.ser_no,tests.test_no");
    
     System.out.println("Retrieving ROD config files taken at "+location+" for devices at "+hdlocation+" ...");

    // Define the result table   
    Vector dataBlock = new Vector();
    
	Vector colLabels = new Vector();
	colLabels.addElement("Device");
	colLabels.addElement("Config file");
	colLabels.addElement("Date");
	colLabels.addElement("Temperature");
	
 	dataBlock.addElement(colLabels);  	 


    // Create a statement
    PreparedStatement rodQuery = connection.prepareStatement(sqlStat.toString());
    statement = rodQuery;
    rodQuery.setString(1,sn1);
    rodQuery.setString(2,sn2);
    // Execute the query and take the result set
    resultSet = rodQuery.executeQuery();
    
    // Extract the table information
    boolean more = resultSet.next();
    recordCount = 0;
    testNumberList = new Vector(); // Re-initialize the test number list
    
    while (more){
       
       String check_name ="";
 	   String testNo=resultSet.getString(1);	
 	   testNumberList.addElement(testNo);

	   Vector aRow = new Vector();
       check_name=resultSet.getString(2);
       aRow.addElement(check_name);
       check_name=resultSet.getString(3);
       int dotZip = check_name.indexOf(".zip");
       check_name=check_name.substring(0,dotZip)+".xml";
       aRow.addElement(check_name);
       check_name=resultSet.getString(4);
       aRow.addElement(DaveDBUtils.extractDate(check_name));
       
       aRow.addElement(resultSet.getString(5));
  
       ++recordCount;
       dataBlock.addElement(aRow);
       more = resultSet.next();   
   }
    
   System.out.println("Retrieved "+Integer.toString(recordCount)+" records in total.");

	// Terminate the statement
  	closeTheStatement();
   
   // Displays the test results in the table
   reTable(dataBlock);

   listingType = 12;

}



/**
     * <p>List SCTDAQ tests results from the given serial number range and facility.</p>
     * <ul>
     *  <li> All Arguments are are given as strings. </li>
     *  <li><b> location</b> is a specific facility name or "Anywhere". </li>
     * </ul>
     *
     * @param sn1  Lower limit of the serial number range
     * @param sn2 Upper limit of the serial number range
     * @param location Facility where the tests were taken, or "Anywhere"
     * @param hdlocation Current location of the devices, or "Anywhere"
     * @param testNumber Index of the SCTDAQ test in the test list
     * @param trData Index of the chip-wise result column to be retrieved
     * @param t0Flag Temperature cut: 0 none, 1 t0 above 15, 2 t0 below 15
     * @param trType Trim type to be listed for the trim test
     *
     */

    public void getSCTDAQTestList(String sn1,String sn2,
       String location,String hdlocation,
           int testNumber,int trData, int t0Flag, String trType)throws Exception{
    
    // Build up and replace the sql statement
    sqlStat = new StringBuffer("SELECT tests.test_no,tests.ser_no,tests.locn_name,tests.test_date,tests.pass,tests.problem"); 
                                                                                                                                                         
   
    // Create the column partition of the sql query
    sctdaqTestNumber=testNumber;
    String theTable = DBDetectorsInfo.sctdaqDBTableNames[testNumber];
    String theTest = DBDetectorsInfo.sctdaqTestNames[testNumber];
    
    switch(testNumber){
    	case 0:
            // Test specific
     	    sqlStat.append(","+theTable+".ICC_NOCONFIG");       
            sqlStat.append(","+theTable+".IDD_NOCONFIG");
            sqlStat.append(","+theTable+".ICC_NOCLOCK");
            sqlStat.append(","+theTable+".IDD_NOCLOCK");
         	break;
           
    	case 2:  // Full bypass
            // Test specific
     	    for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++){
     	    	sqlStat.append(","+theTable+"."+DBDetectorsInfo.chipDBnames[i]
                               +DBDetectorsInfo.fullByPassDBnames[trData]);
     	    }
         	break;
    	case 3:  //  Pipe Line
            // Test specific
     	    for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++){
     	    	sqlStat.append(","+theTable+"."+DBDetectorsInfo.chipDBnames[i]
                               +DBDetectorsInfo.pipeLineDBNames[trData]);
     	    }
         	break; 
    	case 4:  // Strobe Delay
            // Test specific
     	    for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++){
     	    	sqlStat.append(","+theTable+"."+DBDetectorsInfo.chipDBnames[i]
                               +DBDetectorsInfo.strobeDelayDBNames[trData]);
     	    }
         	break; 
      	case 5:  // RC Test
       	case 7:  // RC Test

            // Test specific
     	    for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++){
     	    	sqlStat.append(","+theTable+"."+DBDetectorsInfo.chipDBnames[i]
                               +DBDetectorsInfo.RCDBNames[trData]);
     	    }
         	break; 
    	case 6:  // Trim test
    	 	    sqlStat.append(","+theTable+".tr_type");
    	 	    for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++){
     	    	sqlStat.append(","+theTable+"."+DBDetectorsInfo.chipDBnames[i]
                               +DBDetectorsInfo.trimDBNames[trData]);
     	    	    }
         	break; 
         	
    	case 8:  // Noise hits
            // Test specific
     	    for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++){
     	    	sqlStat.append(","+theTable+"."+DBDetectorsInfo.chipDBnames[i]
                               +DBDetectorsInfo.noiseDBNames[trData]);
     	    }
         	break; 
         	
    	case 9:  // Time walk
            // Test specific 	
     	    for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++){
     	    	sqlStat.append(","+theTable+"."+DBDetectorsInfo.chipDBnames[i]
                               +DBDetectorsInfo.timeWalkDBNames[trData]);
     	    }
         	break; 

    	case 10:  // PowerOnOff
     	    // Test specific 	
     	    sqlStat.append(","+theTable+".DURATION");       
            sqlStat.append(","+theTable+".FAIL_TIME");
            sqlStat.append(","+theTable+".T0_MIN");
            sqlStat.append(","+theTable+".T0_MAX");
            sqlStat.append(","+theTable+".T1_MIN");
            sqlStat.append(","+theTable+".T1_MAX");
            sqlStat.append(","+theTable+".IDET_MIN");
            sqlStat.append(","+theTable+".IDET_MAX");
            sqlStat.append(","+theTable+".ICC_MIN");
            sqlStat.append(","+theTable+".ICC_MAX");
            sqlStat.append(","+theTable+".IDD_MIN");
            sqlStat.append(","+theTable+".IDD_MAX");
        	
    		break;
    } // endswitch, column partition
    
    // Query partition
    sqlStat.append(" FROM tests");
    sqlStat.append(","+DBDetectorsInfo.sctdaqDBTableNames[testNumber]);
    if (t0Flag>0) sqlStat.append(","+"sct_tstdcsinfo");
    // Create ser_num clause
    sqlStat.append(" WHERE tests.ser_no >= ? AND tests.ser_no <= ?");
    
    // Check other conditions
    if (! location.equals("Anywhere")) 
                sqlStat.append(" AND tests.locn_name LIKE '"+location.replace("'","''")+"'");
                    
    // Define the creteria for each of the test results
    sqlStat.append(" AND tests.test_name = '"
    							+DBDetectorsInfo.sctdaqDBTestNames[testNumber]+"'");
    sqlStat.append(" AND tests.test_no = "+theTable+".test_no");		                                                                                                                                                                                                                                                                
			   
    // Check HD Location 
    if (! hdlocation.equals("Anywhere")) 
    sqlStat.append(" AND tests.ser_no IN "
    		          +"(SELECT items.ser_no FROM items WHERE items.locn_name='"
                       +hdlocation.replace("'","''")+"')"); 

    // Temperature Cut
    if (t0Flag == 1) sqlStat.append(" AND sct_tstdcsinfo.t0>15"
    											 +" AND sct_tstdcsinfo.test_no=tests.test_no");
    if (t0Flag == 2) sqlStat.append(" AND sct_tstdcsinfo.t0<15" 
    		                         +" AND sct_tstdcsinfo.test_no=tests.test_no");

                                                                                                                  
    // Add order   
    sqlStat.append(" ORDER BY tests.ser_no,tests.test_date,tests.test_no");
     
      // Define the result table   
    testNumberList = new Vector();
    
    Vector dataBlock = new Vector(); // Result information in table
    
    Vector aRow=null;  
  // Define the column labels 
  	Vector colLabels = new Vector();
  	colLabels.addElement("Serial No");
   	colLabels.addElement("Location");
   	colLabels.addElement("Date");
   	colLabels.addElement("Status");
   	colLabels.addElement("Defects");
 	// Index for the first column of the db defined partition
 	int partIndex=7;
 	
 	// Test dependent
    switch(testNumber){
    	case 0:
     	    colLabels.addElement("Icc NoConf");		
     	    colLabels.addElement("Idd NoConf");	
     	    colLabels.addElement("Icc NoClock");		
     	    colLabels.addElement("Idd NoClock");	
         	break;

    }

    if ((testNumber>=2)&&(testNumber<=9)){
        for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++){
    		 String anItem=DBDetectorsInfo.chipDBnames[i];
    		 colLabels.addElement(anItem.substring(0,anItem.length()-1));
        }
     }
    
    // PowerOnOff
 	if (testNumber==10){
       colLabels.addElement("Duration");
       colLabels.addElement("Fail Time");
       colLabels.addElement("T0(min)");
       colLabels.addElement("T0(max)");
       colLabels.addElement("T1(min)");
       colLabels.addElement("T1(max)");
       colLabels.addElement("Idet(min)");
       colLabels.addElement("Idet(max)");
       colLabels.addElement("Icc(min)");
       colLabels.addElement("Icc(max)");
       colLabels.addElement("Idd(min)");
       colLabels.addElement("Idd(max)");	
    }
 	dataBlock.addElement(colLabels);  	 


    // Create a statement
    PreparedStatement testsQuery = connection.prepareStatement(sqlStat.toString());
    statement = testsQuery;
    testsQuery.setString(1,sn1);
    testsQuery.setString(2,sn2);
    // Execute the query and take the result set
  
    System.out.println("Interrogating tests table ...");
    resultSet = testsQuery.executeQuery();

    // Extract the table information
    boolean more = resultSet.next();
    recordCount = 0;
    while (more){
       
      //  Extract the results
 	      String testNo=resultSet.getString(1);	
          String serNo =resultSet.getString(2);
          String locn =resultSet.getString(3);
          String tdate =resultSet.getString(4);
          
         
 		String statusStr="";
 		String passp=resultSet.getString(5);
 		String prob=resultSet.getString(6);
 		
 		if (passp.equals("YES")){
			if (prob.equals("YES"))statusStr="Problem";
			else statusStr="Pass";
		}
		else
		{statusStr="FAIL";}
          
 	   aRow = new Vector();
 	   aRow.addElement(serNo);
       aRow.addElement(locn);
       aRow.addElement(DaveDBUtils.extractDate(tdate));
       aRow.addElement(statusStr);
       aRow.addElement("0");
       partIndex=7;
	     switch(testNumber){
    	case 0:
    		    for (int i=partIndex;i<partIndex+4;i++){
                   aRow.addElement(resultSet.getString(i));
    		    }
         	break;
       }
       // TrimType
       if (testNumber==6){
       	 String aTrType = resultSet.getString(partIndex);
       	 if (! aTrType.equals(trType)){more=resultSet.next();continue;}
        ++partIndex;	
       }
       // Chip wise
       if ((testNumber>=2)&&(testNumber<=9)){	   
           if ((testNumber==8)&&((trData==1)||(trData==2))){ // SCR Noise number
	          for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++){
      	         double dValue = Double.valueOf(resultSet.getString(partIndex+i)).doubleValue();		
                   DecimalFormat df = new DecimalFormat("0.##E0");
      	         aRow.addElement(df.format(dValue));
      	     }
           }
           else {
	      	    for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++){
       	         aRow.addElement(resultSet.getString(partIndex+i));
       	       }
          }	
       }
       
       //  Specific interrogation for power on/off test
       if (testNumber==10){
       //  Extract the results
          for (int i=0;i<12;i++){
               aRow.addElement(resultSet.getString(partIndex+i));
          }
       }               
     
       dataBlock.addElement(aRow);
       testNumberList.addElement(testNo);
       
         ++recordCount;
       more = resultSet.next();
       
    }
  
   System.out.println("Retrieved "+Integer.toString(recordCount)+" records in total.");

  	closeTheStatement();
     
  // Go query for defects table
      sqlStat = new StringBuffer("SELECT defects.test_no,defects.CHAN_1ST,defects.CHAN_LAST FROM DEFECTS,TESTS");  
               
    if (t0Flag>0) sqlStat.append(","+"sct_tstdcsinfo");
                
    sqlStat.append(" WHERE tests.TEST_NO=defects.test_no");    //All sct items
    sqlStat.append(" AND tests.ser_no >= ? AND tests.ser_no <= ?");
    if (! location.equals("Anywhere"))
                sqlStat.append(" AND tests.locn_name LIKE '"+location.replace("'","''")+"'");
    sqlStat.append(" AND tests.test_name = '"
    							+DBDetectorsInfo.sctdaqDBTestNames[testNumber]+"'");
    
   // Check HD Location 
    if (! hdlocation.equals("Anywhere")) 
    sqlStat.append(" AND tests.ser_no IN "
    		          +"(SELECT items.ser_no FROM items WHERE items.locn_name='"
                       +hdlocation.replace("'","''")+"')"); 
 	// Temperature Cut
    if (t0Flag == 1) sqlStat.append(" AND sct_tstdcsinfo.t0>15"
    											 +" AND sct_tstdcsinfo.test_no=tests.test_no");
    if (t0Flag == 2) sqlStat.append(" AND sct_tstdcsinfo.t0<15" 
    		                         +" AND sct_tstdcsinfo.test_no=tests.test_no");

    // Create a statement object
   PreparedStatement defectsQuery = connection.prepareStatement(sqlStat.toString());
   statement = defectsQuery;
   defectsQuery.setString(1,sn1);
   defectsQuery.setString(2,sn2);
   System.out.println("Interrogating defects table ...");
   resultSet = defectsQuery.executeQuery();
   more = resultSet.next();
   int nn=0;
   
   // Define a temporary hashtable
   Hashtable defectTable = new Hashtable();
   
   while (more){
   	int nFirst,nLast,nCount;
   		nn++;
       String pTest_no = resultSet.getString(1);
       nFirst = Integer.parseInt(resultSet.getString(2));
       nLast = Integer.parseInt(resultSet.getString(3));
       
       // Compute number of defects
       nCount=0;
       for (int j=nFirst;j<=nLast;j++)nCount++;
       
       // put these into the main hashtable
       if (defectTable.containsKey(pTest_no)){
       		int sum=Integer.parseInt((String)defectTable.get(pTest_no));
       		sum+=nCount;
       		defectTable.put(pTest_no,Integer.toString(sum));
       }
       else{
       	defectTable.put(pTest_no,Integer.toString(nCount));
       }
       more = resultSet.next();
  }
   
  // Terminate the statement
    closeTheStatement();
    System.out.println("Retrieved "+Integer.toString(nn)+" defect records in total.");

  // Add column of defects
   for (int j=0;j<testNumberList.size();j++){
   	  //  Set defects column
   	  String t = (String)testNumberList.elementAt(j);
   	  if (defectTable.containsKey(t)){
        Vector row = (Vector) dataBlock.elementAt(j+1);
        row.setElementAt((String) defectTable.get(t),4);
        dataBlock.setElementAt(row,j+1);
      }
         
    }
    // End for j
    
    listingType = 10;
    // Populate the table
    reTable(dataBlock);
   
   
}// endmethod

}
