package com.lanlatra.basic.mvp

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * The lifecycle of a dialog: created with it (see PresenterDelegate), destroyed when it goes, so
 * that what observes it lets go.
 */
class DialogLifecycleRegistry(owner: LifecycleOwner) : LifecycleRegistry(owner) {
    fun destroy() {
        currentState = Lifecycle.State.DESTROYED
    }
}

/**
 * Gives a dialog (or another owner made in code) its lifecycle. The owner is not asked for its
 * own lifecycle here, so a dialog may call this while it is still being constructed.
 */
object PresenterDelegate {
    fun create(owner: LifecycleOwner): DialogLifecycleRegistry =
        DialogLifecycleRegistry(owner).apply { currentState = Lifecycle.State.CREATED }
}
