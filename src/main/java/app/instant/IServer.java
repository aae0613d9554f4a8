/*
 * Defines a two-call Binder interface for setting or clearing a host on a service in another
 * process, identified by one fixed descriptor string. Callers get an IServer from
 * Stub.asInterface, which returns the local implementation in-process or else a Proxy2 that
 * marshals each call into a Parcel. The service side extends Stub, and its onTransact unmarshals
 * the Parcel and invokes setHost or clearHost. Both sides must agree on the descriptor, the
 * transaction codes 1 and 2, and the order of values in each Parcel.
 */
package app.instant;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IServer extends IInterface {
    boolean setHost(String urlStr) throws RemoteException;

    boolean clearHost() throws RemoteException;

    abstract class Stub extends Binder implements IServer {

        /**
         * Client-side proxy: each call writes the descriptor token and arguments, blocks in
         * transact, then reads an exception header and an int that counts as true when nonzero.
         */
        private static class Proxy2 implements IServer {
            private IBinder remote;

            Proxy2(IBinder b) {
                remote = b;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean setHost(String urlStr) throws RemoteException {
                boolean ret = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.nearme.instant.server.IServer");
                    data.writeString(urlStr);
                    remote.transact(1, data, reply, 0);
                    // Must come before readInt because onTransact writes the no-exception header
                    // ahead of the result; a remote exception is rethrown here.
                    reply.readException();
                    ret = reply.readInt() != 0 ;
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return ret;
            }

            @Override
            public boolean clearHost() throws RemoteException {
                boolean ret = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.nearme.instant.server.IServer");
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    ret = reply.readInt() != 0 ;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return ret;
            }
        }

        public Stub() {
            attachInterface(this, "com.nearme.instant.server.IServer");
        }

        /**
         * A null binder yields null; a binder owned by this process is cast and used directly,
         * with no parceling.
         */
        public static IServer asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.nearme.instant.server.IServer");
            if (iin != null && iin instanceof IServer) {
                return (IServer) iin;
            }
            return new Proxy2(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1: {
                    // Throws if the caller's token differs from the descriptor, so a mismatched
                    // client fails before any argument is read.
                    data.enforceInterface("com.nearme.instant.server.IServer");
                    String urlStr = data.readString();
                    boolean result = setHost(urlStr);
                    reply.writeNoException();
                    reply.writeInt(result?1:0);
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.nearme.instant.server.IServer");
                    boolean result = clearHost();
                    reply.writeNoException();
                    reply.writeInt(result?1:0);
                    return true;
                }
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.nearme.instant.server.IServer");
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
