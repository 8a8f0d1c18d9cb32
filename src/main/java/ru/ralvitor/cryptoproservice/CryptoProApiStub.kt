/*
 * Lists the key containers of the JCSP key store named by the trimmed slot description. Aliases
 * are read twice, first with name type 1 and then with 0, because the name type is set on the
 * provider before each listing. FKC aliases from the first pass become FKC containers, and the
 * names left in the second pass become PASSIVE ones. A failure skips only the container it hit, or
 * ends the listing and returns what was gathered so far.
 */
package ru.ralvitor.cryptoproservice

import java.security.KeyStore

import ru.CryptoPro.JCSP.Key.JCSPSpecKey
import ru.CryptoPro.JCSP.params.DefaultCSPProvider
import ru.ralvitor.cryptoproapi.CryptoProApi
import ru.ralvitor.cryptoproapi.CryptoProContainer
import ru.ralvitor.cryptoproapi.CryptoProContainerType
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.shared.utility.printFailure

class CryptoProApiStub : CryptoProApi.Stub() {
    override fun getContainers(slotDescription: String): List<CryptoProContainer> {
        val containers = mutableListOf<CryptoProContainer>()
        val prefix = slotDescription.trim()

        runCatching {
            val keyStore = KeyStore.getInstance(prefix, "JCSP")
            keyStore.load(null, null)

            var passiveSlotAliases = getAliases(keyStore, 1)
            if (passiveSlotAliases.isEmpty())
                return containers

            // The first non-FKC alias supplies the prefix for PASSIVE containers. Without one, the
            // second listing is skipped and only FKC containers are returned.
            val uniqueAlias = passiveSlotAliases.firstOrNull { !isUniqueFkcAlias(it) }

            var loggedInSlotAliases: MutableList<String>? = null
            var loggedInSlotPrefix: String? = null
            if (uniqueAlias != null) {
                loggedInSlotAliases = getAliases(keyStore, 0)

                val temp = uniqueAlias.split("\\")
                // Keeps the first two backslash parts, so a\b\c gives a\b\. An alias without a
                // backslash throws here, and the outer handler logs it.
                loggedInSlotPrefix = temp[0] + "\\" + temp[1] + "\\"
            }

            for (passiveSlotContainer in passiveSlotAliases) {
                runCatching {
                    if (isUniqueFkcAlias(passiveSlotContainer)) {
                        val friendlyAlias = passiveSlotContainer.substringAfterLast("\\")
                        // Removes the friendly name from the second listing so the same container
                        // is not added again as PASSIVE.
                        loggedInSlotAliases?.remove(friendlyAlias)
                        containers.add(
                            makeCryptoProContainer(keyStore, CryptoProContainerType.FKC, passiveSlotContainer, friendlyAlias)
                        )
                    }
                }.printFailure()
            }

            loggedInSlotAliases?.forEach { passiveContainer ->
                runCatching {
                    containers.add(
                        makeCryptoProContainer(
                            keyStore,
                            CryptoProContainerType.PASSIVE,
                            loggedInSlotPrefix + passiveContainer,
                            passiveContainer
                        )
                    )
                }.printFailure()
            }
        }.printFailure()

        return containers
    }

    private fun getAliases(keyStore: KeyStore, nameType: Int): MutableList<String> {
        // The name type is provider-wide state, so it must be set before aliases() runs.
        DefaultCSPProvider.setNameType(nameType)
        return keyStore.aliases().iterator().asSequence().toMutableList()
    }

    private fun isUniqueFkcAlias(uniqueAlias: String): Boolean {
        val parts = uniqueAlias.split("\\")
        // For example, x\fkc01\key splits into three parts with fkc in the middle and counts as
        // FKC.
        return parts.size == 3 && parts[1].contains("fkc")
    }

    private fun makeCryptoProContainer(
        keyStore: KeyStore,
        type: CryptoProContainerType,
        uniqueAlias: String,
        friendlyAlias: String
    ): CryptoProContainer {
        val container = CryptoProContainer()

        // Uses a null password. A missing key makes key!! throw, and the caller's runCatching logs
        // it and skips that container.
        val key = keyStore.getKey(uniqueAlias, null)
        container.type = type.ordinal
        container.alias = friendlyAlias
        container.certificate = keyStore.getCertificate(uniqueAlias)?.encoded
        container.algorithm = key!!.algorithm
        container.rsaModulusBits = if (key is JCSPSpecKey) {
            key.keySize.toLong()
        } else {
            Logger.e(CryptoProApiStub::class.qualifiedName) { "Cannot get key size as key is not JCSPSpecKey" }
            0
        }

        return container
    }
}
