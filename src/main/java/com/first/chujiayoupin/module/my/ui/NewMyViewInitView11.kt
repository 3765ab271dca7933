/*
 * Configures a DazzleAdapter by calling vertical(20), then registering a view factory with a line
 * count and a binder for each model class, and finally calling recommend(20). The two private
 * helpers share the adapter's _createViews map of (factory, binder) pairs, so either half can be
 * registered first without dropping the other.
 */
package com.first.chujiayoupin.module.my.ui

import android.view.View
import android.view.ViewGroup
import com.renlalix.base_lib.base.DazzleAdapter
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.NewMyModel1
import com.first.chujiayoupin.model.NewMyModel11
import com.first.chujiayoupin.model.NewMyModel2
import com.first.chujiayoupin.model.NewMyModel21
import com.first.chujiayoupin.model.NewMyModel3
import com.first.chujiayoupin.model.NewMyModel4
import com.first.chujiayoupin.model.NewMyModel5
import com.first.chujiayoupin.model.NewMyModelTitle
import com.first.chujiayoupin.module.home.ui.recommend

class NewMyViewInitView11(val outer: NewMyViewInitView1) : Function1<DazzleAdapter, Unit> {
    override operator fun invoke(adapter: DazzleAdapter) {
        adapter.vertical(20)

        adapter.putCreateView(NewMyModel1::class.java, 20, NewMyViewItemFactory)
        adapter.putBindView(NewMyModel1::class.java, NewMyVipItemBinder(outer.outer))

        adapter.putCreateView(NewMyModel11::class.java, 20, NewMyVipInflater)
        adapter.putBindView(NewMyModel11::class.java, NewMyGoldVipBinder(outer.outer))

        adapter.putCreateView(NewMyModel2::class.java, 20, NewMyNoVipInflater)
        adapter.putBindView(NewMyModel2::class.java, NewMyViewInitViewItem6(this))

        adapter.putCreateView(NewMyModel21::class.java, 20, NewMyViewInitViewItem7)
        adapter.putBindView(NewMyModel21::class.java, NewMyViewInitViewItem8(this))

        adapter.putCreateView(NewMyModel3::class.java, 20, NewMyViewInitViewItem9)
        adapter.putBindView(NewMyModel3::class.java, ShareMemberItem(outer.outer))

        adapter.putCreateView(NewMyModelTitle::class.java, 20, TitleViewCreator)
        adapter.putBindView(NewMyModelTitle::class.java, TitleItem(outer.outer))

        // Int items only get a view factory, no binder
        adapter.putCreateView(Int::class.javaObjectType, 20, LineViewCreator)

        // Order-state items register a line count of 4 and the service items below register 5,
        // while every other type here uses 20.
        adapter.putCreateView(NewMyModel4::class.java, 4, OrderStateViewCreator)
        adapter.putBindView(NewMyModel4::class.java, NewMyOrderItemRenderer(this))

        adapter.putCreateView(NewMyModel5::class.java, 5, NewMyServiceItemCreator)
        adapter.putBindView(NewMyModel5::class.java, NewMyServiceItemBinder(this))

        adapter.recommend(20)
    }
}

// Sets the line count and view factory for a type, keeping a binder registered earlier
@Suppress("UNCHECKED_CAST")
private fun DazzleAdapter.putCreateView(type: Class<*>, lineCount: Int, create: Function2<*, *, *>) {
    line.put(type, lineCount)
    // Replacing a key's value in a LinkedHashMap keeps its original position, so the order follows
    // first registration.
    val createViews = _createViews as LinkedHashMap<Class<*>, Pair<Any?, Any?>>
    if (createViews.containsKey(type)) {
        // For example, if putBindView(NewMyModel1, B) ran first, the entry is (null, B), and this
        // makes it (factory, B).
        createViews.put(type, Pair(create, createViews.get(type)?.second))
    } else {
        // A new entry has a null binder until putBindView runs, and the Int line entries stay that
        // way.
        createViews.put(type, Pair(create, null))
    }
}

// Sets the binder for a type, keeping a view factory registered earlier
@Suppress("UNCHECKED_CAST")
private fun DazzleAdapter.putBindView(type: Class<*>, bind: Function4<*, *, *, *, *>) {
    val createViews = _createViews as LinkedHashMap<Class<*>, Pair<Any?, Any?>>
    if (createViews.containsKey(type)) {
        // Keeps the factory, so a second putBindView for a type replaces only its binder.
        createViews.put(type, Pair(createViews.get(type)?.first, bind))
    } else {
        // Binder-only entry, whose factory is filled in by a later putCreateView for this type.
        createViews.put(type, Pair(null, bind))
    }
}
