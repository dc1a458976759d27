package kd.bos.dataentity.entity;

/** Stand-in for the host platform. */
public class DataEntityType {
	private final String name;

	public DataEntityType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
