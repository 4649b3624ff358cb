package fennovik;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

//  A Class to represent a DB access which returns HTML strings for a myriad
//  of query types.
////////////////////////////////////////////////////////////////////////////

public class JDBCAdapter extends javax.swing.table.AbstractTableModel 
                                implements DBAccessInfo, DBDetectorsInfo {
                                     
    Connection connection;
    Statement statement;
    ResultSet resultSet;
    StringBuffer sqlStat;
    public int recordCount = 0;

    // method to return the DCS information of a given test as an HTML table
    public String getHTMLDCSTable(String testNo)throws java.lang.Exception{
    
      int i;
      int rowCount = 0;
      StringBuffer pageBuf = 
        new StringBuffer("<p><font face=Arial color=NAVY size=+1>DCS Information</font>\n");
      sqlStat = new 
        StringBuffer("SELECT T0,T1,VDET,IDET,VCC,ICC,VDD,IDD,TIME_POWERED FROM SCT_TSTDCSINFO WHERE TEST_NO=?");

	  PreparedStatement prepared = connection.prepareStatement(sqlStat.toString());
	  prepared.setString(1, testNo);
	  statement = prepared;
	  System.out.println("Interrogating DCS table ...");
	  resultSet = prepared.executeQuery();
  

	  boolean rsBool = resultSet.next();
	  recordCount = 0;
	  i=0;  
	  while (rsBool){
	    recordCount++;
	    if (rowCount == 0){
	      pageBuf.append("<table cellspacing=5 border=1>\n");
	      for (i=0; i<9; i++)
	        pageBuf.append("<col width=*>\n");
	   
	   
	      pageBuf.append("<tr><td><b>T0</b></td><td><b>T1</b></td><td><b>Vdet</b></td><td><b>Idet</b></td><td><b>Vcc</b></td><td><b>Icc</b></td><td><b>Vdd</b></td><td><b>Idd</b></td><td><b>Time Powered</b></td></tr>\n");
        }
        rowCount++;
     
        pageBuf.append("<tr>");
	    for (i=0; i<9; i++){
	      pageBuf.append(new StringBuffer().append("<td>").append(resultSet.getString(i+1)).append("</td>").toString());
	    }
	    pageBuf.append("</tr>\n");
	    rsBool = resultSet.next();
	  }
	  closeTheStatement();
      if (rowCount ==0 )
	    pageBuf.append("<p>No DCS information available\n");
      else
	    pageBuf.append("</table>\n");
	    return pageBuf.toString();
	    
    }
    
     // method to return the DAQ information of a given test as an HTML table
    public String getHTMLDAQTable(String testNo)throws java.lang.Exception{
    
      int i;
      int rowCount = 0;
      StringBuffer pageBuf = 
        new StringBuffer("<p><font face=Arial color=NAVY size=+1>DAQ Information</font>\n");
      sqlStat = new 
       StringBuffer("SELECT HOST,VERSION,DUT,TEST_TIME FROM SCT_TSTDAQINFO WHERE TEST_NO=?");
	  PreparedStatement prepared = connection.prepareStatement(sqlStat.toString());
	  prepared.setString(1, testNo);
	  statement = prepared;
	  System.out.println("Interrogating DAQ table ...");
	  resultSet = prepared.executeQuery();
  

	  boolean rsBool = resultSet.next();
	  recordCount = 0;
	  i=0;  
	  while (rsBool){
	    recordCount++;
	    if (rowCount == 0){
	      pageBuf.append("<table cellspacing=5 border=1>\n");
	      for (i=0; i<4; i++)
	        pageBuf.append("<col width=*>\n");
	   
	   
	      pageBuf.append("<tr><td><b>Host</b></td><td><b>DAQ Version</b></td><td><b>DeviceType</b></td><td><b>Time</b></td></tr>\n");
        }
        rowCount++;
     
        pageBuf.append("<tr>");
	    for (i=0; i<4; i++){
	      pageBuf.append(new StringBuffer().append("<td>").append(resultSet.getString(i+1)).append("</td>").toString());
	    }
	    pageBuf.append("</tr>\n");
	    rsBool = resultSet.next();
	  }
      closeTheStatement();
	  if (rowCount ==0 )
	    pageBuf.append("<p>No DAQ information available\n");
      else
	    pageBuf.append("</table>\n");
	    return pageBuf.toString();
    }
    
    // method to return the scan information of a given test as an HTML table
    public String getHTMLScanTable(String testNo)throws java.lang.Exception{
    
      int i;
      int rowCount = 0;
      String nptype;
      String npoints;
      int num;
      String[] pointString = new String[16];
      StringBuffer pageBuf = 
        new StringBuffer("<p><font face=Arial color=NAVY size=+1>Scan Information</font>\n");
      sqlStat = new 
          StringBuffer("SELECT POINT_TYPE,N_POINTS");
	  for (i=0; i<16; i++)
	    sqlStat.append(new StringBuffer().append(",POINT_").append(i).toString());    
	  sqlStat.append(" FROM SCT_TSTSCANINFO WHERE TEST_NO=?");
	  PreparedStatement prepared = connection.prepareStatement(sqlStat.toString());
	  prepared.setString(1, testNo);
	  statement = prepared;
	  System.out.println("Interrogating SCAN table ...");
	  resultSet = prepared.executeQuery();
  

	  boolean rsBool = resultSet.next();
	  recordCount = 0;
	  i=0;  
	  while (rsBool){
	    recordCount++;
	    nptype = resultSet.getString(1);
	    npoints = resultSet.getString(2);
	    num = Integer.parseInt(npoints);
	    for (i=0; i<16; i++)
	      pointString[i]=resultSet.getString(i+3);
	    
	    if (rowCount == 0){
	      pageBuf.append("<table cellspacing=5 border=1>\n");
	      for (i=0; i<2+num; i++)
	        pageBuf.append("<col width=*>\n");
	   
	   
	      pageBuf.append("<tr><td><b>Type</b></td><td><b># Points</b></td><td><b>Values</b></td></tr>\n");
        }
        rowCount++;
     
        pageBuf.append("<tr>");
        pageBuf.append(new StringBuffer().append("<td>").append(nptype).append("</td><td>").append(npoints).append("</td>").toString()); 
	    pageBuf.append(new StringBuffer().append("<td>").append(pointString[0]).toString());
	    for (i=1; i<num; i++)
	      pageBuf.append(new StringBuffer().append(",").append(pointString[i]).toString());
	
	    pageBuf.append("</tr>\n");
	    rsBool = resultSet.next();
	  }
	  closeTheStatement();
	  if (rowCount ==0 )
	    pageBuf.append("<p>No scan information for this test type.\n");
      else
	    pageBuf.append("</table>\n");
	    return pageBuf.toString();
    }
    }
