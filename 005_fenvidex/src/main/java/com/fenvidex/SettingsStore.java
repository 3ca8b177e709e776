package com.fenvidex;

import com.fenvidex.common.Storage;

import javax.microedition.rms.RecordStore;

/**
 * The settings kept in RMS, as Storage's records: 1 the user name and 2 the password the server gave, 3 the
 * recording.
 */
public final class SettingsStore {
    public static String userName = "";
    public static String password = "";

    /** Reads the user name and password, and returns the saved recording (an empty one if there is none). */
    public static byte[] load() {
        // Records 1 and 2 come through Storage; record 3 is read from the same store directly.
        userName = Storage.getRecord(1);
        password = Storage.getRecord(2);
        byte[] recording = null;
        try {
            RecordStore store = RecordStore.openRecordStore(Storage.storeName, true);
            if (store.getNumRecords() >= 3) {
                recording = store.getRecord(3);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("SettingsStore.load: " + e);
        }
        return recording == null ? new byte[0] : recording;
    }

    public static void saveLogin() {
        Storage.setRecord(1, userName);
        Storage.setRecord(2, password);
    }

    public static void save(byte[] recording) {
        Storage.setRecordBytes(3, recording);
    }
}
