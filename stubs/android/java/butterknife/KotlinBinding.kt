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

fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> = object : ReadOnlyProperty<Fragment, V> {
    private var root: View? = null
    private var found: V? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): V {
        if (found == null || thisRef.view != null && thisRef.view !== root) {
            root = thisRef.view!!
            found = root!!.findViewById<V>(id) ?: throw IllegalStateException("View '${property.name}' not found")
        }
        return found!!
    }
}

fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> =
        LazyView { it.itemView.findViewById<V>(id) }

private class LazyView<T, V : View>(private val finder: (T) -> V?) : ReadOnlyProperty<T, V> {
    private var view: V? = null

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        if (view == null) view = finder(thisRef)
                ?: throw IllegalStateException("View '${property.name}' not found")
        return view!!
    }
}
