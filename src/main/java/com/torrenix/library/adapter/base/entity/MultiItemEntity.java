/*
 * Lets an entity report an int item type for multi-type lists.
 */
package com.torrenix.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
