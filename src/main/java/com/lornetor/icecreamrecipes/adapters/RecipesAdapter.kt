/*
 * Binds a list of category name and image pairs to rows and opens the result screen for a tapped
 * category, passing its name under the "Title" extra. It uses the same "InterShared" preferences
 * key "NumberCount" as the favourites adapter, so both adapters write one stored count. This
 * adapter reads the count once at construction and saves it on each tap. An interstitial is
 * requested up front and again after a shown one closes. It is shown before the results on taps
 * where the count is a multiple of three, the device is online and ads are enabled.
 */
package com.lornetor.icecreamrecipes.adapters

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
import com.lornetor.icecreamrecipes.activities.ResultActivity
import com.lornetor.icecreamrecipes.image.AdConfig
import com.lornetor.icecreamrecipes.image.ImageLoader
import com.lornetor.icecreamrecipes.image.NetworkUtils
import com.lornetor.icecreamrecipes.model.StringPair
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

/**
 * Adapter for recycler view structure [RecyclerView.Adapter]. Adapter for showing categories.
 */
class RecipesAdapter(listItems: List<Any>, private val context: Context)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the constructor's list itself. Every element must be a StringPair, because
     * onBindViewHolder casts each one.
     */
    private var items: ArrayList<Any> = ArrayList()
    private val prefsName = "InterShared"
    private var preferences: SharedPreferences? = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    /**
     * Read once here, starting at 0 when nothing is stored. Each tap then increments and saves
     * this copy.
     */
    private var clickCount: Int = preferences!!.getInt("NumberCount", 0)
    private var interstitialAd: InterstitialAd = InterstitialAd(context)

    init {
        // The list must really be an ArrayList, or this cast throws ClassCastException.
        items = listItems as ArrayList<Any>
        interstitialAd.adUnitId = context.getString(R.string.ad_unit_id_Interstitial)
        loadInterstitial()
    }

    private fun loadInterstitial() {
        // Skips the request while one is pending or an ad is already waiting, so extra calls do
        // nothing.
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


    /**
     * Builds an explicit intent for the given screen carrying one string extra. Here it is used
     * for the tapped category's name.
     */
    private fun createIntent(key: String, value: String,
                             activity: Class<*>): Intent {
        val intent = Intent(context, activity)
        intent.putExtra(key, value)
        return intent
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val categoryViewHolder = holder as CategoryViewHolder
        // first is the category name that is shown and sent on. second is the image location
        // handed to ImageLoader.
        val item = items[position] as StringPair
        categoryViewHolder.titleView.text = item.first
        ImageLoader.instance.loadImage(context, item.second, categoryViewHolder.imageView)

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Built before counting, so the same intent serves both the direct path and the
                // ad-closed path.
                val intent = createIntent("Title", item.first, ResultActivity::class.java)

                val editor = preferences?.edit()
                // For example, a stored 5 becomes 6 and is saved at once. Because 6 % 3 == 0, this
                // tap is the one that may show an ad.
                editor!!.putInt("NumberCount", ++clickCount)
                editor.apply()

                // Every third click shows a loaded interstitial before opening the results
                if (clickCount % 3 ==  0 && NetworkUtils.isOnline(context) && AdConfig.isAdEnabled(context)) {
                    // If no ad is loaded, the device is offline or ads are off, the results open
                    // at once so the click is never lost.
                    if (interstitialAd.isLoaded) {

                        showInterstitial()

                        // Closing the ad detaches this listener and preloads the next one before
                        // opening the results, so a failed preload cannot open them again.
                        interstitialAd.adListener = object : AdListener() {
                            override fun onAdClosed() {
                                interstitialAd.adListener = null
                                // The shown ad is used up, so the next one is requested as it
                                // closes.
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
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val rowView = LayoutInflater
                .from(parent.context).inflate(R.layout.categories_custom_layout, parent, false)
        return CategoryViewHolder(rowView)
    }

    /**
     * Caches the title and image views of a category row, so binds only set their content.
     */
    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.row_title)
        val imageView: ImageView = itemView.findViewById(R.id.row_image)
    }

}
