package com.fenvidex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Abstracts a media source.
 */
public final class MediaSource {
    private String name;
    private String mimeType;
    private int location;

    /** The location argument is ignored; sources are always loaded as resources. */
    public MediaSource(String name, String mimeType, int location) {
        this.name = name;
        this.mimeType = mimeType;
        // The location is forced to 0, so openStream always takes the resource branch.
        this.location = 0;
    }

    /**
     * Gets the name of the source.
     */
    public final String getName() {
        return this.name;
    }

    /** Gets the MIME type of the source. */
    public final String getMimeType() {
        return this.mimeType;
    }

    /** Opens the media data as a stream. */
    public final InputStream openStream() throws IOException {
        if (this.location == 0) {
            // Class.getResourceAsStream returns null for a missing resource, and addMedia checks
            // for that null.
            return this.getClass().getResourceAsStream(this.name);
        } else if (this.location == 1) {
            DataInputStream dis = null;
            dis = ((HttpConnection) Connector.open(name)).openDataInputStream();
            byte[] b = new byte[1000];
            int num = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Reads until end of stream, so the whole HTTP body is held in memory.
            while ((num = dis.read(b)) >= 0) {
                baos.write(b, 0, num);
            }
            dis.close();
            return new ByteArrayInputStream(baos.toByteArray());
        }
        else throw new IOException("Not supported location type!");
    }
}
