package com.valsafen.android.internal.exoplayer;

import com.google.android.exoplayer2.Format;

/**
 * This DTO represents an audio format specification.
 * It wraps the fields needed to build an audio {@link Format} and provides the conversion.
 */
public class AudioFormatDTO {

    public String containerMimeType;
    public String codecs;
    public int bitrate;
    public int channelCount;
    public String language;
    public int sampleRate;

    public Format toExoFormat(String id) {
        // The codecs string fills both the sample MIME type and the codecs arguments. No
        // initialization data is passed, and selection flag 1 marks this format as the default.
        return Format.createAudioContainerFormat(
                id,
                containerMimeType,
                codecs,
                codecs,
                bitrate,
                channelCount,
                sampleRate,
                null,
                1,
                language);
    }

}
