/*
 * Shares one nullable coroutine Job, initially null, through a mutable companion property.
 */
package com.first.chujiayoupin.model

import kotlinx.coroutines.experimental.Job

class HomeJob {
    companion object {
        var job: Job?=null
    }
}
