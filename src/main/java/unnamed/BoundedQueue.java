/*
 * Fixed-capacity queue over BaseQueue's slot array, where a null slot means free. The single
 * producer in offer fills the slot for its index and then publishes the advanced producer index.
 * Consumers in poll claim an index by CAS on the consumer index, then read the slot and null it
 * out, which lets the producer reuse that slot. Consumers compare against a cached producer limit
 * and re-read the real producer index only once they catch up with it.
 */
package unnamed;

/**
 * 线程安全的有边界的单生产者多消费者队列
 */
public final class BoundedQueue<E> extends BaseQueue<E> {
    public BoundedQueue(int capacity) {
        super(capacity);
    }

    @Override
    public boolean isEmpty() {
        return consumerIndex() == producerIndex();
    }

    @Override
    public boolean offer(E e) {
        // Null cannot be stored, because a null slot is how both sides tell a free slot from a
        // filled one.
        if (null == e) {
            throw new NullPointerException("Null is not a valid element");
        }
        final E[] buffer = this.buffer;
        final long capacity = this.capacity;
        final long producerIndex = producerIndex();
        final long calcElementOffset = calcElementOffset(producerIndex);

        // 检测剩余容量
        if (peekElement(buffer, calcElementOffset) != null) {
            // 未消费的容量
            long unconsumedCapacity = producerIndex - consumerIndex();
            // 超出最大容量直接返回添加失败
            if (unconsumedCapacity >= capacity) {
                // Example: capacity 8, producer index 20 and consumer index 12 leave 8 unconsumed
                // elements, so the queue is full and nothing is written.
                return false;
            }
            // 消费者已推进索引但尚未清除元素，这里使用自旋等待
            while (peekElement(buffer, calcElementOffset) != null) {}
        }

        // 添加元素
        writeElement(buffer, calcElementOffset, e);
        // The element is written before the index is published, so a consumer that sees the new
        // producer index also finds the slot filled.
        soProducerIndex(producerIndex + 1);
        return true;
    }

    /**
     * 查看队首元素
     */
    @Override
    public E peek() {
        final long producerLimit = producerLimit();
        long consumerIndex;
        long calcElementOffset;
        E e;

        do {
            consumerIndex = consumerIndex();

            // 消费者索引必须小于生产者
            if (consumerIndex >= producerLimit) {
                final long producerIndex = producerIndex();

                // 队列为空直接返回null
                if (consumerIndex >= producerIndex) {
                    return null;
                }
                // 更新生产者上限
                updateProducerLimit(producerIndex);
            }

            // 获取队首元素
            calcElementOffset = calcElementOffset(consumerIndex);
            // Null here means another consumer claimed and cleared this slot after the consumer
            // index was read, so the loop retries with a fresh index.
            e = elementAt(calcElementOffset);
        }
        // 元素为null继续查找
        while (e == null);
        return e;
    }

    /**
     * 获取首元素并将其移除
     */
    @Override
    public E poll() {
        final long producerLimit = producerLimit();
        long consumerIndex;
        long calcElementOffset;
        do {
            consumerIndex = consumerIndex();
            // 消费者索引必须小于生产者
            if (consumerIndex >= producerLimit) {
                final long producerIndex = producerIndex();
                // 队列为空直接返回null
                if (consumerIndex >= producerIndex) {
                    return null;
                }
                // 更新生产者上限为当前生产者索引
                updateProducerLimit(producerIndex);
            }
            // 获取首元素并将消费者索引加一，推进消费者索引
            if (casConsumerIndex(consumerIndex, consumerIndex + 1)) {
                // Only the thread whose CAS succeeds owns this index; the others loop and read the
                // consumer index again.
                break;
            }
        }
        // cas失败证明其他线程已经获取了元素，当前线程重新自旋
        while (true);

        // 获取需要移除的元素
        calcElementOffset = calcElementOffset(consumerIndex);
        E[] buffer = this.buffer;
        // The slot is read only after the claim, and clearing it afterwards ends the producer's
        // spin in offer.
        E e = readElement(buffer, calcElementOffset);
        // 移除已推出的元素
        clearElement(buffer, calcElementOffset, null);
        return e;
    }

    @Override
    public int size() {
        // Retries until the consumer index is the same before and after the producer index is
        // read, so both values belong to one moment; e.g. producer 10 and consumer 7 give 3.
        long before = consumerIndex();
        while (true) {
            final long currentProducerIndex = producerIndex();
            final long currentConsumerIndex = consumerIndex();
            if (before == currentConsumerIndex) {
                return (int) (currentProducerIndex - currentConsumerIndex);
            } else {
                before = currentConsumerIndex;
            }
        }
    }
}
