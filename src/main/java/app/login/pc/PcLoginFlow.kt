/*
 * Runs an action right away or, when login is needed, opens the PC login screen. In that case it
 * keeps the action and an optional cancel action in onLoginAction and onCancelAction for later
 * invocation. getInstance creates one shared instance lazily, so all callers share these stored
 * actions.
 */
package app.login.pc

import app.util.ClickThrottle
import nl.briberel.app.base.BaseApplication
import nl.briberel.app.ui.pclogin.LoginPcActivity

class PcLoginFlow {
    var onLoginAction: () -> Unit = {}
        private set
    var onCancelAction: () -> Unit = {}
        private set
    /**
     * Opening the login screen goes through this throttle under the "pc_login" key. The actions
     * are stored only when the throttle actually runs the block.
     */
    private val taskScheduler = ClickThrottle()

    /**
     * Both actions go back to no-ops, so a previously stored action is not invoked again.
     */
    fun resetActions() {
        onLoginAction = {}
        onCancelAction = {}
    }

    fun runWhenLoggedIn(needsLogin: Boolean, runMe: Runnable) {
        runWhenLoggedInWithCancel(needsLogin, runMe, null)
    }

    fun runWhenLoggedInWithCancel(needsLogin: Boolean, runMe: Runnable, runMeOnCancel: Runnable?) {
        if (needsLogin) {
            // Opens the PC login screen and stores what to run on login or cancel
            taskScheduler.throttleClick("pc_login") {
                LoginPcActivity.start(BaseApplication.getInstance().currentActivity)
                onLoginAction = { runMe.run() }
                onCancelAction = { runMeOnCancel?.run() }
            }
        } else {
            runMe.run()
            // Only the cancel action is cleared here; any stored login action stays.
            onCancelAction = {}
        }
    }

    companion object {
        private var instance: PcLoginFlow? = null

        fun getInstance(): PcLoginFlow {
            if (instance == null) {
                instance = PcLoginFlow()
            }
            return instance!!
        }
    }
}
