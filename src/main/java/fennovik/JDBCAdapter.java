package fennovik;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.jdbc.driver.OracleDriver;

public class JDBCAdapter extends AbstractTableModel implements DBAccessInfo, DBDetectorsInfo{

    Connection connection;
    Statement statement;
    ResultSet resultSet;
    StringBuffer sqlStat;

    String [] columnNames = new String [0];
    String [] dbNames = new String[0];
    Vector rows = new Vector();

    Vector testNumberList = new Vector(); // Test number belonging to each row of the visual test table
    Hashtable storedImages = new Hashtable();

    ResultSetMetaData metaData;
    private String DBusername = "SCTREAD";
    
    String testnoKey = "TESTNO";
    String snKey = "SERIALNO";
    String dateKey = "DATE";
    String locationKey = "LOCN";
    String flagKey = "FLAG";
    
    int sctdaqTestNumber = 0;

    Vector cNames;

    Vector shipmentList = new Vector();

    public int recordCount = 0;

    Hashtable sctdaqTestNameHash = new Hashtable();
    Hashtable sctdaqTestNumberHash = new Hashtable();
    
    // Identifies which kind of listing is currently shown in the table.
    public int listingType = 0;
    
    JDBCAdapter() throws Exception{

	    DriverManager.registerDriver(new OracleDriver());

	    DriverManager.setLoginTimeout(30);
	    
	    for (int i = 0; i<DBDetectorsInfo.sctdaqDBTestNames.length; i++){
	    	sctdaqTestNameHash.put(DBDetectorsInfo.sctdaqDBTestNames[i], DBDetectorsInfo.sctdaqTestNames[i]);
	    	sctdaqTestNumberHash.put(DBDetectorsInfo.sctdaqDBTestNames[i], new Integer(i));
	    }
        
    }

    public boolean connectToDatabase() throws Exception{

    	boolean connectionAttempted = false;
    	
       	if (connection == null){
    		connectionAttempted = true;
	    	
    		System.out.println("Trying to connect to database ...");    		

    		connection = DriverManager.getConnection("jdbc:oracle:thin:@db.example:1521:acaprd", DBusername, "CHANGE_ME");

	    }
	    
    	// Report the outcome only when a new connection was attempted
    	if (connectionAttempted){
    		if (connection !=null){
    			System.out.println("Connection to database established.");
    		}
    		else{
    			System.out.println("Connection request timed out. There may be a problem with the network or Geneva server... Try again soon.");
    		}
    	}
    	
    	return (connection != null);

    }

    public void getVisualTestList(String serFrom, String serTo, String locn, String itemLocn, String orderBy) throws Exception{	    
	
	sqlStat = new StringBuffer("SELECT ");
	sqlStat.append("tests.test_no,tests.ser_no,tests.test_date,tests.locn_name,tests.problem,tests.pass");
		
	sqlStat.append(" FROM tests");
    sqlStat.append(" WHERE tests.ser_no >= "+serFrom+" AND tests.ser_no <= "+serTo);
    if (!locn.equals("Anywhere")){
    	sqlStat.append(" AND tests.locn_name='"+locn+"'");
    }
    if (!itemLocn.equals("Anywhere")){
    	sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='"+itemLocn+"')");
    }

	sqlStat.append(" AND tests.test_name='Visual_Inspection'");
	sqlStat.append(" ORDER BY "+orderBy);
	
	reTable(createVisualTestTable(sqlStat.toString()));
	
	listingType = 1;

    } 
    
    public Vector getVisualTestList(String shipNo, String orderBy) throws Exception{	    
		
	sqlStat = new StringBuffer("SELECT ");
	sqlStat.append("tests.test_no,tests.ser_no,tests.test_date,tests.locn_name,tests.problem,tests.pass");
	
	sqlStat.append(" FROM tests");
    sqlStat.append(" WHERE tests.ser_no IN (SELECT ship_items.ser_no FROM ship_items WHERE ship_items.ship_no="+shipNo+")");
    sqlStat.append(" AND tests.test_name='Visual_Inspection'");
	sqlStat.append(" ORDER BY "+orderBy);
	
	return createVisualTestTable(sqlStat.toString());
    } 
    
    public void getAssemblyList(String serFrom, String serTo, String locn) throws Exception{	    
    	
	sqlStat = new StringBuffer("SELECT DISTINCT assm_ser_no,assm_ctype,assm_date FROM assm_items");
	if (!locn.equals("Anywhere")){
		sqlStat.append(",items");
	}
	sqlStat.append(" WHERE assm_ser_no >="+serFrom+" AND assm_ser_no <= "+serTo);
	if (!locn.equals("Anywhere")){
		sqlStat.append(" AND items.locn_name='"+locn+"' AND items.ser_no=assm_items.ser_no");
	}
	sqlStat.append(" ORDER BY assm_ser_no");	    
    	
    	Vector tableRows = new Vector();
    	Vector headerRow = new Vector();
    	    	
    	headerRow.addElement("Serial No");
    	headerRow.addElement("Type");
    	headerRow.addElement("Assembly Date");
    	
        tableRows.addElement(headerRow);
    	
		statement = connection.createStatement(); 
		resultSet = statement.executeQuery(sqlStat.toString());
		    
		recordCount = 0;
		testNumberList = new Vector();
		
		boolean firstRecord = resultSet.next();
		
		
		while (firstRecord){
		    Vector row = new Vector();
		    
		    row.addElement(resultSet.getString(1));
		    row.addElement(resultSet.getString(2));
		    row.addElement(DaveDBUtils.extractDate(resultSet.getString(3)));
		    
		    tableRows.addElement(row);
		    
		    if (recordCount>0 && recordCount%100 == 0){
		    	System.out.println("Retrieved "+recordCount+" assembly records so far...");
		    }		
		    
		    recordCount++;
	
		    firstRecord = resultSet.next();
		}
			
		closeTheStatement();    
	
		System.out.println("Retrieved "+recordCount+" assembly records.");

		reTable(tableRows);

		listingType = 13;
    	
    }   
    
    public boolean getTreeVector(String serNo, DynamicTree tree) throws Exception{	  
    	
    	boolean first = true;

    	Vector assemblyStrings = new Vector();

    	Hashtable sernoCtypeHash = new Hashtable();
    	
    	String rootSerialNo = serNo;
    	String ctype = "Unknown";

    	// First find the whole assembly tree
    	
    	// For the first item search upwards one level at a time until there are no results
    	
    	System.out.println("Finding top of assembly tree for "+serNo);
    	
    	for (int i = 0; i < 5; i++){
    		
        	sqlStat = new StringBuffer("SELECT ");
        	sqlStat.append("assm_ser_no,assm_ctype from ASSM_ITEMS where ser_no="+rootSerialNo);

        	statement = connection.createStatement(); 
    		resultSet = statement.executeQuery(sqlStat.toString());
	    		    	    		
    		boolean firstRecord = resultSet.next();
    		
    		int searchCount = 0;
    		
    		while (firstRecord){

	    		rootSerialNo = resultSet.getString(1);
	    		ctype = resultSet.getString(2);	    		
	    		System.out.println("rootSerialNo changed to "+rootSerialNo);

	    		firstRecord = resultSet.next();
	    		
	    		searchCount++;
    		}
    			
    		closeTheStatement();    
    		
    		if (searchCount==0){
    			break;
    		}
    	}
    	
    	System.out.println("Top of assembly tree for this item is currently "+rootSerialNo);
        
    	sqlStat = new StringBuffer("SELECT ");
    	sqlStat.append("ctype from ITEMS where ser_no="+rootSerialNo);

    	statement = connection.createStatement(); 
		resultSet = statement.executeQuery(sqlStat.toString());
		    
		boolean firstRecord = resultSet.next();
		
		while (firstRecord){
		    
		    ctype = resultSet.getString(1);

		    firstRecord = resultSet.next();
		}
			
		closeTheStatement();    
	    
    	if (ctype.equals("Unknown")){
    		System.out.println(rootSerialNo+" is not registered in the database.");
    		return false;
    	}
    	else{    	
    		DefaultMutableTreeNode rootNode = tree.addObject(null, rootSerialNo+" ("+ctype+")" , true);
    	
	    	System.out.println("Searching first branch of assembly tree...");
	    	Vector firstBranch = getSubTree(rootSerialNo);
	    	if (firstBranch.size()==0){
	    		// No children of root detected, therefore nothing below it
	    		return true;
	    	}
	    	
    		Vector subAssmSernos = (Vector)firstBranch.elementAt(0);
    		Hashtable subAssmCtypes = (Hashtable)firstBranch.elementAt(1);
    	
    		// Loop over all sub-assemblies
    		for (int j = 0; j<subAssmSernos.size(); j++){
    			String sn1 = (String)subAssmSernos.elementAt(j);
    			
    			String cType = "Unknown";
    			if (subAssmCtypes.containsKey(sn1)){
    				cType = (String)subAssmCtypes.get(sn1);
    			}
      			
      			Vector secondBranch = getSubTree(sn1);

      			if (secondBranch.size()>0){

      				// Add an intermediate item
      				DefaultMutableTreeNode sub1Node = tree.addObject(rootNode, cType , true);
      			
      				Vector subSubAssmSernos = (Vector)secondBranch.elementAt(0);
      				Hashtable subSubAssmCtypes = (Hashtable)secondBranch.elementAt(1);
      			
      				for (int k = 0; k < subSubAssmSernos.size(); k++){
      					String sn2 = (String)subSubAssmSernos.elementAt(k);
      				
      					String cType2 = "Unknown";
      					if (subSubAssmCtypes.containsKey(sn2)){
      						cType2 = (String)subSubAssmCtypes.get(sn2);
      					}
      				
      					System.out.println("Checking for subassembly for "+sn2);
      				
      					Vector thirdBranch = getSubTree(sn2);
      				
      					if (thirdBranch.size()>0){
      					
      						// Add an intermediate item
      						DefaultMutableTreeNode sub2Node = tree.addObject(sub1Node, cType2 , true);
      					
      						Vector subSubSubAssmSernos = (Vector)thirdBranch.elementAt(0);
      						Hashtable subSubSubAssmCtypes = (Hashtable)thirdBranch.elementAt(1);
      					
      						for (int l=0; l < subSubSubAssmSernos.size(); l++){
      							System.out.println("Searching branch "+l+" of branch "+k+"...");
      							String sn3 = (String)subSubSubAssmSernos.elementAt(l);
      						
      							String cType3 = "Unknown";
      							if (subSubSubAssmCtypes.containsKey(sn3)){
      								cType3 = (String)subSubSubAssmCtypes.get(sn3);
      							}
      							tree.addObject(sub2Node, cType3 , true);
      								
      						}
      					}
      					else{
      						tree.addObject(sub1Node, cType2 , true);
      					}
      				}
    			}
    			else{
    				tree.addObject(rootNode, cType , true);
    			}
    		}
    	
    	}
    	
    	return true;
    }
    
 
    public Vector getSubTree(String assemblySerNo) throws Exception{
    	
    	Hashtable ctypeHash = new Hashtable();
    	
    	sqlStat = new StringBuffer("SELECT ");
    	sqlStat.append("ser_no,ctype,posn from ASSM_ITEMS WHERE assm_ser_no="+assemblySerNo+" ORDER BY ser_no");

    	statement = connection.createStatement(); 
		resultSet = statement.executeQuery(sqlStat.toString());
		    
		recordCount = 0;

		Vector sernos = new Vector();
		Vector ctypes = new Vector();
		
		boolean firstRecord = resultSet.next();
		
		while (firstRecord){

    		recordCount++;
    		
    		if (recordCount%100 == 0){
    			System.out.println("Retrieved "+recordCount+" records so far...");
    		}
	    	
    		String serno = resultSet.getString(1);
    		String ctype = resultSet.getString(2);
    		String posn = resultSet.getString(3);
 
    		ctypeHash.put(serno, serno+" ("+ctype+") Position "+posn);
    		sernos.addElement(serno);

		    firstRecord = resultSet.next();
		}
			
		closeTheStatement();    
		
    	closeTheStatement();    
    	
    	Vector summaryOfTree = new Vector();
    	
    	if (sernos.size()>0){
    		summaryOfTree.addElement(sernos);
    		summaryOfTree.addElement(ctypeHash);
    	}

    	return summaryOfTree;

    }

    //*************************************************************************
    
    public Vector createVisualTestTable(String sql) throws Exception{

    	Hashtable mainHash = new Hashtable();
    	Vector testNumbers = new Vector();
    	
    	Vector tableRows = new Vector();
    	Vector headerRow = new Vector();
    	
		statement = connection.createStatement(); 
		
		System.out.println("Interrogating tests and tstdetivs tables ...");
		
		resultSet = statement.executeQuery(sql);
		
		recordCount = 0;
		testNumberList = new Vector();
		
		boolean firstRecord = resultSet.next();
		
		while (firstRecord){
		    Hashtable row = new Hashtable();
		    
		    recordCount++;
	
		    if (recordCount%100 == 0){
				System.out.println("Retrieved "+recordCount+" records so far...");
		    }		
		    

		    String testno = resultSet.getString(1);
		    row.put(snKey, resultSet.getString(2));
		    

		    String date = resultSet.getString(3);		
		    row.put(dateKey, DaveDBUtils.extractDate(date));
		    
		    row.put(locationKey,resultSet.getString(4));
		    
		    String flag = "";

		    String problem = resultSet.getString(5);
		    
		    String pass = resultSet.getString(6);
		    
		    if (pass.equals("YES")){
		    	if (problem.equals("YES")){
		    		flag += "PROBLEM";
		    	}
		    	else{
		    		flag += "Ok";
		    	}
		    }
		    else{
		    	flag += "FAIL";
		    }

		    row.put(flagKey, flag);
		    			    
		    mainHash.put(testno, row);

		    testNumbers.addElement(testno);
		    
		    firstRecord = resultSet.next();

		}
		
	    System.out.println("Retrieved "+recordCount+" records in total.");

		closeTheStatement();    
		
		if (recordCount == 0){
			return tableRows;
		}
	    
	    else{
	    	
		    String sql2 = sql;
	
	    	// WHERE clause of the query, reused for the comment and image lookups
	    	String statFrag = sql2.substring(sql2.indexOf("WHERE"), sql2.indexOf("ORDER") - 1);	    	
	    		
	    	Hashtable comments = testComments(statFrag);
	    	
	    	Hashtable images = testImages(statFrag);
	    	
	    	headerRow.addElement("Serial Number");
	    	headerRow.addElement("Date");
	    	headerRow.addElement("Location");
	    	headerRow.addElement("Status");
	    	headerRow.addElement("Remarks");
	    	headerRow.addElement("Pictures");
	    	
	        tableRows.addElement(headerRow);
	    		    
	        for (int i = 0; i < testNumbers.size(); i++){
	        	Vector row = new Vector();
			    String testNo = (String)testNumbers.elementAt(i);
			    Hashtable hash = (Hashtable)mainHash.get(testNo);
			    row.addElement(hash.get(snKey));
			    row.addElement(hash.get(dateKey));
			    row.addElement(hash.get(locationKey));
			    row.addElement(hash.get(flagKey));
			    
			    
			    if (comments.containsKey(testNo)){
			    	row.addElement(comments.get(testNo));
			    }
			    else{
			    	row.addElement("");    		    		
			    }
			    
			    // Pictures!
			    if (images.containsKey(testNo)){
		    		Vector imageData = (Vector)images.get(testNo);
		    		
			    	for (int j = 0; j<(imageData.size()/2); j++){		    			
			    	
			    		// For first picture add into main row
			    		if (j==0){			    		
				    		row.addElement((String)imageData.elementAt(0));
				    		testNumberList.addElement(testNo);	// to go with this particular row
				    		
				            tableRows.addElement(row);
			    		}
			    		else{
			    			row = new Vector();	// Make a new row for new picture
						    row.addElement(hash.get(snKey));
						    row.addElement("  ''");
						    row.addElement("  ''");
						    row.addElement("  ''");
						    row.addElement("  ''");
					    	row.addElement((String)imageData.elementAt(2*j));
					    	
					    	testNumberList.addElement(testNo);	// to go with this particular row
					    	
			    			tableRows.addElement(row);
			    		}
			    	}
			    }
			    else{

			    	row.addElement("");    		    		
					
			    	testNumberList.addElement(testNo);	// to go with this particular row
			    
			    	tableRows.addElement(row);
			    }
	        }	       
	        
	    }
	    
	    return tableRows;
    }
    
    //******************************************************************************************
    
    public void getSummaryList(String serFrom, String serTo, String locn, String subLocn, String itemLocn) throws Exception{
    	
		//*************

		sqlStat = new StringBuffer("SELECT tests.ser_no,i_leak_150,i_leak_350,temperature,thickness,v_dep");
		sqlStat.append(" FROM tests,tstdetmfrs WHERE tests.ser_no >= "+serFrom+" AND tests.ser_no <= "+serTo+" AND tests.locn_name='"+locn+"' AND tstdetmfrs.test_no=tests.test_no");
	
		if (!subLocn.equals("Anywhere")){
	    	sqlStat.append(" AND tests.ser_no IN (SELECT tests.ser_no FROM tests WHERE tests.locn_name='"+subLocn+"')");
		}
	
	    if (!itemLocn.equals("Anywhere")){
	    	sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='"+itemLocn+"')");
	    }
	
	    sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
		
		// Extract the main values
		String mainSQL = sqlStat.toString();
    	
		//*************

		sqlStat = new StringBuffer("SELECT tests.ser_no,tests.test_no,chan_1st,chan_last");
		
		sqlStat.append(" FROM tests,defects");
		sqlStat.append(" WHERE tests.ser_no >= "+serFrom+" AND tests.ser_no <= "+serTo);
	
		sqlStat.append(" AND defects.test_no=tests.test_no");
		
		sqlStat.append(" AND tests.locn_name='"+locn+"' AND tests.test_name='DetMfrSheet'");
		
		if (!subLocn.equals("Anywhere")){
		    	sqlStat.append(" AND tests.ser_no IN (SELECT tests.ser_no FROM tests WHERE tests.locn_name='"+subLocn+"')");
		    }
		
		    if (!itemLocn.equals("Anywhere")){
		    	sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='"+itemLocn+"')");
		    }
		
		    sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");

		
		// Extract the defect channel values
		String chanSQL = sqlStat.toString();
    	
		//*************
		
		sqlStat = new StringBuffer("SELECT ");
		sqlStat.append("tests.ser_no,tstdetivs.i_leak_150,tstdetivs.i_leak_350,tstdetivs.temperature");
		sqlStat.append(" FROM tests,tstdetivs");
		
		sqlStat.append(" WHERE tests.ser_no >= "+serFrom+" AND tests.ser_no <= "+serTo);		
			
		
		if (!subLocn.equals("Anywhere")){
	    	sqlStat.append(" AND tests.locn_name='"+subLocn+"'");
		}
		
		if (!itemLocn.equals("Anywhere")){
	    	sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='"+itemLocn+"')");
		}

		sqlStat.append(" AND tests.test_name='DetIVscan'");
		
		// Only IV scans with a positive temperature
		sqlStat.append(" AND tstdetivs.test_no=tests.test_no AND tstdetivs.temperature>0");

		
		sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");		
		
		
		// Extract the IV values
		String ivSQL  = sqlStat.toString();
    	
		//*************		


		sqlStat = new StringBuffer("SELECT tests.ser_no,tstdetopts.v_dep FROM tests,tstdetopts");
		sqlStat.append(" WHERE tests.ser_no >= "+serFrom+" AND tests.ser_no <= "+serTo);
		
		if (!subLocn.equals("Anywhere")){
	    	sqlStat.append(" AND tests.locn_name='"+subLocn+"'");
		}
		
		if (!itemLocn.equals("Anywhere")){
	    	sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='"+itemLocn+"')");
		}

		sqlStat.append(" AND tests.test_name='DetVDep'");
		sqlStat.append(" AND tstdetopts.test_no=tests.test_no");
		sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
		
		// Extract the Vdep values
		String vDepSQL  = sqlStat.toString();
    	
		//*************		


		sqlStat = new StringBuffer("SELECT tests.ser_no FROM tests");
		sqlStat.append(" WHERE tests.ser_no >= "+serFrom+" AND tests.ser_no <= "+serTo);
		
		if (!subLocn.equals("Anywhere")){
	    	sqlStat.append(" AND tests.locn_name='"+subLocn+"'");
		}
		
		if (!itemLocn.equals("Anywhere")){
	    	sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='"+itemLocn+"')");
		}

		sqlStat.append(" AND tests.test_name='DetDefect'");
		sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
		
		// Extract the defect values
		String defectSQL  = sqlStat.toString();
    	
		//*************
		
		sqlStat = new StringBuffer("SELECT ");
		sqlStat.append("tests.ser_no,tests.test_name,tests.problem,tests.pass");
		sqlStat.append(" FROM tests");
	
	    sqlStat.append(" WHERE tests.ser_no >= "+serFrom+" AND tests.ser_no <= "+serTo);
	    if (!subLocn.equals("Anywhere")){
	    	sqlStat.append(" AND tests.locn_name='"+subLocn+"'");
        }
	    if (!itemLocn.equals("Anywhere")){
	    	sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='"+itemLocn+"')");
        }

		sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");

		// Extract the test values
		String testSQL  = sqlStat.toString();
    	
		listingType = 8;

		// Calls reTable for generation of the table
		reTable(createSummaryList(mainSQL, chanSQL, ivSQL, vDepSQL, defectSQL, testSQL, fillVectorMaxLimits()));

    }

}
