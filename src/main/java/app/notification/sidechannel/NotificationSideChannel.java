/*
 * Declares a one-method Binder interface for forwarding a notification post (name, id, tag and
 * Notification) across processes. A stub decodes incoming transactions and a proxy encodes
 * outgoing ones. asInterface returns the local object when the binder is in-process and otherwise
 * wraps the binder in the proxy. The proxy sends a one-way transaction under code 1. When that
 * send reports false, it falls back to a process-wide default implementation if one is set.
 */
package app.notification.sidechannel;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NotificationSideChannel extends IInterface {
    void notify(String name, int id, String tag, Notification notification) throws RemoteException;

    public static abstract class NotificationSideChannelStub extends Binder implements NotificationSideChannel {
        public NotificationSideChannelStub() {
            this.attachInterface(this, "android.support.v4.app.INotificationSideChannel");
        }

        public static NotificationSideChannel asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("android.support.v4.app.INotificationSideChannel");
            if (local != null && (local instanceof NotificationSideChannel)) {
                return (NotificationSideChannel) local;
            }
            return new NotificationSideChannelProxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 is the only call this interface defines. Every other code, including the
            // interface-descriptor query, goes to Binder.onTransact.
            if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface("android.support.v4.app.INotificationSideChannel");
            String name = data.readString();
            int id = data.readInt();
            String tag = data.readString();
            // Reads the 1/0 presence marker the proxy writes ahead of the Notification, yielding
            // null for 0.
            Notification notification = data.readInt() != 0 ? Notification.CREATOR.createFromParcel(data) : null;
            this.notify(name, id, tag, notification);
            return true;
        }

        public static NotificationSideChannel getDefaultImpl() {
            return NotificationSideChannelProxy.sDefaultImpl;
        }

        public static class NotificationSideChannelProxy implements NotificationSideChannel {
            /**
             * Fallback that notify uses when transact returns false. While this field is null, a
             * failed send is dropped without any further action.
             */
            public static NotificationSideChannel sDefaultImpl;
            public IBinder mRemote;

            public NotificationSideChannelProxy(IBinder binder) {
                this.mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void notify(String name, int id, String tag, Notification notification) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.v4.app.INotificationSideChannel");
                    data.writeString(name);
                    data.writeInt(id);
                    data.writeString(tag);
                    if (notification != null) {
                        data.writeInt(1);
                        notification.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flag 1 (IBinder.FLAG_ONEWAY) with a null reply makes the send
                    // fire-and-forget. The default implementation receives the original arguments,
                    // not the Parcel.
                    if (!this.mRemote.transact(1, data, null, 1) && NotificationSideChannelStub.getDefaultImpl() != null) {
                        NotificationSideChannelStub.getDefaultImpl().notify(name, id, tag, notification);
                    }
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
