/*
 * Three linked wheels where fill drives everything. It loads a list into a wheel, selects the
 * first entry, and works down the chain. The province wheel fills the city wheel from city_map
 * keyed by the chosen province id. The city wheel fills the county wheel from couny_map keyed by
 * the chosen city id. The county step ends in choose, which copies the three chosen names. Setting
 * province_list, city_map or couny_map each refills from the province wheel, so they may be set in
 * any order and the last one set decides the result. Turning a wheel refills only the wheels below
 * it.
 */
package com.first.chujiayoupin.external.wheel

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.NumberPicker

/**
 * Three wheels: province, city and district. The lists come from the caller (province_list, then
 * city_map by province id and couny_map by city id); turning a wheel refills the ones after it.
 * province, city, area and city_string hold the current choice.
 */
class CityPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var province_list_code = java.util.ArrayList<String>()
    var city_list_code = java.util.ArrayList<String>()
    var province_list: List<Cityinfo> = emptyList()
        set(value) {
            field = value
            // If this is set before the maps, the city and county wheels stay blank until a map is
            // set and refills them.
            fill(provincePicker, value)
        }
    var city_map = java.util.HashMap<String, List<Cityinfo>>()
        set(value) {
            field = value
            fill(provincePicker, province_list)
        }
    var couny_map = java.util.HashMap<String, List<Cityinfo>>()
        set(value) {
            field = value
            fill(provincePicker, province_list)
        }

    var province = ""
    var city = ""
    var area = ""
    val city_string: String
        get() = province + city + area

    private val provincePicker = NumberPicker(context)
    private val cityPicker = NumberPicker(context)
    private val countyPicker = NumberPicker(context)
    private var cities: List<Cityinfo> = emptyList()
    private var counties: List<Cityinfo> = emptyList()

    init {
        orientation = HORIZONTAL
        listOf(provincePicker, cityPicker, countyPicker).forEach {
            it.wrapSelectorWheel = false
            it.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            addView(it, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        // A new province resets the city and county wheels to their first entries.
        provincePicker.setOnValueChangedListener { _, _, _ -> fill(cityPicker, city_map[selected(provincePicker, province_list).id] ?: emptyList()) }
        cityPicker.setOnValueChangedListener { _, _, _ -> fill(countyPicker, couny_map[selected(cityPicker, cities).id] ?: emptyList()) }
        // Turning the county wheel changes only the chosen names.
        countyPicker.setOnValueChangedListener { _, _, _ -> choose() }
    }

    /** Shows list on picker from its first entry, then refills the wheels after it. */
    private fun fill(picker: NumberPicker, list: List<Cityinfo>) {
        // displayedValues is cleared first so the range can change without the old names array,
        // whose length may not match the new range.
        picker.displayedValues = null
        picker.minValue = 0
        // An empty list still gives one row, holding a blank name, so the wheel never has an empty
        // range.
        picker.maxValue = maxOf(list.size - 1, 0)
        picker.displayedValues = if (list.isEmpty()) arrayOf("") else list.map { it.city_name }.toTypedArray()
        picker.value = 0
        when (picker) {
            provincePicker -> fill(cityPicker, city_map[selected(provincePicker, list).id] ?: emptyList())
            cityPicker -> {
                cities = list
                fill(countyPicker, couny_map[selected(cityPicker, list).id] ?: emptyList())
            }
            else -> {
                counties = list
                choose()
            }
        }
    }

    /**
     * An empty list or out-of-range value gives a blank Cityinfo, whose empty id is then used for
     * the next map lookup.
     */
    private fun selected(picker: NumberPicker, list: List<Cityinfo>) = list.getOrNull(picker.value) ?: Cityinfo()

    private fun choose() {
        province = selected(provincePicker, province_list).city_name
        city = selected(cityPicker, cities).city_name
        area = selected(countyPicker, counties).city_name
    }
}
