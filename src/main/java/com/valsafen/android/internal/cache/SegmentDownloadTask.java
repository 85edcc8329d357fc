/*
 * Downloads one segment described by a JSON request into the storage slot named by an
 * ArrayBufferRef. It then answers the page callback with the HTTP response as JSON. Storage is
 * opened before the request is sent. On success the stored length is recorded on the reference,
 * and the reference's JSON becomes the response body; otherwise the slot is discarded. Parse and
 * storage failures still reach the callback as error responses.
 */
package com.valsafen.android.internal.cache;

import android.os.AsyncTask;

import com.valsafen.android.internal.bridge.JavaScriptCallbackHandler;
import com.valsafen.android.internal.exoplayer.SegmentStorage;
import com.valsafen.android.internal.util.ArrayBufferRef;
import com.valsafen.android.internal.util.StreamUtils;
import com.valsafen.android.internal.util.http.HTTPRequest;
import com.valsafen.android.internal.util.http.HTTPResponse;

import java.io.IOException;
import java.io.OutputStream;

public class SegmentDownloadTask extends AsyncTask<Void, Void, HTTPResponse> {
    private final String jsonRequest;
    private final ArrayBufferRef arrayBufferRef;
    private final JavaScriptCallbackHandler callbackHandler;
    private int callbackId;

    SegmentDownloadTask(String jsonRequest, int callbackId, ArrayBufferRef arrayBufferRef, JavaScriptCallbackHandler callbackHandler) {
        this.jsonRequest = jsonRequest;
        this.callbackId = callbackId;
        this.callbackHandler = callbackHandler;
        this.arrayBufferRef = arrayBufferRef;
    }

    @Override
    protected HTTPResponse doInBackground(Void... voids) {
        try {
            HTTPRequest request = HTTPRequest.parse(jsonRequest);
            return fetchAndCache(request);
        } catch (Exception e) {
            // A malformed request becomes a client error carrying the exception message.
            return HTTPResponse.createClientError(e.getMessage());
        }
    }

    @Override
    protected void onPostExecute(HTTPResponse httpResponse) {
        this.callbackHandler.handle(callbackId, httpResponse.toJson());
    }

    private HTTPResponse fetchAndCache(HTTPRequest request) {
        OutputStream out = null;
        try {
            // Parent directories are created so the output stream can open; the mkdirs result is
            // not checked.
            arrayBufferRef.getFile().getParentFile().mkdirs();
            out = SegmentStorage.getSegmentStorage(arrayBufferRef).getOutputStream(arrayBufferRef);
            out.write(new byte[0]);
        } catch (Exception e) {
            if (out != null) {
                StreamUtils.closeQuietly(out);
            }
            // When storage cannot be opened, the slot is discarded and the failure is reported as
            // a server error.
            SegmentStorage.getSegmentStorage(arrayBufferRef).onSegmentDiscarded(arrayBufferRef);
            return HTTPResponse.createServerError(e.toString());
        }

        // the segment is kept only once its JSON description has been created
        String segmentJson = null;
        try {
            request.open();
            request.receive(out);
            // Closed before the length is read so all written bytes are counted; the finally block
            // closes again.
            closeRequest(request, out);

            arrayBufferRef.setByteLength(SegmentStorage.getSegmentStorage(arrayBufferRef).getSegmentLength(arrayBufferRef));
            segmentJson = arrayBufferRef.toJson();
            HTTPResponse httpResponse = request.createResponse(segmentJson);
            return httpResponse;
        } catch (IOException e) {
            // Network or write failures produce a response with no body. segmentJson is still
            // null, so the slot is discarded.
            return request.createResponse(null);
        } catch (Exception e) {
            return HTTPResponse.createServerError(e.toString());
        } finally {
            closeRequest(request, out);

            // segmentJson is set only after the length is recorded, so any earlier failure
            // discards the partly written segment.
            if (segmentJson == null) {
                SegmentStorage.getSegmentStorage(arrayBufferRef).onSegmentDiscarded(arrayBufferRef);
            }
        }
    }

    private void closeRequest(HTTPRequest request, OutputStream out) {
        StreamUtils.closeQuietly(out);
        if (request != null) {
            request.close();
        }
    }

}
