package ru.ralvitor.controlpanel.token

import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.ralvitor.controlpanel.pkcs11.Pkcs11CallScope
import ru.ralvitor.controlpanel.pkcs11.RalvitorDisk
import ru.ralvitor.controlpanel.token.model.TokenModel
import ru.ralvitor.controlpanel.token.model.isBluetooth
import ru.ralvitor.controlpanel.token.model.isFlash
import ru.ralvitor.controlpanel.tokenmanager.TokenManager
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11SlotInfo
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11TokenInfo
import ru.ralvitor.pkcs11wrapper.ralvitor.datatype.TokenInfoExtended
import ru.ralvitor.pkcs11wrapper.ralvitor.main.RtPkcs11Token
import ru.ralvitor.shared.utility.LazyString
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.shared.utility.has
import ru.ralvitor.shared.utility.logExecutionTime

/**
 * Provides access to PKCS#11 token properties and metadata.
 *
 * ## Usage:
 *
 * ```kotlin
 * // Cached information access without PKCS#11 calls
 * val serialNumber = token.serialNumber
 * val currentInfo = token.info
 *
 * // Explicit PKCS#11 operations
 * val freshInfo = token.pullInfo()          // Forces PKCS#11 calls
 * val pkcs11Handle = token.getPkcs11Token()
 * ```
 */
class Token internal constructor(
    private val tokenState: TokenManager.TokenState,
    info: Info,
) {

    /**
     * Immutable serial number of the token.
     */
    val serialNumber: String = tokenState.tokenSerial
    /**
     * Info is replaced whole, never mutated, so readers of info always see one consistent
     * snapshot.
     */
    private val _info = AtomicReference(info)

    /**
     * Copy-on-write lets listeners be added while a notification is iterating; adding an equal
     * listener twice registers it once.
     */
    private val listeners = CopyOnWriteArraySet<Listener>()
    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    class Info(
        val slotInfo: Pkcs11SlotInfo,
        private val data: Pkcs11Data,
        val isDetached: Boolean? = null,
    ) {
        data class Pkcs11Data(
            val tokenInfo: Pkcs11TokenInfo,
            val tokenInfoEx: TokenInfoExtended,
            val isRalvitorDisk: Boolean,
            val model: TokenModel,
        )

        val label = tokenInfo.label.trim().toString()
        val slotDescription = slotInfo.slotDescription.trim().toString()

        val tokenInfo: Pkcs11TokenInfo get() = data.tokenInfo
        val tokenInfoEx: TokenInfoExtended get() = data.tokenInfoEx
        val isRalvitorDisk: Boolean get() = data.isRalvitorDisk
        val model: TokenModel get() = data.model

        /**
         * A null argument keeps the current value, so isDetached can never be cleared back to null
         * through a merge.
         */
        fun merge(slotInfo: Pkcs11SlotInfo?, isDetached: Boolean?) = Info(
            slotInfo = slotInfo ?: this.slotInfo,
            data = data,
            isDetached = isDetached ?: this.isDetached,
        )

        val batteryPercentage: Int
            get() {
                // Throws IllegalStateException for non-Bluetooth models.
                check(model.isBluetooth()) { "Wrong token model $model" }
                return TokenBattery.getPercentageByVoltage(tokenInfoEx.batteryVoltage.toInt())
            }

        val isCharging: Boolean
            get() {
                check(model.isBluetooth()) { "Wrong token model $model" }
                // 101 percent is reported while the token is charging
                return batteryPercentage == 101
            }

        companion object {
            suspend fun pullPkcs11Data(
                token: RtPkcs11Token,
                tokenInfo: Pkcs11TokenInfo? = null,
                tokenInfoEx: TokenInfoExtended? = null,
            ): Pkcs11Data = Pkcs11CallScope.withPkcs11CallContext {
                // Passing tokenInfo or tokenInfoEx skips the matching PKCS#11 call.
                val tokenInfoEx = tokenInfoEx
                    ?: logExecutionTime("C_EX_GetTokenInfoExtended") { token.tokenInfoExtended }
                val tokenInfo = tokenInfo
                    ?: logExecutionTime("C_GetTokenInfo") { token.tokenInfo }
                // When secure messaging is required the hardware features are not queried and
                // fromTokenInfo receives null.
                val hwFeatures = if (!tokenInfoEx.isSmRequired()) {
                    logExecutionTime("Get TokenInfo hw feature") { token.getTokenInfoHwFeatures() }
                } else null

                val model = TokenModel.fromTokenInfo(tokenInfo, tokenInfoEx, hwFeatures)
                // The && skips the partition check for non-flash models, and any exception from
                // the check counts as false rather than failing the pull.
                val isRalvitorDisk = model.isFlash()
                        && runCatching { RalvitorDisk.isPartitioningCorrect(token.slot) }.getOrDefault(false)

                Pkcs11Data(tokenInfo, tokenInfoEx, isRalvitorDisk, model)
            }
        }

        data class TokenInfoHwFeatures(
            val currentInterface: Long,
            val supportedInterfaces: Long,
            val vendorModelName: String?,
        )
    }

    val info: Info get() = _info.get()

    suspend fun getPkcs11Token(): RtPkcs11Token = tokenState.getPkcs11Token()

    /**
     * Forces fresh PKCS#11 calls to retrieve current token information from hardware
     * and notifies listeners on the main dispatcher.
     *
     * This method makes blocking calls to the PKCS#11 library, so it should be called
     * only when fresh details are needed.
     *
     * @return The updated [Info] object containing fresh token details
     */
    suspend fun pullInfo(): Info {
        val pkcs11Token = getPkcs11Token()

        val data = Info.pullPkcs11Data(pkcs11Token)
        // The lambda may be re-run under contention, so it only builds a new Info. It keeps
        // slotInfo and isDetached from the value current at swap time, so a concurrent mergeInfo
        // is not lost, while the PKCS#11 data is replaced whole.
        val updated = _info.updateAndGet {
            Info(slotInfo = it.slotInfo, data = data, isDetached = it.isDetached)
        }

        // Listeners are notified on the main dispatcher here, but mergeInfo notifies them on the
        // calling thread.
        withContext(Dispatchers.Main) {
            listeners.forEach { it.onTokenInfoUpdated(this@Token, updated) }
        }

        return updated
    }

    /**
     * Merges provided parameters into the current token information and notifies listeners.
     *
     * @param slotInfo New slot information, or null to keep current slot info
     * @param isDetached Detached state, or null to keep the current state
     *
     * @return The merged [Info] object with updated values
     */
    fun mergeInfo(
        slotInfo: Pkcs11SlotInfo? = null,
        isDetached: Boolean? = null,
    ): Info {
        Logger.d(
            Token::class.qualifiedName,
            LazyString { "Merge Token.Info with slotInfo: $slotInfo, isDetached: $isDetached" }
        )
        // Notification runs after the atomic swap, so listeners always receive the already stored
        // Info.
        return mergeInfoSilent(slotInfo, isDetached).also {
            listeners.forEach { listener -> listener.onTokenInfoUpdated(this, it) }
        }
    }

    /**
     * Merges provided parameters into the current token information without notifying listeners.
     *
     * @param slotInfo New slot information, or null to keep current slot info
     * @param isDetached Detached state, or null to keep the current state
     *
     * @return The merged [Info] object with updated values
     */
    fun mergeInfoSilent(
        slotInfo: Pkcs11SlotInfo? = null,
        isDetached: Boolean? = null,
    ): Info = _info.updateAndGet { it.merge(slotInfo, isDetached) }

    interface Listener {
        fun onTokenInfoUpdated(token: Token, tokenInfo: Info)
    }

    /**
     * Who may change the user PIN, derived from the extended token info flags.
     */
    val userPinChangePolicy = when {
        // Both bits set gives BOTH, bit 1 alone gives SO, and any other combination, including bit
        // 2 alone, gives USER. This is evaluated once from the constructor's info and is not
        // recomputed by pullInfo or merges.
        has(info.tokenInfoEx.flags, 1L)
                && has(info.tokenInfoEx.flags, 2L) -> UserPinChangePolicy.BOTH

        has(info.tokenInfoEx.flags, 1L) -> UserPinChangePolicy.SO
        else -> UserPinChangePolicy.USER
    }

    enum class UserPinChangePolicy { USER, SO, BOTH }
}
