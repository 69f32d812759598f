package com.calrezo.baselibrary.mode;

import org.litepal.crud.DataSupport;

/**
 * A home member message from the cloud, parsed by Gson and stored by LitePal under the id of the
 * user it was fetched for. The newest stored create_date is where the next fetch starts.
 */
public class MemberMessage extends DataSupport {
    private int user_id;
    /**
     * Creation time as the cloud sends it, normally milliseconds as text.
     */
    private String create_date;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }
}
