/*
 * Shrinks an image file in place. Each rescale method first reads only the image header to get its
 * size. It then picks a power-of-two sample size from the target, decodes the file again at that
 * reduced resolution, and writes the result back over the same path as PNG or JPEG. The PNG target
 * can be a scale factor or a pixel size; the JPEG target is a pixel size, and the async variant
 * runs the JPEG path off the calling thread and reports the outcome to native code. Each method
 * logs and returns false when opening, decoding or writing throws or the image cannot be decoded.
 */
package com.qualeza.slotspalace;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageResizeUtilAndroidImpl
{
    
    /**
     * The target edge is the larger dimension times scaleFactor, so a factor of 1 or more leaves
     * sampleSize at 1, but the file is still re-encoded as PNG.
     */
    public static boolean rescaleBitmapPNG(String filename, float scaleFactor)
    {
        File inputBitmapFile = null;
        InputStream openStream = null;
        Bitmap originalBitmap = null;
        OutputStream outStream = null;
        
        
        try
        {
            Log.d("IMAGERESIZE", "Resizing file " + filename + " to scale " + scaleFactor);
            inputBitmapFile = new File(filename);
            
            
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and
            // allocates no pixels, so the size is known before any memory goes to a full decode.
            o.inJustDecodeBounds = true;
            
            openStream = new FileInputStream(inputBitmapFile);
            // openStream always refers to whichever input stream is currently open, so the finally
            // block can close it if a decode throws.
            BitmapFactory.decodeStream(openStream, null, o);
            
            // The bounds pass consumes the stream and it cannot be rewound, so it is closed and a
            // fresh one is opened for the real decode.
            openStream.close();
            // Nulling each resource after a normal close tells the finally block there is nothing
            // left to release.
            openStream = null;
            
            int sampleSize = 1;
            
            //Scale this much
            int finalSize = (int) Math.max((o.outHeight * scaleFactor), (o.outWidth * scaleFactor));
            
            Log.d("IMAGERESIZE", "Calculated max size is " + finalSize);
            
            //If image is bigger than the target size, resample
            if((o.outHeight > finalSize ||
                    o.outWidth > finalSize))
            {
                double scaleNeeded = finalSize;
                double finalDimension = Math.max(o.outHeight, o.outWidth);
                
                double scale = scaleNeeded/finalDimension;
                // log(scale)/log(0.5) equals log2(1/scale); it is rounded to a whole number and
                // used as a power of two. Example: a 2000x1000 image with scaleFactor 0.3 gives
                // finalSize 600 and scale 0.3. log2(3.33) is about 1.74, which rounds to 2, so
                // sampleSize is 4 and the decode is 500x250, below the target. At scale 0.8 the
                // exponent rounds to 0 and nothing is reduced.
                sampleSize = (int) Math.pow(2, Math.round(Math.log(scale) / Math.log(0.5)));
            }
            //Decode with inSampleSize
            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            // The decoder divides each dimension by this factor while reading, so the full-size
            // pixels are never held in memory.
            sampleOptions.inSampleSize = sampleSize;
            
            openStream = new FileInputStream(inputBitmapFile);
            // decodeStream returns null instead of throwing when the data is not a decodable
            // image.
            originalBitmap = BitmapFactory.decodeStream(openStream, null, sampleOptions);
            
            openStream.close();
            
            openStream = null;
            
            //Write the resampled bitmap back over the original file, unless it could not be read
            if (originalBitmap == null)
                return false;
            
            // Opening the output truncates the original file, which is why this comes only after
            // the image has been fully decoded from it. If compress or the write fails after this
            // point, the original contents are already gone.
            outStream = new FileOutputStream(inputBitmapFile);
            
            // PNG is lossless, so the quality argument 60 does not change the output.
            originalBitmap.compress(Bitmap.CompressFormat.PNG, 60, outStream);
            
            outStream.flush();
            outStream.close();
            outStream = null;
            
            // Recycling frees the pixel memory now; nulling the reference keeps the finally block
            // from recycling it a second time.
            originalBitmap.recycle();
            originalBitmap = null;
            return true;
            
        }
        catch(Exception e)
                {
                    // Missing files and I/O errors end here as well; the finally block still runs
                    // and releases whatever is still held.
                    Log.e("IMAGERESIZE", "Error reading and scaling image file", e);
                    return false;
                }
        finally
        {
            // Only resources still non-null here need releasing. Close errors are swallowed so
            // that cleanup of the remaining resources continues.
            if(openStream != null)
            {
                try
                {
                    openStream.close();
                    openStream = null;
                }
                catch(Exception e)
                {
                }
            }
            
            if(originalBitmap != null)
            {
                originalBitmap.recycle();
                originalBitmap = null;
            }
            
            if(outStream != null)
            {
                try
                {
                    outStream.close();
                    outStream = null;
                }
                catch(Exception e)
                {
                
                }
            }
        }
        
        
    }
    
    /**
     * Only the width is compared against finalSize. A tall image whose width fits, such as
     * 400x1200 with finalSize 500, is rewritten at full size. Once resampling is triggered,
     * though, the ratio uses the larger dimension.
     */
    public static boolean rescaleBitmapPNG(String filename, int finalSize)
    {
        File inputBitmapFile = null;
        InputStream openStream = null;
        Bitmap originalBitmap = null;
        OutputStream outStream = null;
        
        
        try
        {
            inputBitmapFile = new File(filename);
            
            
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            
            openStream = new FileInputStream(inputBitmapFile);
            BitmapFactory.decodeStream(openStream, null, o);
            
            openStream.close();
            openStream = null;
            
            int sampleSize = 1;
            
            //If image is wider than the target size, resample
            if((o.outWidth > finalSize))
            {
                double scaleNeeded = finalSize;
                double finalDimension = Math.max(o.outHeight, o.outWidth);
                double scale = scaleNeeded/finalDimension;
                // Example: 1200x800 with finalSize 500 gives scale 500/1200, about 0.417.
                // log2(2.4) is about 1.26, which rounds to 1, so sampleSize is 2 and the decode is
                // 600x400, still above the target.
                sampleSize = (int) Math.pow(2, Math.round(Math.log(scale) / Math.log(0.5)));
            }
            //Decode with inSampleSize
            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            sampleOptions.inSampleSize = sampleSize;
            
            openStream = new FileInputStream(inputBitmapFile);
            originalBitmap = BitmapFactory.decodeStream(openStream, null, sampleOptions);
            
            openStream.close();
            
            openStream = null;
            
            //Write the resampled bitmap back over the original file, unless it could not be read
            if (originalBitmap == null)
                return false;
            
            outStream = new FileOutputStream(inputBitmapFile);
            
            originalBitmap.compress(Bitmap.CompressFormat.PNG, 60, outStream);
            
            outStream.flush();
            outStream.close();
            outStream = null;
            
            originalBitmap.recycle();
            originalBitmap = null;
            return true;
            
        }
        catch(Exception e)
                {
                    Log.e("IMAGERESIZE", "Error reading and scaling image file", e);
                    return false;
                }
        finally
        {
            if(openStream != null)
            {
                try
                {
                    openStream.close();
                    openStream = null;
                }
                catch(Exception e)
                {
                }
            }
            
            if(originalBitmap != null)
            {
                originalBitmap.recycle();
                originalBitmap = null;
            }
            
            if(outStream != null)
            {
                try
                {
                    outStream.close();
                    outStream = null;
                }
                catch(Exception e)
                {
                
                }
            }
        }
        
        
    }
    
    
    /**
     * Returns at once and hands the work to the library AsyncTask's execute. The boolean result is
     * not returned; it reaches native code through rescaleBitmapJPGAsyncFinished, called on that
     * worker thread.
     */
    public static void rescaleBitmapJPGAsync(final String filename, final int finalSize)
    {
        AsyncTask.execute(new Runnable()
        {
            public void run()
            {
                boolean result = rescaleBitmapJPG(filename, finalSize);
                
                rescaleBitmapJPGAsyncFinished(filename, result);
            }
        });
        
    
    }
    
    /**
     * Uses the same sizing as the pixel-size PNG method, including the width-only check, but
     * writes JPEG at quality 70. The file keeps its name whatever format it held before.
     */
    public static boolean rescaleBitmapJPG(String filename, int finalSize)
    {
        File inputBitmapFile = null;
        InputStream openStream = null;
        Bitmap originalBitmap = null;
        OutputStream outStream = null;
        
        
        try
        {
            inputBitmapFile = new File(filename);
            
            
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            
            openStream = new FileInputStream(inputBitmapFile);
            BitmapFactory.decodeStream(openStream, null, o);
            
            openStream.close();
            openStream = null;
            
            int sampleSize = 1;
            
            //If image is wider than the target size, resample
            if((o.outWidth > finalSize))
            {
                double scaleNeeded = finalSize;
                double finalDimension = Math.max(o.outHeight, o.outWidth);
                double scale = scaleNeeded/finalDimension;
                sampleSize = (int) Math.pow(2, Math.round(Math.log(scale) / Math.log(0.5)));
            }
            //Decode with inSampleSize
            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            sampleOptions.inSampleSize = sampleSize;
            
            openStream = new FileInputStream(inputBitmapFile);
            originalBitmap = BitmapFactory.decodeStream(openStream, null, sampleOptions);
            
            openStream.close();
            
            openStream = null;
            
            //Write the resampled bitmap back over the original file, unless it could not be read
            if (originalBitmap == null)
                return false;
            
            outStream = new FileOutputStream(inputBitmapFile);
            
            // JPEG is lossy, so every call loses some quality through re-encoding, even when
            // sampleSize stays 1.
            originalBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outStream);
            
            outStream.flush();
            outStream.close();
            outStream = null;
            
            originalBitmap.recycle();
            originalBitmap = null;
            return true;
            
        }
        catch(Exception e)
                {
                    Log.e("IMAGERESIZE", "Error reading and scaling image file", e);
                    return false;
                }
        finally
        {
            if(openStream != null)
            {
                try
                {
                    openStream.close();
                    openStream = null;
                }
                catch(Exception e)
                {
                }
            }
            
            if(originalBitmap != null)
            {
                originalBitmap.recycle();
                originalBitmap = null;
            }
            
            if(outStream != null)
            {
                try
                {
                    outStream.close();
                    outStream = null;
                }
                catch(Exception e)
                {
                
                }
            }
        }
        
        
    }
    
    
    /**
     * Implemented in native code; it receives the path and whether rescaleBitmapJPG succeeded.
     */
    private static native void rescaleBitmapJPGAsyncFinished(String filename, boolean result);
}
