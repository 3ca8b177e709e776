package com.fenvidex.common;

import javax.microedition.rms.RecordStore;

/**
 * Static access to a single RMS record store. Each public call opens the store, does one operation
 * and closes it again.
 */
public final class Storage {
    /**
     * The record store name
     */
    public static String storeName = "userData";
    private static RecordStore recordStore = null;
    private static boolean storeOpen = false;

    /**
     * Opens the record store
     * @return error code. 0 if no errors
     */
    private static int openStore() {
        int result = 0; //no error

        //check if the store is already open
        if (storeOpen) {
            // A second open while the store is already open does nothing.
            return 0;
        }

        try {
            //open the store
            recordStore = RecordStore.openRecordStore(storeName, true);
            // The flag is set only when the open succeeds. On failure the method returns -999.
            storeOpen = true;
        } catch (Exception e) {
            new StringBuffer().append("Storage.openStore: exception=").append(e).toString();
            result = -999;
        }

        return result;
    }

    /**
     * Closes the record store
     * @return error code. 0 if no errors
     */
    private static int closeStore() {
        int result = 0; //no error

        //nothing to do if the store is not open
        if (!storeOpen) {
            return 0;
        }

        try {
            //close the store
            recordStore.closeRecordStore();
        } catch (Exception e) {
            new StringBuffer().append("Storage.closeStore: exception=").append(e).toString();
            result = -999;
        }

        // The flag is cleared even when the close threw, so the next call opens the store again.
        storeOpen = false;

        return result;
    }

    /**
     * Writes data to the record store
     * @param recordNumber The record number (starts at 1)
     * @param setting The setting for this record.
     * @return error code. 0 if no errors
     */
    public static int setRecord(int recordNumber, String setting) {

        int result = 0; //no error

        // The bytes use the platform default encoding, which getRecord matches with new String.
        // openStore's result is not checked: if the open failed, the first call on recordStore
        // throws and the catch returns -recordNumber.
        try {
            //get the bytes from the string
            byte[] data = setting.getBytes();

            //open the record store
            openStore();

            //check if the index is within range of the number of records
            if (recordStore.getNumRecords() >= recordNumber) {
                //update the record
                recordStore.setRecord(recordNumber, data, 0, data.length);
            } else {
                //add new records until there are enough records to update the one you want to change
                while (recordStore.getNumRecords() != recordNumber) {
                    // RMS assigns record ids from 1 upwards, so empty records are appended until
                    // the count reaches recordNumber. For example, with 2 records and recordNumber
                    // 5, three are added. This assumes the ids are contiguous from 1.
                    recordStore.addRecord(null, 0, 0);
                }

                //change the record
                recordStore.setRecord(recordNumber, data, 0, data.length);
            }
        } catch (Exception e) {
            //exception occured so the writ didnt happen
            new StringBuffer().append("Storage.setRecord: didn't set record ").append(recordNumber).toString();
            // A negative record number signals that the write did not happen.
            result = -recordNumber;
        } finally {
            //close the store
            closeStore();
        }
        return result;
    }

    /**
     * Writes a byte array to the record store
     * @param recordNumber The record number (starts at 1)
     * @param data The data to enter.
     * @return error code. 0 if no errors
     */
    public static int setRecordBytes(int recordNumber, byte[] data) {

        int result = 0; //no error

        try {
            //open the record store
            openStore();

            //check if the index is within range of the number of records
            if (recordStore.getNumRecords() >= recordNumber) {
                //update the record
                recordStore.setRecord(recordNumber, data, 0, data.length);
            } else {
                //add new records until there are enough records to update the one you want to change
                while (recordStore.getNumRecords() != recordNumber) {
                    recordStore.addRecord(null, 0, 0);
                }

                //change the record
                recordStore.setRecord(recordNumber, data, 0, data.length);
            }
        } catch (Exception e) {
            //exception occured so the writ didnt happen
            new StringBuffer().append("Storage.setRecordBytes: didn't set record ").append(recordNumber).toString();
            result = -recordNumber;
        } finally {
            //close the store
            closeStore();
        }
        return result;
    }

    /**
     * Returns the data in the record store
     * @param recordNumber The record to read (starts at 1)
     * @return The string in the record or an empty string if it could not be found.
     */
    public static String getRecord(int recordNumber) {

        // Returns the empty string if the record is beyond the count, has no data, or if any
        // exception occurs.
        String result = "";

        try {
            openStore();

            byte[] cachedBytes;
            //check if the index is within range of the number of records
            if (recordStore.getNumRecords() >= recordNumber) {
                // RMS returns null for a record that holds zero bytes.
                cachedBytes = recordStore.getRecord(recordNumber);

                if (cachedBytes == null) {
                    result = "";
                } else {
                    result = new String(recordStore.getRecord(recordNumber));
                }
            }
        } catch (Exception e) {
            //exception occured so the reading record didnt happen
            new StringBuffer().append("Storage.getRecord: didn't get record ").append(recordNumber).toString();
        } finally {
            //close the store
            closeStore();
        }
        return result;
    }
}
