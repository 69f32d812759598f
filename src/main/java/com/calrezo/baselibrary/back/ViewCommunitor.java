/*
 * Callback interface that delivers an int message code to its implementer.
 */
package com.calrezo.baselibrary.back;

public interface ViewCommunitor {
    void onViewMessage(int messageWhat);
}
