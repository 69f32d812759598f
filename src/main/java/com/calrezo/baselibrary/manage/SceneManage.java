package com.calrezo.baselibrary.manage;

import com.calrezo.baselibrary.mode.Scene;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory store of the gateways' scenes, kept per gateway MAC in the order the gateway sent
 * them. A scene is identified within its gateway by its scene id (SD), as Scene.equals compares.
 */
public class SceneManage {

    private static SceneManage instance;
    private ConcurrentHashMap<String, List<Scene>> sceneMap = new ConcurrentHashMap<>();

    public static synchronized SceneManage getInstance() {
        if (instance == null) {
            instance = new SceneManage();
        }
        return instance;
    }

    private SceneManage() {
    }

    /**
     * Stores the scene under its gateway MAC, replacing the stored scene with the same id.
     */
    public synchronized void addScene(Scene scene) {
        if (scene == null || scene.getGatewayMac() == null) {
            return;
        }
        List<Scene> scenes = sceneMap.get(scene.getGatewayMac());
        if (scenes == null) {
            scenes = new ArrayList<>();
            sceneMap.put(scene.getGatewayMac(), scenes);
        }
        int index = scenes.indexOf(scene);
        if (index >= 0) {
            scenes.set(index, scene);
        } else {
            scenes.add(scene);
        }
    }

    /**
     * Removes the stored scene with the same gateway and id. A null scene, as returned by
     * getScene for an unknown id, is ignored.
     */
    public synchronized void deleteScene(Scene scene) {
        if (scene == null || scene.getGatewayMac() == null) {
            return;
        }
        List<Scene> scenes = sceneMap.get(scene.getGatewayMac());
        if (scenes != null) {
            scenes.remove(scene);
        }
    }

    /**
     * A new list of the gateway's scenes, so callers may change it freely.
     */
    public synchronized List<Scene> findAllScene(String gatewayMac) {
        List<Scene> scenes = gatewayMac == null ? null : sceneMap.get(gatewayMac);
        return scenes == null ? new ArrayList<Scene>() : new ArrayList<>(scenes);
    }

    /**
     * The gateway's scene with this scene id, or null.
     */
    public synchronized Scene getScene(int sceneId, String gatewayMac) {
        List<Scene> scenes = gatewayMac == null ? null : sceneMap.get(gatewayMac);
        if (scenes == null) {
            return null;
        }
        for (Scene scene : scenes) {
            if (scene.getPL() != null && scene.getPL().getOID() != null
                    && scene.getPL().getOID().getSceneID() == sceneId) {
                return scene;
            }
        }
        return null;
    }
}
