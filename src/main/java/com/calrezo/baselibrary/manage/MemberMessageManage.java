package com.calrezo.baselibrary.manage;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.mode.MemberMessage;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Stores the home member messages fetched from the cloud in the LitePal database.
 */
public class MemberMessageManage {

    private static MemberMessageManage instance;

    public static synchronized MemberMessageManage getInstance() {
        if (instance == null) {
            instance = new MemberMessageManage();
        }
        return instance;
    }

    private MemberMessageManage() {
    }

    /**
     * Saves the messages in one transaction on the calling thread, so callers run it off the main
     * thread.
     */
    public void saveMemberMessages(List<MemberMessage> memberMessages) {
        if (memberMessages == null || memberMessages.isEmpty()) {
            return;
        }
        DataSupport.saveAll(memberMessages);
        BaseApplication.getLogger().i("save member messages: " + memberMessages.size());
    }
}
