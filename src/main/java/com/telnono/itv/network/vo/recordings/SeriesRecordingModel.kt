/*
 * Reads a series recording from a JSON object, taking values only from its "metadata" object and
 * skipping every other key at both levels. Each property keeps its constructor default when its
 * key is absent, so isAutoDeletionEnabled stays true unless the data says false. The companion
 * function parses into a newly created instance.
 */
package com.telnono.itv.network.vo.recordings

import android.support.annotation.Keep
import com.google.gson.stream.JsonReader
import com.telnono.itv.network.vo.ContainerParseable

/**
 * Series recording model
 */
@Keep
data class SeriesRecordingModel(var seriesId: Long = 0,
                                var liveSeriesId: Long = 0,
                                var channelId: Long = 0,
                                var title: String = "",
                                var isAutoDeletionEnabled: Boolean = true) : ContainerParseable<SeriesRecordingModel> {

    override fun parseContainer(input: JsonReader): SeriesRecordingModel {
        // Keys may come in any order, and a repeated key overwrites the earlier value. A value of
        // the wrong JSON type makes the reader throw rather than fall back to the default.
        input.run {
            beginObject()
            while (hasNext()) {
                when (nextName()) {
                    "metadata" -> {
                        beginObject()
                        while (hasNext()) {
                            when (nextName()) {
                                "channelId" -> channelId = nextLong()
                                "isAutoDeletionEnabled" -> isAutoDeletionEnabled = nextBoolean()
                                "seriesId" -> seriesId = nextLong()
                                "liveSeriesId" -> liveSeriesId = nextLong()
                                "title" -> title = nextString()
                                else -> skipValue()
                            }
                        }
                        endObject()
                    }
                    else -> skipValue()
                }
            }
            endObject()
        }

        return this
    }

    companion object {
        @JvmStatic
        fun containerParser(jsonReader: JsonReader): SeriesRecordingModel {
            return SeriesRecordingModel().parseContainer(jsonReader)
        }
    }
}
