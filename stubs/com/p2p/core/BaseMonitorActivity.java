// Stand-in for the P2P camera SDK (com.p2p.core, not served by any registry): the SDK's base of
// the live-view screens. The app only tests whether its host screen is one (instanceof).
package com.p2p.core;

import android.support.v7.app.AppCompatActivity;

/**
 * Base class of the screens that show a camera's live video.
 */
public abstract class BaseMonitorActivity extends AppCompatActivity {
}
