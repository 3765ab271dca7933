/*
 * Holds the whole home reply, with one nested type per module: carousel, trust titles, seckill
 * sessions, single area, subjects, product modules, 种草 rows and categories. Two nested types are
 * named CoudanItem, under RobbedTodayInfo and SingleAreaInfo, and they have different fields, so
 * imports must pick the right one. The only behaviour is the seckill countdown. It writes the
 * hour, minute and second views on the UI context and keeps its job in HomeJob.job.
 */
package com.first.chujiayoupin.model

import android.widget.TextView
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

/**
 * 首页数据: each part feeds one home module (banner, trusts, noob, seckill, coudan, subjects,
 * product modules, community).
 */
data class HomeData(
    val isMember: Boolean = false,
    val isNewuser: Boolean = false,
    val homePageCard: String = "",
    val joinPosters: String = "",
    val newuserZoneImgUrls: List<String> = emptyList(),
    val carouselInfo: List<RepCarouselInfo> = emptyList(),
    val platformTrusts: List<RepPlatformTrust> = emptyList(),
    val robbedToday: RobbedTodayInfo = RobbedTodayInfo(),
    val singleArea: SingleAreaInfo = SingleAreaInfo(),
    val subjectOperations: SubjectOperationsInfo = SubjectOperationsInfo(),
    val productModules: List<RepProductModule> = emptyList(),
    val grassArticles: List<GrassList> = emptyList(),
    val categories: List<RepCategory> = emptyList()
) {
    /**
     * One carousel slide: an image and the href it links to.
     */
    data class RepCarouselInfo(
        val imgUrl: String = "",
        val imgHref: String = ""
    )

    /**
     * A trust badge carries only its title text.
     */
    data class RepPlatformTrust(
        val title: String = ""
    )

    /**
     * A home category page; the home view also builds one from a name and a poster url.
     */
    data class RepCategory(
        val id: String = "",
        val categoryName: String = "",
        val posterImgUrl: String = "",
        val posterUrl: String = ""
    )

    /**
     * Each item is one seckill session holding its activity entries.
     */
    data class RobbedTodayInfo(
        val items: List<RobbedTodayItem> = emptyList()
    ) {
        /**
         * showType travels with each session and is not read by the code here.
         */
        data class RobbedTodayItem(
            val showType: Int = 0,
            val activityItems: List<CoudanItem> = emptyList()
        ) {
            /**
             * countdown is the seconds left until the seckill session starts.
             */
            data class CoudanItem(
                val activityId: Int = 0,
                val activityName: String = "",
                val imgUrl: String = "",
                val beginTime: String = "",
                var countdown: Long = 0L
            ) {
                /**
                 * Counts countdown down into the hour, minute and second views; the home page
                 * runs one such countdown, in HomeJob.job.
                 */
                fun setSellTime(h: TextView, m: TextView, s: TextView) {
                    // Cancelling the stored job first keeps a single countdown running. Without
                    // it, each call would leave another loop writing to its own views.
                    HomeJob.job?.cancel()
                    // The job runs on the UI context, so it may set TextView text directly.
                    HomeJob.job = launch(UI) {
                        // countdown is the item's own var, so the loop consumes it: a later call
                        // resumes from what is left. At zero or below, nothing is written.
                        while (countdown > 0) {
                            // For example, countdown 3725 gives 3725 / 3600 = 1, shown as "01";
                            // 3725 % 3600 / 60 = 2, shown as "02"; and 3725 % 60 = 5, shown as
                            // "05". Above 99 hours the hour field grows past two digits.
                            h.text = "%02d".format(countdown / 3600)
                            m.text = "%02d".format(countdown % 3600 / 60)
                            s.text = "%02d".format(countdown % 60)
                            setSellTime()()
                            countdown--
                        }
                    }
                }
            }
        }
    }

    /**
     * The single area carries only names and images, with no ids or countdown.
     */
    data class SingleAreaInfo(
        val activityItems: List<CoudanItem> = emptyList()
    ) {
        data class CoudanItem(
            val activityName: String = "",
            val imgUrl: String = ""
        )
    }

    data class SubjectOperationsInfo(
        val activityItems: List<SubjectItem> = emptyList()
    ) {
        /**
         * A subject holds its activity id, name and image, plus the products listed under it.
         */
        data class SubjectItem(
            val activityId: Int = 0,
            val activityName: String = "",
            val imgUrl: String = "",
            val productList: List<SubjectLists> = emptyList()
        ) {
            /**
             * salePrice is a Double here, while GrassArticle.GrassProducts keeps prices as
             * Strings.
             */
            data class SubjectLists(
                val productId: Int = 0,
                val name: String = "",
                val imgUrl: String = "",
                val salePrice: Double = 0.0
            )
        }
    }

    /**
     * Module and product ids are Strings here, while most other models use Int.
     */
    data class RepProductModule(
        val id: String = "",
        val title: String = "",
        val products: List<Product> = emptyList()
    ) {
        /**
         * isDisplay defaults to true, while the other flags in these models default to false.
         */
        data class Product(
            val id: String = "",
            val name: String = "",
            val imgUrl: String = "",
            val price: Double = 0.0,
            val priceTags: List<String> = emptyList(),
            val totalStock: Int = 0,
            val isDisplay: Boolean = true
        )
    }

    /**
     * A lighter article row than GrassArticles.GrassList, with no author id, time, flags or goods.
     */
    data class GrassList(
        val id: Int = 0,
        val nickName: String = "",
        val headPortrait: String = "",
        val grassTitle: String = "",
        val grassContent: String = "",
        val imgUrls: List<String> = emptyList(),
        val liked: Int = 0
    )
}
