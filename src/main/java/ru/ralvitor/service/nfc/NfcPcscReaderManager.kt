/*
 * Turns NFC tags that support IsoDep into PC/SC readers. handleNfcIntent filters discovery
 * intents, wraps the tag in an NfcPcscReader and stores it under its tag id, and listeners hear of
 * each id only once. A reader leaves the map when it reports a disconnect, when the adapter leaves
 * the on state (seen by a receiver registered at construction), or on close. Every reader shares
 * the single lock state held in Adapter. The tag map is guarded by synchronizing on the map
 * itself, and listener notifications run outside that block.
 */
package ru.ralvitor.service.nfc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.util.Base64

import androidx.core.content.ContextCompat

import java.util.HashMap

import androidx.lifecycle.LifecycleOwner

import ru.ralvitor.service.exception.pcsc.PcscException
import ru.ralvitor.service.handle.Handle
import ru.ralvitor.service.reader.AbstractPcscReaderManager
import ru.ralvitor.service.reader.AllPcscReaderManager
import ru.ralvitor.service.reader.PcscReader
import ru.ralvitor.rtcore.utils.ContextCloseable
import ru.ralvitor.shared.utility.LazyString
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.shared.utility.OwnedLock
import ru.ralvitor.shared.utility.getParcelableExtraCompat

internal class NfcPcscReaderManager(
    context: Context,
    nfcAdapter: NfcAdapter,
    listener: AllPcscReaderManager
) : AbstractPcscReaderManager(), NfcPcscReader.Listener, ContextCloseable {
    /**
     * Holds the lock state shared by every NFC reader and the tag map keyed by Base64 tag id.
     */
    private val adapter: Adapter = Adapter(nfcAdapter)
    /**
     * Set during init and unregistered in close.
     */
    private var broadcastReceiver: BroadcastReceiver? = null

    init {
        addListener(listener)
        broadcastReceiver = registerBroadcastReceiver(context)
    }

    /**
     * Only tech-discovered intents, or NDEF-discovered intents whose data string matches exactly,
     * are handled. Tags without an EXTRA_TAG or without IsoDep support are ignored without a log
     * entry.
     */
    fun handleNfcIntent(lifecycleOwner: LifecycleOwner, intent: Intent) {
        if (intent.action != NfcAdapter.ACTION_TECH_DISCOVERED &&
            intent.action != NfcAdapter.ACTION_NDEF_DISCOVERED
        ) {
            return
        }
        if (intent.action == NfcAdapter.ACTION_NDEF_DISCOVERED && intent.dataString !=
            "vnd.android.nfc://ext/ralvitor.ru:service"
        ) {
            return
        }

        val tag = intent.getParcelableExtraCompat(NfcAdapter.EXTRA_TAG, Tag::class.java)
            ?: return

        val isoDep = IsoDep.get(tag) ?: return

        // If building the reader throws, the exception is logged and no reader is added.
        try {
            val nfcReader =
                NfcPcscReader(adapter.lockState, isoDep, lifecycleOwner)
            // Subscribing here lets a later disconnect remove the tag through
            // onReaderDisconnected.
            nfcReader.addListener(this)
            addNfcTag(NfcTag(nfcReader))
        } catch (e: Exception) {
            Logger.w(
                NfcPcscReaderManager::class.qualifiedName,
                e,
                LazyString { "Cannot add ${NfcPcscReader::class.simpleName}, $tag" }
            )
        }
    }

    @Throws(PcscException::class)
    override fun open(
        allPcscReaderManager: AllPcscReaderManager,
        reader: PcscReader,
        shareMode: Handle.ShareMode,
        preferredProtocols: Int
    ): Handle {
        return Handle.getInstance(
            allPcscReaderManager,
            reader,
            2,
            shareMode,
            preferredProtocols
        )
    }

    /**
     * Rebuilds the map key from the tag id. If the tag was already removed, no listener is
     * notified.
     */
    override fun onReaderDisconnected(reader: NfcPcscReader) {
        val tagId = reader.protocol.tag.id
        removeNfcTag(tagId)
    }

    override fun close(context: Context) {
        unregisterBroadcastReceiver(context)
        removeAllTags()
    }

    private fun registerBroadcastReceiver(context: Context): BroadcastReceiver? =
        object : BroadcastReceiver() {
            // An intent without EXTRA_ADAPTER_STATE falls back to STATE_OFF, so it also clears
            // every tag.
            override fun onReceive(context: Context, intent: Intent) {
                Logger.d(
                    NfcPcscReaderManager::class.qualifiedName,
                    LazyString { "onReceive($intent)" }
                )
                // Any NFC adapter state other than "on" invalidates the attached tags
                if (intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF) != NfcAdapter.STATE_ON) {
                    removeAllTags()
                }
            }
        }
            .apply {
                ContextCompat.registerReceiver(
                    context.applicationContext,
                    this,
                    INTENT_FILTER,
                    ContextCompat.RECEIVER_EXPORTED
                )
            }

    private fun unregisterBroadcastReceiver(context: Context) {
        broadcastReceiver?.let(context.applicationContext::unregisterReceiver)
    }

    /**
     * A second tap of a tag whose id is already stored keeps the earlier reader and sends no
     * notification. The new reader is not stored.
     */
    private fun addNfcTag(nfcTag: NfcTag) {
        val isNewTag: Boolean
        val tagIdKey = Base64.encodeToString(nfcTag.tagId, 0)
        synchronized(adapter.nfcTags) {
            isNewTag = !adapter.nfcTags.containsKey(tagIdKey)
            if (isNewTag) {
                adapter.nfcTags[tagIdKey] = nfcTag
            }
        }
        // The notification is sent after leaving the synchronized block, so listener callbacks
        // never run while the map lock is held.
        if (isNewTag) {
            notifyReaderAdded(nfcTag.reader)
        }
    }

    private fun removeNfcTag(tagId: ByteArray) {
        val removedTag: NfcTag?
        val tagIdKey = Base64.encodeToString(tagId, 0)
        synchronized(adapter.nfcTags) {
            removedTag = adapter.nfcTags.remove(tagIdKey)
        }
        removedTag?.let { notifyReaderRemoved(it.reader) }
    }

    /**
     * Copies the values under the lock, then removes the tags one by one. Each removal takes the
     * lock again and notifies outside it, and the map is never changed while it is being iterated.
     */
    private fun removeAllTags() {
        val tagIds = synchronized(adapter.nfcTags) {
            adapter.nfcTags.values.toTypedArray()
        }
        for (tag in tagIds) {
            removeNfcTag(tag.tagId)
        }
    }

    /**
     * Only nfcAdapter takes part in the generated equals; lockState and nfcTags do not.
     */
    private data class Adapter(val nfcAdapter: NfcAdapter) {
        val lockState: OwnedLock.LockState = OwnedLock.LockState()
        val nfcTags: MutableMap<String, NfcTag> = HashMap()
    }

    /**
     * The tag id is read live from the reader's protocol on every access rather than stored.
     */
    private class NfcTag(val reader: NfcPcscReader) {
        val tagId: ByteArray
            get() = reader.protocol.tag.id
    }
}

/**
 * The NFC adapter's on and off changes, after which the attached tags are gone.
 */
private val INTENT_FILTER = IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)
