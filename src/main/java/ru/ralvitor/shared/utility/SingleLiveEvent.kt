package ru.ralvitor.shared.utility

import ru.ralvitor.shared.utility.singleliveevent.MutableSingleLiveEvent

/** The older name of [MutableSingleLiveEvent]. */
typealias SingleLiveEvent<T> = MutableSingleLiveEvent<T>
