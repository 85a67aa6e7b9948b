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

    override fun onBindViewHolder(p0: TimeViewHolder, p1: Int) {
        // The times list must not be empty, since modulo by zero throws. With three labels,
        // position 7 shows times[1].
        val time = times[p1 % times.size]
        p0.bindTime(time)
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): TimeViewHolder {
        val itemView = LayoutInflater.from(p0.context).inflate(R.layout.item_time, p0, false)
        return TimeViewHolder(itemView)
    }

    /**
     * The count 1073741823 keeps p1 far below Int overflow.
     */
    override fun getItemCount(): Int {
        // Large count so the list appears endless.
        return Int.MAX_VALUE/2
    }

    inner class TimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }


        fun bindTime(num: String) {
            val monitor = itemView.findViewById<AppCompatTextView>(ViewIds.tv_num)
            monitor.text = num
        }

        override fun onClick(p0: View?) {
            val ctx = itemView.context
        }

    }

}
