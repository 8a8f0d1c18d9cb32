/*
 * Holds at most one running DemandChain, together with its finished observer, until the chain
 * reports finished, and then closes it.
 */
package ru.ralvitor.controlpanel.utils

import androidx.lifecycle.Observer

/**
 * Used to prevent [DemandChain] from being garbage collected
 */
class DemandChainStorage {
    private val demandChains = mutableListOf<DemandChain<*, *>>()

    private val observers = HashMap<DemandChain<*, *>, Observer<Unit>>()

    fun runDemandChain(
        demandChain: DemandChain<*, *>,
        launchStrategy: LaunchStrategy = LaunchStrategy.IGNORE_IF_BUSY
    ): Boolean {
        // This when covers every LaunchStrategy, so a new strategy needs its own branch. A busy
        // storage returns false and neither runs nor closes the chain.
        if (when (launchStrategy) {
                LaunchStrategy.IGNORE_IF_BUSY -> demandChains.isEmpty()
            }
        ) {
            demandChains += demandChain
        } else {
            return false
        }

        val observer = Observer<Unit> {
            observers[demandChain]?.let {
                demandChain.finished.removeObserver(it)
            }

            demandChains.remove(demandChain)
            observers.remove(demandChain)

            demandChain.close()
        }

        observers[demandChain] = observer
        // The observer is attached before run() so that a finish reported during run is still
        // handled.
        demandChain.finished.observeForever(observer)
        demandChain.run()
        return true
    }
}
