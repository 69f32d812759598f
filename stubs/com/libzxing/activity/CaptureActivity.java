// Stand-in for the libzxing QR scanner module (com.libzxing, not served by any registry): the scan
// screen, which the app only opens for a result. It scans nothing.
package com.libzxing.activity;

import android.app.Activity;

/**
 * The QR scan screen.
 */
public class CaptureActivity extends Activity {
}
