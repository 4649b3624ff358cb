package fennovik;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.table.AbstractTableModel;

//
// Class JDBCAdapter is a layer between the database and the listings.
// It has methods to execute SQL queries to gather information. In addition it constructs
// the summary listings of detector tests placing them in a Vector.
//
public class JDBCAdapter extends AbstractTableModel implements DBAccessInfo,DBDetectorsInfo
{

   // Declare and initialise attributes
   Connection connection;
   Statement statement;
   ResultSet resultSet;
   StringBuffer sqlStat;
   public int recordCount=0;
   public int listingType=0;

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

       this.listingType = 8;

       return(createSummaryList(mfrSql, mfrDefectsSql, ivSql, vdepSql, stripDefectsSql, statusSql, limits));

    }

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
           ht.put(I150KEY, "+" + I150);
           String I350 = resultSet.getString(3);
           ht.put(I350KEY, "+" + I350);
           String temp = resultSet.getString(4);
           ht.put(TEMPKEY, "+" + temp);
           String thickness = resultSet.getString(5);
           ht.put(THICKNESS, thickness);
           String Vdep = resultSet.getString(6);
           ht.put(VDEPKEY, "+" + Vdep);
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
       String querySt = sqlStat.toString();
       resultSet = statement.executeQuery(querySt);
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
           if(cVdep.indexOf("+") != -1)
               cVdep = cVdep.substring(1);
           try {
               vdeplVolt = Float.valueOf(cVdep);
           } catch(Exception ee) {
               vdeplVolt=0.0f;
               System.out.println("*** Invalid mfr vdep data for detector " + cSerNo);
           }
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
               defectsFound = 9999;
               System.out.println("*** Invalid mfr defects data for detector " + cSerNo);
           }
           if(defectsFound < cmpDefectsMin || defectsFound > cmpDefectsMax)
               continue;

           String testStatus_ = "Unknown";
           String status_ = "Unknown";
           if(detTestStatus.containsKey(cSerNo)) {
               Hashtable boh = (Hashtable)detTestStatus.get(cSerNo);
               String passfail = "Pass";   // Start by assuming the best!
               int complete = 0;
               String key;
               for (Enumeration e = boh.keys(); e.hasMoreElements();) {
                   key = (String)e.nextElement();
                   if(key.equals("DetIVscan"))
                       complete |= 1;
                   if(key.equals("Visual_Inspection"))
                       complete |= 2;
                   testStatus_ = (String)boh.get(key);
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

           if(!cmpDefectStat.equals("Any"))
               if(!status_.equals(cmpDefectStat))
                   continue;

           aDetectorCol.addElement((String)ht.get(THICKNESS));
           aDetectorCol.addElement((String)ht.get(I150KEY));
           aDetectorCol.addElement((String)ht.get(I350KEY));
           aDetectorCol.addElement((String)ht.get(TEMPKEY));
           aDetectorCol.addElement((String)ht.get(VDEPKEY));
           String stripdefsList = (String)ht.get(DEFLIST);
           if(!stripdefsList.equals(""))
               stripdefsList = "(" + stripdefsList + ")";
           String defsStr = dataStr + stripdefsList;
           aDetectorCol.addElement(defsStr);
           detSummaryList.addElement(aDetectorCol); // Add each detector's individual data to the Vector
           recordsAccepted++;
       }
       System.out.println("Filtered " + recordsAccepted + " records from a total of " + this.recordCount);
       this.recordCount = recordsAccepted;
       // Returns the table of data.
       return detSummaryList;
   }
}
