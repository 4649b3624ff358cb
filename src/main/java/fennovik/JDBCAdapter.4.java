package fennovik;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * JDBCAdapter.java
 * A table model on the SCT database. Functionality in the form of methods
 * has been added to produce a query interface to the database.
 */
public class JDBCAdapter extends AbstractTableModel implements DBAccessInfo, DBDetectorsInfo {
    Connection connection;  // The connection to the database
    Statement statement;  // The statement to be used, and how to get results in
    ResultSet resultSet;  // Its resulting data

    StringBuffer sqlStat; // The SQL statement being built
    Vector cNames;   // The column names 

    // Rows of the items in a shipment
    Vector shipmentList = new Vector();
    // Number of records retrieved by the last query
    public int recordCount = 0;
    public int listingType = 0; // The type of data the listing refers to

    /** 
     * getitemsinShipment
     * This method collects all the items in a range of serial numbers at a location.
     * @param  locn     The location name
     * @param  serFrom  The low serial number
     * @param  serTo    The high serial number
     * @param  strictFlag If true, ASIC, HPC and BB items are refused
     * @return String   The type of the item
     * @exception Exception 
     */
    public String getitemsinShipment(String locn, String serFrom, String serTo, 
				    boolean strictFlag) throws Exception {
	int validCount = 0;
	// Create the statement
	sqlStat = new StringBuffer("SELECT ");
	sqlStat.append("ser_no,mfr_ser_no,ctype,assembled FROM items");
	sqlStat.append(" WHERE locn_name LIKE ? AND ser_no >= ? AND ser_no <= ?");
	sqlStat.append(" ORDER BY ser_no");
	String sqlText = sqlStat.toString();
	PreparedStatement query = connection.prepareStatement(sqlText);
	query.setString(1, locn);
	query.setString(2, serFrom);
	query.setString(3, serTo);
	statement = query;
	// Get the data to process
	System.out.println("Checking your ownership of items from "+serFrom+" to "+serTo+" ...");
	resultSet = query.executeQuery();
	// Process the data
	recordCount = 0;
	boolean more = resultSet.next();
	String item_type = null;
	while (more) {
	    recordCount++;
	    // Start a row
	    String serialNo = resultSet.getString(1);
	    String mfrSerialNo = resultSet.getString(2);
	    if (item_type==null) item_type=resultSet.getString(3);
	    String assembled = resultSet.getString(4);
	    // In strict mode ASIC, HPC and BB items are refused
	    if (item_type.equals("bmHASIC") && strictFlag) {
		System.out.println(serialNo+" is invalid. Please use the barcode number!!!");
		break;
	    } else if (item_type.equals("bmHPC") && strictFlag) {
		System.out.println(serialNo+" is invalid. Please use the barcode number!!!");
		break;
	    } else if (item_type.equals("bmBB") && strictFlag) {
		System.out.println(serialNo+" is invalid. Please use the barcode number!!!");
		break;
	    } else if (item_type.equals("bmHASIC") && assembled.equals("YES")) {
		// Do nothing ...
	    } else if (item_type.equals("bmHPC") && assembled.equals("YES")) {
		// Do nothing ...
	    } else if (item_type.equals("bmBB") && assembled.equals("YES")) {
		// Do nothing ...
	    } else {
		Vector thisrow = new Vector();
		thisrow.addElement(serialNo);
		thisrow.addElement(mfrSerialNo);
		thisrow.addElement(item_type);
		thisrow.addElement(assembled);
		// Add the row as an element of the result.
		if (!shipmentList.contains(thisrow)) shipmentList.addElement(thisrow);
		validCount++;
	    }
	    // Continue?
	    more = resultSet.next();
	}
	System.out.println("Retrieved "+recordCount+" records in total, and validated your ownership of "+validCount);
	closeTheStatement();
	return item_type;
    }
    
    /** 
     * getWafersinShipment
     * This method collects all the silicon wafers from a specified lot, at a location of interest.
     * @param  locn  The database location of interest
     * @param  lotNo The lot number to pull out
     * @param  waferNo The specifc wafer number to pull out, or one containing '*' for all
     * @return Vector The formatted results
     * @exception Exception 
     */
    public Vector getWafersinShipment(String locn, String lotNo, String waferNo) throws Exception {
	// Create a variable for the result.
	Vector result = new Vector();
	// Add in the column names
	Vector cln = new Vector();
	cln.addElement("Serial Number");
	cln.addElement("Mfr Serial No");
	cln.addElement("Type");
	cln.addElement("Assembled?");
	// Add to result
	result.addElement(cln);
	// Create the statement
	sqlStat = new StringBuffer("SELECT ");
	sqlStat.append("ser_no,mfr_ser_no,ctype,assembled FROM items");
	String mfrSerialNo;
	if (waferNo.indexOf('*') != -1) {
	    mfrSerialNo = "Z"+lotNo+"-W%";
	    sqlStat.append(" WHERE locn_name LIKE ? AND mfr_ser_no LIKE ? AND ctype LIKE 'chWafer'");
	}
	else {
	    mfrSerialNo = "Z"+lotNo+"-W"+waferNo;
	    sqlStat.append(" WHERE locn_name LIKE ? AND mfr_ser_no = ?");
	}
	sqlStat.append(" ORDER BY mfr_ser_no");
	String sqlText = sqlStat.toString();
	PreparedStatement query = connection.prepareStatement(sqlText);
	query.setString(1, locn);
	query.setString(2, mfrSerialNo);
	statement = query;
	
	// Get the data to process
	System.out.println("JDBCAdapter: Interrogating items table,  ...");
	System.out.println(sqlText);
	resultSet = query.executeQuery();
	// Process the data
	recordCount = 0;
	boolean more = resultSet.next();
	// While the retrieval of data in resultSet has not failed ...
	while (more) {
	    recordCount++;
	    // Start a row
	    Vector thisrow = new Vector();
	    thisrow.addElement(resultSet.getString(1));
	    thisrow.addElement(resultSet.getString(2));
	    thisrow.addElement(resultSet.getString(3));
	    thisrow.addElement(resultSet.getString(4));
	    // Add the row as an element of the result.
	    result.addElement(thisrow);
	    // Continue?
	    more = resultSet.next();
	}
	System.out.println("Retrieved "+recordCount+" records in total.");
	closeTheStatement();
	// If nothing is retrieved, tell the user why
	if (recordCount == 0) {
	    if( waferNo.indexOf('*') == -1 ){
		// Create the statement
		sqlStat = new StringBuffer("SELECT ");
		sqlStat.append("ser_no,mfr_ser_no,locn_name FROM items");
		mfrSerialNo = "Z"+lotNo+"-W"+waferNo;
		sqlStat.append(" WHERE  mfr_ser_no = ?");
		sqlText = sqlStat.toString();
		query = connection.prepareStatement(sqlText);
		query.setString(1, mfrSerialNo);
		statement = query;
		System.out.println("JDBCAdapter: asking "+sqlStat);
		resultSet = query.executeQuery();
		// Process the data
		recordCount = 0;
		more = resultSet.next();
		while (more) {
		    recordCount++;		
		    String strResult = "Wafer "+mfrSerialNo+" is in "+resultSet.getString(3)+" not "+locn;
		    JOptionPane.showMessageDialog(null, strResult);
		    // Continue?
		    more = resultSet.next();
		}
		closeTheStatement();
		if (recordCount == 0) {
		    String strResult = "Wafer "+mfrSerialNo+" does not exist";
		    JOptionPane.showMessageDialog(null, strResult);
		}
	    }
	    else { 
		String strResult = "There are no wafers from lot Z"+lotNo+" at "+locn;
		JOptionPane.showMessageDialog(null, strResult);
	    }
	}
	return result;
    }


    /** 
     * getMFRTabledata
     * This method collects Measured test data for a specific detector type
     * @param  colChoice A bit fielded array, defining the retrieval.
     * @param  serFrom  The low serial number
     * @param  serTo    The high serial number
     * @param  locn     The location to constrain to
     * @param  destLocn The desination location to constrain to
     * @param  itemLocn The location to constrain the items (modules,hybrids) to
     * @param  sortBy   The sort order
     */
    public void getMFRTabledata(int colChoice, 
				String serFrom, String serTo, 
				String locn,
				String destLocn,
				String itemLocn,
				String sortBy) {
	// The list of items and their corresponding column names
	String[] allElements = {"Serial Number","I@150V","I@350V","Temp(C)","Depletion",
				"Thickness","Orientation","Origin","Rupper","Rlower"};
	//
	String[] allColumns = {"tests.ser_no","i_leak_150","i_leak_350","temperature",
			       "v_dep","thickness","substr_orient","substr_origin",
			       "r_bias_upper","r_bias_lower"};
	// Construct the SQL State
	sqlStat = new StringBuffer("SELECT ");
	cNames = new Vector();  // # of columns chosen
	int count = 0;  // count the number of columns to define the query
	// The serial number is always selected
        colChoice |= 1<<0; 
	for (int i=0; i<allElements.length; i++) {
	    if ( (colChoice & (1<<i)) > 0) {
		// Add column name
		cNames.addElement(allElements[i]);
		// Add this to the sql statement.
		String langF = "";
		if (count == 0) langF = allColumns[i];
		else langF = ","+allColumns[i];
		sqlStat.append(langF);
		// Update count
		count++;
	    }
	}
	// Close off the clause
	sqlStat.append(" FROM tests,tstdetmfrs WHERE tests.ser_no >= "+serFrom+" AND tests.ser_no <= "+serTo);
	sqlStat.append(" AND tstdetmfrs.test_no=tests.test_no");
	// Location
	if (!locn.equals("Any")) sqlStat.append(" AND tests.locn_name='"+locn+"'");
	// Destination location
	if (!destLocn.equals("Anywhere")) 
	    sqlStat.append(" AND tests.ser_no IN (SELECT ship_items.ser_no FROM ship_items,ship WHERE ship_items.ship_no=ship.ship_no AND ship.locn_name='"+locn+"' AND ship.dest_locn_name='"+destLocn+"')");
	// Location of the entity
	if (!itemLocn.equals("Anywhere")) 
	    sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='"+itemLocn+"')");	
	// Add on the sorting
	sqlStat.append(" ORDER BY "+sortBy);
	executeTheTableQuery(false, false, false);
	// Set list tag
	listingType = 5;
    }
    
    /** 
     * getWaferTabledata
     * This method collects Measured test data for a wafer test
     * @param  colChoice A bit fielded array, defining the retrieval.
     * @param  serFrom  The low serial number
     * @param  serTo    The high serial number
     * @param  locn     The location to constrain to
     * @param  structure Constrain the TEST structure.
     * @param  sortBy   The sort order
     */
    public void getWaferTabledata(int colChoice, 
				  String serFrom, String serTo, 
				  String locn,
				  int structure,
				  String sortBy) {
	// Construct the SQL State
	sqlStat = new StringBuffer("SELECT tests.ser_no,items.mfr_ser_no,test_wafer_e_param.structure");
	cNames = new Vector();  // Column names
	cNames.addElement("Serial No");
	cNames.addElement("Lot No");
	cNames.addElement("Structure");
	for (int i=0; i<DBDetectorsInfo.waferParameters.length; i++) {
	    if ( (colChoice & (1<<i)) > 0) {
		// Add column name
		cNames.addElement(DBDetectorsInfo.waferParameters[i]);
		// Add this to the sql statement.
		sqlStat.append(",test_wafer_e_param."+DBDetectorsInfo.waferParameters[i]);
	    }
	}
	// Close off the clause
	sqlStat.append(" FROM tests,items,test_wafer_e_param WHERE tests.ser_no >= "+serFrom+" AND tests.ser_no <= "+serTo);
	sqlStat.append(" AND test_wafer_e_param.test_no=tests.test_no");
	sqlStat.append(" AND items.ser_no=tests.ser_no");
	// Location of the entity
	if (!locn.equals("Anywhere")) 
	    sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='"+locn+"')");	
	// Structure
	if( structure > 0) {
	    sqlStat.append(" AND test_wafer_e_param.structure LIKE "+Integer.toString(structure));
	}
	// Add on the sorting
	sqlStat.append(" ORDER BY "+sortBy);

	executeTheTableQuery(false, false, false);
	// Set list tag
	listingType = 9;
    }

    /** 
     * getAsicTabledata
     * This method collects Measured test data for the ASICs
     * @param  colChoices Bit fielded arrays, defining the retrieval.
     * @param  lot      The ASIC lot number
     * @param  wafer    The wafer number
     * @param  column   The column on the wafer
     * @param  row      The row on the wafer
     * @param  locn     The location to constrain to
     * @param  binflag  If true only get the ASICs that are fault free.
     * @param  sortBy    The sort order
     * @param  getTestNo Passed on to the table query
     * @param  getChannels If true also get the channel data
     */
    public void getAsicTabledata(int[] colChoices, 
				 String lot, String wafer, 
				 String column, String row, String locn,
				 boolean binflag,String sortBy,
				 boolean getTestNo, boolean getChannels) {
	// Construct the SQL State
	sqlStat = new StringBuffer("SELECT tests.ser_no,items.mfr_ser_no");
	cNames = new Vector();  // Column names
	cNames.addElement("Serial No");
	cNames.addElement("MfrSer No");
	if( getChannels ) {
	    sqlStat.append(",tstabcdchs.chan_num,tstabcdchs.gain,tstabcdchs.noise,tstabcdchs.offset");
	    cNames.addElement("Channel");
	    cNames.addElement("Gain");
	    cNames.addElement("Noise");
	    cNames.addElement("Offset");
	}
	for (int i=0; i<DBDetectorsInfo.asicGenParameters.length; i++) {
	    if ( ( colChoices[0] & (1<<i)) > 0) {
		// Add column name
		cNames.addElement(DBDetectorsInfo.asicGenParameters[i]);
		// Add this to the sql statement.
		if( i == 0 )
		    sqlStat.append(",tests."+DBDetectorsInfo.asicGenParameters[i]);
		else
		    sqlStat.append(",tstabcd."+DBDetectorsInfo.asicGenParameters[i]);
	    }
	}
	for (int i=0; i<DBDetectorsInfo.asicDigiParameters.length; i++) {
	    if ( ( colChoices[1] & (1<<i)) > 0) {
		// Add column name
		cNames.addElement(DBDetectorsInfo.asicDigiParameters[i]);
		// Add this to the sql statement.
		sqlStat.append(",tstabcd."+DBDetectorsInfo.asicDigiParameters[i]);
	    }
	}
	for (int i=0; i<DBDetectorsInfo.asicAnaParameters.length; i++) {
	    if ( ( colChoices[2] & (1<<i)) > 0) {
		// Add column name
		cNames.addElement(DBDetectorsInfo.asicAnaParameters[i]);
		// Add this to the sql statement.
		sqlStat.append(",tstabcd."+DBDetectorsInfo.asicAnaParameters[i]);
	    }
	}
	for (int i=0; i<DBDetectorsInfo.asicVswParameters.length; i++) {
	    if ( ( colChoices[3] & (1<<i)) > 0) {
		// Add column name
		cNames.addElement(DBDetectorsInfo.asicVswParameters[i]);
		// Add this to the sql statement.
		sqlStat.append(",tstabcd."+DBDetectorsInfo.asicVswParameters[i]);
	    }
	}
	sqlStat.append(" FROM tests,items,tstabcd");
	if( getChannels ) sqlStat.append(",tstabcdchs");
	// Close off the clause
	String mfrSerialNo = "Z"+lot;
	if( wafer.equals("%") || wafer.equals(" ") || wafer.length()==0 )
	    mfrSerialNo += "-W%";
	else
	    mfrSerialNo += "-W"+wafer+" %";
	if( !(column.equals("%") || column.equals(" ") || column.length()==0) )
	    mfrSerialNo += "X"+column+" %";
	if( !(row.equals("%") || row.equals(" ") || row.length()==0) )
	    mfrSerialNo += "Y"+row;	
	sqlStat.append(" WHERE "+" mfr_ser_no LIKE '"+mfrSerialNo+"'");
	sqlStat.append(" AND ctype LIKE 'chABCD3T' and test_name='ABCDScreen'");
	// Location
	if( !locn.equals("Anywhere") ) 
	    sqlStat.append(" AND"+" items.locn_name='"+locn+"'");	
	// Optionally select good bins only.
	if( binflag ) sqlStat.append(" AND tstabcd.BIN=0");
	// Attach the links
	sqlStat.append(" AND items.ser_no=tests.ser_no AND tests.test_no=tstabcd.test_no ");
	if( getChannels ) sqlStat.append(" AND tstabcdchs.test_no=tstabcd.test_no ");

	// Add on the sorting
	sqlStat.append(" ORDER BY "+sortBy+",tests.LAST_MOD DESC");
	executeTheTableQuery(getTestNo, true, getChannels);
	// Set list tag
	listingType = 9;
    }

    /** 
     * getWaferCorrList
     * This method lists a correction factor per wafer test, from the toxp1n_plus values of its structures.
     * @param  serFrom  The low serial number
     * @param  serTo    The high serial number
     * @param  locn     The location to constrain to
     * @exception Exception 
     */
    public void getWaferCorrList(String serFrom, String serTo, String locn) throws Exception {
	// Construct the SQL State
	sqlStat = new StringBuffer("SELECT tests.ser_no,tests.test_no,items.mfr_ser_no,test_wafer_e_param.structure,test_wafer_e_param.toxp1n_plus");
	sqlStat.append(" FROM tests,items,test_wafer_e_param WHERE tests.ser_no >= "+serFrom+" AND tests.ser_no <= "+serTo);
	sqlStat.append(" AND test_wafer_e_param.test_no=tests.test_no");
	sqlStat.append(" AND items.ser_no=tests.ser_no");
	// Location of the entity
	if (!locn.equals("Anywhere")) 
	    sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='"+locn+"')");
	sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	reTable(createCalCorrTable(sqlStat.toString()));
	// Set list tag
	listingType = 9;
    }

    /** 
     * createCalCorrTable
     * This method runs the query and builds the table of correction factors and their sigma.
     * @param  sqlText  The query, returning ser_no, test_no, mfr_ser_no, structure and toxp1n_plus
     * @return Vector   The formatted results, the first row holding the column names
     * @exception Exception 
     */
    public Vector createCalCorrTable(String sqlText) throws Exception {
	// Structure values, keyed by test number
	Hashtable tests = new Hashtable();
	// Test numbers in the order of retrieval
	Vector testNos = new Vector();
	Vector cln = new Vector();
	Vector result = new Vector();
	String serKey = "SERNO";
	String lotKey = "LOTNO";
	String s1Key = "S1KEY";
	String s2Key = "S2KEY";
	String s3Key = "S3KEY";
	String s4Key = "S4KEY";
	String s5Key = "S5KEY";
	// Add in the column names
	cln.addElement("Serial No");
	cln.addElement("Lot No");
	cln.addElement("Correction Factor");
	cln.addElement("Sigma");
	result.addElement(cln);
	statement = connection.createStatement();
	// Get the data to process
	System.out.println("Interrogating tests and test_wafer_e_param tables ...");
	resultSet = statement.executeQuery(sqlText);
	// Process the data
	recordCount = 0;
	boolean more = resultSet.next();
	while (more) {
	    recordCount++;
	    if (recordCount % 200 == 0)
		System.out.println("Retrieved "+recordCount+" structure records so far...");
	    String serialNo = resultSet.getString(1);
	    String testNo = resultSet.getString(2);
	    String lotNo = resultSet.getString(3);
	    String structure = resultSet.getString(4);
	    String toxValue = resultSet.getString(5);
	    try {
		// Only numeric values are kept
		Double.parseDouble(toxValue);
		Hashtable thisTest;
		if (tests.containsKey(testNo)) {
		    thisTest = (Hashtable)tests.get(testNo);
		} else {
		    thisTest = new Hashtable();
		    testNos.addElement(testNo);
		}
		thisTest.put(serKey, serialNo);
		thisTest.put(lotKey, lotNo);
		thisTest.put("S"+structure+"KEY", toxValue);
		tests.put(testNo, thisTest);
	    } catch (Exception e) {
		System.out.println("WARNING: Corrupt database data: Invalid TOXP1N_PLUS value for serial no "+serialNo);
	    }
	    // Continue?
	    more = resultSet.next();
	}
	System.out.println("Retrieved "+recordCount+" records in total.");
	closeTheStatement();
	if (recordCount == 0) return result;
	recordCount = testNos.size();
	System.out.println("(Corresponding to "+recordCount+" wafers)");
	for (int i=0; i<testNos.size(); i++) {
	    Vector thisrow = new Vector();
	    Hashtable thisTest = (Hashtable)tests.get((String)testNos.elementAt(i));
	    thisrow.addElement((String)thisTest.get(serKey));
	    thisrow.addElement((String)thisTest.get(lotKey));
	    // Values of structures 1 to 5, zero where missing
	    double[] values = new double[5];
	    int nValues = 0;
	    for (int s=1; s<6; s++) {
		values[s-1] = 0.0;
		String key = "S"+s+"KEY";
		if (thisTest.containsKey(key)) {
		    values[s-1] = Double.valueOf((String)thisTest.get(key)).doubleValue();
		    nValues++;
		}
	    }
	    double sum = 0.0;
	    double sumSq = 0.0;
	    for (int s=1; s<6; s++) sum += values[s-1];
	    double mean = nValues > 0 ? sum/nValues : 0.0;
	    for (int s=1; s<6; s++) {
		if (values[s-1] > 0.0)
		    sumSq += (values[s-1]-mean)*(values[s-1]-mean);
	    }
	    double sigma = Math.sqrt(sumSq)/420.0;
	    // Keep three decimals
	    String factor = Double.toString(mean > 0.0 ? 420.0/mean : 0.0);
	    thisrow.addElement(factor.substring(0, Math.min(factor.length(), factor.indexOf(".")+4)));
	    String sigmaText = Double.toString(sigma);
	    thisrow.addElement(sigmaText.substring(0, Math.min(sigmaText.length(), sigmaText.indexOf(".")+4)));
	    result.addElement(thisrow);
	}
	return result;
    }

    public Vector getDefectList(String concatList, 
				int defectFlag,
				String sortBy) throws Exception {
	// Get the tests of the items in a shipment
	sqlStat = new StringBuffer("SELECT tests.test_no,tests.ser_no,tests.test_date,tests.locn_name FROM tests"); 
	String whereClause = " WHERE tests.ser_no IN (SELECT ship_items.ser_no FROM ship_items WHERE ship_items.ship_no = "+concatList+")";
	sqlStat.append(whereClause);
	switch (defectFlag) {
	case 1:
	    sqlStat.append(" AND tests.test_name='DetDefect'");
	    break;
	case 2:
	    sqlStat.append(" AND ( tests.test_name='DetDefect' OR tests.test_name='DetMfrSheet')");
	    break;
	default:
	    break;
	}
	sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	// get the SQL statement to get the test history
	String qString = sqlStat.toString();
	// Use this to get the unique list of test_no values
	String strTemp = sqlStat.toString();
	int from = strTemp.indexOf("FROM"); // Find the "FROM" statement
	int order = strTemp.indexOf("ORDER")-1; // Find the "ORDER" statement, back off one character
	// Extract the test_nos
	String tnoQuery = "SELECT tests.test_no "+strTemp.substring(from,order);
	// Next, get the details of the defects
	sqlStat = new StringBuffer("SELECT tests.ser_no,tests.test_no,defect_name,chan_1st,chan_last");
	sqlStat.append(" FROM tests,defects");
	// Find all the defects concerned with the test_no from this shipment
	sqlStat.append(" WHERE defects.test_no=tests.test_no");
	sqlStat.append(" AND tests.test_no IN ("+tnoQuery+")");
	sqlStat.append(" ORDER BY "+sortBy);
	return makeDefectQuery(qString, sqlStat.toString());
    }
}
