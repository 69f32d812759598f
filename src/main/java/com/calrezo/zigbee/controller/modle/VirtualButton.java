package com.calrezo.zigbee.controller.modle;

/**
 * A button of a ZigBee custom remote, as RCTControlActivity.showButtonMoreMenu receives it. That
 * menu is empty in this app, so no field of the button is read.
 */
public class VirtualButton {
}
