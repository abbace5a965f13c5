// Stand-in for Anko's doAsync (org.jetbrains.anko, deprecated and not served): runs the block on a
// background thread.
package org.jetbrains.anko

import java.util.concurrent.Executors
import java.util.concurrent.Future

private val executor = Executors.newCachedThreadPool { Thread(it, "anko-async").apply { isDaemon = true } }

fun <T> T.doAsync(task: T.() -> Unit): Future<Unit> = executor.submit<Unit> { task() }
