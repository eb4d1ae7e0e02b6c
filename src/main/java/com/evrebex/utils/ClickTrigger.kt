package com.evrebex.utils

import android.view.View
import com.evrebex.R

/** Sets how long (ms) after a click set with [click] further clicks on this view are ignored. */
fun <T : View> T.withTrigger(delay: Long = 600): T {
    setTag(R.id.by_trigger_delay, delay)
    return this
}

/** A click listener that ignores repeated clicks within the view's trigger delay (600 ms by default). */
@Suppress("UNCHECKED_CAST")
fun <T : View> T.click(block: (T) -> Unit) = setOnClickListener {
    val now = System.currentTimeMillis()
    val last = getTag(R.id.by_trigger_last_time) as? Long ?: 0L
    val delay = getTag(R.id.by_trigger_delay) as? Long ?: 600L
    if (now - last >= delay) {
        setTag(R.id.by_trigger_last_time, now)
        block(it as T)
    }
}
