/*
 * Gson reads and writes an automation through these fields. Each one is mapped to the gateway's
 * key by SerializedName or, for EB, by the field name itself.
 */
package com.calrezo.baselibrary.mode.link.plBean;

import com.google.gson.annotations.SerializedName;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.CheckListBean;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.ConListBean;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.ExecBean;
import java.util.List;

/**
 * An automation as the gateway keeps it: LD its id (Integer.MAX_VALUE for a new one), EB 1 when
 * enabled, ConList the trigger, CheckList extra conditions and ExecList the actions.
 */
public class LinkBean {

    /**
     * The initializer also applies when Gson parses a message that lacks LD, so such an automation
     * reads as new rather than as id 0.
     */
    @SerializedName("LD")
    private int linkID = Integer.MAX_VALUE;
    private int EB;
    @SerializedName("ConList")
    private ConListBean conList;
    @SerializedName("CheckList")
    private List<CheckListBean> checkList;
    @SerializedName("ExecList")
    private List<ExecBean> execList;

    public int getLinkID() {
        return linkID;
    }

    public void setLinkID(int linkID) {
        this.linkID = linkID;
    }

    /**
     * Only EB 1 counts as enabled; 0, a missing key or any other number reads as disabled. The
     * setter takes the raw number, so passing 1 enables.
     */
    public boolean isEnable() {
        return EB == 1;
    }

    public void setEnable(int EB) {
        this.EB = EB;
    }

    public ConListBean getConList() {
        return conList;
    }

    public void setConList(ConListBean conList) {
        this.conList = conList;
    }

    public List<CheckListBean> getCheckList() {
        return checkList;
    }

    public void setCheckList(List<CheckListBean> checkList) {
        this.checkList = checkList;
    }

    public List<ExecBean> getExecList() {
        return execList;
    }

    public void setExecList(List<ExecBean> execList) {
        this.execList = execList;
    }
}
