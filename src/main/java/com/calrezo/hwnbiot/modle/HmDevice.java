package com.calrezo.hwnbiot.modle;

/**
 * The device that an HmSubDevice hangs off (its gateway). The code only holds and passes it on.
 */
public class HmDevice {
}
