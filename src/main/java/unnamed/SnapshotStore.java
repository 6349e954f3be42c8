/*
 * Combines SeekableSource and Sink2 into one type, adding no members.
 */
package unnamed;

public interface SnapshotStore extends SeekableSource, Sink2 {

}
