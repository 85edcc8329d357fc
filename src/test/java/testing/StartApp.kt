package testing

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry
import stubs.StandIns

/**
 * The start command, no test (surefire does not pick it up):
 *   mvn -q -B clean test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=testing.StartApp
 * Starts the stand-in servers and the app under Robolectric from its launcher activity, as a phone
 * does, and follows it as far as it goes without input: for each screen it prints the visible texts
 * and saves a picture under target/screens/ (Robolectric's native graphics, which has no build for
 * Linux on Arm: there it prints the texts only).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-port-xhdpi")
class StartApp {

    @Test
    fun start() {
        StandIns.start()
        println("Stand-in servers: backend ${StandIns.BACKEND_URL}, HALO ${StandIns.HALO_URL}, images ${StandIns.IMAGES_URL}")
        var screen: Activity = launch()
        var number = 1
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            show(screen, number)
            val next = try {
                nextStarted()
            } catch (waited: AssertionError) {
                break
            }
            if (next.component == null) break
            screen = open(next)
            number++
        }
        println("The app waits for input on ${screen.javaClass.simpleName}.")
        StandIns.stop()
    }

    private fun show(screen: Activity, number: Int) {
        val root = screen.window.decorView
        println("== $number. ${screen.javaClass.simpleName}")
        texts(root).forEach { println("   $it") }
        if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) != GraphicsMode.Mode.NATIVE) {
            return println("   (no picture: Robolectric's native graphics has no build for Linux on Arm)")
        }
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        val file = File("target/screens/$number-${screen.javaClass.simpleName}.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   picture: $file")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.ifBlank { view.hint ?: "" }.toString()).filter { it.isNotBlank() }
        else -> emptyList()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            val arm = System.getProperty("os.arch") == "aarch64" && System.getProperty("os.name") == "Linux"
            if (!arm) System.setProperty("robolectric.graphicsMode", "NATIVE")
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
