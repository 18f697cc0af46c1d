package com.dradetor.library.data;

/**
 * One item of the news feed: its title, its date as yyyy-MM-dd and the address of its page.
 */
public class NewsItem {
    private String title;
    private String date;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
