// Stand-in for Baidu speech (com.baidu.speech, not served by any registry): the engine interface.
package com.baidu.speech;

/**
 * A speech engine: takes commands through send and reports to its listeners.
 */
public interface EventManager {

    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
