/*
 * Lets a MessageListener be registered to receive this object's messages.
 */
package dlem;

interface MessageProducer {
	void setMessageListener(MessageListener l);
}
