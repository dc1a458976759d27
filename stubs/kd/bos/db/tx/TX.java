package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Stand-in for the host platform: connections go to the database that system property
 * iscb.db.url names (an in-memory H2 database holding iscb.sql by default). Transactions are
 * not managed.
 */
public class TX {
	public static Connection getConnection(String routeKey, boolean readOnly, String... tables) {
		String url = System.getProperty("iscb.db.url", "jdbc:h2:mem:iscb;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:iscb.sql'");
		try {
			Connection cn = DriverManager.getConnection(url);
			cn.setAutoCommit(false);
			return cn;
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public static TXHandle requiresNew() {
		return new TXHandle();
	}
}
