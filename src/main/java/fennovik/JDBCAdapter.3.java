package fennovik;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.table.AbstractTableModel;

public class JDBCAdapter extends AbstractTableModel implements DBAccessInfo, DBDetectorsInfo{

  // DB Globals
  Connection connection;
  Statement statement;
  ResultSet resultSet;
  StringBuffer sqlStat;

  // more globals
  Vector testNumberList = new Vector();
  String snKey = "SERIALNO";
  String dateKey = "DATE";
  String locationKey = "LOCN";
  String flagKey = "FLAG";
  int sctdaqTestNumber = 0;

  // Table stuff
  Vector cNames;                  // Vector of column names
  Vector shipmentList = new Vector();
  public int recordCount=0;
  public int listingType=0;

  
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

	  sqlStat = new StringBuffer("SELECT ");
	  sqlStat.append("tests.test_no,tests.ser_no,tests.test_date,tests.locn_name,"+
			  "tests.problem,tests.pass,tstdetivs.temperature,tstdetivs.i_leak_150,"+
			  "tstdetivs.i_leak_350");
	  sqlStat.append(" FROM tests,tstdetivs");
	  sqlStat.append(" WHERE tests.ser_no >= "+fromSn+" AND tests.ser_no <= "+toSn);

	  if ( !locn.equals("Anywhere") ) {
		  sqlStat.append(" AND tests.locn_name='" + locn + "'");
	  }
	  if ( !itemLocn.equals("Anywhere") ) {
		  sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='" + itemLocn + "')");
	  }
	  sqlStat.append(" AND tstdetivs.test_no=tests.test_no AND tstdetivs.temperature>0");
	  sqlStat.append(" ORDER BY " + orderByType);
	  
	  reTable(createIVTable(sqlStat.toString()));
	  listingType = 2;
  }

  public void getModuleIVList( String fromSn, String toSn, String locn, 
		  String itemLocn, String orderByType, int tempRegion) throws Exception {

	  sqlStat = new StringBuffer("SELECT ");
	  sqlStat.append("tests.test_no,tests.ser_no,tests.test_date,tests.locn_name,"+
			  "tests.problem,tests.pass,tstdetivs.temperature,tstdetivs.i_leak_150,"+
			  "tstdetivs.i_leak_350");
	  sqlStat.append(" FROM tests,tstdetivs");
	  sqlStat.append(" WHERE tests.ser_no >= "+fromSn+" AND tests.ser_no <= "+toSn);

	  if ( !locn.equals("Anywhere") ) {
		  sqlStat.append(" AND tests.locn_name='" + locn + "'");
	  }
	  if ( !itemLocn.equals("Anywhere") ) {
		  sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='" + itemLocn + "')");
	  }
	  sqlStat.append(" AND tstdetivs.test_no=tests.test_no");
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
	  if ( recordCount == 0 ) {
		  return ivTableVector;
	  }
	  // get the comments (awful!)
	  String tempStr = sqlStr;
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
	  
	  sqlStat = new StringBuffer(" FROM tests,tstdetopts");
	  sqlStat.append(" WHERE tests.ser_no >= "+fromSn+" AND tests.ser_no <= "+toSn);
	  if ( !locn.equals("Anywhere") ) {
		  sqlStat.append(" AND tests.locn_name='" + locn + "'");
	  }
	  if ( !itemLocn.equals("Anywhere") ) {
		  sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='" + itemLocn + "')");
	  }
	  sqlStat.append(" AND tests.test_name='" + testName + "'");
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
	  sqlStat.append(" AND tests.test_name='" + testName + "'");
	  sqlStat.append(" AND tstdetopts.test_no=tests.test_no");
	  sqlStat.append(" ORDER BY " + orderByType);
	  return(submitGeneralTestQuery(testName));
  }
  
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
		  String defaultTestName = "DetVDep";
		  fields=1;
	  }
	  tableLine.addElement("Status");
	  tableLine.addElement("Remarks");
	  testTableVector.addElement(tableLine);
	  //////////////////////////////////////////////////////////////////////

	  // Now, execute the query ...
	  sqlStat.insert(0,"SELECT tests.test_no,tests.ser_no,tests.test_date,tests.locn_name,"+
			  "tests.problem,tests.pass,"+dataC1);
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
		  sqlStat.append("ctype LIKE '"+type+"'");
	  }
	  if ( !mfr.equals("Any") ) {
		  if ( !gotWhere ) {
			  gotWhere=true;
			  sqlStat.append("WHERE ");
		  }
		  if ( where > 0 ) {
			  sqlStat.append(" AND ");
		  }
		  where++;
		  sqlStat.append("mfr='"+mfr+"'");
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
		  sqlStat.append("locn_name='"+locn+"'");
	  }
	  sqlStat.append(" ORDER BY ser_no");
	  executeTheTableQuery(false,false,false);
	  listingType = 4;
  }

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

  public Vector getNameList(String locn) throws Exception {
	  sqlStat = new StringBuffer("SELECT initls FROM persons");
	  sqlStat.append(" WHERE persons.locn_name LIKE '" + locn + "'");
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
	  return nameVector;
  }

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
}
