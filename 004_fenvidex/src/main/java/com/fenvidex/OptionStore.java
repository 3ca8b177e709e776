/*
 * Keeps strings in the "options" record store, one per record id. Each call opens and closes the
 * store, and any exception is ignored.
 */
package com.fenvidex;

import javax.microedition.rms.RecordStore;

public final class OptionStore{

    public final static void saveOption(int position,String option){
        try {
            byte[] data = option.getBytes();
            RecordStore optionsStore = RecordStore.openRecordStore("options",true);
            if (optionsStore.getNumRecords()>=position)
                optionsStore.setRecord(position,data,0,data.length);
            else {
                // Pads with one-byte records until the count equals position, so the target id
                // exists; with 1 record and position 3, two records are added before id 3 is
                // written.
                while (optionsStore.getNumRecords()!=position){
                    byte[] dummy = new byte[1];
                    optionsStore.addRecord(dummy,0,dummy.length);
                }
                optionsStore.setRecord(position,data,0,data.length);
            }
            optionsStore.closeRecordStore();
        }
        catch (Exception e){
        }
    }

    public final static String loadOption(int position){
        // The empty string is returned when the record is missing or anything fails.
        String result = "";
        try {
            RecordStore optionsStore = RecordStore.openRecordStore("options",true);
            if (optionsStore.getNumRecords()>=position)
                result=new String(optionsStore.getRecord(position));
            optionsStore.closeRecordStore();
        }
        catch (Exception e){
        }
        return result;
    }
}
