/*
 * Serializable record for one playable item: a list of VinfoBean link entries, cpos, vid, vname,
 * pic, histime, vnote and vsubid. It has the same fields as PlayBean plus vnote and vsubid. The
 * constructor takes primitives that are boxed into wrapper fields, and the setters take wrappers
 * and accept null. All values are stored by reference with no checks.
 */
package com.lanridor.kboxnewtran.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class PidModel implements Serializable {

    public Integer cpos;
    public Long histime;
    public String pic;
    /**
     * Stored by reference. Serializing this model requires every LinkBeanX element to be
     * Serializable, or NotSerializableException is thrown.
     */
    public ArrayList<VinfoBean.InfoBean.PdBean.LinkBeanX> plays;
    public Integer vid;
    public String vname;
    public String vnote;
    public String vsubid;

    /**
     * The three int-like arguments come in the order cpos then vid. Swapping them still compiles,
     * so new PidModel(list, 2, 15, ...) gives cpos 2 and vid 15.
     */
    public PidModel(ArrayList<VinfoBean.InfoBean.PdBean.LinkBeanX> plays, int cpos, int vid, String vname, String pic, long histime, String vnote, String vsubid) {
        this.plays = plays;
        this.cpos = cpos;
        this.vid = vid;
        this.vname = vname;
        this.pic = pic;
        // The long argument is autoboxed to Long, so histime is non-null after construction.
        this.histime = histime;
        this.vnote = vnote;
        this.vsubid = vsubid;
    }


    /**
     * The getters return wrapper types. Unboxing into int or long throws NullPointerException if a
     * setter stored null.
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

    public final String getVnote() {
        return this.vnote;
    }

    public final String getVsubid() {
        return this.vsubid;
    }


    /**
     * Accepts null, unlike the constructor's int parameter.
     */
    public final void setCpos(Integer cpos) {
        this.cpos = cpos;
    }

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

    public final void setVnote(String vnote) {
        this.vnote = vnote;
    }

    public final void setVsubid(String vsubid) {
        // Like vnote, stored as given with no check.
        this.vsubid = vsubid;
    }
}
