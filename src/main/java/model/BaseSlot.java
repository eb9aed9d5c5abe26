/*
 * Base for slots that hold a fixed index and limit and act on a SlotTarget through handle.
 */
package model;

import slot.SlotTarget;

import androidx.annotation.NonNull;

public abstract class BaseSlot {
    public final int index;
    public final int limit;

    public BaseSlot(int index, int limit){

        this.index = index;
        this.limit = limit;
    }

    public abstract void handle(@NonNull SlotTarget slotTarget);

}
