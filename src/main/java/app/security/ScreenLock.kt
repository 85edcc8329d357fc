package app.security

import android.app.KeyguardManager
import android.content.Context
import app.main.MainApplication

/**
 * True while the screen is locked: the player then takes no zapping or queue steps, so nobody
 * switches what plays without unlocking.
 */
fun isBlockedIfScreenLocked(): Boolean =
    (MainApplication.app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isKeyguardLocked
