package ru.ralvitor.shared.utility

import android.os.Looper
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.ralvitor.shared.utility.store.CounterStore
import java.nio.ByteBuffer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UtilityRulesTest {
    @Test
    fun lrcCoversIndexesZeroToLimitAndKeepsPosition() {
        // An R-block prologue being built: NAD, PCB, LEN written, LRC slot still zero.
        val buffer = ByteBuffer.allocate(4).put(0x00).put(0x91.toByte()).put(0x00)
        // The LRC here is the XOR of 0x00, 0x91 and 0x00, which is 0x91. The still-zero slot at
        // index 3 does not change it, and the position stays at 3.
        assertEquals(0x91.toByte(), Utils.calcLrc(buffer))
        assertEquals(3, buffer.position())

        buffer.put(Utils.calcLrc(buffer))
        buffer.position(2)
        // With the LRC written, the XOR over all four bytes is 0x91 ^ 0x91 = 0. Moving the
        // position to 2 does not shrink the range covered.
        assertEquals(0.toByte(), Utils.calcLrc(buffer))
    }

    @Test
    fun bitsAndChunks() {
        // Bit numbers count from 1, so bit 7 is 0x40 and bit 8 is 0x80; passing false yields 0.
        assertEquals(0x40.toByte(), Utils.setBit(7))
        assertEquals(0x80.toByte(), Utils.setBit(8, true))
        assertEquals(0.toByte(), Utils.setBit(6, false))
        assertTrue(Utils.hasFlag(0xC1.toByte(), 0x80.toByte()))
        assertFalse(Utils.hasFlag(0x81.toByte(), 0x40))

        val chunks = Utils.splitByteArray(byteArrayOf(1, 2, 3, 4, 5), 2)
        assertEquals(listOf(listOf<Byte>(1, 2), listOf<Byte>(3, 4), listOf<Byte>(5)), chunks.map { it.toList() })
        // Empty input yields one empty chunk, not an empty list.
        assertArrayEquals(byteArrayOf(), Utils.splitByteArray(byteArrayOf(), 2).single())
    }

    @Test
    fun counterStoreCreatesOnFirstAcquireAndClosesOnLastRelease() {
        var created = 0
        val closed = mutableListOf<Int>()
        // create returns a new number on each call, so the values show whether the store reused
        // its value or created a fresh one.
        val store = CounterStore({ ++created }, { closed += it })

        assertFalse(store.hasValue())
        assertEquals(1, store.acquire())
        // The second acquire reuses value 1 without calling create again.
        assertEquals(1, store.acquire())
        store.release()
        assertTrue(store.hasValue())
        assertEquals(emptyList<Int>(), closed)
        store.release()
        assertFalse(store.hasValue())
        assertEquals(listOf(1), closed)
        // A release with no holders left throws.
        assertThrows(IllegalStateException::class.java) { store.release() }

        // After the close, acquiring creates a new value, 2.
        assertEquals(2, store.acquire())
        assertEquals(2, created)
    }

    @Test
    fun counterStoreStaysEmptyWhenCreateFails() {
        val store = CounterStore<Int>({ error("no device") }, { })
        // The failure from create reaches the caller, and the store is left empty.
        assertThrows(IllegalStateException::class.java) { store.acquire() }
        assertFalse(store.hasValue())
    }

    @Test
    fun tickerFlowWaitsInitialDelayThenPeriod() = runTest {
        val times = mutableListOf<Long>()
        tickerFlow(100).take(2).collect { times += currentTime }
        tickerFlow(100, 0).take(2).collect { times += currentTime }
        // Virtual time carries over between the two collects. With no initial delay given, the
        // first flow ticks at 100 and 200; the second flow, with delay 0, ticks at once (200) and
        // then 100 later (300).
        assertEquals(listOf(100L, 200L, 200L, 300L), times)
    }

    @Test
    fun setCancelsPendingDelayedUpdate() {
        val seen = mutableListOf<Boolean>()
        val observable = DelayedObservable<Boolean>(1000).apply { setObserver { seen += it } }

        observable.set(true)
        observable.updateDelayed(false)
        // This set cancels the false queued a line earlier, so after 2 s only one true has been
        // seen.
        observable.set(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(listOf(true), seen)

        observable.updateDelayed(false)
        // With no set in between, the queued false arrives once its 1000 ms delay has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(listOf(true, false), seen)
    }
}
