package kd.bos.db.tx;

/**
 * Stand-in for the host platform: a transaction handle that manages nothing.
 */
public class TXHandle {
	public void markRollback() {
	}

	public void close() {
	}
}
