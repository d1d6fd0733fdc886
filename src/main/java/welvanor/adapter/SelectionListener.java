/*
 * Callback with one method, called by the adapters when a selection changes.
 */
package welvanor.adapter;

public interface SelectionListener<T> {
    public void onSelectionChanged();
}
