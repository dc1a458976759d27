package kd.bos.message.api;

/** Stand-in for the host platform. */
public interface IMessageService {
	void sendShortMessage(ShortMessageInfo info);
}
