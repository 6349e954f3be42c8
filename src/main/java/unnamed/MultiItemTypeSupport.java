/*
 * Maps items to view-type and layout ids, and reports how many view types exist.
 */
package unnamed;

public interface MultiItemTypeSupport<T> {

	int getLayoutId(int itemType, T entity);

	int getItemViewType(int position,T entity);

	int getViewTypeCount();
}
