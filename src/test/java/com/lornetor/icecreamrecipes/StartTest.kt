/*
 * Checks the launch path one stage at a time, where startApp hides the stages. The manifest's
 * launcher activity is SplashScreen. It finishes itself after two seconds of looper time, and the
 * activity it starts is MainActivity, which shows the heading and the five categories.
 */
package com.lornetor.icecreamrecipes

import android.os.Looper
import com.lornetor.icecreamrecipes.activities.MainActivity
import com.lornetor.icecreamrecipes.activities.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun splashOpensMainActivityOnTheFiveCategories() {
        val context = RuntimeEnvironment.getApplication()
        val splash = launch<SplashScreen>(context.packageManager.getLaunchIntentForPackage(context.packageName)!!).get()
        // Two seconds of looper time lets the splash's delayed step run, and the splash finishes
        // during it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(splash.isFinishing)

        val main = next<MainActivity>(splash).get()
        assertEquals(listOf("Recipe Categories", "Chocolate Ice Cream", "Vanilla Ice Cream", "Strawberry Ice Cream",
                "Caramel Sauce Ice Cream", "Chocolate Sauce and Hot Fudge"), shownTexts(main))
    }
}
