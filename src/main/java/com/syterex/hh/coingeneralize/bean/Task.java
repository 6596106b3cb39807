/*
 * Holds one task entry: seven text fields plus the integer flags open and sign, all filled by the
 * constructor. Only url can change afterwards, through setUrl; content is stored but has no
 * getter.
 */
package com.syterex.hh.coingeneralize.bean;

/**
 * 任务 (fixed task, recommended task or banner item).
 */
public class Task {
    private String content;
    private String title;
    private String id;
    private int open;
    private String marks;
    private String img;
    private String number;
    private String url;
    private int sign;

    public Task(String content, String title, String id, int open, String marks, String img, String number, String url, int sign) {
        this.content = content;
        this.title = title;
        this.id = id;
        this.open = open;
        this.marks = marks;
        this.img = img;
        this.number = number;
        this.url = url;
        this.sign = sign;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public int getOpen() {
        return open;
    }

    public String getMarks() {
        return marks;
    }

    public String getImg() {
        return img;
    }

    public String getNumber() {
        return number;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The one setter in the class, so url is the only field whose value can differ from what the
     * constructor received.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public int getSign() {
        return sign;
    }
}
