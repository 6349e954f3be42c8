/*
 * Cycles through a string array by index, wrapping with modulo; with no items, current returns an
 * empty string.
 */
package com.zallarix.pushservice.sdk;

/**
 * 字符串循环工具
 */
public class StringRotator {
  private int index;
  private String[] items;
  private int count;

  public StringRotator(int startIndex) {
    index = startIndex;
  }

  public void setItems(String[] items) {
    this.items = items;
    count = items.length;
  }

  public String current() {
    if (count <= 0) {
      return "";
    }
    // The start index may exceed the count: with three items and start 4, this returns items[1].
    int pos = index % count;
    return items[pos];
  }

  public void advance() {
    if (count <= 0) {
      index = 0;
      return;
    }
    index++;
    index = index % count;
  }

  public void reset() {
    index = 0;
  }

  public int size() {
    if (items != null) {
      return items.length;
    } else {
      return 0;
    }
  }
}
