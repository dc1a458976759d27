package kd.isc.iscb.util.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import kd.isc.iscb.util.dt.D;

/**
 * JDBC helpers; parameters are set with their java.sql.Types.
 */
public class DbUtil {

	/**
	 * The first column of the first row, or null when there is no row.
	 */
	public static Object executeScalar(Connection cn, String sql, List<?> params, List<Integer> types) throws SQLException {
		try (PreparedStatement ps = cn.prepareStatement(sql)) {
			setParams(ps, params, types);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getObject(1) : null;
			}
		}
	}

	/**
	 * Runs sql once for each row of parameters, in one batch.
	 */
	public static void executeBatch(Connection cn, String sql, List<List<Object>> rows, List<Integer> types) {
		try (PreparedStatement ps = cn.prepareStatement(sql)) {
			for (List<Object> row : rows) {
				setParams(ps, row, types);
				ps.addBatch();
			}
			ps.executeBatch();
		} catch (SQLException e) {
			throw D.e(e);
		}
	}

	/**
	 * Commits or rolls back, then closes the connection.
	 */
	public static void close(Connection cn, boolean commit) {
		try {
			try {
				if (commit) {
					cn.commit();
				} else {
					cn.rollback();
				}
			} finally {
				cn.close();
			}
		} catch (SQLException e) {
			throw D.e(e);
		}
	}

	private static void setParams(PreparedStatement ps, List<?> params, List<Integer> types) throws SQLException {
		for (int i = 0; i < params.size(); i++) {
			if (params.get(i) == null) {
				ps.setNull(i + 1, types.get(i));
			} else {
				ps.setObject(i + 1, params.get(i), types.get(i));
			}
		}
	}
}
