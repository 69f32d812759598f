// Stand-in for Baidu speech (com.baidu.speech, not served by any registry): the listener of a speech
// engine's events.
package com.baidu.speech;

/**
 * Receives an engine's events: name (for example "wp.data" for a wake-up), params as JSON text,
 * and optional data bytes with their offset and length.
 */
public interface EventListener {

    void onEvent(String name, String params, byte[] data, int offset, int length);
}
