// Stand-in for JSR-135's javax.microedition.media.control.RecordControl (MicroEmulator 2.0.4 has none): the members
// callers use.
package javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.Control;

public interface RecordControl extends Control {

    void setRecordStream(OutputStream stream);

    void startRecord();

    void stopRecord();

    void commit() throws IOException;
}
