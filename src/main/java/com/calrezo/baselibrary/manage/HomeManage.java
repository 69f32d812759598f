/*
 * Holds the app's homes in memory and fronts a settings store with per-key caches for home icon
 * URL, location text, latitude and longitude, and member icon URL and name. Each get method reads
 * its cache first and, on a miss, loads from SettingTool and caches the result, so later reads
 * skip the store. Each put method writes to the store only when the cached value is missing or
 * differs, then updates the cache. getInstance attaches the SettingTool, so the instance must come
 * from there before any cache method runs.
 */
package com.calrezo.baselibrary.manage;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.mode.Home;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.greendao.SettingTool;
import com.calrezo.utils.UsefullUtill;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HomeManage {

    /**
     * Keyed by home id; it is public, so callers may change it directly.
     */
    public ConcurrentHashMap<String, Home> homeMap = new ConcurrentHashMap<String, Home>();
    /**
     * Filled only by getHome() and emptied by clearHome; the same object is returned on each call.
     */
    public ArrayList<Home> listHome = new ArrayList<Home>();
    /**
     * These caches are filled by both the get methods (after a store read) and the put methods.
     */
    private ConcurrentHashMap<String, String> homeIconUrlMap = new ConcurrentHashMap();
    private ConcurrentHashMap<String, String> memberIconUrlMap = new ConcurrentHashMap();
    private ConcurrentHashMap<String, String> memberNameMap = new ConcurrentHashMap();
    private ConcurrentHashMap<String, String> homeCreateMap = new ConcurrentHashMap();
    private ConcurrentHashMap<String, String> locationMap = new ConcurrentHashMap();
    private ConcurrentHashMap<String, String> latMap = new ConcurrentHashMap();
    private ConcurrentHashMap<String, String> lonMap = new ConcurrentHashMap();
    /**
     * Set once by getInstance right after construction.
     */
    private SettingTool mSettingTool;
    private static HomeManage instance;

    public static synchronized HomeManage getInstance() {
        if (instance == null) {
            instance = new HomeManage();
            instance.mSettingTool = SettingTool.getInstance(BaseApplication.getMyApplication());
        }
        return instance;
    }

    /**
     * Whether the id is new or already known, this object ends up stored under it.
     */
    public void addHome(Home home) {

        if (home == null || home.getId() == null) {
            return;
        }

        Home oldHome = homeMap.get(home.getId());
        if (oldHome != null) {
            homeMap.put(home.getId(), home);
            return;
        }
        homeMap.put(home.getId(), home);
    }

    /**
     * Only homes and their list are cleared; the URL, name and coordinate caches keep their
     * entries.
     */
    public synchronized void clearHome() {
        homeMap.clear();
        listHome.clear();
    }

    public Home getHome(String homeID) {
        if (SmartHomeUtils.isEmptyString(homeID)) {
            return null;
        } else {
            return homeMap.get(homeID);
        }
    }

    public synchronized ArrayList<Home> getHome() {
        listHome.clear();
        for (Map.Entry<String, Home> entry : homeMap.entrySet()) {
            listHome.add(entry.getValue());
        }
        return listHome;
    }

    /**
     * Returns 0 when no home is stored under the id.
     */
    public int getHomeCreator(String homeID) {
        Home home = homeMap.get(homeID);
        if (home != null) {
            return home.getCreator();
        }
        return 0;
    }

    /**
     * A null key returns "" without touching the cache or the store; getHomeLocation,
     * getMemberIconUrl and getMemberName follow the same cache-then-store steps.
     */
    public String getHomeIconUrl(String home) {

        if (home == null) {
            return "";
        }
        String value = "";
        if (homeIconUrlMap.containsKey(home)) {
            value = homeIconUrlMap.get(home);
            return value;
        }

        value = mSettingTool.getHomeIconUrl(home);
        homeIconUrlMap.put(home, value);
        return value;
    }

    /**
     * A null key returns 1000.1 at once; otherwise the cached or loaded string is parsed, with the
     * same 1000.1 passed to stringToDouble as its default.
     */
    public double getHomeLat(String home) {
        String value = "";

        if (home == null) {
            return 1000.1;
        }

        // A cached entry hides later store changes until putHomeLat replaces it.
        if (latMap.containsKey(home)) {
            value = latMap.get(home);
            return UsefullUtill.stringToDouble(value, 1000.1);
        }

        value = mSettingTool.getHomeLat(home);
        latMap.put(home, value);

        return UsefullUtill.stringToDouble(value, 1000.1);
    }

    public String getHomeLocation(String home) {

        if (home == null) {
            return "";
        }
        String value = "";
        if (locationMap.containsKey(home)) {
            value = locationMap.get(home);
            return value;
        }

        value = mSettingTool.getHomeLocation(home);
        locationMap.put(home, value);
        return value;
    }

    /**
     * Mirrors getHomeLat, reading and caching through lonMap.
     */
    public double getHomeLon(String home) {
        String value = "";

        if (home == null) {
            return 1000.1;
        }

        if (lonMap.containsKey(home)) {
            value = lonMap.get(home);
            return UsefullUtill.stringToDouble(value, 1000.1);
        }

        value = mSettingTool.getHomeLon(home);
        lonMap.put(home, value);
        return UsefullUtill.stringToDouble(value, 1000.1);
    }

    public String getMemberIconUrl(String username) {
        if (username == null) {
            return "";
        }
        String value = "";
        if (memberIconUrlMap.containsKey(username)) {
            value = memberIconUrlMap.get(username);
            return value;
        }

        value = mSettingTool.getMemberIconUrl(username);
        memberIconUrlMap.put(username, value);
        return value;
    }

    public String getMemberName(String username) {
        if (username == null) {
            return "";
        }
        String value = "";
        if (memberNameMap.containsKey(username)) {
            value = memberNameMap.get(username);
            return value;
        }

        value = mSettingTool.getMemberName(username);
        memberNameMap.put(username, value);
        return value;
    }

    /**
     * Putting "a.png" twice writes the store once; the second call finds an equal cached value and
     * only refreshes the cache. The same rule holds for the other put methods.
     */
    public void putHomeIconUrl(String home, String value) {
        if (home == null) {
            return;
        }
        // When the key is not cached yet, the store is written even if it already holds this
        // value, since the store is not read first.
        if (!homeIconUrlMap.containsKey(home) || !homeIconUrlMap.get(home).equals(value)) {
            mSettingTool.addHomeIconUrl(home, value);
        }
        homeIconUrlMap.put(home, value);
    }

    public void putHomeLat(String home, String value) {
        if (home == null) {
            return;
        }
        if (!latMap.containsKey(home) || !latMap.get(home).equals(value)) {
            mSettingTool.addHomeLat(home, value);
        }
        latMap.put(home, value);
    }

    public void putHomeLocation(String home, String value) {
        if (home == null) {
            return;
        }
        if (!locationMap.containsKey(home) || !locationMap.get(home).equals(value)) {
            mSettingTool.addHomeLocation(home, value);
        }
        locationMap.put(home, value);
    }

    public void putHomeLon(String home, String value) {
        if (home == null) {
            return;
        }
        if (!lonMap.containsKey(home) || !lonMap.get(home).equals(value)) {
            mSettingTool.addHomeLon(home, value);
        }
        lonMap.put(home, value);
    }

    public void putMemberIconUrl(String username, String value) {
        if (username == null) {
            return;
        }
        if (!memberIconUrlMap.containsKey(username) || !memberIconUrlMap.get(username).equals(value)) {
            mSettingTool.addMemberIconUrl(username, value);
        }
        memberIconUrlMap.put(username, value);
    }

    public void putMemberName(String username, String value) {
        if (username == null) {
            return;
        }
        if (!memberNameMap.containsKey(username) || !memberNameMap.get(username).equals(value)) {
            mSettingTool.addMemberName(username, value);
        }
        memberNameMap.put(username, value);
    }

    public void removeHome(Home home) {
        if (home == null || home.getId() == null) {
            return;
        }
        homeMap.remove(home.getId());
    }

    /**
     * Removes the home by id like removeHome(Home); the icon, location and coordinate caches for
     * that id stay.
     */
    public void removeHome(String homeId) {
        if (homeId == null) {
            return;
        }
        homeMap.remove(homeId);
    }

    /**
     * The net effect matches a plain put into homeMap.
     */
    public void updateHome(Home home) {
        if (home == null || home.getId() == null) {
            return;
        }
        homeMap.remove(home.getId());
        homeMap.put(home.getId(), home);
    }
}
