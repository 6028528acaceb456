/*
 * Declares a Binder interface that reports either a client id or a failure message, with an
 * abstract Stub.
 */
package com.getui.gtc.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Binder callback that receives the client id. */
public interface GtcIdCallback extends IInterface {
    void onSuccess(String cid) throws RemoteException;

    void onFailure(String msg) throws RemoteException;

    abstract class Stub extends Binder implements GtcIdCallback {
        @Override
        public IBinder asBinder() {
            // The stub object itself is the binder handed out.
            return this;
        }
    }
}
