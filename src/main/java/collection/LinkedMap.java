/*
 * Stores key-value pairs in insertion order as a doubly linked list of Node entries and finds a
 * key by scanning from the head with equals. remove notifies every registered iterator while the
 * removed node is still linked, so each iterator can move its position off that node. Ascending
 * and descending iterators stop at the tail or head that existed when they were created, so nodes
 * appended later are not visited. SupportIterator follows next links instead and does reach them.
 * There is no overwriting put, and Node.setValue throws.
 */
package collection;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Linked map whose iterators stay valid when entries are removed during iteration.
 * Every iterator registers as a {@link RemoveListener} and is told about removed nodes
 * through {@link RemoveListener#onNodeRemoved(Node)}.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class LinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {

    private Node<K, V> head;
    private Node<K, V> tail;
    @NonNull
    private WeakHashMap<RemoveListener<K, V>, Boolean> listeners = new WeakHashMap<>();
    private int size = 0;

    /**
     * Walks from head and returns null when nothing matches. Stored keys call equals, so a null
     * argument simply matches nothing.
     */
    protected Node<K, V> find(K mKey) {
        Node<K, V> etr = head;
        while (etr != null && !etr.key.equals(mKey)) {
            etr = etr.next;
        }
        return etr;
    }

    /**
     * An existing key keeps its value. For example, putIfAbsent(a, 1) then putIfAbsent(a, 2)
     * returns 1 and a still maps to 1.
     */
    public V putIfAbsent(@NonNull K key, @NonNull V value) {
        Node<K, V> v = find(key);
        if (v != null) {
            return v.value;
        }
        appendNode(key, value);
        return null;
    }

    /**
     * Links at the tail and increments size without checking for an existing key, so callers must
     * check for duplicates themselves, as putIfAbsent does.
     */
    protected Node<K, V> appendNode(@NonNull K key, @NonNull V v) {
        Node<K, V> newNode = new Node<>(key, v);
        size++;
        if (tail == null) {
            head = newNode;
            tail = head;
        } else {
            tail.next = newNode;
            newNode.prev = tail;
            tail = newNode;
        }
        return newNode;
    }

    /**
     * @param key the key whose associated value is to be returned
     * @return the previous value associated with <tt>key</tt>, or
     * <tt>null</tt> if there was no mapping for <tt>key</tt>.
     */
    public V remove(@NonNull K key) {
        Node<K, V> v = find(key);
        if (v == null) {
            return null;
        }
        size--;
        // Listeners run before unlinking, because they step past the removed node through its prev
        // and next links.
        if (!listeners.isEmpty()) {
            for (RemoveListener<K, V> listener : listeners.keySet()) {
                listener.onNodeRemoved(v);
            }
        }
        if (v.prev != null) {
            v.prev.next = v.next;
        } else {
            head = v.next;
        }

        if (v.next != null) {
            v.next.prev = v.prev;
        } else {
            tail = v.prev;
        }

        // Detaches the removed node so it holds no references back into the list.
        v.next = null;
        v.prev = null;

        return v.value;
    }

    /**
     * @return The number of entries in the map
     */
    public int size() {
        return size;
    }

    @NonNull
    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // Registering here is what lets remove adjust this iterator. On an empty map head is null,
        // so hasNext is false at once.
        AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);
        listeners.put(iterator, false);
        return iterator;
    }

    public Iterator<Map.Entry<K, V>> descendingIterator() {
        DescendingIterator<K, V> iterator = new DescendingIterator<>(tail, head);
        listeners.put(iterator, false);
        return iterator;
    }

    public LinkedMap<K, V>.SupportIterator supportIterator() {
        SupportIterator iterator = new SupportIterator();
        listeners.put(iterator, false);
        return iterator;
    }

    /**
     * @return the eldest entry in the collection.
     */
    public Map.Entry<K, V> eldest() {
        // Returns the head node itself, or null when the map is empty.
        return head;
    }

    /**
     * @return the newest entry in the collection
     */
    public Map.Entry<K, V> newest() {
        return tail;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof LinkedMap)) {
            return false;
        }
        // Entries are compared pairwise in insertion order with Node.equals, which checks key and
        // value. So two maps holding the same pairs in different orders are not equal. Each call
        // registers two iterators as listeners.
        LinkedMap<K, V> map = (LinkedMap) obj;
        if (size() != map.size()) {
            return false;
        }
        Iterator<Map.Entry<K, V>> e1 = iterator();
        Iterator<Map.Entry<K, V>> e2 = map.iterator();
        while (e1.hasNext() && e2.hasNext()) {
            Map.Entry<K, V> o1 = e1.next();
            Object o2 = e2.next();
            if (!(o1 == null ? o2 == null : o1.equals(o2))) {
                return false;
            }
        }
        return !(e1.hasNext() || e2.hasNext());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }

        }
        builder.append("]");
        return builder.toString();
    }

    interface RemoveListener<K, V> {
        void onNodeRemoved(@NonNull Node<K, V> node);
    }

    /**
     * Keeps the last node it returned and reads current.next on each step. When that node is
     * removed it steps back to prev, or to the start state if there is no prev. Example with a, b,
     * c and current b: removing b sets current to a, so next returns c.
     */
    private class SupportIterator implements RemoveListener<K, V>, Iterator {
        private Node<K, V> current;
        private boolean atStart = true;

        @Override
        public Object next() {
            return nextNode();
        }

        @Override
        public void onNodeRemoved(@NonNull Node<K, V> entry) {
            if (entry == current) {
                current = current.prev;
                atStart = current == null;
            }
        }

        @Override
        public boolean hasNext() {
            if (atStart) {
                return head != null;
            }
            return current != null && current.next != null;
        }

        public Map.Entry<K, V> nextNode() {
            if (atStart) {
                atStart = false;
                current = head;
            } else {
                current = current != null ? current.next : null;
            }
            return current;
        }
    }

    private static class DescendingIterator<K, V> extends LinkedIterator<K, V> {

        DescendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        Node<K, V> forwardOf(Node<K, V> entry) {
            return entry.prev;
        }

        @Override
        Node<K, V> backwardOf(Node<K, V> entry) {
            return entry.next;
        }
    }

    static class AscendingIterator<K, V> extends LinkedIterator<K, V> {
        AscendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        Node<K, V> forwardOf(Node<K, V> entry) {
            return entry.next;
        }

        @Override
        Node<K, V> backwardOf(Node<K, V> entry) {
            return entry.prev;
        }
    }

    /**
     * cursor is the node next() returns, and end is the last node to visit. forwardOf and
     * backwardOf let the same logic run in either direction.
     */
    private static abstract class LinkedIterator<K, V> implements RemoveListener<K, V>, Iterator {

        Node<K, V> cursor;
        Node<K, V> end;

        @Override
        public Object next() {
            return nextNode();
        }

        LinkedIterator(Node<K, V> cursor, Node<K, V> end) {
            this.end = end;
            this.cursor = cursor;
        }

        @Override
        public boolean hasNext() {
            return cursor != null;
        }

        @Override
        public void onNodeRemoved(@NonNull Node<K, V> entry) {
            if (end == entry && entry == cursor) {
                cursor = null;
                end = null;
            }
            if (end == entry) {
                end = backwardOf(end);
            }
            if (cursor == entry) {
                cursor = findNext();
            }
        }

        /**
         * Returning null once cursor equals end keeps iteration from running past the boundary
         * captured at creation.
         */
        private Node<K, V> findNext() {
            if (cursor == end || end == null)
                return null;
            return forwardOf(cursor);
        }

        public Map.Entry<K, V> nextNode() {
            Node<K, V> current = cursor;
            cursor = findNext();
            return current;
        }

        abstract Node<K, V> forwardOf(Node<K, V> entry);

        abstract Node<K, V> backwardOf(Node<K, V> entry);
    }

    static class Node<K, V> implements Map.Entry<K, V> {
        @NonNull
        final K key;
        @NonNull
        final V value;
        Node<K, V> next;
        Node<K, V> prev;

        Node(@NonNull K key, @NonNull V value) {
            this.key = key;
            this.value = value;
        }

        @NonNull
        @Override
        public K getKey() {
            return key;
        }

        @NonNull
        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V v) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node entry = (Node) obj;
            return key.equals(entry.key) && value.equals(entry.value);
        }
    }
}
