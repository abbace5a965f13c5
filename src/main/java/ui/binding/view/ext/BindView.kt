package ui.binding.view.ext

import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The view id of this fragment's view, found when first used and again once the view is made anew.
 */
fun <V : View> Fragment.bindView(@IdRes id: Int): ReadOnlyProperty<Fragment, V> = object : ReadOnlyProperty<Fragment, V> {
    private var root: View? = null
    private var view: V? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): V {
        val current = thisRef.requireView()
        if (current !== root) {
            root = current
            view = current.findViewById(id)
        }
        return view!!
    }
}
