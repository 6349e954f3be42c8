/*
 * Combines the refresh and load-more listener contracts into one callback type.
 */
package unnamed;

public interface ComposedCallback extends RefreshListener, OnLoadMoreListener {
}
