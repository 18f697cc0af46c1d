package com.dradetor.library.data;

import java.util.ArrayList;

/**
 * One building of the floor guide, read from the memo, with its floors.
 */
public class FloorBuilding {
    private String name;
    private ArrayList<FloorItem> images;

    public String getName() {
        return name;
    }

    public ArrayList<FloorItem> getImages() {
        return images;
    }
}
