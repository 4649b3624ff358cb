/*
 * Serves as the data layer and Swing table model for a test-tracking database. Most query methods
 * build SQL text in the shared sqlStat buffer, run it over one JDBC connection, and turn the
 * result set into a Vector of row Vectors whose first row usually holds the column headings.
 * Methods that feed the on-screen table either pass that Vector to reTable or load rows through
 * executeTheTableQuery; both fire a table-changed event so an attached JTable repaints. Other
 * methods return the Vector or an HTML string to their caller. The statement, result set, pending
 * bind values, record count and testNumberList are shared instance fields, so calls must not
 * overlap and each listing replaces the previous one. connectToDatabase must succeed before any
 * query is run.
 */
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
import java.math.BigDecimal;
import java.util.Enumeration;
import java.sql.PreparedStatement;
import javax.swing.JOptionPane;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.swing.ImageIcon;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.sql.SQLWarning;

import oracle.jdbc.driver.OracleDriver;

/**
 * Unqualified names such as chipDBnames, trimDBNames and sctdaqDBTableNames resolve through the
 * implemented interfaces. The model's shape is fixed by columnNames, which gives the column count
 * and headings, and by rows, which holds one Vector per displayed row. getColumnCount, getRowCount
 * and getValueAt read only these two fields, so anything that changes the display must replace
 * them and fire a table event.
 */
public class JDBCAdapter extends AbstractTableModel implements DBAccessInfo, DBDetectorsInfo{

    /**
     * Single connection shared by every query. It stays null until connectToDatabase succeeds, and
     * most query methods use it without checking for null.
     */
    Connection connection;
    /**
     * Statement of the query in progress. Each query reassigns it, and closeTheStatement closes
     * whatever it points to, so only one query can be open at a time.
     */
    Statement statement;
    /**
     * Result set of the query in progress. It is overwritten by each new query, so a loop reading
     * it must finish before another query runs.
     */
    ResultSet resultSet;
    /**
     * Shared SQL text buffer. Most methods replace it, but submitGeneralTestQuery and
     * executeTheTableQuery run the text the previous call left here, so their callers must build
     * it first.
     */
    StringBuffer sqlStat;
    /**
     * Consumed by prepareTheQuery, which swaps in a fresh empty Vector. Values added here must
     * therefore be followed by exactly one prepared query with the same number of ? marks, in the
     * same order.
     */
    Vector sqlValues = new Vector(); // Values bound in turn to the ? marks of the next query prepared

    /**
     * Headings reported to the JTable. Its length is the column count, so every row must hold at
     * least this many elements.
     */
    String [] columnNames = new String [0];
    String [] dbNames = new String[0];
    /**
     * Current table rows, each a Vector of cell values. reTable and executeTheTableQuery replace
     * the whole Vector.
     */
    Vector rows = new Vector();

    /**
     * Entry i belongs to data row i, not counting the heading row. This is how a selected table
     * row is traced back to its test.
     */
    Vector testNumberList = new Vector(); // Test number belonging to each row of the visual test table
    /**
     * Cache of the Photo Vectors built by getImages, keyed by test number. Fetching the same test
     * again replaces its entry.
     */
    Hashtable storedImages = new Hashtable();

    /**
     * Metadata of the last result set loaded by executeTheTableQuery.
     */
    ResultSetMetaData metaData;
    private String DBusername = "SCTREAD";
    
    /**
     * Keys for the per-test Hashtables used by the table builders. The loops that fill the
     * Hashtables and the loops that read them must use the same keys.
     */
    String testnoKey = "TESTNO";
    String snKey = "SERIALNO";
    String dateKey = "DATE";
    String locationKey = "LOCN";
    String flagKey = "FLAG";
    
    /**
     * Index of the SCTDAQ test last listed by getSCTDAQTestList. getModuleIVList sets it to -1.
     */
    int sctdaqTestNumber = 0;

    /**
     * Column headings set by a query method before it calls executeTheTableQuery. The size of this
     * Vector also fixes how many result columns are read for each row.
     */
    Vector cNames;

    // Rows of the items in a shipment
    Vector shipmentList = new Vector();

    // Number of records retrieved by the last query
    public int recordCount = 0;

    /**
     * Both maps are keyed by the database test name. The first gives the display name and the
     * second the test's index into the SCTDAQ arrays; getHTMLModuleSummaryData uses both.
     */
    Hashtable sctdaqTestNameHash = new Hashtable();
    Hashtable sctdaqTestNumberHash = new Hashtable();
    
    // Identifies which kind of listing is currently shown in the table.
    // 3 = DefectView
    // 6 = Shipment list
    // 7 = Detector test list
    public int listingType = 0;
    
    /**
     * Registers the Oracle JDBC driver and limits login waits to 30 seconds, before any connection
     * is made. The two lookup maps are filled from parallel arrays by position, so sctdaqTestNames
     * needs at least as many entries as sctdaqDBTestNames.
     */
    JDBCAdapter() throws Exception{

	    DriverManager.registerDriver(new OracleDriver());

	    DriverManager.setLoginTimeout(30);
	    
	    // Position i in these arrays is the test index used elsewhere, for example as testNumber
	    // in getSCTDAQTestList. That index is what the second map stores for each name.
	    for (int i = 0; i<DBDetectorsInfo.sctdaqDBTestNames.length; i++){
	    	sctdaqTestNameHash.put(DBDetectorsInfo.sctdaqDBTestNames[i], DBDetectorsInfo.sctdaqTestNames[i]);
	    	sctdaqTestNumberHash.put(DBDetectorsInfo.sctdaqDBTestNames[i], new Integer(i));
	    }
        
    }

    /**
     * Opens the connection only once. While the field is set, later calls return true without
     * contacting the database. Errors raised by the driver propagate to the caller as exceptions.
     */
    public boolean connectToDatabase() throws Exception{

    	boolean connectionAttempted = false;
    	
       	// Only a missing connection triggers an attempt. The success or failure message below is
       	// printed only for a call that actually tried.
       	if (connection == null){
    		connectionAttempted = true;
	    	
    		System.out.println("Trying to connect to database ...");    		

    		// The URL comes from the sctdb.url system property when it is set, otherwise from the
    		// built-in default.
    		connection = DriverManager.getConnection(System.getProperty("sctdb.url", "jdbc:oracle:thin:@db.example:1521:acaprd"), DBusername, "CHANGE_ME");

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
    	
    	// The result reports whether a connection is now held, whether it is new or was opened
    	// earlier.
    	return (connection != null);

    }

    /**
     * Lists visual inspections in a serial range. The range and any location filters are bound as
     * ? parameters, and their values wait in sqlValues until createVisualTestTable prepares the
     * query. The value Anywhere turns a location filter off. orderBy is inserted as SQL text, so
     * it must be a valid column list.
     */
    public void getVisualTestList(String serFrom, String serTo, String locn, String itemLocn, String orderBy) throws Exception{	    
	
	sqlStat = new StringBuffer("SELECT ");
	sqlStat.append("tests.test_no,tests.ser_no,tests.test_date,tests.locn_name,tests.problem,tests.pass");
		
	sqlStat.append(" FROM tests");
    // Each ? is matched by position to the order in which values are added to sqlValues: from, to,
    // then the optional test location, then the optional item location. For example, with both
    // filters set there are four marks, bound in that order.
    sqlStat.append(" WHERE tests.ser_no >= ? AND tests.ser_no <= ?");
    sqlValues.addElement(serFrom);
    sqlValues.addElement(serTo);
    if (!locn.equals("Anywhere")){
    	sqlStat.append(" AND tests.locn_name=?");
    	sqlValues.addElement(locn);
    }
    if (!itemLocn.equals("Anywhere")){
    	// Filters on the item's current location, which can differ from the location where the
    	// test was done.
    	sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name=?)");
    	sqlValues.addElement(itemLocn);
    }

	sqlStat.append(" AND tests.test_name='Visual_Inspection'");
	sqlStat.append(" ORDER BY "+orderBy);
	
	// reTable treats the first row as headings. A search that finds nothing produces an empty
	// Vector, which leaves the previous headings in place with no rows.
	reTable(createVisualTestTable(sqlStat.toString()));
	
	listingType = 1;

    } 
    
    /**
     * Same visual-inspection table, limited to the items of one shipment. It returns the rows
     * instead of showing them and leaves listingType unchanged. The shipment number is inserted as
     * text and binds no values.
     */
    public Vector getVisualTestList(String shipNo, String orderBy) throws Exception{	    
		
	sqlStat = new StringBuffer("SELECT ");
	sqlStat.append("tests.test_no,tests.ser_no,tests.test_date,tests.locn_name,tests.problem,tests.pass");
	
	sqlStat.append(" FROM tests");
    sqlStat.append(" WHERE tests.ser_no IN (SELECT ship_items.ser_no FROM ship_items WHERE ship_items.ship_no="+shipNo+")");
    sqlStat.append(" AND tests.test_name='Visual_Inspection'");
	sqlStat.append(" ORDER BY "+orderBy);
	
	return createVisualTestTable(sqlStat.toString());
    } 
    
    /**
     * Lists distinct assemblies in a serial range. When a location is chosen, items is joined in,
     * so an assembly qualifies if any of its parts is at that location. DISTINCT keeps one row per
     * assembly even though the join can return several.
     */
    public void getAssemblyList(String serFrom, String serTo, String locn) throws Exception{	    
    	
	sqlStat = new StringBuffer("SELECT DISTINCT assm_ser_no,assm_ctype,assm_date FROM assm_items");
	if (!locn.equals("Anywhere")){
		sqlStat.append(",items");
	}
	// The serial bounds are inserted directly into the SQL text, so they must be numeric literals.
	sqlStat.append(" WHERE assm_ser_no >="+serFrom+" AND assm_ser_no <= "+serTo);
	if (!locn.equals("Anywhere")){
		sqlStat.append(" AND items.locn_name="+sqlLiteral(locn)+" AND items.ser_no=assm_items.ser_no");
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
		// testNumberList is emptied but not refilled, since these rows describe assemblies rather
		// than tests.
		testNumberList = new Vector();
		
		boolean firstRecord = resultSet.next();
		
		
		while (firstRecord){
		    Vector row = new Vector();
		    
		    row.addElement(resultSet.getString(1));
		    row.addElement(resultSet.getString(2));
		    row.addElement(DaveDBUtils.extractDate(resultSet.getString(3)));
		    
		    tableRows.addElement(row);
		    
		    // A progress line is printed every 100 records, skipping the very first record.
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
    
    /**
     * Fills tree with the assembly tree that contains serNo, down to three levels below its top
     * item. It first climbs from serNo through assm_items to the highest parent, then labels the
     * root with its ITEMS type and expands the root with getSubTree. Returns false only when no
     * type was found at all: no parent row during the climb and no ITEMS row for the root.
     */
    public boolean getTreeVector(String serNo, DynamicTree tree) throws Exception{	  
    	
    	String rootSerialNo = serNo;
    	String ctype = "Unknown";

    	// First find the whole assembly tree
    	
    	// For the first item search upwards one level at a time until there are no results
    	
    	System.out.println("Finding top of assembly tree for "+serNo);
    	
    	// Each pass moves up one level. If several parent rows come back, the last one read
    	// becomes the new root. A pass with no rows ends the climb, and after five passes the
    	// climb stops regardless, so an item without a parent stays its own root.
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
    		
    		// A pass that found no parent means the current root is the top, so further passes
    		// would only repeat the same query.
    		if (searchCount==0){
    			break;
    		}
    	}
    	
    	System.out.println("Top of assembly tree for this item is currently "+rootSerialNo);
        
    	// A type found in ITEMS replaces any assm_ctype picked up while climbing, so the root
    	// label uses the item's own type where one exists.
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
	    
    	// Unknown survives only if neither the climb nor ITEMS supplied a type, which the caller
    	// takes to mean the serial is not registered.
    	if (ctype.equals("Unknown")){
    		System.out.println(rootSerialNo+" is not registered in the database.");
    		return false;
    	}
    	else{    	
    		// Root label example: serial 20220 of type T becomes 20220 (T).
    		DefaultMutableTreeNode rootNode = tree.addObject(null, rootSerialNo+" ("+ctype+")" , true);
    	
	    	System.out.println("Searching first branch of assembly tree...");
	    	// An empty result means the root has no parts, so the tree holds the root alone.
	    	Vector firstBranch = getSubTree(rootSerialNo);
	    	if (firstBranch.size()==0){
	    		// No children of root detected, therefore nothing below it
	    		return true;
	    	}
	    	
    		// getSubTree returns the child serials, sorted by ser_no, at element 0 and the map of
    		// their labels at element 1.
    		Vector subAssmSernos = (Vector)firstBranch.elementAt(0);
    		Hashtable subAssmCtypes = (Hashtable)firstBranch.elementAt(1);
    	
    		// Loop over all sub-assemblies
    		for (int j = 0; j<subAssmSernos.size(); j++){
    			String sn1 = (String)subAssmSernos.elementAt(j);
    			
    			String cType = "Unknown";
    			if (subAssmCtypes.containsKey(sn1)){
    				cType = (String)subAssmCtypes.get(sn1);
    			}
      			
      			// Looks ahead one level to decide whether this child is a branch or a leaf.
      			Vector secondBranch = getSubTree(sn1);

      			// A child that has parts of its own is added as an intermediate node; a child
      			// without parts is added as a leaf.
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
      				
      					// This is the deepest lookup. Children of sn2 are added as leaves without
      					// any further search, so parts below that level are not shown.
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
    
 
    /**
     * Returns the direct parts of one assembly. With no parts the Vector is empty. Otherwise
     * element 0 is the Vector of part serials sorted by ser_no, and element 1 maps each serial to
     * a label such as 42 (T) Position 3. recordCount is reset as a side effect.
     */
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
 
    		// Label example: serial 42, type T and position 3 give 42 (T) Position 3.
    		ctypeHash.put(serno, serno+" ("+ctype+") Position "+posn);
    		sernos.addElement(serno);

		    firstRecord = resultSet.next();
		}
			
		closeTheStatement();    
		
    	// This second call does nothing, because closeTheStatement returns at once when the
    	// statement is already closed.
    	closeTheStatement();    
    	
    	Vector summaryOfTree = new Vector();
    	
    	// Element order matters to callers: element 0 is the serial Vector and element 1 is the
    	// label map.
    	if (sernos.size()>0){
    		summaryOfTree.addElement(sernos);
    		summaryOfTree.addElement(ctypeHash);
    	}

    	return summaryOfTree;

    }

    //*************************************************************************
    
    public Vector createVisualTestTable(String sql) throws Exception{

    	// Runs a visual-inspection query returning test_no, ser_no, test_date, locn_name, problem
    	// and pass, and builds display rows with remarks and pictures. It makes one row per test,
    	// plus one extra row for each picture after the first. testNumberList gets one entry per
    	// row, so every row stays tied to its test. When nothing matches it returns an empty
    	// Vector with no heading row.
    	Hashtable mainHash = new Hashtable();
    	Vector testNumbers = new Vector();
    	
    	Vector tableRows = new Vector();
    	Vector headerRow = new Vector();
    	
		// The reference is kept because prepareTheQuery swaps sqlValues for an empty Vector. The
		// same values are put back twice below, once for each lookup.
		Vector values = sqlValues; // bound again to the comment and image lookups, which reuse the WHERE clause
		PreparedStatement query = prepareTheQuery(sql);
		
		System.out.println("Interrogating tests and tstdetivs tables ...");
		
		resultSet = query.executeQuery();
		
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
		    
		    // Status rule: pass YES with problem YES gives PROBLEM, pass YES with any other
		    // problem value gives Ok, and any other pass value gives FAIL.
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
		    			    
		    // Rows are keyed by test number, while testNumbers keeps the query order for output.
		    mainHash.put(testno, row);

		    testNumbers.addElement(testno);
		    
		    firstRecord = resultSet.next();

		}
		
	    System.out.println("Retrieved "+recordCount+" records in total.");

		closeTheStatement();    
		
		// With no tests, the comment and image lookups are skipped altogether.
		if (recordCount == 0){
			return tableRows;
		}
	    
	    else{
	    	
	    	// WHERE clause of the query, reused for the comment and image lookups
	    	String statFrag = sql.substring(sql.indexOf("WHERE"), sql.indexOf("ORDER") - 1);	    	
	    		
	    	// Each lookup consumes the bind values, so they are restored before each one. The
	    	// fragment has the same ? marks as the main query because the ORDER BY part holds
	    	// none.
	    	sqlValues = values;
	    	Hashtable comments = testComments(statFrag);
	    	
	    	sqlValues = values;
	    	Hashtable images = testImages(statFrag);
	    	
	    	headerRow.addElement("Serial Number");
	    	headerRow.addElement("Date");
	    	headerRow.addElement("Location");
	    	headerRow.addElement("Status");
	    	headerRow.addElement("Remarks");
	    	headerRow.addElement("Pictures");
	    	
	        tableRows.addElement(headerRow);
	    		    
	        // Output follows query order, so the caller's orderBy decides the row order.
	        for (int i = 0; i < testNumbers.size(); i++){
	        	Vector row = new Vector();
			    String testNo = (String)testNumbers.elementAt(i);
			    Hashtable hash = (Hashtable)mainHash.get(testNo);
			    row.addElement(hash.get(snKey));
			    row.addElement(hash.get(dateKey));
			    row.addElement(hash.get(locationKey));
			    row.addElement(hash.get(flagKey));
			    
			    
			    // Tests without comments get an empty Remarks cell.
			    if (comments.containsKey(testNo)){
			    	row.addElement(comments.get(testNo));
			    }
			    else{
			    	row.addElement("");    		    		
			    }
			    
			    // Pictures!
			    if (images.containsKey(testNo)){
		    		Vector imageData = (Vector)images.get(testNo);
		    		
			    	// Image Vectors alternate title and name, so size/2 is the picture count and
			    	// element 2*j is the j-th title. Example: two pictures give [t0, n0, t1, n1],
			    	// which produces a main row showing t0 and a follow-on row showing t1.
			    	for (int j = 0; j<(imageData.size()/2); j++){		    			
			    	
			    		// For first picture add into main row
			    		if (j==0){			    		
				    		// The first picture's title goes into the Pictures cell of the main
				    		// row, and only then is the row added.
				    		row.addElement((String)imageData.elementAt(0));
				    		testNumberList.addElement(testNo);	// to go with this particular row
				    		
				            tableRows.addElement(row);
			    		}
			    		else{
			    			// Follow-on rows repeat the serial number and fill the date, location,
			    			// status and remarks cells with a ditto mark.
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

			    	// Tests without pictures get an empty Pictures cell and exactly one row.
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
		// Builds six queries for createSummaryList over a serial range at test location locn:
		// manufacturer-sheet values, manufacturer defect ranges, IV scans, depletion tests,
		// DetDefect tests and all test statuses. subLocn limits the test location of the last four
		// queries; for the first two it requires the serial to have some test there. itemLocn
		// limits the item's current location. Anywhere turns either filter off, and the default
		// limits from fillVectorMaxLimits apply.
		sqlStat.append(" FROM tests,tstdetmfrs WHERE tests.ser_no >= "+serFrom+" AND tests.ser_no <= "+serTo+" AND tests.locn_name="+sqlLiteral(locn)+" AND tstdetmfrs.test_no=tests.test_no");
	
		if (!subLocn.equals("Anywhere")){
	    	sqlStat.append(" AND tests.ser_no IN (SELECT tests.ser_no FROM tests WHERE tests.locn_name="+sqlLiteral(subLocn)+")");
		}
	
	    if (!itemLocn.equals("Anywhere")){
	    	sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name="+sqlLiteral(itemLocn)+")");
	    }
	
	    sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
		
		// Extract the main values
		String mainSQL = sqlStat.toString();
    	
		//*************

		sqlStat = new StringBuffer("SELECT tests.ser_no,tests.test_no,chan_1st,chan_last");
		
		// Defect ranges come only from DetMfrSheet tests at locn.
		sqlStat.append(" FROM tests,defects");
		sqlStat.append(" WHERE tests.ser_no >= "+serFrom+" AND tests.ser_no <= "+serTo);
	
		sqlStat.append(" AND defects.test_no=tests.test_no");
		
		sqlStat.append(" AND tests.locn_name="+sqlLiteral(locn)+" AND tests.test_name='DetMfrSheet'");
		
		if (!subLocn.equals("Anywhere")){
		    	sqlStat.append(" AND tests.ser_no IN (SELECT tests.ser_no FROM tests WHERE tests.locn_name="+sqlLiteral(subLocn)+")");
		    }
		
		    if (!itemLocn.equals("Anywhere")){
		    	sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name="+sqlLiteral(itemLocn)+")");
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
	    	sqlStat.append(" AND tests.locn_name="+sqlLiteral(subLocn));
		}
		
		if (!itemLocn.equals("Anywhere")){
	    	sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name="+sqlLiteral(itemLocn)+")");
		}

		sqlStat.append(" AND tests.test_name='DetIVscan'");
		
		// Only IV scans with a positive temperature
		sqlStat.append(" AND tstdetivs.test_no=tests.test_no AND tstdetivs.temperature>0");

		
		sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");		
		
		
		// Extract the IV values
		String ivSQL  = sqlStat.toString();
    	
		//*************		


		sqlStat = new StringBuffer("SELECT tests.ser_no,tstdetopts.v_dep FROM tests,tstdetopts");
		// Depletion values come only from DetVDep tests.
		sqlStat.append(" WHERE tests.ser_no >= "+serFrom+" AND tests.ser_no <= "+serTo);
		
		if (!subLocn.equals("Anywhere")){
	    	sqlStat.append(" AND tests.locn_name="+sqlLiteral(subLocn));
		}
		
		if (!itemLocn.equals("Anywhere")){
	    	sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name="+sqlLiteral(itemLocn)+")");
		}

		sqlStat.append(" AND tests.test_name='DetVDep'");
		sqlStat.append(" AND tstdetopts.test_no=tests.test_no");
		sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
		
		// Extract the Vdep values
		String vDepSQL  = sqlStat.toString();
    	
		//*************		


		sqlStat = new StringBuffer("SELECT tests.ser_no FROM tests");
		// Only the serial of each DetDefect test is read. createSummaryList uses these rows to
		// reset defect counts, and it also reuses this query's FROM…WHERE part to select the
		// defect rows.
		sqlStat.append(" WHERE tests.ser_no >= "+serFrom+" AND tests.ser_no <= "+serTo);
		
		if (!subLocn.equals("Anywhere")){
	    	sqlStat.append(" AND tests.locn_name="+sqlLiteral(subLocn));
		}
		
		if (!itemLocn.equals("Anywhere")){
	    	sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name="+sqlLiteral(itemLocn)+")");
		}

		sqlStat.append(" AND tests.test_name='DetDefect'");
		sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
		
		// Extract the defect values
		String defectSQL  = sqlStat.toString();
    	
		//*************
		
		sqlStat = new StringBuffer("SELECT ");
		// No test_name filter is applied, so every test of each serial contributes a status.
		sqlStat.append("tests.ser_no,tests.test_name,tests.problem,tests.pass");
		sqlStat.append(" FROM tests");
	
	    sqlStat.append(" WHERE tests.ser_no >= "+serFrom+" AND tests.ser_no <= "+serTo);
	    if (!subLocn.equals("Anywhere")){
	    	sqlStat.append(" AND tests.locn_name="+sqlLiteral(subLocn));
        }
	    if (!itemLocn.equals("Anywhere")){
	    	sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name="+sqlLiteral(itemLocn)+")");
        }

		sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");

		// Extract the test values
		String testSQL  = sqlStat.toString();
    	
		// listingType is set before the queries run, so it reads 8 even if a query then fails.
		listingType = 8;

		// Calls reTable for generation of the table
		reTable(createSummaryList(mainSQL, chanSQL, ivSQL, vDepSQL, defectSQL, testSQL, fillVectorMaxLimits()));

    }


    //
    // Class JDBCAdapter is a layer between the database and the listings.
    // It has methods to execute SQL queries to gather information. In addition it constructs
    // the summary listings of detector tests placing them in a Vector.
    //


   //   Gets from tstdetmfr sheet table   by shipment no;
   //     ... The raw data for the contents of the summary
   //     ... listing of detector tests eg. I@150V etc. The information
   //     ... corresponds to the data entered when the manufacturer's
   //     ... test sheet is filled in. One of the information sources
   //     ... for the detector.
   public Vector getSummaryList(String shipNo) throws Exception
   {
      // The shipment number is compared as a numeric value, so it is written out in plain numeric form
      shipNo = new BigDecimal(String.valueOf(shipNo).trim()).toPlainString();

      // Construct a SQL statement string
      sqlStat = new StringBuffer("SELECT tests.ser_no,i_leak_150,i_leak_350,temperature,thickness,v_dep");
      // Runs the same six queries, limited to the items of one shipment, and returns the filtered
      // summary rows under default limits without touching the table. Because shipNo is normalised
      // first, input such as " 0017 " is inserted as 17 and 1E2 as 100. Non-numeric input throws
      // NumberFormatException before any query runs.
      sqlStat.append(" FROM tests,tstdetmfrs WHERE tstdetmfrs.test_no=tests.test_no");
      sqlStat.append(" AND tests.ser_no IN"+" (SELECT ship_items.ser_no FROM ship_items WHERE ship_items.ship_no=" + shipNo + ")");
      sqlStat.append(" AND tests.test_name='DetMfrSheet'");
      sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
      String mfrSql = sqlStat.toString();

      // Construct a SQL statement string to get 1st channel and last channel defects (abstract) from original defects table
      sqlStat = new StringBuffer("SELECT tests.ser_no,tests.test_no,chan_1st,chan_last");
      sqlStat.append(" FROM tests,defects");
      sqlStat.append(" WHERE tests.ser_no IN"+" (SELECT ship_items.ser_no FROM ship_items WHERE ship_items.ship_no=" + shipNo + ")");
      sqlStat.append(" AND defects.test_no=tests.test_no");
      sqlStat.append(" AND tests.test_name='DetMfrSheet'");
      sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
      String mfrDefectsSql = sqlStat.toString();

      // Construct a SQL statement string to get i@150V,i@350V and Temperature for ATLAS data
      sqlStat = new StringBuffer("SELECT ");
      sqlStat.append("tests.ser_no,tstdetivs.i_leak_150,tstdetivs.i_leak_350,tstdetivs.temperature");
      sqlStat.append(" FROM tests,tstdetivs");
      sqlStat.append(" WHERE tests.ser_no IN"+" (SELECT ship_items.ser_no FROM ship_items WHERE ship_items.ship_no=" + shipNo + ")");
      sqlStat.append(" AND tests.test_name='DetIVscan'");
      sqlStat.append(" AND tstdetivs.test_no=tests.test_no AND tstdetivs.temperature>0");
      sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
      String ivSql = sqlStat.toString();

      // Construct a SQL statement string to get depletion voltage for ATLAS
      sqlStat = new StringBuffer("SELECT tests.ser_no,tstdetopts.v_dep FROM tests,tstdetopts");
      sqlStat.append(" WHERE tests.ser_no IN"+" (SELECT ship_items.ser_no FROM ship_items WHERE ship_items.ship_no=" + shipNo + ")");
      sqlStat.append(" AND tests.test_name='DetVDep'");
      sqlStat.append(" AND tstdetopts.test_no=tests.test_no");
      sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
      String vdepSql = sqlStat.toString();

      // SELECT TESTS for DetDefect test names ...
      sqlStat = new StringBuffer("SELECT tests.ser_no FROM tests");
      sqlStat.append(" WHERE tests.ser_no IN"+" (SELECT ship_items.ser_no FROM ship_items WHERE ship_items.ship_no=" + shipNo + ")");
      sqlStat.append(" AND tests.test_name='DetDefect'");
      sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
      String stripDefectsSql = sqlStat.toString();

      //Construct a SQL statement string to get the status for each detector.
      // Basic data from test table
      sqlStat = new StringBuffer("SELECT ");
      sqlStat.append("tests.ser_no,tests.test_name,tests.problem,tests.pass");
      sqlStat.append(" FROM tests");
      sqlStat.append(" WHERE tests.ser_no IN"+" (SELECT ship_items.ser_no FROM ship_items WHERE ship_items.ship_no=" + shipNo + ")");
      sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");

      return (createSummaryList(mfrSql, mfrDefectsSql, ivSql, vdepSql, stripDefectsSql, sqlStat.toString(), fillVectorMaxLimits()));

   }

   // serial_no, test, problem, pass
   //   Gets from tstdetmfr sheet table   by manufacturer
   //     ... The raw data for the contents of the summary
   //     ... listing of detector tests eg. I@150V etc. The information
   //     ... corresponds to the data entered when the manufacturer's
   //     ... test sheet is filled in. One of the
   //     ... information sources for the detector.
   public Vector getSummaryList(String manufacturer, String location, String ctype, Vector limits) throws Exception
   {
       //Construct a sub sql statement string to get the serial numbers for the manufacturer parametre.
       // Single quotes are doubled so the values stay inside their SQL literals.
       String subSql = "SELECT items.ser_no FROM items WHERE mfr='" +  String.valueOf(manufacturer).replace("'", "''") + "' AND trashed='NO' AND assembled='NO' AND ctype='" + String.valueOf(ctype).replace("'", "''") + "'";

       // modify subsql statement if a location name parameter was given
       if(!location.equals("Anywhere"))
           subSql = subSql + " AND locn_name='" + location.replace("'", "''") + "'" ;

       // Construct a SQL statement string
       sqlStat = new StringBuffer("SELECT tests.ser_no,i_leak_150,i_leak_350,temperature,thickness,v_dep");
       // Selects serials from items that match the manufacturer and type, are neither trashed nor
       // assembled, and optionally sit at one location. It feeds them to the same six queries with
       // limits supplied by the caller. Doubling quotes keeps a value such as a'b inside its
       // literal as a''b.
       sqlStat.append(" FROM tests,tstdetmfrs WHERE tstdetmfrs.test_no=tests.test_no");
       sqlStat.append(" AND tests.ser_no IN (" + subSql + ")");
       sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
       String mfrSql = sqlStat.toString();

       // Construct a SQL statement string to get 1st channel and last channel defects (abstract) from original defects table
       sqlStat = new StringBuffer("SELECT tests.ser_no,tests.test_no,chan_1st,chan_last");
       sqlStat.append(" FROM tests,defects");
       sqlStat.append(" WHERE tests.ser_no IN (" + subSql + ")");
       sqlStat.append(" AND defects.test_no=tests.test_no");
       sqlStat.append(" AND tests.test_name='DetMfrSheet'");
       sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
       String mfrDefectsSql = sqlStat.toString();

       // Construct a SQL statement string to get i@150V,i@350V and Temperature for ATLAS data
       sqlStat = new StringBuffer("SELECT ");
       sqlStat.append("tests.ser_no,tstdetivs.i_leak_150,tstdetivs.i_leak_350,tstdetivs.temperature");
       sqlStat.append(" FROM tests,tstdetivs");
       sqlStat.append(" WHERE tests.ser_no IN (" + subSql + ")");
       sqlStat.append(" AND tests.test_name='DetIVscan'");
       sqlStat.append(" AND tstdetivs.test_no=tests.test_no AND tstdetivs.temperature>0");
       sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
       String ivSql = sqlStat.toString();

       // Construct a SQL statement string to get depletion voltage for ATLAS
       sqlStat = new StringBuffer("SELECT tests.ser_no,tstdetopts.v_dep FROM tests,tstdetopts");
       sqlStat.append(" WHERE tests.ser_no IN (" + subSql + ")");
       sqlStat.append(" AND tests.test_name='DetVDep'");
       sqlStat.append(" AND tstdetopts.test_no=tests.test_no");
       sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
       String vdepSql = sqlStat.toString();

       // SELECT TESTS for DetDefect test names ...
       sqlStat = new StringBuffer("SELECT tests.ser_no FROM tests");
       sqlStat.append(" WHERE tests.ser_no IN (" + subSql + ")");
       sqlStat.append(" AND tests.test_name='DetDefect'");
       sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
       String stripDefectsSql = sqlStat.toString();

       //Construct a SQL statement string to get the status for each detector.
       // Basic data from test table
       sqlStat = new StringBuffer("SELECT ");
       sqlStat.append("tests.ser_no,tests.test_name,tests.problem,tests.pass");
       sqlStat.append(" FROM tests");
       sqlStat.append(" WHERE tests.ser_no IN" + " (" + subSql + ")");
       sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
       String statusSql = sqlStat.toString();

       // listingType is set, but the rows are returned rather than passed to reTable.
       this.listingType = 8;

       return(createSummaryList(mfrSql, mfrDefectsSql, ivSql, vdepSql, stripDefectsSql, statusSql, limits));

    }

   /**
    * Merges six result sets into one row per manufacturer-sheet serial, then filters the rows
    * against limits. Each serial's values live in a Hashtable inside detTestData, and later
    * sources overwrite earlier ones: IV and depletion tests replace manufacturer values, and
    * DetDefect tests replace manufacturer defects. Only serials found by mfrSql appear, in that
    * query's order. limits holds the status filter, thickness min/max, depletion min/max and
    * defect min/max.
    */
   public Vector createSummaryList(String mfrSql, String mfrDefectsSql, String ivSql, String vdepSql, String stripDefectsSql, String statusSql, Vector limits) throws Exception
   {
       Hashtable detTestData = new Hashtable();
       Hashtable detTestStatus = new Hashtable();

       Vector detSNList = new Vector();
       Vector detSummaryList = new Vector();
       String I150KEY = "I150KEY";
       String I350KEY = "I350KEY";
       String TEMPKEY= "TEMPKEY";
       String THICKNESS = "THICKNESS";
       String VDEPKEY = "VDEPKEY";
       String DEFECTNUM = "DEFECTNUM";
       String DEFLIST = "DEFLIST";
       String TESTSTATUS = "TESTSTATUS";
       String TESTSDONE = "TESTSDONE";

       int defectCount = 0;

       // One Statement serves all six queries. Executing a new query closes the previous
       // ResultSet, so each loop must finish before the next query starts.
       statement = connection.createStatement();

       //Loop through the mfr data with a resultset
       System.out.println("Interrogating tstdetmfrs table ...");
       resultSet = statement.executeQuery(mfrSql);

       for(recordCount=0; resultSet.next(); ) {
           Hashtable ht = new Hashtable();
           recordCount++;
           // fill the values for a vector
           String DMSSerNo = resultSet.getString(1);
           String I150 = resultSet.getString(2);
           // Manufacturer values get a leading +, while the IV and depletion rows below store
           // their values bare. A + in the output therefore marks a value that still comes from
           // the manufacturer sheet.
           ht.put(I150KEY, "+" + I150);
           String I350 = resultSet.getString(3);
           ht.put(I350KEY, "+" + I350);
           String temp = resultSet.getString(4);
           ht.put(TEMPKEY, "+" + temp);
           String thickness = resultSet.getString(5);
           ht.put(THICKNESS, thickness);
           String Vdep = resultSet.getString(6);
           ht.put(VDEPKEY, "+" + Vdep);
           // Starts at +0 so the defect loop can strip the sign and add ranges to it.
           ht.put(DEFECTNUM, "+" + "0");
           String defectsList = "";
           ht.put(DEFLIST, defectsList);
           detTestData.put(DMSSerNo, ht);
           if ((recordCount % 200) == 0)
               System.out.println("Retrieved " + recordCount + " records so far ...");
           detSNList.addElement(DMSSerNo);
       }
       System.out.println("Retrieved " + recordCount + " records in total.");

       // Manufacturer defects
       System.out.println("Interrogating defects table for manufacturer defects...");
       resultSet = statement.executeQuery(mfrDefectsSql);
       // A defect row covers chan_1st to chan_last inclusive. Example: 5 and 7 add channels 5, 6
       // and 7 and three to the count, giving +3 with list 5,6,7.
       while(resultSet.next()) {
           String cDMSSerNo = resultSet.getString(1);
           resultSet.getString(2);
           String cFirst = resultSet.getString(3);
           String cLast = resultSet.getString(4);
           int firstDefectChan, lastDefectChan;
           firstDefectChan = Integer.parseInt(cFirst);
           lastDefectChan = Integer.parseInt(cLast);
           // A serial without a sheet row still gets an entry here but is never listed, because
           // only detSNList drives the output.
           Hashtable ht;
           if(detTestData.containsKey(cDMSSerNo))
               ht = (Hashtable)detTestData.get(cDMSSerNo);
           else
               ht = new Hashtable();
           int defectsFound = 0;
           String defectListString = "";
           if(ht.containsKey(DEFECTNUM)) {
               String Num = (String)ht.get(DEFECTNUM);
               // Removes the + before parsing; the count is stored with it again below.
               Num = Num.substring(1);
               defectsFound = Integer.parseInt(Num);
               defectListString = (String)ht.get(DEFLIST);
           }
           for(int c=firstDefectChan;c<=lastDefectChan;c++) {
               if(!defectListString.equals(""))
                   defectListString = defectListString + ",";
               defectListString = defectListString + Integer.toString(c);
               defectsFound++;
               defectCount++;
           }

           ht.put(DEFECTNUM, "+" + Integer.toString(defectsFound));
           ht.put(DEFLIST, defectListString);
           detTestData.put(cDMSSerNo, ht);
           // Progress is reported when the running channel total is a multiple of 200 after a
           // record.
           if ((defectCount % 200) == 0)
               System.out.println("Retrieved " + defectCount + " records so far ...");
       }
       System.out.println("Retrieved " + defectCount + " defects in total.");

       // E.g. ATLAS IV data
       System.out.println("Interrogating tests and tstdetivs tables for ATLAS IV data...");
       resultSet = statement.executeQuery(ivSql);
       int ivCount = 0;
       while(resultSet.next()) {
           String cDMSSerNo = resultSet.getString(1);
           Hashtable ht;
           if(detTestData.containsKey(cDMSSerNo))
               ht = (Hashtable)detTestData.get(cDMSSerNo);
           else
               ht = new Hashtable();
           ht.put(I150KEY,resultSet.getString(2));
           ht.put(I350KEY,resultSet.getString(3));
           ht.put(TEMPKEY,resultSet.getString(4));
           detTestData.put(cDMSSerNo, ht);
           ivCount++;
           if ((ivCount % 200) == 0)
               System.out.println("Retrieved " + ivCount + " records so far ...");
       }
       System.out.println("Rertrieved " + ivCount + " records in total.");

       // ATLAS Depletion data
       System.out.println("Interrogating tests and tstdetopts tables for ATLAS depletion data...");
       int vdepCount = 0;
       resultSet = statement.executeQuery(vdepSql);
       while(resultSet.next()) {
           String cDMSSerNo = resultSet.getString(1);
           Hashtable ht;
           if(detTestData.containsKey(cDMSSerNo))
               ht = (Hashtable)detTestData.get(cDMSSerNo);
           else
               ht = new Hashtable();
          ht.put(VDEPKEY,resultSet.getString(2));
          detTestData.put(cDMSSerNo, ht);
          vdepCount++;
          if ((vdepCount % 200) == 0)
              System.out.println("Retrieved " + vdepCount + " records so far ...");
       }
       System.out.println("Retrieved " + vdepCount + " records in total.");

       // E.g. ATLAS Defects table
       System.out.println("Interrogating tests and tables for ATLAS strip defect data...");
       int stripDefectCount = 0;
       resultSet = statement.executeQuery(stripDefectsSql);
       // A DetDefect test resets its serial's count to 0 and its list to empty. This discards
       // manufacturer defects, so only the defect rows of DetDefect tests, read next, are counted
       // for that serial.
       while(resultSet.next()) {
           String cDMSSerNo = resultSet.getString(1);
           Hashtable ht;
           if(detTestData.containsKey(cDMSSerNo))
               ht = (Hashtable)detTestData.get(cDMSSerNo);
           else
               ht = new Hashtable();
           ht.put(DEFECTNUM, "0");
           ht.put(DEFLIST, "");
           detTestData.put(cDMSSerNo, ht);
           stripDefectCount++;
           if ((stripDefectCount % 200) == 0)
               System.out.println("Retrieved " + stripDefectCount + " records so far ...");
       }
       System.out.println("Retrieved " + stripDefectCount + " records in total.");

       // Get the IDs for defects ...
       int indx1=stripDefectsSql.indexOf("FROM");
       // The FROM…WHERE part of stripDefectsSql, without ORDER BY or the space before it, becomes
       // a subquery of DetDefect test numbers, such as SELECT tests.test_no FROM tests WHERE … AND
       // tests.test_name='DetDefect'.
       int indx2=stripDefectsSql.indexOf("ORDER")-1;
       StringBuffer defectIDs = new StringBuffer("SELECT tests.test_no ");
       defectIDs.append(stripDefectsSql.substring(indx1,indx2));
       sqlStat = new StringBuffer("SELECT tests.ser_no,tests.test_no,chan_1st,chan_last");
       sqlStat.append(" FROM tests,defects");
       sqlStat.append(" WHERE defects.test_no=tests.test_no");
       sqlStat.append(" AND tests.test_no IN (" + defectIDs.toString() + ")");
       sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");

       // For ATLAS defects ...
       System.out.println("Interrogating defects table for ATLAS defects...");
       resultSet = statement.executeQuery(sqlStat.toString());
       while(resultSet.next()) {
           String cDMSSerNo = resultSet.getString(1);
           resultSet.getString(2);
           String cFirst = resultSet.getString(3);
           String cLast = resultSet.getString(4);
           int firstDefectChan, lastDefectChan;
           firstDefectChan = Integer.parseInt(cFirst);
           lastDefectChan = Integer.parseInt(cLast);
           Hashtable ht;
           if(detTestData.containsKey(cDMSSerNo))
               ht = (Hashtable)detTestData.get(cDMSSerNo);
           else
               ht = new Hashtable();
           int defectsFound = 0;
           String defectListString = "";
           if(ht.containsKey(DEFECTNUM)) {
               String Num = (String)ht.get(DEFECTNUM);
               // Every serial reaching this loop was reset above, so its count is stored without a
               // + and parses directly.
               defectsFound = Integer.parseInt(Num);
               defectListString = (String)ht.get(DEFLIST);
           }
           for(int c=firstDefectChan;c<=lastDefectChan;c++) {
               if(!defectListString.equals(""))
                   defectListString = defectListString + ",";
               defectListString = defectListString + Integer.toString(c);
               defectsFound++;
               stripDefectCount++;
           }
           ht.put(DEFECTNUM, Integer.toString(defectsFound));
           ht.put(DEFLIST, defectListString);
           detTestData.put(cDMSSerNo, ht);
           if ((stripDefectCount % 200) == 0)
               System.out.println("Retrieved " + stripDefectCount + " records so far ...");
       }
       System.out.println("Retrieved " + stripDefectCount + " defects in total.");

       // Get the test status
       System.out.println("Interrogating tests table for test status...");
       // Keeps one status per test name for each serial. With ORDER BY test_no, the highest test
       // number of a given name is the one kept.
       resultSet = statement.executeQuery(statusSql);
       int statusCount = 0;
       while(resultSet.next()) {
           Hashtable ht;
           String cDMSSerNo = resultSet.getString(1);
           if(!detTestStatus.containsKey(cDMSSerNo))
               ht = new Hashtable();
           else
               ht = (Hashtable)detTestStatus.get(cDMSSerNo);
           String testName   = resultSet.getString(2);
           String problem    = resultSet.getString(3);
           String passString = resultSet.getString(4);
           String status;
           if(passString.equals("YES")) {
               if(problem.equals("YES"))
                   status = "Problem";
               else
                   status = "Pass";
           } else
               status = "FAIL";
           ht.put(testName, status);
           detTestStatus.put(cDMSSerNo, ht);
           statusCount++;
           if ((statusCount % 200) == 0)
               System.out.println("Retrieved " + statusCount + " records ...");
       }
       System.out.println("Retrieved " + statusCount + " records in total.");
       closeTheStatement();

       // Make the table header.
       Vector headerVector = new Vector();
       headerVector.addElement("Serial Number");
       headerVector.addElement("Status");
       headerVector.addElement("Thickness");
       headerVector.addElement("I@150V");
       headerVector.addElement("I@350V");
       headerVector.addElement("Temperature");
       headerVector.addElement("Depletion");
       headerVector.addElement("Defects");
       detSummaryList.addElement(headerVector);

       // Local variables to hold test data:
       String cSerNo, cThickness, cVdep;

       // Limits are parsed as integers, including the depletion limits, which are only then
       // widened to float. Every limit string must therefore be a whole number.
       String cmpDefectStat = (String)limits.elementAt(0);
       int cmpThickMin = Integer.parseInt((String)limits.elementAt(1));
       int cmpThickMax = Integer.parseInt((String)limits.elementAt(2));
       float cpmVdepMin = Integer.parseInt((String)limits.elementAt(3));
       float cpmVdepMax = Integer.parseInt((String)limits.elementAt(4));
       int cmpDefectsMin = Integer.parseInt((String)limits.elementAt(5));
       int cmpDefectsMax = Integer.parseInt((String)limits.elementAt(6));
       int recordsAccepted = 0;

       // Format the columns of the table:
       for(int c=0;c < detSNList.size();c++)
       {
           Vector aDetectorCol = new Vector();

           cSerNo = (String)detSNList.elementAt(c);
           aDetectorCol.addElement(cSerNo);

           // Get the manufacturer's thickness data ...
           Hashtable ht = (Hashtable)detTestData.get(cSerNo);
           cThickness = (String)ht.get(THICKNESS);
           int thickness;
           // An unparsable thickness becomes 0 and is then judged like any other value. Under the
           // default 0 to 1000 it passes.
           try {
               thickness = Integer.parseInt(cThickness);
           } catch(NumberFormatException e) {
               thickness = 0;
               System.out.println("*** Invalid mfr thickness data for detector " + cSerNo);
           }
           if(thickness < cmpThickMin || thickness > cmpThickMax)
               continue;

           // Get the depletion voltage data ...
           cVdep = (String)ht.get(VDEPKEY);
           float vdeplVolt = 0.0f;
           // Removes the manufacturer + before parsing, so +85.5 gives 85.5. A missing value reads
           // as +null, fails to parse and falls to 0.
           if(cVdep.indexOf("+") != -1)
               cVdep = cVdep.substring(1);
           try {
               vdeplVolt = Float.valueOf(cVdep);
           } catch(Exception ee) {
               vdeplVolt=0.0f;
               System.out.println("*** Invalid mfr vdep data for detector " + cSerNo);
           }
           // Values outside the depletion limits are skipped before status is checked.
           if(vdeplVolt < cpmVdepMin || vdeplVolt > cpmVdepMax)
               continue;

           String dataStr = (String)ht.get(DEFECTNUM);
           String defectsFound_ = dataStr;
           if(defectsFound_.indexOf("+") != -1)
               defectsFound_ = defectsFound_.substring(1);
           int defectsFound;
           try {
               defectsFound = Integer.parseInt(defectsFound_);
           } catch(NumberFormatException e) {
               // An unreadable defect count becomes 9999, so under the default maximum of 800 the
               // detector is filtered out.
               defectsFound = 9999;
               System.out.println("*** Invalid mfr defects data for detector " + cSerNo);
           }
           if(defectsFound < cmpDefectsMin || defectsFound > cmpDefectsMax)
               continue;

           String testStatus_ = "Unknown";
           String status_ = "Unknown";
           // Status rule: any FAIL wins; otherwise a Problem sticks once seen; otherwise the last
           // status enumerated is kept. Bit 1 marks an IV scan and bit 2 a visual inspection.
           // Example: DetIVscan Pass with Visual_Inspection Problem gives Problem with complete 3.
           // DetIVscan Pass alone gives complete 1 and therefore Unknown.
           if(detTestStatus.containsKey(cSerNo)) {
               Hashtable testStatuses = (Hashtable)detTestStatus.get(cSerNo);
               String passfail = "Pass";   // Start by assuming the best!
               int complete = 0;
               String key;
               for (Enumeration e = testStatuses.keys(); e.hasMoreElements();) {
                   key = (String)e.nextElement();
                   if(key.equals("DetIVscan"))
                       complete |= 1;
                   if(key.equals("Visual_Inspection"))
                       complete |= 2;
                   testStatus_ = (String)testStatuses.get(key);
                   if(testStatus_.equals("FAIL"))
                       passfail = "FAIL";
                   else
                       if(!(passfail.equals("FAIL") || passfail.equals("Problem")))
                           passfail = testStatus_;
               }
               // Without both an IV scan and a visual inspection a non-failed detector stays unknown
               if(!passfail.equals("FAIL") && (complete != 3))
                   passfail = "Unknown";
               status_ = passfail;
               aDetectorCol.addElement(status_);
           } else
               aDetectorCol.addElement(status_);   // TestStatus is Unknown here.

           // With any filter other than Any, only detectors whose status equals it exactly are
           // kept: Pass, Problem, FAIL or Unknown.
           if(!cmpDefectStat.equals("Any"))
               if(!status_.equals(cmpDefectStat))
                   continue;

           // Columns follow the heading order: thickness, I@150V, I@350V, temperature, depletion,
           // then defects.
           aDetectorCol.addElement((String)ht.get(THICKNESS));
           aDetectorCol.addElement((String)ht.get(I150KEY));
           aDetectorCol.addElement((String)ht.get(I350KEY));
           aDetectorCol.addElement((String)ht.get(TEMPKEY));
           aDetectorCol.addElement((String)ht.get(VDEPKEY));
           String stripdefsList = (String)ht.get(DEFLIST);
           if(!stripdefsList.equals(""))
               stripdefsList = "(" + stripdefsList + ")";
           // Defect cell example: count +3 with list 5,6,7 gives +3(5,6,7). An empty list leaves
           // only the count.
           String defsStr = dataStr + stripdefsList;
           aDetectorCol.addElement(defsStr);
           detSummaryList.addElement(aDetectorCol); // Add each detector's individual data to the Vector
           recordsAccepted++;
       }
       // recordCount is replaced by the number of accepted rows, so callers see the filtered
       // total.
       System.out.println("Filtered " + recordsAccepted + " records from a total of " + this.recordCount);
       this.recordCount = recordsAccepted;
       // Returns the table of data.
       return detSummaryList;
   }





  
  /////////////////////////////////////////////////////////////////
  //
  // ItemTables
  //
  /////////////////////////////////////////////////////////////////



  //
  // IV test table stuff ...
  //


  public void getIVTableList2( String fromSn, String toSn, String locn, 
  		String itemLocn, String orderByType) throws Exception {

	  // Lists IV scans with positive temperature over a serial range, optionally filtered by test
	  // and item location, and shows them as listingType 2. No test_name filter is applied; the
	  // join to tstdetivs keeps only tests that have IV data.
	  sqlStat = new StringBuffer("SELECT ");
	  sqlStat.append("tests.test_no,tests.ser_no,tests.test_date,tests.locn_name,"+
			  "tests.problem,tests.pass,tstdetivs.temperature,tstdetivs.i_leak_150,"+
			  "tstdetivs.i_leak_350");
	  sqlStat.append(" FROM tests,tstdetivs");
	  sqlStat.append(" WHERE tests.ser_no >= "+fromSn+" AND tests.ser_no <= "+toSn);

	  if ( !locn.equals("Anywhere") ) {
		  sqlStat.append(" AND tests.locn_name="+sqlLiteral(locn));
	  }
	  if ( !itemLocn.equals("Anywhere") ) {
		  sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name="+sqlLiteral(itemLocn)+")");
	  }
	  sqlStat.append(" AND tstdetivs.test_no=tests.test_no AND tstdetivs.temperature>0");
	  sqlStat.append(" ORDER BY " + orderByType);
	  
	  // createIVTable also fills testNumberList row by row.
	  reTable(createIVTable(sqlStat.toString()));
	  listingType = 2;
  }

  public void getModuleIVList( String fromSn, String toSn, String locn, 
		  String itemLocn, String orderByType, int tempRegion) throws Exception {

	  // Module IV listing. tempRegion 1 keeps temperatures above 15 and 2 keeps those below 15, so
	  // a reading of exactly 15 is dropped by both; any other value applies no temperature cut.
	  sqlStat = new StringBuffer("SELECT ");
	  sqlStat.append("tests.test_no,tests.ser_no,tests.test_date,tests.locn_name,"+
			  "tests.problem,tests.pass,tstdetivs.temperature,tstdetivs.i_leak_150,"+
			  "tstdetivs.i_leak_350");
	  sqlStat.append(" FROM tests,tstdetivs");
	  sqlStat.append(" WHERE tests.ser_no >= "+fromSn+" AND tests.ser_no <= "+toSn);

	  if ( !locn.equals("Anywhere") ) {
		  sqlStat.append(" AND tests.locn_name="+sqlLiteral(locn));
	  }
	  if ( !itemLocn.equals("Anywhere") ) {
		  sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name="+sqlLiteral(itemLocn)+")");
	  }
	  sqlStat.append(" AND tstdetivs.test_no=tests.test_no");
	  // The temperature cut is added after the join condition and before ORDER BY, outside the
	  // part that createIVTable cuts off.
	  if ( tempRegion == 1 ) {
		  sqlStat.append(" AND tstdetivs.temperature>15");
	  }
	  if ( tempRegion == 2 ) {
		  sqlStat.append(" AND tstdetivs.temperature<15");
	  } // Any other value: no limit on temperature
	  sqlStat.append(" ORDER BY " + orderByType);
	  
	  reTable(createIVTable(sqlStat.toString()));
	  listingType = 11;
	  sctdaqTestNumber = -1;
  }

  public Vector getIVTableList2(  String shipmentId, String orderByType) throws Exception {

	  // Shipment variant: limited to DetIVscan tests of the shipment's items. It returns the rows
	  // and leaves the table unchanged.
	  sqlStat = new StringBuffer("SELECT ");
	  sqlStat.append("tests.test_no,tests.ser_no,tests.test_date,tests.locn_name,"+
			  "tests.problem,tests.pass,tstdetivs.temperature,tstdetivs.i_leak_150,"+
			  "tstdetivs.i_leak_350");
	  sqlStat.append(" FROM tests,tstdetivs");
	  sqlStat.append(" WHERE tests.ser_no IN (SELECT ship_items.ser_no FROM ship_items "+
			  "WHERE ship_items.ship_no="+shipmentId+")");
	  sqlStat.append(" AND tests.test_name='DetIVscan'");
	  sqlStat.append(" AND tstdetivs.test_no=tests.test_no AND tstdetivs.temperature>0");
	  sqlStat.append(" ORDER BY " + orderByType);
	  
	  return(createIVTable(sqlStat.toString()));
  }

  /**
   * Expects columns test_no, ser_no, test_date, locn_name, problem, pass, temperature, I@150V and
   * I@350V, and a WHERE clause in which the tests conditions come before AND tstdetivs. Builds one
   * row per test with remarks from testComments and fills testNumberList in step. When nothing is
   * found it returns an empty Vector with no heading.
   */
  public Vector createIVTable(String sqlStr) throws Exception {

	  String testNo="";
	  Hashtable recordRow;
	  Hashtable testsHashtable = new Hashtable();
	  Vector testNumberVector = new Vector();
	  
	  Vector ivTableVector = new Vector();

	  // Temps to stick stringy things into
	  String tempKey = "TEMP";
	  String i150Key = "I150";
	  String i350Key = "I350";
	  Hashtable commentTable;
	  
	  Vector tableLine = new Vector();

	  // General query: make a vector of Tests.
	  statement = connection.createStatement();
	  testNumberList = new Vector();
	  
	  System.out.println("Interrogating tests and tstdetivs tables ...");
	  resultSet = statement.executeQuery(sqlStr);
	  recordCount=0;
	  boolean cont = resultSet.next();
	  while(cont) {
		  // Fill in fields
		  recordRow = new Hashtable();
		  recordCount++;
		  if(recordCount%100==0) {
			  System.out.println("Retrieved "+recordCount+" records so far...");
		  }
		  testNo = resultSet.getString(1);
		  recordRow.put(snKey,resultSet.getString(2));
		  String fullTestDate = resultSet.getString(3);
		  recordRow.put(dateKey,DaveDBUtils.extractDate(fullTestDate));
		  recordRow.put(locationKey,resultSet.getString(4));
		  String problem = resultSet.getString(5);
		  String pass = resultSet.getString(6);
		  String statusName;
		  // Status rule: PROBLEM when pass and problem are both YES, Pass when only pass is YES,
		  // FAIL otherwise.
		  if(pass.equals("YES")) {
			  if(problem.equals("YES")) {
				  statusName = "PROBLEM";
			  }
			  else {
				  statusName = "Pass";
			  }
		  }
		  else {
			  statusName="FAIL";
		  }
		  recordRow.put(flagKey,statusName);
		  recordRow.put(tempKey,resultSet.getString(7));
		  recordRow.put(i150Key,resultSet.getString(8));
		  recordRow.put(i350Key,resultSet.getString(9));
		  testsHashtable.put(testNo,recordRow);
		  testNumberVector.addElement(testNo);
		  cont = resultSet.next();
	  }
	  System.out.println("Retrieved "+recordCount+" records in total.");
	  closeTheStatement();
	  // With no tests, the comment lookup and the heading row are skipped.
	  if ( recordCount == 0 ) {
		  return ivTableVector;
	  }
	  // get the comments (awful!)
	  String tempStr = sqlStr;
	  // The comment lookup runs a subquery on tests alone, so the clause is cut before the first
	  // AND tstdetivs, which refers to a table that subquery lacks.
	  tempStr = tempStr.substring(tempStr.indexOf("WHERE"),tempStr.indexOf("AND tstdetivs")-1);
	  
	  commentTable = testComments(tempStr);

	  // Set up table header ...
	  //////////////////////////////////////////////////////////////////////
	  ///////// TABLE HEADER /////////////////////////
	  tableLine.addElement("Serial Number");
	  tableLine.addElement("Date");
	  tableLine.addElement("Location");
	  tableLine.addElement("I@150V");
	  tableLine.addElement("I@350V");
	  tableLine.addElement("Temperature");
	  tableLine.addElement("Status");
	  tableLine.addElement("Remarks");
	  ivTableVector.addElement(tableLine);
	  //////////////////////////////////////////////////////////////////////

	  for ( int a=0; a<testNumberVector.size(); a++ ) {
		  tableLine = new Vector();
		  testNo = (String) testNumberVector.elementAt(a);
		  recordRow = (Hashtable)testsHashtable.get(testNo);
		  tableLine.addElement(recordRow.get(snKey));
		  tableLine.addElement(recordRow.get(dateKey));
		  tableLine.addElement(recordRow.get(locationKey));
		  tableLine.addElement(recordRow.get(i150Key));
		  tableLine.addElement(recordRow.get(i350Key));
		  tableLine.addElement(recordRow.get(tempKey));
		  tableLine.addElement(recordRow.get(flagKey));
		  // Tests without comments get an empty Remarks cell.
		  if ( commentTable.containsKey(testNo) ) {
			  tableLine.addElement(commentTable.get(testNo));
		  }
		  else {
			  tableLine.addElement("");
		  }
		  ivTableVector.addElement(tableLine);
		  testNumberList.addElement(testNo);
	  }
	  return(ivTableVector);
  }  // end of create IVTable

///////////////////////////////   GENERAL  TESTS  /////////////////////////

  public void getGenTestTableList(String fromSn, String toSn, 
		  String locn, String itemLocn, String testName, 
		  String orderBy) throws Exception {
	  
	  // Stores only the FROM…ORDER BY part in sqlStat. submitGeneralTestQuery then adds the SELECT
	  // list that matches testName, so the two calls must run back to back.
	  sqlStat = new StringBuffer(" FROM tests,tstdetopts");
	  sqlStat.append(" WHERE tests.ser_no >= "+fromSn+" AND tests.ser_no <= "+toSn);
	  if ( !locn.equals("Anywhere") ) {
		  sqlStat.append(" AND tests.locn_name="+sqlLiteral(locn));
	  }
	  if ( !itemLocn.equals("Anywhere") ) {
		  sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name="+sqlLiteral(itemLocn)+")");
	  }
	  sqlStat.append(" AND tests.test_name="+sqlLiteral(testName));
	  sqlStat.append(" AND tstdetopts.test_no=tests.test_no");
	  sqlStat.append(" ORDER BY " + orderBy);
	  // Now create that vector ...
	  reTable(submitGeneralTestQuery(testName));
	  listingType = 3;
  }

  public Vector getGenTestTableList(  String shipmentId, String testName, String orderByType) throws Exception {
	  sqlStat = new StringBuffer(" FROM tests,tstdetopts");
	  sqlStat.append(" WHERE tests.ser_no IN (SELECT ship_items.ser_no FROM ship_items "+
			  "WHERE ship_items.ship_no = "+shipmentId+")");
	  sqlStat.append(" AND tests.test_name="+sqlLiteral(testName));
	  sqlStat.append(" AND tstdetopts.test_no=tests.test_no");
	  sqlStat.append(" ORDER BY " + orderByType);
	  return(submitGeneralTestQuery(testName));
  }
  
  /**
   * Chooses the data columns and headings for testName, puts the SELECT in front of the fragment
   * already in sqlStat, and builds rows of serial, date, location, one or two data values, status
   * and remarks. An unrecognised test name is treated like DetVDep. Data values are stored under
   * DATAW0 and DATAW1, read from result columns 7 and 8.
   */
  public Vector submitGeneralTestQuery(String testName) throws Exception {
	  String testNo="";
	  Hashtable recordRow;
	  Hashtable testsHashtable = new Hashtable();
	  Vector testNumberVector = new Vector();
	  Vector testTableVector = new Vector();
	  testNumberList = new Vector();

	  Hashtable commentTable;
	  // Comma-separated data columns to select
	  String dataC1="";
	  int fields;
	  
	  // Set up table header ...
	  Vector tableLine = new Vector();
	  //////////////////////////////////////////////////////////////////////
	  ///////// TABLE HEADER /////////////////////////
	  tableLine.addElement("Serial Number");
	  tableLine.addElement("Date");
	  tableLine.addElement("Location");
	  // fields must equal the number of columns in dataC1, because rows read exactly that many
	  // values from column 7 onward.
	  if ( testName.equals("DetVDep") ) {
		  tableLine.addElement("Depletion");
		  dataC1 = "tstdetopts.v_dep";
		  fields=1;
	  }
	  else if ( testName.equals("DetILeak") ) {
		  tableLine.addElement("Temperature");
		  tableLine.addElement("Current Change");
		  dataC1 = "tstdetopts.temperature,tstdetopts.i_leak_dev";
		  fields=2;
	  }
	  else if ( testName.equals("DetInterStripC") ) {
		  tableLine.addElement("Cinterstrip");
		  tableLine.addElement("Cis sigma");
		  dataC1="tstdetopts.c_interstrip,tstdetopts.c_interstrip_sd";
		  fields=2;
	  }
	  else if ( testName.equals("DetBiasR") ) {
		  tableLine.addElement("Bias Resistance");
		  tableLine.addElement("R sigma");
		  dataC1="tstdetopts.r_bias,tstdetopts.r_bias_sd";
		  fields=2;
	  }
	  else if ( testName.equals("DetAluStripR") ) {
		  tableLine.addElement("Metal Resistance");
		  tableLine.addElement("R sigma");
		  dataC1="tstdetopts.r_alu_strip,tstdetopts.r_alu_strip_sd";
		  fields=2;
	  }
	  else if ( testName.equals("DetCouplingC") ) {
		  tableLine.addElement("Coupling Capacitance");
		  tableLine.addElement("C sigma");
		  dataC1="tstdetopts.c_coupling,tstdetopts.c_coupling_sd";
		  fields=2;
	  }
	  else {
		  tableLine.addElement("Depletion"); 
		  dataC1 = "tstdetopts.v_dep";
		  fields=1;
	  }
	  tableLine.addElement("Status");
	  tableLine.addElement("Remarks");
	  testTableVector.addElement(tableLine);
	  //////////////////////////////////////////////////////////////////////

	  // Now, execute the query ...
	  sqlStat.insert(0,"SELECT tests.test_no,tests.ser_no,tests.test_date,tests.locn_name,"+
			  "tests.problem,tests.pass,"+dataC1);
	  // At this point sqlStat holds the complete query, and the comment lookup below cuts its
	  // WHERE clause back out of it.
	  statement = connection.createStatement();
	  
	  System.out.println("Interrogating tests and tstdetopts tables ...");
	  resultSet = statement.executeQuery(sqlStat.toString());
	  recordCount=0;
	  boolean cont = resultSet.next();
	  
	  while(cont) {
		  // Fill in fields
		  recordRow = new Hashtable();
		  recordCount++;
		  if(recordCount%100==0) {
			  System.out.println("Retrieved "+recordCount+" records so far...");
		  }
		  testNo = resultSet.getString(1);
		  recordRow.put(snKey,resultSet.getString(2));
		  String fullTestDate = resultSet.getString(3);
		  recordRow.put(dateKey,DaveDBUtils.extractDate(fullTestDate));
		  recordRow.put(locationKey,resultSet.getString(4));
		  String problem = resultSet.getString(5);
		  String pass = resultSet.getString(6);
		  String statusName;
		  if(pass.equals("YES")) {
			  if(problem.equals("YES")) {
				  statusName = "PROBLEM";
			  }
			  else {
				  statusName = "Ok";
			  }
		  }
		  else {
			  statusName="FAIL";
		  }
		  recordRow.put(flagKey,statusName);
		  // Example: for DetBiasR, r_bias is read from column 7 into DATAW0 and r_bias_sd from
		  // column 8 into DATAW1.
		  for ( int a=0; a<fields; a++ ) {
			  String dataKey = "DATAW"+a;
			  recordRow.put(dataKey,resultSet.getString(7+a));
		  }
		  testsHashtable.put(testNo,recordRow);
		  testNumberVector.addElement(testNo);
		  cont = resultSet.next();
	  }
	  System.out.println("Retrieved "+recordCount+" records in total.");
	  closeTheStatement();
	  if ( recordCount == 0 ) {
		  return(testTableVector);
	  }
	  // get the comments (awful!)
	  String tempStr = sqlStat.toString();
	  // Cuts before AND tstdetopts so the comment subquery refers only to tests. The test_name
	  // condition comes earlier and is kept.
	  tempStr = tempStr.substring(tempStr.indexOf("WHERE"),tempStr.indexOf("AND tstdetopts")-1);
	  commentTable = testComments(tempStr);

	  for ( int a=0; a<testNumberVector.size(); a++ ) {
		  tableLine = new Vector();
		  testNo = (String) testNumberVector.elementAt(a);
		  recordRow = (Hashtable)testsHashtable.get(testNo);
		  tableLine.addElement(recordRow.get(snKey));
		  tableLine.addElement(recordRow.get(dateKey));
		  tableLine.addElement(recordRow.get(locationKey));
		  for ( int b=0; b<fields; b++ ) {
			  String fKey = "DATAW"+b;
			  tableLine.addElement(recordRow.get(fKey));
		  }
		  tableLine.addElement(recordRow.get(flagKey));
		  if ( commentTable.containsKey(testNo) ) {
			  tableLine.addElement(commentTable.get(testNo));
		  }
		  else {
			  tableLine.addElement("");
		  }
		  testTableVector.addElement(tableLine);
		  testNumberList.addElement(testNo);
	  }
	  return(testTableVector);
  }

////////////////////////// ITEMS /////////////////////////////////

  public void getSNfile(String locn, String mfr, String type) {
	  // Lists items filtered by type, manufacturer and location, where Any or Anywhere means no
	  // filter. Type uses LIKE, so SQL wildcards work. Values go into sqlValues in the order of
	  // their ? marks and are bound when executeTheTableQuery prepares sqlStat.
	  String ITEMTABLE[] = {"Serial Number","Mfr Serial No",
			  "Type","Current Location","Assembled?"};
	  cNames = new Vector();
	  boolean gotWhere = false;
	  int where=0;
	  for ( int a=0; a<ITEMTABLE.length; a++ ) {
		  cNames.addElement(ITEMTABLE[a]);
	  }
	  sqlStat = new StringBuffer("SELECT ");
	  sqlStat.append("ser_no,mfr_ser_no,ctype,locn_name,assembled FROM items ");
	  if ( !type.equals("Any") ) {
		  if ( !gotWhere ) {
			  gotWhere=true;
			  sqlStat.append("WHERE ");
		  }
		  where++;
		  sqlStat.append("ctype LIKE ?");
		  sqlValues.addElement(type);
	  }
	  if ( !mfr.equals("Any") ) {
		  if ( !gotWhere ) {
			  gotWhere=true;
			  sqlStat.append("WHERE ");
		  }
		  // where counts the conditions added so far, so the second and later ones get AND.
		  // Example: type and locn give WHERE ctype LIKE ? AND locn_name=?.
		  if ( where > 0 ) {
			  sqlStat.append(" AND ");
		  }
		  where++;
		  sqlStat.append("mfr=?");
		  sqlValues.addElement(mfr);
	  }
	  if ( !locn.equals("Anywhere") ) {
		  if ( !gotWhere ) {
			  gotWhere=true;
			  sqlStat.append("WHERE ");
		  }
		  if ( where > 0 ) {
			  sqlStat.append(" AND ");
		  }
		  where++;
		  sqlStat.append("locn_name=?");
		  sqlValues.addElement(locn);
	  }
	  sqlStat.append(" ORDER BY ser_no");
	  // Reads five columns, matching the five headings placed in cNames above.
	  executeTheTableQuery(false,false,false);
	  listingType = 4;
  }

  /**
   * Shows a single item by serial, which is inserted as text. listingType 0.
   */
  public void getItemInfo(String sn) {
	  String ITEMTABLE[] = {"Serial Number","Mfr Serial No",
			  "Type","Current Location","Assembled?"};
	  cNames = new Vector();
	  for ( int a=0; a<ITEMTABLE.length; a++ ) {
		  cNames.addElement(ITEMTABLE[a]);
	  }
	  sqlStat = new StringBuffer("SELECT ");
	  sqlStat.append("ser_no,mfr_ser_no,ctype,locn_name,assembled FROM items"+" WHERE ser_no="+sn);
	  sqlStat.append(" ORDER BY ser_no");
	  executeTheTableQuery(false,false,false);
	  listingType = 0;
  }

  /**
   * Returns mfr, mfr serial, type, location, assembled and trashed flags as a flat Vector of six
   * elements per matching item. One item gives elements 0 to 5; no item gives an empty Vector.
   */
  public Vector getItemVector(String sn)  throws Exception {
	  Vector rrVector = new Vector();
	  sqlStat = new StringBuffer("SELECT ");
	  sqlStat.append("mfr,mfr_ser_no,ctype,locn_name,assembled,trashed FROM items"+" WHERE ser_no="+sn);
	  sqlStat.append(" ORDER BY ser_no");
	  statement = connection.createStatement();
	  resultSet = statement.executeQuery(sqlStat.toString());
	  recordCount=0;
	  boolean cont = resultSet.next();
	  while(cont) {
		  recordCount++;
		  rrVector.addElement(resultSet.getString(1));
		  rrVector.addElement(resultSet.getString(2));
		  rrVector.addElement(resultSet.getString(3));
		  rrVector.addElement(resultSet.getString(4));
		  rrVector.addElement(resultSet.getString(5));
		  rrVector.addElement(resultSet.getString(6));
		  cont = resultSet.next();
	  }
	  closeTheStatement();
	  return(rrVector);
  }

  /**
   * Returns the initials of people at locn, matched with LIKE so wildcards work. When nobody
   * matches, it falls back to everyone, ordered by initials.
   */
  public Vector getNameList(String locn) throws Exception {
	  sqlStat = new StringBuffer("SELECT initls FROM persons");
	  sqlStat.append(" WHERE persons.locn_name LIKE "+sqlLiteral(locn));
	  statement = connection.createStatement();
	  System.out.println("Interrogating PERSONS table for " + locn + " ...");
	  resultSet = statement.executeQuery(sqlStat.toString());
	  recordCount=0;
	  boolean cont = resultSet.next();
	  Vector nameVector = new Vector();
	  while(cont) {
		  recordCount++;
		  nameVector.addElement(resultSet.getString(1));
		  cont = resultSet.next();
	  }
	  System.out.println("Retrieved "+recordCount+" records in total.");
	  closeTheStatement();
	  // Any match ends the method here, so the fallback query runs only for an empty result.
	  if ( nameVector.size() > 0 ) {
		  return(nameVector);
	  }
	  // OK, do it again
	  System.out.println("As there are no users defined at "+locn+" I will return all users in the database.");
	  sqlStat = new StringBuffer("SELECT initls FROM persons ORDER BY initls");
	  statement = connection.createStatement();
	  resultSet = statement.executeQuery(sqlStat.toString());
	  recordCount=0;
	  cont = resultSet.next();
	  while(cont) {
		  recordCount++;
		  nameVector.addElement(resultSet.getString(1));
		  cont = resultSet.next();
	  }
	  System.out.println("Retrieved "+recordCount+" names in total.");
	  closeTheStatement();
	  return nameVector;
  }

  /**
   * Returns a heading row plus one row per item in the shipment. The table is left unchanged.
   */
  public Vector getSNfile(String shipmentQ) throws Exception {
	  Vector rrVector = new Vector();
	  Vector tableLine = new Vector();
	  tableLine.addElement("Serial Number");
	  tableLine.addElement("Mfr Serial No");
	  tableLine.addElement("Type");
	  tableLine.addElement("Current Location");
	  tableLine.addElement("Assembled?");
	  rrVector.addElement(tableLine);
	  sqlStat = new StringBuffer("SELECT ");
	  sqlStat.append("ser_no,mfr_ser_no,ctype,locn_name,assembled FROM items");
	  sqlStat.append(" WHERE ser_no IN (SELECT ship_items.ser_no FROM "+
			  "ship_items WHERE ship_items.ship_no = "+shipmentQ+")");
	  sqlStat.append(" ORDER BY ser_no");
	  statement = connection.createStatement();
	  System.out.println("Interrogating mfr table ...");
	  resultSet = statement.executeQuery(sqlStat.toString());
	  recordCount=0;
	  boolean cont = resultSet.next();
	  while(cont) {
		  recordCount++;
		  tableLine = new Vector();
		  tableLine.addElement(resultSet.getString(1));
		  tableLine.addElement(resultSet.getString(2));
		  tableLine.addElement(resultSet.getString(3));
		  tableLine.addElement(resultSet.getString(4));
		  tableLine.addElement(resultSet.getString(5));
		  rrVector.addElement(tableLine);
		  cont = resultSet.next();
	  }
	  System.out.println("Retrieved "+recordCount+" records in total.");
	  closeTheStatement();
	  return(rrVector);
  }

  /**
   * Starts a new shipment list that holds only the heading row. getitemsinShipment then appends
   * item rows with the same four columns.
   */
  public void resetShipmentVector() {
	  shipmentList = new Vector();
	  Vector rrVector = new Vector();
	  rrVector.addElement("Serial Number");
	  rrVector.addElement("Mfr Serial No");
	  rrVector.addElement("Type");
	  rrVector.addElement("Assembled?");
	  shipmentList.addElement(rrVector);
  }

  public Vector getShipmentVector() {
	  return(shipmentList);
  }

    /**
     * JDBCAdapter.java
     * A table model on the SCT database. Functionality in the form of methods
     * has been added to produce a query interface to the database.
     */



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
	// Adds items in the serial range at locn, matched with LIKE, to shipmentList. The item type is
	// read from the first row, applied to every row, and returned; it is null when no row matches.
	// In strict mode a first type of bmHASIC, bmHPC or bmBB stops the loop at once with nothing
	// added. Otherwise items of those types that are already assembled are skipped.
	int validCount = 0;
	// Create the statement
	sqlStat = new StringBuffer("SELECT ");
	sqlStat.append("ser_no,mfr_ser_no,ctype,assembled FROM items");
	sqlStat.append(" WHERE locn_name LIKE ? AND ser_no >= ? AND ser_no <= ?");
	sqlStat.append(" ORDER BY ser_no");
	String sqlText = sqlStat.toString();
	// Location and serial bounds are bound as strings, in the order of their ? marks.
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
	    // Only the first row sets item_type, so a range that mixes types is judged by its first
	    // item.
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
		// Row layout: serial, manufacturer serial, type and assembled flag, matching the headings
		// set by resetShipmentVector.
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
	// Returns a heading row plus rows for the wafers at locn from lot lotNo. A waferNo containing
	// * lists every chWafer whose manufacturer serial starts with Z<lot>-W. Otherwise one wafer is
	// matched exactly; for example, lot 123 and wafer 4 give Z123-W4. When nothing is found, a
	// dialog explains why.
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
	// In the * case the second bind value ends in %, so LIKE matches every wafer number of the
	// lot.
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
	    // The follow-up search applies only to a single wafer. It looks the wafer up at every
	    // location to report where it actually is.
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
		    // One dialog is shown for each location row found, naming the recorded location
		    // against the one that was requested.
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
	// Bit i of colChoice selects allElements[i] and allColumns[i]; the two arrays are parallel.
	// Bit 0 is forced on so the serial always comes first. Example: 22 (bits 1, 2 and 4) becomes
	// 23 and selects Serial Number, I@150V, I@350V and Depletion.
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
		// The first selected column gets no leading comma.
		if (count == 0) langF = allColumns[i];
		else langF = ","+allColumns[i];
		sqlStat.append(langF);
		// Update count
		count++;
	    }
	}
	// Close off the clause
	sqlStat.append(" FROM tests,tstdetmfrs WHERE tests.ser_no >= "+serFrom+" AND tests.ser_no <= "+serTo);
	// For the test location, Any (not Anywhere) means no filter, while the destination and item
	// filters use Anywhere.
	sqlStat.append(" AND tstdetmfrs.test_no=tests.test_no");
	// Location
	if (!locn.equals("Any")) sqlStat.append(" AND tests.locn_name="+sqlLiteral(locn));
	// Destination location
	if (!destLocn.equals("Anywhere")) 
	    sqlStat.append(" AND tests.ser_no IN (SELECT ship_items.ser_no FROM ship_items,ship WHERE ship_items.ship_no=ship.ship_no AND ship.locn_name="+sqlLiteral(locn)+" AND ship.dest_locn_name="+sqlLiteral(destLocn)+")");
	// Location of the entity
	if (!itemLocn.equals("Anywhere")) 
	    sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name="+sqlLiteral(itemLocn)+")");	
	// Add on the sorting
	sqlStat.append(" ORDER BY "+sortBy);
	// executeTheTableQuery reads cNames.size() columns, which equals the number of columns
	// selected above.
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
	// Always lists serial, lot (the manufacturer serial) and structure, then each
	// waferParameters[i] whose bit i is set in colChoice. A structure above 0 limits rows to that
	// structure; 0 or less lists all of them.
	cNames = new Vector();  // Column names
	cNames.addElement("Serial No");
	cNames.addElement("Lot No");
	cNames.addElement("Structure");
	// cNames and the SELECT list grow together, so the headings stay aligned with the result
	// columns.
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
	    sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name="+sqlLiteral(locn)+")");	
	// Structure
	if( structure > 0) {
	    // The structure number is inserted as a literal for LIKE, so it matches that exact number.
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
	// Four bit masks in colChoices choose general, digital, analogue and Vsw parameter columns.
	// General parameter 0 is read from tests and the rest from tstabcd. With getChannels,
	// per-channel rows from tstabcdchs are joined in, and four channel columns follow the two
	// serial columns.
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
	    // Bit i of colChoices[0] selects asicGenParameters[i]; the other three masks work the same
	    // way for their arrays.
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
	// Builds the LIKE pattern for the manufacturer serial, where %, a single space or empty text
	// means any value. Example: lot 12345, wafer 6, column 7 and row 8 give Z12345-W6 %X7 %Y8,
	// while lot 12345 alone gives Z12345-W%.
	if( wafer.equals("%") || wafer.equals(" ") || wafer.length()==0 )
	    mfrSerialNo += "-W%";
	else
	    mfrSerialNo += "-W"+wafer+" %";
	if( !(column.equals("%") || column.equals(" ") || column.length()==0) )
	    mfrSerialNo += "X"+column+" %";
	if( !(row.equals("%") || row.equals(" ") || row.length()==0) )
	    mfrSerialNo += "Y"+row;	
	// The pattern goes through sqlLiteral, so quote characters in the inputs stay inside the
	// literal.
	sqlStat.append(" WHERE "+" mfr_ser_no LIKE "+sqlLiteral(mfrSerialNo));
	sqlStat.append(" AND ctype LIKE 'chABCD3T' and test_name='ABCDScreen'");
	// Location
	if( !locn.equals("Anywhere") ) 
	    sqlStat.append(" AND"+" items.locn_name="+sqlLiteral(locn));	
	// Optionally select good bins only.
	if( binflag ) sqlStat.append(" AND tstabcd.BIN=0");
	// Attach the links
	sqlStat.append(" AND items.ser_no=tests.ser_no AND tests.test_no=tstabcd.test_no ");
	if( getChannels ) sqlStat.append(" AND tstabcdchs.test_no=tstabcd.test_no ");

	// Add on the sorting
	sqlStat.append(" ORDER BY "+sortBy+",tests.LAST_MOD DESC");
	// Rows are sorted by sortBy and then newest modification first, so when getTestNo asks
	// executeTheTableQuery to drop repeats, the newest row is kept. decodeASIC is always on here,
	// which adds Lot, Wafer, X and Y columns parsed from the manufacturer serial.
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
	// Correction-factor listing for wafer tests over a serial range, optionally limited to items
	// at locn.
	sqlStat.append(" FROM tests,items,test_wafer_e_param WHERE tests.ser_no >= "+serFrom+" AND tests.ser_no <= "+serTo);
	sqlStat.append(" AND test_wafer_e_param.test_no=tests.test_no");
	sqlStat.append(" AND items.ser_no=tests.ser_no");
	// Location of the entity
	if (!locn.equals("Anywhere")) 
	    sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name="+sqlLiteral(locn)+")");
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
	// Groups structure rows by test number, keeping only numeric toxp1n_plus values. It then gives
	// one row per test: serial, lot, 420 divided by the mean of the structure 1 to 5 values, and
	// the square root of their summed squared deviations divided by 420. Structures outside 1 to 5
	// are stored but ignored.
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
	    // Non-numeric values are reported and skipped, but they are still counted in recordCount.
	    try {
		// Only numeric values are kept
		Double.parseDouble(toxValue);
		Hashtable thisTest;
		// The first numeric row of a test records its number in testNos, which fixes the output
		// order.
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
	// From here recordCount counts wafers (tests) instead of structure rows.
	recordCount = testNos.size();
	System.out.println("(Corresponding to "+recordCount+" wafers)");
	for (int i=0; i<testNos.size(); i++) {
	    Vector thisrow = new Vector();
	    Hashtable thisTest = (Hashtable)tests.get((String)testNos.elementAt(i));
	    thisrow.addElement((String)thisTest.get(serKey));
	    thisrow.addElement((String)thisTest.get(lotKey));
	    // Values of structures 1 to 5, zero where missing
	    double[] values = new double[5];
	    // Missing structures stay 0 and are left out of nValues, so the mean uses only the
	    // structures present.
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
	    // Example: structures 1 and 2 at 400 and 440, the rest missing, give nValues 2 and mean
	    // 420, so the factor is 420/420 = 1.0.
	    double mean = nValues > 0 ? sum/nValues : 0.0;
	    for (int s=1; s<6; s++) {
		// Only positive values enter the deviation sum, so missing structures add nothing. In the
		// example, deviations of 20 and 20 give a sum of 800.
		if (values[s-1] > 0.0)
		    sumSq += (values[s-1]-mean)*(values[s-1]-mean);
	    }
	    // Continuing the example: sqrt(800) is about 28.28, and 28.28/420 is about 0.0673.
	    double sigma = Math.sqrt(sumSq)/420.0;
	    // Keep three decimals
	    String factor = Double.toString(mean > 0.0 ? 420.0/mean : 0.0);
	    // Truncates rather than rounds, to at most three decimals: 0.0673 is shown as 0.067. 1.0
	    // stays 1.0 because the end index is clamped to the string length.
	    thisrow.addElement(factor.substring(0, Math.min(factor.length(), factor.indexOf(".")+4)));
	    String sigmaText = Double.toString(sigma);
	    thisrow.addElement(sigmaText.substring(0, Math.min(sigmaText.length(), sigmaText.indexOf(".")+4)));
	    result.addElement(thisrow);
	}
	return result;
    }

    /**
     * Lists per-test defect counts for the items of a shipment through makeDefectQuery. defectFlag
     * 1 takes DetDefect tests only, 2 takes DetDefect and DetMfrSheet tests, and any other value
     * takes every test. Returns the rows and leaves listingType unchanged.
     */
    public Vector getDefectList(String shipNo, 
				int defectFlag,
				String sortBy) throws Exception {
	// Get the tests of the items in a shipment
	sqlStat = new StringBuffer("SELECT tests.test_no,tests.ser_no,tests.test_date,tests.locn_name FROM tests"); 
	String whereClause = " WHERE tests.ser_no IN (SELECT ship_items.ser_no FROM ship_items WHERE ship_items.ship_no = "+shipNo+")";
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
	// The FROM…WHERE part of the test query, without ORDER BY or its leading space, becomes a
	// subquery of test numbers. The defect query therefore covers exactly the tests that were
	// listed.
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








  /**
   * defectSource 0 takes manufacturer sheets done at testLocn, and when shipLocn is set only for
   * items shipped from testLocn to shipLocn. 1 takes DetDefect tests, at shipLocn unless that is
   * Anywhere. 2 takes both kinds at any location. itemLocn further limits rows to items currently
   * there. defectOrder only sets the order in which channel lists are built up.
   */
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
       
    // The same defectSource also chooses the location condition repeated in the defect query
    // below.
    switch(defectSource){
    case 0: // Mfr sheet only
      sqlStat.append(" AND tests.locn_name="+sqlLiteral(testLocn)+" AND tests.test_name='DetMfrSheet'");
      if(!shipLocn.equals("Anywhere")) {
	sqlStat.append(" AND tests.ser_no IN (SELECT ship_items.ser_no FROM ship_items,ship WHERE ship_items.ship_no=ship.ship_no AND ship.locn_name="+sqlLiteral(testLocn)+" AND ship.dest_locn_name="+sqlLiteral(shipLocn)+")");
      }
      break;
    case 1: // DefectLoc only
      if(!shipLocn.equals("Anywhere"))sqlStat.append(" AND tests.locn_name="+sqlLiteral(shipLocn));       
      sqlStat.append(" AND tests.test_name='DetDefect'");
      break;
    case 2: // Both lists
      sqlStat.append(" AND ( tests.test_name='DetDefect' OR tests.test_name='DetMfrSheet')");
     break;
    default:
      break;
    }
	
    // The item-location filter applies to every defectSource.
    if(!itemLocn.equals("Anywhere")){
      sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name="+sqlLiteral(itemLocn)+")");
    }
	
    sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
    String itemQry = sqlStat.toString();

    // Create query to cobble together the list of matching tests
    String testsQry = sqlStat.toString();
    // Everything from FROM up to just before ORDER is reused as a test-number subquery.
    int fromStart = testsQry.indexOf("FROM");
    int fromEnd = testsQry.indexOf("ORDER")-1;
    String fromStr = testsQry.substring(fromStart,fromEnd);
    String testsQry2 = new String("SELECT tests.test_no "+fromStr);

    sqlStat = new StringBuffer("SELECT tests.ser_no,tests.test_no,defect_name,chan_1st,chan_last");
    sqlStat.append(" FROM tests,defects");
    // The defect query repeats the range and location limits alongside the test-number subquery.
    sqlStat.append(" WHERE tests.ser_no >= "+serialStart+" AND tests.ser_no <= "+serialEnd);
    switch(defectSource){
    case 0: // Mfr sheet only
      sqlStat.append(" AND tests.locn_name="+sqlLiteral(testLocn));
      break;
    case 1: // DefectLoc only
      if(!shipLocn.equals("Anywhere"))sqlStat.append(" AND tests.locn_name="+sqlLiteral(shipLocn));       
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



	/**
	 * testQuery1 must return test_no, ser_no, test_date and locn_name. testQuery2 must return
	 * ser_no, test_no, defect_name, chan_1st and chan_last, and every test it returns must also
	 * come from testQuery1, because counts are looked up by test number without a check. One row
	 * is built per test of testQuery1, in its order, and testNumberList follows the same order.
	 */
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

		// Known defect names. Each gets a column in this order; any other name is reported and
		// skipped.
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

			// Every test starts at zero in every defect column, so a test without defects still
			// shows 0 throughout.
			for(int i=0;i<nExcuseDecode;i++){
				defectCountList[i].put(testNumber,new Integer(0));
				channelList[i].put(testNumber,"");
			}
			nDefectsTable.put(testNumber,new Integer(0));			
			serialTable.put(testNumber,value);
			testList.addElement(testNumber);
		}			
		System.out.println("Retrieved "+String.valueOf(recordCount)+" records in total.");
		// With no tests, only the heading row is returned.
		if(recordCount==0)return(returnList);

		// Now parse the list of defects corresponding to these tests
		System.out.println("Interrogating defects table");
		// The same Statement is reused, which closes the test result set read above.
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

			// Only known defect types change the counts; other types do not add to the total
			// either.
			if(excuseDecode.containsKey(defectType)){
				int iType = ((Integer)excuseDecode.get(defectType)).intValue();
				int thisDefCount = ((Integer)defectCountList[iType].get(testNumber)).intValue();
				int nDefects = ((Integer)nDefectsTable.get(testNumber)).intValue();
				String thisChanList = (String)channelList[iType].get(testNumber);
				// Example: a Short on channels 10 to 12 adds 3 to that test's Short count and
				// total, and appends 10,11,12 to its list, which is shown as 3 (10,11,12).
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
			// Row layout: serial, date, location, total defective channels, then one cell per
			// defect name.
			Vector rowList = new Vector();
			testNumber = (String)testList.elementAt(iSerial);
			rowList.addElement((String)serialTable.get(testNumber));
			rowList.addElement((String)dateTable.get(testNumber));
			rowList.addElement((String)locnTable.get(testNumber));
			rowList.addElement(((Integer)nDefectsTable.get(testNumber)).toString());
			for(int iType=0;iType<nExcuseDecode;iType++){
				String channelText = (String)channelList[iType].get(testNumber);
				// An empty channel list shows the count alone, for example 0.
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



  /**
   * Lists shipments between locations within a date range, summarises their contents, and shows
   * them as listingType 6. Returns two aligned Vectors: the shipment numbers of the displayed rows
   * and a sort key for each. deviceType Anything accepts every shipment; any other value must
   * appear as a substring of the shipment's device code list.
   */
  public Vector getShipMenuList2(String fromLocn,
                                 String toLocn,
                                 String dateFrom,
                                 String dateTo,
                                 String deviceType) throws Exception {

    Vector shipments = new Vector();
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
    // Conditions are bound through sqlValues in the order their ? marks are added: origin,
    // destination, then the two dates, all bound as strings.
    sqlStat = new StringBuffer("SELECT ship_no,locn_name,dest_locn_name,ship_date FROM ship ");

    // If an originating location was specified as anything other than "anywhere"
    // add it to the query
    if(!fromLocn.equals("Anywhere")){
      sqlStat.append("WHERE ship.locn_name = ? ");
      sqlValues.addElement(fromLocn);
      whereCount++;
    }
                                                                                                
    // Same with destination location
    if(!toLocn.equals("Anywhere")){
      if(whereCount == 0){
        sqlStat.append("WHERE ");
      } else {
        sqlStat.append("AND ");
      }
      sqlStat.append("ship.dest_locn_name = ? ");
      sqlValues.addElement(toLocn);
      whereCount++;
    }
                                                                                                
    // The date range is always applied; WHERE or AND depends on whether a location condition came
    // first.
    if(whereCount == 0) {
      sqlStat.append("WHERE ");
    } else {
      sqlStat.append("AND ");
    }
    // Same with date range
    sqlStat.append("(ship_date between ? and ?) ");
    sqlValues.addElement(dateFrom);
    sqlValues.addElement(dateTo);
                                                                                                
    sqlStat.append("ORDER BY ship.ship_no");

    System.out.println("Interrogating ship table..");

    // The prepared statement consumes sqlValues, leaving it empty for the next query.
    resultSet = prepareTheQuery(sqlStat.toString()).executeQuery();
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

    // Now fill in the details of what is inside the shipments, with a plain statement
    closeTheStatement();
    // The prepared statement is closed before a plain statement is reused for the per-shipment
    // content queries.
    statement = connection.createStatement();
    System.out.println("Interrogating ship_items tables for each of the "+recordCount+" shipments.");
    for(int iShipment=0;iShipment<shipments.size();iShipment++){
      Hashtable shipmentDataRecord = (Hashtable)shipments.elementAt(iShipment);
      Hashtable devicesReceived = new Hashtable();
      String thisShipNo = (String)shipmentDataRecord.get("SHIPNO");
      String queryPhrase = "SELECT ship_items.ser_no,ship_items.last_mod,ship_items.recvd,items.ctype FROM ship_items,items";
      queryPhrase += " WHERE ship_items.ship_no="+thisShipNo;
      queryPhrase += " AND ship_items.ser_no=items.ser_no";
      queryPhrase += " ORDER BY ser_no";
      // Each query replaces the previous result set on the same statement, which is fine because
      // each loop finishes first.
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
        // Only 14-character serials count as devices. Others are reported and left out of the
        // device count and the type list.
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
      // Received column: when every item is received it shows the last_mod date of the last row
      // read; when some are outstanding it shows that date prefixed with *; otherwise it shows Not
      // received. Example: 5 items with 2 not received give *date.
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
      // Each distinct type is turned into a code by getDeviceType and the codes are joined with
      // commas. The first type enumerated, in Hashtable order, is recorded for the sort key.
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
      // Shipments with no 14-character serials are dropped, even when deviceType is Anything.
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
        // Sort key: sent date, an underscore, the device count passed to padString with width 3
        // and '0', then the first recorded type.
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
    // Element 0 holds the shipment numbers and element 1 the keys, both in displayed row order.
    Vector returnVector = new Vector();
    returnVector.addElement(serialNumberList);
    returnVector.addElement(queryKey);
    closeTheStatement();
    listingType = 6;
    return(returnVector);
  }



 /**
  * Shows every shipment of one serial, ordered by date and shipment number, as listingType 0. The
  * serial is inserted as text.
  */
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



  /**
   * Status table for the items of a shipment, returned without being shown.
   */
  public Vector listTestStatus(String shipNo) throws Exception {

    sqlStat = new StringBuffer("SELECT ");
    sqlStat.append("tests.ser_no,tests.locn_name,tests.test_name,tests.problem,tests.pass");
    sqlStat.append(" FROM tests");
    sqlStat.append(" WHERE tests.ser_no IN (SELECT ship_items.ser_no FROM ship_items WHERE ship_items.ship_no="+shipNo+")");
    sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");

    return(createStatusTable(sqlStat.toString()));
  }






 /**
  * Status table for a serial range, shown as listingType 7. Here shipLocn filters the test
  * location.
  */
 public void listTestStatus(String serialNoStart, String serialNoEnd, String shipLocn, String itemLocn) throws Exception {

    sqlStat = new StringBuffer("SELECT ");
    sqlStat.append("tests.ser_no,tests.locn_name,tests.test_name,tests.problem,tests.pass");
    sqlStat.append(" FROM tests");
    sqlStat.append(" WHERE tests.ser_no >= "+serialNoStart+" AND tests.ser_no <= "+serialNoEnd);
    if(!shipLocn.equals("Anywhere")){
	sqlStat.append(" AND tests.locn_name="+sqlLiteral(shipLocn));
    }
	
    if(!itemLocn.equals("Anywhere")){
      sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name="+sqlLiteral(itemLocn)+")");
    }
	
    sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");

    reTable(createStatusTable(sqlStat.toString()));
    listingType = 7;

  }







    /**
    * Queries the database and builds the rows of the status table: the status
    * of each test for every serial number, followed by totals rows
    */

    public Vector createStatusTable(String sqlQuery) throws Exception {

       // Expects ser_no, locn_name, test_name, problem and pass. Builds one row per serial giving
       // the status of each of nine fixed tests, blank when absent, plus an overall status; then
       // adds a totals row and, when any serial exists, a percentage row. For several tests of one
       // name, the last in query order is shown. Names outside fixedHeaders are stored but neither
       // shown nor judged.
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
         
         // A serial's first appearance fixes its row position, so rows follow the query's ser_no
         // order.
         if (!completeStatus.containsKey(serialNo)){
             status=new Hashtable();
             serialNumbers.addElement(serialNo);
         }else status=(Hashtable)completeStatus.get(serialNo);
         
         locnName=resultSet.getString(2);
         testName=resultSet.getString(3);
         problem=resultSet.getString(4);
         pass=resultSet.getString(5);
         // Status rule: Problem when pass and problem are both YES, Pass when only pass is YES,
         // FAIL otherwise.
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
       int count[]=new int[fixedHeaders.length];
       int pastCount=0;
       String testOverallStatus="Pass";
       String overallStatus="";
       for (int i=0;i<count.length;i++) count[i]=0 ;
       recordCount=serialNumbers.size();
       // rows is a local Vector, not the model's field; the caller passes it to reTable or uses it
       // directly.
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
             // Overall status: a FAIL wins; a Problem sticks unless a FAIL follows; otherwise the
             // latest status in column order is kept.
             if (!testOverallStatus.equals("FAIL")){
               if (testStatus.equals("FAIL")) testOverallStatus=testStatus;
               else {
                   if (!testOverallStatus.equals("Problem")) testOverallStatus=testStatus;
               }
             }
             count[i]++;
            }else row.addElement(""); 
          }//for
          // Without both an IV scan and a visual inspection, a serial that has not failed is shown
          // as *Pending.
          if (haveIV_or_visual!=2){
            if ( !testOverallStatus.equals("FAIL")){
                overallStatus="*Pending";
            }else overallStatus=testOverallStatus;
          }else overallStatus=testOverallStatus;
          row.addElement(overallStatus);
          
          // pastCount includes Problem, so the ratio counts serials that were not failed or
          // pending.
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
       // Example: 3/4 when three of four serials passed or had a problem.
       totalRow.addElement(Integer.toString(pastCount)+"/"+Integer.toString(recordCount));
       rows.addElement(totalRow);
       if (recordCount >0 ){
           Vector totalPercentRow=new Vector();
           totalPercentRow.addElement("Totals(%):");
           for (int i=0;i<count.length;i++) {
              // The percentage is kept to one decimal by cutting the float text; 1 of 3 is shown
              // as 33.3.
              String temp=Float.toString((float)((float)count[i]/(float)recordCount*100.));              
              totalPercentRow.addElement(temp.substring(0,temp.indexOf(".")+2));
           }
           String temp=Float.toString((float)((float)pastCount/(float)recordCount*100.));              
           totalPercentRow.addElement(temp.substring(0,temp.indexOf(".")+2));
           rows.addElement(totalPercentRow);
       }
       
       return rows;

    } // createStatusTable

    /**
     * sqlRawData is a WHERE clause over the tests table only. Its ? marks are bound from sqlValues
     * by prepareTheQuery, so the caller must load matching values first. Several comments on one
     * test are joined with single spaces in retrieval order. Returns a map from test number to
     * text, which is empty when no comments exist.
     */
    public Hashtable testComments(String sqlRawData) throws Exception{
        Hashtable comments=new Hashtable();
        int count=0;
        String testNo="";
        String cmntText="";

        System.out.println("Now checking for test comments..."); 
        sqlStat=new StringBuffer("SELECT test_no,cmnt_text"); 
        sqlStat.append(" FROM test_cmnts WHERE test_no IN ");
        sqlStat.append("(SELECT tests.test_no FROM tests "+sqlRawData+")");
        
        resultSet=prepareTheQuery(sqlStat.toString()).executeQuery();
        
        for (boolean hasNextResult = resultSet.next(); hasNextResult; hasNextResult = resultSet.next() ) {
            count++;
            if (count%100==0)
                System.out.println("Retrieved "+count+" comments so far..." );
            
           testNo=resultSet.getString(1);
           // Example: comments a then b on one test give "a b".
           if ( comments.containsKey(testNo)){
                cmntText=(String)comments.get(testNo)+" "+resultSet.getString(2);
            
           }else cmntText=resultSet.getString(2);
               
           comments.put(resultSet.getString(1),cmntText);
        }
        System.out.println("Retrieved "+count+" comments in total.");
        closeTheStatement();
        return comments;
    } // TestComments()

    /**
     * Maps each test number to a Vector that alternates title and name for its images, in
     * retrieval order: the j-th title is at 2*j and its name at 2*j+1. Bind values are taken from
     * sqlValues, as in testComments.
     */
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
        resultSet=prepareTheQuery(sqlStat.toString()).executeQuery();
        
        for (boolean hasNextResult = resultSet.next(); hasNextResult; hasNextResult = resultSet.next() ) {
            count++;
            if (count%100==0)
                System.out.println("Retrieved "+count+" test images so far..." );
            
            testNo=resultSet.getString(1);
            title=resultSet.getString(2);
            name=resultSet.getString(3);
            // Images for a test already seen are appended to its existing Vector.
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

    /**
     * Shows every test of one serial, with location, date, name and status, as listingType 0. The
     * serial is inserted as text.
     */
    public void getTestHistory(String serialNo) throws Exception{

       String passed,testStatus,problem;
       
       sqlStat=new StringBuffer("SELECT ");
       
       sqlStat.append("tests.ser_no,tests.locn_name,tests.test_date,tests.test_name,tests.problem,tests.pass");
        sqlStat.append(" FROM tests");
        sqlStat.append(" WHERE tests.ser_no = "+serialNo);
        sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
        listingType=0;
        
        statement = connection.createStatement();
        resultSet = statement.executeQuery(sqlStat.toString());
        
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

    /**
     * Loads every image stored for a test into Photo objects. Each binary stream is copied in
     * chunks of up to 128000 bytes into an in-memory buffer, so images of any size are read whole.
     * The resulting Vector is also cached in storedImages under the test number.
     */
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
        ByteArrayOutputStream imageBytes=new ByteArrayOutputStream();
        
        // read returns -1 at the end of the stream, which ends the loop.
        for (int c=ins.read(data);c>0;c=ins.read(data)) imageBytes.write(data,0,c);
        fileLength=imageBytes.size();
        
        try{
          // If ImageIcon construction throws, the picture is null and the Photo is still created
          // with its title and name.
          picture=new ImageIcon(imageBytes.toByteArray());
         }catch (Exception e){picture=null;}
        
        title=resultSet.getString(2);
        name=resultSet.getString(3);
        System.out.println("Retrieved image "+name+" with size "+fileLength+" bytes..." );
        theImage=new Photo(picture,title,name,existingImagePath,testNo);
        images.addElement(theImage);
       
       }
       System.out.println("Retrieved "+imageCount+" images in total for test number "+testNo);
       closeTheStatement();

       // Replaces any earlier cache entry for this test.
       storedImages.put(testNo,images);

       return images;
    } // getImages

    /**
     * Writes the image with the given name for a test into outputFile. The name is bound and the
     * test number is inserted as text.
     */
    public void saveImage(String testNo,String name,File outputFile) throws Exception{
       
       InputStream ins;
       FileOutputStream outs;
       int fileLength;
       
       // The file is opened before the query runs, so it is created even when no row matches.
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
        
        System.out.println("Saved image "+name+" with size "+fileLength+" bytes..." );
       }
       
       outs.close();
       closeTheStatement();
    } // saveImage

    /**
     * Looks up the raw data file name for a test; when several rows exist, the last one read is
     * used. Returns empty when there is none. A non-zip name returns [file name, content]. A zip
     * is first written to existingRawPath under its recorded name, and its entries come back as
     * [entry name, content, …] pairs.
     */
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
       
       // The zip choice depends only on the stored name ending in .zip.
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

    /**
     * Reads a test's raw data into one fixed 128000-byte buffer, appending across rows. Once the
     * buffer is full, the read asks for 0 bytes and the loop stops, so anything beyond that size
     * is dropped. Returns one String decoded with the platform default charset, which is empty
     * when nothing was read.
     */
    public Vector getSimpleRawData(String testNo) throws Exception{
       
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

       // Only the bytes actually read are decoded; the rest of the buffer is ignored.
       rawData.addElement(new String(data,0,fileLength));
       
       return rawData;
    } // getSimpleRawData

    /**
     * Writes the stored zip bytes to unzippedFile, then reads each entry in 2048-byte pieces into
     * a String and returns name/text pairs. The local file is deleted after unpacking.
     */
    public Vector getZipRawData(String testNo,File unzippedFile) throws Exception{
       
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
       // Each entry adds two elements: its name, then its whole text.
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
       // The temporary zip file is removed once all entries have been read.
       unzippedFile.delete();
       
       return rawData;
    } // getZipRawData

  /**
   * Returns the test numbers for one serial, test name and location. Name and location are bound;
   * the serial is inserted as text.
   */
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

  /**
   * Default limits in the order createSummaryList reads them: status filter Any, thickness 0 to
   * 1000, depletion 0 to 500, defects 0 to 800.
   */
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

  /**
   * Renders the manufacturer-sheet properties of the given serials as HTML. The list must not be
   * empty, and its elements are joined unquoted into an IN list, so [101, 102] becomes IN
   * (101,102). Only the first four selected columns are shown: serial, orientation, origin and
   * thickness.
   */
  public String getGeneralMfrHTMLTable(Vector serialNumbers) throws Exception{
        
      StringBuffer html=new StringBuffer("<p><font face=Arial color=NAVY size=+1>General Wafer Properties</font>\n");
      
      String serNoList;
            
          serNoList=(String)serialNumbers.elementAt(0);
          // Joins the serials with commas and no spaces.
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
            // Columns 1 to 4 are shown; the current and temperature columns are read but not
            // displayed.
            for (int col=1;col<=4;col++){
                html.append("<td>"+resultSet.getString(col)+"</td>");
            }
            html.append("</tr>\n");
          }                 

        closeTheStatement();
        // With no rows, the text says no data instead of opening a table.
        if (i==0) html.append("<p>No data available\n");else html.append("</table>");
        return html.toString();
    }

    /**
    * The JDBCAdapter is the facilitator for the FENNOVIK interface with the database.
    * It runs the various queries and formats their results.
    */





  /**
   * This method returns an HTML table with the IV data for the given serial numbers
   *
   * @param slist list of serial numbers
   * @return a String containing the HTML text
   */
   public String getIVHTMLTable(Vector slist) throws java.lang.Exception {

     // IV DB tests
     Hashtable ivtests          = new Hashtable();
     // Builds HTML with one line per manufacturer-sheet result for the given serials. Each line is
     // followed by that serial's IV scan tests, with location in green, any non-Pass status in red
     // and any test comments in red. Serials that have IV scans but no sheet row are not shown.
     // slist must not be empty, and its entries go unquoted into an IN list.
     Vector tvect;

     Vector vec = new Vector();

     // Initial row data hash
     Hashtable tdata;

     // Final text table
     StringBuffer ivtext = new StringBuffer("<p><font face=Arial color=NAVY size=+1>IV Data</font>\n");

     // Serial numbers to browse
     String snos  = (String)slist.elementAt(0);

     // Extract Serial numbers
     // Run a query to extract all IV data from the database

     for(int i=1;i<slist.size();i++) {
       // Example: [101, 102, 103] becomes 101,102,103.
       snos = snos + "," + slist.elementAt(i);
     }

     sqlStat = new StringBuffer("SELECT ");
     sqlStat.append(" tests.ser_no,tests.locn_name,tests.test_date,i_leak_150,i_leak_350,temperature FROM tests,tstdetmfrs");
     sqlStat.append(" WHERE tests.ser_no IN (" + snos + ")");
     sqlStat.append(" AND tests.test_name='DetMfrSheet' AND tstdetmfrs.test_no=tests.test_no");
     sqlStat.append(" ORDER BY tests.ser_no");

     // Execute SQL statement
     statement        = connection.createStatement();
     System.out.println("Interrogating tests and tstdetmfrs tables ...");
     resultSet        = statement.executeQuery(sqlStat.toString());

	 int nres = 0;

     // Read in serial numbers first
     while(resultSet.next()) {
     	String serno = resultSet.getString(1);

        // Setup row data for this serial number
         tdata = new Hashtable();
         tdata.put("SERIALNO",serno);
         tdata.put("NAME",resultSet.getString(2));
         String rdate = resultSet.getString(3);
         rdate        = DaveDBUtils.extractDate(rdate);
         tdata.put("DATE",rdate);
         tdata.put("I150",resultSet.getString(4));
         tdata.put("I350",resultSet.getString(5));
         tdata.put("TEMP",resultSet.getString(6));
         // Sheet lines always show Pass and None., because the sheet query reads no status.
         tdata.put("STATUS","Pass");
         tdata.put("COMNTS","None.");
         vec.addElement(tdata);
         nres++;
     }

   	 sqlStat = new StringBuffer("SELECT ");
	 sqlStat.append("tests.test_no,tests.ser_no,tests.locn_name,tests.test_date,tests.problem,tests.pass,tstdetivs.temperature,tstdetivs.i_leak_150,tstdetivs.i_leak_350");
	 sqlStat.append(" FROM tests,tstdetivs");
	 sqlStat.append(" WHERE tests.ser_no IN (" + snos + ")");
	 sqlStat.append(" AND tests.test_name='DetIVscan'");
	 sqlStat.append(" AND tstdetivs.test_no=tests.test_no");
	 sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");

     // Execute SQL statement
     System.out.println("Interrogating tests and tstdetivs tables ...");
     resultSet = statement.executeQuery(sqlStat.toString());

     // Read in IV tests
     while(resultSet.next()) {
        tdata = new Hashtable();
        String serno = resultSet.getString(2);
        // IV tests are grouped per serial, in test-number order, so they can follow that serial's
        // sheet line.
        if(ivtests.containsKey(serno)) {
        	tvect = (Vector)ivtests.get(serno);
        }
        else {
        	tvect = new Vector();
        }
        tdata.put("TESTNO",resultSet.getString(1));
        tdata.put("SERIALNO",resultSet.getString(2));
        tdata.put("NAME",resultSet.getString(3));
        String rdate = resultSet.getString(4);
        rdate       = DaveDBUtils.extractDate(rdate);
        tdata.put("DATE",rdate);
	    String val  = resultSet.getString(5);
        String status;
	    if(resultSet.getString(6).equals("YES")) {
			if(val.equals("YES")) {
				status = "PROBLEM";
		    }
		    else {
		    	status = "Pass";
		    }
	    }
	    else {
	    	status = "FAIL";
	    }
	 	tdata.put("STATUS",status);
        tdata.put("TEMP",resultSet.getString(7));
        tdata.put("I150",resultSet.getString(8));
        tdata.put("I350",resultSet.getString(9));
        tvect.addElement(tdata);
        ivtests.put(serno,tvect);
        nres++;
     }

     // Extract details of tests from comments
     String comstr = sqlStat.toString();
     int inum     = comstr.indexOf("WHERE");
     // Cut before AND tstdetivs so the comment subquery refers only to tests; the DetIVscan
     // condition comes earlier and is kept.
     int inum2    = comstr.indexOf("AND tstdetivs") - 1;
     comstr       = comstr.substring(inum,inum2);

     // Find commentary of any failed tests
     Hashtable comhash = testComments(comstr);

     // Build tables
     for(int i=0;i<vec.size();i++) {

     	// The table and its headings are opened before the first sheet line.
     	if(i==0) {
     		ivtext.append("<table cellspacing=5 border=1>\n");
     		// Setup columns
     		for(int j=0;j<8;j++) {
     			ivtext.append("<col width=*>\n");
     		}
     		ivtext.append("<tr><td nowrap><b>Serial Number</b></td>");
     		ivtext.append("<td nowrap><b>Location</b></td>");
     		ivtext.append("<td nowrap><b>Date</b></td>");
     		ivtext.append("<td nowrap><b>I@150V</b></td>");
     		ivtext.append("<td nowrap><b>I@350V</b></td>");
     		ivtext.append("<td nowrap><b>Temp(C)</b></td>");
     		ivtext.append("<td nowrap><b>Status</b></td>");
     		ivtext.append("<td nowrap><b>Remarks</b></td></tr>\n");
     	}

     	ivtext.append("<tr>");
     	tdata        = (Hashtable)vec.elementAt(i);
     	String serno = (String)tdata.get("SERIALNO");
     	String name  = (String)tdata.get("NAME");
     	String date  = (String)tdata.get("DATE");
     	String i150  = (String)tdata.get("I150");
     	String i350  = (String)tdata.get("I350");
     	String temp  = (String)tdata.get("TEMP");
     	String stat  = (String)tdata.get("STATUS");
     	String comnt = (String)tdata.get("COMNTS");
     	ivtext.append("<td>" + serno + "</td>");
     	ivtext.append("<td>" + name + "</td>");
     	ivtext.append("<td>" + date + "</td>");
     	ivtext.append("<td>" + i150 + "</td>");
     	ivtext.append("<td>" + i350 + "</td>");
     	ivtext.append("<td>" + temp + "</td>");
     	ivtext.append("<td>" + stat + "</td>");
     	ivtext.append("<td>" + comnt + "</td></tr>\n");

     	// Now repeat for any related IV tests in DB
     	if(ivtests.containsKey(serno)) {
     		tvect = (Vector)ivtests.get(serno);
     		for( int j = 0; j < tvect.size(); j++) {

     			tdata  = (Hashtable)tvect.elementAt(j);

     			String tnum = (String)tdata.get("TESTNO");
     			serno  = (String)tdata.get("SERIALNO");
     			name   = "<font color=green>" + (String)tdata.get("NAME") + "</font>";
     			date   = (String)tdata.get("DATE");
     			i150   = (String)tdata.get("I150");
     			i350   = (String)tdata.get("I350");
     			temp   = (String)tdata.get("TEMP");
     			stat   = (String)tdata.get("STATUS");
     			if(!stat.equals("Pass")) {
     				stat="<font color=red>" + stat + "</font>";
     			}
     			comnt = "None.";
     			if(comhash.containsKey(tnum)) {
     				comnt = (String)comhash.get(tnum);
     			}
     			// Only real comments are shown in red; None. stays plain.
     			if(!comnt.equals("None.")) {
     				comnt = "<font color=red>"+comnt+"</font>";
     			}
     			ivtext.append("<tr><td>" + serno + "</td>");
     			ivtext.append("<td>" + name + "</td>");
     			ivtext.append("<td>" + date + "</td>");
     			ivtext.append("<td>" + i150 + "</td>");
     			ivtext.append("<td>" + i350 + "</td>");
     			ivtext.append("<td>" + temp + "</td>");
     			ivtext.append("<td>" + stat + "</td>");
     			ivtext.append("<td nowrap>" + comnt + "</td></tr>\n");
     		}
     	}
     }

     // Close
     closeTheStatement();

     // nres counts rows from both queries.
     if(nres==0) {
     	ivtext.append("<p>No data available\n");
     }

     else {
     	ivtext.append("</table>");
     }

     return ivtext.toString();
  }


   /**
   * This method returns an HTML table with the depletion voltages for the given serial numbers
   *
   * @param slist list of serial numbers
   * @return a String containing the HTML text
   */
   public String getDepletionHTMLTable(Vector slist) throws java.lang.Exception {

     // Depletion DB tests
     Hashtable ivtests          = new Hashtable();
     // Builds HTML like getIVHTMLTable but for depletion: one line per manufacturer-sheet v_dep,
     // followed by the serial's DetVDep tests with their status and comments. slist must not be
     // empty, and its serials go unquoted into an IN list.
     Vector tvect;

     Vector vec = new Vector();

     // Initial row data hash
     Hashtable tdata;

     // Final text table
     StringBuffer ivtext = new StringBuffer("<p><font face=Arial color=NAVY size=+1>Depletion Voltages</font>\n");

     // Serial numbers to browse
     String snos  = (String)slist.elementAt(0);

     // Extract Serial numbers
     // Run a query to extract all depletion data from the database

     for(int i=1;i<slist.size();i++) {
       snos = snos + "," + slist.elementAt(i);
     }

     sqlStat = new StringBuffer("SELECT ");
     sqlStat.append(" tests.ser_no,tests.locn_name,tests.test_date,v_dep FROM tests,tstdetmfrs");
     sqlStat.append(" WHERE tests.ser_no IN (" + snos + ")");
     sqlStat.append(" AND tests.test_name='DetMfrSheet' AND tstdetmfrs.test_no=tests.test_no");
     sqlStat.append(" ORDER BY tests.ser_no");

     // Execute SQL statement
     statement        = connection.createStatement();
     System.out.println("Interrogating tests and tstdetmfrs tables for depletion...");
     resultSet        = statement.executeQuery(sqlStat.toString());

	 int nres = 0;

     // Read in serial numbers first
     while(resultSet.next()) {
     	String serno = resultSet.getString(1);

        // Setup row data for this serial number
         tdata = new Hashtable();
         tdata.put("SERIALNO",serno);
         tdata.put("NAME",resultSet.getString(2));
         String rdate = resultSet.getString(3);
         rdate        = DaveDBUtils.extractDate(rdate);
         tdata.put("DATE",rdate);
         tdata.put("VDEP",resultSet.getString(4));
         tdata.put("STATUS","Pass");
         tdata.put("COMNTS","None.");
         vec.addElement(tdata);
         nres++;
     }

   	 sqlStat = new StringBuffer("SELECT ");
	 sqlStat.append("tests.test_no,tests.ser_no,tests.locn_name,tests.test_date,tests.problem,tests.pass,tstdetopts.v_dep");
	 sqlStat.append(" FROM tests,tstdetopts");
	 sqlStat.append(" WHERE tests.ser_no IN (" + snos + ")");
	 sqlStat.append(" AND tests.test_name='DetVDep'");
	 sqlStat.append(" AND tstdetopts.test_no=tests.test_no");
	 sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");

     // Execute SQL statement
     System.out.println("Interrogating tests and tstdetopts tables for depletion...");
     resultSet = statement.executeQuery(sqlStat.toString());

     // Read in depletion tests
     while(resultSet.next()) {
        tdata = new Hashtable();
        String serno = resultSet.getString(2);
        // Depletion tests are grouped per serial, in test-number order.
        if(ivtests.containsKey(serno)) {
        	tvect = (Vector)ivtests.get(serno);
        }
        else {
        	tvect = new Vector();
        }
        tdata.put("TESTNO",resultSet.getString(1));
        tdata.put("SERIALNO",resultSet.getString(2));
        tdata.put("NAME",resultSet.getString(3));
        String rdate = resultSet.getString(4);
        rdate       = DaveDBUtils.extractDate(rdate);
        tdata.put("DATE",rdate);
	    String val  = resultSet.getString(5);
        String status;
	    if(resultSet.getString(6).equals("YES")) {
			if(val.equals("YES")) {
				status = "PROBLEM";
		    }
		    else {
		    	status = "Pass";
		    }
	    }
	    else {
	    	status = "FAIL";
	    }
	 	tdata.put("STATUS",status);
        tdata.put("VDEP",resultSet.getString(7));
        tvect.addElement(tdata);
        ivtests.put(serno,tvect);
        nres++;
     }

     // Extract details of tests from comments
     String comstr = sqlStat.toString();
     int inum     = comstr.indexOf("WHERE");
     // Cut before AND tstdetopts so the comment subquery refers only to tests.
     int inum2    = comstr.indexOf("AND tstdetopts") - 1;
     comstr       = comstr.substring(inum,inum2);

     // Find commentary of any failed tests
     Hashtable comhash = testComments(comstr);

     // Build tables
     for(int i=0;i<vec.size();i++) {

     	if(i==0) {
     		ivtext.append("<table cellspacing=5 border=1>\n");
     		// Setup columns
     		for(int j=0;j<8;j++) {
     			ivtext.append("<col width=*>\n");
     		}
     		ivtext.append("<tr><td nowrap><b>Serial Number</b></td>");
     		ivtext.append("<td nowrap><b>Location</b></td>");
     		ivtext.append("<td nowrap><b>Date</b></td>");
     		ivtext.append("<td nowrap><b>Depletion</b></td>");
     		ivtext.append("<td nowrap><b>Status</b></td>");
     		ivtext.append("<td nowrap><b>Remarks</b></td></tr>\n");
     	}

     	ivtext.append("<tr>");
     	tdata        = (Hashtable)vec.elementAt(i);
     	String serno = (String)tdata.get("SERIALNO");
     	String name  = (String)tdata.get("NAME");
     	String date  = (String)tdata.get("DATE");
     	String vdep  = (String)tdata.get("VDEP");
     	String stat  = (String)tdata.get("STATUS");
     	String comnt = (String)tdata.get("COMNTS");
     	ivtext.append("<td>" + serno + "</td>");
     	ivtext.append("<td>" + name + "</td>");
     	ivtext.append("<td>" + date + "</td>");
     	ivtext.append("<td>" + vdep + "</td>");
     	ivtext.append("<td>" + stat + "</td>");
     	ivtext.append("<td>" + comnt + "</td></tr>\n");

     	// Now repeat for any related depletion tests in DB
     	if(ivtests.containsKey(serno)) {
     		// A serial's DetVDep tests are listed beneath its sheet line.
     		tvect = (Vector)ivtests.get(serno);
     		for( int j = 0; j < tvect.size(); j++) {

     			tdata  = (Hashtable)tvect.elementAt(j);

     			String tnum = (String)tdata.get("TESTNO");
     			serno  = (String)tdata.get("SERIALNO");
     			name   = "<font color=green>" + (String)tdata.get("NAME") + "</font>";
     			date   = (String)tdata.get("DATE");
     			vdep   = (String)tdata.get("VDEP");
     			stat   = (String)tdata.get("STATUS");
     			if(!stat.equals("Pass")) {
     				stat="<font color=red>" + stat + "</font>";
     			}
     			comnt = "None.";
     			if(comhash.containsKey(tnum)) {
     				comnt = (String)comhash.get(tnum);
     			}
     			if(!comnt.equals("None.")) {
     				comnt = "<font color=red>"+comnt+"</font>";
     			}
     			ivtext.append("<tr><td>" + serno + "</td>");
     			ivtext.append("<td>" + name + "</td>");
     			ivtext.append("<td>" + date + "</td>");
     			ivtext.append("<td>" + vdep + "</td>");
     			ivtext.append("<td>" + stat + "</td>");
     			ivtext.append("<td nowrap>" + comnt + "</td></tr>\n");
     		}
     	}
     }

     // Close
     closeTheStatement();

     if(nres==0) {
     	ivtext.append("<p>No data available\n");
     }

     else {
     	ivtext.append("</table>");
     }

     return ivtext.toString();
  }


   /**
   * This method returns an HTML table summarising the defects for the given serial numbers
   *
   * @param slist list of serial numbers
   * @return a String containing the HTML text
   */
   public String getDefectHTMLTable(Vector slist) throws java.lang.Exception {

    	 // Serial numbers to browse
    	 String snos  = (String)slist.elementAt(0);

    	 // Builds an HTML defect summary over the DetDefect and DetMfrSheet tests of the given
    	 // serials. For each test it shows location, date, total defective channels, and a count
    	 // with channel list per defect type. Counting follows makeDefectQuery. slist must not be
    	 // empty.
    	 for(int i=1;i<slist.size();i++) {
    	   snos = snos + "," + slist.elementAt(i);
    	 }

    	 // Test numbers in the order they were read
    	 Vector serordered = new Vector();

    	 // Defect names to look for
     	 String   [] dnames = {"Pinhole","Oxide-Punchthrough","Short","Open","Implant-Open","Implant-Short","Resistor-Break"};
     	 Hashtable   dindex = new Hashtable();
     	 int       ndefects = dnames.length;
     	 Hashtable[] defcnt = new Hashtable[ndefects];
     	 // Affected channels per defect type and test
     	 Hashtable[] chantnos = new Hashtable[ndefects];

    	 // Final text table
    	 StringBuffer deftext = new StringBuffer("<p><font face=Arial color=NAVY size=+1>Defects Summary</font>\n");

    	 // Setup statement
    	 statement = connection.createStatement();

    	 // Setup storage info
    	 for(int j=0;j<ndefects;j++) {
    	   dindex.put(dnames[j],new Integer(j));
    	   defcnt[j] = new Hashtable();
    	   chantnos[j] = new Hashtable();
    	 }

    	 Hashtable chancnt  = new Hashtable();
    	 Hashtable testsern = new Hashtable();
    	 Hashtable testdate = new Hashtable();
    	 Hashtable testloc  = new Hashtable();

    	 // Test numbers to browse
    	 sqlStat = new StringBuffer("SELECT tests.test_no,tests.ser_no,tests.test_date,tests.locn_name FROM tests");
    	 sqlStat.append(" WHERE tests.ser_no IN (" + snos + ")");
    	 sqlStat.append(" AND ( tests.test_name='DetDefect' OR tests.test_name='DetMfrSheet')");
    	 sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");

    	 String defquery = sqlStat.toString();

    	 System.out.println("Interrogating tests table");
    	 // Reads the tests first so that every test has zeroed counts before any defect is added.
    	 resultSet = statement.executeQuery(defquery);

    	 int nres = 0;

    	 // Read in defect test numbers
    	 while(resultSet.next()) {

			// nres counts both test rows and defect rows.
			++nres;

			String sno  = resultSet.getString(2);
			String tnum = resultSet.getString(1);

			// Keep track of the dates
			testdate.put(tnum,DaveDBUtils.extractDate(resultSet.getString(3)));

			// Keep track of the location
			testloc.put(tnum,resultSet.getString(4));

			// Setup each defect type with a zero count initially,
			// and the list of channels as well
			for(int j = 0;j < ndefects; j++) {
				defcnt[j].put(tnum,new Integer(0));
	  			chantnos[j].put(tnum,"");
			}

			// Setup the total defect count as well
			chancnt.put(tnum,new Integer(0));

            // Setup the serial number list
            testsern.put(tnum,sno);

            // Now the test numbers are also ordered
            serordered.addElement(tnum);
    	 }

    	 // Subquery selecting the test numbers found above
    	 int ifrom  = defquery.indexOf("FROM");
    	 int iorder = defquery.indexOf("ORDER") - 1;
    	 // The test query's FROM…WHERE becomes a subquery, so defects are read only for those
    	 // tests.
    	 String tnoquery = "SELECT tests.test_no " + defquery.substring(ifrom,iorder);

  		 // Now read in each test
  		 sqlStat = new StringBuffer("SELECT tests.ser_no,tests.test_no,defect_name,chan_1st,chan_last");
  		 sqlStat.append(" FROM tests,defects");
  		 sqlStat.append(" WHERE tests.ser_no IN (" + snos + ")");
  		 sqlStat.append(" AND defects.test_no=tests.test_no");
  		 sqlStat.append(" AND tests.test_no IN (" + tnoquery + ")");
  		 sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");

  		 String defquery2 = sqlStat.toString();

  		 System.out.println("Interrogating defects table");
  		 resultSet = statement.executeQuery(defquery2);

    	 // Process defect data
    	 while(resultSet.next()) {

			++nres;

			String sno  = resultSet.getString(1);
			String tnum = resultSet.getString(2);
			String defnm= resultSet.getString(3);
			String strt = resultSet.getString(4);
			String lst  = resultSet.getString(5);

			// Convert start and last channel to numbers
			int c1 = Integer.parseInt(strt);
			int c2 = Integer.parseInt(lst);

			// Store number of these defects per test
			if(dindex.containsKey(defnm)) {
				// Defect names outside dnames are reported and not counted.
				Integer in = (Integer)dindex.get(defnm);
				int idef   = in.intValue();
				Integer i  = (Integer)defcnt[idef].get(tnum);
				int     n  = i.intValue();
				Integer i2 = (Integer)chancnt.get(tnum);
				int     n2 = i2.intValue();
				String schans = (String)chantnos[idef].get(tnum);
				// Example: an Open on channels 3 to 4 adds 2 to the Open count and the total, and
				// appends 3,4.
				for(int j=c1;j<=c2;j++) {
					if(!schans.equals("")) {
						schans=schans+",";
					}
					schans=schans+Integer.toString(j);
					n++;
					n2++;
				}
				defcnt[idef].put(tnum,new Integer(n));
				chantnos[idef].put(tnum,schans);
				chancnt.put(tnum,new Integer(n2));
			}

			else {
				System.out.println("**WARNING** Strange defect declaration for " + sno + " was ignored: " + defnm);
			}
    	 }

    	 // Close
    	 closeTheStatement();

    	 // Now build the html table
    	 for(int i=0;i<serordered.size();i++) {

    		 if(i==0) {
    			 deftext.append("<table cellspacing=5 border=1>\n");
    			 // Setup columns
    			 for(int j=0;j<11;j++) {
    				 deftext.append("<col width=* nowrap>\n");
    			 }
    			 deftext.append("<tr><td nowrap><b>Serial Number</b></td>");
    			 deftext.append("<td nowrap><b>Location</b></td>");
    			 deftext.append("<td nowrap><b>Date</b></td>");
    			 deftext.append("<td nowrap><b>#Defects</b></td>");
    			 for(int j=0;j<ndefects;j++) {
    				 // Long defect names get shortened headings; the other names are shown as they
    				 // are.
    				 if(dnames[j].equals("Oxide-Punchthrough")) {
    					 deftext.append("<td nowrap><b>Oxide-PT</b></td>");
    				 }
    				 else if(dnames[j].equals("Implant-Open")) {
    					 deftext.append("<td nowrap><b>Implant-O</b></td>");
    				 }
    				 else if(dnames[j].equals("Implant-Short")) {
    					 deftext.append("<td nowrap><b>Implant-S</b></td>");
    				 }
    				 else if(dnames[j].equals("Resistor-Break")) {
    					 deftext.append("<td nowrap><b>Resistor</b></td>");
    				 }
    				 else {
    					 deftext.append("<td nowrap><b>" + dnames[j] + "</b></td>");
    				 }
    			 }
    		 }

    		 deftext.append("\n<tr>");

    		 String tnum = (String)serordered.elementAt(i);

    		 String sno = (String)testsern.get(tnum);

    		 deftext.append("<td>" + sno + "</td>");

    		 String loc = (String)testloc.get(tnum);
    		 // Locations other than the two named ones are shown in green.
    		 if(!loc.equals("Hamamatsu") && !loc.equals("CiS")) {
    			 loc = "<font color=green>" + loc + "</font>";
    		 }
    		 deftext.append("<td>" + loc + "</td>");

    		 String dt = (String)testdate.get(tnum);
    		 deftext.append("<td>" + dt + "</td>");

    		 // Total defective channels across all known types.
    		 int numdef = ((Integer)chancnt.get(tnum)).intValue();

    		 deftext.append("<td>" + new Integer(numdef).toString() + "</td>");

    		 for(int j=0;j<ndefects;j++) {

    			 String l1 = (String)chantnos[j].get(tnum);
    			 if(!l1.equals("")) {
    				 l1 = " (" + l1 + ")";
    			 }
    			 deftext.append("<td nowrap>" + ((Integer)defcnt[j].get(tnum)).toString() + l1 + "</td>");
    		 }

    		 deftext.append("</tr>");
    	 }

    	 // The no-data text appears only when neither query returned anything.
    	 if(nres==0) {
    		 deftext.append("No data available...");
    	 }

    	 else {
    		 deftext.append("\n</table>");
    	 }

    	 return deftext.toString();
   }


                                   	
    
  
	
 // The list of test (test_no) in the  requested query
  

  
  
  
public String  getVisualTestHTMLTable(Vector serialNumbers, gui thisGui)throws Exception{
// Renders the visual inspections of the given serials as HTML, quoting each serial with
// sqlLiteral. Each picture is also saved to the HTML directory of the gui's configuration and
// listed after the table as an img tag that names the file only, relative to the page. As in
// createVisualTestTable, every picture after the first gets its own row with the serial repeated.
Hashtable testData = new Hashtable(); // Test attributes keyed by test number
Vector testList = new Vector();	
Hashtable imageData; // Image information in table  
Hashtable comments;
StringBuffer theText = null;

// Reconstruct the serial-number list
String serList = sqlLiteral(serialNumbers.elementAt(0));
// Example: [a, b] gives 'a','b'.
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
    // Status rule: pass YES with problem YES gives PROBLEM in red, pass YES alone gives Pass,
    // anything else gives FAIL in red.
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
// The WHERE clause, without ORDER BY, is reused for comments and images; it holds no ? marks.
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
   // The table and its headings are opened before the first test row.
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
       // Image Vectors alternate title and name, so j walks picture pairs: the title at 2*j and
       // the file name at 2*j+1.
       for (int j=0;j<imgs.size()/2;j++){
       		  nPictures++;
       	      String caption = (String )imgs.elementAt(2*j);
       	      String webPic = (String )imgs.elementAt(2*j+1);
       	      // Each picture is written under its stored name, so files with the same name
       	      // overwrite each other in the directory.
       	      File imgFile = new File(thisGui.thisConfig.htmlDir,webPic);	
              saveImage(testNum,webPic,imgFile);
              
              // Webpage view
              imgTable.append("\n<p>"+caption+":");
              imgTable.append("\n<p><img src="+webPic+">");
              
       	      // The first picture's caption fills the Pictures cell and closes the main row.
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

/**
 * Wraps any value as a SQL string literal, doubling inner quotes, so it's becomes 'it''s'. A null
 * value becomes 'null' through String.valueOf.
 */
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
     * @param t0Flag Temperature cut: 0 none, 1 t0 above 15, 2 t0 below 15
     *
     */

public void listRODfiles(String sn1,String sn2,String location,String hdlocation,int t0Flag)
    throws Exception{
    
    // Lists HybTWalk tests in a serial range that have both raw data and DCS info. Optional
    // filters are the test location (LIKE), the item's current location, and a t0 cut: 1 for above
    // 15, 2 for below 15, anything else for none. Serial bounds are bound as parameters, and
    // locations are quoted inline with doubled quotes. Shows device, config file name, date and t0
    // as listingType 12.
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
    // A t0 of exactly 15 is excluded by both cuts.
    if (t0Flag == 1) sqlStat.append(" AND sct_tstdcsinfo.t0>15");
    if (t0Flag == 2) sqlStat.append(" AND sct_tstdcsinfo.t0<15");                                                                                                                                                                                                                                                                                
			   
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
    // The two ? marks are the serial bounds, bound in order.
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
 	   // testNumberList gains one entry per row, in row order.
 	   testNumberList.addElement(testNo);

	   Vector aRow = new Vector();
       check_name=resultSet.getString(2);
       aRow.addElement(check_name);
       check_name=resultSet.getString(3);
       // The stored name must contain .zip: run7.zip is shown as run7.xml, while a name without
       // .zip makes substring throw.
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
    // testNumber indexes the SCTDAQ arrays, which select the result table and its columns. trData
    // picks which per-chip quantity to list, one column per chip. The first five display columns
    // are serial, location, date, status and defects. Test columns start at result index 7, after
    // the six fixed ones. A second query counts defective channels per test and fills the defects
    // column.
    String theTable = DBDetectorsInfo.sctdaqDBTableNames[testNumber];
    String theTest = DBDetectorsInfo.sctdaqTestNames[testNumber];
    
    // Extra columns by test: 0 adds supply currents; 2 to 9 add one value per chip; 6 also adds
    // tr_type first; 10 adds power on/off values. Other indexes add none.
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
    // The result table is joined by name; the t0 table is joined only when a cut applies.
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
    // The test_name literal and the table join come from the same testNumber, which keeps the two
    // consistent.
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
    
    // Row 0 of dataBlock holds the headings, so data row j sits at index j+1.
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

    // One heading per chip, using the chip column prefix with its last character removed.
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
       // Defects start at 0 and are replaced once the defect query has run.
       aRow.addElement("0");
       // Reset for each row, since the trim test moves it past tr_type.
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
       	 // Trim rows of another trim type are skipped before they are added, so rows and
       	 // testNumberList stay aligned.
       	 if (! aTrType.equals(trType)){more=resultSet.next();continue;}
        ++partIndex;	
       }
       // Chip wise
       if ((testNumber>=2)&&(testNumber<=9)){	   
           // Noise parameters 1 and 2 are shown in scientific form, so 0.000123 becomes 1.23E-4.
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
               // Power on/off rows read the twelve value columns in heading order.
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
               
    // The defect query repeats the test filters, so it returns defects of the same tests, and
    // their records are summed per test.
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
       // Counts the inclusive range: 3 to 5 gives 3, and with another record of 10 to 10 the test
       // totals 4.
       for (int j=nFirst;j<=nLast;j++)nCount++;
       
       // put these into the main hashtable
       if (defectTable.containsKey(pTest_no)){
       		// Totals are stored as strings so they can go straight into the table cell.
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
   	  // Row j+1 of dataBlock belongs to testNumberList entry j, since the heading is row 0. Column
   	  // 4 is Defects, which stays 0 when the test has no defect rows.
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


    /* 
     This class supports queries to the SCT DAQ database as well as
     producing a tabular report for the table model.
     */



  public String getSCTDAQHTMLTestData(String testNumber, int testType)
      throws Exception {

    // Renders the stored results of one SCTDAQ test as HTML. testType indexes the same arrays as
    // getSCTDAQTestList, and types 1 and 2 return a notice at once. Trim and noise tests first
    // print their setup parameters. For per-chip types, one query per parameter produces one row:
    // the parameter name, then a value per chip. Types 0 and 10 produce a single row of fixed
    // columns.
    StringBuffer htmlTable = new StringBuffer(
        "<p><font face=Arial color=NAVY size=+1>Test Data</font>\n<br>");
    int rowFound = 0;
    statement = connection.createStatement();

    // These two types return before any query runs, leaving the new statement unused.
    if (testType == 1 || testType == 2) {
      htmlTable.append("No test data available for this test type.");
      return htmlTable.toString();
    }
    else {
      // extra information for certain test types
      if (testType == 6) {
        // trim table - look up trim parameters
        sqlStat = new StringBuffer("SELECT TR_CHARGE,TR_TYPE,TR_ALGORITHM FROM "
                                   + DBDetectorsInfo.sctdaqDBTableNames[testType]);
        // The test number is inserted as text.
        sqlStat.append(" WHERE test_no=" + testNumber);
        resultSet = statement.executeQuery(sqlStat.toString());
        boolean found = resultSet.next();
        while (found) {

          htmlTable.append("Charge="
                           + resultSet.getString(1)
                           + " Type="
                           + resultSet.getString(2)
                           + " Algorithm="
                           + resultSet.getString(3));

          found = resultSet.next();
        }
      }
      else if (testType == 8) {
        // NoiseOccupancy - look up parameters
        sqlStat = new StringBuffer(
            "SELECT ICC_MAX,IDD_MAX,ICC_TYP,IDD_TYP FROM "
            + DBDetectorsInfo.sctdaqDBTableNames[testType]);
        sqlStat.append(" WHERE test_no=" + testNumber);
        resultSet = statement.executeQuery(sqlStat.toString());
        boolean found = resultSet.next();
        while (found) {

          htmlTable.append("Icc/Idd(max)="
                           + resultSet.getString(1)
                           + "/"
                           + resultSet.getString(2));

          htmlTable.append(" Icc/Idd(typical)="
                           + resultSet.getString(3)
                           + "/"
                           + resultSet.getString(4));

          found = resultSet.next();
        }
      }

      // searchLen is the number of parameter rows, so types 0 and 10 get exactly one query.
      int searchLen = 0;

      switch (testType) {
        case 0:
        case 10:
          searchLen = 1;
          break;
        case 1:
          break;
        case 2:
          searchLen = DBDetectorsInfo.fullByPassDBnames.length;
          break;
        case 3:
          searchLen = DBDetectorsInfo.pipeLineDBNames.length;
          break;
        case 4:
          searchLen = DBDetectorsInfo.strobeDelayDBNames.length;
          break;
        case 5:
        case 7:
          searchLen = DBDetectorsInfo.RCDBNames.length;
          break;
        case 6:
          searchLen = DBDetectorsInfo.trimDBNames.length;
          break;
        case 8:
          searchLen = DBDetectorsInfo.noiseDBNames.length;
          break;
        case 9:
          searchLen = DBDetectorsInfo.timeWalkDBNames.length;
          break;
      }

      // Each pass selects one parameter across all chips, for example chip prefix plus trim column
      // name for every chip.
      for (int ix1 = 0; ix1 < searchLen; ix1++) {
        sqlStat = new StringBuffer("SELECT ");
        switch (testType) {
          // These unqualified array names resolve through the implemented interface and are the
          // same arrays as the DBDetectorsInfo.-qualified ones.
          case 0:
            sqlStat.append(
                sctdaqDBTableNames[testType] + ".ICC_NOCONFIG");
            sqlStat.append("," + sctdaqDBTableNames[testType] +
                           ".IDD_NOCONFIG");
            sqlStat.append("," + sctdaqDBTableNames[testType] +
                           ".ICC_NOCLOCK");
            sqlStat.append("," + sctdaqDBTableNames[testType] +
                           ".IDD_NOCLOCK");
            break;
          case 2:
            sqlStat.append(chipDBnames[0]
                           + fullByPassDBnames[ix1]);
            for (int ix2 = 1; ix2 < chipDBnames.length; ix2++) {
              sqlStat.append("," + chipDBnames[ix2]
                             + fullByPassDBnames[ix1]);
            }
            break;
          case 3:
            sqlStat.append(chipDBnames[0]
                           + pipeLineDBNames[ix1]);
            for (int ix2 = 1; ix2 < chipDBnames.length; ix2++) {
              sqlStat.append("," + chipDBnames[ix2]
                             + pipeLineDBNames[ix1]);
            }
            break;
          case 4:
            sqlStat.append(chipDBnames[0]
                           + strobeDelayDBNames[ix1]);
            for (int ix2 = 1; ix2 < chipDBnames.length; ix2++) {
              sqlStat.append("," + chipDBnames[ix2]
                             + strobeDelayDBNames[ix1]);
            }
            break;
          case 5:
          case 7:
            sqlStat.append(chipDBnames[0]
                           + RCDBNames[ix1]);
            for (int ix2 = 1; ix2 < chipDBnames.length; ix2++) {
              sqlStat.append("," + chipDBnames[ix2]
                             + RCDBNames[ix1]);
            }
            break;
          case 6:
            sqlStat.append(chipDBnames[0]
                           + trimDBNames[ix1]);
            for (int ix2 = 1; ix2 < chipDBnames.length; ix2++) {
              sqlStat.append("," + chipDBnames[ix2]
                             + trimDBNames[ix1]);
            }
            break;
          case 8:
            sqlStat.append(chipDBnames[0]
                           + noiseDBNames[ix1]);
            for (int ix2 = 1; ix2 < chipDBnames.length; ix2++) {
              sqlStat.append("," + chipDBnames[ix2]
                             + noiseDBNames[ix1]);
            }
            break;
          case 9:
            sqlStat.append(chipDBnames[0]
                           + timeWalkDBNames[ix1]);
            for (int ix2 = 1; ix2 < chipDBnames.length; ix2++) {
              sqlStat.append("," + chipDBnames[ix2]
                             + timeWalkDBNames[ix1]);
            }
            break;
          case 10:
            sqlStat.append(
                sctdaqDBTableNames[testType] + ".DURATION");
            sqlStat.append("," + sctdaqDBTableNames[testType] +
                           ".FAIL_TIME");
            sqlStat.append("," + sctdaqDBTableNames[testType] + ".T0_MIN");
            sqlStat.append("," + sctdaqDBTableNames[testType] + ".T0_MAX");
            sqlStat.append("," + sctdaqDBTableNames[testType] + ".T1_MIN");
            sqlStat.append("," + sctdaqDBTableNames[testType] + ".T1_MAX");
            sqlStat.append("," + sctdaqDBTableNames[testType] +
                           ".IDET_MIN");
            sqlStat.append("," + sctdaqDBTableNames[testType] +
                           ".IDET_MAX");
            sqlStat.append("," + sctdaqDBTableNames[testType] + ".ICC_MIN");
            sqlStat.append("," + sctdaqDBTableNames[testType] + ".ICC_MAX");
            sqlStat.append("," + sctdaqDBTableNames[testType] + ".IDD_MIN");
            sqlStat.append("," + sctdaqDBTableNames[testType] + ".IDD_MAX");
            break;
        }

        sqlStat.append(" FROM " + sctdaqDBTableNames[testType]);
        sqlStat.append(" WHERE test_no=" + testNumber);

        System.out.println("Interrogating tests table ...");

        // Each parameter query replaces the previous result set on the same statement.
        resultSet = statement.executeQuery(sqlStat.toString());
        recordCount = 0;
        boolean recordFound = resultSet.next();
        while (recordFound) {
          // rowFound is shared across the parameter queries, so the table and headings are written
          // once, before the first row found.
          if (rowFound == 0) {
            htmlTable.append("<table cellspacing=5 border=1>\n");

            if (testType == 10) {
              htmlTable.append("<tr><td><b>Duration</b></td>");
              htmlTable.append("<td><b>Fail Time</b></td>");
              htmlTable.append("<td><b>T0(min)</b></td>");
              htmlTable.append("<td><b>T0(max)</b></td>");
              htmlTable.append("<td><b>T1(min)</b></td>");
              htmlTable.append("<td><b>T1(max)</b></td>");
              htmlTable.append("<td><b>Idet(min)</b></td>");
              htmlTable.append("<td><b>Idet(max)</b></td>");
              htmlTable.append("<td><b>Icc(min)</b></td>");
              htmlTable.append("<td><b>Icc(max)</b></td>");
              htmlTable.append("<td><b>Idd(min)</b></td>");
              htmlTable.append("<td><b>Idd(max)</b></td></tr>");
            }
            else {
              if (testType != 0) {
                // per-chip top row
                for (int j2 = 0; j2 < 13; j2++) {
                  // Thirteen col tags: one for the parameter name plus one per chip.
                  htmlTable.append("<col width=*>\n");
                }
                htmlTable.append("<tr><td><b>Parameter</b></td>");
                // column header - names of chips
                for (int ix0 = 0; ix0 < chipDBnames.length; ix0++) {
                  htmlTable
                      .append("<td><b>"
                              + chipDBnames[ix0].
                              substring(0, chipDBnames[ix0].length() - 1)
                              + "</b></td>");
                }
                htmlTable.append("</tr>\n");
              }
              else {
                htmlTable.append("<tr><td><b>Icc NoConf</b></td>");
                htmlTable.append("<td><b>Idd NoConf</b></td>");
                htmlTable.append("<td><b>Icc NoClock</b></td>");
                htmlTable.append("<td><b>Idd NoClock</b></td></tr>\n");
              }
            }
          }
          // recordCount counts rows of the current parameter query only.
          rowFound = 1;
          recordCount += 1;

          // start the row
          switch (testType) {
            // Per-chip rows begin with the parameter's display name from the matching *Names
            // array.
            case 0:
            case 10:
              htmlTable.append("<tr>");
              break;
            case 2:
              htmlTable.append("<tr><td>"
                               + fullByPassNames[ix1] + "</td>");
              break;
            case 3:
              htmlTable.append("<tr><td>"
                               + pipeLineNames[ix1] + "</td>");
              break;
            case 4:
              htmlTable.append("<tr><td>"
                               + strobeDelayNames[ix1] + "</td>");
              break;
            case 5:
            case 7:
              htmlTable.append("<tr><td>"
                               + RCNames[ix1] + "</td>");
              break;
            case 6:
              htmlTable.append("<tr><td>"
                               + trimNames[ix1] + "</td>");
              break;
            case 8:
              htmlTable.append("<tr><td>"
                               + noiseNames[ix1] + "</td>");
              break;
            case 9:
              htmlTable.append("<tr><td>"
                               + timeWalkNames[ix1] + "</td>");
              break;
          }

          // each row has a column for each chip plus
          // the first for the parameter name
          if (testType == 8
              && (ix1 == 1 || ix1 == 2
                  )) {
            // convert to E notation
            for (int ix2 = 0; ix2 < chipDBnames.length; ix2++) {
              // Noise parameters 1 and 2 are shown in scientific form, as in getSCTDAQTestList.
              double temp = Double.valueOf(resultSet.getString(1 + ix2)).
                  doubleValue();
              java.text.NumberFormat form = new java.text.DecimalFormat(
                  "0.##E0");
              htmlTable.append("<td>" + form.format(temp) + "</td>");
            }
          }
          else if (testType == 0) {
            for (int ix2 = 0; ix2 < 4; ix2++) {
              htmlTable.append("<td>" + resultSet.getString(1 + ix2) +
                               "</td>");
            }
          }
          else {
            if (testType == 10) {
              for (int ix2 = 0; ix2 < 12; ix2++) {
                htmlTable.append("<td>" + resultSet.getString(1 + ix2) +
                                 "</td>");
              }
            }
            else {
              for (int ix2 = 0; ix2 < chipDBnames.length; ix2++) {
                htmlTable.append("<td>" + resultSet.getString(1 + ix2) +
                                 "</td>");
              }
            }
          }
          htmlTable.append("</tr>\n");

          recordFound = resultSet.next();
        }
      }
    }

    closeTheStatement();
    // Without any row found, no table was opened, so a message is added instead of a closing tag.
    if (rowFound == 0) {
      htmlTable.append("<p>No test data found\n");
    }
    else {
      htmlTable.append("</table>\n");
    }

    return htmlTable.toString();
  }

  /**
   * Shows the first column of every row of SCT_TSTHYBDELAY under the heading T1. testNumberList is
   * emptied but not refilled.
   */
  public void getSCTDAQTest() throws Exception {

    sqlStat = new StringBuffer("SELECT * FROM SCT_TSTHYBDELAY");
    testNumberList = new Vector();
    // rows of the table model; each row is a Vector of column values
    Vector data = new Vector();

    // first row holds the column heading
    Vector temp = new Vector();
    temp.addElement("T1");
    data.addElement(temp);

    statement = connection.createStatement();

    System.out.println("Interrogating tests table ...");

    resultSet = statement.executeQuery(sqlStat.toString());
    recordCount = 0;
    boolean recordFound = resultSet.next();
    while (recordFound) {
      recordCount += 1;
      // first column of the current record
      String record = resultSet.getString(1);
      temp = new Vector();
      // Each row holds one value, matching the single heading.
      temp.addElement(record);
      data.addElement(temp);
      recordFound = resultSet.next();
    }
    System.out.println("Retrieved " + recordCount + " records in total.");
    closeTheStatement();

    reTable(data);
  }

  /**
   * Totals the inclusive channel ranges of a test, so rows 4 to 6 and 9 to 9 give 4. The test
   * number is inserted as text.
   */
  public int getNumberOfDefects(String testNumber) throws Exception {

    // count the defective channels in the defects table
    int totalDefects = 0;
    sqlStat = new StringBuffer(
        "SELECT CHAN_1ST,CHAN_LAST FROM DEFECTS WHERE TEST_NO="
        + testNumber);

    statement = connection.createStatement();

    System.out.println("Interrogating defects table ...");

    resultSet = statement.executeQuery(sqlStat.toString());
    recordCount = 0;
    boolean recordFound = resultSet.next();
    while (recordFound) {
      recordCount += 1;
      // get the defect channel range
      int chanFirst = Integer.parseInt(resultSet.getString(1));
      int chanLast = Integer.parseInt(resultSet.getString(2));
      // A range whose last channel is below its first adds nothing.
      for (int chan = chanFirst; chan <= chanLast; chan++) {
        totalDefects += 1;
      }
      recordFound = resultSet.next();
    }
    System.out.println("Retrieved " + recordCount +
                       " defect records in total.");

    closeTheStatement();
    return totalDefects;
  }

  /**
   * Lists every defective channel of a test as its own row with the defect type, in chan_1st
   * order.
   */
  public String getHTMLDefectTable(String testNumber) throws Exception {
    StringBuffer htmlTable = new StringBuffer(
        "<p><font face=Arial color=NAVY size=+1>Defects</font>\n");
    sqlStat = new StringBuffer(
        "SELECT CHAN_1ST,CHAN_LAST,DEFECT_NAME FROM DEFECTS WHERE TEST_NO=" +
        testNumber);

    sqlStat.append(" ORDER BY CHAN_1ST");

    statement = connection.createStatement();
    resultSet = statement.executeQuery(sqlStat.toString());
    recordCount = 0;
    int rowFound = 0;
    boolean recordFound = resultSet.next();
    while (recordFound) {
      recordCount += 1;
      int chanFirst = Integer.parseInt(resultSet.getString(1));
      int chanLast = Integer.parseInt(resultSet.getString(2));
      String defectType = resultSet.getString(3);
      if (rowFound == 0) {
        htmlTable.append("<table cellspacing=5 border=1>\n");
        for (int j2 = 0; j2 < 2; j2++) {
          htmlTable.append("<col width=*>\n");
        }
        htmlTable.append(
            "<tr><td><b>Channel</b></td>"
            + "<td><b>Defect Type</b></td></tr>\n");
      }
      rowFound = 1;

      // print out as individual channels
      for (int ix2 = chanFirst; ix2 <= chanLast; ix2++) {
        // A range of 4 to 6 gives three rows, for channels 4, 5 and 6.
        htmlTable.append("<tr><td>" + ix2 + "</td>");
        htmlTable.append("<td>" + defectType + "</td></tr>\n");
      }

      recordFound = resultSet.next();
    }

    closeTheStatement();
    if (rowFound == 0) {
      htmlTable.append("<p>No defects found\n");
    }
    else {
      htmlTable.append("</table>\n");
    }
    return htmlTable.toString();
  }

  /**
   * Lists each comment of the test on its own line, followed by a line break.
   */
  public String getHTMLCommentsTable(String testNumber) throws Exception {
    StringBuffer htmlTable = new StringBuffer(
        "<p><font face=Arial color=NAVY size=+1>Comments</font><br>\n");
    sqlStat = new StringBuffer(
        "SELECT CMNT_TEXT FROM TEST_CMNTS WHERE TEST_NO=" + testNumber);

    statement = connection.createStatement();
    resultSet = statement.executeQuery(sqlStat.toString());
    recordCount = 0;
    int totalComments = 0;
    int rowFound = 0;
    boolean recordFound = resultSet.next();
    while (recordFound) {
      recordCount += 1;
      String cmntText = resultSet.getString(1);
      totalComments += 1;
      // one line per comment
      htmlTable.append(cmntText + "<br>\n");

      recordFound = resultSet.next();
    }

    closeTheStatement();
    // totalComments is 0 only when no comment row was found.
    if (totalComments == 0) {
      htmlTable.append("<p>No comments found\n");
    }
    else {
      htmlTable.append("</table>\n");
    }
    return htmlTable.toString();
  }

  /**
   * Lists the web links of a test as title and link rows. Only tests whose name starts with Hyb
   * match.
   */
  public String getHTMLPlotTable(String testNumber) throws Exception {

    StringBuffer htmlTable =
        new StringBuffer(
        "<p><font face=Arial color=NAVY size=+1>Plots</font>\n");

    sqlStat = new StringBuffer(
        "SELECT tests.test_no,web_links.web_link_desc,web_links.url FROM tests,web_links");

    sqlStat.append(" WHERE tests.test_no=web_links.test_no AND tests.test_no=" +
                   testNumber);
    sqlStat.append(" AND tests.test_name LIKE 'Hyb%'");

    statement = connection.createStatement();

    System.out.println("Interrogating web_links table ...");

    resultSet = statement.executeQuery(sqlStat.toString());
    int rowFound = 0;
    boolean recordFound = resultSet.next();
    while (recordFound) {
      String test = resultSet.getString(1);
      // title
      String title = resultSet.getString(2);
      // plot URL
      String loc = resultSet.getString(3);

      if (rowFound == 0) {
        htmlTable.append("<table cellspacing=5 border=1>\n");
        for (int j2 = 0; j2 < 2; j2++) {
          htmlTable.append("<col width=*>\n");
        }
        htmlTable.append(
            "<tr><td><b>Title</b></td>"
            + "<td><b>Link</b></td></tr>\n");
      }
      rowFound = 1;

      // The URL serves as both the href and the visible link text.
      htmlTable.append("<tr><td>" + title +
                       "</td><td><a href=" + loc + ">" + loc + "</a></td></tr>\n");

      recordFound = resultSet.next();
    }
    closeTheStatement();

    if (rowFound == 0) {
      htmlTable.append("<p>No Plots available.\n");
    }
    else {
      htmlTable.append("</table>\n");
    }

    return htmlTable.toString();
  }

    //  A Class to represent a DB access which returns HTML strings for a myriad
    //  of query types.
    ////////////////////////////////////////////////////////////////////////////
                                     

    // method to return the DCS information of a given test as an HTML table
    public String getHTMLDCSTable(String testNo)throws java.lang.Exception{
    
      // Renders the DCS readings of a test as a nine-column HTML table; the test number is bound.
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
	    // The table and headings are written before the first row only.
	    if (rowCount == 0){
	      pageBuf.append("<table cellspacing=5 border=1>\n");
	      for (i=0; i<9; i++)
	        pageBuf.append("<col width=*>\n");
	   
	   
	      pageBuf.append("<tr><td><b>T0</b></td><td><b>T1</b></td><td><b>Vdet</b></td><td><b>Idet</b></td><td><b>Vcc</b></td><td><b>Icc</b></td><td><b>Vdd</b></td><td><b>Idd</b></td><td><b>Time Powered</b></td></tr>\n");
        }
        rowCount++;
     
        pageBuf.append("<tr>");
	    for (i=0; i<9; i++){
	      // Columns 1 to 9 follow the SELECT order T0 through TIME_POWERED.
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
    
      // Renders the DAQ host, version, device type and time of a test as HTML; the test number is
      // bound.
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
    
      // Shows the scan type, the point count, and the first N_POINTS of the sixteen POINT columns
      // joined with commas. For example, N_POINTS 3 shows the values of POINT_0, POINT_1 and
      // POINT_2. The first value is always printed, and N_POINTS must not exceed 16.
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
	    // num limits both the col tags and the values joined below.
	    num = Integer.parseInt(npoints);
	    for (i=0; i<16; i++)
	      pointString[i]=resultSet.getString(i+3);
	    
	    if (rowCount == 0){
	      pageBuf.append("<table cellspacing=5 border=1>\n");
	      // The col tag count is set by the first row's num only.
	      for (i=0; i<2+num; i++)
	        pageBuf.append("<col width=*>\n");
	   
	   
	      pageBuf.append("<tr><td><b>Type</b></td><td><b># Points</b></td><td><b>Values</b></td></tr>\n");
        }
        rowCount++;
     
        pageBuf.append("<tr>");
        pageBuf.append(new StringBuffer().append("<td>").append(nptype).append("</td><td>").append(npoints).append("</td>").toString()); 
	    // POINT_0 opens the values cell, and POINT_1 up to num-1 follow it.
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


    
  /**
   * Builds an HTML summary of every Hyb test of one module serial, which is bound as a parameter.
   * Several queries first fill maps keyed by test number: defect totals, raw data links, web
   * links, trim ranges, and one summary line per test from trim, delay, RC, noise and time walk
   * results. A final query over tests with DCS info produces the rows in date order. A second
   * table then lists every defective channel.
   */
  public String getHTMLModuleSummaryData(String serialNo) throws Exception {
    StringBuffer htmlCode=new StringBuffer();   
    htmlCode.append("<p><font face=Arial color=NAVY size=+1>Test Data</font>\n");
    PreparedStatement preparedStatement; //serial number is passed as a bound parameter
    //Get number of defective channels for each hybrid test
    sqlStat=new StringBuffer("SELECT tests.test_no,defects.CHAN_1ST,defects.CHAN_LAST FROM tests,DEFECTS");
    // Defects are counted for Hyb tests only, summed per test number.
    sqlStat.append(" WHERE tests.test_no=defects.test_no AND tests.ser_no=?");
    sqlStat.append(" AND tests.test_name LIKE 'Hyb%'");    
    preparedStatement=connection.prepareStatement(sqlStat.toString());
    preparedStatement.setString(1,serialNo);
    statement=preparedStatement;
    System.out.println("Interrogating defects table ...");
    resultSet=preparedStatement.executeQuery();
    Hashtable numdefHash=new Hashtable();
    boolean moreterms=resultSet.next();
    while (moreterms) {
      String tno=resultSet.getString(1);
      int nchan_1st=Integer.parseInt(resultSet.getString(2));        
      int nchan_last=Integer.parseInt(resultSet.getString(3));        
      int ntot_dlt=0; //work out how many defects there are...
      // Counts the inclusive channel range, so 7 to 9 adds 3.
      for(int nd=nchan_1st ; nd <= nchan_last; nd++) ntot_dlt++;  //add defects 1-by-1
      // Totals are kept as strings and added to on each further record.
      if(numdefHash.containsKey(tno)) {
        String numdef=(String)numdefHash.get(tno);
        ntot_dlt += (Integer.parseInt(numdef));
        numdefHash.put(tno,Integer.toString(ntot_dlt));
      } else numdefHash.put(tno,Integer.toString(ntot_dlt));
      moreterms=resultSet.next();           
    }
    closeTheStatement();
    //Get links to raw data files for each hybrid test
    sqlStat=new StringBuffer("SELECT tests.test_no,tests.test_name,test_rawdata.filename FROM tests,test_rawdata");
    sqlStat.append(" WHERE tests.test_no=test_rawdata.test_no AND tests.ser_no=?");
    sqlStat.append(" AND tests.test_name LIKE 'Hyb%'");    
    preparedStatement=connection.prepareStatement(sqlStat.toString());
    preparedStatement.setString(1,serialNo);
    statement=preparedStatement;
    resultSet=preparedStatement.executeQuery();
    Hashtable rawdatafileHash=new Hashtable();
    moreterms=resultSet.next();
    while (moreterms) {
      String tno=resultSet.getString(1),tname=resultSet.getString(2),rawfilename=resultSet.getString(3);
      String filename_str="Raw Data";  //tag the file so that html processor can display it appropriately
      // Link label: RC for Hyb3PGain and HybRC, Trim/Mask for HybTrim, and Raw Data otherwise.
      if(tname.equals("Hyb3PGain") || tname.equals("HybRC"))  filename_str="RC";
      if(tname.equals("HybTrim"))  filename_str="Trim/Mask"; 
      if(rawdatafileHash.containsKey(tno)) {
        String rawfilehtmlcode=(String)rawdatafileHash.get(tno);
        rawdatafileHash.put(tno,new StringBuffer().append(rawfilehtmlcode).append("<br>").append("<a href=rawdatatestno").append(tno).append("filename").append(rawfilename).append(">").append(filename_str).append("</a>").toString());
      } else  rawdatafileHash.put(tno,new StringBuffer().append("<a href=rawdatatestno").append(tno).append("filename").append(rawfilename).append(">").append(filename_str).append("</a>").toString());
   
      moreterms=resultSet.next();           
    }
    closeTheStatement();
    //Get links to web files for each hybrid test
    sqlStat=new StringBuffer("SELECT tests.test_no,web_links.web_link_desc,web_links.url FROM tests,web_links");
    sqlStat.append(" WHERE tests.test_no=web_links.test_no AND tests.ser_no=?");
    sqlStat.append(" AND tests.test_name LIKE 'Hyb%'");    
    preparedStatement=connection.prepareStatement(sqlStat.toString());
    preparedStatement.setString(1,serialNo);
    statement=preparedStatement;
    System.out.println("Interrogating web_links table ...");
    resultSet=preparedStatement.executeQuery();
    Hashtable weblinkHash=new Hashtable();
    moreterms=resultSet.next();
    while (moreterms) {
      String tno=resultSet.getString(1);
      String weblinkdesc=resultSet.getString(2);
      String weblinkurl=resultSet.getString(3);
      if(weblinkHash.containsKey(tno)) {
        String weblinkhtmlcode=(String)weblinkHash.get(tno);
        weblinkHash.put(tno,new StringBuffer().append(weblinkhtmlcode).append("<br>").append("<a href=").append(weblinkurl).append(">").append(weblinkdesc).append("</a>").toString());
      } else  weblinkHash.put(tno,new StringBuffer().append("<a href=").append(weblinkurl).append(">").append(weblinkdesc).append("</a>").toString());
      moreterms=resultSet.next();           
    }
    closeTheStatement();
    //Get all HybTrim results
    sqlStat=new StringBuffer("SELECT tests.test_no,tr_type");
    for(int i=0; i<DBDetectorsInfo.chipDBnames.length; i++) sqlStat.append(new StringBuffer().append(",").append(DBDetectorsInfo.chipDBnames[i]).append("tr_ntrim").toString());
    sqlStat.append(" FROM tests,sct_tsthybtrim");
    sqlStat.append(" WHERE tests.test_no=sct_tsthybtrim.test_no AND tests.ser_no=?");
    sqlStat.append(" AND tests.test_name LIKE 'HybTrim'");    
    preparedStatement=connection.prepareStatement(sqlStat.toString());
    preparedStatement.setString(1,serialNo);
    statement=preparedStatement;
    System.out.println("Interrogating HybTrim table ...");
    resultSet=preparedStatement.executeQuery();
    Hashtable rangeHash=new Hashtable();
    Hashtable hybTrimResultsHash=new Hashtable();
    moreterms=resultSet.next();
    while (moreterms) {  //loop over each test...
      String tno=resultSet.getString(1),rType=resultSet.getString(2);
      // The trim type is kept per test so that test names can show their range later.
      rangeHash.put(tno,rType);
      //Check for problems and build up html code...
      int total_mask=0;
      for(int ichip=0; ichip < DBDetectorsInfo.chipDBnames.length; ichip++){
        int ntrim=Integer.parseInt(resultSet.getString(3+ichip));
        // Masked channels are 128 minus ntrim, summed over chips. One chip at 126 and the rest at
        // 128 give 2 channels masked. A total of 0 adds no summary line.
        total_mask += (128-ntrim);
      }
      // hybTrimResultsHash gathers one summary line per test, whichever result table that test
      // belongs to.
      if(total_mask>0) hybTrimResultsHash.put(tno,new StringBuffer().append(Integer.toString(total_mask)).append(" channels masked").toString());
      moreterms=resultSet.next();
    }
    closeTheStatement();
    //Get all HybDelay results
    sqlStat=new StringBuffer("SELECT tests.test_no");
    for(int i=0; i<DBDetectorsInfo.chipDBnames.length; i++) sqlStat.append(new StringBuffer().append(",").append(DBDetectorsInfo.chipDBnames[i]).append("DELAY").toString());
    sqlStat.append(" FROM tests,sct_tsthybdelay");
    sqlStat.append(" WHERE tests.test_no=sct_tsthybdelay.test_no AND tests.ser_no=?");
    sqlStat.append(" AND tests.test_name LIKE 'HybDelay'");    
    preparedStatement=connection.prepareStatement(sqlStat.toString());
    preparedStatement.setString(1,serialNo);
    statement=preparedStatement;
    System.out.println("Interrogating HybDelay table ...");
    resultSet=preparedStatement.executeQuery();
    moreterms=resultSet.next();
    while (moreterms) { //loop over each test...
      String tno=resultSet.getString(1);
      // The starting values are chosen so that the first chip sets both the minimum and the
      // maximum.
      int minimum_delay=1000,maximum_delay=0;
      for(int ichip=0; ichip < DBDetectorsInfo.chipDBnames.length; ichip++){
        int delay=Integer.parseInt(resultSet.getString(2+ichip));
        if(delay > maximum_delay) maximum_delay=delay;
        if(delay < minimum_delay) minimum_delay=delay;
      }
      // Example: chip delays from 20 to 35 give "Delay from 20 to 35".
      hybTrimResultsHash.put(tno,new StringBuffer().append("Delay from ").append(minimum_delay).append(" to ").append(maximum_delay).toString());
      moreterms=resultSet.next();
    }
    closeTheStatement();
    //Get all HybRC results
    sqlStat=new StringBuffer("SELECT tests.test_no");
    // The result holds test_no, then all gain columns, then all ENC columns, one of each per chip.
    for(int i=0; i<DBDetectorsInfo.chipDBnames.length; i++) sqlStat.append(new StringBuffer().append(",").append(DBDetectorsInfo.chipDBnames[i]).append("RC_MN_GAIN").toString());
    for(int i=0; i<DBDetectorsInfo.chipDBnames.length; i++) sqlStat.append(new StringBuffer().append(",").append(DBDetectorsInfo.chipDBnames[i]).append("RC_MN_ENC").toString());
    sqlStat.append(" FROM tests,sct_tsthybrc");
    sqlStat.append(" WHERE tests.test_no=sct_tsthybrc.test_no AND tests.ser_no=?");
    preparedStatement=connection.prepareStatement(sqlStat.toString());
    preparedStatement.setString(1,serialNo);
    statement=preparedStatement;
    System.out.println("Interrogating HybRC table ...");
    resultSet=preparedStatement.executeQuery();
    moreterms=resultSet.next();
    while (moreterms) {  //loop over each test...
      String tno=resultSet.getString(1);
      double low_gain_cut=1000.,high_gain_cut=0., gain;
      int low_enc_cut=99000,high_enc_cut=0, enc;
      for(int ichip=0; ichip < DBDetectorsInfo.chipDBnames.length; ichip++){
        gain=Double.valueOf(resultSet.getString(2+ichip)).doubleValue();
        if(gain > high_gain_cut) high_gain_cut=gain;
        if(gain < low_gain_cut) low_gain_cut=gain;
      }
      for(int ichip=0; ichip < DBDetectorsInfo.chipDBnames.length; ichip++){
        // ENC columns are read from index 14, which is the first ENC column only when there are
        // twelve chip names, since the gain columns start at 2.
        enc=Integer.valueOf(resultSet.getString(14+ichip)).intValue();
        if(enc > high_enc_cut) high_enc_cut=enc;
        if(enc < low_enc_cut) low_enc_cut=enc;
      }
      hybTrimResultsHash.put(tno,new StringBuffer().append("Gain from ").append(low_gain_cut).append(" to ").append(high_gain_cut).append("mV/fC<br>").append("Noise from ").append(low_enc_cut).append(" to ").append(high_enc_cut).append(" ENC").toString());
      moreterms=resultSet.next();
    }
    closeTheStatement();
    //Get all noise results
    sqlStat=new StringBuffer("SELECT tests.test_no");
    for(int i=0; i<DBDetectorsInfo.chipDBnames.length; i++) sqlStat.append(new StringBuffer().append(",").append(DBDetectorsInfo.chipDBnames[i]).append("NO_MN_OCC").toString());
    for(int i=0; i<DBDetectorsInfo.chipDBnames.length; i++) sqlStat.append(new StringBuffer().append(",").append(DBDetectorsInfo.chipDBnames[i]).append("NO_NSE").toString());
    sqlStat.append(" FROM tests,sct_tsthybnoise");
    sqlStat.append(" WHERE tests.test_no=sct_tsthybnoise.test_no AND tests.ser_no=?");
    sqlStat.append(" AND tests.test_name LIKE 'HybNoise'");    
    preparedStatement=connection.prepareStatement(sqlStat.toString());
    preparedStatement.setString(1,serialNo);
    statement=preparedStatement;
    System.out.println("Interrogating noise table ...");
    resultSet=preparedStatement.executeQuery();
    moreterms=resultSet.next();
    while (moreterms) {  //loop over each test...
      String tno=resultSet.getString(1);
      double low_occ_cut=1000.,high_occ_cut=0., occ;
      int low_enc_cut=99000,high_enc_cut=0, enc;
      for(int ichip=0; ichip < DBDetectorsInfo.chipDBnames.length; ichip++){
        // Occupancy columns start at 2 and noise columns at 14, the same layout as the RC query.
        occ=Double.valueOf(resultSet.getString(2+ichip)).doubleValue();
        if(occ > high_occ_cut) high_occ_cut=occ;
        if(occ < low_occ_cut) low_occ_cut=occ;
      }
      for(int ichip=0; ichip < DBDetectorsInfo.chipDBnames.length; ichip++){
        enc=Integer.valueOf(resultSet.getString(14+ichip)).intValue();
        if(enc > high_enc_cut) high_enc_cut=enc;
        if(enc < low_enc_cut) low_enc_cut=enc;
      }
      // Occupancy bounds are shown in scientific form, as in getSCTDAQTestList.
      NumberFormat nf=new DecimalFormat("0.##E0");
      String low_occ_str=nf.format(low_occ_cut),high_occ_str=nf.format(high_occ_cut);
      hybTrimResultsHash.put(tno,new StringBuffer().append("Occupancy at 1fC from ").append(low_occ_str).append(" to ").append(high_occ_str).append("<br>").append("Estimated ENC from ").append(low_enc_cut).append(" to ").append(high_enc_cut).append(" ENC").toString());
      moreterms=resultSet.next();  
    }
    closeTheStatement();
    //Get all TimeWalk results
    sqlStat=new StringBuffer("SELECT tests.test_no");
    for(int i=0; i<DBDetectorsInfo.chipDBnames.length; i++) sqlStat.append(new StringBuffer().append(",").append(DBDetectorsInfo.chipDBnames[i]).append("TW").toString());
    sqlStat.append(" FROM tests,sct_tsthybTW");
    sqlStat.append(" WHERE tests.test_no=sct_tsthybtw.test_no AND tests.ser_no=?");
    preparedStatement=connection.prepareStatement(sqlStat.toString());
    preparedStatement.setString(1,serialNo);
    statement=preparedStatement;
    System.out.println("Interrogating TimeWalk table ...");
    resultSet=preparedStatement.executeQuery();
    int ntest=0;
    moreterms=resultSet.next();
    while (moreterms) {  //loop over each test...
      String tno=resultSet.getString(1);
      double low_tw_cut=1000.,high_tw_cut=0., value;
      ntest++;
      for(int ichip=0; ichip < DBDetectorsInfo.chipDBnames.length; ichip++){
        // Time walk values start at column 2, one per chip.
        value=Double.valueOf(resultSet.getString(2+ichip)).doubleValue();
        if(value > high_tw_cut) high_tw_cut=value;
        if(value < low_tw_cut) low_tw_cut=value;
      }
      hybTrimResultsHash.put(tno,new StringBuffer().append("Timewalk from ").append(low_tw_cut).append(" to ").append(high_tw_cut).append(" ns").toString());
      moreterms=resultSet.next();
    }
    closeTheStatement();
    //Execute query on 'tests' table (always all Hyb tests)
    sqlStat=new StringBuffer("SELECT tests.test_no,tests.test_name,tests.test_date,tests.locn_name,tests.pass,tests.problem,sct_tstdcsinfo.t0,sct_tstdcsinfo.t1");
    // Only tests with a DCS info row are listed, because the join requires one.
    sqlStat.append(" FROM tests,sct_tstdcsinfo WHERE tests.test_no=sct_tstdcsinfo.test_no AND tests.ser_no=?");
    sqlStat.append(" AND tests.test_name LIKE 'Hyb%'");
    sqlStat.append(" ORDER BY tests.test_date,tests.test_no");
    preparedStatement=connection.prepareStatement(sqlStat.toString());
    preparedStatement.setString(1,serialNo);
    statement=preparedStatement;
    System.out.println("Interrogating tests table ...");
    resultSet=preparedStatement.executeQuery();
    moreterms=resultSet.next();
    ntest=0;
    while (moreterms) {  //loop over each test...
      // The table and headings are opened before the first test row.
      if(ntest==0) { //create headings for a new table ...
          htmlCode.append("<table cellspacing=5 border=1>\n");
          for(int jcol=0; jcol <10; jcol++) htmlCode.append("<col width=*>\n");
          htmlCode.append("<tr><td><b>Test</b></td><td><b>Date</b></td><td><b>Location</b></td><td><b>Status</b></td><td><b>T0</b></td><td><b>T1</b></td><td><b>Comments</b></td><td><b>Summary</b></td><td><b>Raw Data</b></td><td><b>Plots</b></td></tr>\n");    
         
      }
      String tno=resultSet.getString(1);
      String tname=resultSet.getString(2);
      String testname=tname; //default...
      // The display name comes from the SCTDAQ name map when the test is known. Trim tests also
      // get Range followed by their tr_type.
      if(sctdaqTestNameHash.containsKey(tname)) testname=(String)sctdaqTestNameHash.get(tname);
      if(rangeHash.containsKey(tno)) testname=new StringBuffer().append(testname).append("Range ").append((String)rangeHash.get(tno)).toString();
      String testdate=DaveDBUtils.extractDate(resultSet.getString(3));
      String testat=resultSet.getString(4);
      String testpassfail=resultSet.getString(5);
      String testproblem=resultSet.getString(6);
      String testresult="FAIL"; //default
      if(testpassfail.equals("YES"))testresult="Pass";
      // Status rule: Pass when pass is YES, Problem when problem is also YES, FAIL otherwise.
      if(testpassfail.equals("YES") && testproblem.equals("YES")) testresult="Problem";
      String t0_str=resultSet.getString(7);  //get t0, t1
      String t1_str=resultSet.getString(8);
      String testcomments="";
      if(hybTrimResultsHash.containsKey(tno)) {
        if(!testcomments.equals("")) testcomments=new StringBuffer().append(testcomments).append("<br>").toString();
        testcomments=new StringBuffer().append(testcomments).append((String)hybTrimResultsHash.get(tno)).toString();
      }
      String numdef_str="";
      if(numdefHash.containsKey(tno)) {
        if(!testcomments.equals("")) testcomments=new StringBuffer().append(testcomments).append("<br>").toString();
        // The Comments column holds the test's summary line, if any, followed by the defect count
        // in bold or No defects.
        numdef_str=new StringBuffer().append(testcomments).append("<b>").append((String)numdefHash.get(tno)).append(" defect(s)</b>").toString();
      } else {
        if(!testcomments.equals("")) testcomments=new StringBuffer().append(testcomments).append("<br>").toString();
        numdef_str=new StringBuffer().append(testcomments).append("No defects").toString();
      }
      // The test index defaults to 0 when the name is not in the SCTDAQ map.
      Integer testnumberInt=new Integer(0); // get test number
      if(sctdaqTestNumberHash.containsKey(tname)) testnumberInt=(Integer)sctdaqTestNumberHash.get(tname);
      String testnumber=testnumberInt.toString(); 
      String temptestname=testname;
      // A trim test whose name carries its range, and so contains TrimRange, is passed as plain
      // TrimRange in the report link.
      int tr_there=testname.indexOf("TrimRange");
      if(tr_there != -1) temptestname="TrimRange";
      // The report link packs serial, test name, test number, location, date and test index,
      // separated by %%.
      String testdetails_str=new StringBuffer().append("<a href=testno").append(serialNo).append("%%").append(temptestname).append("%%").append(tno).append("%%").append(testat).append("%%").append(testdate).append("%%").append(testnumber).append(">Report</a>").toString();
      String rawdatafile_str="";
      if(rawdatafileHash.containsKey(tno)) rawdatafile_str=(String)rawdatafileHash.get(tno);
      String weblink_str="";
      if(weblinkHash.containsKey(tno)) weblink_str=(String)weblinkHash.get(tno);
      htmlCode.append(new StringBuffer().append("<tr><td>").append(testname).append("</td><td>").append(testdate).append("</td><td>").append(testat).append("</td>").toString());
      htmlCode.append(new StringBuffer().append("<td>").append(testresult).append("</td><td>").append(t0_str).append("</td><td>").append(t1_str).append("</td><td>").append(numdef_str).append("</td>").toString());
      htmlCode.append(new StringBuffer().append("<td>").append(testdetails_str).append("</td><td>").append(rawdatafile_str).append("</td><td>").append(weblink_str).append("</td></tr>").toString());
      moreterms=resultSet.next();
      ntest++;  
    }    
    closeTheStatement();     
    // With no tests, the defects section is skipped and only a message is returned.
    if(ntest==0) {
        htmlCode.append(new StringBuffer().append("<p>No tests found for ").append(serialNo).append("\n").toString());    
        return htmlCode.toString();      
    } else {
        htmlCode.append("</table>\n");
    }
    htmlCode.append("<p><font face=Arial color=NAVY size=+1>Defects</font>\n");
    //Now defects info
    sqlStat=new StringBuffer("SELECT tests.test_no,tests.test_name,tests.test_date,tests.locn_name,CHAN_1ST,CHAN_LAST,DEFECT_NAME FROM DEFECTS,tests WHERE tests.test_no=defects.test_no");
    // Lists defects of all Hyb tests in date order, whether or not the test has DCS info.
    sqlStat.append(" AND tests.ser_no=? AND tests.test_name LIKE 'Hyb%'");
    sqlStat.append(" ORDER by tests.test_date,tests.test_no");
    preparedStatement=connection.prepareStatement(sqlStat.toString());
    preparedStatement.setString(1,serialNo);
    statement=preparedStatement;
    System.out.println("Interrogating defects table ...");    
    resultSet=preparedStatement.executeQuery();
    recordCount=0;
    ntest=0;
    moreterms=resultSet.next();    
      while (moreterms) {
        recordCount++;
        String tno=resultSet.getString(1);
        String tname=resultSet.getString(2);
        String testname=tname; //default...
        if(sctdaqTestNameHash.containsKey(tname)) testname=(String)sctdaqTestNameHash.get(tname);
        if(rangeHash.containsKey(tno)) testname=new StringBuffer().append(testname).append("Range ").append((String)rangeHash.get(tno)).toString();
        String testdate=DaveDBUtils.extractDate(resultSet.getString(3));
        String testat=resultSet.getString(4);
        int nchan_1st=Integer.parseInt(resultSet.getString(5));        
        int nchan_last=Integer.parseInt(resultSet.getString(6));        
        String defectname=resultSet.getString(7);
        // The defect table is opened before the first defect row.
        if(ntest==0) {
          htmlCode.append("<table cellspacing=5 border=1>\n");   
          for(int jcol=0; jcol <5; jcol++) htmlCode.append("<col width=*>\n");
          htmlCode.append("<tr><td><b>Test</b></td><td><b>Date</b></td><td><b>Location</b></td><td><b>Channel</b></td><td><b>Defect Type</b></td></tr>\n");    
         
        }  
        ntest++;
        // One row per channel, so a range of 3 to 5 gives three rows.
        for(int nd=nchan_1st ; nd <= nchan_last; nd++) htmlCode.append(new StringBuffer().append("<tr><td>").append(testname).append("</td><td>").append(testdate).append("</td><td>").append(testat).append("</td><td>").append(nd).append("</td><td>").append(defectname).append("</td></tr>\n").toString());   
        moreterms=resultSet.next();
      }
      closeTheStatement() ;
      if(ntest==0)   htmlCode.append("<p>No defects found\n");
      else htmlCode.append("</table>\n");   
      return htmlCode.toString();      
    }  



    /**
    *
    * Table model that runs SQL queries, loads the result rows into the table,
    * and looks up wafer and ASIC numbers.
    *
    */

	// Define data members

	/** Execute the query in sqlStat and load the results into the table model */
	public void executeTheTableQuery(boolean removeDuplicateAsics,
			boolean decodeASIC, boolean forSCT) {
		// Runs sqlStat with the pending sqlValues bound and loads the rows into the model, with
		// headings from cNames. With decodeASIC, four columns (Lot, Wafer, X and Y) parsed from
		// result column 2 are inserted after the second column. With removeDuplicateAsics, rows
		// whose X position repeats within a run of equal column 1 values are dropped. Errors are
		// caught and shown in a dialog instead of being thrown.
		String asicLot = "";
		if (connection == null) {
			System.out
					.println("There is no database connection to execute the query.");
			return;
		}

		try {
			// prepareTheQuery binds and then clears sqlValues, so the bind values are used once.
			resultSet = prepareTheQuery(sqlStat.toString()).executeQuery();

			// Get the metadata to write the column names
			metaData = resultSet.getMetaData();
			// Add the 4 decoded ASIC columns if needed
			int nColumns = cNames.size();
			// The four decoded columns count as extra table columns, but they are not read from
			// the result set.
			if (decodeASIC)
				nColumns += 4;

			System.out.println("executeTheTableQuery: There are "
					+ nColumns + " columns; decodeASIC=" + decodeASIC);

			columnNames = new String[nColumns];
			int cNo = 0;
			// Write the properly selected data names from the query result
			for (int i = 0; i < cNames.size(); i++) {
				columnNames[cNo++] = (String) cNames.elementAt(i);
				// The decoded headings follow the second heading, matching where the values are
				// inserted in each row.
				if (i == 1 && decodeASIC) {
					columnNames[cNo++] = new String("Lot");
					columnNames[cNo++] = new String("Wafer");
					columnNames[cNo++] = new String("X");
					columnNames[cNo++] = new String("Y");
				}
			}

			// Write all the data into the vector forming the table model
			String currentAsicLot = "00";
			// Marks the X positions already seen for the current ASIC lot
			boolean asicUsed[] = new boolean[128];
			// asicUsed is cleared whenever column 1 changes. X comes from column 3 only when
			// forSCT is set and is 0 otherwise, in which case every row after the first of a run
			// is dropped. X must be below 128.
			for (int i = 0; i < 128; i++)
				asicUsed[i] = false;

			rows = new Vector();

			recordCount = 0;
			int duplicates = 0;
			while (resultSet.next()) {
				if (removeDuplicateAsics) {
					asicLot = resultSet.getString(1);
					int theX = 0;
					if (forSCT)
						theX = resultSet.getInt(3);
					// Rows are compared only with earlier rows of the same run, so the caller's
					// ORDER BY decides which row is kept.
					if (!currentAsicLot.equals(asicLot)) {
						for (int i = 0; i < 128; i++)
							asicUsed[i] = false;
					} else {
						if (asicUsed[theX]) {
							duplicates++;
							continue;
						}
					}
					currentAsicLot = asicLot;
					asicUsed[theX] = true;
				}
				recordCount++;
				if ((recordCount % 100) == 0)
					System.out.println("Retrieved " + recordCount
							+ " records ...");

				Vector aRow = new Vector();
				for (int j = 1; j <= cNames.size(); j++) {
					// Cells in a column headed Date are passed through extractDate.
					if (columnNames[j - 1].equals("Date"))
						aRow.addElement(DaveDBUtils.extractDate(resultSet
								.getString(j)));
					else {
						aRow.addElement(resultSet.getString(j));

						if (j == 2 && decodeASIC) {
							String waferInfo = resultSet.getString(j);
							String lot = "0", wafer = "0", xChip = "0", yChip = "0";
							// Parses the manufacturer serial in the form that getAsicTabledata
							// matches. For example, Z12345-W6 X7 Y8 gives lot 12345, wafer 6, X 7
							// and Y 8. The lot is always characters 1 to 5, and any part not found
							// stays 0.
							lot = waferInfo.substring(1, 6);
							int indexChar = waferInfo.indexOf(" ", 8);
							if (indexChar > 0) {
								wafer = waferInfo.substring(8,
										indexChar);
								int indexXChar = waferInfo.indexOf("X",
										indexChar);
								int indexXStop = waferInfo.indexOf(" ",
										indexXChar);
								if (indexXChar > 0 && indexXStop > 0) {
									xChip = waferInfo.substring(
											indexXChar + 1, indexXStop);
									int indexYChar = waferInfo.indexOf("Y",
											indexXStop);
									if (indexYChar > 0)
										yChip = waferInfo
												.substring(indexYChar + 1);
								}
							}
							aRow.addElement(lot);
							aRow.addElement(wafer);
							aRow.addElement(xChip);
							aRow.addElement(yChip);
						}
					}
				}
				rows.addElement(aRow);
			}
			if (removeDuplicateAsics)
				System.out.println("Retrieved " + recordCount
						+ " records, plus " + duplicates
						+ " duplicates rejected");
			else
				System.out.println("Retrieved " + recordCount
						+ " records in total.");
			// The JTable is told to reload only after every row has been read.
			fireTableChanged(null);
			closeTheStatement();
		} catch (Exception ex) {
			System.err.println(ex);
			JOptionPane.showMessageDialog(null, "The query failed: " + ex.toString());
		}
	}

	/** Set plotter formatted data into the table model; the first row holds the column names */
	public void reTable(Vector rowstable) {
		// Takes the first row as headings and removes it from the given Vector, which then becomes
		// the model's own row store. The caller's Vector is therefore changed, and later changes
		// to it show up in the table. An empty Vector leaves the old headings in place.
		if (rowstable.size() > 0) {
			Vector headings = (Vector) rowstable.elementAt(0);
			int number = headings.size();
			columnNames = new String[number];
			for (int n = 0; n < number; n++) {
				columnNames[n] = (String) headings.elementAt(n);
			}
			rowstable.removeElementAt(0);
		}
		// Rows must each hold at least as many elements as there are headings.
		rows = rowstable;
		fireTableChanged(null); // Update the JTable
	}

	/** Prepare the query as the statement, with the values of sqlValues bound to its ? marks; empties sqlValues */
	public PreparedStatement prepareTheQuery(String sql) throws Exception {
		// Binds every pending value in sqlValues, in order, to the ? marks of sql, then replaces
		// sqlValues with an empty Vector. The statement also becomes the current one, so
		// closeTheStatement will close it.
		Vector values = sqlValues;
		sqlValues = new Vector();
		PreparedStatement query = connection.prepareStatement(sql);
		// Values are bound as strings, so column comparisons rely on the database's conversion, as
		// in the serial range queries.
		for (int v = 0; v < values.size(); v++)
			query.setString(v + 1, (String) values.elementAt(v));
		statement = query;
		return query;
	}

	/** Close the Statement and print warnings */
	public void closeTheStatement() throws Exception {
		// Prints any SQL warnings before closing, and returns at once when the statement is
		// already closed. statement must not be null.
		if (statement.isClosed()) return;
		SQLWarning warn = statement.getWarnings();
		while (warn != null) {
			System.out.println("Warning : " + warn.getMessage() + ":"
					+ warn.getSQLState());
			warn = warn.getNextWarning();
		}
		// Closing the statement also closes its current result set.
		statement.close();
	}

	public String getColumnName(int column) {
		// A missing heading is reported as empty text.
		if (columnNames[column] != null) {
			return columnNames[column];
		}
		return "";
	}

	/**
	 * No cell can be edited from the table.
	 */
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public int getColumnCount() {
		// The column count follows the headings, not the rows.
		return columnNames.length;
	}

	public int getRowCount() {
		return rows.size();
	}

	public Object getValueAt(int row, int column) {
		// row indexes rows directly, because the heading row was removed by reTable or never
		// stored.
		return ((Vector) rows.elementAt(row)).elementAt(column);
	}

	/**
	 * Writes straight into the stored row. The JTable never calls this for edits, because
	 * isCellEditable returns false.
	 */
	public void setValueAt(Object value, int row, int column) {
		((Vector) rows.elementAt(row)).setElementAt(value, column);
	}

	/** Print all rows of the table model */
	public void printTableData() {
		// Each row must hold at least getColumnCount elements.
		int rowCount = getRowCount();
		int columnCount = getColumnCount();
		for (int i = 0; i < rowCount; i++) {
			System.out.print("    row " + i + ":");
			Vector aRow = (Vector) rows.elementAt(i);
			for (int j = 0; j < columnCount; j++) {
				System.out.print("  " + aRow.elementAt(j));
			}
			System.out.println();
		}
		System.out.println("--------------------------");
	}

	/** Find the wafer serial number and the serial numbers of its ASICs */
	public boolean findWaferNos(String waferSerial, long[] serialArray)
			throws Exception {
		// Puts the wafer's serial in serialArray[0], and puts into elements 1 onward the serials
		// of items whose manufacturer serial starts with the wafer serial followed by a space.
		// Returns false unless exactly one wafer row exists and at least 256 such items are found.
		// serialArray needs room for one more element than the item count.
		long waferSN = 0;
		String asicSql;
		String partialWafer = new StringBuffer().append(waferSerial).append(
				" %").toString();

		asicSql = "SELECT items.ser_no,items.mfr_ser_no"
				+ " FROM items WHERE items.mfr_ser_no like ?";
		String waferSql = "SELECT items.ser_no,items.mfr_ser_no"
				+ " FROM items WHERE items.mfr_ser_no=?";

		System.out.println("JDBAsicNo::findWaferNos: query=" + asicSql);

		PreparedStatement waferQuery = connection.prepareStatement(waferSql);
		waferQuery.setString(1, waferSerial);
		statement = waferQuery;
		System.out.println("JDBCAdaptor::findWaferNos: Asking DB for Wafer ...");
		resultSet = waferQuery.executeQuery();

		// Count rows
		recordCount = 0;
		boolean found = resultSet.next();
		while (found) {
			recordCount++;
			// With several matches, element 0 ends up holding the last one read, but the count
			// check below rejects that case.
			waferSN = Long.decode(resultSet.getString(1)).longValue();
			serialArray[0] = waferSN;
			found = resultSet.next();
		}
		System.out.println("JDBCAdaptor::findWaferNos Retrieved "+recordCount+" records for wafer");

		// Anything other than exactly one wafer stops the search before the item query runs.
		if (recordCount != 1) {
			closeTheStatement();

			return false;
		}
		closeTheStatement();

		PreparedStatement asicQuery = connection.prepareStatement(asicSql);
		// The pattern is the wafer serial plus " %", so it matches items named after the wafer but
		// not the wafer itself.
		asicQuery.setString(1, partialWafer);
		statement = asicQuery;
		System.out.println("JDBCAdaptor::findWaferNos: Asking DB for ASICS ...");
		resultSet = asicQuery.executeQuery();

		recordCount = 0;
		found = resultSet.next();
		while (found) {
			recordCount++;
			if (recordCount % 100 == 0)
				System.out.println("Retrieved " + recordCount
						+ " records so far...");
			String snum = resultSet.getString(1);
			resultSet.getString(2);
			long sN = Long.decode(snum).longValue();
			// The first item goes to index 1, because the wafer occupies index 0.
			serialArray[recordCount] = sN;
			found = resultSet.next();
		}

		System.out.println("JDBCAdaptor::findWaferNos: Retrieved "
				+ recordCount + " records for ASICS");
		closeTheStatement();
		// Fewer than 256 items counts as a failed lookup, even though the items found remain in
		// serialArray.
		if (recordCount < 256)
			return false;

		return true;
	}
}
