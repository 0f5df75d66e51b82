/*
 * Drives MainActivity's drawer, store links, exit dialog, back-press toast, list-tap counter and
 * ad banner under Robolectric. Each test starts the app afresh with startApp. It acts through
 * select and tapRow, which run the main looper after each action, and reads results through
 * shownTexts or the activity's queue of started intents. The drawer's slide is the one step that
 * idling alone does not finish, so settle drives it.
 */
package com.lornetor.icecreamrecipes

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.net.Uri
import android.os.Looper
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageButton
import com.lornetor.icecreamrecipes.activities.DetailsActivity
import com.lornetor.icecreamrecipes.activities.MainActivity
import com.lornetor.icecreamrecipes.activities.ResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.lornetor.icecreamrecipes"]) // so that the app reads Robolectric's clock
class MainScreenTest {
    /** Lets the drawer's slide run to its end, as drawing frames would. */
    private fun settle(drawer: DrawerLayout) = repeat(20) {
        // Twenty rounds of 50 ms give the slide a full second of looper time. Each computeScroll
        // call moves the drawer to where its scroller stands at that moment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        drawer.computeScroll()
    }

    /**
     * nextStartedActivity takes the oldest queued intent off the queue, so each call reads the
     * next URI the activity asked to open.
     */
    private fun startedUri(main: MainActivity) = shadowOf(main).nextStartedActivity.data.toString()

    @Test
    fun toggleOpensTheDrawerAndEachScreenItemSwitchesScreenAndTitleAndClosesIt() {
        val main = startApp().get()
        val drawer: DrawerLayout = main.findViewById(R.id.drawer_layout)
        val toolbar: Toolbar = main.findViewById(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        settle(drawer)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        // Once the drawer is open its texts count as shown, so the version line appears among the
        // screen's texts.
        assertTrue(shownTexts(main).contains("Version : 1"))

        select(main, R.id.favorite)
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        // Picking an item closes the drawer and retitles the action bar. The drawer reports closed
        // only after its slide is settled.
        assertEquals("Favorite Recipes", main.supportActionBar!!.title)

        select(main, R.id.about_us)
        // Exactly these two texts show, because the closed drawer's views are not shown and
        // shownTexts skips them.
        assertEquals(listOf("About us", "Version : 1"), shownTexts(main))

        select(main, R.id.recipes)
        assertEquals("Recipe Categories", shownTexts(main)[0])
        // The heading plus five category rows give six texts.
        assertEquals(6, shownTexts(main).size)
    }

    @Test
    fun moreAppsAndRateOpenTheStoreOrElseTheWebAddress() {
        val main = startApp().get()
        // With checkActivities on, starting an intent that nothing resolves throws. Only the URIs
        // registered below can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        val web = "https://play.google.com/store/apps/"
        // Both web addresses resolve to the fake browser, but the market: URI does not yet, so
        // rate falls back to the web page.
        listOf(web + "developer?id=Example+Apps", web + "details?id=com.exampleapps.com.lornetor.icecreamrecipes").forEach {
            shadowOf(main.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(it)), browser)
        }
        select(main, R.id.more_apps)
        assertEquals(web + "developer?id=Example+Apps", startedUri(main))
        select(main, R.id.rate)
        assertEquals(web + "details?id=com.exampleapps.com.lornetor.icecreamrecipes", startedUri(main))

        val store = "market://details?id=com.exampleapps.com.lornetor.icecreamrecipes"
        // Once the market: URI resolves, rate opens it instead of the web address.
        shadowOf(main.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(store)), browser)
        select(main, R.id.rate)
        assertEquals(store, startedUri(main))
    }

    @Test
    fun exitAsksFirstCancelStaysAndYesFinishes() {
        val main = startApp().get()
        select(main, R.id.exit)
        // getLatestDialog returns the dialog shown most recently, here the exit confirmation.
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertTrue(shownTexts(dialog).contains("Exit Application!"))
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick()
        // Idling runs the dismissal that the click posts before the dialog and activity are
        // checked.
        idle()
        assertFalse(dialog.isShowing)
        assertFalse(main.isFinishing)

        select(main, R.id.exit)
        // Each exit selection builds a new dialog, so the latest one is fetched again.
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(main.isFinishing)
    }

    @Test
    fun backAsksAgainAndASecondPressWithinOneAndAHalfSecondsFinishes() {
        val main = startApp().get()
        // The first press only shows the toast and starts the 1.5 s window for a second press.
        main.onBackPressed()
        assertEquals("Press again for Exit", ShadowToast.getTextOfLatestToast())
        // 1600 ms is past the 1.5 s window, so the next press counts as a first press again and
        // restarts the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        main.onBackPressed()
        assertFalse(main.isFinishing)
        // 1400 ms after that press falls inside its 1.5 s window, so this press finishes the
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400))
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun everyTapInBothListsCountsInTheSharedPreferenceAndOpensTheNextScreen() {
        val main = startApp().get()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.bannerAds).visibility)
        // NumberCount in the InterShared preferences starts at 0 in each test and rises by one per
        // list tap.
        val prefs = main.getSharedPreferences("InterShared", Context.MODE_PRIVATE)
        repeat(3) {
            // Each category tap queues a ResultActivity intent. Polling it here leaves the queue
            // empty for the next round.
            tapRow(main.findViewById(R.id.recycler_view), it)
            assertEquals(ResultActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
            assertEquals(it + 1, prefs.getInt("NumberCount", 0))
        }
        // The fourth category tap makes the count 4, and the result list's row tap makes it 5.
        // Both lists therefore feed the same counter.
        tapRow(main.findViewById(R.id.recycler_view), 0)
        val result = next<ResultActivity>(main).get()
        tapRow(result.findViewById(R.id.recycler_view), 0)
        assertEquals(DetailsActivity::class.java.name, shadowOf(result).nextStartedActivity.component!!.className)
        assertEquals(5, prefs.getInt("NumberCount", 0))
    }

    @Test
    fun bannersHideWhenTheAdSettingIsOff() {
        val app = RuntimeEnvironment.getApplication()
        val adsOff = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
            // Answers false for ads_enabled and passes every other bool through to the real
            // resources.
            override fun getBoolean(id: Int) = id != R.bool.ads_enabled && super.getBoolean(id)
        }
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // Setting AppCompatActivity's mResources before setup makes the activity's getResources
        // return adsOff. Any read of ads_enabled during creation then sees false.
        AppCompatActivity::class.java.getDeclaredField("mResources").apply { isAccessible = true }.set(controller.get(), adsOff)
        val main = controller.setup().get()
        idle()
        assertEquals(View.GONE, main.findViewById<View>(R.id.bannerAds).visibility)
    }
}
