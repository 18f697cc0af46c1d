package com.dradetor.library.data;

/**
 * One floor of the floor guide, read from the memo: its name and the file name of its map image.
 */
public class FloorItem {
    private String name;
    private String fileName;

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }
}
