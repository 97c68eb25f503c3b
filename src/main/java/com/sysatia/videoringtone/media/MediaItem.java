/*
 * A plain mutable value with four fields set in the constructor. Each field can be changed through
 * its setter, which does no checks.
 */
package com.sysatia.videoringtone.media;

/**
 * Holder for one media entry.
 */
public class MediaItem {

    String path;
    String title;
    long duration;
    String name;

    public MediaItem(String path, String title, long duration, String name)
    {
        this.path=path;
        this.title=title;
        this.duration=duration;
        this.name=name;
    }

    public long getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public void setDuration(long d) {
        duration = d;
    }

    public void setName(String n) {
        name = n;
    }

    public void setPath(String p) {
        path = p;
    }

    public void setTitle(String t) {
        title = t;
    }

}
