/*
 * Adds a consumer index to a bounded queue and records that field's memory offset once, for access
 * by offset.
 */
package unnamed;

public abstract class ConsumerQueue<E> extends BoundedQueue<E>
{
    protected long consumerIndex;

    protected final static long CONSUMER_INDEX_OFFSET = FieldOffsets.fieldOffset(
            ConsumerQueue.class, "consumerIndex");

    public ConsumerQueue(final int capacity)
    {
        super(capacity);
    }
}
