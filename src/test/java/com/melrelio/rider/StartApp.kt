package com.melrelio.rider

import android.app.Activity
import android.app.KeyguardManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.melrelio.rider.controllers.auth.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The start command's host (README): the backend stand-in, then the app as a phone starts it,
 * AppController and the launcher SplashActivity, with the location permission granted and a fix
 * available. Activities the app starts are started in turn. The file named by -Dsteps holds one
 * step a line (click ID, type ID TEXT, wait MS, back); after each step the screen is printed and
 * written to target/screens/. Not a test: the README's start command runs it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class StartApp : AppTest() {
    private var current: ActivityController<out Activity>? = null
    private val screens = File("target/screens").apply { mkdirs() }
    private var lastFix = -1L

    @Test
    fun start() {
        grantLocation()
        giveLocation()
        // a new-order offer asks the keyguard to step aside; the phone is locked when one arrives
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        println("Backend stand-in on ${backend.url} (rider ${backend.rider.username} / ${backend.rider.password})")
        current = Robolectric.buildActivity(SplashActivity::class.java).setup()
        settle(3_000)
        show("start")
        val steps = System.getProperty("steps")?.let { File(it).readLines() }.orEmpty()
        for ((i, step) in steps.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.withIndex()) {
            val words = step.split(" ", limit = 3)
            val activity = current!!.get()
            when (words[0]) {
                "click" -> find(activity, words[1]).performClick()
                "type" -> (find(activity, words[1]) as EditText).setText(words.getOrElse(2) { "" })
                "back" -> activity.onBackPressed()
                "wait" -> Thread.sleep(words[1].toLong())
                else -> println("unknown step: $step")
            }
            settle(2_000)
            show("${i + 1}-${words[0]}")
        }
    }

    private fun find(activity: Activity, id: String): View {
        val res = activity.resources.getIdentifier(id, "id", activity.packageName)
        return activity.findViewById(res) ?: error("no view $id on ${activity.javaClass.simpleName}")
    }

    /** Runs the main looper for a while, starting each activity the app starts; the phone gets a fix each second. */
    private fun settle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (SystemClock.uptimeMillis() / 1000 != lastFix) giveLocation().also { lastFix = SystemClock.uptimeMillis() / 1000 }
            idleUntil { true }
            val next = shadowOf(app).nextStartedActivity
            if (next != null) {
                val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                current = Robolectric.buildActivity(cls, next).setup()
            }
            Thread.sleep(50)
        }
    }

    private fun show(name: String) {
        val activity = current!!.get()
        val fragments = (activity as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.filter { it.isVisible }?.joinToString { it.javaClass.simpleName }
        println("== $name: ${activity.javaClass.simpleName} [${fragments.orEmpty()}]")
        val root = activity.window.decorView
        println("   texts: " + texts(root).filter { it.isNotBlank() }.joinToString(" | "))
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { println("   dialog: " + texts(it.window!!.decorView).joinToString(" | ")) }
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(screens, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
