/*
 * Reads one series from a streamed JSON object: fields under "metadata" fill the scalar and list
 * properties, and each element of the "containers" array becomes a Season. Nested objects are
 * walked in place with matching begin and end calls, and unknown keys are skipped so the reader
 * stays aligned with the stream. After reading, the seasons are reordered by season number. The
 * companion entry point builds a fresh instance before parsing.
 */
package com.telnono.itv.network.vo

import android.support.annotation.Keep
import com.google.gson.stream.JsonReader
import com.telnono.itv.utils.json.JsonStringListReader
import java.io.IOException

@Keep
class EpisodesModel : ContainerParseable<EpisodesModel> {

    /**
     * Scalar fields keep these defaults when their key is absent, and a key that appears twice is
     * overwritten by its last value.
     */
    var contentId = 0L
    var duration = 0
    var pcLevel = 0
    var starRating = 0
    var title = ""
    var longDescription = ""
    /**
     * The list properties are only appended to and never cleared, so parsing twice into the same
     * instance doubles their entries.
     */
    val pcExtendedRatings = mutableListOf<String>()
    var pictureUrl = ""
    val genres = mutableListOf<String>()
    val actors = mutableListOf<String>()
    val directors = mutableListOf<String>()
    val seasons = mutableListOf<Season>()

    @Throws(IOException::class)
    override fun parseContainer(input: JsonReader): EpisodesModel {
        // run makes the reader the receiver, so the unqualified calls below act on input, and this
        // inside the block is the reader, not the model.
        input.run {
            beginObject()
            while (hasNext()) {
                when (nextName()) {
                    "metadata" -> {
                        beginObject()
                        while (hasNext()) {
                            when (nextName()) {
                                "contentId" -> contentId = nextLong()
                                "duration" -> duration = nextInt()
                                "pcLevel" -> pcLevel = nextInt()
                                "starRating" -> starRating = nextInt()
                                "title" -> title = nextString()
                                "longDescription" -> longDescription = nextString()
                                "pcExtendedRatings" -> pcExtendedRatings.addAll(JsonStringListReader.read(this))
                                "pictureUrl" -> pictureUrl = nextString()
                                "genres" -> genres.addAll(JsonStringListReader.read(this))
                                "actors" -> actors.addAll(JsonStringListReader.read(this))
                                "directors" -> directors.addAll(JsonStringListReader.read(this))
                                else -> skipValue()
                            }
                        }
                        endObject()
                    }
                    "containers" -> {
                        beginArray()
                        while (hasNext()) {
                            // A Season is created for each array element and added even when the
                            // element carries none of the known keys, leaving it with its default
                            // values.
                            val season = Season()

                            beginObject()
                            while (hasNext()) {
                                when (nextName()) {
                                    "retrieveItems" -> {
                                        beginObject()
                                        while (hasNext()) {
                                            when (nextName()) {
                                                "uri" -> {
                                                    season.uri = nextString()
                                                }
                                                else -> skipValue()
                                            }
                                        }
                                        endObject()
                                    }
                                    "id" -> season.seasonId = nextLong()
                                    "metadata" -> {
                                        beginObject()
                                        while (hasNext()) {
                                            when (nextName()) {
                                                "title" -> season.title = nextString()
                                                "season" -> season.season = nextInt()
                                                "pictureUrl" -> season.pictureUrl = nextString()
                                                else -> skipValue()
                                            }
                                        }
                                        endObject()
                                    }
                                    else -> skipValue()
                                }
                            }
                            endObject()
                            seasons.add(season)
                        }
                        endArray()
                    }
                    else -> skipValue()
                }
            }
            endObject()
        }

        // The sort is ascending and stable, so seasons that share a number keep their array order,
        // including seasons whose "season" key was missing and stayed 0. For example, numbers 3,
        // 1, 2 become 1, 2, 3.
        if (seasons.size > 1) {
            seasons.sortWith(SeasonNumberComparator())
        }

        return this
    }

    class SeasonNumberComparator : Comparator<Season> {
        override fun compare(p0: Season, p1: Season): Int {
            // Orders by the Int season number alone, smaller first; titles and ids play no part.
            return compareValues(p0.season, p1.season)
        }
    }


    companion object {
        @JvmStatic
        fun containerParser(jsonReader: JsonReader): EpisodesModel {
            // Starting from a new instance keeps the appended lists empty before parsing, and
            // @JvmStatic exposes this as a static method to Java callers.
            return EpisodesModel().parseContainer(jsonReader)
        }
    }
}
