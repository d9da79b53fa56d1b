/*
 * Runs a suspend block on every list element concurrently on a given dispatcher, and flattens an
 * exception's cause chain into one string.
 */
package ch.bellevo.launcher.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

suspend fun <A, B> List<A>.parallelMap(dispatcher: CoroutineDispatcher, block: suspend (A) -> B): List<B> =
        map { GlobalScope.async(dispatcher) { block(it) } }.map { it.await() }

suspend fun <A> List<A>.parallelForEach(dispatcher: CoroutineDispatcher, scope: CoroutineScope, block: suspend (A) -> Unit) {
    map { scope.async(dispatcher) { block(it) } }.forEach {
        it.await()
    }
}

fun Throwable.getCauses(): String {
    // Recurses down the causes, so an outer error "A" caused by "B" yields "A<br>B".
    return "${localizedMessage}${cause?.let { "<br>${it.getCauses()}" } ?: ""}"
}
