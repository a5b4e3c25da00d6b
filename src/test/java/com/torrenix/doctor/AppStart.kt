package com.torrenix.doctor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torrenix.standin.StandInBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The app's start command: `mvn -q test -Dtest=AppStart [-Dactivity=<activity class>]` (not a *Test
 * class: a plain `mvn test` leaves it out). Starts the stand-in backend, lets Robolectric create BaseApp
 * from the manifest, opens the launcher activity (or -Dactivity), follows the activities it starts, then
 * prints the front activity's visible texts and saves target/app-start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        StandInBackend.start().use {
            val chain = run(System.getProperty("activity")?.takeIf { it.isNotBlank() })
            printScreen(chain.last(), File("target/app-start.png"))
        }
    }

    companion object {
        /** Starts [activityClass] (or the manifest's launcher), following each activity it opens in turn; returns them in order. */
        fun run(activityClass: String? = null, maxHops: Int = 5): List<Activity> {
            val app = RuntimeEnvironment.getApplication()
            println("application: ${app.javaClass.name}")
            var intent = if (activityClass != null) Intent().setClassName(app, activityClass) else {
                val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
                val info = app.packageManager.queryIntentActivities(main, 0).firstOrNull()?.activityInfo
                    ?: error("no MAIN/LAUNCHER activity in the manifest")
                main.setClassName(info.packageName, info.name)
            }
            val chain = mutableListOf<Activity>()
            while (true) {
                println("start: ${intent.component!!.className}")
                val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
                chain += Robolectric.buildActivity(cls, intent).setup().get()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
                intent = shadowOf(app).nextStartedActivity ?: break
                if (chain.size > maxHops) break
            }
            return chain
        }

        /** The visible texts of a view tree, in drawing order. */
        fun texts(v: View): List<String> = when {
            !v.isShown -> emptyList()
            v is TextView -> listOf(v.text.toString(), v.hint?.toString() ?: "").filter { it.isNotBlank() }
            v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }

        fun printScreen(activity: Activity, png: File) {
            val root = activity.window.decorView
            val w = 480
            val h = 800
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, w, h)
            println("front activity: ${activity.javaClass.name}")
            texts(root).forEach { println("  text: $it") }
            val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bmp))
            png.parentFile?.mkdirs()
            png.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: ${png.absolutePath}")
        }
    }
}
