/*
 * Saves and loads a single string in record 1 of the store named by storeName. Each call opens the
 * store and closes it again in a finally block. storeOpen tracks whether recordStore is open, so
 * repeated open or close calls do nothing and return 0; a failed open or close returns -999.
 */
package com.fenvidex.ui;

import javax.microedition.rms.RecordStore;

/**
 * Stores a string in the first record of the user data record store.
 */
public final class Storage
	{
	private static String storeName = "userData";
	private static RecordStore recordStore = null;
	private static boolean storeOpen = false;

	private static int openStore()
		{
		int result = 0;
		// if already open, do nothing
		if (storeOpen)
			return 0;
		try
			{
			recordStore = RecordStore.openRecordStore(storeName, true);
			storeOpen = true;
			}
		catch (Exception e)
			{
			result = -999;
			String errorB = "Storage.openStore: exception=" + e
			;

			}
		return result;
		}

	private static int closeStore()
		{
		int result = 0;
		if (!storeOpen)
			return 0;
		// if store hasn't been open, don't close it
		try
			{
			recordStore.closeRecordStore();
			}
		catch (Exception e)
			{
			result = -999;
			String errorB = "Storage.closeStore: exception=" + e
			;
			}
		storeOpen = false;
		return result;
		}

	public static int saveData(int length, String data)
		{
		int result = 0;
		int id;
		id = 1;
		try
			{
			byte[] bytes = data.getBytes();

			openStore();
			// An empty store gets one blank record so that setRecord has a record with ID 1 to
			// overwrite.
			if (recordStore.getNumRecords() < 1)
				while (recordStore.getNumRecords() != 1)
					recordStore.addRecord(null, 0, 0);
			recordStore.setRecord(1, bytes, 0, bytes.length);
			}
		catch (Exception e)
			{
			String errorA = "Storage.setRecord: didn't set record " + id;
			return -1;
			}
		finally
			{
			closeStore();
			}
		return result;
		}

	/**
	 * The id argument is replaced with 1, so record 1 is always read. An empty store, a null
	 * record or any exception gives back an empty string.
	 */
	public static String loadData(int id)
		{
		String data = "";
		id = 1;

		try
			{

			openStore();

			if (recordStore.getNumRecords() < 1)
				{
				return data;
				}

			byte[] bytes = null;

			if ((bytes = recordStore.getRecord(1)) == null)
				{
				data = "";
				}
			else
				{
				data = new String(recordStore.getRecord(1));
				}
			}
		catch (Exception e)
			{
			String errorA = "Storage.getRecord: didn't get record " + id;
			}
		finally
			{
			closeStore();
			}

		return data;
		}

	}
