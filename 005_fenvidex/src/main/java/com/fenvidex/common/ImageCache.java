/*
 * Resolves an image for a key string by trying, in order, an in-memory Hashtable, a persistent
 * record store named "images", optionally a network connection, and last the application resources
 * through Image.createImage. Images fetched over the network are written to the record store as
 * raw ARGB pixels, and a resolved image can be kept in the Hashtable so later calls return the
 * same instance. All state is static, so the cache and both byte counters are shared by every
 * caller in the application.
 */
package com.fenvidex.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Loads images and keeps them in a hashtable and in a record store, so the same
 * image is not loaded again.
 */
public final class ImageCache
{
	/**
	 * Maps each url string to its Image; nothing here removes entries, so cached images stay in
	 * memory for the life of the class.
	 */
	private static Hashtable imageCache = new Hashtable();

	//----------------------
    // Byte counters for network loads
    public static int urlByteCount = 0;
    public static int downloadedByteCount = 0;
	
	private static Image loadFromServer(String url) throws IOException
	{
		// The url is counted in the platform default encoding before connecting, so the count
		// grows even when the connection then fails.
		urlByteCount += url.getBytes().length;

	    ContentConnection cc = (ContentConnection)Connector.open(url);
	    DataInputStream dis = cc.openDataInputStream();
		ByteArrayOutputStream baos = null;

	    try
	    {
			int count = 0;
	        Image img = null;
			byte[] buffer = new byte[0];

			// getLength returns -1 when the server sends no content length; the else branch then
			// reads single bytes until end of stream into a growing buffer.
			if ((count = (int) cc.getLength()) != -1)
			{
				buffer = new byte[count];
		        dis.readFully(buffer);
		        img = Image.createImage(buffer,0,buffer.length);
			}
			else
			{
				baos = new ByteArrayOutputStream();
		        while((count = dis.read()) != -1)
					baos.write(count);

		        buffer = baos.toByteArray();
        		img = Image.createImage(buffer,0,buffer.length);
			}
			// Image.createImage throws on undecodable data, so only bytes of successfully created
			// images reach this total.
			downloadedByteCount += buffer.length;
			return img;
	    }
		finally
		{
	        // Runs on success and on any thrown exception; closing does not catch errors, and an
	        // IOException from opening or reading still propagates to the caller.
	        if (cc != null)
	            cc.close();

			if (dis != null)
				dis.close();
			
			if (baos != null)
				baos.close();
    	}
	}
 
   /**
    * Retrieves an image, first from the cache, then from the record store, lastly
    * from the resources.
    */
	public static Image getImage(String url)
    {
		// Passing fromServer as false means getImage never uses the network: it checks the
		// Hashtable, then the record store, then the resources, and keeps the result in memory.
		return resolveImage(url, true, false, true);
	}

	/**
	 * The Hashtable is always checked; fromCache only controls the record-store lookup and cacheIt
	 * controls storing into the Hashtable. Returns null when every source fails.
	 */
	private static Image resolveImage(String url, boolean fromCache, boolean fromServer, boolean cacheIt)
    {
        Image img = null;

		boolean addCache = false;
		boolean addServer = false;
        // addCache records a Hashtable hit so the image is not put back; addServer records a
        // network load, the only case that writes to the record store.
        if ((img = (Image)imageCache.get(url)) != null)
        	addCache = true;

        if (img == null && fromCache)
        	img = loadFromRecordStore(url);

        // Failures from the network and from the resources are caught here, so lookup falls
        // through to the next source and can end with null.
        try
        {
        	if (img == null && fromServer && (img = loadFromServer(url)) != null)
        		addServer = true;
        }
        catch(Exception e)
        {
			new StringBuffer().append("No such image on server: ").append(url);
        }

		try
		{
			if (img == null)
				img = Image.createImage(url);
		}
		catch(Exception e) 
		{
			new StringBuffer().append("No such image in resources: ").append(url);
		}
		
		if (img != null)
		{
			if (addServer)
				saveToRecordStore(url, img);
			
			if (!addCache && cacheIt)
				imageCache.put(url, img);
		}

		return img;
	}
	
	/**
	 * A record holds the url as UTF, width, height, the current time in milliseconds, the pixel
	 * count, then each pixel as an int; a 16×16 image therefore stores 256 ints, or 1024 pixel
	 * bytes plus the header. Errors are printed and otherwise ignored.
	 */
	private static void saveToRecordStore(String url, Image img)
	{
		RecordStore rs = null;
		
		if (url == null)
			return;
			
		boolean added = true;
		int height = img.getHeight();
		int width = img.getWidth();
		int[] colorData = new int[width * height];
		
		try
		{
			img.getRGB(colorData, 0, width, 0, 0, width, height); // ARGB value as 0xAARRGGBB							

			// The second argument creates the store when it does not exist yet.
			rs = RecordStore.openRecordStore("images", true);

			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			DataOutputStream boutput = new DataOutputStream(baos);

			boutput.writeUTF(url);
			boutput.writeInt(width);
			boutput.writeInt(height);
			boutput.writeLong(System.currentTimeMillis());
			boutput.writeInt(colorData.length);			
			
			for(int idx=0; idx<colorData.length; idx++)
				boutput.writeInt(colorData[idx]);			

			boutput.flush();
			boutput.close();

			byte[] imageRecord = baos.toByteArray();			

			// See if there's an existing record for this url to overwrite
			RecordEnumeration records = rs.enumerateRecords(null,null,true);
			// Each record is read only far enough to get its leading url; a matching record is
			// overwritten, otherwise a new record is added after the loop.
			int numRecords = records.numRecords();
			
			for(int idx=1; idx<=numRecords; idx++)
			{
				byte[] data = rs.getRecord(records.nextRecordId());
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream input = new DataInputStream(bais);
				String storedUrl = input.readUTF();

				if (storedUrl.equals(url))
				{
					rs.setRecord(idx, imageRecord, 0, imageRecord.length);
					added = false;
					break;					
				}
			}			

			if (added)
				rs.addRecord(imageRecord, 0, imageRecord.length);

		}
		catch( Exception e)
		{
			e.printStackTrace();
		}
		finally
		{					
			try
			{
				if (rs != null)
					rs.closeRecordStore();
			}
			catch( Exception e)
			{
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * Walks every record in "images", compares the leading url, and on a match rebuilds the image
	 * from the stored ARGB ints. Returns null when no record matches or when reading fails, in
	 * which case the stack trace is printed.
	 */
	private static Image loadFromRecordStore(String url)
	{		
		RecordStore rs = null;
		Image img = null;

		try
		{
			rs = RecordStore.openRecordStore("images", true);
			RecordEnumeration records = rs.enumerateRecords(null, null, true);
			int count = records.numRecords();							

			for (int idx = 1; idx <= count; idx++)
			{
				byte[] recordData = rs.getRecord(records.nextRecordId());

				ByteArrayInputStream bais = new ByteArrayInputStream(recordData);
				DataInputStream input = new DataInputStream(bais);

				String storedUrl = input.readUTF();

				if (storedUrl.equals(url))
				{
					int width = input.readInt();
					int height = input.readInt();
					// Skips the saved timestamp, which is not used when loading.
					input.readLong();
					int pixelCount = input.readInt();
					
					int[] colorData = new int[width*height];
					
					for(idx=0; idx < pixelCount; idx++)
						colorData[idx] = input.readInt();

					// processAlpha is false, so the stored alpha bytes are ignored and every pixel
					// is drawn opaque.
					img = Image.createRGBImage(colorData, width, height, false);

					input.close();
					bais.close();	
				}					
			}
		}
		catch(InvalidRecordIDException ir)
		{
			ir.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.closeRecordStore();
			}
			catch( Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return img;
	}
}
