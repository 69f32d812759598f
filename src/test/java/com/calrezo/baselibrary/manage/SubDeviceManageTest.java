/*
 * Exercises the sub-device cache together with its LitePal rows, the per-picker type filters and
 * the room filters. Devices go in through addDevice, addDevices, addDeviceSync and addDeviceNoSycn
 * and are read back through the getters. The database is checked with DataSupport counts, which
 * are polled through awaitRows because rows land after the call returns. The static cache maps are
 * cleared before each test because the manager is a shared singleton.
 */
package com.calrezo.baselibrary.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calrezo.baselibrary.R;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.smarthome.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * SubDeviceManage: the cache of sub-devices with its LitePal rows, the type filters of the
 * condition and action pickers, and the room rules.
 */
@RunWith(RobolectricTestRunner.class)
public class SubDeviceManageTest {

    /**
     * The singleton is shared by every test; its state lives in static maps, which setUp empties.
     */
    private final SubDeviceManage manage = SubDeviceManage.getInstance();

    @Before
    public void setUp() {
        // Without this, devices cached by an earlier test would leak into the getter results
        // asserted here.
        SubDeviceManage.deviceMap.clear();
        SubDeviceManage.listSycn.clear();
    }

    @Test
    public void devicesAreCachedStoredFoundAndRemoved() throws Exception {
        // The arguments are gateway MAC, zigbee MAC, type, index and room; the helper below
        // derives the name from the index.
        SubDevice plug = device("GW1", "Z1", 68, 1, null);
        manage.addDevice(plug);
        manage.addDevices(new ArrayList<>(Arrays.asList(device("GW1", "Z2", 2, 2, null), device("GW1", "Z3", 3, 3, null))));
        // Z1 is reused on a second gateway, so every lookup below must key on the gateway as well
        // as the zigbee MAC.
        manage.addDevice(device("GW2", "Z1", 2, 1, null));

        // assertSame expects the cache to hand back the very instance that was added.
        assertSame(plug, manage.getDevice("GW1", "Z1"));
        // Index 1 exists on both gateways; only GW1's type-68 device may answer this lookup.
        assertEquals(68, manage.getDevice("GW1", 1).getDeviceType());
        // The GW2 device must not appear in GW1's list.
        assertEquals(new HashSet<>(Arrays.asList("Z1", "Z2", "Z3")), zigbeeMacs(manage.getGwDevices("GW1")));
        // Waits until all four added devices, whose gateway MACs are all non-empty, have rows.
        awaitRows(4, "deviceMac != ?", "");
        // After the wait, the GW1 count must be exact, which rules out duplicate rows.
        assertEquals(3, DataSupport.where("deviceMac = ?", "GW1").count(SubDevice.class));

        // Removal must drop both the cache entry and the row, leaving GW2's same-named Z1
        // untouched.
        manage.removeDevice(plug);
        assertNull(manage.getDevice("GW1", "Z1"));
        awaitRows(0, "deviceMac = ? and zigbeeMac = ?", "GW1", "Z1");
        assertEquals(1, DataSupport.where("deviceMac = ? and zigbeeMac = ?", "GW2", "Z1").count(SubDevice.class));
    }

    @Test
    public void aStagedDeviceThatIsRemovedDoesNotComeBack() throws Exception {
        SubDevice plug = device("GW1", "Z1", 68, 1, null);
        manage.addDevice(plug);
        // This waits for the add's write before going on, so the final zero proves the removal and
        // is not just an unfinished insert.
        awaitRows(1, "deviceMac = ?", "GW1");
        // The device is also staged with addDeviceSync before removal; the test expects the staged
        // copy not to restore it.
        manage.addDeviceSync(plug);
        manage.removeDevice(plug);
        assertNull(manage.getDevice("GW1", "Z1"));
        awaitRows(0, "deviceMac = ?", "GW1");
    }

    @Test
    public void aRowLeftFromAnEarlierRunIsUpdatedNotDuplicated() throws Exception {
        // Saves a row directly, bypassing the manager, as if it had been left from an earlier run
        // with the same gateway and zigbee MAC.
        device("GW1", "Z1", 2, 1, null).save();
        SubDevice renamed = device("GW1", "Z1", 2, 1, null);
        renamed.setDeviceName("Porch light");
        manage.addDevice(renamed);
        awaitRows(1, "deviceName = ?", "Porch light");
        assertEquals(1, DataSupport.where("deviceMac = ?", "GW1").count(SubDevice.class));
    }

    @Test
    public void aSecondListSyncReplacesTheGatewaysRows() throws Exception {
        manage.addDevices(new ArrayList<>(Arrays.asList(device("GW1", "Z1", 2, 1, null), device("GW1", "Z2", 3, 2, null))));
        awaitRows(2, "deviceMac = ?", "GW1");
        SubDevice first = device("GW1", "Z1", 2, 1, null);
        SubDevice second = device("GW1", "Z2", 3, 2, null);
        first.setDeviceName("synced");
        second.setDeviceName("synced");
        // The same two devices are synced again under a new name; their rows must be replaced,
        // with the total staying at 2.
        manage.addDevices(new ArrayList<>(Arrays.asList(first, second)));
        awaitRows(2, "deviceName = ?", "synced");
        assertEquals(2, DataSupport.where("deviceMac = ?", "GW1").count(SubDevice.class));
    }

    @Test
    public void theVirtualDeviceAndOneWithoutAGatewayAreNeverCached() {
        // The virtual-device label comes from string resources and is tried below as the zigbee
        // MAC and as the gateway MAC.
        String virtual = MyApplication.getMyApplication().getString(R.string.txt_virtual_device);
        manage.addDevice(device("GW1", virtual, 2, 1, null));
        manage.addDevice(device(virtual, "Z1", 2, 1, null));
        // A device with a null gateway MAC is also refused.
        manage.addDevice(device(null, "Z2", 2, 2, null));
        assertTrue(manage.getDevices().isEmpty());
        // Index 2 belongs only to the null-gateway device, so a null here confirms it was not
        // cached under GW1 either.
        assertNull(manage.getDevice("GW1", 2));
    }

    @Test
    public void eachPickerListsOnlyItsTypesOfTheGatewayOrderedByType() {
        // The index equals the type so each device is distinct. They are added in descending type
        // order, so the ascending lists asserted below show that the getters sort.
        for (int type : new int[]{99, 71, 70, 68, 67, 49, 29, 27, 26, 21, 19, 17, 14, 12, 11, 10, 6, 5, 4, 3, 2, 1}) {
            manage.addDeviceNoSycn(device("GW1", "Z" + type, type, type, null));
        }
        // This GW2 device has type 2, which several GW1 lists accept; it must appear in none of
        // them.
        manage.addDeviceNoSycn(device("GW2", "Z2", 2, 2, null));

        // Type 99 appears in no list. Type 1 is missing from the condition lists but present in
        // the exec, dimmer, occupancy and GeliJia lists.
        assertEquals(Arrays.asList(2, 3, 4, 14, 17, 19, 21, 26, 29, 49, 67, 68, 70, 71), types(manage.getConditionDevices("GW1")));
        assertEquals(Arrays.asList(17, 19, 26, 29, 68, 71), types(manage.getCheckConditionDevices("GW1")));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 10, 11, 12, 27, 67, 68, 71), types(manage.getExecDevices("GW1")));
        assertEquals(Arrays.asList(2, 3, 4), types(manage.getWirelessSwitchDevices("GW1")));
        assertEquals(Arrays.asList(1, 12), types(manage.getDimimmerSwitchDevices("GW1")));
        assertEquals(Arrays.asList(1, 11, 12), types(manage.getOccupancyDevices("GW1")));
        assertEquals(Arrays.asList(1, 2, 3, 4, 12, 17, 19, 21, 26, 49, 67, 68, 70, 71), types(manage.getGeliJiaConditionDevices("GW1")));
    }

    @Test
    public void roomZeroIsAllRoomOneIsNoRoomAnythingElseIsThatRoom() {
        // Device A has a null room and B an empty one; both count as no room, "1", in the asserts
        // below.
        manage.addDeviceNoSycn(device("GW1", "A", 2, 1, null));
        manage.addDeviceNoSycn(device("GW1", "B", 2, 2, ""));
        manage.addDeviceNoSycn(device("GW1", "C", 2, 3, "r1"));
        manage.addDeviceNoSycn(device("GW1", "D", 2, 4, "r2"));
        manage.addDeviceNoSycn(device("GW2", "E", 2, 1, "r1"));
        manage.addDeviceNoSycn(device("GW2", "F", 2, 2, null));

        // On one gateway, room "0" returns every device regardless of its room.
        assertEquals(set("A", "B", "C", "D"), zigbeeMacs(manage.getGwDevices("GW1", "0")));
        assertEquals(set("A", "B"), zigbeeMacs(manage.getGwDevices("GW1", "1")));
        assertEquals(set("C"), zigbeeMacs(manage.getGwDevices("GW1", "r1")));
        // getDevices with a room filters across all gateways, so GW2's E and F join the results.
        assertEquals(set("A", "B", "C", "D", "E", "F"), zigbeeMacs(manage.getDevices("0")));
        assertEquals(set("A", "B", "F"), zigbeeMacs(manage.getDevices("1")));
        assertEquals(set("C", "E"), zigbeeMacs(manage.getDevices("r1")));
    }

    /**
     * Package-private so other tests can build devices the same way; every device is named "Device
     * " plus its index.
     */
    static SubDevice device(String mac, String zigbeeMac, int type, int index, String roomID) {
        SubDevice device = new SubDevice();
        device.setDeviceMac(mac);
        device.setZigbeeMac(zigbeeMac);
        device.setDeviceType(type);
        device.setIndex(index);
        device.setDeviceName("Device " + index);
        device.setRoomID(roomID);
        return device;
    }

    private static Set<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    /** The getters share one result list, so each result is read at once. */
    private static Set<String> zigbeeMacs(List<SubDevice> devices) {
        // A set makes these checks independent of the order the getter returns.
        Set<String> macs = new HashSet<>();
        for (SubDevice device : devices) {
            macs.add(device.getZigbeeMac());
        }
        return macs;
    }

    private static List<Integer> types(List<SubDevice> devices) {
        // Order is kept, because the picker assertions check the type order.
        List<Integer> types = new ArrayList<>();
        for (SubDevice device : devices) {
            types.add(device.getDeviceType());
        }
        return types;
    }

    /** Waits for the manager's database worker to leave this many rows matching the condition. */
    private static void awaitRows(int rows, String... where) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        int found;
        while ((found = DataSupport.where(where).count(SubDevice.class)) != rows && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Asserts on the last count read, so a timeout fails naming the where clause and the count
        // that was found.
        assertEquals("rows where " + where[0], rows, found);
    }
}
