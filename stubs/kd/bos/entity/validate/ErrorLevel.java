package kd.bos.entity.validate;

/**
 * Stand-in for the host platform: the level of an operation error.
 */
public enum ErrorLevel {
	Error
}
