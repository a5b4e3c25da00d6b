/*
 * Contract for an item with an expanded flag, a nesting level and child items.
 */
package com.torrenix.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T>{

  boolean isExpanded();

  void setExpanded(boolean expanded);

  int getLevel();

  List<T> getSubItems();


}
