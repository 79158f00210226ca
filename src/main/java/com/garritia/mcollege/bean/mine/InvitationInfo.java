/*
 * Holds a single read-only ticket string and nothing else.
 */
package com.garritia.mcollege.bean.mine;

import java.io.Serializable;

public class InvitationInfo implements Serializable {

    private String ticket;

    public String getTicket() {
        return ticket;
    }
}
