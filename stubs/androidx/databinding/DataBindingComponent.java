/*
 * Stand-in for androidx.databinding.DataBindingComponent (data-binding runtime, not served). The
 * real interface is generated with getters for the instance binding adapters; this project
 * declares none, so it is empty.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
