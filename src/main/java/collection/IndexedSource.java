package collection;

/**
 * Represents a source that provides a number of items by index.
 */
public interface IndexedSource<T> {

	/**
	 * Gets the number of available items.
	 *
	 * @return number of items
	 */
	public int size();

	/**
	 * Gets the specified item.
	 *
	 * @param index
	 *            0-based index of item
	 * @return the item
	 */
	public T getItem(int index);

}
