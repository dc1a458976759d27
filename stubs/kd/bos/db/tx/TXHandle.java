package kd.bos.db.tx;

/** Stand-in for the host platform. */
public class TXHandle {
	public void markRollback() {
	}

	public void close() {
	}
}
