/*
 * Captures screenshots as small bitmaps and drains them in a loop on this thread until it is
 * interrupted. The constructor registers the thread as the provider's bitmap listener. run calls
 * startRecording, which creates the lock, starts a capture on a helper thread, then enters
 * createVideo. onBitmap scales each delivered bitmap and queues it under the lock; getBitmap takes
 * the oldest one out for createVideo.
 */
package com.sysabex.sdk.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.sysabex.sdk.utility.screenshot.DefaultScreenshotProvider;
import com.sysabex.sdk.utility.screenshot.IScreenshotListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoRecorderThread extends Thread implements IScreenshotListener, DefaultScreenshotProvider.IBitmapCreatedListener {
	private DefaultScreenshotProvider mScreenshotProvider = new DefaultScreenshotProvider();
	private List<Bitmap> mBitmaps;
	/**
	 * Created in startRecording before any capture starts, so onBitmap and getBitmap must not run
	 * before startRecording.
	 */
	private Object mLocker;
	
	private SequenceEncoder mEncoder;
	
	public VideoRecorderThread(Context context){
		super();
		mScreenshotProvider.setIBitmapCreatedListener(this);
	}
	
	public void run (){
		try{			
			startRecording();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	
	
	
	public void startRecording () throws Exception{
		mLocker = new Object();
		takeScreenshot();
		createVideo();
	}
	
	
	public void takeScreenshot (){
		
		new Thread( new Runnable() {
			
		      public void run()
		      {

		    	  mScreenshotProvider.takeScreenshot("name", 75);
		      }

		} ).start();
	}
	
	
	public void interrupt(){
		Log.e("interrupt","!!!!!!!!!!!!");
		super.interrupt();
	}
	
	
	public void stopRecording (){
		
	}

	public void onScreenshotSaved(String path) {
	}
	@Override
	public void onBitmap(Bitmap bitmap) {
		if(bitmap != null){
			// Runs on whichever thread delivers the bitmap while createVideo polls from this
			// thread, so the list is only touched under mLocker.
			synchronized (mLocker) {
				if(mBitmaps == null)
					mBitmaps = new ArrayList<Bitmap>();
				
				bitmap = resizeBitmap(bitmap);
				
				Log.i("onBitmap", "addBitmap");
				
				mBitmaps.add(bitmap);
				Log.e("onBitmap::bitmaps::size", Integer.toString(mBitmaps.size()));
			}
		}
	}
	
	/**
	 * Fits the longer side to 325 and scales the other proportionally with integer division, so
	 * 1080x1920 becomes 182x325. The input is recycled, so callers must use only the returned
	 * bitmap.
	 */
	private Bitmap resizeBitmap(Bitmap bitmap){
		int size = 325;
		
		int newWidth = size;
		int newHeight = size;
		if(bitmap.getWidth() > bitmap.getHeight())
			newHeight = bitmap.getHeight() * newWidth / bitmap.getWidth();
		else
			newWidth = bitmap.getWidth() * newHeight / bitmap.getHeight();			
		
		Bitmap resizedBtm = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
		
		bitmap.recycle();
		
		return resizedBtm;
	}
	
	public Bitmap getBitmap(){
		synchronized (mLocker) {
			Bitmap bitmap = null;
			if(mBitmaps != null && mBitmaps.size() != 0){
				Log.i("getBitmap", "ok");
				bitmap = mBitmaps.remove(0);
			}
			else
				Log.i("getBitmap", "null");
			
			return bitmap;
		}		
	}
	
	
	/**
	 * Thread.interrupted() clears the interrupt flag as it reads it. Each bitmap taken from the
	 * queue is recycled at once, and stopRecording runs after the loop ends.
	 */
	public void createVideo(){
		try {
			
			while(!Thread.interrupted()){							
				
				long s = new Date().getTime();				
				Bitmap item = getBitmap();
				if(item != null){
					item.recycle();
					Log.e("write bitmap duration", Long.toString(new Date().getTime() - s));
				}					
			}
			Log.e("create video", "stopRecording();");
			stopRecording();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * A leading slash is added when missing, so "a/b" becomes "/a/b" under external storage, and
	 * the directory is created before the file name is appended.
	 */
	static File SDPathToFile( String filePath, String fileName){
		File extBaseDir = Environment.getExternalStorageDirectory();
		if(filePath == null || filePath.length() == 0 || filePath.charAt(0) != '/') 
			filePath = "/" + filePath;
		makeDirectory(filePath);
		File file = new File(extBaseDir.getAbsoluteFile() + filePath);		
		
		file = new File(file.getAbsolutePath() + "/"+ fileName);
		return file;
	}  
	
	static void makeDirectory(String dir) {

		File res = Environment.getExternalStorageDirectory();
		File file = new File(res.getAbsoluteFile() + "/" + dir);

		if (!file.exists())
			file.mkdirs();	
	}
}
