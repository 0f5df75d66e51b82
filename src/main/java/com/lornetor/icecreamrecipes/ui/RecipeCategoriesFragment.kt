/*
 * Fills a fragment-held list with five fixed StringPair entries, each a title and a URL string,
 * and shows them through RecipesAdapter in a RecyclerView with a vertical LinearLayoutManager. All
 * the work happens in onCreateView, which clears and refills the list, builds the adapter, sets up
 * the banner ad and attaches the adapter last. The banner is hidden when AdConfig reports ads
 * disabled.
 */
package com.lornetor.icecreamrecipes.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lornetor.icecreamrecipes.R
import com.lornetor.icecreamrecipes.adapters.RecipesAdapter
import com.lornetor.icecreamrecipes.model.StringPair
import com.lornetor.icecreamrecipes.image.AdConfig
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

/**
 * Fragment which shows the list of different categories of recipes.
 */

class RecipeCategoriesFragment() : Fragment() {

    /**
     * Assigned in onCreateView right before the !! uses there.
     */
    private var recyclerView: RecyclerView? = null
    private var adapter: RecipesAdapter? = null
    /**
     * The list lives in the fragment, not the view, so it survives view teardown; each new view
     * fills it afresh.
     */
    private val recipes = ArrayList<Any>()


    override fun onCreateView(inflater: LayoutInflater?,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {


        val root = inflater!!.inflate(R.layout.recipe_categories_layout, container, false)
        recyclerView = root.findViewById(R.id.recycler_view)


        // Without this clear, each recreated view would append five more entries to the surviving
        // list, giving ten after one view rebuild.
        recipes.clear()
        recipes.add(StringPair("Chocolate Ice Cream", "https://docs.google.com/uc?id=0B0ACb1J3OEPtOXIwdmZEd0FrMkU"))
        recipes.add(StringPair("Vanilla Ice Cream", "https://docs.google.com/uc?id=0B0ACb1J3OEPtRGljYXl5TVNpZ00"))
        recipes.add(StringPair("Strawberry Ice Cream", "https://docs.google.com/uc?id=0B0ACb1J3OEPtenV6TUdpUWRQUlk"))
        recipes.add(StringPair("Caramel Sauce Ice Cream", "https://docs.google.com/uc?id=0B0ACb1J3OEPtajc1OTZzZ3F6ek0"))
        recipes.add(StringPair("Chocolate Sauce and Hot Fudge", "https://docs.google.com/uc?id=0B0ACb1J3OEPtTmY1WlFWTnotNG8"))

        adapter = RecipesAdapter(recipes, context)
        recyclerView!!.setHasFixedSize(true)

        // A new manager for each view means no scroll position carries over from an earlier view.
        recyclerView!!.layoutManager = LinearLayoutManager(context)

        val adView = root.findViewById(R.id.bannerAds) as AdView
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
        if(!AdConfig.isAdEnabled(context))
            adView.visibility = View.GONE

        // If attaching throws, the trace is printed and the inflated view is still returned.
        try {
            recyclerView!!.adapter = adapter
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
