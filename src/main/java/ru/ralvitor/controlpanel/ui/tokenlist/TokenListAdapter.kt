/*
 * Shows each Token as a card in a RecyclerView list, filling labels, serial, version, memory, PIN
 * policy and battery views from the token's info. Assigning tokens rebinds every card, and
 * updateTokenCard rebinds one card found by equality in that list. Each view holder keeps one
 * PopupMenu and one binding across binds, and each bind replaces their click listeners with ones
 * that capture the current token. Card, disk button and menu actions all navigate through the
 * NavController, passing the token's serial number.
 */
package ru.ralvitor.controlpanel.ui.tokenlist

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import ru.ralvitor.R
import ru.ralvitor.controlpanel.token.Token
import ru.ralvitor.controlpanel.token.TokenBattery
import ru.ralvitor.controlpanel.token.model.Detachable
import ru.ralvitor.controlpanel.token.model.getDetachedImage
import ru.ralvitor.controlpanel.token.model.getImage
import ru.ralvitor.controlpanel.token.model.isBluetooth
import ru.ralvitor.controlpanel.ui.navigateNonNull
import ru.ralvitor.databinding.TokenCardBinding

/**
 * The main responsibility of this Class is to display information about tokens and
 * show buttons that open other fragments
 */
class TokenListAdapter(
    private val viewModel: TokenListViewModel,
    private val navController: NavController
) : RecyclerView.Adapter<TokenListAdapter.TokenViewHolder>() {

    override fun getItemCount() = tokens.size

    /**
     * Any assignment replaces the whole list and calls notifyDataSetChanged, so every visible card
     * is rebound, with no diffing.
     */
    var tokens = listOf<Token>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    inner class TokenViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        private val binding = TokenCardBinding.bind(view)
        /**
         * Built and inflated once per holder and reused for every token bound to it, so
         * setupPopupMenu must swap its click listener on each bind.
         */
        private val popup = PopupMenu(binding.menuButton.context, binding.menuButton, Gravity.END).also {
            it.menuInflater.inflate(R.menu.menu_token_item, it.menu)
        }

        fun setFields(token: Token) {
            val info = token.info
            binding.image.setImageDrawable(info.getTokenImage(view.context))
            binding.labelTextView.text = info.label
            binding.labelTextView.visibility = if (isDefaultLabel(info.label)) View.GONE else View.VISIBLE

            setupPopupMenu(token)
            binding.menuButton.setOnClickListener { popup.show() }

            binding.modelTextView.text = info.model.getTitleName(view.context)
            // The serial is read as hexadecimal and printed as a zero-padded decimal of at least
            // ten digits, e.g. "1A" gives 26, which shows as "0000000026".
            val parsedSerialNumber =
                String.format(Locale.getDefault(), "%010d", token.serialNumber.toLong(16))
            // The extra info panel collapses only when this holder now shows a different serial,
            // so rebinding the same token through updateTokenCard keeps it expanded.
            if (binding.serialTextView.text != parsedSerialNumber) {
                binding.tokenExtraInfoLayout.visibility = View.GONE
            }
            binding.serialTextView.text = parsedSerialNumber
            binding.modelNameTextView.text = info.model.getModelName(view.context)
            binding.versionTextView.text = info.getVersionText()
            // Integer division rounds down to whole kilobytes, e.g. 2047 free bytes shows as 1.
            binding.freeMemoryTextView.text =
                view.resources.getString(R.string.kilobyte, info.tokenInfo.freePublicMemory / 1024)
            binding.pinChangeByTextView.setText(
                when (token.userPinChangePolicy) {
                    Token.UserPinChangePolicy.USER -> R.string.user
                    Token.UserPinChangePolicy.SO -> R.string.so
                    Token.UserPinChangePolicy.BOTH -> R.string.user_and_so
                }
            )

            // Battery icon and percentage are shown only for Bluetooth models, and the percentage
            // text follows the icon's visibility here.
            binding.battery.visibility = if (info.model.isBluetooth()) View.VISIBLE else View.GONE
            binding.batteryPercentageTextView.visibility = if (binding.battery.visibility == View.VISIBLE) {
                View.VISIBLE
            } else {
                View.GONE
            }
            if (binding.battery.visibility == View.VISIBLE) {
                binding.battery.setImageResource(TokenBattery.getImage(info.batteryPercentage, info.isCharging))
                // Any value above 100 hides the text while the icon stays, e.g. 101 shows only the
                // icon.
                binding.batteryPercentageTextView.visibility = if (info.batteryPercentage <= 100) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                binding.batteryPercentageTextView.text =
                    view.resources.getString(R.string.battery_percentage, info.batteryPercentage)
            }
            binding.openRalvitorDiskButton.visibility = if (info.isRalvitorDisk) View.VISIBLE else View.GONE
            binding.openRalvitorDiskButton.setOnClickListener {
                navController.navigateNonNull(TokenListFragmentDirections.toOpenRalvitorDiskFragment(token.serialNumber))
            }
            binding.tokenCardView.setOnClickListener {
                navController.navigateNonNull(TokenListFragmentDirections.toContainerListFragment(token.serialNumber))
            }
            // Toggles the extra info panel, then redraws the arrow so it matches the new state.
            binding.extraInfoImageButton.setOnClickListener {
                binding.tokenExtraInfoLayout.visibility =
                    if (binding.tokenExtraInfoLayout.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                updateInfoButtonImage(binding)
            }
            // Keeps the arrow in step with the panel, which the serial check above may have just
            // collapsed.
            updateInfoButtonImage(binding)
        }

        /**
         * Closes a popup that is still open when its card leaves the window.
         */
        fun onViewDetachedFromWindow() {
            popup.dismiss()
        }

        /**
         * The listener captures this bind's token, so menu actions target the card's current
         * token. It returns true to consume the click, and an unknown item id throws
         * IllegalStateException.
         */
        private fun setupPopupMenu(token: Token) {
            popup.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.changeLabel ->
                        navController.navigateNonNull(
                            TokenListFragmentDirections.toChangeLabelFragment(
                                token.serialNumber
                            )
                        )
                    R.id.changePin ->
                        navController.navigateNonNull(
                            TokenListFragmentDirections.toChangePinFragment(
                                token.serialNumber
                            )
                        )
                    R.id.unblockPin ->
                        navController.navigateNonNull(
                            TokenListFragmentDirections.toUnblockPinFragment(
                                token.serialNumber
                            )
                        )
                    else -> error("Unexpected item ${it.itemId}")
                }
                true
            }
        }

        /**
         * Labels ending in either placeholder suffix count as default, and the label view is
         * hidden for them.
         */
        private fun isDefaultLabel(label: String): Boolean {
            val defaultSuffix = arrayOf("<no label>", "<corrupted label!>")
            return defaultSuffix.any { label.endsWith(it) }
        }

        private fun updateInfoButtonImage(binding: TokenCardBinding) {
            binding.extraInfoImageButton.setImageDrawable(
                ContextCompat.getDrawable(
                    view.context,
                    if (binding.tokenExtraInfoLayout.visibility == View.VISIBLE)
                        R.drawable.ic_baseline_expand_less_40
                    else
                        R.drawable.ic_baseline_expand_more_40
                )
            )
        }

        /**
         * Joins hardware major and minor, then firmware major and minor, with dots. Each value is
         * turned into an unsigned byte, so a stored -1 prints as 255.
         */
        private fun Token.Info.getVersionText(): String {
            return arrayOf(
                tokenInfo.hardwareVersion.major.toUByte(),
                tokenInfo.hardwareVersion.minor.toUByte(),
                tokenInfo.firmwareVersion.major.toUByte(),
                tokenInfo.firmwareVersion.minor.toUByte(),
            ).joinToString(".")
        }
    }

    /**
     * Copying model into a local lets the smart cast to Detachable work. The detached image is
     * used only when isDetached is exactly true, so null or false falls back to the normal image.
     */
    private fun Token.Info.getTokenImage(context: Context): Drawable?{
        val model = model
        return if(model is Detachable && isDetached == true) model.getDetachedImage(context)
        else model.getImage(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TokenViewHolder {
        // attachToParent is false because RecyclerView adds the view to the parent itself.
        val binding = TokenCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TokenViewHolder(binding.root)
    }

    override fun onBindViewHolder(holder: TokenViewHolder, position: Int) {
        holder.setFields(tokens[position])
    }

    override fun onViewDetachedFromWindow(holder: TokenViewHolder) {
        holder.onViewDetachedFromWindow()
    }

    /**
     * Finds the card by Token equality in the current list and rebinds only that item.
     */
    fun updateTokenCard(token: Token) {
        notifyItemChanged(tokens.indexOf(token))
    }
}
