package fennovik;

//
// Marks the classes that access the SCT production database. The connection
// details themselves are set in JDBCAdapter.connectToDatabase, so it holds no
// members.
//
interface DBAccessInfo {
}
