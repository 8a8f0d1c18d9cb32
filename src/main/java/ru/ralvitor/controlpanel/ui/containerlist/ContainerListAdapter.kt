/*
 * Shows a list of containers in a RecyclerView, choosing one of three card layouts for each item
 * by its ContainerInfo type. Assigning containers replaces the whole list and redraws it.
 * getItemViewType turns each item's type into its enum ordinal, and onCreateViewHolder maps that
 * ordinal back to the matching binding and view holder. onBindViewHolder then hands the item to
 * the holder's setFields, which fills the card's text views. The two certificate cards also color
 * their expiration row and open the certificate screen when tapped.
 */
package ru.ralvitor.controlpanel.ui.containerlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import ru.ralvitor.R
import ru.ralvitor.controlpanel.containers.ContainerInfo
import ru.ralvitor.controlpanel.ui.asText
import ru.ralvitor.controlpanel.ui.navigateNonNull
import ru.ralvitor.controlpanel.ui.orDefaultNotSet
import ru.ralvitor.cryptoproapi.CryptoProContainerType
import ru.ralvitor.databinding.CertificateCardBinding
import ru.ralvitor.databinding.CertificateKeyPairCardBinding
import ru.ralvitor.databinding.KeyPairCardBinding

class ContainerListAdapter : RecyclerView.Adapter<ContainerListAdapter.ContainerListViewHolder>() {
    /**
     * Setting this list redraws every row, because notifyDataSetChanged gives RecyclerView no
     * per-item changes. An empty list shows no cards.
     */
    var containers: List<ContainerInfo> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Common base so that onBindViewHolder can fill any card through setFields without knowing
     * which layout it holds.
     */
    abstract class ContainerListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun setFields(containerInfo: ContainerInfo)
    }

    /**
     * Card for a certificate-only container. It shows owner, organization, expiration and
     * identifier, and a tap opens the certificate screen.
     */
    private class CertificateViewHolder(val view: View) : ContainerListViewHolder(view) {
        private val binding: CertificateCardBinding = CertificateCardBinding.bind(view)

        override fun setFields(containerInfo: ContainerInfo) {
            with (binding) {
                ownerValueTextView.text = containerInfo.owner.orDefaultNotSet(view.context)
                organizationNameValueTextView.text = containerInfo.organization.orDefaultNotSet(view.context)
                with (containerInfo) {
                    // Both branches set the label text and both colors on every bind because
                    // holders are recycled. Without the else branch, a card reused from an expired
                    // item would stay red.
                    if (certificateExpired) {
                        expirationDateTextView.setText(R.string.expired)
                        expirationDateTextView.setTextColor(
                            ContextCompat.getColor(view.context, R.color.ralvitor_red)
                        )
                        expirationDateValueTextView.setTextColor(
                            ContextCompat.getColor(view.context, R.color.ralvitor_red)
                        )
                    } else {
                        expirationDateTextView.setText(R.string.expires)
                        expirationDateTextView.setTextColor(
                            ContextCompat.getColor(
                                view.context,
                                R.color.secondary_text_default_material_light
                            )
                        )
                        expirationDateValueTextView.setTextColor(
                            ContextCompat.getColor(
                                view.context,
                                R.color.secondary_text_default_material_light
                            )
                        )
                    }
                    expirationDateValueTextView.text = certificateExpires
                }
                identifierValueTextView.text = containerInfo.identifier.orDefaultNotSet(view.context)
                // The listener is replaced on each bind and captures this bind's containerInfo, so
                // a recycled card opens the item it now shows.
                certificateCardView.setOnClickListener {
                    view.findNavController().navigateNonNull(
                        ContainerListFragmentDirections.toCertificateFragment(containerInfo)
                    )
                }
            }
        }
    }

    /**
     * Card for a container that holds both a certificate and keys. It adds a header naming the
     * CryptoPro container type, the algorithm and an identifier title that depends on the type.
     */
    private class CertificateAndKeyPairViewHolder(val view: View) : ContainerListViewHolder(view) {
        private val binding: CertificateKeyPairCardBinding =
            CertificateKeyPairCardBinding.bind(view)

        override fun setFields(containerInfo: ContainerInfo) {
            with(binding) {
                headerTextView.setText(
                    when (containerInfo.cryptoProContainerType) {
                        CryptoProContainerType.FKC -> R.string.fkc_container
                        CryptoProContainerType.PASSIVE -> R.string.passive_container
                        else -> R.string.pkcs11_container
                    }
                )
                ownerValueTextView.text = containerInfo.owner.orDefaultNotSet(view.context)
                organizationNameValueTextView.text = containerInfo.organization.orDefaultNotSet(view.context)
                with(containerInfo) {
                    if (certificateExpired) {
                        expirationDateTextView.setText(R.string.expired)
                        expirationDateTextView.setTextColor(
                            ContextCompat.getColor(view.context, R.color.ralvitor_red)
                        )
                        expirationDateValueTextView.setTextColor(
                            ContextCompat.getColor(view.context, R.color.ralvitor_red)
                        )
                    } else {
                        expirationDateTextView.setText(R.string.expires)
                        expirationDateTextView.setTextColor(
                            ContextCompat.getColor(
                                view.context,
                                R.color.secondary_text_default_material_light
                            )
                        )
                        expirationDateValueTextView.setTextColor(
                            ContextCompat.getColor(
                                view.context,
                                R.color.secondary_text_default_material_light
                            )
                        )
                    }
                    expirationDateValueTextView.text = certificateExpires
                }
                // The algorithm is first turned into text with the view's context, then passed
                // through orDefaultNotSet like the other fields.
                algorithmValueTextView.text = containerInfo.algorithm.asText(view.context)
                    .orDefaultNotSet(view.context)
                // For example, an FKC container gets the container_name title, while a null
                // container type gets the identifier title.
                identifierTextView.setText(
                    getIdentifierTitleText(containerInfo.cryptoProContainerType)
                )
                identifierValueTextView.text = containerInfo.identifier.orDefaultNotSet(view.context)
                certificateKeyPairCardView.setOnClickListener {
                    view.findNavController().navigateNonNull(
                        ContainerListFragmentDirections.toCertificateFragment(containerInfo)
                    )
                }
            }
        }
    }

    /**
     * Card for a keys-only container. It shows only the header, identifier and algorithm, with no
     * owner, expiration row or click listener.
     */
    private class KeyPairViewHolder(val view: View) : ContainerListViewHolder(view) {
        private val binding: KeyPairCardBinding = KeyPairCardBinding.bind(view)

        override fun setFields(containerInfo: ContainerInfo) {
            with (binding) {
                // Same type-to-header choice as the combined card, but it uses the keys strings.
                headerTextView.setText(
                    when (containerInfo.cryptoProContainerType) {
                        CryptoProContainerType.FKC -> R.string.fkc_keys
                        CryptoProContainerType.PASSIVE -> R.string.passive_keys
                        else -> R.string.pkcs11_keys
                    }
                )
                identifierTextView.setText(
                    getIdentifierTitleText(containerInfo.cryptoProContainerType)
                )
                identifierValueTextView.text = containerInfo.identifier.orDefaultNotSet(view.context)
                algorithmValueTextView.text = containerInfo.algorithm.asText(view.context)
                .orDefaultNotSet(view.context)
            }
        }
    }

    /**
     * Binding is left entirely to the holder, which was created for this position's view type.
     */
    override fun onBindViewHolder(holder: ContainerListViewHolder, position: Int) {
        holder.setFields(getContainer(position))
    }

    override fun getItemCount(): Int {
        return containers.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContainerListViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Each branch must match an ordinal returned by getItemViewType. Both sides use the same
        // enum, so the mapping holds across builds. A type without a branch here reaches error,
        // which throws IllegalStateException.
        return when (viewType) {
            ContainerInfo.ContainerType.CERTIFICATE.ordinal -> {
                val view = CertificateCardBinding.inflate(inflater, parent, false).root
                CertificateViewHolder(view)
            }
            ContainerInfo.ContainerType.CERTIFICATE_AND_KEY_PAIR.ordinal -> {
                val view = CertificateKeyPairCardBinding.inflate(inflater, parent, false).root
                CertificateAndKeyPairViewHolder(view)
            }
            ContainerInfo.ContainerType.KEY_PAIR.ordinal -> {
                val view = KeyPairCardBinding.inflate(inflater, parent, false).root
                KeyPairViewHolder(view)
            }
            else -> error("Item view type is not a container type")
        }
    }

    /**
     * The enum ordinal serves as the view type. For example, a KEY_PAIR item yields
     * KEY_PAIR.ordinal, which onCreateViewHolder routes to KeyPairViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return getContainer(position).type.ordinal
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside containers. Positions come from
     * RecyclerView, bounded by getItemCount.
     */
    private fun getContainer(position: Int): ContainerInfo = containers[position]
}
