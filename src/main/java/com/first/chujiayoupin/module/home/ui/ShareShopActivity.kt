/*
 * Shows an invite-to-open-shop screen: it fetches share data through ConnectApi, fills an image
 * pager with a row of indicator dots and a list of common questions, and opens a share popup from
 * two buttons. initData's callback uses views from the layout set in initView, and fills `list`
 * and `togetherList`, which the pager adapter from initView reads. Each image URL yields one page
 * view and one dot, and scrolling reports the page position to ll_tag. Tapping a question hands it
 * to QuestionWebActivity through Cache, under a key built from both class names.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.model.ShareData
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.ShareMenber
import com.first.chujiayoupin.module.main.SharePopupView
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.notifyAny
import com.ppx.kotlin.utils.inject.radio
import kotlinx.android.synthetic.main.activity_shareshop.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.sdk25.coroutines.onClick

class ShareShopActivity : BaseActivity() {
    /**
     * Stays null until the response arrives, so a share tap before that builds ShareData from
     * empty strings.
     */
    var model: ShareMenber? = null
    /**
     * Page views indexed in step with togetherList; the adapter's count is this list's size.
     */
    val list = mutableListOf<ImageView>()


    /**
     * Image URLs from the response; instantiateItem reads togetherList at the same index as list,
     * so both must stay the same length.
     */
    var togetherList = listOf<String>()
    var togetherList2 = listOf<ShareMenber.CommonQuestion>()//常见问题

    override fun initData() {
        load(ConnectApi::class.java).shareShopData()
                .call {
                    model = result
                    togetherList = result.imgUrls
                    togetherList2 = result.commonQuestions

                    // Inflates one row per question into ll_question; Html.fromHtml renders the
                    // content's markup as styled text.
                    togetherList2.forEach { itM1 ->
                        with(ll_question) {
                            addView(
                                    layoutInflater.inflate(R.layout.layout_shareshop_question, null).apply {

                                        findViewById<TextView>(R.id.share_tv_question_title).text = itM1.title
                                        findViewById<TextView>(R.id.share_tv_question_content).text = Html.fromHtml(itM1.content)
                                        onClick {
                                            // hand the question over to the opened page through the cache
                                            Cache.putCache(this@ShareShopActivity.javaClass.name + "to"
                                                    + QuestionWebActivity::class.java.name + "-data", itM1)
                                            this@ShareShopActivity.startActivity(Intent(this@ShareShopActivity, QuestionWebActivity::class.java))
                                        }


                                    }
                            )

                        }
                    }

                    // Each URL adds a full-width page view and a 15dp indicator dot with a 10dp
                    // right margin; radio gets two callbacks that set the two dot backgrounds.
                    togetherList.forEach { img ->
                        list.add(ImageView(this@ShareShopActivity).apply {
                            layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
                            scaleType = ImageView.ScaleType.FIT_XY

                        })
                        with(ll_tag) {
                            addView(ImageView(this@ShareShopActivity).apply {
                                layoutParams = LinearLayout.LayoutParams(dip(15), dip(15)).apply {
                                    rightMargin = dip(10)
                                }
                                radio({ setBackgroundResource(R.drawable.r100_hui_bg) },
                                        { setBackgroundResource(R.drawable.r100_black_bg) })
                            })
                        }
                        // Runs after every dot is added, always with index 0, the pager's starting
                        // page.
                        ll_tag.notifyAny(0)
                    }
                    // The adapter was installed in initView; this makes the pager pick up the new
                    // list size.
                    vp_shareshop.adapter?.notifyDataSetChanged()
                }

        // Both this and share_bottom build the same ShareData from the model's link, title and
        // content.
        check_img.onClick {
            SharePopupView(this@ShareShopActivity, ShareData(model?.shareLink ?: "", model?.inviteShareTitle
                    ?: "", model?.inviteShareContent ?: "")).apply { popupView = showPopup {  } }
        }

        share_bottom.onClick {
            SharePopupView(this@ShareShopActivity, ShareData(model?.shareLink ?: "", model?.inviteShareTitle
                    ?: "", model?.inviteShareContent ?: "")).apply { popupView = showPopup {  } }
        }

    }

    override fun initView() {
        setContentView(R.layout.activity_shareshop)
        initTitle("邀请开店")
        check_img.setImageResource(R.mipmap.points_white)
        check_img.setShow(true)

        // instantiateItem returns the page view itself as the key, so isViewFromObject only needs
        // to compare the view with that key.
        vp_shareshop.adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }

            override fun getCount(): Int {
                return list.size
            }


            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                // Removes the view from the pager only; it stays in list and is added again if the
                // page comes back.
                container.removeView(list[position])
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {

                // The image is loaded again each time a page is instantiated.
                list[position].loadImageRes(togetherList[position])
                container.addView(list[position])

                return list[position]
            }
        }

        // Keeps one page on each side of the current one attached.
        vp_shareshop.offscreenPageLimit = 1
        vp_shareshop.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Fires repeatedly while dragging, with the position of the leftmost visible page,
                // so the dots follow the scroll; onPageSelected does nothing.
                ll_tag.notifyAny(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {

            }

        })
    }
}
