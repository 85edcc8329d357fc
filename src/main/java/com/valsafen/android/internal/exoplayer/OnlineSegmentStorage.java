/*
 * Keeps segment bytes in memory for ArrayBufferRefs registered with addOnlineArrayBufferRef and
 * serves them both as input streams and as answers to intercepted web requests. A static map from
 * reference id to the owning storage and its SegmentInfo is shared by all instances, while each
 * instance also lists its own entries. The expected order is: register, write through
 * getOutputStream and close that stream, then read or intercept, then mark the segment appended.
 * Entries leave through discard, removal from the track, destroy, or expiry when they are not
 * appended in time.
 */
package com.valsafen.android.internal.exoplayer;

import android.util.Pair;

import com.valsafen.android.internal.util.ArrayBufferRef;
import com.valsafen.android.internal.util.HttpStatus;
import com.valsafen.android.internal.util.webinterceptor.WebInterceptor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class OnlineSegmentStorage extends SegmentStorage {

    /**
     * Number of append calls on the same storage after which a registered segment that was never
     * appended is dropped.
     */
    private static final int MAXIMAL_APPEND_REQUESTS = 50;
    /**
     * Guarded by its own monitor. The synchronized instance methods take it while already holding
     * the instance lock; the interceptor and the static lookup take it alone.
     */
    private static final HashMap<String, Pair<OnlineSegmentStorage, SegmentInfo>> segmentIdToStorageSessionMap = new HashMap<>();

    /**
     * Answers requests whose URL carries the id of a registered segment: 200 with the stored bytes
     * as video/mp4, or 404 with an empty body while no bytes have been written yet. Any other
     * request gets null.
     */
    public static final WebInterceptor webInterceptor = new WebInterceptor() {
        @Override
        public WebInterceptorResponse shouldInterceptRequest(WebInterceptorRequest request) {
            String arrayBufferRefId = ArrayBufferRef.extractIdFromUri(request.getUrl());

            if (arrayBufferRefId == null) {
                return null;
            }

            Pair<OnlineSegmentStorage, SegmentInfo> segmentInfoPair;
            synchronized (segmentIdToStorageSessionMap) {
                segmentInfoPair = segmentIdToStorageSessionMap.get(arrayBufferRefId);
            }

            // The id alone does not match a request; the full URL has to equal the registered
            // reference's URI.
            if (segmentInfoPair == null ||
                    !segmentInfoPair.second.arrayBufferRef.getUri().equals(request.getUrl())) {
                return null;
            }

            int statusCode;
            String reasonPhrase;
            InputStream data;

            byte[] segment = segmentInfoPair.second.data;

            if (segment == null) {
                statusCode = HttpStatus.NOT_FOUND.value();
                reasonPhrase = HttpStatus.NOT_FOUND.getReasonPhrase();
                data = new ByteArrayInputStream(new byte[0]);
            } else {
                statusCode = HttpStatus.OK.value();
                reasonPhrase = HttpStatus.OK.getReasonPhrase();
                data = new ByteArrayInputStream(segment);
            }

            // The response carries no extra headers.
            HashMap<String, String> responseHeaders = new HashMap<>();

            return new WebInterceptorResponse(
                    "video/mp4",
                    null,
                    statusCode,
                    reasonPhrase,
                    responseHeaders,
                    data);
        }
    };

    /**
     * Finds the storage instance that registered a reference, or null when it was never registered
     * or has since been discarded or expired.
     */
    static OnlineSegmentStorage getOnlineSegmentStorage(ArrayBufferRef arrayBufferRef) {
        Pair<OnlineSegmentStorage, SegmentInfo> entry;
        synchronized (segmentIdToStorageSessionMap) {
            entry = segmentIdToStorageSessionMap.get(arrayBufferRef.getId());
        }
        return entry == null ? null : entry.first;
    }

    private final List<SegmentInfo> sessionSegments = new ArrayList<>();

    protected class SegmentInfo {
        private final ArrayBufferRef arrayBufferRef;
        private byte[] data = null;
        /**
         * Starts at MAXIMAL_APPEND_REQUESTS and drops by one on each append call while this
         * segment is still not appended; at zero the entry is removed.
         */
        private int expirationCounter;
        private boolean added;

        private SegmentInfo(ArrayBufferRef arrayBufferRef) {
            this.arrayBufferRef = arrayBufferRef;
            this.expirationCounter = MAXIMAL_APPEND_REQUESTS;
            this.added = false;
        }

        /**
         * Uses the in-memory bytes once they are written, otherwise the length of the reference's
         * file cast from long to int.
         */
        public int getByteLength() {
            return data == null ? (int) arrayBufferRef.getFile().length() : data.length;
        }
    }

    private class InMemorySegmentOutputStream extends ByteArrayOutputStream {
        private SegmentInfo info;

        private InMemorySegmentOutputStream(SegmentInfo info) {
            super();
            this.info = info;
        }

        /**
         * Bytes become visible to readers only on close. An empty write leaves the previous data
         * in place, so a segment written with nothing still reads as missing.
         */
        @Override
        public void close() throws IOException {
            super.close();
            byte[] data = this.toByteArray();
            if (data != null && data.length != 0) {
                this.info.data = data;
            }
        }
    }

    @Override
    public synchronized OutputStream getOutputStream(ArrayBufferRef arrayBufferRef) {
        SegmentInfo info = this.findInfo(arrayBufferRef);
        if (info == null) {
            return null;
        }

        return new InMemorySegmentOutputStream(info);
    }

    @Override
    protected synchronized InputStream getInputStream(ArrayBufferRef arrayBufferRef) throws IOException {
        SegmentInfo info = this.findInfo(arrayBufferRef);
        if (info == null || info.data == null) {
            throw new IOException("No data found for given reference: " + arrayBufferRef.getId());
        }

        return new ByteArrayInputStream(info.data);
    }

    private SegmentInfo findInfo(ArrayBufferRef arrayBufferRef) {
        return findInfoFromId(arrayBufferRef.getId());
    }

    @Override
    public synchronized void onSegmentDiscarded(ArrayBufferRef arrayBufferRef) {
        String id = arrayBufferRef.getId();
        SegmentInfo info = findInfoFromId(id);
        if (info != null) {
            sessionSegments.remove(info);
            synchronized (segmentIdToStorageSessionMap) {
                segmentIdToStorageSessionMap.remove(id);
            }
        }
    }

    private SegmentInfo findInfoFromId(String id) {
        Pair<OnlineSegmentStorage, SegmentInfo> entry;
        synchronized (segmentIdToStorageSessionMap) {
            entry = segmentIdToStorageSessionMap.get(id);
        }
        return entry == null ? null : entry.second;
    }

    @Override
    protected synchronized void onSegmentAppendToTrack(ArrayBufferRef arrayBufferRef) {

        SegmentInfo info = this.findInfo(arrayBufferRef);
        if (info != null) {
            info.added = true;
        }

        checkExpiredSegments();
    }

    private void checkExpiredSegments() {
        Iterator<SegmentInfo> iterator = sessionSegments.iterator();
        SegmentInfo expiredSegmentInfo;

        while(iterator.hasNext()){

            expiredSegmentInfo = iterator.next();

            // Example: a segment that is registered and never appended survives 49 further append
            // calls and is removed on the 50th, from both the shared map and this list.
            if(!expiredSegmentInfo.added) {
                expiredSegmentInfo.expirationCounter--;
                if(expiredSegmentInfo.expirationCounter == 0)
                {
                    synchronized (segmentIdToStorageSessionMap) {
                        segmentIdToStorageSessionMap.remove(expiredSegmentInfo.arrayBufferRef.getId());
                    }
                    // Removing through the iterator keeps the loop valid while the list shrinks.
                    iterator.remove();
                }
            }
        }
    }

    public synchronized void addOnlineArrayBufferRef(ArrayBufferRef arrayBufferRef) {
        SegmentInfo info = new SegmentInfo(arrayBufferRef);
        synchronized (segmentIdToStorageSessionMap) {
            segmentIdToStorageSessionMap.put(arrayBufferRef.getId(), new Pair<>(this, info));
        }
        sessionSegments.add(info);
    }

    public void destroy() {
        // Iterates over a copy because onSegmentDiscarded removes from sessionSegments, and
        // looping over that list itself would break the iteration.
        for (SegmentInfo segmentInfo : new ArrayList<>(sessionSegments)) {
            onSegmentDiscarded(segmentInfo.arrayBufferRef);
        }
    }

    @Override
    public int getSegmentLength(ArrayBufferRef arrayBufferRef) {
        SegmentInfo info = findInfo(arrayBufferRef);
        if(info == null) {
            return 0;
        } else {
            return info.getByteLength();
        }
    }

    @Override
    public void onSegmentRemovedFromTrack(ArrayBufferRef arrayBufferRef) {
        onSegmentDiscarded(arrayBufferRef);
    }

}
