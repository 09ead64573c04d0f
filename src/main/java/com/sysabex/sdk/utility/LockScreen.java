/*
 * Full-screen vertical view on a dark grey background showing a lock image, a logo, a message and
 * a button. Images are loaded through LibraryInfoDownloader from a folder chosen by screen
 * density. The button runs the supplied callback, and the back key goes to an optional listener.
 * Only the four-argument constructor builds the content; the one-argument constructor leaves the
 * view empty.
 */
package com.sysabex.sdk.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysabex.common.utils.DeviceInfo;
import com.sysabex.common.utils.api.ApiHelper;
import com.sysabex.sdk.tools.LibraryInfoDownloader;

import java.io.IOException;
import java.io.InputStream;

public class LockScreen extends LinearLayout {

    /**
     * Run on each click of the button.
     */
    private Runnable mCallback;

    private String mText;
    private String mButtonText;
    /**
     * Density folder path, computed by folder() on the first image load and reused for the later
     * ones.
     */
    private String mFolder;

    public interface OnBackPressed {
        public void onBackPressed();
    }

    private OnBackPressed mListener;

    public LockScreen(Context context) {
        super(context);
    }

    public LockScreen(Context context, String text, String buttonText, Runnable callback) {
        super(context);
        mText = text;
        mButtonText = buttonText;
        mCallback = callback;
        setupContentView();
    }

    public void setListener(OnBackPressed listener) {
        mListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back is consumed only when a listener is set. Without one, and for every other key, the
        // default LinearLayout handling decides.
        if(keyCode == KeyEvent.KEYCODE_BACK && mListener != null) {
            mListener.onBackPressed();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void setupContentView() {
        initContentLayout();
        // The view takes focus so that it receives key events, which onKeyDown needs in order to
        // see the back key.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        // The order of these calls fixes the vertical order of the children: lock image, logo,
        // message, then button.
        addImage("lock.png");
        addImage("logo.png");
        addErrorText();
        addButton();
    }

    private void initContentLayout() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // 55dp of top padding; dpToPixel converts it using the device's display metrics.
        setPadding(0, dpToPixel(55), 0, 0);
        setLayoutParams(params);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.rgb(51, 51, 51));
    }

    private void addImage(String path) {
        ImageView imgView = new ImageView(getContext());
        imgView.setImageBitmap(getBitmap(path));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.setMargins(0, dpToPixel(20), 0, dpToPixel(20));
        imgView.setLayoutParams(params);
        addView(imgView);
    }

    private void addErrorText() {
        TextView errorTxt = new TextView(getContext());
        errorTxt.setText(mText);
        errorTxt.setTextColor(Color.WHITE);
        errorTxt.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams params = createLayoutParams();
        // The 20dp side margins keep the message text off the screen edges. createLayoutParams
        // supplies a wrap-content size centered horizontally.
        params.setMargins(dpToPixel(20), 0, dpToPixel(20),0);
        errorTxt.setLayoutParams(params);
        addView(errorTxt);
    }

    private void addButton() {
        Button btn = new Button(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // The button fills the width minus 20dp on each side and sits 15dp below the message.
        params.topMargin = dpToPixel(15);
        params.leftMargin = dpToPixel(20);
        params.rightMargin = dpToPixel(20);
        btn.setLayoutParams(params);

        ApiHelper.getInstance().setBackgroundDrawable(btn, new ButtonDrawable(Color.rgb(0x22, 0x90, 0xc3), Color.rgb(0x0b, 0x68, 0x93)));
        btn.setTextColor(Color.WHITE);
        btn.setPadding(dpToPixel(10), dpToPixel(7), dpToPixel(10), dpToPixel(7));
        btn.setText(mButtonText);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.run();
            }
        });
        addView(btn);
    }

    private LayoutParams createLayoutParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        return params;
    }

    private Bitmap getBitmap(String path) {
        // The path is the density folder plus the file name, for example "utres/high/lock.png" on
        // a high-density screen.
        InputStream inputStream = LibraryInfoDownloader.getResourceStream(getContext(), folder(getContext()) + path);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        // A null stream means no class loader found the resource, so there is nothing to close.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Later calls return the cached path, so the display density is read only once per view.
     */
    private String folder(Context context) {
        if (mFolder != null) {
            return mFolder;
        }

        mFolder = "utres/";
        // Only low, medium and high densities have their own folders. Every other density value
        // falls through to "ultra/".
        switch (DeviceInfo.getMetric(context).densityDpi) {
            case DisplayMetrics.DENSITY_LOW: {
                mFolder += "low/";
                break;
            }
            case DisplayMetrics.DENSITY_MEDIUM: {
                mFolder += "medium/";
                break;
            }
            case DisplayMetrics.DENSITY_HIGH: {
                mFolder += "high/";
                break;
            }
            default: {
                mFolder += "ultra/";
                break;
            }
        }
        return mFolder;
    }

    /**
     * Converts dp to pixels with the device's display metrics and truncates toward zero. For
     * example, 55dp at density 1.5 gives 82.5, which becomes 82.
     */
    private int dpToPixel(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, DeviceInfo.getMetric(getContext()));
    }

}
