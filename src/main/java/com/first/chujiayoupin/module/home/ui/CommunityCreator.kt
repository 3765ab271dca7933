/*
 * Builds the community row view for a DazzleAdapter. It inflates the layout, loads a fixed
 * background image, sets up a horizontal list backed by a GrassListAdapter and wires the header
 * tap; CommunityBinder later fills that list with data.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.base.horizontal
import com.renlalix.base_lib.img.loadImage
import com.first.chujiayoupin.R
import com.ppx.kotlin.utils.inject.inflate
import org.jetbrains.anko.sdk25.coroutines.onClick

class CommunityCreator(val outer: RecommendInitLambda) :
        Function2<DazzleAdapter, Context, View> by { adapter: DazzleAdapter, context: Context ->
            inflate(context) { R.layout.home_item_more_community }.apply {
                findViewById<ImageView>(R.id.iv_grass_bg).loadImage(R.mipmap.home_grass_bg)
                // The list is made horizontal before its adapter is set, and the view is looked up
                // by id again at each step.
                findViewById<RecyclerView>(R.id.rv_community).horizontal()

                findViewById<RecyclerView>(R.id.rv_community).adapter = GrassListAdapter(outer.outer)
                findViewById<RecyclerView>(R.id.rv_community).isFocusableInTouchMode = false
                findViewById<RecyclerView>(R.id.rv_community).requestFocus()

                // Each tap builds a new GrassCommunityClick from outer.outer and calls it with the
                // click scope and the event.
                findViewById<FrameLayout>(R.id.tv_grass).onClick { GrassCommunityClick(outer.outer)(this, it) }
            }
        }
