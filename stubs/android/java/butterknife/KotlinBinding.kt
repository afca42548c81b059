// Stand-in for the Kotlin `bindView` view-lookup delegates the screens use (the library is not on
// any registry reached here): each property finds its view by id on first read and keeps it. A
// fragment's view can be destroyed and made again, so a fragment's property finds it again in
// each new view.
package butterknife

import android.app.Activity
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> = LazyView { it.findViewById<V>(id) }

fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> = LazyView({ it.view }) { it.view!!.findViewById<V>(id) }

fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> =
        LazyView { it.itemView.findViewById<V>(id) }

// root gives the view the lookup is made in, where that can change: a new root means a new lookup.
private class LazyView<T, V : View>(private val root: (T) -> View? = { null }, private val finder: (T) -> V?) : ReadOnlyProperty<T, V> {
    private var view: V? = null
    private var foundIn: View? = null

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        val current = root(thisRef)
        if (view == null || current != null && current !== foundIn) {
            view = finder(thisRef) ?: throw IllegalStateException("View '${property.name}' not found")
            foundIn = current
        }
        return view!!
    }
}
