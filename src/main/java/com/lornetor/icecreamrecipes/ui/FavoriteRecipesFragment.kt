package com.lornetor.icecreamrecipes.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lornetor.icecreamrecipes.R
import com.lornetor.icecreamrecipes.adapters.FavoritesAdapter
import com.lornetor.icecreamrecipes.database.DatabaseHelper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.lornetor.icecreamrecipes.image.AdConfig

/**
 * Lists saved favorites, reloading them from the database on every resume so changes made
 * elsewhere show up when the user returns.
 */
class FavoriteRecipesFragment : Fragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var helper: DatabaseHelper
    private var favorites: MutableList<Any> = ArrayList()
    private lateinit var adapter: FavoritesAdapter
    private lateinit var emptyLayout: LinearLayout
    private lateinit var bannerAds: AdView
    private var scrollPosition: Int = 0
    private var scrollOffset: Int = 0
    /**
     * Created at construction, before the fragment is attached, so context may still be null here;
     * the same manager is reused across resumes to keep its scroll state, and onDestroyView frees
     * it for the next view's list.
     */
    private val layoutManager = LinearLayoutManager(context)

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater!!.inflate(R.layout.favorite_recipes_layout, container, false)
        bannerAds = root.findViewById(R.id.bannerAds)
        val adRequest = AdRequest.Builder().build()
        bannerAds.loadAd(adRequest)
        if(!AdConfig.isAdEnabled(context))
            bannerAds.visibility = View.GONE

        helper = DatabaseHelper.getHelper(context)
        recyclerView = root.findViewById(R.id.favoriteList)
        emptyLayout = root.findViewById(R.id.empty_layout)
        return root
    }

    override fun onResume() {
        super.onResume()
        helper = DatabaseHelper.getHelper(context)
        // Reloads the list on every resume and builds a new adapter for it.
        favorites = helper.getFavoriteRecipes() as MutableList<Any>

        adapter = FavoritesAdapter(favorites, context)
        recyclerView.setHasFixedSize(true)

        // findFirstVisibleItemPosition returns NO_POSITION when nothing was on screen at pause, so
        // that case skips restoring the scroll.
        if (scrollPosition != RecyclerView.NO_POSITION)
            layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset)

        recyclerView.layoutManager = layoutManager

        // With no favorites, the list and banner are hidden and the empty message shown; once
        // favorites exist again, they are switched back.
        if(adapter.itemCount == 0) {
            recyclerView.visibility = View.GONE
            bannerAds.visibility = View.GONE
            emptyLayout.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
            if(AdConfig.isAdEnabled(context))
                bannerAds.visibility = View.VISIBLE
            emptyLayout.visibility = View.GONE
        }
        recyclerView.adapter = adapter
    }

    override fun onPause() {
        super.onPause()

        // Saves the first visible row and its pixel offset below the top padding, so onResume can
        // scroll back to the same place.
        scrollPosition = layoutManager.findFirstVisibleItemPosition()
        // With no child views the offset falls back to 0.
        scrollOffset = recyclerView.getChildAt(0)?.run {
            top - recyclerView.paddingTop
        } ?: 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView.layoutManager = null
    }
}
