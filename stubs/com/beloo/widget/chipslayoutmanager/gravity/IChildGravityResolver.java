// Stand-in for ChipsLayoutManager (beloo): no registry serves it here.
package com.beloo.widget.chipslayoutmanager.gravity;

/** Gravity of the item at a position within its row. */
public interface IChildGravityResolver {
    int getItemGravity(int position);
}
