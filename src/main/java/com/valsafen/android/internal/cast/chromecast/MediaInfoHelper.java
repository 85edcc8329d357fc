/*
 * Converts between the player's JSON and Google Cast media types. createMediaInfo builds a
 * MediaInfo from the "media" object of the given JSON, and its metadata is built key by key with
 * the help of getMediaType and getWebImage. createJsonTracks sorts cast tracks into audio, text
 * and video JSON arrays.
 */
package com.valsafen.android.internal.cast.chromecast;

import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.i_2;
import com.google.android.gms.common.b.a_2;
import com.valsafen.android.api.source.metadata.ChromecastMetadataType;
import com.valsafen.android.internal.util.DateUtil;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaInfoHelper {

    public static MediaInfo createMediaInfo(JSONObject load) {
        try {
            JSONObject media = load.getJSONObject("media");

            String contentId = media.optString("contentId", "");
            // A missing or empty contentId returns null instead of throwing, but a missing media
            // object or contentType still throws and ends at the catch below.
            if (contentId.isEmpty()) {
                return null;
            }

            i_2 metaData = createMediaMetadata(media.optJSONObject("metadata"));

            return new MediaInfo.a_2(media.getString("contentId"))
                    .a(media.getString("contentType"))
                    .a(1)
                    .a(metaData)
                    .a();
        } catch (JSONException e) {
            // Any JSONException reaches the caller as an unchecked RuntimeException that wraps it.
            throw new RuntimeException(e);
        }
    }

    public static JSONObject createJsonTracks(List<MediaTrack> tracks) {
        if (tracks == null) return null;

        JSONArray audio = new JSONArray();
        JSONArray video = new JSONArray();
        JSONArray text = new JSONArray();

        for (MediaTrack track : tracks) {
            // Code 2 goes to audio, 1 to text and 3 to video, and a track with any other code is
            // dropped.
            switch (track.b()) {
                case 2:
                    audio.put(track.h());
                    break;
                case 1:
                    text.put(track.h());
                    break;
                case 3:
                    video.put(track.h());
                    break;
            }
        }

        // All three keys are present even when the track list is empty.
        JSONObject result = new JSONObject();
        try {
            result.put("audioTracks", audio);
            result.put("textTracks", text);
            result.put("videoTracks", video);
        } catch (JSONException e) {
        }
        return result;
    }

    private static i_2 createMediaMetadata(JSONObject metadataJson) throws JSONException {
        // Without a metadata object, the MediaInfo is built with null metadata.
        if (metadataJson == null) return null;

        int mediaType = getMediaType(metadataJson);
        i_2 metadata = new i_2(mediaType);

        Iterator<String> keys = metadataJson.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = metadataJson.get(key);
            // Keys other than the two type keys and images end up as string entries under their
            // own names, so "title": "Movie" is stored as title with the value "Movie".
            switch (key) {
                case "metadataType":
                case "type":
                    // not stored, the media type is set by getMediaType
                    continue;
                case "images":
                    // An images value that is not an array is ignored instead of being stored as a
                    // string.
                    if (!(value instanceof JSONArray)) {
                        continue;
                    } else {
                        JSONArray images = (JSONArray) value;
                        for (int i = 0; i < images.length(); i++) {
                            metadata.a(getWebImage(images.get(i)));
                        }
                        continue;
                    }
                case "releaseDate":
                    // The parsed calendar value goes under the same key as the string written by
                    // the fall-through.
                    metadata.a(key, DateUtil.parseSimpleDateStringToCalendar(value.toString()));
                    // the release date is also stored as a string
                default:
                    metadata.a(key, value.toString());
            }
        }

        return metadata;
    }

    private static a_2 getWebImage(Object image) throws JSONException {
        // A JSON object entry is passed to the library's JSON constructor, and anything else, such
        // as a plain string, is parsed as a URI.
        return image instanceof JSONObject
                ? new a_2((JSONObject) image)
                : new a_2(Uri.parse(String.valueOf(image)));
    }

    private static int getMediaType(JSONObject metadataJson) throws JSONException {
        // When fromName returns null, GENERIC's native type is used.
        ChromecastMetadataType type = ChromecastMetadataType.fromName(metadataJson.optString("metadataType", null));
        return (type == null ? ChromecastMetadataType.GENERIC : type).getNativeType();
    }
}
