/*
 * Turns Wi-Fi supplicant and network-state broadcasts into calls on a Callbacks listener, one call
 * per change of state. onReceive maps each incoming state to a WifiState value and compares it
 * with the last value stored in a static field. Only when the two differ does it store the new
 * value, call the matching listener method and log. Because that field is static, every instance
 * shares it. A receiver built with the no-argument constructor has no listener, so it neither
 * calls back nor updates the stored state.
 */
package sinal.br.com.sinal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.util.Log;

public class InternetConnectionBroadcastReceiver extends BroadcastReceiver {
    /**
     * Set only by the Activity constructor. When it is null, every branch of onReceive does
     * nothing.
     */
    private Callbacks mListener;
    /**
     * Last state reported to a listener, shared by all instances. Example: after CONNECTED was
     * reported, a newly created receiver gets no connected() call for another CONNECTED broadcast
     * until some other state is seen first.
     */
    private static WifiState wifiState = null;

    public InternetConnectionBroadcastReceiver() {
    }

    /**
     * The cast throws ClassCastException when the activity does not implement Callbacks.
     */
    public InternetConnectionBroadcastReceiver(Activity context) {
        mListener = (Callbacks) context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
            SupplicantState supplicantState=intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
            // Only AUTHENTICATING is acted on here; every other supplicant state falls through to
            // the error check below.
            switch(supplicantState) {
                case AUTHENTICATING:
                    if (mListener != null && wifiState != WifiState.AUTHENTICATING) {
                        wifiState = WifiState.AUTHENTICATING;
                        mListener.authenticating();
                        Log.d("wifi", "AUTHENTICATING");
                    }
                    break;
            }
            // This check runs for every supplicant broadcast, not only in the AUTHENTICATING case;
            // -1 is returned when the intent carries no error extra.
            int error=intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR,-1);
            if(error==WifiManager.ERROR_AUTHENTICATING){
                if (mListener != null && wifiState != WifiState.AUTHENTICATION_FAILED) {
                    wifiState = WifiState.AUTHENTICATION_FAILED;
                    Log.i("wifi", "ERROR_AUTHENTICATING");
                    mListener.authenticationFailed();
                }
            }
        } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            NetworkInfo info = intent.getParcelableExtra (WifiManager.EXTRA_NETWORK_INFO);
            // The detailed state picks the branch below; a state with no branch, such as IDLE,
            // changes neither the stored state nor the listener.
            NetworkInfo.DetailedState status = info.getDetailedState();

            if(status==NetworkInfo.DetailedState.SCANNING) {
                if (mListener != null && wifiState != WifiState.SCANNING) {
                    wifiState = WifiState.SCANNING;
                    mListener.scanning();
                    Log.d("wifi", "SCANNING");
                }
            }

            else if(status==NetworkInfo.DetailedState.CONNECTING){
                if (mListener != null && wifiState != WifiState.CONNECTING) {
                    wifiState = WifiState.CONNECTING;
                    mListener.connecting();
                    Log.d("wifi", "CONNECTING");
                }
            }

            else if(status==NetworkInfo.DetailedState.OBTAINING_IPADDR){
                if (mListener != null && wifiState != WifiState.GETTINGIP) {
                    wifiState = WifiState.GETTINGIP;
                    mListener.gettingIp();
                    Log.d("wifi", "OBTAINING IP");
                }
            }

            else if(status==NetworkInfo.DetailedState.CONNECTED) {
                if (mListener != null && wifiState != WifiState.CONNECTED) {
                    wifiState = WifiState.CONNECTED;
                    mListener.connected();
                    Log.d("wifi", "CONNECTED");
                }
            }

            else if(status==NetworkInfo.DetailedState.DISCONNECTING){
                if (mListener != null && wifiState != WifiState.DISCONNECTING) {
                    wifiState = WifiState.DISCONNECTING;
                    mListener.disconnecting();
                    Log.d("wifi", "DISCONNECTING");
                }
            }

            else if(status==NetworkInfo.DetailedState.DISCONNECTED) {
                if (mListener != null && wifiState != WifiState.DISCONNECTED) {
                    wifiState = WifiState.DISCONNECTED;
                    mListener.disconnected();
                    Log.d("wifi", "DISCONNECTTED");
                }
            }

            else if(status==NetworkInfo.DetailedState.FAILED) {
                if (mListener != null && wifiState != WifiState.FAILED) {
                    wifiState = WifiState.FAILED;
                    mListener.failed();
                    Log.d("wifi", "FAILED");
                }
            }

            else if(status==NetworkInfo.DetailedState.AUTHENTICATING) {
                // Shares the AUTHENTICATING value with the supplicant path, so an authenticating
                // event arriving through both broadcasts in a row yields a single authenticating()
                // call.
                if (mListener != null && wifiState != WifiState.AUTHENTICATING) {
                    wifiState = WifiState.AUTHENTICATING;
                    mListener.authenticating();
                    Log.d("wifi", "AUTHENTICATING");
                }
            }
        }
    }

    /**
     * Both broadcast types write into this one set of values; AUTHENTICATION_FAILED comes only
     * from the supplicant error extra.
     */
    enum WifiState {
        SCANNING,
        CONNECTING,
        GETTINGIP,
        CONNECTED,
        DISCONNECTING,
        DISCONNECTED,
        FAILED,
        AUTHENTICATING,
        AUTHENTICATION_FAILED
    }

    /**
     * Implemented by the activity passed to the constructor; each method runs only when its state
     * differs from the last one reported by any instance.
     */
    public interface Callbacks {
        void authenticating();
        void connected();
        void connecting();
        void disconnected();
        void disconnecting();
        void gettingIp();
        void scanning();
        void failed();
        void authenticationFailed();
    }
}
