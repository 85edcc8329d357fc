/*
 * Immutable holder for pre-script, post-script and stylesheet paths.
 */
package com.telnono.itv.ui.player.interactor

import android.support.annotation.Keep

@Keep
data class PlayerConfigData(val preScriptPath: String, val postScriptPath: String, val cssPath: String)
