/*
 * Screen where the user enters the return shipment for an after-sale request. initView creates an
 * empty RAfterSaleExpress. initData then puts the support number taken from Cache into it and
 * wires the company picker, the QR scanner and the submit button. The company reaches the screen
 * through onEvent on EventBus, and a scanned code arrives in onActivityResult as the order number.
 * commit checks the fields, fills in the rest of the request, posts it, broadcasts refresh events
 * and closes. initData relies on the request object that initView created.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.external.zxing.android.CaptureActivity
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.util.isNull
import com.renlalix.base_lib.util.reqPermission
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.AfterSaleModel
import com.first.chujiayoupin.model.RAfterSaleExpress
import com.first.chujiayoupin.model.RMyOrderDetails
import com.first.chujiayoupin.model.SAfterSaleDetailModels
import com.first.chujiayoupin.model.UserData
import com.first.chujiayoupin.service.ConnectApi
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk25.coroutines.onClick

/**********************************************
 *
 * 售后 - 邮寄回填物流
 *
 * ***********************************************/
class SendBackActivity : BaseActivity() {

    /**
     * Filled in stages: supportNo in initData, and the shipping fields in commit just before the
     * request is sent.
     */
    var reqModels : RAfterSaleExpress?=null
    var supportNo : String? =""
    /**
     * Links the scanner launch to its result in onActivityResult.
     */
    val REQUEST_CODE_SCAN = 111

    override fun initData() {
        // The cache key joins both class names, as in AfterSaleDetailActivity's full name + "to" +
        // this class's full name + "-data". The value is cast to String? and then forced non-null
        // on the next line.
        supportNo = Cache.popCache("${AfterSaleDetailActivity::class.java.name}to${javaClass.name}-data") as String?
        reqModels!!.supportNo = supportNo!!
        findViewById<LinearLayout>(R.id.ll_logistics).onClick {//选择物流公司
            startActivity(Intent(this@SendBackActivity, LogisticsCompanyActivity::class.java))
        }
        findViewById<ImageView>(R.id.iv_scan).onClick {
            // The scanner opens only inside the reqPermission callback, after the camera and
            // storage permissions are requested.
            reqPermission(this@SendBackActivity, arrayOf(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                val intent = Intent(this@SendBackActivity, CaptureActivity::class.java)
                startActivityForResult(intent, REQUEST_CODE_SCAN)
            }
        }
        findViewById<Button>(R.id.bt_commit).onClick {//提交信息
            commit(this@SendBackActivity)
        }
    }

    /**
     * Copies the event's receivePhone into the company field and hides the prompt. commit's first
     * check reads this field.
     */
    @Subscribe
    fun onEvent(model : RAfterSaleExpress) {
        findViewById<TextView>(R.id.tv_logistics).text = model.receivePhone
        findViewById<TextView>(R.id.tv_prompt).visibility = View.GONE
    }

    override fun initView() {
        setContentView(R.layout.activity_send_back)
        initTitle("填写寄回信息")

        // Created here so that initData can write supportNo into it.
        reqModels  = RAfterSaleExpress()
    }

    /*********************************
     *
     * 点击提交按钮
     *
     * ****************************************/
    fun commit(activity :SendBackActivity){
        // Checks run in order, and only the first one that fails shows a toast. The phone check
        // counts trimmed characters only, for example 11 spaces and digits. The trimmed text is
        // what gets stored.
        when{
            isNull(findViewById<TextView>(R.id.tv_logistics).text.toString())->{//物流公司
                Toast.makeText(activity,"请选择物流公司",Toast.LENGTH_SHORT).show()
            }
            isNull(findViewById<EditText>(R.id.et_logistics_orderno).text.toString())->{//物流单号
                Toast.makeText(activity,"请填写物流单号",Toast.LENGTH_SHORT).show()
            }
            findViewById<EditText>(R.id.et_phone).text.toString().trim().length !=11 ->{//手机号码
                Toast.makeText(activity,"手机号码错误",Toast.LENGTH_SHORT).show()
            }
            else->{
                findViewById<TextView>(R.id.tv_prompt).visibility = View.GONE
                // The order number is stored untrimmed, unlike the phone.
                reqModels!!.returnExpressNo = findViewById<EditText>(R.id.et_logistics_orderno).text.toString()
                reqModels!!.receivePhone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
                reqModels!!.remarks = findViewById<EditText>(R.id.et_direction).text.toString()
                // This is the text placed by onEvent, which the first check in commit required to
                // be non-empty.
                reqModels!!.returnExpressCompany = findViewById<TextView>(R.id.tv_logistics).text.toString()

               // On success, fresh SAfterSaleDetailModels, AfterSaleModel, RMyOrderDetails and
               // UserData events go out so their subscribers react, then this screen closes.
               load(ConnectApi::class.java).afterSaleExpress(reqModels)call{
                   this sendEvent SAfterSaleDetailModels()
                   this sendEvent AfterSaleModel()
                   this sendEvent RMyOrderDetails()
                   this sendEvent UserData()
                   finish()
               }
            }
        }
    }

    /**
     * Removing the sticky RAfterSaleExpress keeps a later subscriber from receiving the company
     * chosen on this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        //移除粘性事件
        EventBus.getDefault().removeStickyEvent(RAfterSaleExpress::class.java)
    }

    /************************************************************
     *
     * 点击二维码返回
     *
     * **************************************************************/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, a cancelled scan or a null Intent leaves the fields unchanged.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            if (data == null)
                return
            // The scanned text stored under "codedContent" replaces the order number, and commit
            // then checks it and sends it.
            val bundle = data.getStringExtra("codedContent")
            findViewById<EditText>(R.id.et_logistics_orderno).setText(bundle)
        }
    }
}
