/*
 * Holds a position, lists of added and removed items and a tag, and on run() passes them with the
 * owner's source to the owner's listener on whatever thread runs it.
 */
package unnamed;

import java.util.List;

/**
 * Forwards the captured arguments to the owner's listener.
 */
public final class DispatchTask2 implements Runnable {

  final List addedItems;
  final List removedItems;
  final Aggregator owner;
  final int position;
  final String tag;

  DispatchTask2(Aggregator owner, int position, List addedItems, List removedItems, String tag) {
    this.owner = owner;
    this.position = position;
    // The lists are stored by reference, so changes made to them before run() are what the
    // listener receives.
    this.addedItems = addedItems;
    this.removedItems = removedItems;
    this.tag = tag;
  }

  @Override
  public final void run() {
    // The owner's listener and source are read when run() executes, not when the task is built.
    owner.listener.dispatch(owner.source, position, addedItems, removedItems, tag);
  }
}
