package com.dallalin.util.collections;

/**
 * Walks a collection one element at a time.
 */
public interface Iterator {
  boolean hasNext();
  Object next();
  /** Removes the element that next returned last. */
  void remove();
}
