/*
 * Stand-in for androidx.databinding.DataBinderMapper (data-binding runtime, not served): maps a
 * layout id, or a root view's "layout/<name>_0" tag, to the binding class of one module.
 */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    /** The binding for a layout with one root view, or null if the layout is not this module's. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId);

    /** The binding for a layout with several root views (a merge), or null. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId);

    /** The layout id named by a root view's tag, or 0 if the tag is not this module's. */
    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);

    /** The mappers of the modules this one depends on. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
