package fennovik;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.table.AbstractTableModel;

/* 
 This class supports queries to the SCT DAQ database as well as
 producing a tabular report for the table model.
 */

public class JDBCAdapter extends AbstractTableModel
    implements DBAccessInfo, DBDetectorsInfo {

  Connection connection;
  Statement statement;
  ResultSet resultSet;
  StringBuffer sqlStat;
  Vector testNumberList = new Vector();

  int sctdaqTestNumber = 0;
  public int recordCount = 0;

  public String getSCTDAQHTMLTestData(String testNumber, int testType)
      throws Exception {

    StringBuffer htmlTable = new StringBuffer(
        "<p><font face=Arial color=NAVY size=+1>Test Data</font>\n<br>");
    int rowFound = 0;
    statement = connection.createStatement();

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
      else if (sctdaqTestNumber == 8) {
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

      for (int ix1 = 0; ix1 < searchLen; ix1++) {
        sqlStat = new StringBuffer("SELECT ");
        switch (testType) {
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

        resultSet = statement.executeQuery(sqlStat.toString());
        recordCount = 0;
        boolean recordFound = resultSet.next();
        while (recordFound) {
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
          rowFound = 1;
          recordCount += 1;

          // start the row
          switch (testType) {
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
    if (rowFound == 0) {
      htmlTable.append("<p>No test data found\n");
    }
    else {
      htmlTable.append("</table>\n");
    }

    return htmlTable.toString();
  }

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
      temp.addElement(record);
      data.addElement(temp);
      recordFound = resultSet.next();
    }
    System.out.println("Retrieved " + recordCount + " records in total.");

    reTable(data);
  }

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
    int totalDefects = 0;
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
    if (totalComments == 0) {
      htmlTable.append("<p>No comments found\n");
    }
    else {
      htmlTable.append("</table>\n");
    }
    return htmlTable.toString();
  }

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
    Hashtable hash = new Hashtable();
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
}
