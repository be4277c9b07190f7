/*
 * Serializable holder for a list of LocalVidModel entries and a boxed Integer vpos, so the pair
 * can be serialized as one object.
 */
package com.lanridor.kboxnewtran.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class LocalPlaylistModel implements Serializable {

    /**
     * Stored by reference. Its elements are Serializable LocalVidModel objects, so the whole list
     * serializes.
     */
    public ArrayList<LocalVidModel> alist;
    /**
     * Set from an int in the constructor, so it starts non-null; setVpos can later store null.
     */
    public Integer vpos;

    public LocalPlaylistModel(int vpos, ArrayList<LocalVidModel> alist) {
        this.vpos = vpos;
        this.alist = alist;
    }

    public final ArrayList<LocalVidModel> getAlist() {
        return this.alist;
    }

    public final Integer getVpos() {
        return this.vpos;
    }

    public final void setAlist(ArrayList<LocalVidModel> alist) {
        this.alist = alist;
    }

    public final void setVpos(Integer vpos) {
        this.vpos = vpos;
    }
}
