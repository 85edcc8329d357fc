/*
 * Defines a Binder callback contract through which a media session pushes playback, metadata,
 * queue, volume and lifecycle changes to a controller, and implements both ends of its wire
 * protocol. On the calling side, MediaControllerCallbackProxy wraps a remote IBinder and flattens
 * each call's arguments into a Parcel. The Parcel is tagged with a shared descriptor and sent
 * one-way under a fixed numeric code. On the receiving side, a subclass of
 * MediaControllerCallbackStub takes those Parcels in onTransact, checks the descriptor and reads
 * the arguments back in the order the proxy wrote them. It then dispatches to its own
 * implementation of the matching method; asInterface decides whether a caller gets the local
 * object or a new proxy.
 */
package app.media.callback;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import java.util.List;

/**
 * The methods are declared alphabetically, but each one's wire identity is the transaction code
 * hard-wired into both the proxy and onTransact. Reordering these declarations therefore changes
 * nothing, while renumbering a code breaks any peer that still uses the old numbering.
 */
public interface MediaControllerCallback extends IInterface {
   void onCaptioningEnabledChanged(boolean enabled) throws RemoteException;

   void onEvent(String event, Bundle extras) throws RemoteException;

   void onExtrasChanged(Bundle extras) throws RemoteException;

   void onMetadataChanged(MediaMetadataCompat metadata) throws RemoteException;

   void onPlaybackStateChanged(PlaybackStateCompat state) throws RemoteException;

   void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) throws RemoteException;

   void onQueueTitleChanged(CharSequence title) throws RemoteException;

   void onRepeatModeChanged(int repeatMode) throws RemoteException;

   void onSessionDestroyed() throws RemoteException;

   void onSessionReady() throws RemoteException;

   void onShuffleModeChanged(int shuffleMode) throws RemoteException;

   void onShuffleModeEnabledChanged(boolean enabled) throws RemoteException;

   void onVolumeInfoChanged(ParcelableVolumeInfo info) throws RemoteException;

   /**
    * Receiving end: a concrete subclass implements the thirteen callback methods, and this class
    * turns incoming transactions into calls on them.
    */
   public abstract static class MediaControllerCallbackStub extends Binder implements MediaControllerCallback {
   
      public MediaControllerCallbackStub() {
         // Registering under the descriptor lets queryLocalInterface in asInterface find this
         // object when caller and receiver share a process. The same string is what
         // writeInterfaceToken and enforceInterface compare, so it must stay identical in all
         // three places.
         this.attachInterface(this, "android.support.v4.media.session.IMediaControllerCallback");
      }
   
      /**
       * Returns null for a null binder. When the binder lives in this process and implements this
       * interface, it returns that object itself, so calls run directly without any parceling.
       * Otherwise it wraps the binder in a new proxy whose calls cross the process boundary. The
       * instanceof test keeps a local object of another type, registered under the same
       * descriptor, from being cast.
       */
      public static MediaControllerCallback asInterface(IBinder obj) {
         if(obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("android.support.v4.media.session.IMediaControllerCallback");
            return (MediaControllerCallback)(iin != null && iin instanceof MediaControllerCallback?(MediaControllerCallback)iin:new MediaControllerCallbackStub.MediaControllerCallbackProxy(obj));
         }
      }
   
      @Override
      public IBinder asBinder() {
         return this;
      }
   
      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch(code) {
         case 1:
            data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
            String event = data.readString();
            Bundle eventExtras;
            // Nullable objects travel behind an int marker: the proxy writes 1 followed by the
            // object, or just 0 for null, so a 0 here yields null without reading further. For
            // example, onEvent("seek", null) arrives as the token, the string "seek", then 0.
            if(0 != data.readInt()) {
               eventExtras = Bundle.CREATOR.createFromParcel(data);
            } else {
               eventExtras = null;
            }

            this.onEvent(event, eventExtras);
            return true;
         case 2:
            data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
            this.onSessionDestroyed();
            return true;
         case 3:
            data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
            PlaybackStateCompat state;
            if(0 != data.readInt()) {
               state = PlaybackStateCompat.CREATOR.createFromParcel(data);
            } else {
               state = null;
            }

            this.onPlaybackStateChanged(state);
            return true;
         case 4:
            data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
            MediaMetadataCompat metadata;
            if(0 != data.readInt()) {
               metadata = MediaMetadataCompat.CREATOR.createFromParcel(data);
            } else {
               metadata = null;
            }

            this.onMetadataChanged(metadata);
            return true;
         case 5:
            data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
            // Pairs with writeTypedList on the proxy side: a null list is sent as a count of -1
            // and comes back as null, while an empty list comes back empty.
            List<MediaSessionCompat.QueueItem> queue = data.createTypedArrayList(MediaSessionCompat.QueueItem.CREATOR);
            this.onQueueChanged(queue);
            return true;
         case 6:
            data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
            CharSequence title;
            if(0 != data.readInt()) {
               // Rebuilt through TextUtils' own creator because the proxy wrote the title with
               // TextUtils.writeToParcel, which can also carry spans along with the text.
               title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(data);
            } else {
               title = null;
            }

            this.onQueueTitleChanged(title);
            return true;
         case 7:
            data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
            Bundle extras;
            if(0 != data.readInt()) {
               extras = Bundle.CREATOR.createFromParcel(data);
            } else {
               extras = null;
            }

            this.onExtrasChanged(extras);
            return true;
         case 8:
            data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
            ParcelableVolumeInfo info;
            if(0 != data.readInt()) {
               info = ParcelableVolumeInfo.CREATOR.createFromParcel(data);
            } else {
               info = null;
            }

            this.onVolumeInfoChanged(info);
            return true;
         case 9:
            data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
            int repeatMode = data.readInt();
            this.onRepeatModeChanged(repeatMode);
            return true;
         case 10:
            data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
            // Booleans travel as ints, and any non-zero value counts as true, though the proxy
            // only ever sends 1 or 0.
            boolean captioningEnabled = 0 != data.readInt();
            this.onCaptioningEnabledChanged(captioningEnabled);
            return true;
         case 11:
            data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
            boolean shuffleEnabled = 0 != data.readInt();
            this.onShuffleModeEnabledChanged(shuffleEnabled);
            return true;
         case 12:
            data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
            int shuffleMode = data.readInt();
            this.onShuffleModeChanged(shuffleMode);
            return true;
         case 13:
            data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
            this.onSessionReady();
            return true;
         // This is IBinder.INTERFACE_TRANSACTION, the query a peer sends to learn which interface
         // a binder implements. It is answered by writing the descriptor and, unlike the other
         // codes, skips enforceInterface.
         case 1598968902:
            reply.writeString("android.support.v4.media.session.IMediaControllerCallback");
            return true;
         default:
            // Unlisted codes go to Binder.onTransact, which handles the platform's standard
            // transactions and returns false for unknown ones.
            return super.onTransact(code, data, reply, flags);
         }
      }
   
      /**
       * Calling end for a binder in another process. Each method obtains a pooled Parcel, writes
       * the descriptor token and its arguments, and sends them under its code. The Parcel is
       * recycled in a finally block, so it returns to the pool even when transact throws.
       */
      public static class MediaControllerCallbackProxy implements MediaControllerCallback {
         /**
          * Every call is sent through this binder, and asBinder hands back this same binder rather
          * than the proxy wrapper.
          */
         public IBinder mRemote;
   
         public MediaControllerCallbackProxy(IBinder remote) {
            this.mRemote = remote;
         }
   
         @Override
         public IBinder asBinder() {
            return this.mRemote;
         }
   
         @Override
         public void onEvent(String event, Bundle extras) throws RemoteException {
            Parcel data = Parcel.obtain();
   
            try {
               data.writeInterfaceToken("android.support.v4.media.session.IMediaControllerCallback");
               data.writeString(event);
               if(extras != null) {
                  data.writeInt(1);
                  extras.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
   
               // Flag 1 is IBinder.FLAG_ONEWAY and no reply Parcel is given, so the caller does
               // not wait for the receiver to run the callback and gets no result back.
               this.mRemote.transact(1, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }
   
         }
   
         @Override
         public void onSessionDestroyed() throws RemoteException {
            Parcel data = Parcel.obtain();
   
            try {
               data.writeInterfaceToken("android.support.v4.media.session.IMediaControllerCallback");
               // No arguments are sent; the descriptor token alone satisfies the receiver's
               // enforceInterface check.
               this.mRemote.transact(2, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }
   
         }
   
         @Override
         public void onPlaybackStateChanged(PlaybackStateCompat state) throws RemoteException {
            Parcel data = Parcel.obtain();
   
            try {
               data.writeInterfaceToken("android.support.v4.media.session.IMediaControllerCallback");
               // Uses the same 1/0 presence marker that case 3 reads back. Without the marker, the
               // receiver would misread the state's first field as the flag.
               if(state != null) {
                  data.writeInt(1);
                  state.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
   
               this.mRemote.transact(3, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }
   
         }
   
         @Override
         public void onMetadataChanged(MediaMetadataCompat metadata) throws RemoteException {
            Parcel data = Parcel.obtain();
   
            try {
               data.writeInterfaceToken("android.support.v4.media.session.IMediaControllerCallback");
               if(metadata != null) {
                  data.writeInt(1);
                  metadata.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
   
               this.mRemote.transact(4, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }
   
         }
   
         @Override
         public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) throws RemoteException {
            Parcel data = Parcel.obtain();
   
            try {
               data.writeInterfaceToken("android.support.v4.media.session.IMediaControllerCallback");
               // No presence marker is written here because writeTypedList encodes null itself, as
               // a count of -1. A two-item queue, for example, goes out as the count 2 followed by
               // the two items.
               data.writeTypedList(queue);
               this.mRemote.transact(5, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }
   
         }
   
         @Override
         public void onQueueTitleChanged(CharSequence title) throws RemoteException {
            Parcel data = Parcel.obtain();
   
            try {
               data.writeInterfaceToken("android.support.v4.media.session.IMediaControllerCallback");
               if(title != null) {
                  data.writeInt(1);
                  TextUtils.writeToParcel(title, data, 0);
               } else {
                  data.writeInt(0);
               }
   
               this.mRemote.transact(6, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }
   
         }
   
         @Override
         public void onExtrasChanged(Bundle extras) throws RemoteException {
            Parcel data = Parcel.obtain();
   
            try {
               data.writeInterfaceToken("android.support.v4.media.session.IMediaControllerCallback");
               if(extras != null) {
                  data.writeInt(1);
                  extras.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
   
               this.mRemote.transact(7, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }
   
         }
   
         @Override
         public void onVolumeInfoChanged(ParcelableVolumeInfo info) throws RemoteException {
            Parcel data = Parcel.obtain();
   
            try {
               data.writeInterfaceToken("android.support.v4.media.session.IMediaControllerCallback");
               if(info != null) {
                  data.writeInt(1);
                  info.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
   
               this.mRemote.transact(8, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }
   
         }
   
         @Override
         public void onRepeatModeChanged(int repeatMode) throws RemoteException {
            Parcel data = Parcel.obtain();
   
            try {
               data.writeInterfaceToken("android.support.v4.media.session.IMediaControllerCallback");
               // Sent as a raw int with no range check, so the receiver gets whatever value the
               // caller passed.
               data.writeInt(repeatMode);
               this.mRemote.transact(9, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }
   
         }
   
         @Override
         public void onCaptioningEnabledChanged(boolean enabled) throws RemoteException {
            Parcel data = Parcel.obtain();
   
            try {
               data.writeInterfaceToken("android.support.v4.media.session.IMediaControllerCallback");
               // true becomes 1 and false becomes 0, and the receiving side decodes the value by
               // comparing it against 0.
               data.writeInt(enabled ? 1 : 0);
               this.mRemote.transact(10, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }
   
         }
   
         @Override
         public void onShuffleModeEnabledChanged(boolean enabled) throws RemoteException {
            Parcel data = Parcel.obtain();
   
            try {
               data.writeInterfaceToken("android.support.v4.media.session.IMediaControllerCallback");
               data.writeInt(enabled ? 1 : 0);
               this.mRemote.transact(11, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }
   
         }
   
         @Override
         public void onShuffleModeChanged(int shuffleMode) throws RemoteException {
            Parcel data = Parcel.obtain();
   
            try {
               data.writeInterfaceToken("android.support.v4.media.session.IMediaControllerCallback");
               data.writeInt(shuffleMode);
               this.mRemote.transact(12, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }
   
         }
   
         @Override
         public void onSessionReady() throws RemoteException {
            Parcel data = Parcel.obtain();
   
            try {
               data.writeInterfaceToken("android.support.v4.media.session.IMediaControllerCallback");
               this.mRemote.transact(13, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }
   
         }
      }
   }
}
