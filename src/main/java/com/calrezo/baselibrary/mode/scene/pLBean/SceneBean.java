package com.calrezo.baselibrary.mode.scene.pLBean;

import com.google.gson.annotations.SerializedName;
import com.calrezo.baselibrary.mode.scene.pLBean.sceneBean.ExecListBean;
import java.util.List;

/**
 * A scene as the gateway keeps it: SD its id (Integer.MAX_VALUE for a new scene), name, ICON the
 * icon number and ExecList its actions.
 */
public class SceneBean {

    @SerializedName("SD")
    private int sceneID = Integer.MAX_VALUE;
    private String name;
    private int ICON;
    @SerializedName("ExecList")
    private List<ExecListBean> execList;

    public int getSceneID() {
        return sceneID;
    }

    public void setSceneID(int sceneID) {
        this.sceneID = sceneID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getICON() {
        return ICON;
    }

    public void setICON(int ICON) {
        this.ICON = ICON;
    }

    public List<ExecListBean> getExecList() {
        return execList;
    }

    public void setExecList(List<ExecListBean> execList) {
        this.execList = execList;
    }
}
