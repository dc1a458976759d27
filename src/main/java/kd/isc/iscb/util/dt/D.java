package kd.isc.iscb.util.dt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Conversions of values.
 */
public class D {

	/**
	 * null stays null, anything else is its text.
	 */
	public static String s(Object o) {
		return o == null ? null : o.toString();
	}

	/**
	 * null is 0; a number is its long value; text is parsed.
	 */
	public static long l(Object o) {
		if (o == null) {
			return 0;
		}
		if (o instanceof Number) {
			return ((Number) o).longValue();
		}
		return Long.parseLong(o.toString().trim());
	}

	/**
	 * A RuntimeException as it is, any other throwable wrapped in one.
	 */
	public static RuntimeException e(Throwable t) {
		return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
	}

	@SafeVarargs
	public static <T> List<T> asList(T... items) {
		return new ArrayList<T>(Arrays.asList(items));
	}
}
