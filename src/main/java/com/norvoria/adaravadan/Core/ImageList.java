/*
 * Serializable data holder for one image entry: a url, a name, text fields txt, an, cc, st and
 * uuid, and int fields lc and ts, each with a getter and setter. Being Serializable lets a whole
 * instance be stored in a Bundle or Intent extra.
 */
package com.norvoria.adaravadan.Core;

import java.io.Serializable;

public class ImageList implements Serializable {
    private String url;
    private String txt;
    private String an;
    private String cc;
    private String st;
    private String name;
    private String uuid;
    private int lc;
    private int ts;

    /**
     * Leaves every field null or 0, to be filled later through the setters.
     */
    public ImageList() {
    }

    /**
     * Only this constructor sets name, which ImageAdapter uses as the preference key for its
     * opened flag; the other constructors leave it null.
     */
    public ImageList(String name, String url, int lc, String txt, String an) {
        this.name = name;
        this.url = url;
        this.txt = txt;
        this.an = an;
        this.lc = lc;
    }

    /**
     * name, uuid, cc, st and ts stay unset here.
     */
    public ImageList(String url, String txt, String an, int lc) {
        this.url = url;
        this.txt = txt;
        this.an = an;
        this.lc = lc;
    }

    public ImageList(String url, String txt, String an, int lc, String uuid) {
        this.url = url;
        this.txt = txt;
        this.an = an;
        this.lc = lc;
        this.uuid = uuid;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTxt() {
        return this.txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAn() {
        return this.an;
    }

    public void setAn(String an) {
        this.an = an;
    }

    public String getCc() {
        return this.cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public int getLc() {
        return this.lc;
    }

    public void setLc(int lc) {
        this.lc = lc;
    }

    public String getSt() {
        return this.st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public int getTs() {
        return this.ts;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }

}
