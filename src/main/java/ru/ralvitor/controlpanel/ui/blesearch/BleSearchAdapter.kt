/*
 * Shows the found BLE tokens in a RecyclerView, one card per token with its serial and name, and
 * tapping a card asks the shared view model to create a bond with that token. Assigning bleTokens
 * replaces the whole list and redraws every card.
 */
package ru.ralvitor.controlpanel.ui.blesearch

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.ralvitor.databinding.BleTokenCardBinding

internal class BleSearchAdapter(private val viewModel: BleSearchViewModel) :
    RecyclerView.Adapter<BleSearchAdapter.BleTokenViewHolder>() {

    var bleTokens: List<BleTokenData> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            // Any assignment, even the same list again, rebinds every visible card, because no
            // per-item change is computed.
            notifyDataSetChanged()
        }

    inner class BleTokenViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        private val binding = BleTokenCardBinding.bind(view)

        fun setFields(data: BleTokenData) {
            binding.apply {
                serialTextView.text = data.tokenSerial
                nameTextView.text = data.name

                // The listener is set again on each bind, so a recycled card bonds with the token
                // it now shows and not the one it showed before.
                bleTokenCardView.setOnClickListener {
                    viewModel.createBond(data)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BleTokenViewHolder {
        val binding = BleTokenCardBinding.inflate(LayoutInflater.from(parent.context), parent,
                false)
        return BleTokenViewHolder(binding.root)
    }

    override fun onBindViewHolder(holder: BleTokenViewHolder, position: Int) {
        holder.setFields(bleTokens[position])
    }

    override fun getItemCount(): Int = bleTokens.size
}
