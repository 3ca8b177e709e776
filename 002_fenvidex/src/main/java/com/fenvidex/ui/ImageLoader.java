/*
 * Loads MIDP images by name. It checks a shared cache first, then optionally a record store named
 * "images", and finally application resources through Image.createImage. getImage consults the
 * record store but does not add to the cache, while loadAndCacheImage skips the record store and
 * caches whatever it loads. A failed load yields null rather than an exception.
 */
package com.fenvidex.ui;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class ImageLoader 
{
    /**
     * Keys are lowercased names, so "/Up.png" and "/up.png" share one entry; entries stay for the
     * life of the class.
     */
    private static Hashtable imageCache = new Hashtable();

    private static int recordIndex;
    private static int recordCount;

    public static Image getImage(String name)
    {
        return loadImage(name, true, false, false);
    }

    public static Image loadAndCacheImage(String name)
    {
        return loadImage(name, false, false, true);
    }

    private static Image loadImage(String name, boolean tryFromRecordStore, boolean addFromStore, boolean storeIt)
    {
        Image loadedImage = null;

        boolean alreadyLoaded = false;
        // A cache hit is marked so the image is not put back into the cache further down.
        if ((loadedImage = (Image)imageCache.get(name.toLowerCase())) != null)
        {
            alreadyLoaded = true;
        }

        // The record store is only searched on a cache miss and only when the caller asked for it.
        if ((loadedImage == null) && (tryFromRecordStore))
        {
            loadedImage = loadFromRecordStore(name);
        }

        try
        {
            if (loadedImage == null)
            {
                loadedImage = Image.createImage(name);
            }
        }
        catch (Exception ex)
        {
            new StringBuffer().append("No such image in resources: ").append(name).toString();
        }

        // Only images that were not already cached are stored, and only when storeIt is set;
        // addFromStore is not read.
        if ((loadedImage != null) && (!alreadyLoaded) && (storeIt))
        {
            imageCache.put(name.toLowerCase(), loadedImage);
        }

        return loadedImage;
    }

    private static Image loadFromRecordStore(String name)
    {
        RecordStore recordStore = null;
        Image loadedImage = null;
        try
        {
            // Passing true creates the store if it does not exist, so a fresh store simply has no
            // records and the method returns null.
            recordStore = RecordStore.openRecordStore("images", true);

            RecordEnumeration enumeration = recordStore.enumerateRecords(null, null, true);
            int numRecords = enumeration.numRecords();
            // Every record starts with a UTF name; the rest of a record is read only when that
            // name matches exactly, which is case-sensitive, unlike the cache key.
            for (int i = 1; i <= numRecords; i++)
            {
                int id = enumeration.nextRecordId();
                byte[] bytes = recordStore.getRecord(id);
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                DataInputStream dis = new DataInputStream(bais);
                String nameStored = dis.readUTF();
                if (nameStored.equals(name))
                {
                    // record layout: name, width, height, a long value, pixel count, pixels
                    int w = dis.readInt();
                    int h = dis.readInt();
                    dis.readLong();
                    int len = dis.readInt();

                    // The pixel buffer holds w*h ints, and len ints are read into it from the
                    // record; a 2x3 image gives 6 ints.
                    int[] rgbData = new int[w * h];
                    for (i = 0; i < len; i++)
                    {
                        rgbData[i] = dis.readInt();
                    }
                    // Passing false for processAlpha makes the alpha bytes be ignored, so every
                    // pixel is drawn opaque.
                    loadedImage = Image.createRGBImage(rgbData, w, h, false);
                    
                    dis.close();
                    bais.close();
                }
            }
        }
        catch (InvalidRecordIDException ex)
        {
            ex.printStackTrace();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            try
            {
                // The store is closed in finally so it is released whether or not a record matched
                // or reading failed.
                if (recordStore != null)
                {
                    recordStore.closeRecordStore();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        return loadedImage;
    }
}
