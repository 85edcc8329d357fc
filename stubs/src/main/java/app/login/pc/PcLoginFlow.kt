/*
 * TEMPORARY stand-in, not outside code: the settings part brings src/main/java/app/login/pc/PcLoginFlow.kt
 * (with its PIN screen) into the build and then deletes this file. Until then deep links compile
 * against the members they call. Without the PIN screen a blocked item is never opened: a request
 * that needs the PIN runs its cancel action.
 */
package app.login.pc

class PcLoginFlow {

    fun runWhenLoggedInWithCancel(needsLogin: Boolean, runMe: Runnable, runMeOnCancel: Runnable?) {
        if (needsLogin) {
            runMeOnCancel?.run()
        } else {
            runMe.run()
        }
    }

    companion object {
        private val instance = PcLoginFlow()

        fun getInstance(): PcLoginFlow = instance
    }
}
