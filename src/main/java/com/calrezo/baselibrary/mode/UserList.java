package com.calrezo.baselibrary.mode;

/**
 * One user of a lock: user id, nickname and unlock type, kept as a JSON list in the lock's
 * sub-device record.
 */
public class UserList {

    private String userId;
    private String nikeName;
    private String lockType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public String getLockType() {
        return lockType;
    }

    public void setLockType(String lockType) {
        this.lockType = lockType;
    }
}
