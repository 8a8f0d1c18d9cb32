package ru.ralvitor.shared.utility

import java.io.Closeable
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

/** Ensures that the [LockState] has the specified owner as top of the stack */
internal class OwnedLock(newOwner: Owner, private val lockState: LockState) : Closeable {
    /**
     * Creates a new OwnedLock with specified [Owner].
     * If [lockState]'s last owner is not [NoneOwner] and belongs to another thread, waits until this changes,
     * up to the last owner's [Owner.timeoutMillis] per wait, otherwise throws [TimeoutException].
     */
    init {
        // The lock is held only for checking and changing the stack; each OwnedLock instance stays
        // held until close, not for this block.
        CloseableLock.lock(lockState.lock).use {
            val newOwnerData = OwnerData(newOwner)

            while (true) {
                // An empty stack counts as NoneOwner, so the first owner never waits.
                val lastOwnerData = lockState.owners.lastOrNull() ?: OwnerData(NoneOwner)
                // The thread that pushed the top entry may push again without waiting, which makes
                // this reentrant per thread.
                if (lastOwnerData.owner == NoneOwner ||
                    lastOwnerData.thread == Thread.currentThread()
                ) {
                    break
                }

                // await releases the lock while waiting. The timeout is reread each pass, so it
                // follows whichever owner is on top now.
                if (!lockState.ownerChangedCondition.await(
                        lastOwnerData.owner.timeoutMillis, TimeUnit.MILLISECONDS
                    )
                ) {
                    throw TimeoutException(
                        "$newOwnerData waiting exceeded timeout ${lastOwnerData.owner.timeoutMillis} " +
                            "millis for current $lastOwnerData"
                    )
                }
            }

            lockState.owners.add(newOwnerData)
            // Wakes waiters so they recheck the new top owner.
            lockState.ownerChangedCondition.signalAll()
        }
    }

    override fun close() {
        CloseableLock.lock(lockState.lock).use {
            // Pops the top entry whatever its owner, so instances must be closed in reverse order
            // of creation.
            lockState.owners.removeAt(lockState.owners.lastIndex)
            lockState.ownerChangedCondition.signalAll()
        }
    }

    interface Owner {
        val timeoutMillis: Long
    }

    /**
     * Never created directly, but rather just an implementation detail necessary to ensure
     * that the last [OwnerData.owner] is never null.
     */
    private object NoneOwner : Owner {
        override val timeoutMillis = 0L
    }

    /**
     * Note: [thread] is not a parameter of [equals]. This field only identifies the thread that created
     * the [OwnerData], so that this thread can reenter the lock while it is the last owner.
     */
    data class OwnerData(val owner: Owner) {
        val thread = Thread.currentThread()
    }

    internal class LockState {
        internal val lock: ReentrantLock = ReentrantLock()
        internal val ownerChangedCondition: Condition = lock.newCondition()
        internal val owners: MutableList<OwnerData> = mutableListOf()
    }
}
