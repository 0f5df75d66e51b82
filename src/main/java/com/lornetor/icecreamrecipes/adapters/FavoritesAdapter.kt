/*
 * Binds a list of recipes to rows showing name, ready time, image and a favourite icon, and opens
 * the details screen when a row is tapped. Each tap increments a counter stored in the
 * "InterShared" preferences under "NumberCount". The adapter reads that counter once on
 * construction and writes it back on every tap. An interstitial ad is requested at construction
 * and again after each shown ad closes. On taps where the counter is a multiple of four, the
 * device is online and ads are enabled, a loaded ad is shown first and the details open when it
 * closes.
 */
package com.lornetor.icecreamrecipes.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.lornetor.icecreamrecipes.R
import com.lornetor.icecreamrecipes.activities.DetailsActivity
import com.lornetor.icecreamrecipes.database.DatabaseHelper
import com.lornetor.icecreamrecipes.image.AdConfig
import com.lornetor.icecreamrecipes.image.ImageLoader
import com.lornetor.icecreamrecipes.image.NetworkUtils
import com.lornetor.icecreamrecipes.model.Recipe
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

/**
 * Adapter for populating recipe names, times, images and favourite state.
 */

class FavoritesAdapter(listItems: List<Any>, private val context: Context)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the list passed to the constructor itself, because the cast in init does not copy it.
     */
    private var items: ArrayList<Any> = ArrayList()
    private val prefsName = "InterShared"
    /**
     * Looked up per recipe in onBindViewHolder to choose the favourite icon.
     */
    private val favouriteStore: DatabaseHelper = DatabaseHelper.getHelper(context)
    private var preferences: SharedPreferences? = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    /**
     * Starts from the stored value, or 0 if none is stored yet. Each tap increments this in-memory
     * copy and saves it, so the count carries over between sessions.
     */
    private var clickCount: Int = preferences!!.getInt("NumberCount", 0)
    private var interstitialAd: InterstitialAd = InterstitialAd(context)

    init {
        // The list passed in must really be an ArrayList, otherwise this cast throws
        // ClassCastException and construction fails.
        items = listItems as ArrayList<Any>
        interstitialAd.adUnitId = context.getString(R.string.ad_unit_id_Interstitial)
        // Requests the first ad now so one can be ready by the time a tap reaches the counter
        // threshold.
        loadInterstitial()
    }

    /**
     * Starts a request only when no ad is loading or already loaded, so calling this while one is
     * pending or ready does nothing.
     */
    private fun loadInterstitial() {
        if (!interstitialAd.isLoading && !interstitialAd.isLoaded) {
            val adRequest = AdRequest
                    .Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build()
            interstitialAd.loadAd(adRequest)
        }
    }

    private fun showInterstitial() {
        if (interstitialAd.isLoaded) {
            interstitialAd.show()
        } else {
            Toast.makeText(context, "Ad not show", Toast.LENGTH_SHORT).show()
        }
    }


    override fun getItemCount(): Int {
        return items.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val recipeViewHolder = holder as RecipeViewHolder
        val recipe = items[position] as Recipe
        recipeViewHolder.titleView.text = recipe.name
        // The !! makes a recipe with a null total time throw here rather than show a blank time.
        recipeViewHolder.timeView.text = "Ready in ${recipe.totalTime!!}"
        ImageLoader.instance.loadImage(context, recipe.imageUrl, recipeViewHolder.imageView)

        // Set again on each bind, so a recycled row's listener is replaced with one for its
        // current recipe.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(context, DetailsActivity::class.java)
                // The recipe's own position field, not the adapter position, identifies it to the
                // details screen. The same value keys the favourite lookup below.
                intent.putExtra("ID", recipe.position)

                val editor = preferences?.edit()
                // Pre-increment saves the new count before the check. For example, a stored 3
                // becomes 4, and 4 % 4 == 0 lets this tap show an ad.
                editor!!.putInt("NumberCount", ++clickCount)
                editor.apply()

                // Every fourth click shows a loaded interstitial before opening the details
                if (clickCount % 4 ==  0 && NetworkUtils.isOnline(context) && AdConfig.isAdEnabled(context)) {
                    // If no ad is loaded, the device is offline or ads are off, the details open
                    // at once so the click is never lost.
                    if (interstitialAd.isLoaded) {

                        showInterstitial()

                        // Closing the ad detaches this listener and preloads the next one before
                        // opening the details, so a failed preload cannot open them again.
                        interstitialAd.adListener = object : AdListener() {
                            override fun onAdClosed() {
                                interstitialAd.adListener = null
                                // The loaded ad has just been used, so the next one is requested
                                // as this one closes.
                                loadInterstitial()
                                context.startActivity(intent)
                            }
                            override fun onAdFailedToLoad(errorCode: Int) {
                                context.startActivity(intent)
                            }
                        }
                    } else {
                        context.startActivity(intent)
                    }
                } else {
                    context.startActivity(intent)
                }
            }
        })
        // A stored value of 0 shows the empty icon and any other value shows the filled one. This
        // runs on every bind, so a reused row never keeps the previous recipe's icon.
        if (favouriteStore.getFavorite(recipe.position) == 0) {
            recipeViewHolder.favImageView.setImageResource(R.drawable.not_fav_icon)
        } else {
            recipeViewHolder.favImageView.setImageResource(R.drawable.fav_icon)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rowView = LayoutInflater
                .from(parent.context).inflate(R.layout.result_custom_layout, parent, false)
        return RecipeViewHolder(rowView)
    }

    /**
     * Looks up the row's four views once, so each bind only sets their content.
     */
    inner class RecipeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.recipe_title)
        val timeView: TextView = itemView.findViewById(R.id.recipe_time)
        val imageView: ImageView = itemView.findViewById(R.id.main_image)
        val favImageView: ImageView = itemView.findViewById(R.id.fav_image)
    }

}
