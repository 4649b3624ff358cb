package fennovik;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.table.AbstractTableModel;

public class JDBCAdapter extends AbstractTableModel implements DBAccessInfo,  DBDetectorsInfo {

  Connection connection = null;
  Statement statement = null;
  ResultSet resultSet = null;

  StringBuffer sqlStat;

  // Test numbers of the rows in the last defect listing
  Vector testNumberList = new Vector();

  public int recordCount = 0;

  // Kind of table currently listed:
  // 3 = DefectView
  // 6 = Shipment list
  // 7 = Detector test list
  public int listingType = 0;


  public Vector getDefectList(String serialStart,
                  String serialEnd,                                                                   
                  String shipLocn,
                  String itemLocn,
		  String testLocn, 
		  int defectSource, 
		  String defectOrder) throws Exception
  {

    sqlStat = new StringBuffer("SELECT tests.test_no,tests.ser_no,tests.test_date,tests.locn_name FROM tests");

    sqlStat.append(" WHERE tests.ser_no >= "+serialStart+" AND tests.ser_no <= "+serialEnd);
       
    switch(defectSource){
    case 0: // Mfr sheet only
      sqlStat.append(" AND tests.locn_name='"+testLocn+"' AND tests.test_name='DetMfrSheet'");
      if(!shipLocn.equals("Anywhere")) {
	sqlStat.append(" AND tests.ser_no IN (SELECT ship_items.ser_no FROM ship_items,ship WHERE ship_items.ship_no=ship.ship_no AND ship.locn_name='"+testLocn+"' AND ship.dest_locn_name='"+shipLocn+"')");
      }
      break;
    case 1: // DefectLoc only
      if(!shipLocn.equals("Anywhere"))sqlStat.append(" AND tests.locn_name='"+shipLocn+"'");       
      sqlStat.append(" AND tests.test_name='DetDefect'");
      break;
    case 2: // Both lists
      sqlStat.append(" AND ( tests.test_name='DetDefect' OR tests.test_name='DetMfrSheet')");
     break;
    default:
      break;
    }
	
    if(!itemLocn.equals("Anywhere")){
      sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='"+itemLocn+"')");
    }
	
    sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
    String itemQry = sqlStat.toString();

    // Create query to cobble together the list of matching tests
    String testsQry = sqlStat.toString();
    int fromStart = testsQry.indexOf("FROM");
    int fromEnd = testsQry.indexOf("ORDER")-1;
    String fromStr = testsQry.substring(fromStart,fromEnd);
    String testsQry2 = new String("SELECT tests.test_no "+fromStr);

    sqlStat = new StringBuffer("SELECT tests.ser_no,tests.test_no,defect_name,chan_1st,chan_last");
    sqlStat.append(" FROM tests,defects");
    sqlStat.append(" WHERE tests.ser_no >= "+serialStart+" AND tests.ser_no <= "+serialEnd);
    switch(defectSource){
    case 0: // Mfr sheet only
      sqlStat.append(" AND tests.locn_name='"+testLocn+"'");
      break;
    case 1: // DefectLoc only
      if(!shipLocn.equals("Anywhere"))sqlStat.append(" AND tests.locn_name='"+shipLocn+"'");       
      break;
    default:
      break;
    }
    sqlStat.append(" AND defects.test_no=tests.test_no");
    sqlStat.append(" AND tests.test_no IN ("+testsQry2+")");

    sqlStat.append(" ORDER BY "+defectOrder);

    String defectQry = sqlStat.toString();
    
    Vector defectList = makeDefectQuery(itemQry,defectQry);

    listingType = 3;
		return(defectList);
  }



	public Vector makeDefectQuery(String testQuery1,
	 String testQuery2) throws Exception{
		
		Vector returnList = new Vector();
		testNumberList = new Vector();

		if(connection==null){
			System.out.println("There is no database connection open to execute the query");
			return (returnList);
		}

		// Test numbers in the order they were retrieved
		Vector testList = new Vector();

		String[] excuseList = {"Pinhole","Oxide-Punchthrough","Short","Open","Implant-Open","Implant-Short","Resistor-Break"};
		Hashtable excuseDecode = new Hashtable();
		int nExcuseDecode = excuseList.length;
		Hashtable[] defectCountList = new Hashtable[nExcuseDecode];
		Hashtable[] channelList = new Hashtable[nExcuseDecode];

		// Create statement instance for communication with database
		statement = connection.createStatement();

		Vector titleList = new Vector();
		titleList.addElement("Serial Number");
		titleList.addElement("Date");
		titleList.addElement("Location");
		titleList.addElement("# defects");

		// Cumulative defect change list:
		// they must be created, all set to empty, for each expected record
		for(int i=0;i<nExcuseDecode;i++){
			excuseDecode.put(excuseList[i],new Integer(i));
			defectCountList[i] = new Hashtable();
			channelList[i] = new Hashtable();
			titleList.addElement(excuseList[i]);
		}
		returnList.addElement(titleList);

		// Tables keyed by test number
		Hashtable nDefectsTable = new Hashtable();
		Hashtable serialTable = new Hashtable();
		Hashtable dateTable = new Hashtable();
		Hashtable locnTable = new Hashtable();

		String value = "";
		String testNumber = "";


		// First acquire the list of tests
		System.out.println("Interrogating tests table");
		resultSet = statement.executeQuery(testQuery1);
		recordCount = 0;
		while(resultSet.next()){
			recordCount++;
			if((recordCount % 100) == 0){System.out.println("Retrieved "+String.valueOf(recordCount)+" records so far...");}

			// The test numbers are kept as strings; the same serial number
			// can appear in several tests
			value=resultSet.getString(2);
			testNumber=resultSet.getString(1);

			// Result table is anchored by test number
			dateTable.put(testNumber,DaveDBUtils.extractDate(resultSet.getString(3)));
			locnTable.put(testNumber,resultSet.getString(4));

			for(int i=0;i<nExcuseDecode;i++){
				defectCountList[i].put(testNumber,new Integer(0));
				channelList[i].put(testNumber,"");
			}
			nDefectsTable.put(testNumber,new Integer(0));			
			serialTable.put(testNumber,value);
			testList.addElement(testNumber);
		}			
		System.out.println("Retrieved "+String.valueOf(recordCount)+" records in total.");
		if(recordCount==0)return(returnList);

		// Now parse the list of defects corresponding to these tests
		System.out.println("Interrogating defects table");
		resultSet = statement.executeQuery(testQuery2);
		int nDefectRecords = 0;
		while(resultSet.next()){
			nDefectRecords++;
			if((nDefectRecords % 100) == 0){System.out.println("Retrieved "+String.valueOf(nDefectRecords)+" record so far...");}

			// Result table is anchored by test number

			String serialNumber=resultSet.getString(1);
			testNumber=resultSet.getString(2);
			String defectType = resultSet.getString(3);
			String chan1st = resultSet.getString(4);
			String chanLast = resultSet.getString(5);

			int channel1st = Integer.parseInt(chan1st);
			int channelLast = Integer.parseInt(chanLast);

			if(excuseDecode.containsKey(defectType)){
				int iType = ((Integer)excuseDecode.get(defectType)).intValue();
				int thisDefCount = ((Integer)defectCountList[iType].get(testNumber)).intValue();
				int nDefects = ((Integer)nDefectsTable.get(testNumber)).intValue();
				String thisChanList = (String)channelList[iType].get(testNumber);
				for(int chan=channel1st;chan<=channelLast;chan++){
					if(!thisChanList.equals(""))thisChanList += ",";
					thisChanList += Integer.toString(chan);
					thisDefCount++;
					nDefects++;
				}
				defectCountList[iType].put(testNumber,new Integer(thisDefCount));
				channelList[iType].put(testNumber,thisChanList);
				nDefectsTable.put(testNumber,new Integer(nDefects));
			} else {
				System.out.println("**WARNING** Strange defect declaration for "+serialNumber+" was ignored: "+defectType);
			}
		}
		System.out.println("Retrieved "+String.valueOf(nDefectRecords)+" records in total.");

		// Now we can finally prepare the output string list
		// This is done by looking in the list of values, and picking up the serial number and the defect codes
		for(int iSerial=0;iSerial<testList.size();iSerial++){
			Vector rowList = new Vector();
			testNumber = (String)testList.elementAt(iSerial);
			rowList.addElement((String)serialTable.get(testNumber));
			rowList.addElement((String)dateTable.get(testNumber));
			rowList.addElement((String)locnTable.get(testNumber));
			rowList.addElement(((Integer)nDefectsTable.get(testNumber)).toString());
			for(int iType=0;iType<nExcuseDecode;iType++){
				String channelText = (String)channelList[iType].get(testNumber);
				if(!channelText.equals("")){channelText = " ("+channelText+")";}
				String outputText = ((Integer)defectCountList[iType].get(testNumber)).toString()+channelText;
				rowList.addElement(outputText);
			}
			returnList.addElement(rowList);
			testNumberList.addElement(testNumber);
		}

		// Now update the JTable
		fireTableChanged(null);

		closeTheStatement();  

		return(returnList);
	}



  public Vector getShipMenuList2(String fromLocn,
                                 String toLocn,
                                 String dateFrom,
                                 String dateTo,
                                 String deviceType) throws Exception {

    Vector shipments = new Vector();
    Hashtable shipmentDevices = new Hashtable();
    Hashtable shipmentDeviceIdx = new Hashtable();
    Vector screenDisplay = new Vector();
    String tableKeyWord = new String("SHIPNO");
    String sentByKeyWord = new String("SENTBY");
    String rcvdByKeyWord = new String("RECEIVEDBY");
    String sentDateKeyWord = new String("SENDDATE");
    String rcvdDateKeyWord = new String("RECEIVEDDATE");
    String nDevicesKeyWord = new String("NODEVICES");
    String deviceListKeyWord = new String("DEVICELIST");

    if(connection==null){
      System.out.println("There is no database connection to execute the query.");
      return(screenDisplay);
    }

    // Create the header entries for the table
    Vector rowData = new Vector();
    rowData.addElement("Shipment No");
    rowData.addElement("Sent By");
    rowData.addElement("Received By");
    rowData.addElement("Sent");
    rowData.addElement("Received");
    rowData.addElement("# Devices");
    rowData.addElement("Content");
    screenDisplay.addElement(rowData);

    int whereCount = 0;
    sqlStat = new StringBuffer("SELECT ship_no,locn_name,dest_locn_name,ship_date FROM ship ");

    // If an originating location was specified as anything other than "anywhere"
    // add it to the query
    if(!fromLocn.equals("Anywhere")){
      sqlStat.append("WHERE ship.locn_name = '"+fromLocn+"' ");
      whereCount++;
    }
                                                                                                
    // Same with destination location
    if(!toLocn.equals("Anywhere")){
      if(whereCount == 0){
        sqlStat.append("WHERE ");
      } else {
        sqlStat.append("AND ");
      }
      sqlStat.append("ship.dest_locn_name = '"+toLocn+"' ");
      whereCount++;
    }
                                                                                                
    if(whereCount == 0) {
      sqlStat.append("WHERE ");
    } else {
      sqlStat.append("AND ");
    }
    // Same with date range
    sqlStat.append("(ship_date between '"+dateFrom+"' and '"+dateTo+"') ");
                                                                                                
    sqlStat.append("ORDER BY ship.ship_no");

    System.out.println("Interrogating ship table..");

    statement = connection.createStatement();
    resultSet = statement.executeQuery(sqlStat.toString());
    recordCount = 0;
    while(resultSet.next()){

      String sentBy,rcvdBy,shipNo,shipDate;

      shipNo = resultSet.getString(1);
      sentBy = resultSet.getString(2);
      rcvdBy = resultSet.getString(3);
      shipDate = resultSet.getString(4);

      Hashtable shipmentRecord = new Hashtable();

      String sentDate = DaveDBUtils.extractDate(shipDate);

      shipmentRecord.put(tableKeyWord,shipNo);
      shipmentRecord.put(sentDateKeyWord,sentDate);
      shipmentRecord.put(sentByKeyWord,sentBy);
      shipmentRecord.put(rcvdByKeyWord,rcvdBy);
                                                                                                
      shipments.addElement(shipmentRecord);
      recordCount++;
                                                                                                
      if((recordCount % 100) == 0){System.out.println("Retrieved "+String.valueOf(recordCount)+" shipments records ..."); }
    }
    System.out.println("Retrieved "+String.valueOf(recordCount)+" shipment records in total.");

    // Now fill in the details of what is inside the shipments
    System.out.println("Interrogating ship_items tables for each of the "+recordCount+" shipments.");
    for(int iShipment=0;iShipment<shipments.size();iShipment++){
      Hashtable shipmentDataRecord = (Hashtable)shipments.elementAt(iShipment);
      Hashtable devicesReceived = new Hashtable();
      String thisShipNo = (String)shipmentDataRecord.get("SHIPNO");
      String queryPhrase = "SELECT ship_items.ser_no,ship_items.last_mod,ship_items.recvd,items.ctype FROM ship_items,items";
      queryPhrase += " WHERE ship_items.ship_no="+thisShipNo;
      queryPhrase += " AND ship_items.ser_no=items.ser_no";
      queryPhrase += " ORDER BY ser_no";
      resultSet = statement.executeQuery(queryPhrase);
      int nMatches = 0;
      int nNotReceived = 0;
      String lastModDate = "";
      while(resultSet.next()){
        String serNo,lastMod,recvd,ctype;
        serNo = resultSet.getString(1);
        lastMod = resultSet.getString(2);
        recvd = resultSet.getString(3);
        ctype = resultSet.getString(4);
        if(recvd.equals("NO"))nNotReceived++;
        lastModDate = DaveDBUtils.extractDate(lastMod);
        if(serNo.length()!=14){
          System.out.println("Odd serial number");
        } else {
          nMatches++;
          devicesReceived.put(ctype,new Integer(1));
        }
      }
      System.out.println("Found "+nMatches+" records in shipment "+thisShipNo);
      if(nNotReceived!=0){
        System.out.println("***WARNING: "+nNotReceived+" device(s) in shipment "+thisShipNo+" have not yet been received.");
      }
      if(nNotReceived==0){
        shipmentDataRecord.put(rcvdDateKeyWord,lastModDate);
      } else if(nNotReceived>0 && nNotReceived<nMatches){
        shipmentDataRecord.put(rcvdDateKeyWord,"*"+lastModDate);
      } else {
         shipmentDataRecord.put(rcvdDateKeyWord,"Not received");
      }
      String shipmentCodes = "";

      // Now decode the device types involved
      Enumeration deviceList = devicesReceived.keys();
      while(deviceList.hasMoreElements()){
        String thisDeviceType = (String)deviceList.nextElement();
        if(shipmentCodes.equals("")){
          shipmentCodes = DaveDBUtils.getDeviceType(thisDeviceType);
          shipmentDeviceIdx.put(thisShipNo,thisDeviceType);
        } else {
          shipmentCodes += ","+DaveDBUtils.getDeviceType(thisDeviceType);
        }
      }
      shipmentDataRecord.put(deviceListKeyWord,shipmentCodes);
      shipmentDataRecord.put(nDevicesKeyWord,new Integer(nMatches));
    }

    // Now build the final output results
    Vector queryKey = new Vector();
    Vector serialNumberList = new Vector();
    recordCount = 0;
    for(int iShipment=0;iShipment<shipments.size();iShipment++){
      Hashtable keyedDataRecord = (Hashtable)shipments.elementAt(iShipment);
      int nDevices = ((Integer)keyedDataRecord.get(nDevicesKeyWord)).intValue();
      String lineDeviceType = (String)keyedDataRecord.get(deviceListKeyWord);
      String shipNo =(String)keyedDataRecord.get(tableKeyWord);
      boolean accept = false;
      if(deviceType.equals("Anything"))accept=true;
      else if(lineDeviceType.indexOf(deviceType)!=-1) {accept=true;}
      if(nDevices>0 && accept) {

        // Create a row for the final table
        Vector shipmentRow = new Vector();
        shipmentRow.addElement(shipNo);
        shipmentRow.addElement((String)((Hashtable)shipments.elementAt(iShipment)).get(sentByKeyWord));
        shipmentRow.addElement((String)((Hashtable)shipments.elementAt(iShipment)).get(rcvdByKeyWord));
        String sentDate = (String)((Hashtable)shipments.elementAt(iShipment)).get(sentDateKeyWord);
        shipmentRow.addElement(sentDate);
        shipmentRow.addElement((String)((Hashtable)shipments.elementAt(iShipment)).get(rcvdDateKeyWord));
        String deviceCount = (Integer.toString(nDevices));
        shipmentRow.addElement(deviceCount);
        shipmentRow.addElement((String)((Hashtable)shipments.elementAt(iShipment)).get(deviceListKeyWord));
        String finalKey = sentDate+"_"+DaveDBUtils.padString(deviceCount,3,'0');
        finalKey += (String)shipmentDeviceIdx.get(shipNo);
        queryKey.addElement(finalKey);
        serialNumberList.addElement(shipNo);
        screenDisplay.addElement(shipmentRow);
        recordCount++;
      }
    }

      // Now update the JTable
    reTable(screenDisplay);
    Vector returnVector = new Vector();
    returnVector.addElement(serialNumberList);
    returnVector.addElement(queryKey);
    closeTheStatement();
    listingType = 6;
    return(returnVector);
  }



 public void getShipmentHistory(String serialNumber) throws Exception {

    Vector rowData = new Vector();
    Vector columnData = new Vector();

    sqlStat = new StringBuffer("SELECT ship_items.ser_no,ship_items.ship_no,ship.locn_name,ship.dest_locn_name,ship.ship_date,ship_items.recvd ");
    sqlStat.append("FROM ship,ship_items ");
    sqlStat.append("WHERE ship_items.ser_no="+serialNumber+" AND ship_items.ship_no=ship.ship_no ");
    sqlStat.append("ORDER BY ship.ship_date,ship.ship_no");

    // Add the header data
    rowData.addElement("Serial Number");
    rowData.addElement("Shipment No");
    rowData.addElement("Sent from");
    rowData.addElement("Received By");
    rowData.addElement("Send Date");
    rowData.addElement("Received?");
    columnData.addElement(rowData);

    System.out.println("Interrogating ship and ship_items tables...");

    statement = connection.createStatement();
    resultSet = statement.executeQuery(sqlStat.toString());
    recordCount = 0;
    while(resultSet.next()){

      rowData = new Vector();
      rowData.addElement(resultSet.getString(1));
      rowData.addElement(resultSet.getString(2));
      rowData.addElement(resultSet.getString(3));
      rowData.addElement(resultSet.getString(4));
      rowData.addElement(DaveDBUtils.extractDate(resultSet.getString(5)));
      rowData.addElement(resultSet.getString(6));
      columnData.addElement(rowData);
      recordCount++;
      if((recordCount % 100) == 0){System.out.println("Retrieved "+String.valueOf(recordCount)+" shipments records ..."); }
    }
    System.out.println("Retrieved "+String.valueOf(recordCount)+" shipment records in total.");

    // Now update the JTable
    reTable(columnData);

    closeTheStatement();
    listingType = 0;

  }



  public Vector listTestStatus(String shipNo) throws Exception {

    sqlStat = new StringBuffer("SELECT ");
    sqlStat.append("tests.ser_no,tests.locn_name,tests.test_name,tests.problem,tests.pass");
    sqlStat.append(" FROM tests");
    sqlStat.append(" WHERE tests.ser_no IN (SELECT ship_items.ser_no FROM ship_items WHERE ship_items.ship_no="+shipNo+")");
    sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");

    Vector outList = createStatusTable(sqlStat.toString());
		return(outList);
  }






 public void listTestStatus(String serialNoStart, String serialNoEnd, String shipLocn, String itemLocn) throws Exception {

    sqlStat = new StringBuffer("SELECT ");
    sqlStat.append("tests.ser_no,tests.locn_name,tests.test_name,tests.problem,tests.pass");
    sqlStat.append(" FROM tests");
    sqlStat.append(" WHERE tests.ser_no >= "+serialNoStart+" AND tests.ser_no <= "+serialNoEnd);
    if(!shipLocn.equals("Anywhere")){
	sqlStat.append(" AND tests.locn_name='"+shipLocn+"'");
    }
	
    if(!itemLocn.equals("Anywhere")){
      sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='"+itemLocn+"')");
    }
	
    sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");

    reTable(createStatusTable(sqlStat.toString()));
    listingType = 7;

  }


}
