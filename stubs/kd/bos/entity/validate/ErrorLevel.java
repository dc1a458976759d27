package kd.bos.entity.validate;

/** Stand-in for the host platform. */
public enum ErrorLevel {
	Error
}
