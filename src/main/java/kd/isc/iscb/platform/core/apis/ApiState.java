package kd.isc.iscb.platform.core.apis;

/**
 * The state of an API; the names are the operation keys that set them.
 */
public enum ApiState {
	enable, disable, delete
}
