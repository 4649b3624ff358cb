// STAND-IN for the SCT upload tool "UploadShipData" (the maker's outside program,
// which can't be had here). Usage: java UploadShipData <file.shp> <uid>
// It reads the shipment file written by newShipmentTableFrame.writeShipmentFile,
// checks that each item is registered, and inserts the shipment (ship, ship_items)
// into the database at the system property sctdb.url, as one transaction.
// Output, read by fennovik.uploaderTask: "OK <serial>" or "FAILED <serial> <why>"
// per item, then "SHIPMENT <number>" on success. A log goes to <file.shp>.log.

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class UploadShipData {

  static PrintWriter log;

  static void say(String line) {
    System.out.println(line);
    log.println(line);
  }

  public static void main(String[] args) throws Exception {
    log = new PrintWriter(new FileWriter(args[0] + ".log"));
    say("Upload of " + args[0] + " by " + (args.length > 1 ? args[1] : "unknown user"));

    // Header lines "KEY : value", then the serial numbers after %ShipItem
    Hashtable header = new Hashtable();
    Vector items = new Vector();
    boolean inItems = false;
    BufferedReader in = new BufferedReader(new FileReader(args[0]));
    for (String line = in.readLine(); line != null; line = in.readLine()) {
      line = line.trim();
      if (line.equals("%ShipItem")) inItems = true;
      else if (inItems && line.length() > 0) items.addElement(line);
      else if (line.indexOf(" : ") > 0) header.put(line.substring(0, line.indexOf(" : ")), line.substring(line.indexOf(" : ") + 3));
    }
    in.close();
    String[] date = ((String) header.get("SHIP DATE")).split("/");
    String shipDate = date[2] + "-" + date[1] + "-" + (date[0].length() < 2 ? "0" : "") + date[0];

    Connection con = DriverManager.getConnection(
        System.getProperty("sctdb.url", "jdbc:oracle:thin:@db.example:1521:acaprd"), "SCTREAD", "CHANGE_ME");
    con.setAutoCommit(false);
    PreparedStatement check = con.prepareStatement("SELECT locn_name FROM items WHERE ser_no=?");
    int failed = 0;
    for (int i = 0; i < items.size(); i++) {
      String sn = (String) items.elementAt(i);
      check.setString(1, sn);
      ResultSet rs = check.executeQuery();
      if (!rs.next()) {
        say("FAILED " + sn + " not registered");
        failed++;
      } else if (!rs.getString(1).equals(header.get("SENDER LOCATION"))) {
        say("FAILED " + sn + " is at " + rs.getString(1));
        failed++;
      } else {
        say("OK " + sn);
      }
      rs.close();
    }
    if (failed > 0 || items.size() == 0) {
      con.rollback();
      say(failed + " item(s) failed: shipment not registered");
      log.close();
      System.exit(1);
    }

    ResultSet rs = con.createStatement().executeQuery("SELECT COALESCE(MAX(ship_no),100000)+1 FROM ship");
    rs.next();
    long shipNo = rs.getLong(1);
    PreparedStatement ship = con.prepareStatement(
        "INSERT INTO ship (ship_no,locn_name,dest_locn_name,ship_date) VALUES (?,?,?,CAST(? AS timestamp))");
    ship.setLong(1, shipNo);
    ship.setString(2, (String) header.get("SENDER LOCATION"));
    ship.setString(3, (String) header.get("DEST LOCATION"));
    ship.setString(4, shipDate);
    ship.executeUpdate();
    PreparedStatement item = con.prepareStatement(
        "INSERT INTO ship_items (ship_no,ser_no,last_mod,recvd) VALUES (?,?,CAST(? AS timestamp),'NO')");
    for (int i = 0; i < items.size(); i++) {
      item.setLong(1, shipNo);
      item.setLong(2, Long.parseLong((String) items.elementAt(i)));
      item.setString(3, shipDate);
      item.executeUpdate();
    }
    con.commit();
    con.close();
    say("SHIPMENT " + shipNo);
    log.close();
  }
}
