package kd.bos.context;

import java.util.UUID;

/** Stand-in for the host platform: the account comes from property iscb.account.id. */
public class RequestContext {
	public static RequestContext get() {
		return new RequestContext();
	}

	public String getAccountId() {
		return System.getProperty("iscb.account.id", "1");
	}

	public String getTraceId() {
		return UUID.randomUUID().toString();
	}
}
