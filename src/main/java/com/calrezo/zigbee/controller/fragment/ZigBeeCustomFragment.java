package com.calrezo.zigbee.controller.fragment;

import com.calrezo.remotecontroller.fragment.CustomFragment;

/**
 * Panel of a custom remote of a ZigBee IR controller: the remote's own keys, as CustomFragment
 * lays them out. RCTControlActivity shows it for a custom remote (type 99) in place of
 * CustomFragment when its zigBeeCustomFragment field holds one.
 */
public class ZigBeeCustomFragment extends CustomFragment {
}
