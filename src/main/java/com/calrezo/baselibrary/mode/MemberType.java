package com.calrezo.baselibrary.mode;

import com.calrezo.baselibrary.R;

/**
 * Role of a home member. getType is the role number of the cloud's member records and
 * getResStringId the role's display name.
 */
public enum MemberType {
    supperAdmin(0, R.string.member_type_super_admin),
    admin(1, R.string.member_type_admin),
    member(2, R.string.member_type_member),
    visitor(3, R.string.member_type_visitor);

    private final int type;
    private final int resStringId;

    MemberType(int type, int resStringId) {
        this.type = type;
        this.resStringId = resStringId;
    }

    public int getType() {
        return type;
    }

    public int getResStringId() {
        return resStringId;
    }

    /**
     * The member type with the given role number, or null when none has it.
     */
    public static MemberType getMemberType(int type) {
        for (MemberType memberType : values()) {
            if (memberType.type == type) {
                return memberType;
            }
        }
        return null;
    }
}
