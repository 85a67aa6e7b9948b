/*
 * Shows an endless wheel of time labels: the item count is huge, and each position maps back onto
 * the list by remainder.
 */
package com.evrarel.apptimepro.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evrarel.apptimepro.R
import com.evrarel.apptimepro.ViewIds

/**
 * Adapter that cycles endlessly through a list of time labels.
 */
class TimesAdapter(private val times: List<String>) : RecyclerView.Adapter<TimesAdapter.TimeViewHolder>() {

    override fun onBindViewHolder(holder: TimeViewHolder, position: Int) {
        // times must not be empty, since the remainder divides by its size; with three labels,
        // position 7 gives 7 % 3 = 1, the second label.
        val time = times[position % times.size]
        holder.bindTime(time)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_time, parent, false)
        return TimeViewHolder(itemView)
    }

    /**
     * The count 1073741823 keeps position far below Int overflow.
     */
    override fun getItemCount(): Int {
        // Large count so the list appears endless.
        return Int.MAX_VALUE/2
    }

    inner class TimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * The holder registers itself as the click listener for its item view.
         */
        init {
            itemView.setOnClickListener(this)
        }


        fun bindTime(num: String) {
            // The text view is looked up again on every bind rather than kept in the holder.
            val tvNum = itemView.findViewById<AppCompatTextView>(ViewIds.tv_num)
            tvNum.text = num
        }

        override fun onClick(v: View?) {
        }

    }

}
