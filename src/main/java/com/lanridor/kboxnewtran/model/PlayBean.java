/*
 * Serializable record for one playable item: a list of VinfoBean link entries plus cpos, vid,
 * vname, pic and histime. It matches PidModel without vnote and vsubid. The constructor boxes
 * primitive arguments, and the setters accept wrapper values, including null.
 */
package com.lanridor.kboxnewtran.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class PlayBean implements Serializable {

    public Integer cpos;
    public Long histime;
    public String pic;
    /**
     * Held by reference. Serialization requires each LinkBeanX element to be Serializable.
     */
    public ArrayList<VinfoBean.InfoBean.PdBean.LinkBeanX> plays;
    public Integer vid;
    public String vname;

    /**
     * cpos comes before vid. Both are ints, so swapping them compiles unnoticed: new
     * PlayBean(list, 3, 40, ...) gives cpos 3 and vid 40.
     */
    public PlayBean(ArrayList<VinfoBean.InfoBean.PdBean.LinkBeanX> plays, int cpos, int vid, String vname, String pic,
                    long histime) {
        this.plays = plays;
        this.cpos = cpos;
        this.vid = vid;
        this.vname = vname;
        this.pic = pic;
        this.histime = histime;
    }

    /**
     * Returns the wrapper. Unboxing it throws NullPointerException if setCpos stored null.
     */
    public final Integer getCpos() {
        return this.cpos;
    }

    public final Long getHistime() {
        return this.histime;
    }

    public final String getPic() {
        return this.pic;
    }

    public final ArrayList<VinfoBean.InfoBean.PdBean.LinkBeanX> getPlays() {
        return this.plays;
    }

    public final Integer getVid() {
        return this.vid;
    }

    public final String getVname() {
        return this.vname;
    }


    public final void setCpos(Integer cpos) {
        this.cpos = cpos;
    }

    /**
     * Replaces the value boxed at construction and may store null.
     */
    public final void setHistime(Long histime) {
        this.histime = histime;
    }

    public final void setPic(String pic) {
        this.pic = pic;
    }

    public final void setPlays(ArrayList<VinfoBean.InfoBean.PdBean.LinkBeanX> plays) {
        this.plays = plays;
    }

    public final void setVid(Integer vid) {
        this.vid = vid;
    }

    public final void setVname(String vname) {
        this.vname = vname;
    }
}
