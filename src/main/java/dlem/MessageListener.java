/*
 * A callback that receives a message string from a MessageProducer.
 */
package dlem;

/**
 * <code>MessageListener</code>
 */
interface MessageListener {
	void setMessage(String message);
}
