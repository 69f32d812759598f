// Stand-in for the Baidu search SDK (com.baidu.mapapi.search, not served by any registry): the
// outcome of a search.
package com.baidu.mapapi.search.core;

/**
 * Base of the search results: error tells whether the search found anything.
 */
public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
