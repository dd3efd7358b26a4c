package app.util2

import androidx.lifecycle.MutableLiveData

/**
 * LiveData that its owner both sets and observes; NonNullObserverLiveData builds on it.
 */
open class ObservableLiveData<T> : MutableLiveData<T>()
