/*
 * Mutable holder for des, links and title strings and a boxed Integer v, with getters and setters.
 */
package com.lanridor.kboxnewtran.model;

public class BanbenBean {
    public String des;
    public String links;
    public String title;
    public  Integer v;

    public String getDes() {
        return des;
    }

    public String getLinks() {
        return links;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Unboxes the field, so v must have been set; a null v throws NullPointerException here.
     */
    public int getV() {
        return v;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setLinks(String links) {
        this.links = links;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The int argument is autoboxed into the Integer field.
     */
    public void setV(int v) {
        this.v = v;
    }
}
