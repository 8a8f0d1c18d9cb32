/*
 * Shows the details of one certificate container, which arrives as a navigation argument, in a
 * view-bound screen with a toolbar. onCreateView inflates the binding and ties the toolbar to the
 * navigation controller so its up button follows the back stack. onViewCreated then reads the
 * argument and fills each field. Missing values get a placeholder, and rows that depend on the
 * expiry flag or the algorithm are shown or hidden. The binding is created in onCreateView, so it
 * must run before onViewCreated.
 */
package ru.ralvitor.controlpanel.ui.certificate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.setupWithNavController

import ru.ralvitor.R
import ru.ralvitor.controlpanel.ui.asText
import ru.ralvitor.controlpanel.ui.orDefaultNotSet
import ru.ralvitor.databinding.FragmentCertificateBinding

class CertificateFragment : Fragment() {
    /**
     * Assigned only in onCreateView. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentCertificateBinding
    /**
     * The navArgs delegate parses the fragment's arguments on first access, which happens in
     * onViewCreated.
     */
    private val args: CertificateFragmentArgs by navArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = FragmentCertificateBinding.inflate(inflater)
        binding.toolbarLayout.toolbar.setupWithNavController(findNavController())
        return binding.root
    }

    /**
     * Lets each field call the shared fallback helper with the view's context without repeating
     * view.context.
     */
    private fun String?.orNotSet(view: View) = this.orDefaultNotSet(view.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val containerInfo = args.containerInfo
        // These strings build the combined fallbacks below for position, email and address. Those
        // three use "label notSet" joined by one space instead of orNotSet.
        val notSet = view.context.getString(R.string.not_set)
        val positionWithNotSet = view.context.getString(R.string.position)
        val emailWithNotSet = view.context.getString(R.string.email)
        val addressWithNotSet = view.context.getString(R.string.address)
        binding.apply {
            ownerTextView.text = containerInfo.owner.orNotSet(view)
            positionTextView.text = containerInfo.position ?: "$positionWithNotSet $notSet"
            emailTextView.text = containerInfo.email ?: "$emailWithNotSet $notSet"
            organizationNameTextView.text = containerInfo.organization.orNotSet(view)
            innTextView.text = containerInfo.inn.orNotSet(view)
            innleTextView.text = containerInfo.innle.orNotSet(view)
            ogrnTextView.text = containerInfo.ogrn.orNotSet(view)
            ogrnipTextView.text = containerInfo.ogrnip.orNotSet(view)
            addressTextView.text = containerInfo.address ?: "$addressWithNotSet $notSet"
            validityTextView.text = containerInfo.validityPeriod.orNotSet(view)
            // The expired warning takes no layout space unless the flag is true, because GONE is
            // used rather than INVISIBLE.
            certificateExpiredTextView.visibility =
                    if (containerInfo.certificateExpired) VISIBLE else GONE
            issuerTextView.text = containerInfo.issuerOrganizationName.orNotSet(view)
            // The algorithm is converted to display text with the view's context first, and that
            // text then gets the same not-set fallback.
            algorithmTextView.text = containerInfo.algorithm.asText(view.context).orNotSet(view)
            // The whole algorithm row is hidden when the algorithm is null, so its fallback text
            // is never shown in that case.
            algorithmLayout.visibility =
                    if (containerInfo.algorithm != null) VISIBLE else GONE
        }
    }
}
