/*
 * Inflates the about screen and writes a fixed version label into its app_version text view each
 * time the view is created.
 */
package com.lornetor.icecreamrecipes.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lornetor.icecreamrecipes.R

class AboutUsFragment : Fragment() {
    /**
     * The inflater is asserted non-null, so a null one throws; the label is a literal, not read
     * from the installed package.
     */
    override fun onCreateView(inflater: LayoutInflater?,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View =
            inflater!!.inflate(R.layout.about_us_layout, container, false).apply {
                (findViewById(R.id.app_version) as TextView).text = "Version : 1"
            }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
