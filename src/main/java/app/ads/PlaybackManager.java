/*
 * Builds and drives a registry of ad players grouped by name from a JSON array, then loads,
 * preloads, starts and shows them on request. parseTracks turns the array into TrackInfo entries,
 * builds one Track per item whose format matches one of three kinds, registers result listeners
 * for two of those kinds, and loads everything when the app config allows it. activate preloads,
 * release starts cache-stream players, and onEvent re-enables players before walking a group's
 * list in order and showing the first ready, loaded one. A player's failed result re-enters that
 * walk, so the next player in the same list is tried. All state lives in one eagerly created
 * shared instance, and parseTracks must run before the other calls find anything.
 */
package app.ads;

import android.text.TextUtils;

import app.util.AppUtils;
import ads.bd.FloatIconResultListener;
import app.rewarded.InteractiveLoadListener;
import decoder.StringDecoder;
import config.AppConfig;
import media.player.CacheStreamPlayer;
import media.player.DownloadPlayer;
import media.player.StreamPlayer;
import playback.Track;
import model.TrackInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callers reach the one shared instance through getInstance; nothing here guards against calls
 * from more than one thread.
 */
public class PlaybackManager {
    private final String label = StringDecoder.decode(new byte[]{},"");
    /**
     * Created when the class is first loaded, so the constructor's collections exist before any
     * caller can reach them.
     */
    private static final PlaybackManager INSTANCE = new PlaybackManager();
    /**
     * Holds parsed groups in array order. dispatchEvent, activate and release scan it to match
     * names and skip empty lists.
     */
    private List<TrackInfo> tracks = null;
    /**
     * Maps each group name, compared exactly, to its players in item order. dispatchEvent treats
     * that order as the fallback order. A later group with the same name replaces an earlier
     * group's list.
     */
    private Map<String, List<Track>> playersByName = null;
    /**
     * Created lazily by registerCallback and keyed by the player's key, so each key gets one
     * listener per parse.
     */
    private Map<String, FloatIconResultListener> iconListeners = null;
    private Map<String, InteractiveLoadListener> interactiveListeners = null;
    /**
     * Each current field holds the most recently built player of its kind, so after a parse it
     * points at the last matching item.
     */
    private Track currentPlayer = null;
    private Track currentStream = null;
    private Track currentAudio = null;

    /**
     * The listener maps stay null here; registerCallback creates them on first use and
     * clearCallbacks handles null.
     */
    private PlaybackManager() {
        tracks = new ArrayList<>();
        playersByName = new HashMap<>();
    }

    public static PlaybackManager getInstance() {
        return INSTANCE;
    }

    /**
     * Rebuilds everything in two passes: first parse into tracks, then build players into
     * playersByName. A null or empty array returns before anything is cleared, so earlier players
     * stay in place.
     */
    public void parseTracks(JSONArray trackSource) {
        StringDecoder.decode(new byte[]{},"");
        if (trackSource == null || trackSource.length() <= 0) {
            return;
        }
        tracks.clear();
        for (int i = 0; i < trackSource.length(); i++) {
            JSONObject entry = trackSource.optJSONObject(i);
            TrackInfo trackInfo = new TrackInfo();
            try {
                String event = (String) entry.opt(StringDecoder.decode(new byte[]{},""));
                // Numeric fields are read through toString and Double.parseDouble, then cast to
                // int. "3.7" becomes 3, a missing value stays -1, and "abc" throws inside the
                // inner try and stays -1.
                int trackLevel = -1;
                Object trackLevelValue = entry.opt(StringDecoder.decode(new byte[]{},""));
                if (trackLevelValue != null) {
                    String trackLevelText = trackLevelValue.toString();
                    try {
                        trackLevel = (int) Double.parseDouble(trackLevelText);
                    } catch (Exception ignored) {
                    }
                }

                int trackPriority = -1;
                Object trackPriorityValue = entry.opt(StringDecoder.decode(new byte[]{},""));
                if (trackPriorityValue != null) {
                    String trackPriorityText = trackPriorityValue.toString();
                    try {
                        trackPriority = (int) Double.parseDouble(trackPriorityText);
                    } catch (Exception ignored) {
                    }
                }
                JSONArray trackEntries = entry.optJSONArray(StringDecoder.decode(new byte[]{},""));
                // A group with no item array is skipped before it is added to tracks, so it gets
                // no entry in playersByName either.
                if (trackEntries == null || trackEntries.length() <= 0) {
                    continue;
                }
                List<TrackInfo.TrackItem> trackItems = new ArrayList<>();
                for (int j = 0; j < trackEntries.length(); j++) {
                    TrackInfo.TrackItem trackItem = new TrackInfo.TrackItem();
                    JSONObject track = trackEntries.optJSONObject(j);
                    // A null item or a value that is not a String throws here, and only that item
                    // is dropped. The outer catch at the group level drops the whole group, for
                    // example when the entry itself is null.
                    try {
                        String url = (String) track.opt(StringDecoder.decode(new byte[]{0x4a,0x53,0x0a},""));
                        String formats = (String) track.opt(StringDecoder.decode(new byte[]{},""));
                        int trackId = -1;
                        Object idValue = track.opt(StringDecoder.decode(new byte[]{},""));
                        if (idValue != null) {
                            String idText = idValue.toString();
                            try {
                                trackId = (int) Double.parseDouble(idText);
                            } catch (Exception ignored) {
                            }
                        }
                        int itemLevel = -1;
                        Object levelValue = track.opt(StringDecoder.decode(new byte[]{0x9,0xb,0x9,0x49,0x6d,0x7,0xa,0x11,0x8,0x4d},""));
                        if (levelValue != null) {
                            String levelText = levelValue.toString();
                            try {
                                itemLevel = (int) Double.parseDouble(levelText);
                            } catch (Exception ignored) {
                            }
                        }
                        trackItem.setId(trackId);
                        trackItem.setFormats(formats);
                        trackItem.setUrl(url);
                        trackItem.setLevel(itemLevel);
                        trackItems.add(trackItem);
                        new StringBuilder()
                                .append(StringDecoder.decode(new byte[]{0x17,0x0,0xf,0x5e,0x10},""))
                                .append(url)
                                .append(StringDecoder.decode(new byte[]{},""))
                                .append(trackId)
                                .append(StringDecoder.decode(new byte[]{0x41,0x5d,0x5b,0x2,0x12},""))
                                .append(itemLevel)
                                .toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                trackInfo.setLevel(trackLevel);
                trackInfo.setName(event);
                trackInfo.setItems(trackItems);
                trackInfo.setPriority(trackPriority);
                // Groups are added in array order, and dispatchEvent relies on that order when
                // names repeat.
                tracks.add(trackInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The listener registries are emptied together with the map, so players built below can
        // register again even when their keys match old ones.
        playersByName.clear(); clearCallbacks();
        for (TrackInfo trackInfo : tracks) {
            List<TrackInfo.TrackItem> trackItems = trackInfo.getItems();
            List<Track> players = new ArrayList<>();
            if (trackItems != null && trackItems.size() > 0) {
                for (TrackInfo.TrackItem trackItem : trackItems) {
                    String formats = trackItem.getFormats();
                    // Each item's format picks one of three player kinds. An item with any other
                    // format produces no player, so a group's list can end up empty.
                    if (TextUtils.equals(StringDecoder.decode(new byte[]{},""), formats)) {
                        // Cache-stream players get no result listener. Only the stream and
                        // download kinds call back into dispatchEvent.
                        currentPlayer = new CacheStreamPlayer(AppConfig.getContext(), formats, trackItem.getUrl()); currentPlayer.setGroup(trackInfo.getName());
                        currentPlayer.setId(trackItem.getId());
                        currentPlayer.setLevel(trackItem.getLevel());
                        players.add(currentPlayer);
                    } else if (TextUtils.equals(StringDecoder.decode(new byte[]{},""), formats)) {
                        currentAudio = new StreamPlayer(AppConfig.getContext(), formats, trackItem.getUrl());
                        currentAudio.setGroup(trackInfo.getName());
                        currentAudio.setId(trackItem.getId());
                        currentAudio.setLevel(trackItem.getLevel());
                        players.add(currentAudio);
                        registerCallback(currentAudio);
                    } else if (TextUtils.equals(StringDecoder.decode(new byte[]{},""), formats)) {
                        currentStream = new DownloadPlayer(AppConfig.getContext(), formats, trackItem.getUrl());
                        currentStream.setGroup(trackInfo.getName());
                        currentStream.setId(trackItem.getId());
                        currentStream.setLevel(trackItem.getLevel());
                        players.add(currentStream);
                        registerCallback(currentStream);
                    }
                }
                // The list is stored only when the group had items, under the group's exact name.
                playersByName.put(trackInfo.getName(), players);
            }
        }
        // Loading starts only when AppConfig reports enabled. Otherwise players exist but stay
        // unloaded until something else loads them.
        if (isEnabled()) {
            for (Map.Entry<String, List<Track>> entry : playersByName.entrySet()) {
                List<Track> value = entry.getValue();
                if(value != null && value.size() > 0) {
                    for (Track track : value) {
                        track.load();
                    }
                }
            }
        }
    }

    /**
     * Preloads every player that allows it in the matching group. The label is first checked
     * against a decoded value, and an empty label or empty track list returns at once.
     */
    public void activate(String label) {
        if (TextUtils.isEmpty(label) || TextUtils.equals(label, StringDecoder.decode(new byte[]{},""))) {
            StringDecoder.decode(new byte[]{},"");
            return;
        } else if (this.tracks == null || this.tracks.size() <= 0) {
            return;
        }
        boolean matched = false;
        for (TrackInfo trackInfo : this.tracks) {
            String name = trackInfo.getName();
            // A case-insensitive match counts as found, but preloading happens only on an exact
            // match, so "Foo" against a group named "foo" preloads nothing.
            if (label.equalsIgnoreCase(name)) matched = true;
            else continue;
            if (TextUtils.equals(label, name)) {
                List<Track> players = playersByName.get(name);
                if (players != null && players.size() > 0) {
                    for (Track trackItem : players) {
                        if (trackItem.canPreload()) trackItem.preload();
                    }
                }
            }
        }
        if(!matched) {
            StringDecoder.decode(new byte[]{},"");
        }
    }

    /**
     * Uses the same matching rules as activate, but only starts CacheStreamPlayer instances and
     * leaves the other kinds untouched.
     */
    public void release(String label) {
        if (!TextUtils.isEmpty(label) && !TextUtils.equals(label, StringDecoder.decode(new byte[]{},""))) {
            if (this.tracks != null && this.tracks.size() > 0) {
                boolean matched = false;
                for (TrackInfo trackInfo : this.tracks) {
                    String name = trackInfo.getName();
                    if (label.equalsIgnoreCase(name)) {
                        matched = true;
                    } else {
                        continue;
                    }
                    if (TextUtils.equals(label, name)) {
                        List<Track> players = this.playersByName.get(name);
                        if (players != null && players.size() > 0) {
                            for (Track trackItem : players) {
                                if (trackItem instanceof CacheStreamPlayer) {
                                    ((CacheStreamPlayer) trackItem).start();
                                }
                            }
                        }
                    }
                }
                if (!matched) {
                    StringDecoder.decode(new byte[]{},"");
                }
            }
        } else {
            StringDecoder.decode(new byte[]{},"");
        }
    }

    /**
     * Sets stream and download players in the group back to enabled, so isReady passes them during
     * the walk that follows. The lookup uses the label exactly as given.
     */
    private void deactivate(String label) {
        if (playersByName != null && playersByName.size() > 0) {
            List<Track> players = playersByName.get(label);
            if (players != null && players.size() > 0) {
                for (int i = 0; i < players.size(); i++) {
                    Track trackItem = players.get(i);
                    if (trackItem instanceof StreamPlayer) {
                        ((StreamPlayer) trackItem).updateEnabled(true, false);
                    } else if (trackItem instanceof DownloadPlayer) {
                        ((DownloadPlayer) trackItem).updateEnabled(true, false);
                    }
                }
            }
        }
    }

    /**
     * Re-enabling must come first. Otherwise a player disabled by an earlier failed result would
     * be skipped by isReady.
     */
    public void onEvent(String label, int width, int height, int x, int y) {
        deactivate(label);
        dispatchEvent(label, width, height, x, y);
    }

    /**
     * Walks each group whose name matches the label, ignoring case, and shows at most one player
     * per group. Listener callbacks also call this directly when a player fails, and they skip
     * deactivate, so the failed player stays disabled and the walk moves on past it.
     */
    private void dispatchEvent(String label, int width, int height, int x, int y) {
        if (TextUtils.isEmpty(label) || TextUtils.equals(label, StringDecoder.decode(new byte[]{},""))) {
            StringDecoder.decode(new byte[]{},"");
            return;
        } else if (this.tracks == null || this.tracks.size() <= 0) {
            StringDecoder.decode(new byte[]{},"");
            return;
        }
        boolean matched = false;
        for (TrackInfo trackInfo : this.tracks) {
            String name = trackInfo.getName();
            if (label.equalsIgnoreCase(name)) matched = true;
            else continue;
            int threshold = trackInfo.getThreshold();
            int wait = trackInfo.getWait();

            // Stop while fewer than "wait" seconds have passed since the stored time
            String key = StringDecoder.decode(new byte[]{},"") + name;
            long lastTrackTime = AppUtils.readLong(AppConfig.getContext(), key, 0);
            // The stored time defaults to 0, so with nothing stored the elapsed time is huge and
            // the walk goes on. If a value was stored 10 seconds ago and wait is 30, then 10 < 30
            // and break ends the whole loop, including any later groups with the same name.
            if ((System.currentTimeMillis() - lastTrackTime)/1000 < wait) {
                key = StringDecoder.decode(new byte[]{},"") + name;
                break;
            }
            if (playersByName == null || playersByName.size() == 0) {
                break;
            }
            // The map is read with the group's own name, which may differ in case from the label.
            List<Track> trackList = playersByName.get(name);
            if (trackList == null || trackList.size() <= 0) {
                continue;
            }
            int showCount = 0;
            for (Track trackItem : trackList) {
                showCount += trackItem.getShowCount();
            }
            // Show counts are summed across the whole group. With threshold 3 and counts 1 and 2,
            // the sum 3 hits the cap and the group is skipped. A threshold of -1 means no cap.
            if (showCount >= threshold && threshold != -1) {
                key = StringDecoder.decode(new byte[]{},"") + name;
                continue;
            }
            boolean flag = false;
            int listSize = trackList.size();
            // Players not ready are skipped without effect. Of the ready ones, the first loaded
            // player is shown and the walk stops.
            for (int i = 0; i < listSize; i++) {
                Track trackItem = trackList.get(i);
                if (isReady(trackItem)) {
                    if (trackItem.isLoaded()) {
                        // The reset is requested only when the shown player is last in the list
                        // and reports resetsAfterShow.
                        if (trackItem.resetsAfterShow() && i == (listSize - 1)) flag = true;
                        trackItem.show(width, height, x, y);
                        break;
                    }
                    // A ready but unloaded player sets the flag unless it has a fallback and is
                    // not last. With three players where the first has a fallback and the third is
                    // unloaded, only the third sets the flag. Once set, the flag stays set even if
                    // a later player is shown.
                    if (!(trackItem.hasFallback() && i < (listSize - 1))) flag = true;
                }
            }

            // The reset applies to every player in the group, not just the one that triggered it,
            // and marks each one for reload.
            if (flag) {
                for (int i = 0; i < trackList.size(); i++) {
                    Track player = trackList.get(i);
                    player.reset();
                    player.setReloadNeeded(true);
                }
            }
        }
        if (!matched) {
            StringDecoder.decode(new byte[]{},"");
        }
    }

    /**
     * Only stream and download players have an enabled gate. Every other kind counts as ready.
     */
    private boolean isReady(Track track) {
        if (track instanceof StreamPlayer) {
            return ((StreamPlayer) track).isEnabled();
        } else if (track instanceof DownloadPlayer) {
            return ((DownloadPlayer) track).isEnabled();
        }
        return true;
    }

    /**
     * Attaches one listener per player key for stream and download players. On a failed result the
     * listener disables that player and re-runs dispatchEvent for its group, so the next ready
     * player in the list can be shown instead.
     */
    private void registerCallback(final Track track) {
        if (track instanceof StreamPlayer) {
            if (iconListeners == null) iconListeners = new HashMap<>();
            StreamPlayer player = (StreamPlayer) track;
            String key = player.getKey();
            // The registry is emptied at the start of each parse, so within one parse only the
            // first player with a given key gets a listener.
            if (!iconListeners.containsKey(key)) {
                FloatIconResultListener iconListener = new FloatIconResultListener() {
                    @Override
                    public void onIconResult(String name, boolean completed, int width, int height, int x, int y) {
                        StringDecoder.decode(new byte[]{},"");
                        String key = StringDecoder.decode(new byte[]{},"") + completed;
                        ((StreamPlayer) track).updateEnabled(completed, true);
                        // updateEnabled runs first, so on failure this player already reads as not
                        // ready when the walk resumes, which keeps it from being picked again.
                        if (!completed) dispatchEvent(track.getGroup(), width, height, x, y);
                    }
                };
                player.setFloatIconListener(iconListener);
                iconListeners.put(key, iconListener);
            }
        } else if (track instanceof DownloadPlayer) {
            if (interactiveListeners == null) interactiveListeners = new HashMap<>();
            DownloadPlayer player = (DownloadPlayer) track;
            String key = player.getKey();
            if (!interactiveListeners.containsKey(key)) {
                InteractiveLoadListener listener = new InteractiveLoadListener() {
                    @Override
                    public void onInteractiveLoaded(String name, boolean success, int width, int height, int x, int y) {
                        StringDecoder.decode(new byte[]{},"");
                        String key = StringDecoder.decode(new byte[]{},"") + success;
                        ((DownloadPlayer) track).updateEnabled(success, true);
                        // This mirrors the stream listener: the download player is disabled before
                        // the walk re-runs, so the walk falls through to later players in the
                        // group.
                        if (!success) dispatchEvent(track.getGroup(), width, height, x, y);
                    }
                };
                player.setInteractiveLoadListener(listener);
                interactiveListeners.put(key, listener);
            }
        }
    }

    /**
     * Empties the registries but keeps the map objects, so a null map stays null until
     * registerCallback creates it.
     */
    private void clearCallbacks() {
        if (iconListeners != null) iconListeners.clear();
        if (interactiveListeners != null) interactiveListeners.clear();
    }

    /**
     * Read on each parse, so a config change takes effect on the next parseTracks call.
     */
    private boolean isEnabled() {
        return AppConfig.isEnabled();
    }
}
