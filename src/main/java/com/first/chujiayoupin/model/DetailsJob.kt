package com.first.chujiayoupin.model

import kotlinx.coroutines.experimental.Job

/**
 * The goods details countdown, cancelled when a details screen opens again.
 */
class DetailsJob {
    companion object {
        var job: Job? = null
    }
}
