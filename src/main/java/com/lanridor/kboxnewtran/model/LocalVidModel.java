/*
 * Serializable holder for two strings, vname and vuri, set in the constructor and replaceable
 * through setters.
 */
package com.lanridor.kboxnewtran.model;

import java.io.Serializable;

public final class LocalVidModel implements Serializable {

    public String vname;
    public String vuri;

    /**
     * Both values are stored as given, with no null or format check.
     */
    public LocalVidModel(String vname, String vuri) {
        this.vname = vname;
        this.vuri = vuri;
    }

    public final String getVname() {
        return this.vname;
    }

    public final String getVuri() {
        return this.vuri;
    }

    public final void setVname(String vname) {
        this.vname = vname;
    }

    public final void setVuri(String vuri) {
        this.vuri = vuri;
    }
}
