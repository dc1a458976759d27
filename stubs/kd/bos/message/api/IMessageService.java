package kd.bos.message.api;

/**
 * Stand-in for the host platform: the message service.
 */
public interface IMessageService {
	void sendShortMessage(ShortMessageInfo info);
}
