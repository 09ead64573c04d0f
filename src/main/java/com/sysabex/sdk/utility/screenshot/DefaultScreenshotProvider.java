/*
 * Captures the most recent window's decor view as a bitmap, hands it to the bitmap listener and
 * writes it as a JPEG on a background HandlerThread, then reports the saved path, or null on
 * failure, to the IScreenshotListener. takeScreenshot picks the view; the capture itself runs as a
 * ScreenshotRunnable posted to the main looper, and ScreenShotSaver receives the bitmap by
 * message. When the window contains surface views, a root screencap command is tried first, with
 * the drawing-cache capture as the fallback. The saver thread and the saved file name are state
 * shared across calls.
 */
package com.sysabex.sdk.utility.screenshot;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.sysabex.sdk.Sysabex;
import com.sysabex.sdk.utility.GLRenderWrapper;
import com.sysabex.sdk.utility.ViewHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DefaultScreenshotProvider extends ScreenshotProvider {
	
	/**
	 * Receives each captured bitmap, or null when no decor view could be found.
	 */
	public interface IBitmapCreatedListener{
		public void onBitmap(Bitmap bitmap);
	}
	
	
	/**
	 * Pairs a bitmap with its screen rectangle; drawGlBitmaps draws it at the rectangle's left and
	 * top.
	 */
	public static class Snapshot{
		private Bitmap _bitmap;
		private Rect _rect;
		public Snapshot(Bitmap bitmap,Rect rect){
			_bitmap = bitmap;
			_rect = rect;
		}
		
		public Bitmap getBitmap() {
			return _bitmap;
		}
		public Rect getRect() {
			return _rect;
		}
		
		public void destroy() {
			if(_bitmap != null){
				_bitmap.recycle();
			}
		}
	}
	
	
	private final String LOG_TAG = "UT :: DefaultScreenshotProvider";
	/**
	 * Both are created together by initScreenShotSaver, and one saver thread then serves every
	 * later capture.
	 */
	private HandlerThread mScreenShotSaverThread = null;
    private ScreenShotSaver mScreenShotSaver = null;
    private IBitmapCreatedListener mBitmapCreatedListener;
    private final ViewHelper mViewFetcher = new ViewHelper();    
    /**
     * Bound to the main looper so the view's drawing cache is built on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());    
    
    /**
     * Written on the saver thread; holds the last written file's absolute path, or null after a
     * failed write.
     */
    private String mSavedFileName = null;
    
    /**
     * When true, each capture is queued to the saver as well as given to the bitmap listener.
     */
    private boolean mNeedToSaveBitmap = true;
    
    
    public void setIBitmapCreatedListener(IBitmapCreatedListener bitmapCreatedListener){
    	mBitmapCreatedListener = bitmapCreatedListener;
    }
    
    private void raiseBitmapCreatedListener(Bitmap bitmap){
    	if(mBitmapCreatedListener != null)
    		mBitmapCreatedListener.onBitmap(bitmap);
    }
    
    

    private class ScreenShotSaver extends Handler {

        public ScreenShotSaver(HandlerThread thread) {
            super(thread.getLooper());
        }

        /**
         * Quality travels in arg1, the bitmap in obj and the name in the data bundle;
         * handleMessage unpacks them on the saver thread. The saver takes ownership of the bitmap
         * and recycles it after writing.
         */
        public void saveBitmap(Bitmap bitmap, String name, int quality) {
        	Message message = obtainMessage();
        	message.arg1 = quality;
        	message.obj = bitmap;
        	message.getData().putString("name", name);
        	sendMessage(message);
        }

		@Override
		public void handleMessage(Message message) {
			String name = message.getData().getString("name");
			int quality = message.arg1;
			Bitmap b = (Bitmap)message.obj;

			if (b != null) {
				saveFile(name, b, quality);
				b.recycle();
			} else {
				Log.d(LOG_TAG, "NULL BITMAP!!");
			}
		}

        /**
         * The finally block reports to the listener on every outcome, so a failed write is
         * reported as null rather than not at all.
         */
        private void saveFile(String name, Bitmap b, int quality) {
            FileOutputStream fos = null;
            try {
            	String fileName = getFileName(name);
            	String dirPath = dirPath();
                            	
                File directory = new File(dirPath);
                // mkdir creates only the last directory level.
                directory.mkdir();
                File fileToSave = new File(directory, fileName);
                
            	mSavedFileName = fileToSave.getAbsolutePath();
            	
                fos = new FileOutputStream(fileToSave);
                // A failed compress still flushes and closes the stream, but the listener then
                // receives null.
                if (!b.compress(Bitmap.CompressFormat.JPEG, quality, fos)) {
                    Log.d(LOG_TAG, "Compress/Write failed");
                    mSavedFileName = null;
                }
                fos.flush();
                fos.close();
            } catch (Exception e) {
            	mSavedFileName = null;
            	if (fos != null) {
            		try {
            			fos.close();
            		} catch (IOException closeError) {
            		}
            	}
				Log.d(LOG_TAG,
						"Can't save the screenshot! "
								+ "Requires write permission (android.permission.WRITE_EXTERNAL_STORAGE) "
								+ "in AndroidManifest.xml of the application under test.");            	
            	e.printStackTrace();
            } finally{
            	if(mListener != null){
            		mListener.onScreenshotSaved(mSavedFileName);
            	}
            }
        }
    }
    
	
    /**
     * Posted to the main-thread handler; holds the view, name and quality for one capture.
     */
    private class ScreenshotRunnable implements Runnable {
        private View _view;
        private String _name;
        private int _quality;
        
        public ScreenshotRunnable(View view, String name, int quality) {
            _view = view;
            _name = name;
            _quality = quality;
        }

        public void run() {
        	try{
	        	if (_view != null) {
	            	Bitmap b;
	            	
	            	if(_view instanceof WebView){
	            		b = getBitmapOfWebView((WebView) _view);
	            	} else {
	            		b = getBitmapOfView(_view);
	            	}
	            	
	            	if(b != null){
	            		// The saver recycles the bitmap it is queued, so while saving the listener
	            		// gets a copy of its own; VideoRecorderThread scales it and recycles it
	            		// right away.
	            		raiseBitmapCreatedListener(mNeedToSaveBitmap && mBitmapCreatedListener != null ? b.copy(b.getConfig(), false) : b);
	            		if(mNeedToSaveBitmap) {
	            			mScreenShotSaver.saveBitmap(b, _name, _quality);
	            		}
	            	}
	                
	            }
        	}catch(Exception e){
        		// A failed capture is answered like a failed save, so the caller is not left waiting.
        		if(mListener != null){
        			mListener.onScreenshotSaved(null);
        		}
        	}
        }
    }
    
	/**
	 * With no decor view, the bitmap listener gets null and the screenshot listener gets an empty
	 * path.
	 */
	public void takeScreenshot(final String name, final int quality) {
		
		 GLRenderWrapper.initSnapshots();
		
		View decorView = getScreenshotView();
		 if (decorView == null) {
           raiseBitmapCreatedListener(null);
           if(mListener != null)
				mListener.onScreenshotSaved("");
       } else {
           initScreenShotSaver();

           if(hasSurfaceViews(decorView)) {
	           // Surface views are not captured by the drawing cache, so use screencap as root
	           String path = dirPath()+name+".jpg";
	           try {		        	   
	        	   String shpath = dirPath()+name+"temp.jpg";
	        	   // Pipes the screencap command into a su shell and waits for it to exit, then
	        	   // decodes the temporary file, re-encodes it at quality 100 as name.jpg and
	        	   // deletes the temporary file. The bitmap listener is not called on this path.
	        	   Process sh = Runtime.getRuntime().exec("su", null, null);
	               OutputStream os = sh.getOutputStream();
	               os.write(("/system/bin/screencap -p " + shpath).getBytes("ASCII"));
	               os.flush();
	               os.close();
	        	   sh.waitFor();
	        	   Bitmap screen = BitmapFactory.decodeFile(shpath);
	               ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	               screen.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
	               File f = new File(path);      
	               f.createNewFile();                               
	               FileOutputStream fo = new FileOutputStream(f);
	               fo.write(bytes.toByteArray());
	               fo.close();
	            
	               if(mListener != null)
	            	   mListener.onScreenshotSaved(path);
	               File tempFile = new File(shpath);
	               tempFile.delete();
	           } catch (Exception ex) {
	        	   // Any failure here, such as su being unavailable, shows a toast and falls back
	        	   // to the drawing-cache capture.
	        	   ex.printStackTrace();
	        	   Toast toast = Toast.makeText(decorView.getContext(), "Sysabex requires root permissions to invoke this action.", Toast.LENGTH_LONG);
	        	   toast.setGravity(Gravity.CENTER, 0, 0);
	        	   toast.show();
	        	   ScreenshotRunnable runnable = new ScreenshotRunnable(decorView,
	                       name, quality);
	               mHandler.post(runnable);
	           }
           } else {
               ScreenshotRunnable runnable = new ScreenshotRunnable(decorView,
                       name, quality);
               mHandler.post(runnable);
           }
       }
	 }
		
	/**
	 * Searches the view tree under the decor view for SurfaceView instances; a null result counts
	 * as none.
	 */
	private boolean hasSurfaceViews(View decorView) {
       ArrayList<SurfaceView> views = mViewFetcher.getCurrentViews(SurfaceView.class, decorView, false);
       return views != null && views.size() > 0;
	}

	private View getScreenshotView() {
		return mViewFetcher.getRecentDecorView(mViewFetcher.getWindowDecorViews());
	}

	/**
	 * Draws the picture returned by capturePicture into an ARGB_8888 bitmap of the picture's size.
	 */
	private Bitmap getBitmapOfWebView(WebView webView) {
		Picture picture = webView.capturePicture();
	    Bitmap b = Bitmap.createBitmap(picture.getWidth(),
	        picture.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas c = new Canvas(b);
	    picture.draw(c);
	    return b;
	}
	
	private Bitmap getBitmapOfView(View view) {
        // Destroying first forces a fresh cache, and the copy stays valid after the second destroy
        // releases the cached bitmap. A cache with no config is copied as ARGB_8888.
        view.destroyDrawingCache();

        view.buildDrawingCache(false);
        Bitmap orig = view.getDrawingCache();
        Bitmap.Config config = orig.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }

        Bitmap viewBitmap = orig.copy(config, false);
        view.destroyDrawingCache();
        
        viewBitmap = drawGlBitmaps(viewBitmap);
        
        return viewBitmap;
	}

    
    
	/**
	 * If any snapshot draw throws, the uncombined view bitmap is returned.
	 */
	private Bitmap drawGlBitmaps(Bitmap viewBitmap) {
		if(viewBitmap != null){
			if(GLRenderWrapper.hasSnapshots()){
				Bitmap screenBitmap = null;
				try{
					screenBitmap = Bitmap.createBitmap(viewBitmap.getWidth(),
							viewBitmap.getHeight(), Bitmap.Config.ARGB_8888);
					
					Canvas canvas = new Canvas(screenBitmap);
					
					// GL snapshots go underneath, the view bitmap is drawn on top
					for(Snapshot snapshot : GLRenderWrapper.getSnapshots()){
						canvas.drawBitmap(snapshot.getBitmap(), snapshot.getRect().left, snapshot.getRect().top,null);
					}
					
					canvas.drawBitmap(viewBitmap, 0, 0,null);
					
					viewBitmap.recycle();
					viewBitmap = screenBitmap;
				}catch(Exception e){
					Log.e(LOG_TAG,e.getMessage());
				}
			}
		}
		
		return viewBitmap;
	}

	/**
	 * Prefixes the name with seconds since the epoch, so name "shot" at second 12345 becomes
	 * "12345_shot.jpg". A null name is replaced by a ddMMyy-hhmmss timestamp with a 12-hour clock.
	 */
	private String getFileName(String name) {
    	String fileName;
    	SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy-hhmmss");
    	if(name == null)
        	fileName = sdf.format(new Date())+".jpg";
    	else
    		fileName = name + ".jpg";
    	
    	
        long unixTime = System.currentTimeMillis() / 1000L;
        
        return String.format("%d_%s", unixTime, fileName);
	}

	
	
	/**
	 * Ends with a slash so callers can append a file name directly.
	 */
	public static String dirPath() {
		return Sysabex.getAppDir()+"/UT-Screenshots/";
	}

    /**
     * This initialization happens once. Subsequent calls will have no effect.
     */
    private void initScreenShotSaver() {
        // If either field is null, both are recreated.
        if ((mScreenShotSaverThread == null) || (mScreenShotSaver == null)) {
            mScreenShotSaverThread = new HandlerThread("ScreenShotSaver");
            mScreenShotSaverThread.start();
            mScreenShotSaver = new ScreenShotSaver(mScreenShotSaverThread);
        }
    }

	
	/**
	 * The visible frame's top is taken as the status bar height. With a top of 63, a 1080x1920
	 * bitmap becomes 1080x1857, and the frame's region is drawn shifted up to y 0 over the first
	 * draw. A top of 0 returns the input unchanged.
	 */
	public Bitmap cutStatusBar(View decorView, Bitmap originalBitmap) {
        //Get statusbar height
        Rect rectangle = new Rect();
        decorView.getWindowVisibleDisplayFrame(rectangle);
        if (rectangle.top != 0) {
            // Statusbar is visible
            Bitmap bmOverlay = Bitmap.createBitmap(originalBitmap.getWidth(),
                    originalBitmap.getHeight() - rectangle.top,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(originalBitmap, 0, 0, null);
            canvas.drawBitmap(originalBitmap, rectangle,
                    new Rect(0, 0, rectangle.right, rectangle.bottom
                            - rectangle.top), null);
            return bmOverlay;
        } else {
            // Statusbar is hidden
            return originalBitmap;
        }
    }

	/**
	 * The body is empty; save locations always come from dirPath.
	 */
	@Override
	public void setFolderPath(String folderPath) {
		
	}
    
}
