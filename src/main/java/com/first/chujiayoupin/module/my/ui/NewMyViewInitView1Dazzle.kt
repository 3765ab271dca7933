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

class NewMyViewInitView1Dazzle : Function1<DazzleAdapter, Unit> {
    override operator fun invoke(adapter: DazzleAdapter) {
        adapter.vertical(20)

        // Each type gets one map entry holding its factory and binder; either helper may run
        // first, since each keeps the other's half.
        adapter.putCreateView(NewMyModel1::class.java, 20) { parent: ViewGroup, _: Int -> View(parent.context) }
        adapter.putBindView(NewMyModel1::class.java) { _: View, _: NewMyModel1, _: Int, _: Int -> }

        adapter.putCreateView(NewMyModel11::class.java, 20) { parent: ViewGroup, _: Int -> View(parent.context) }
        adapter.putBindView(NewMyModel11::class.java) { _: View, _: NewMyModel11, _: Int, _: Int -> }

        adapter.putCreateView(NewMyModel2::class.java, 20) { parent: ViewGroup, _: Int -> View(parent.context) }
        adapter.putBindView(NewMyModel2::class.java) { _: View, _: NewMyModel2, _: Int, _: Int -> }

        adapter.putCreateView(NewMyModel21::class.java, 20) { parent: ViewGroup, _: Int -> View(parent.context) }
        adapter.putBindView(NewMyModel21::class.java) { _: View, _: NewMyModel21, _: Int, _: Int -> }

        adapter.putCreateView(NewMyModel3::class.java, 20) { parent: ViewGroup, _: Int -> View(parent.context) }
        adapter.putBindView(NewMyModel3::class.java) { _: View, _: NewMyModel3, _: Int, _: Int -> }

        adapter.putCreateView(NewMyModelTitle::class.java, 20) { parent: ViewGroup, _: Int -> View(parent.context) }
        adapter.putBindView(NewMyModelTitle::class.java) { _: View, _: NewMyModelTitle, _: Int, _: Int -> }

        // Int items only get a view factory, no binder
        adapter.putCreateView(Int::class.javaObjectType, 20) { parent: ViewGroup, _: Int ->
            View(parent.context).apply {
                setBackgroundResource(R.drawable.bg_white)
                layoutParams = ViewGroup.LayoutParams(2, 2)
            }
        }

        adapter.putCreateView(NewMyModel4::class.java, 4) { parent: ViewGroup, _: Int -> View(parent.context) }
        adapter.putBindView(NewMyModel4::class.java) { _: View, _: NewMyModel4, _: Int, _: Int -> }

        adapter.putCreateView(NewMyModel5::class.java, 5) { parent: ViewGroup, _: Int -> View(parent.context) }
        adapter.putBindView(NewMyModel5::class.java) { _: View, _: NewMyModel5, _: Int, _: Int -> }

        adapter.recommend(20)
    }
}

// Sets the line count and view factory for a type, keeping a binder registered earlier
@Suppress("UNCHECKED_CAST")
private fun DazzleAdapter.putCreateView(type: Class<*>, lineCount: Int, create: Function2<*, *, *>) {
    // The stored line count is replaced on every call, so the last registration for a type wins.
    line.put(type, lineCount)
    // The cast throws ClassCastException unless _createViews is a LinkedHashMap; its key and value
    // types go unchecked.
    val createViews = _createViews as LinkedHashMap<Class<*>, Pair<Any?, Any?>>
    if (createViews.containsKey(type)) {
        // Replacing the value under an existing key keeps its LinkedHashMap position, so
        // re-registering never reorders types.
        createViews.put(type, Pair(create, createViews.get(type)?.second))
    } else {
        // A new type is appended at the end, with a null binder until putBindView supplies one.
        createViews.put(type, Pair(create, null))
    }
}

// Sets the binder for a type, keeping a view factory registered earlier
@Suppress("UNCHECKED_CAST")
private fun DazzleAdapter.putBindView(type: Class<*>, bind: Function4<*, *, *, *>) {
    val createViews = _createViews as LinkedHashMap<Class<*>, Pair<Any?, Any?>>
    if (createViews.containsKey(type)) {
        createViews.put(type, Pair(createViews.get(type)?.first, bind))
    } else {
        // A new type is appended with a null factory until putCreateView supplies one.
        createViews.put(type, Pair(null, bind))
    }
}
