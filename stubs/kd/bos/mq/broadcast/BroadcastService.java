package kd.bos.mq.broadcast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Stand-in for the host platform: this one node is also the receiver of a broadcast, so the
 * named public static method is called here at once with the arguments; a wrong name or
 * signature fails.
 */
public class BroadcastService {
	public static void broadcastMessageWithApp(String app, String className, String methodName, Object[] args) {
		try {
			for (Method method : Class.forName(className).getMethods()) {
				if (method.getName().equals(methodName) && Modifier.isStatic(method.getModifiers()) && accepts(method.getParameterTypes(), args)) {
					method.invoke(null, args);
					return;
				}
			}
			throw new IllegalArgumentException("No receiver " + className + "." + methodName + " for the broadcast arguments");
		} catch (ClassNotFoundException | IllegalAccessException e) {
			throw new IllegalArgumentException(e);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		}
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			if (args[i] != null && !types[i].isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}
}
