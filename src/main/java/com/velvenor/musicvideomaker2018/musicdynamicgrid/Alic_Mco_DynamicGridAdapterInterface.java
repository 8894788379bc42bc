/*
 * Contract for a dynamic grid adapter: whether a row may be reordered, moving an item from origin
 * to updated, and the column count.
 */
package com.velvenor.musicvideomaker2018.musicdynamicgrid;

public interface Alic_Mco_DynamicGridAdapterInterface {

    boolean canReorder(int row);

    void reorderItems(int origin, int updated);

    int getColumnCount();
}
