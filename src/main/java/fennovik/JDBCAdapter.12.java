package fennovik;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Vector;
import javax.swing.table.AbstractTableModel;

/**
*
* Table model that runs SQL queries, loads the result rows into the table,
* and looks up wafer and ASIC numbers.
*
*/
public class JDBCAdapter extends AbstractTableModel implements DBAccessInfo,
		DBDetectorsInfo {

	// Define data members
	Connection connection; // Class to manage the DB connection
	Statement statement; // Class to create the statement to query the tables
	ResultSet resultSet; // Result set of the last query
	StringBuffer sqlStat;
	String columnNames[] = new String[0]; // Column names for the JTable
	Vector rows = new Vector(); // Data for the JTable
	ResultSetMetaData metaData; // Metadata from query
	Vector cNames; // Proper column names for table display
	public int recordCount = 0;

	/** Execute the query in sqlStat and load the results into the table model */
	public void executeTheTableQuery(boolean removeDuplicateAsics,
			boolean decodeASIC, boolean forSCT) {
		String asicLot = "";
		if (connection == null) {
			System.out
					.println("There is no database connection to execute the query.");
			return;
		}

		try {
			statement = connection.createStatement();
			resultSet = statement.executeQuery(sqlStat.toString());

			// Get the metadata to write the column names
			metaData = resultSet.getMetaData();
			// Add the 4 decoded ASIC columns if needed
			int nColumns = cNames.size();
			if (decodeASIC)
				nColumns += 4;

			System.out.println("executeTheTableQuery: There are "
					+ nColumns + " columns; decodeASIC=" + decodeASIC);

			columnNames = new String[nColumns];
			int cNo = 0;
			// Write the properly selected data names from the query result
			for (int i = 0; i < cNames.size(); i++) {
				columnNames[cNo++] = (String) cNames.elementAt(i);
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
					if (columnNames[j - 1].equals("Date"))
						aRow.addElement(DaveDBUtils.extractDate(resultSet
								.getString(j)));
					else {
						aRow.addElement(resultSet.getString(j));

						if (j == 2 && decodeASIC) {
							String waferInfo = resultSet.getString(j);
							String lot = "0", wafer = "0", xChip = "0", yChip = "0";
							lot = waferInfo.substring(1, 6);
							int indexChar = waferInfo.indexOf(" ", 8);
							if (indexChar > 0) {
								wafer = waferInfo.substring(8 - 0,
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
			fireTableChanged(null);
			closeTheStatement();
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

	/** Set plotter formatted data into the table model; the first row holds the column names */
	public void reTable(Vector rowstable) {
		if (rowstable.size() > 0) {
			Vector chico = (Vector) rowstable.elementAt(0);
			int number = chico.size();
			columnNames = new String[number];
			for (int n = 0; n < number; n++) {
				columnNames[n] = (String) chico.elementAt(n);
			}
			rowstable.removeElementAt(0);
		}
		rows = rowstable;
		fireTableChanged(null); // Update the JTable
	}

	/** Close the Statement and print warnings */
	public void closeTheStatement() throws Exception {
		SQLWarning warn = statement.getWarnings();
		while (warn != null) {
			System.out.println("Warning : " + warn.getMessage() + ":"
					+ warn.getSQLState());
			warn = warn.getNextWarning();
		}
		statement.close();
	}

	public String getColumnName(int column) {
		if (columnNames[column] != null) {
			return columnNames[column];
		}
		return "";
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		return rows.size();
	}

	public Object getValueAt(int row, int column) {
		return ((Vector) rows.elementAt(row)).elementAt(column);
	}

	public void setValueAt(Object value, int row, int column) {
		((Vector) rows.elementAt(row)).setElementAt(value, column);
	}

	/** Print all rows of the table model */
	public void printTableData() {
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
		long waferSN = 0;
		String errorLotInfo;
		String partialWafer = new StringBuffer().append(waferSerial).append(
				" %").toString();

		errorLotInfo = "SELECT items.ser_no,items.mfr_ser_no"
				+ " FROM items WHERE items.mfr_ser_no like ?";
		String criticalInfo = "SELECT items.ser_no,items.mfr_ser_no"
				+ " FROM items WHERE items.mfr_ser_no=?";

		System.out.println("JDBAsicNo::findWaferNos: query=" + errorLotInfo);

		PreparedStatement waferQuery = connection.prepareStatement(criticalInfo);
		waferQuery.setString(1, waferSerial);
		statement = waferQuery;
		System.out.println("JDBCAdaptor::findWaferNos: Asking DB for Wafer ...");
		resultSet = waferQuery.executeQuery();

		// Count rows
		recordCount = 0;
		boolean found = resultSet.next();
		while (found) {
			recordCount++;
			waferSN = Long.decode(resultSet.getString(1)).longValue();
			serialArray[0] = waferSN;
			found = resultSet.next();
		}
		System.out.println("JDBCAdaptor::findWaferNos Retrieved "+recordCount+" records for wafer");

		if (recordCount != 1) {
			closeTheStatement();

			return false;
		}
		closeTheStatement();

		PreparedStatement asicQuery = connection.prepareStatement(errorLotInfo);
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
			serialArray[recordCount] = sN;
			found = resultSet.next();
		}

		System.out.println("JDBCAdaptor::findWaferNos: Retrieved "
				+ recordCount + " records for ASICS");
		closeTheStatement();
		if (recordCount < 256)
			return false;

		return true;
	}
}
