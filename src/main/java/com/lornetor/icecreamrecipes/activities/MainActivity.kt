/*
 * Hosts the navigation drawer and swaps fragments into a single container as menu items are
 * chosen. On creation it seeds the recipe database from RecipeLoader when a preference flag marks
 * the first launch, then shows the categories fragment. A drawer selection does one of three
 * things: it replaces the fragment and sets the toolbar title, it opens the store through an
 * intent with a web fallback, or it asks before finishing. Leaving with the back key takes two
 * presses within 1.5 seconds.
 */
package com.lornetor.icecreamrecipes.activities

import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast

import com.lornetor.icecreamrecipes.R
import com.lornetor.icecreamrecipes.database.DatabaseHelper
import com.lornetor.icecreamrecipes.database.RecipeLoader
import com.lornetor.icecreamrecipes.ui.AboutUsFragment
import com.lornetor.icecreamrecipes.ui.FavoriteRecipesFragment
import com.lornetor.icecreamrecipes.ui.RecipeCategoriesFragment

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always counts as a first tap.
     */
    private var lastBackPressTime: Long = 0

    private lateinit var navView: NavigationView
    private lateinit var drawer: DrawerLayout
    private lateinit var recipeDb: DatabaseHelper
    private lateinit var prefs: SharedPreferences

    private fun setActionBarTitle(title: String) {
        supportActionBar?.title = title
    }

    /**
     * Replaces whatever sits in container_layout. commit can throw, for example after the activity
     * state has been saved, and such an exception is printed instead of ending the app.
     */
    private fun showFragment(fragment: Fragment) {
        try {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.container_layout,
                            fragment)
                    .commit()
        } catch (e: Exception) {

            e.printStackTrace()
        }

    }

    override fun onBackPressed() {
        val backPressTime = System.currentTimeMillis()

        // A press more than 1500 ms after the stored time shows the toast and becomes the new
        // reference, while a press within that window finishes. With the reference at 10000, a
        // press at 10800 exits, but one at 12000 shows the toast again and moves the reference to
        // 12000.
        if (backPressTime - lastBackPressTime > 1500) {
            Toast.makeText(baseContext, "Press again for Exit", Toast.LENGTH_SHORT).show()
            lastBackPressTime = backPressTime
        } else {
            finish()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        setActionBarTitle("Recipe Categories")

        recipeDb = DatabaseHelper.getHelper(this)
        // The default preferences hold the first-run flag under startAppKey.
        prefs = PreferenceManager.getDefaultSharedPreferences(this)

        com.a.a.b.a(com.a.a.b.b_2(5, 1))

        // The flag is written after seeding, so a launch that fails during insertRecipes seeds again
        // on the next one.
        if (isFirstRun()) {
            insertRecipes()
            prefs.edit().putBoolean(startAppKey, false).apply()
        }

        drawer = findViewById(R.id.drawer_layout)
        // The toggle links the toolbar's home button to the drawer, and syncState sets its icon to
        // match whether the drawer is open.
        val toggle = ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer.addDrawerListener(toggle)
        toggle.syncState()

        navView = findViewById(R.id.nav_view)
        navView.setNavigationItemSelectedListener(this)


        // Display app version
        val version = navView.getHeaderView(0).findViewById<TextView>(R.id.app_version)
        version.text = "Version : 1"

        // Initial screen, matching the title set above.
        showFragment(RecipeCategoriesFragment())
    }

    /**
     * Inserts every recipe RecipeLoader returns. Each field is asserted non-null, so a recipe with
     * a null field throws and stops the loop.
     */
    private fun insertRecipes() {
        val allRecipes = RecipeLoader.instance.loadAllRecipes(this)
        for (recipe in allRecipes) {
            recipeDb.insertRecipe(
                    recipe.name!!,
                    recipe.type!!,
                    recipe.imageUrl!!,
                    recipe.preTime!!,
                    recipe.cookTime!!,
                    recipe.totalTime!!,
                    recipe.servings!!,
                    recipe.calories!!,
                    recipe.ingredients!!,
                    recipe.instructions!!)
        }
    }

    override fun onStart() {

        super.onStart()
        com.a.a.b.a(this)
        com.a.a.b.b(this)
    }

    private fun isFirstRun(): Boolean {
        // A missing key reads as true, so a fresh install counts as the first run until onCreate
        // writes false.
        return prefs.getBoolean(startAppKey, true)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        // An open start drawer is closed before any navigation.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        }

        // The three content items replace the fragment, check their menu entry and retitle the
        // toolbar. The others start an activity or a dialog and leave the current screen as it is.
        when (item.itemId) {

            R.id.recipes -> {
                showFragment(RecipeCategoriesFragment())
                item.isChecked = true
                setActionBarTitle("Recipe Categories")
            }

            R.id.favorite -> {
                showFragment(FavoriteRecipesFragment())
                item.isChecked = true
                setActionBarTitle("Favorite Recipes")
            }

            R.id.about_us -> {
                showFragment(AboutUsFragment())
                item.isChecked = true
                setActionBarTitle("About us")
            }

            R.id.more_apps ->
                try {
                    // The market scheme is tried first. When no app handles it, startActivity
                    // throws, and the same page is opened through a web address.
                    val marketIntent = Intent(Intent.ACTION_VIEW)
                    marketIntent.data = Uri.parse("market://developer?id=Example+Apps")
                    startActivity(marketIntent)
                } catch (exception: Exception) {
                    val webIntent = Intent(Intent.ACTION_VIEW)
                    webIntent.data = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Apps")
                    startActivity(webIntent)
                }

            R.id.rate
            -> try {
                val marketIntent = Intent(Intent.ACTION_VIEW)
                marketIntent.data = Uri.parse("market://details?id=com.exampleapps." + applicationContext.packageName)
                startActivity(marketIntent)
            } catch (exception: Exception) {
                val webIntent = Intent(Intent.ACTION_VIEW)
                webIntent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.exampleapps." + applicationContext.packageName)
                startActivity(webIntent)
            }

            R.id.exit // ask before exiting
            -> {
                // Yes finishes the activity; Cancel only closes the dialog.
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Exit Application!")
                builder.setMessage(" Do you really want to exit?")
                        .setPositiveButton("Yes") { _, _ ->
                            finish()
                        }
                        .setNegativeButton("Cancel", DismissListener.instance)
                        .create()
                builder.show()
            }
        }
        // Returning false tells NavigationView not to mark the item as selected itself, so the
        // content branches check their item by hand.
        return false
    }

    /**
     * Holds no state, so the single shared instance serves every dialog that needs a plain
     * dismiss.
     */
    private class DismissListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        companion object {
            val instance = DismissListener()
        }
    }

    companion object {
        /**
         * Preference key for the first-run flag.
         */
        private var startAppKey: String = "StartApp"
    }
}
