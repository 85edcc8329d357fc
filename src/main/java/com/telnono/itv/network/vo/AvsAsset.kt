/*
 * Carries one asset's id, type strings, status, rights level and price, each mutable and
 * defaulting to zero, empty or UNKNOWN.
 */
package com.telnono.itv.network.vo

import android.support.annotation.Keep
import com.telnono.itv.network.vo.rights.AssetRights
import com.telnono.itv.network.vo.recordings.RecordingModel.AssetStatus

/**
 * Keep preserves this class and its members when code shrinking runs.
 */
@Keep
data class AvsAsset(var assetId: Long = 0L,
                    var assetType: String = "",
                    var videoType: String = "",
                    var programType: String = "",
                    var status: AssetStatus = AssetStatus.UNKNOWN,
                    var rights: AssetRights.RightsLevel = AssetRights.RightsLevel.UNKNOWN,
                    var price: Float = 0f)
