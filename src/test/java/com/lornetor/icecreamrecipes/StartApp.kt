package com.lornetor.icecreamrecipes

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lornetor.icecreamrecipes.activities.MainActivity
import com.lornetor.icecreamrecipes.database.DatabaseHelper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** Starts the activity that an intent names, as a device does, and lets it settle. */
fun <T : Activity> launch(intent: Intent): ActivityController<T> {
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<T>
    // setup takes the activity through create, start and resume until it is visible; idle then
    // runs what it posted.
    val controller = Robolectric.buildActivity(type, intent).setup()
    idle()
    return controller
}

/** The next activity that [from] asked for, started. */
fun <T : Activity> next(from: Activity): ActivityController<T> = launch(shadowOf(from).nextStartedActivity)

/**
 * Runs only tasks already due and does not move the clock, so delayed posts stay queued.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Picks a drawer item as a user would. */
fun select(main: MainActivity, item: Int) {
    main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
    idle()
}

/** Taps a list's row as a user would. */
fun tapRow(list: RecyclerView, position: Int) {
    // The row must already be laid out; a position with no bound holder throws here.
    list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    idle()
}

/**
 * Starts the app from the manifest's launcher activity and then each activity that it asks for,
 * waiting out the splash animation, until the app rests on MainActivity. DatabaseHelper's one
 * instance outlives a test, so each start drops it and opens this test's database anew.
 */
fun startApp(): ActivityController<MainActivity> {
    // Clears the private static field by reflection, so it depends on the field's name.
    DatabaseHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    val context = RuntimeEnvironment.getApplication()
    var controller = launch<Activity>(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
    while (controller.get() !is MainActivity) {
        // Each step lets two seconds of clock pass so a delayed start can happen; next fails if a
        // screen starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        controller = next(controller.get())
    }
    @Suppress("UNCHECKED_CAST")
    return controller as ActivityController<MainActivity>
}

/** The texts that an activity or a dialog shows, in screen order. */
fun shownTexts(window: Any): List<String> {
    val texts = mutableListOf<String>()
    fun walk(view: View) {
        // isShown is false for a view that is hidden itself or under a hidden parent, so closed
        // drawers and gone banners add nothing.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    // Anything other than an Activity must be a Dialog, or the cast throws.
    walk((if (window is Activity) window.window else (window as android.app.Dialog).window)!!.decorView)
    return texts
}

/**
 * The app's start, left out of the plain test run (mvn -q test -Dtest=StartApp): prints the
 * screen's title and texts and saves the screen as target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val activity = startApp().get()
        println("Screen: " + activity.supportActionBar!!.title)
        shownTexts(activity).forEach { println("  $it") }
        val view = activity.window.decorView
        // The view must already be laid out; a width or height of 0 makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // PNG is lossless, so 100 only fills the quality argument; the target folder must already
        // exist.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/start.png")
    }
}
