package com.calrezo.remotecontroller.listener;

/**
 * Steps the matching of a new remote to another candidate code set of the brand: cont is the
 * set's index in the brand's code list, from 0.
 */
public interface NextCodeListener {

    void nextCode(int cont);
}
