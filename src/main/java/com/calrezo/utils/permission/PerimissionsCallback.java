package com.calrezo.utils.permission;

import java.util.ArrayList;

/**
 * Result of a permission check: onGranted with all the asked permissions when every one is
 * granted, otherwise onDenied with those that are not.
 */
public interface PerimissionsCallback {

    void onGranted(ArrayList<PermissionEnum> grantedList);

    void onDenied(ArrayList<PermissionEnum> deniedList);
}
