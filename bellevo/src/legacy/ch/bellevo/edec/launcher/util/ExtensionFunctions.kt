/*
 * Starts one async task per list element on the given dispatcher and awaits them in list order,
 * and also flattens an exception's cause chain into text.
 */
package ch.bellevo.edec.launcher.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

suspend fun <A, B> List<A>.parallelMap(dispatcher: CoroutineDispatcher, block: suspend (A) -> B): List<B>
        = map { GlobalScope.async(dispatcher, CoroutineStart.DEFAULT) { block(it) } }.map { it.await() }

suspend fun <A> List<A>.parallelForEach(dispatcher: CoroutineDispatcher, scope: CoroutineScope, block: suspend (A) -> Unit) =
        map { scope.async(dispatcher, CoroutineStart.DEFAULT) { block(it) } }.forEach { it.await() }

/**
 * Recurses down the cause chain, so an exception with message A caused by one with message B
 * yields "A<br>B".
 */
fun Throwable.getCauses(): String = localizedMessage + if (cause == null) "" else ("<br>" + cause!!.getCauses())
