/*
 * Holds a start and stop pair set through two setters; nothing here reads them back or checks that
 * start comes before stop.
 */
package com.sysatia.videoringtone.common;

/**
 * The part of the video chosen on the trim screen, start and stop in milliseconds.
 */
public class TrimRange {
    private int start;
    private int stop;

    public void setStart(int start) {
        this.start = start;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }
}
