// Stand-in for the whiteboard SDK (com.herewhite, not served): no drawing service or renderer here; a joined board room: its pages by directory, the shown page and the member's tool, as state.
package com.herewhite.sdk;

import com.herewhite.sdk.domain.MemberState;
import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;
import com.herewhite.sdk.domain.Scene;
import com.herewhite.sdk.domain.SceneState;
import com.herewhite.sdk.domain.ViewMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Room {
    private static final String INIT_DIR = "/";
    private static final String INIT_SCENE = "init";

    private final String uuid;
    private final RoomListener listener;
    private final Map<String, List<Scene>> scenes = new LinkedHashMap<>();
    private String sceneDir = INIT_DIR;
    private String sceneName = INIT_SCENE;
    private MemberState memberState = new MemberState();
    private ViewMode viewMode = ViewMode.Freedom;
    private boolean writable;
    private boolean operationsDisabled;
    private boolean connected = true;

    Room(String uuid, RoomListener listener, boolean writable) {
        this.uuid = uuid;
        this.listener = listener;
        this.writable = writable;
        scenes.put(INIT_DIR, new ArrayList<>(Arrays.asList(new Scene(INIT_SCENE, null))));
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * This value is stored and never read here, like the disableOperations flag; in the SDK they
     * change how the view follows others and whether the member can draw.
     */
    public void setViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;
    }

    public void disableOperations(boolean disable) {
        operationsDisabled = disable;
    }

    public void setMemberState(MemberState memberState) {
        this.memberState = memberState;
        notifyState();
    }

    public MemberState getMemberState() {
        return memberState;
    }

    public void putScenes(String dir, Scene[] newScenes, int index) {
        List<Scene> list = scenes.get(dir);
        if (list == null) {
            list = new ArrayList<>();
            scenes.put(dir, list);
        }
        int at = Math.max(0, Math.min(index, list.size()));
        list.addAll(at, Arrays.asList(newScenes));
        notifyState();
    }

    public void setScenePath(String path) {
        int cut = path.lastIndexOf('/');
        String dir = cut <= 0 ? "/" : path.substring(0, cut);
        String name = path.substring(cut + 1);
        if (indexOf(dir, name) >= 0) {
            sceneDir = dir;
            sceneName = name;
            notifyState();
        }
    }

    /**
     * A directory path matches no scene here, since its last part is not a scene name, so nothing
     * is removed; the SDK removes the whole directory.
     */
    public void removeScenes(String path) {
        int cut = path.lastIndexOf('/');
        String dir = cut <= 0 ? "/" : path.substring(0, cut);
        String name = path.substring(cut + 1);
        List<Scene> list = scenes.get(dir);
        int index = indexOf(dir, name);
        if (index < 0) {
            return;
        }
        list.remove(index);
        if (dir.equals(sceneDir) && name.equals(sceneName)) {
            if (list.isEmpty()) {
                sceneDir = INIT_DIR;
                sceneName = INIT_SCENE;
            } else {
                sceneName = list.get(Math.min(index, list.size() - 1)).getName();
            }
        }
        notifyState();
    }

    /**
     * Every scene is left as it is and only the state is reported; the SDK clears the drawings of
     * the current scene.
     */
    public void cleanScene(boolean retainPpt) {
        notifyState();
    }

    public SceneState getSceneState() {
        List<Scene> list = scenes.get(sceneDir);
        Scene[] array = list == null ? new Scene[0] : list.toArray(new Scene[0]);
        String path = INIT_DIR.equals(sceneDir) ? "/" + sceneName : sceneDir + "/" + sceneName;
        return new SceneState(array, path, Math.max(0, indexOf(sceneDir, sceneName)));
    }

    public void getSceneState(Promise<SceneState> promise) {
        promise.then(getSceneState());
    }

    public void disconnect() {
        if (connected) {
            connected = false;
            if (listener != null) {
                listener.onPhaseChanged(RoomPhase.disconnected);
            }
        }
    }

    private int indexOf(String dir, String name) {
        List<Scene> list = scenes.get(dir);
        if (list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private void notifyState() {
        if (listener != null && connected) {
            listener.onRoomStateChanged(new RoomState(memberState, getSceneState()));
        }
    }
}
