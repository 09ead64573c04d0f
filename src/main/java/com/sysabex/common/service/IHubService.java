/*
 * Lifecycle contract a hub object offers its hosting Android Service: start with it, supply a
 * binder, react to time changes, then be destroyed.
 */
package com.sysabex.common.service;

import android.app.Service;
import android.os.IBinder;

public interface IHubService {
    void start(Service sender);
    IBinder getBinder();
    void notifyTimeChanged();
    void destroy();
}
