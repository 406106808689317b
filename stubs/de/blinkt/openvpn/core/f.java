// Stand-in for the OpenVPN core's bound service interface.
package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

public interface f {
    boolean b(boolean replaceConnection) throws RemoteException;

    abstract class a extends Binder implements f {
        public static f a(IBinder binder) {
            return (f) binder;
        }
    }
}
