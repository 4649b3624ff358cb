package fennovik;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.table.AbstractTableModel;

/**
* The JDBCAdapter is the facilitator for the FENNOVIK interface with the database.
* It runs the various queries and formats their results.
*/

public class JDBCAdapter extends AbstractTableModel implements DBAccessInfo,DBDetectorsInfo {

  Connection       connection;
  Statement        statement;
  ResultSet        resultSet;
  StringBuffer     sqlStat;

  Vector testNumberList = new Vector();



  /**
   * This method returns an HTML table with the IV data for the given serial numbers
   *
   * @param slist list of serial numbers
   * @return a String containing the HTML text
   */
   public String getIVHTMLTable(Vector slist) throws java.lang.Exception {

     // IV DB tests
     Hashtable ivtests          = new Hashtable();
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
     int inum2    = comstr.indexOf("AND tstdetivs") - 1;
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
     	String i150  = (String)tdata.get("VDEP");
     	String stat  = (String)tdata.get("STATUS");
     	String comnt = (String)tdata.get("COMNTS");
     	ivtext.append("<td>" + serno + "</td>");
     	ivtext.append("<td>" + name + "</td>");
     	ivtext.append("<td>" + date + "</td>");
     	ivtext.append("<td>" + i150 + "</td>");
     	ivtext.append("<td>" + stat + "</td>");
     	ivtext.append("<td>" + comnt + "</td></tr>\n");

     	// Now repeat for any related depletion tests in DB
     	if(ivtests.containsKey(serno)) {
     		tvect = (Vector)ivtests.get(serno);
     		for( int j = 0; j < tvect.size(); j++) {

     			tdata  = (Hashtable)tvect.elementAt(j);

     			String tnum = (String)tdata.get("TESTNO");
     			serno  = (String)tdata.get("SERIALNO");
     			name   = "<font color=green>" + (String)tdata.get("NAME") + "</font>";
     			date   = (String)tdata.get("DATE");
     			i150   = (String)tdata.get("VDEP");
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
     			ivtext.append("<td>" + i150 + "</td>");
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

    	 // DB tests
    	 testNumberList = new Vector();

    	 // Serial numbers to browse
    	 String snos  = (String)slist.elementAt(0);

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
    	 resultSet = statement.executeQuery(defquery);

    	 int nres = 0;

    	 // Read in defect test numbers
    	 while(resultSet.next()) {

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
				Integer in = (Integer)dindex.get(defnm);
				int idef   = in.intValue();
				Integer i  = (Integer)defcnt[idef].get(tnum);
				int     n  = i.intValue();
				Integer i2 = (Integer)chancnt.get(tnum);
				int     n2 = i2.intValue();
				String schans = (String)chantnos[idef].get(tnum);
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
    		 if(!loc.equals("Hamamatsu") && !loc.equals("CiS")) {
    			 loc = "<font color=green>" + loc + "</font>";
    		 }
    		 deftext.append("<td>" + loc + "</td>");

    		 String dt = (String)testdate.get(tnum);
    		 deftext.append("<td>" + dt + "</td>");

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

    	 if(nres==0) {
    		 deftext.append("No data available...");
    	 }

    	 else {
    		 deftext.append("\n</table>");
    	 }

    	 return deftext.toString();
   }

}
