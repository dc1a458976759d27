package kd.bos.url;

/** Stand-in for the host platform: the address comes from property iscb.domain.url. */
public class UrlService {
	public static String getDomainContextUrl() {
		return System.getProperty("iscb.domain.url", "http://localhost:8080/ierp/");
	}
}
