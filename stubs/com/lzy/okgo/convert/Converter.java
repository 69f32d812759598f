// Stand-in for OkGo 3 (com.lzy.okgo, not served by any registry): the converter interface that
// turns a raw HTTP response (b.ac) into the callback's type; OkGo calls it on its worker thread.
package com.lzy.okgo.convert;

import b.ac;

/**
 * Turns a raw response into a T.
 */
public interface Converter<T> {

    T convertResponse(ac response) throws Throwable;
}
