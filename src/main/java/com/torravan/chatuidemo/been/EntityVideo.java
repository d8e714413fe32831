/*
 * Plain holder for one video's file path, thumbnail path, duration and size, with a getter and a
 * setter for each field and no checks; the fields are null or 0 until set.
 */
package com.torravan.chatuidemo.been;

/**
 * 本地视频
 */
public class EntityVideo {
    private String path;
    private String thumbPath;
    private int duration;
    private long size;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
