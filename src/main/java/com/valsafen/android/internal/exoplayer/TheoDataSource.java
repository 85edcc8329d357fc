/*
 * Reads segment bytes for ExoPlayer from the segment storage that owns the ArrayBufferRef named by
 * a DataSpec URI. open must come first: it takes the stream and skips to the requested position.
 * read then copies from that stream until it ends, and close releases the stream and resets the
 * state.
 */
package com.valsafen.android.internal.exoplayer;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Util;
import com.valsafen.android.internal.util.ArrayBufferRef;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class TheoDataSource implements DataSource {

    private static final String TAG = "TheoDataSource";

    private InputStream currentInputStream;
    private DataSpec currentDataSpec;

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        try {
            currentDataSpec = dataSpec;
            ArrayBufferRef arrayBufferRef = ArrayBufferRef.fromUri(dataSpec.uri);
            // The stream starts at the dataSpec position; the dataSpec length is not read here.
            currentInputStream = SegmentStorage.getSegmentStorage(arrayBufferRef)
                    .getInputStream(arrayBufferRef);
            long toSkip = dataSpec.position;
            // skip may move fewer bytes than asked, or none. When it moves none, reading one byte
            // tells a paused stream from an ended one. Example: at position 10, skip gives 4 and
            // then 0, one byte is read, and 5 remain.
            while (toSkip > 0) {
                long skipped = currentInputStream.skip(toSkip);
                if (skipped <= 0) {
                    if (currentInputStream.read() < 0) {
                        throw new EOFException();
                    }
                    skipped = 1;
                }
                toSkip -= skipped;
            }

        } catch (Exception e) {
            throw e;
        }

        // The length of the opened data is not known
        return -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (currentInputStream == null) {
            throw new IOException("Assertion failed: No InputStream to read from");
        }

        // A zero-length request returns before touching the stream.
        if (readLength == 0) {
            return 0;
        }

        int readResult = currentInputStream.read(buffer, offset, readLength);
        if (readResult < 0) {
            return -1;
        }

        return readResult;
    }

    public Uri getUri() {
        if (currentDataSpec == null) {
            return null;
        }

        return currentDataSpec.uri;
    }

    @Override
    public void close() {
        Util.closeQuietly(currentInputStream);
        // Clearing both fields makes getUri return null and read fail until open is called again.
        currentDataSpec = null;
        currentInputStream = null;
    }

    /**
     * Instances are created only through the Factory.
     */
    private TheoDataSource() {
    }

    public static final class Factory {
        TheoDataSource createDataSource() {
            return new TheoDataSource();
        }
    }

}
