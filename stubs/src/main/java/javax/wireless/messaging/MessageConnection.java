// Stand-in for JSR-120's javax.wireless.messaging.MessageConnection (Connector.open("sms://...") gives one, see
// org.microemu.cldc.sms.Connection): the members callers use.
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    Message newMessage(String type, String address);

    void send(Message message) throws IOException;
}
