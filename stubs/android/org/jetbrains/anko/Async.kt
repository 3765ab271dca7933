// Stand-in for Anko's doAsync (org.jetbrains.anko, not served by any registry).
package org.jetbrains.anko

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

private val background: ExecutorService = Executors.newCachedThreadPool()

/** Runs [task] on a background thread; what it throws ends in the returned Future. */
fun <T> T.doAsync(task: T.() -> Unit): Future<*> = background.submit { task() }
