/*
 * Runs a screen for entering or editing a delivery address (name, phone, province, city, district
 * and street details) and submitting it to the server. initData reads an optional address to edit,
 * or an activity to close, from a cache entry keyed on this class name and fills the form. It then
 * loads the region tree on a background coroutine into the province list and the city and district
 * maps. The region can be picked with a wheel picker in a bottom popup fed those collections, or
 * filled from a location fix. Both paths write the shared province, city and area fields that
 * edit() validates and createModel() sends.
 */
package com.first.chujiayoupin.module.commodity

import android.Manifest
import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.show.toast.toast
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.util.isNull
import com.renlalix.base_lib.util.reqPermission
import com.renlalix.base_lib.view.getHeight
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.external.FileUtil
import com.first.chujiayoupin.external.wheel.CityPicker
import com.first.chujiayoupin.external.wheel.Cityinfo
import com.first.chujiayoupin.external.wheel.SpUtil
import com.first.chujiayoupin.model.OrderConfirm.RepAddresse
import com.first.chujiayoupin.model.RAddressNew
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.activity_order_new_address.*
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.json.JSONException
import org.json.JSONObject

class OrderNewAddressActivity : BaseActivity() {

    /**
     * Set when the cached entry is an Activity; finish() also closes it and posts an event, unless
     * edit() has cleared it after a successful save.
     */
    var finishActivity : Activity? = null
    /**
     * Address being edited; null means a new address, and createModel then sends an empty id.
     */
    var model : RepAddresse? = null
    /**
     * AreaId of every province, appended in JSON order by getJSONParserprovince; these lists are
     * only appended to, never cleared.
     */
    var province_list_code = java.util.ArrayList<String>()
    /**
     * Appended to by both the city parser and the district parser, so it holds city AreaIds
     * followed by district AreaIds, including the three fixed codes.
     */
    var city_list_code = java.util.ArrayList<String>()
    var province_list: List<Cityinfo> = java.util.ArrayList<Cityinfo>()
    /**
     * Keyed by province AreaId, each value being that province's cities.
     */
    var city_map = java.util.HashMap<String, List<Cityinfo>>()
    /**
     * Keyed by city AreaId, each value being that city's districts.
     */
    var couny_map = java.util.HashMap<String, List<Cityinfo>>()
    /**
     * Empty until set from the edited model, the picker or a location fix; edit() refuses to
     * submit while any of the three is empty.
     */
    private var city = ""
    private var area = ""
    private var province = ""
    /**
     * Kept so stopLocation can release the current client and listener before a new request and on
     * destroy.
     */
    private var mLocClient: LocationClient? = null
    private var mLocListener: BDAbstractLocationListener? = null

    override fun initView() {
        setContentView(R.layout.activity_order_new_address)
        // Hidden until region parsing in initData is done; the dialog shown next is dismissed at
        // the same moment.
        new_address_contentview.setShow(false)
        showDialog()
        initTitle("收货地址")
        bt_add_address.onClick {
            edit()
        }
        tv_loaction.onClick {
            setDataFresh()
        }
        et_address.onClick {
            showAddressPopupWindow(et_address)
        }
    }

    override fun initData() {
        // The cached entry may be an address to edit or an activity; any other type leaves both
        // fields null.
        Cache.popContainsCache("to" + this::class.java.name + "-data").let {
            if(it is RepAddresse){
                model = it
            }else if(it is Activity){
                finishActivity = it
            }
        }

        if(model != null){
            et_name.setText(model!!.name)
            et_phone.setText(model!!.phone)
            et_address.setText("${model!!.province}${model!!.city}${model!!.area}")
            // The !! calls assume an edited address always carries province, city and area, and a
            // null in any of them throws here.
            province = model!!.province!!
            city = model!!.city!!
            area= model!!.area!!
            et_details.setText(model!!.address)
        }


        // Parsing runs on CommonPool so the JSON work stays off the main thread; only the view
        // changes switch back to UI.
        launch(CommonPool){
            getStringJson()
            launch(UI){
                new_address_contentview.setShow(true)
                dissmissDialog()
            }
        }.start()
    }

    /**
     * After the normal finish, the remembered activity is closed and an event with a fixed
     * RepAddresse is sent; both are skipped after a successful save because edit() nulls
     * finishActivity first.
     */
    override fun finish() {
        super.finish()
        if(finishActivity != null){
            finishActivity?.finish()
            sendEvent(this, RepAddresse("-0x1101"))
        }
        hideKeyBord()
    }

    /**
     * Location is stopped before super so the listener is unregistered while the activity still
     * exists.
     */
    override fun onDestroy() {
        stopLocation()
        super.onDestroy()
    }

    private fun stopLocation() {
        // Unregisters before stopping; every step is null-safe, so calling this when no locate has
        // run does nothing.
        mLocListener?.let { mLocClient?.unRegisterLocationListener(it) }
        mLocClient?.stop()
        mLocClient = null
        mLocListener = null
    }

    //保存新增地址
    fun edit(){
        // Checks run in order and return at the first failure, so only one toast shows; for
        // example "1380013800" (10 digits) passes the empty check but fails the length check
        // below.
        if(isNull(et_name.text.toString())){
            toast(this,"请填写收货人姓名")
            return
        }
        if (isNull(et_phone.text.toString())) {
            toast(this,"请填写收货人号码")
            return
        }

        // The stored province, city and area are checked as well as the visible text, because
        // those fields, not the text, are what createModel sends.
        if(city == "" || area == "" || province == "" || isNull(et_address.text.toString())){
            toast(this,"请填写地址")
            return
        }

        if (et_phone.text.toString().trim().length != 11) {
            toast(this, "手机号码错误")
            return
        }

        // Trimmed first, so "  ab  " counts as 2 characters and is rejected.
        if (et_details.text.toString().trim().length < 5) {
            toast(this, "详细地址至少填写5个字符")
            return
        }

        // On success the result is broadcast and finishActivity is cleared before finish(), so
        // finish() neither closes it nor sends its fixed event.
        load(ConnectApi::class.java).newAddress(createModel()).call {
            sendEvent(this, result)
            this@OrderNewAddressActivity.finishActivity = null
            finish()
        }


    }

    //创建一个需要上传的对象
    fun createModel():RAddressNew{
        // Argument order is id, name, phone, province, city, area, details; the id is empty when
        // adding a new address.
        return RAddressNew(model?.id ?: "",et_name.text.toString(),et_phone.text.toString(),province, city, area,et_details.text.toString())
    }

    fun setDataFresh(){

        // Everything that builds the request runs inside the lambda handed to reqPermission along
        // with the two location permissions.
        reqPermission(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), {

            // Releases any earlier client first, so repeated taps leave at most one active
            // request.
            stopLocation()
            // The client is given the application context rather than the activity.
            val mLocationClient = LocationClient(this.applicationContext)

            val l = object : BDAbstractLocationListener() {
                override fun onReceiveLocation(p0: BDLocation?) {

                    // A fix is used only when province, city and district are all present.
                    // Otherwise the listener stays registered and the client keeps running until a
                    // complete fix arrives, another locate starts or the screen is destroyed.
                    if(p0?.province?.isNotNull() == true && p0?.city?.isNotNull() == true && p0?.district?.isNotNull() == true ){
                        p0?.let {
                            province = it.province
                            city = it.city
                            area = it.district
                            et_address.setText("${it.province}${it.city}${it.district}")
                            // Only the street goes into details, so the user may still need to add
                            // more to pass the 5-character minimum in edit().
                            et_details.setText(it.street)
                            // Stops through the local reference; mLocClient and mLocListener still
                            // point to this client until stopLocation runs and repeats the calls.
                            mLocationClient.unRegisterLocationListener(this)
                            mLocationClient.stop()
                        }

                    }

                }
            }
            mLocationClient.registerLocationListener(l)
            mLocClient = mLocationClient
            mLocListener = l
            val option = LocationClientOption()
            // Address resolution is requested so that province, city and district can be present
            // in the fix the listener waits for.
            option.setIsNeedAddress(true)
            mLocationClient.setLocOption(option)
            mLocationClient.start()
        })

    }

    fun getStringJson() {

        // On first run arealist.json is read from assets and stored under "cityStr"; later runs
        // reuse the stored copy, and each of the three parsers then parses the same string on its
        // own.
        if (TextUtils.isEmpty(SpUtil.getInstance(this).getString("cityStr", ""))) {
            val city_str = FileUtil.readAssets(this@OrderNewAddressActivity,
                    "arealist.json")
            SpUtil.getInstance(this).put("cityStr", city_str)
        }
        province_list = getJSONParserprovince(SpUtil.getInstance(this)
                .getString("cityStr", ""))
        city_map = getJSONParsercity(SpUtil.getInstance(this)
                .getString("cityStr", ""))
        couny_map = getJSONParsercouny(SpUtil.getInstance(this)
                .getString("cityStr", ""))
    }
    /**
     * Builds a Cityinfo from Name, AreaId and AreaCode for each province and also appends each
     * AreaId to province_list_code; on a JSON error, parsing stops and the list built so far is
     * returned.
     */
    fun getJSONParserprovince(JSONString: String): List<Cityinfo> {
        var cityinfo: Cityinfo
        val list_province = java.util.ArrayList<Cityinfo>()
        try {
            val jsonarray = JSONObject(JSONString).getJSONArray("Province")
            val array_top = jsonarray.length()

            for (i in 0..array_top - 1) {
                val data = jsonarray.getJSONObject(i)
                cityinfo = Cityinfo()
                cityinfo.setCity_name(data.getString("Name"))
                cityinfo.setId(data.getString("AreaId"))
                cityinfo.setAreaCode(data.getString("AreaCode"))
                list_province.add(cityinfo)

                province_list_code.add(data.getString("AreaId"))


            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return list_province
    }

    //获得地区
    fun getJSONParsercity(JSONString: String): HashMap<String, List<Cityinfo>> {
        var cityinfo: Cityinfo
        val map = java.util.HashMap<String, List<Cityinfo>>()
        try {
            val jsonarray = JSONObject(JSONString).getJSONArray("Province")
            val array_top = jsonarray.length()

            for (i in 0..array_top - 1) {
                val data = jsonarray.getJSONObject(i)

                val list_city = java.util.ArrayList<Cityinfo>()
                val city_arr = data.getJSONArray("children")

                val array_city = city_arr.length()

                for (j in 0..array_city - 1) {
                    val city_obj = city_arr.getJSONObject(j)
                    cityinfo = Cityinfo()
                    cityinfo.setCity_name(city_obj.getString("Name"))
                    cityinfo.setId(city_obj.getString("AreaId"))
                    cityinfo.setAreaCode(city_obj.getString("AreaCode"))

                    city_list_code.add(city_obj.getString("AreaId"))
                    list_city.add(cityinfo)

                }

                map.put(data.getString("AreaId"), list_city)

            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return map
    }

    /**
     * Maps each city AreaId to its districts, read from that city's children array. For example, a
     * city whose children hold one entry with Name "A", AreaId "1" and AreaCode "x" maps to a
     * one-element list. Three city AreaIds are handled without reading children at all.
     */
    fun getJSONParsercouny(JSONString: String): HashMap<String, List<Cityinfo>> {
        var cityinfo: Cityinfo
        val map = java.util.HashMap<String, List<Cityinfo>>()
        try {
            val jsonarray = JSONObject(JSONString).getJSONArray("Province")
            val array_top = jsonarray.length()

            for (i in 0..array_top - 1) {
                val data = jsonarray.getJSONObject(i)
                val city_arr = data.getJSONArray("children")


                val array_city = city_arr.length()

                for (j in 0..array_city - 1) {

                    val city_obj = city_arr.getJSONObject(j)
                    // A fresh list per city, so each map entry owns its own list.
                    val list_couny = java.util.ArrayList<Cityinfo>()

                    // For these three codes a single fixed entry with an empty AreaCode is used;
                    // the first reuses the city's own AreaId as its id, while the other two use
                    // different ids.
                    if (city_obj.getString("AreaId").equals("442101")) {
                        cityinfo = Cityinfo()
                        cityinfo.setCity_name("东沙")
                        cityinfo.setId("442101")
                        cityinfo.setAreaCode("")
                        city_list_code.add("442101")
                        list_couny!!.add(cityinfo)

                    } else if (city_obj.getString("AreaId").equals("820100")) {
                        cityinfo = Cityinfo()
                        cityinfo.setCity_name("澳门半岛")
                        cityinfo.setId("820101")
                        cityinfo.setAreaCode("")
                        city_list_code.add("820101")
                        list_couny!!.add(cityinfo)
                    } else if (city_obj.getString("AreaId").equals("820200")) {
                        cityinfo = Cityinfo()
                        cityinfo.setCity_name("离岛")
                        cityinfo.setId("820201")
                        cityinfo.setAreaCode("")
                        city_list_code.add("820201")
                        list_couny!!.add(cityinfo)
                    } else {

                        val couny_arr = city_obj.getJSONArray("children")

                        val array_couny = couny_arr.length()
                        for (k in 0..array_couny - 1) {
                            val couny_obj = couny_arr.getJSONObject(k)
                            cityinfo = Cityinfo()
                            cityinfo.setCity_name(couny_obj.getString("Name"))
                            cityinfo.setId(couny_obj.getString("AreaId"))
                            cityinfo.setAreaCode(couny_obj.getString("AreaCode"))
                            city_list_code.add(couny_obj.getString("AreaId"))
                            list_couny!!.add(cityinfo)

                        }

                    }
                    // Keyed by the city's AreaId, the same ids stored in city_map's lists.
                    map.put(city_obj.getString("AreaId"), list_couny!!)
                }

            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return map
    }

    /**
     * A new picker is built on every open and handed the parsed collections by reference; the
     * popup is two fifths of getHeight() tall, so 1920 gives 768.
     */
    private fun showAddressPopupWindow(view: View) {

        val contentView1 = inflate(this){ R.layout.popup_addresses }
        val mCityPicker = contentView1.findViewById<CityPicker>(R.id.citypicker)
        mCityPicker.city_list_code = city_list_code
        mCityPicker.province_list = province_list
        mCityPicker.province_list_code = province_list_code
        mCityPicker.city_map = city_map
        mCityPicker.couny_map = couny_map

        val mPopupWindow = PopupWindow(contentView1,
                ViewGroup.LayoutParams.MATCH_PARENT, (2 * getHeight() / 5).toInt(), true)

        mPopupWindow.isTouchable = true
        mPopupWindow.isFocusable = true
        // Returning false lets every touch continue to normal handling.
        mPopupWindow.setTouchInterceptor { v, event -> false }
        // Only OK copies the picker's selection into the text and the three fields; cancel leaves
        // them unchanged.
        contentView1.findViewById<TextView>(R.id.tv_ok).onClick {
            et_address.setText(mCityPicker.city_string)
            city = mCityPicker.city
            province = mCityPicker.province
            area = mCityPicker.area
            mPopupWindow.dismiss()
        }
        contentView1.findViewById<TextView>(R.id.tv_cancel).onClick {
            mPopupWindow.dismiss()
        }


        // A background drawable is set before the popup is shown at the bottom of the window.
        mPopupWindow.setBackgroundDrawable(resources.getDrawable(R.color.white))

        // 设置下拉框出现的位置
        mPopupWindow.showAtLocation(view,
                Gravity.BOTTOM, 0, 0)
    }


}
