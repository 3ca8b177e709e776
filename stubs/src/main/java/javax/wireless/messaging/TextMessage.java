// Stand-in for JSR-120's javax.wireless.messaging.TextMessage: the members callers use.
package javax.wireless.messaging;

public interface TextMessage extends Message {

    String getPayloadText();

    void setPayloadText(String text);
}
