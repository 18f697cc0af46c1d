/*
 * Wraps either a DivSystemInfoItem or a DivListInfoItem, together with int type and expand values.
 * Nothing here ties type to which item is set. The fields are package-private, so code in the same
 * package can also write them directly.
 */
package com.dradetor.library.data;

public class DivItem {
    int type ;
    int expand ;
    DivSystemInfoItem divSystemInfoItem  ;
    DivListInfoItem divListInfoItem ;

    public DivSystemInfoItem getDivSystemInfoItem() {
        return divSystemInfoItem;
    }

    public void setDivSystemInfoItem(DivSystemInfoItem divSystemInfoItem) {
        this.divSystemInfoItem = divSystemInfoItem;
    }

    public DivListInfoItem getDivListInfoItem() {
        return divListInfoItem;
    }

    public void setDivListInfoItem(DivListInfoItem divListInfoItem) {
        this.divListInfoItem = divListInfoItem;
    }

    public int getExpand() {
        return expand;
    }

    public void setExpand(int expand) {
        this.expand = expand;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
