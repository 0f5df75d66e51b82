/*
 * Shows one recipe, chosen by the integer "ID" extra of the launching intent, and lets the user
 * mark it as a favorite or share it as plain text. onCreate first finds the views and sets up the
 * ad objects. bindRecipe then copies each recipe field from the shared DatabaseHelper into both a
 * String field and its TextView, and shareRecipe later reads those String fields. favState mirrors
 * the stored favorite flag and decides both the button icon and which branch the click listener
 * takes. The interstitial is requested at the end of onCreate, shown only when a favorite is
 * added, and requested again from its close callback.
 */
package com.lornetor.icecreamrecipes.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lornetor.icecreamrecipes.R
import com.lornetor.icecreamrecipes.database.DatabaseHelper
import com.lornetor.icecreamrecipes.image.AdConfig
import com.lornetor.icecreamrecipes.image.ImageLoader
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

class DetailsActivity : AppCompatActivity() {

    /**
     * 0 means not a favorite; bindRecipe treats any other stored value as a favorite, while the
     * click listener only ever writes 0 or 1.
     */
    private var favState: Int = 0
    /**
     * Set from the intent by bindRecipe, and -1 there when the extra is absent.
     */
    private var recipeId: Int = 0
    private lateinit var recipeDb: DatabaseHelper
    private lateinit var bannerAdView: AdView
    private lateinit var interstitialAds: InterstitialAd
    private var pendingTask: Runnable? = null

    /**
     * These strings hold the values last read by bindRecipe and feed the shared text; they stay
     * null when no valid ID was passed, and a null appears as the word null in the shared message.
     */
    private var recipeName: String? = null
    private var recipeType: String? = null
    private var preTime: String? = null
    private var cookTime: String? = null
    private var totalTime: String? = null
    private var totalServe: String? = null
    private var calories: String? = null
    private var ingredients: String? = null
    private var instructions: String? = null

    private lateinit var recipeNameView: TextView
    private lateinit var recipeTypeView: TextView
    private lateinit var preTimeView: TextView
    private lateinit var cookTimeView: TextView
    private lateinit var totalTimeView: TextView
    private lateinit var serveView: TextView
    private lateinit var caloriesView: TextView
    private lateinit var ingredientsView: TextView
    private lateinit var instructionsView: TextView

    private lateinit var favButton: FloatingActionButton
    private lateinit var recipeImage: ImageView

    /**
     * Requests a new interstitial only when none is loading and none is already loaded, so the
     * calls from onCreate and onAdClosed never stack requests.
     */
    private fun loadInterstitialAd() {
        if (!interstitialAds.isLoading)
            if (!interstitialAds.isLoaded) {
                val adRequest = AdRequest.Builder().build()
                interstitialAds.loadAd(adRequest)
            }
    }
    /**
     * When no ad is ready yet this does nothing, and the favorite click completes without an ad.
     */
    private fun showInterstitialAd() {
        if (interstitialAds.isLoaded) {
            interstitialAds.show()
        }
    }

    /**
     * Fills the text views and the favorite icon from the database for the ID passed in the
     * intent.
     */
    private fun bindRecipe() {
        recipeId = intent.getIntExtra("ID", -1)
        // -1 is the default when the extra is missing; for any negative ID the views keep their
        // layout text and favState stays 0.
        if (recipeId < 0) return

        recipeName = recipeDb.getRecipeName(recipeId)
        recipeNameView.text = recipeName

        recipeType = recipeDb.getRecipeType(recipeId)
        recipeTypeView.text = recipeType

        preTime = recipeDb.getPreTime(recipeId)
        preTimeView.text = preTime

        cookTime = recipeDb.getCookTime(recipeId)
        cookTimeView.text = cookTime

        totalTime = recipeDb.getTotalTime(recipeId)
        totalTimeView.text = totalTime

        totalServe = recipeDb.getServe(recipeId)
        serveView.text = totalServe

        calories = recipeDb.getCalories(recipeId)
        caloriesView.text = calories

        ingredients = recipeDb.getIngredients(recipeId)
        ingredientsView.text = ingredients

        instructions = recipeDb.getInstructions(recipeId)
        instructionsView.text = instructions

        // Any nonzero stored value shows the filled icon; only 0 shows the empty one.
        favState = recipeDb.getFavorite(recipeId)
        if (favState == 0) {
            favButton.setImageResource(R.drawable.not_fav_icon)
        } else {
            favButton.setImageResource(R.drawable.fav_icon)
        }
    }

    /**
     * Builds a plain-text ACTION_SEND intent from the fields bindRecipe stored, and lets the user
     * pick the target app through a chooser titled Share Now.
     */
    private fun shareRecipe() {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        // The message closes with a line naming where it was shared from, built on the application
        // package name.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Recipe Name: " + this.recipeName
                + "\nTake Time: " + this.totalTime + "\nTotal Serve: For " + this.totalServe + "\nCalories: " + this.calories + "\n\nIngredient's: \n" + this.ingredients + "\n\nInstructions: \n"
                + this.instructions + " \n\nThis Recipe is shared from\n\nhttps://play.google.com/store/apps/details?id=com.samplestudio." + this.application.packageName)
        shareIntent.type = "text/plain"
        startActivity(Intent.createChooser(shareIntent, "Share Now"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.details_activity_layout)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.title = "Recipe Details"
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        // The same helper serves bindRecipe, the image URL lookup and the favorite writes.
        recipeDb = DatabaseHelper.getHelper(this)

        interstitialAds = InterstitialAd(this)
        interstitialAds.setAdUnitId(getString(R.string.ad_unit_id_Interstitial))
        // This listener callback reloads the ad so another one is ready for the next favorite. The
        // listener is cleared in onDestroy.
        interstitialAds.setAdListener(object : AdListener() {
            override fun onAdClosed() {
                loadInterstitialAd()
            }
        })

        // The banner request is sent in every case; AdConfig only decides whether the view is
        // shown.
        bannerAdView = findViewById(R.id.bannerAds)
        val adRequest: AdRequest = AdRequest.Builder().build()
        bannerAdView.loadAd(adRequest)
        if (!AdConfig.isAdEnabled(this)) {
            bannerAdView.visibility = View.GONE
        }

        recipeNameView = findViewById(R.id.recipe_name)
        recipeTypeView = findViewById(R.id.recipe_type)
        preTimeView = findViewById(R.id.recipe_pre_time)
        cookTimeView = findViewById(R.id.recipe_cook_time)
        totalTimeView = findViewById(R.id.recipe_total_time)
        serveView = findViewById(R.id.recipe_serve)
        caloriesView = findViewById(R.id.recipe_calories)
        ingredientsView = findViewById(R.id.recipe_ingredient_list_text)
        instructionsView = findViewById(R.id.recipe_instructions_list_text)
        favButton = findViewById(R.id.fav_button)
        recipeImage = findViewById(R.id.recipe_image)

        // bindRecipe must run before the image load, because that call reads recipeId, which
        // bindRecipe sets.
        bindRecipe()
        ImageLoader.instance.loadImage(this, recipeDb.getImageUrl(recipeId), recipeImage)

        // The local state, the stored flag and the icon are updated together so they stay in step.
        // Only adding a favorite triggers an interstitial, and only while ads are on.
        favButton.setOnClickListener { v ->
            if (favState == 0) {
                favState = 1
                recipeDb.setFavorite(recipeId, true)
                favButton.setImageResource(R.drawable.fav_icon)
                Snackbar.make(v, "Added To Favorite", Snackbar.LENGTH_SHORT).show()

                if (AdConfig.isAdEnabled(this)) showInterstitialAd()
            } else {
                favState = 0
                recipeDb.setFavorite(recipeId, false)
                favButton.setImageResource(R.drawable.not_fav_icon)
                Snackbar.make(v, "Delete From Favorite", Snackbar.LENGTH_SHORT).show()
            }
        }

        // First request for the interstitial. The listener is already set at this point, so
        // closing this ad loads the next one.
        loadInterstitialAd()
    }

    /**
     * Adds the share item that onOptionsItemSelected handles.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.details_activity_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the listener stops onAdClosed from calling loadInterstitialAd on this destroyed
        // activity.
        interstitialAds.setAdListener(null)
        this.handler.removeCallbacks(pendingTask)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow acts like the back key, and the share item opens the chooser; every item
        // then also goes to the superclass.
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.details_activity_share -> shareRecipe()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
    }


    /**
     * Handler() binds to the Looper of the thread that constructs the activity.
     */
    private val handler = Handler()

    override fun onStop() {
        super.onStop()
        // Drops any queued pendingTask when the activity leaves the screen.
        handler.removeCallbacks(pendingTask)
    }
}
