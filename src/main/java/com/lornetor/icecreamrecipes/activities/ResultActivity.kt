/*
 * Shows the recipes whose type matches the "Title" intent extra, under a toolbar that carries the
 * same text and above a banner ad that is hidden when ads are off. The list is rebuilt from the
 * shared DatabaseHelper in every onResume, so changes made on other screens show up on return.
 * onPause stores the first visible row and its pixel offset in fields, and the next onResume gives
 * them back to the same layout manager.
 */
package com.lornetor.icecreamrecipes.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import com.lornetor.icecreamrecipes.R
import com.lornetor.icecreamrecipes.adapters.FavoritesAdapter
import com.lornetor.icecreamrecipes.database.DatabaseHelper
import com.lornetor.icecreamrecipes.image.AdConfig
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class ResultActivity : AppCompatActivity() {

    private var recyclerView : RecyclerView? = null
    private var adapter: FavoritesAdapter? = null
    private var recipeDb: DatabaseHelper? = null
    private var toolbar : Toolbar? = null
    private lateinit var bannerAds: AdView
    private var items: MutableList<Any> = mutableListOf()
    /**
     * Created once per activity and reused in each onResume, so the scroll target set on it
     * carries over to the rebuilt list.
     */
    private val layoutManager = LinearLayoutManager(this)
    private var recipeTitle: String? = null
    /**
     * Starts at 0 with an offset of 0, so the first resume lands at the top of the list.
     */
    private var scrollPosition = 0
    private var scrollOffset = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.result_activity_layout)

        recipeTitle = intent.getStringExtra("Title")
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = recipeTitle
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        bannerAds = findViewById(R.id.bannerAds)
        val adRequest = AdRequest.Builder().build()
        bannerAds.loadAd(adRequest)

        // The ad request is sent either way; when ads are disabled the view is only set to GONE so
        // it takes no space.
        if (!AdConfig.isAdEnabled(this)) {
            bannerAds.visibility = View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow acts like the back button; the event still goes on to the
            // superclass.
            android.R.id.home ->
                onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // This gives RecyclerView.NO_POSITION (-1) when no rows are laid out, and onResume skips
        // restoring in that case.
        scrollPosition = layoutManager.findFirstVisibleItemPosition()
        val startView = recyclerView!!.getChildAt(0)
        // The offset is the first child's top edge relative to the padding. For example, a top of
        // 10 with paddingTop 16 stores -6, so the row comes back 6px above the padding edge.
        scrollOffset = if (startView == null) 0 else startView.top - recyclerView!!.paddingTop
    }

    override fun onResume() {
        super.onResume()
        recipeDb = DatabaseHelper.getHelper(this)
        val title = intent.getStringExtra("Title")
        recyclerView = findViewById(R.id.recycler_view)
        // getRecipesByType builds its result with mutableListOf, so the cast to MutableList holds.
        items = recipeDb!!.getRecipesByType(title) as MutableList<Any>
        adapter = FavoritesAdapter(items, this)
        recyclerView!!.setHasFixedSize(true)
        // The scroll is set before the layout manager is attached, so it takes effect at the first
        // layout after the adapter is set.
        if (scrollPosition != RecyclerView.NO_POSITION){
            layoutManager.scrollToPositionWithOffset(scrollPosition,scrollOffset)
        }
        recyclerView!!.layoutManager = layoutManager
        try {
            recyclerView!!.adapter = adapter
        }
        catch (e: Exception){
            e.printStackTrace()
        }
    }
}
