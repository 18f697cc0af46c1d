/*
 * Describes one row by a type code. SetupShowItemTypeTitle rows use titleType, one of the four
 * title constants, while SetupShowItemTypeDetail rows use detailType and carry either a UserItem
 * or a DivListInfoItem with its index. All fields are plain holders, and nothing here checks that
 * the codes and the payload agree. Int fields default to 0, which equals the title type and the
 * first title and detail constants.
 */
package com.dradetor.library.data;

public class SetupShowItem {
    public static final int SetupShowItemTypeTitle = 0;
    public static final int SetupShowItemTypeDetail = 1;

    public static final int SetupShowItemTitleTypeCreateDept = 0;
    public static final int SetupShowItemTitleTypeCreateUser = 1;
    public static final int SetupShowItemTitleTypeSetPwd = 2;
    public static final int SetupShowItemTitleTypeReset = 3;

    public static final int SetupShowItemDetailTypeDept = 0;
    public static final int SetupShowItemDetailTypeUser = 1;

    private int type; // TITLE, DETAIL
    private int titleType;
    private int detailType;
    private int imageId;

    private UserItem userItem;
    private DivListInfoItem divListInfoItem;
    /**
     * userIndex and divIndex are stored as given; nothing here ties them to positions in
     * SetupItem's lists.
     */
    private int userIndex;
    private int divIndex;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public UserItem getUserItem() {
        return userItem;
    }

    public void setUserItem(UserItem userItem) {
        this.userItem = userItem;
    }

    public DivListInfoItem getDivListInfoItem() {
        return divListInfoItem;
    }

    public void setDivListInfoItem(DivListInfoItem divListInfoItem) {
        this.divListInfoItem = divListInfoItem;
    }

    public int getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public int getDivIndex() {
        return divIndex;
    }

    public void setDivIndex(int divIndex) {
        this.divIndex = divIndex;
    }
}
