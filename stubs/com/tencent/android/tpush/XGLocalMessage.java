/*
 * Stand-in for the XG push SDK's local message (the SDK is not served here): it keeps what its
 * setters get.
 */
package com.tencent.android.tpush;

public class XGLocalMessage {
    private String title;
    private String content;
    private String date;
    private String hour;
    private String min;
    private int ring;
    private String small_icon;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public void setRing(int ring) {
        this.ring = ring;
    }

    public void setSmall_icon(String small_icon) {
        this.small_icon = small_icon;
    }

    @Override
    public String toString() {
        return title + " / " + content + " at " + date + " " + hour + ":" + min + " ring=" + ring + " icon=" + small_icon;
    }
}
