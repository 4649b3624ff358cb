package fennovik;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Hashtable;
import javax.swing.table.AbstractTableModel;

public class JDBCAdapter extends AbstractTableModel implements DBAccessInfo, DBDetectorsInfo {

 Connection connection;
 Statement statement;
 ResultSet resultSet;
 StringBuffer sqlStat;
 public int recordCount=0;
 Hashtable sctdaqTestNameHash=new Hashtable();
 Hashtable sctdaqTestNumberHash=new Hashtable();
    
  public String getHTMLModuleSummaryData(String testType) throws Exception {
    StringBuffer htmlCode=new StringBuffer();   
    htmlCode.append("<p><font face=Arial color=NAVY size=+1>Test Data</font>\n");
    PreparedStatement preparedStatement; //serial number is passed as a bound parameter
    //Get number of defective channels for each hybrid test
    sqlStat=new StringBuffer("SELECT tests.test_no,defects.CHAN_1ST,defects.CHAN_LAST FROM tests,DEFECTS");
    sqlStat.append(" WHERE tests.test_no=defects.test_no AND tests.ser_no=?");
    sqlStat.append(" AND tests.test_name LIKE 'Hyb%'");    
    preparedStatement=connection.prepareStatement(sqlStat.toString());
    preparedStatement.setString(1,testType);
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
      for(int nd=nchan_1st ; nd <= nchan_last; nd++) ntot_dlt++;  //add defects 1-by-1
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
    preparedStatement.setString(1,testType);
    statement=preparedStatement;
    resultSet=preparedStatement.executeQuery();
    Hashtable rawdatafileHash=new Hashtable();
    moreterms=resultSet.next();
    while (moreterms) {
      String tno=resultSet.getString(1),tname=resultSet.getString(2),rawfilename=resultSet.getString(3);
      String filename_str="Raw Data";  //tag the file so that html processor can display it appropriately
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
    preparedStatement.setString(1,testType);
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
    preparedStatement.setString(1,testType);
    statement=preparedStatement;
    System.out.println("Interrogating HybTrim table ...");
    resultSet=preparedStatement.executeQuery();
    Hashtable rangeHash=new Hashtable();
    Hashtable hybTrimResultsHash=new Hashtable();
    moreterms=resultSet.next();
    while (moreterms) {  //loop over each test...
      String tno=resultSet.getString(1),rType=resultSet.getString(2);
      rangeHash.put(tno,rType);
      //Check for problems and build up html code...
      int total_mask=0;
      for(int ichip=0; ichip < DBDetectorsInfo.chipDBnames.length; ichip++){
        int ntrim=Integer.parseInt(resultSet.getString(3+ichip));
        total_mask += (128-ntrim);
      }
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
    preparedStatement.setString(1,testType);
    statement=preparedStatement;
    System.out.println("Interrogating HybDelay table ...");
    resultSet=preparedStatement.executeQuery();
    moreterms=resultSet.next();
    while (moreterms) { //loop over each test...
      String tno=resultSet.getString(1);
      int minimum_delay=1000,maximum_delay=0;
      for(int ichip=0; ichip < DBDetectorsInfo.chipDBnames.length; ichip++){
        int delay=Integer.parseInt(resultSet.getString(2+ichip));
        if(delay > maximum_delay) maximum_delay=delay;
        if(delay < minimum_delay) minimum_delay=delay;
      }
      hybTrimResultsHash.put(tno,new StringBuffer().append("Delay from ").append(minimum_delay).append(" to ").append(maximum_delay).toString());
      moreterms=resultSet.next();
    }
    closeTheStatement();
    //Get all HybRC results
    sqlStat=new StringBuffer("SELECT tests.test_no");
    for(int i=0; i<DBDetectorsInfo.chipDBnames.length; i++) sqlStat.append(new StringBuffer().append(",").append(DBDetectorsInfo.chipDBnames[i]).append("RC_MN_GAIN").toString());
    for(int i=0; i<DBDetectorsInfo.chipDBnames.length; i++) sqlStat.append(new StringBuffer().append(",").append(DBDetectorsInfo.chipDBnames[i]).append("RC_MN_ENC").toString());
    sqlStat.append(" FROM tests,sct_tsthybrc");
    sqlStat.append(" WHERE tests.test_no=sct_tsthybrc.test_no AND tests.ser_no=?");
    preparedStatement=connection.prepareStatement(sqlStat.toString());
    preparedStatement.setString(1,testType);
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
        enc=Integer.valueOf(resultSet.getString(14+ichip)).intValue();
        if(enc > high_enc_cut) high_enc_cut=enc;
        if(enc < low_enc_cut) low_enc_cut=enc;
      }
      hybTrimResultsHash.put(tno,new StringBuffer().append("Gain from ").append(low_gain_cut).append(" to ").append(high_gain_cut).append("mV/fC<br>").append("Noise from ").append((int)low_enc_cut).append(" to ").append((int)high_enc_cut).append(" ENC").toString());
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
    preparedStatement.setString(1,testType);
    statement=preparedStatement;
    System.out.println("Interrogating noise table ...");
    resultSet=preparedStatement.executeQuery();
    moreterms=resultSet.next();
    while (moreterms) {  //loop over each test...
      String tno=resultSet.getString(1);
      double low_occ_cut=1000.,high_occ_cut=0., occ;
      int low_enc_cut=99000,high_enc_cut=0, enc;
      for(int ichip=0; ichip < DBDetectorsInfo.chipDBnames.length; ichip++){
        occ=Double.valueOf(resultSet.getString(2+ichip)).doubleValue();
        if(occ > high_occ_cut) high_occ_cut=occ;
        if(occ < low_occ_cut) low_occ_cut=occ;
      }
      for(int ichip=0; ichip < DBDetectorsInfo.chipDBnames.length; ichip++){
        enc=Integer.valueOf(resultSet.getString(14+ichip)).intValue();
        if(enc > high_enc_cut) high_enc_cut=enc;
        if(enc < low_enc_cut) low_enc_cut=enc;
      }
      NumberFormat nf=new DecimalFormat("0.##E0");
      String low_occ_str=nf.format(low_occ_cut),high_occ_str=nf.format(high_occ_cut);
      hybTrimResultsHash.put(tno,new StringBuffer().append("Occupancy at 1fC from ").append(low_occ_str).append(" to ").append(high_occ_str).append("<br>").append("Estimated ENC from ").append((int)low_enc_cut).append(" to ").append((int)high_enc_cut).append(" ENC").toString());
      moreterms=resultSet.next();  
    }
    closeTheStatement();
    //Get all TimeWalk results
    sqlStat=new StringBuffer("SELECT tests.test_no");
    for(int i=0; i<DBDetectorsInfo.chipDBnames.length; i++) sqlStat.append(new StringBuffer().append(",").append(DBDetectorsInfo.chipDBnames[i]).append("TW").toString());
    sqlStat.append(" FROM tests,sct_tsthybTW");
    sqlStat.append(" WHERE tests.test_no=sct_tsthybtw.test_no AND tests.ser_no=?");
    preparedStatement=connection.prepareStatement(sqlStat.toString());
    preparedStatement.setString(1,testType);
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
    sqlStat.append(" FROM tests,sct_tstdcsinfo WHERE tests.test_no=sct_tstdcsinfo.test_no AND tests.ser_no=?");
    sqlStat.append(" AND tests.test_name LIKE 'Hyb%'");
    sqlStat.append(" ORDER BY tests.test_date,tests.test_no");
    preparedStatement=connection.prepareStatement(sqlStat.toString());
    preparedStatement.setString(1,testType);
    statement=preparedStatement;
    System.out.println("Interrogating tests table ...");
    resultSet=preparedStatement.executeQuery();
    moreterms=resultSet.next();
    ntest=0;
    while (moreterms) {  //loop over each test...
      if(ntest==0) { //create headings for a new table ...
          htmlCode.append("<table cellspacing=5 border=1>\n");
          for(int jcol=0; jcol <10; jcol++) htmlCode.append("<col width=*>\n");
          htmlCode.append("<tr><td><b>Test</b></td><td><b>Date</b></td><td><b>Location</b></td><td><b>Status</b></td><td><b>T0</b></td><td><b>T1</b></td><td><b>Comments</b></td><td><b>Summary</b></td><td><b>Raw Data</b></td><td><b>Plots</b></td></tr>\n");    
         
      }
      String tno=resultSet.getString(1);
      String tname=resultSet.getString(2);
      String testname=tname; //default...
      if(sctdaqTestNameHash.containsKey(tname)) testname=(String)sctdaqTestNameHash.get(tname);
      if(rangeHash.containsKey(tno)) testname=new StringBuffer().append(testname).append("Range ").append((String)rangeHash.get(tno)).toString();
      String testdate=DaveDBUtils.extractDate(resultSet.getString(3));
      String testat=resultSet.getString(4);
      String testpassfail=resultSet.getString(5);
      String testproblem=resultSet.getString(6);
      String testresult="FAIL"; //default
      if(testpassfail.equals("YES"))testresult="Pass";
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
        numdef_str=new StringBuffer().append(testcomments).append("<b>").append((String)numdefHash.get(tno)).append(" defect(s)</b>").toString();
      } else {
        if(!testcomments.equals("")) testcomments=new StringBuffer().append(testcomments).append("<br>").toString();
        numdef_str=new StringBuffer().append(testcomments).append("No defects").toString();
      }
      Integer testnumberInt=new Integer(0); // get test number
      if(sctdaqTestNumberHash.containsKey(tname)) testnumberInt=(Integer)sctdaqTestNumberHash.get(tname);
      String testnumber=testnumberInt.toString(); 
      String temptestname=testname;
      int tr_there=testname.indexOf("TrimRange");
      if(tr_there != -1) temptestname="TrimRange";
      String testdetails_str=new StringBuffer().append("<a href=testno").append(testType).append("%%").append(temptestname).append("%%").append(tno).append("%%").append(testat).append("%%").append(testdate).append("%%").append(testnumber).append(">Report</a>").toString();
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
    if(ntest==0) {
        htmlCode.append(new StringBuffer().append("<p>No tests found for ").append(testType).append("\n").toString());    
        return htmlCode.toString();      
    } else {
        htmlCode.append("</table>\n");
    }
    htmlCode.append("<p><font face=Arial color=NAVY size=+1>Defects</font>\n");
    //Now defects info
    sqlStat=new StringBuffer("SELECT tests.test_no,tests.test_name,tests.test_date,tests.locn_name,CHAN_1ST,CHAN_LAST,DEFECT_NAME FROM DEFECTS,tests WHERE tests.test_no=defects.test_no");
    sqlStat.append(" AND tests.ser_no=? AND tests.test_name LIKE 'Hyb%'");
    sqlStat.append(" ORDER by tests.test_date,tests.test_no");
    preparedStatement=connection.prepareStatement(sqlStat.toString());
    preparedStatement.setString(1,testType);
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
        if(ntest==0) {
          htmlCode.append("<table cellspacing=5 border=1>\n");   
          for(int jcol=0; jcol <5; jcol++) htmlCode.append("<col width=*>\n");
          htmlCode.append("<tr><td><b>Test</b></td><td><b>Date</b></td><td><b>Location</b></td><td><b>Channel</b></td><td><b>Defect Type</b></td></tr>\n");    
         
        }  
        ntest++;
        for(int nd=nchan_1st ; nd <= nchan_last; nd++) htmlCode.append(new StringBuffer().append("<tr><td>").append(testname).append("</td><td>").append(testdate).append("</td><td>").append(testat).append("</td><td>").append(nd).append("</td><td>").append(defectname).append("</td></tr>\n").toString());   
        moreterms=resultSet.next();
      }
      closeTheStatement() ;
      if(ntest==0)   htmlCode.append("<p>No defects found\n");
      else htmlCode.append("</table>\n");   
      return htmlCode.toString();      
    }  


}
