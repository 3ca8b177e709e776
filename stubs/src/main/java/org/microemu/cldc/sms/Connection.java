// Stand-in for a phone's SMS network (JSR-120 "sms://" connections, found by MicroEmulator's Connector as
// org.microemu.cldc.<protocol>.Connection): each sent message is appended to the file named by the system property
// sms.outbox (default target/sms-outbox.txt under the working directory) as a line "=== SMS to <address>" and its text.
package org.microemu.cldc.sms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

    private String address;
    private boolean closed;

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection connection = new Connection();
        // "sms://+4412345" sends to that number; "sms://:5000" (a server connection) names none
        connection.address = name.startsWith("sms://:") ? null : name;
        return connection;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String to) {
        // JSR-120 connections also make "binary" messages; this stub rejects every type but
        // "text".
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("only text messages: " + type);
        }
        Text message = new Text();
        message.setAddress(to);
        return message;
    }

    public void send(Message message) throws IOException {
        if (closed) {
            throw new IOException("connection closed");
        }
        if (!(message instanceof Text) || message.getAddress() == null) {
            throw new IllegalArgumentException("not a text message with an address");
        }
        String text = ((Text) message).getPayloadText();
        File file = new File(System.getProperty("sms.outbox", "target/sms-outbox.txt"));
        if (file.getAbsoluteFile().getParentFile() != null) {
            file.getAbsoluteFile().getParentFile().mkdirs();
        }
        synchronized (Connection.class) {
            Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            try {
                out.write("=== SMS to " + message.getAddress() + "\n" + (text == null ? "" : text) + "\n");
            } finally {
                out.close();
            }
        }
    }

    public void close() {
        closed = true;
    }

    private static final class Text implements TextMessage {
        private String address;
        private String text;

        public String getAddress() {
            return address;
        }

        public void setAddress(String to) {
            address = to;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String payload) {
            text = payload;
        }
    }
}
