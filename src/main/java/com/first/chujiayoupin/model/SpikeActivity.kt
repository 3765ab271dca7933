package com.first.chujiayoupin.model

import android.widget.TextView
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.delay
import kotlinx.coroutines.experimental.launch

/**
 * 秒杀场次: state 0 未开始, 1 抢购中, 2 已结束; countdown is the seconds left in the session.
 */
data class SpikeActivity(
    val Id: Int = 0,
    val beginTime: String = "",
    val activityState: String = "",
    val state: Int = 0,
    var countdown: Long = 0L,
    val spikes: List<SpikeSpike> = emptyList()
) {
    /**
     * The running countdown; cancelled when the seckill screen closes.
     */
    @Transient
    var job: Job? = null

    /**
     * Counts down into tv once a second, e.g. "距结束 01:02:03".
     */
    fun setSellTime(tv: TextView?) {
        job?.cancel()
        job = launch(UI) {
            while (countdown > 0) {
                tv?.text = "距结束 %02d:%02d:%02d".format(countdown / 3600, countdown % 3600 / 60, countdown % 60)
                delay(1000)
                countdown--
            }
            tv?.text = "已结束"
        }
    }

    data class SpikeSpike(
        val productId: Int = 0,
        val productName: String = "",
        val productImgUrl: String = "",
        val description: String = "",
        val price: Double = 0.0,
        val productPrice: Double = 0.0,
        val realStock: Int = 0
    )
}
