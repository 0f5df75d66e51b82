/*
 * Tests the recipe data from the bundled asset through to the screens. The database is seeded on
 * first start, categories list their recipes, the details screen shows each field and toggles the
 * favourite flag, and share sends plain text. The favourites screen follows the flag, and
 * DatabaseHelper's getters answer for ids with and without a row. Each test starts the app with
 * startApp, which reopens the database through a new helper. Tests then reach screens with
 * openCategory and openFirstRecipe.
 */
package com.lornetor.icecreamrecipes

import android.content.Intent
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.lornetor.icecreamrecipes.activities.DetailsActivity
import com.lornetor.icecreamrecipes.activities.MainActivity
import com.lornetor.icecreamrecipes.activities.ResultActivity
import com.lornetor.icecreamrecipes.database.DatabaseHelper
import com.lornetor.icecreamrecipes.database.RecipeLoader
import com.lornetor.icecreamrecipes.model.Recipe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class RecipeDataTest {
    /**
     * These are the categories in the order the main list shows them. storedNames joins each
     * category's rows in this order, so comparing it with the asset list also checks the asset's
     * grouping and order.
     */
    private val categories = listOf("Chocolate Ice Cream", "Vanilla Ice Cream", "Strawberry Ice Cream",
            "Caramel Sauce Ice Cream", "Chocolate Sauce and Hot Fudge")

    private fun storedNames(db: DatabaseHelper) =
            categories.flatMap { db.getRecipesByType(it) }.map { (it as Recipe).name }

    /** From the start, taps the category at [position] and returns the recipe list it opens. */
    private fun openCategory(main: MainActivity, position: Int): ActivityController<ResultActivity> {
        tapRow(main.findViewById(R.id.recycler_view), position)
        // next builds the activity from the started intent, so its extras reach ResultActivity as
        // they would on a device.
        return next(main)
    }

    private fun openFirstRecipe(main: MainActivity): DetailsActivity {
        // Category 0 is Chocolate Ice Cream, and its first row is Rich Chocolate Ice Cream, as the
        // later assertions show.
        val result = openCategory(main, 0).get()
        tapRow(result.findViewById(R.id.recycler_view), 0)
        return next<DetailsActivity>(result).get()
    }

    @Test
    fun firstStartSeedsEveryRecipeOnceAfterAFailedTryAndLaterStartsAddNothing() {
        // Creating a directory at the database file's path makes the first start fail. Deleting it
        // lets the next start seed normally.
        val database = RuntimeEnvironment.getApplication().getDatabasePath("Database.db").apply { mkdirs() }
        assertThrows(Exception::class.java) { startApp() }
        database.delete()
        val main = startApp().get()
        val asset = RecipeLoader.instance.loadAllRecipes(main).map { it.name }
        // The asset holds 11 recipes, and the stored rows, taken category by category, match them
        // name for name.
        assertEquals(11, asset.size)
        assertEquals(asset, storedNames(DatabaseHelper.getHelper(main)))

        // startApp drops the helper, so this start reopens the same file; seeding again would
        // duplicate names and break the equality.
        val again = startApp().get()
        assertEquals(asset, storedNames(DatabaseHelper.getHelper(again)))
    }

    @Test
    fun categoryListsItsRecipesKeepsItsScrollPlaceAndGoesUp() {
        val controller = openCategory(startApp().get(), 0)
        val result = controller.get()
        assertEquals("Chocolate Ice Cream", result.supportActionBar!!.title)
        val texts = shownTexts(result)
        assertTrue(texts.containsAll(listOf("Rich Chocolate Ice Cream", "Ready in 4 hr 25 min", "No-Churn Chocolate Ice Cream")))

        val list: RecyclerView = result.findViewById(R.id.recycler_view)
        // The 300 px scroll must move the first visible row or its top offset, or the restore
        // check below would prove nothing.
        list.scrollBy(0, 300)
        val place = (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        val top = list.getChildAt(0).top
        assertTrue(place > 0 || top < 0)
        // Pausing and resuming must restore both the first visible position and its pixel offset.
        controller.pause().resume()
        idle()
        assertEquals(place, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        assertEquals(top, list.getChildAt(0).top)

        // Up in the action bar finishes the recipe list.
        shadowOf(result).clickMenuItem(android.R.id.home)
        assertTrue(result.isFinishing)
    }

    @Test
    fun detailsShowEveryFieldAndTheButtonTogglesTheFavourite() {
        val details = openFirstRecipe(startApp().get())
        val texts = shownTexts(details)
        // These are the first chocolate recipe's name, category, three times, servings and
        // calories.
        assertTrue(texts.containsAll(listOf("Recipe Details", "Rich Chocolate Ice Cream", "Chocolate Ice Cream",
                "15 min", "10 min", "4 hr 25 min", "6", "310 kcal")))
        // Ingredients and steps are long texts, so only their opening words are matched.
        assertTrue(texts.any { it.startsWith("2 cups heavy cream") } && texts.any { it.startsWith("1. Warm the milk") })

        val db = DatabaseHelper.getHelper(details)
        // The recipe's row id arrives under the ID extra; -1 would mean the extra is missing.
        val id = details.intent.getIntExtra("ID", -1)
        val button: FloatingActionButton = details.findViewById(R.id.fav_button)
        // createdFromResId shows which drawable the button holds, so the icon swap is checked by
        // resource id.
        assertEquals(R.drawable.not_fav_icon, shadowOf(button.drawable).createdFromResId)
        button.performClick()
        idle()
        // The first click stores 1 and shows the added message. The second click stores 0 and
        // shows the delete message.
        assertEquals(1, db.getFavorite(id))
        assertEquals(R.drawable.fav_icon, shadowOf(button.drawable).createdFromResId)
        assertTrue(shownTexts(details).contains("Added To Favorite"))
        button.performClick()
        idle()
        assertEquals(0, db.getFavorite(id))
        assertEquals(R.drawable.not_fav_icon, shadowOf(button.drawable).createdFromResId)
        assertTrue(shownTexts(details).contains("Delete From Favorite"))
    }

    @Test
    fun shareOpensAChooserWithTheRecipeAsPlainText() {
        val details = openFirstRecipe(startApp().get())
        shadowOf(details).clickMenuItem(R.id.details_activity_share)
        val chooser = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Share starts a chooser, and the intent carrying the text travels inside it under
        // EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", send.type)
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        // The text begins with the name, total time and servings on separate lines, then holds
        // ingredients and numbered steps.
        assertTrue(text.startsWith("Recipe Name: Rich Chocolate Ice Cream\nTake Time: 4 hr 25 min\nTotal Serve: For 6"))
        assertTrue(text.contains("2 cups heavy cream") && text.contains("3. Chill, churn"))
    }

    @Test
    fun favouritesListTheMarkedRecipesRefreshOnResumeOrSayThereAreNone() {
        val controller = startApp()
        val main = controller.get()
        select(main, R.id.favorite)
        // With no favourites, the screen shows only its title and the no_favorites text.
        assertEquals(listOf("Favorite Recipes", main.getString(R.string.no_favorites)), shownTexts(main))

        select(main, R.id.recipes)
        // Switching back to recipes puts the category list on screen for openFirstRecipe to tap.
        // The click then marks that recipe as a favourite.
        openFirstRecipe(main).findViewById<FloatingActionButton>(R.id.fav_button).performClick()
        select(main, R.id.favorite)
        assertEquals(listOf("Favorite Recipes", "Rich Chocolate Ice Cream", "Ready in 4 hr 25 min"), shownTexts(main))

        tapRow(main.findViewById(R.id.favoriteList), 0)
        val details = next<DetailsActivity>(main).get()
        assertEquals("Rich Chocolate Ice Cream", details.findViewById<TextView>(R.id.recipe_name).text)
        details.findViewById<FloatingActionButton>(R.id.fav_button).performClick()
        // Unfavouriting from details and then pausing and resuming main must empty the list. A
        // second toggle brings the row back.
        controller.pause().resume()
        idle()
        assertEquals(0, (main.findViewById<RecyclerView>(R.id.favoriteList).adapter!!.itemCount))
        details.findViewById<FloatingActionButton>(R.id.fav_button).performClick()
        controller.pause().resume()
        idle()
        assertEquals(listOf("Favorite Recipes", "Rich Chocolate Ice Cream", "Ready in 4 hr 25 min"), shownTexts(main))
    }

    @Test
    fun gettersAnswerPlaceholdersAndZeroForAnIdWithNoRow() {
        val db = DatabaseHelper.getHelper(startApp().get())
        // Id 999 has no row, so each text getter returns its placeholder and getFavorite returns
        // 0.
        assertEquals("No Name Found", db.getRecipeName(999))
        assertEquals("No Type Found", db.getRecipeType(999))
        assertEquals("No Total Time Found", db.getTotalTime(999))
        assertEquals("No Image Url Found", db.getImageUrl(999))
        assertEquals(0, db.getFavorite(999))
    }

    @Test
    fun favouriteFlagRoundTripsThroughTheFavouriteList() {
        val db = DatabaseHelper.getHelper(startApp().get())
        // The recipe's position is the id that setFavorite and getFavorite take.
        val recipe = db.getRecipesByType("Vanilla Ice Cream")[1] as Recipe
        db.setFavorite(recipe.position, true)
        // Only this recipe is marked, so the favourites list holds just its name.
        assertEquals(listOf(recipe.name), db.getFavoriteRecipes().map { (it as Recipe).name })
        db.setFavorite(recipe.position, false)
        assertEquals(0, db.getFavorite(recipe.position))
        assertTrue(db.getFavoriteRecipes().isEmpty())
    }
}
