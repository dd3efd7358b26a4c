/*
 * Runs suspend lambdas right away on the calling thread, skipping the dispatcher, with the
 * context's thread-local elements installed during the first run. The two start functions report
 * to the completion: a direct value or throwable resumes it at once, while COROUTINE_SUSPENDED
 * leaves the lambda to resume it later. undispatchedResult hands the outcome back to a
 * ScopeCoroutine caller instead, settling the scope's state once.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * 不经调度，在当前线程立即启动挂起 lambda。
 */
fun <T> (suspend () -> T).startUndispatched(completion: Continuation<T>) {
    // probeCoroutineCreated hands the completion to debug probes, and the wrapper it returns is
    // the one resumed afterwards.
    val probedCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, countOrElement = null)
        try {
            startCoroutineUninterceptedOrReturn(probedCompletion)
        } finally {
            // The context is restored in finally, so a throwing lambda doesn't leave the thread
            // carrying this coroutine's elements.
            restoreThreadContext(context, oldValue)
        }
    } catch (exception: Throwable) {
        probedCompletion.resumeWith(Result.failure(exception))
        return
    }

    // Only a direct return is delivered here; a suspended lambda resumes the completion itself
    // later.
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        probedCompletion.resumeWith(Result.success(result as T))
    }
}

/**
 * 带 receiver 的 undispatched 启动版本。
 */
fun <R, T> (suspend R.() -> T).startUndispatchedWithReceiver(receiver: R, completion: Continuation<T>) {
    val probedCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, countOrElement = null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, probedCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (exception: Throwable) {
        probedCompletion.resumeWith(Result.failure(exception))
        return
    }

    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        probedCompletion.resumeWith(Result.success(result as T))
    }
}

/**
 * 立即执行 block，返回结果或 COROUTINE_SUSPENDED；异常结束的状态直接重抛。
 */
internal fun <T, R> ScopeCoroutine<T>.undispatchedResult(receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (exception: Throwable) {
        // Wrapping the throwable lets it go through makeCompletingOnce like a normal result.
        CompletedExceptionally(exception)
    }

    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }

    val state = makeCompletingOnce(result)
    return when {
        // Children are still running, so the caller suspends until the scope finishes.
        state === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
        state is CompletedExceptionally -> throw state.cause
        else -> state.unboxState()
    }
}
