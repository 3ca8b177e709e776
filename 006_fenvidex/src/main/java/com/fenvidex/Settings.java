package com.fenvidex;

import com.fenvidex.common.MathUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.rms.RecordStore;

/**
 * What the app keeps in RMS: the friend's phone number, the user's login (name and password, made on the first
 * start), and the user's recording and the sound it replaces (stores of their own).
 */
public final class Settings
{
	/**
	 * Three record stores, each using only record 1.
	 */
	private static final String STORE = "settings", RECORDING = "recording", REPLACED = "replaced";

	public static String phoneNumber = "";
	public static String userName = "";
	public static String password = "";
	/** The sound (0-8) that the recording replaces. */
	public static int replaced = 0;

	static void load()
	{
		// A missing store reads as empty, so readUTF throws and the first start path runs.
		byte[] data = read(STORE);
		try
		{
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			phoneNumber = in.readUTF();
			userName = in.readUTF();
			password = in.readUTF();
		}
		catch (Exception e)
		{
			// the first start
			Random random = new Random();
			// Draws of 2345 and 678 give the name "fart12345" and the password "1678".
			phoneNumber = "";
			userName = "fart" + (10000 + MathUtil.randomInt(random, 90000));
			password = String.valueOf(1000 + MathUtil.randomInt(random, 9000));
			// Saved at once, so later starts keep the same login.
			save();
		}
	}

	static void save()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(phoneNumber);
			out.writeUTF(userName);
			out.writeUTF(password);
			write(STORE, bytes.toByteArray());
		}
		catch (Exception e)
		{
		}
	}

	/** The recording; reads which sound it replaces too. */
	static byte[] loadRecording()
	{
		byte[] slot = read(REPLACED);
		// With no stored slot, the recording replaces sound 0.
		replaced = slot.length == 0 ? 0 : slot[0];
		return read(RECORDING);
	}

	/** Keeps the recording and which sound it replaces; an empty one deletes it. */
	public static void saveRecording(byte[] recording)
	{
		// Only the recording store is deleted; the stored slot stays.
		if (recording.length == 0)
		{
			try
			{
				RecordStore.deleteRecordStore(RECORDING);
			}
			catch (Exception e)
			{
			}
		}
		else
		{
			write(RECORDING, recording);
			// One byte is enough for 0-8.
			write(REPLACED, new byte[] {(byte)replaced});
		}
	}

	private static byte[] read(String name)
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore(name, false);
			// RMS numbers records from 1, and write only ever adds record 1.
			byte[] data = store.getRecord(1);
			store.closeRecordStore();
			return data == null ? new byte[0] : data;
		}
		catch (Exception e)
		{
			// Any failure reads as empty.
			return new byte[0];
		}
	}

	private static void write(String name, byte[] data)
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore(name, true);
			// The first write adds record 1, and later ones overwrite it.
			if (store.getNumRecords() == 0)
			{
				store.addRecord(data, 0, data.length);
			}
			else
			{
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		}
		catch (Exception e)
		{
		}
	}
}
