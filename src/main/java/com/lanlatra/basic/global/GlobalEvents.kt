package com.lanlatra.basic.global

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.lanlatra.basic.util.ThreadUtils

/**
 * Process-wide events, by class: a posted event reaches, on the main thread, the observers of its
 * class until their owners are destroyed. A sticky observer also hears the last event of its class
 * posted before it came; an activeOnly one hears events only while its owner is started.
 */
object GlobalEvents {
    private class Entry(val owner: LifecycleOwner, val type: Class<*>, val activeOnly: Boolean, val observer: (Any) -> Unit)

    private val entries = mutableListOf<Entry>()
    private val last = HashMap<Class<*>, Any>()

    fun <T : Any> observe(owner: LifecycleOwner, type: Class<T>, observer: (T) -> Unit, sticky: Boolean, activeOnly: Boolean) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        val entry = Entry(owner, type, activeOnly) { observer(type.cast(it)!!) }
        entries.add(entry)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) entries.remove(entry)
        })
        if (sticky) last.entries.firstOrNull { type.isInstance(it.value) }?.let { deliver(entry, it.value) }
    }

    @JvmStatic
    fun post(event: Any) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtils.post { post(event) }
            return
        }
        last[event.javaClass] = event
        entries.filter { it.type.isInstance(event) }.forEach { deliver(it, event) }
    }

    private fun deliver(entry: Entry, event: Any) {
        if (!entry.activeOnly || entry.owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            entry.observer(event)
        }
    }
}
