/*
 * Starts suspend lambdas or resumes continuations through their interceptor, so they run on their
 * context's dispatcher with cancellable resumption. Each entry point wraps the start in try/catch
 * and passes any throwable to handleFatalException, so the completion fails and the caller also
 * gets the exception.
 */
@file:OptIn(InternalCoroutinesApi::class)

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

// 以异常结束 completion 后重新抛出该异常
internal fun handleFatalException(completion: Continuation<*>, exception: Throwable) {
    completion.resumeWith(Result.failure(exception))
    throw exception
}

fun Continuation<Unit>.resumeUnitSafely(fatalCompletion: Continuation<*>) {
    try {
        // resumeCancellableWith lets a dispatched resume see its job's cancellation; a failure
        // here is reported to fatalCompletion, not to this continuation.
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        handleFatalException(fatalCompletion, e)
    }
}

fun <T> (suspend () -> T).startCoroutineSafely(completion: Continuation<T>) {
    try {
        createCoroutineUnintercepted(completion).intercepted()
            .resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        handleFatalException(completion, e)
    }
}

fun <R, T> (suspend R.() -> T).startCoroutineCancellableSafely(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        // onCancellation is passed on so the caller can react if the start is cancelled before it
        // runs.
        createCoroutineUnintercepted(receiver, completion).intercepted()
            .resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        handleFatalException(completion, e)
    }
}
