package kd.isc.iscb.util.err;

/**
 * Database failures.
 */
public enum DatabaseError {
	SQL_QUERY_FAILURE;

	/**
	 * A RuntimeException naming this error and carrying the cause.
	 */
	public RuntimeException wrap(Throwable e) {
		return new RuntimeException(name() + ": " + e.getMessage(), e);
	}
}
