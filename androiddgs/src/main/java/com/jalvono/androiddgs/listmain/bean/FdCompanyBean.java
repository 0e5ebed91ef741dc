/*
 * A serializable receiving company, made of an id and a name. Both are set through setters.
 */
package com.jalvono.androiddgs.listmain.bean;

import java.io.Serializable;

/**
 * 外发接收单位
 */
public class FdCompanyBean implements Serializable {
    /**
     * Keeps serialized instances readable across recompiles while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
