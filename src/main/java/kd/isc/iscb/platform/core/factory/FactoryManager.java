package kd.isc.iscb.platform.core.factory;

public class FactoryManager {

	/**
	 * A connection type's factory settings.
	 */
	public static class Item {
		private final String factoryClass;
		private Object factory;

		public Item(String number, String factoryClass, String configForm, String scriptExtension) {
			this.factoryClass = factoryClass;
		}

		/**
		 * The factory, created once with its no-argument constructor; when that fails, the
		 * exception is returned instead of thrown.
		 */
		public synchronized Object getFactory() {
			if (factory == null) {
				try {
					factory = Class.forName(factoryClass).getDeclaredConstructor().newInstance();
				} catch (Exception e) {
					factory = e;
				}
			}
			return factory;
		}
	}
}
