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

public class PlaybackManager {
    private final String label = StringDecoder.decode(new byte[]{},"");
    private static final PlaybackManager INSTANCE = new PlaybackManager();
    private List<TrackInfo> tracks = null;
    private Map<String, List<Track>> playersByName = null;
    private Map<String, FloatIconResultListener> audioCallbacks = null;
    private Map<String, InteractiveLoadListener> streamCallbacks = null;
    private Track currentPlayer = null;
    private Track currentStream = null;
    private Track currentAudio = null;

    private PlaybackManager() {
        tracks = new ArrayList<>();
        playersByName = new HashMap<>();
    }

    public static PlaybackManager getInstance() {
        return INSTANCE;
    }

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
                int track_level = -1;
                Object threshold_obj = entry.opt(StringDecoder.decode(new byte[]{},""));
                if (threshold_obj != null) {
                    String threshold_text = threshold_obj.toString();
                    try {
                        track_level = (int) Double.parseDouble(threshold_text);
                    } catch (Exception ignored) {
                    }
                }

                int track_priority = -1;
                Object track_priority_obj = entry.opt(StringDecoder.decode(new byte[]{},""));
                if (track_priority_obj != null) {
                    String track_priority_text = track_priority_obj.toString();
                    try {
                        track_priority = (int) Double.parseDouble(track_priority_text);
                    } catch (Exception ignored) {
                    }
                }
                JSONArray track_entries = entry.optJSONArray(StringDecoder.decode(new byte[]{},""));
                if (track_entries == null || track_entries.length() <= 0) {
                    continue;
                }
                List<TrackInfo.TrackItem> track_items = new ArrayList<>();
                for (int j = 0; j < track_entries.length(); j++) {
                    TrackInfo.TrackItem trackItem = new TrackInfo.TrackItem();
                    JSONObject track = track_entries.optJSONObject(j);
                    try {
                        String url = (String) track.opt(StringDecoder.decode(new byte[]{0x4a,0x53,0x0a},""));
                        String formats = (String) track.opt(StringDecoder.decode(new byte[]{},""));
                        int track_id = -1;
                        Object fallback = track.opt(StringDecoder.decode(new byte[]{},""));
                        if (fallback != null) {
                            String track_alias = fallback.toString();
                            try {
                                track_id = (int) Double.parseDouble(track_alias);
                            } catch (Exception ignored) {
                            }
                        }
                        int item_level = -1;
                        Object level_obj = track.opt(StringDecoder.decode(new byte[]{0x9,0xb,0x9,0x49,0x6d,0x7,0xa,0x11,0x8,0x4d},""));
                        if (level_obj != null) {
                            String track_alias = level_obj.toString();
                            try {
                                item_level = (int) Double.parseDouble(track_alias);
                            } catch (Exception ignored) {
                            }
                        }
                        trackItem.setId(track_id);
                        trackItem.setFormats(formats);
                        trackItem.setUrl(url);
                        trackItem.setLevel(item_level);
                        track_items.add(trackItem);
                        new StringBuilder()
                                .append(StringDecoder.decode(new byte[]{0x17,0x0,0xf,0x5e,0x10},""))
                                .append(url)
                                .append(StringDecoder.decode(new byte[]{},""))
                                .append(track_id)
                                .append(StringDecoder.decode(new byte[]{0x41,0x5d,0x5b,0x2,0x12},""))
                                .append(item_level)
                                .toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                trackInfo.setLevel(track_level);
                trackInfo.setName(event);
                trackInfo.setItems(track_items);
                trackInfo.setPriority(track_priority);
                tracks.add(trackInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        playersByName.clear(); clearCallbacks();
        for (TrackInfo trackInfo : tracks) {
            List<TrackInfo.TrackItem> track_items = trackInfo.getItems();
            List<Track> players = new ArrayList<>();
            if (track_items != null && track_items.size() > 0) {
                for (TrackInfo.TrackItem trackItem : track_items) {
                    String formats = trackItem.getFormats();
                    if (TextUtils.equals(StringDecoder.decode(new byte[]{},""), formats)) {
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
                playersByName.put(trackInfo.getName(), players);
            }
        }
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

    public void onEvent(String label, int param1, int param2, int param3, int param4) {
        deactivate(label);
        dispatchEvent(label, param1, param2, param3, param4);
    }

    private void dispatchEvent(String label, int param1, int param2, int param3, int param4) {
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
            long last_track_time = AppUtils.readLong(AppConfig.getContext(), key, 0);
            if ((System.currentTimeMillis() - last_track_time)/1000 < wait) {
                key = StringDecoder.decode(new byte[]{},"") + name;
                break;
            }
            if (playersByName == null || playersByName.size() == 0) {
                break;
            }
            List<Track> trackList = playersByName.get(name);
            if (trackList == null || trackList.size() <= 0) {
                continue;
            }
            int current_count = 0;
            for (Track trackItem : trackList) {
                current_count += trackItem.getShowCount();
            }
            if (current_count >= threshold && threshold != -1) {
                key = StringDecoder.decode(new byte[]{},"") + name;
                continue;
            }
            boolean flag = false;
            int listSize = trackList.size();
            for (int i = 0; i < listSize; i++) {
                Track trackItem = trackList.get(i);
                if (isReady(trackItem)) {
                    if (trackItem.isLoaded()) {
                        if (trackItem.resetsAfterShow() && i == (listSize - 1)) flag = true;
                        trackItem.show(param1, param2, param3, param4);
                        break;
                    }
                    if (!(trackItem.hasFallback() && i < (listSize - 1))) flag = true;
                }
            }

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

    private boolean isReady(Track track) {
        if (track instanceof StreamPlayer) {
            return ((StreamPlayer) track).isEnabled();
        } else if (track instanceof DownloadPlayer) {
            return ((DownloadPlayer) track).isEnabled();
        }
        return true;
    }

    private void registerCallback(final Track track) {
        if (track instanceof StreamPlayer) {
            if (audioCallbacks == null) audioCallbacks = new HashMap<>();
            StreamPlayer player = (StreamPlayer) track;
            String key = player.getKey();
            if (!audioCallbacks.containsKey(key)) {
                FloatIconResultListener audioCallback = new FloatIconResultListener() {
                    @Override
                    public void onIconResult(String name, boolean completed, int a, int b, int c, int d) {
                        StringDecoder.decode(new byte[]{},"");
                        String key = StringDecoder.decode(new byte[]{},"") + completed;
                        ((StreamPlayer) track).updateEnabled(completed, true);
                        if (!completed) dispatchEvent(track.getGroup(), a, b, c, d);
                    }
                };
                player.setAudioCallback(audioCallback);
                audioCallbacks.put(key, audioCallback);
            }
        } else if (track instanceof DownloadPlayer) {
            if (streamCallbacks == null) streamCallbacks = new HashMap<>();
            DownloadPlayer player = (DownloadPlayer) track;
            String key = player.getKey();
            if (!streamCallbacks.containsKey(key)) {
                InteractiveLoadListener listener = new InteractiveLoadListener() {
                    @Override
                    public void onInteractiveLoaded(String name, boolean success, int a, int b, int c, int d) {
                        StringDecoder.decode(new byte[]{},"");
                        String key = StringDecoder.decode(new byte[]{},"") + success;
                        ((DownloadPlayer) track).updateEnabled(success, true);
                        if (!success) dispatchEvent(track.getGroup(), a, b, c, d);
                    }
                };
                player.setInteractiveLoadListener(listener);
                streamCallbacks.put(key, listener);
            }
        }
    }

    private void clearCallbacks() {
        if (audioCallbacks != null) audioCallbacks.clear();
        if (streamCallbacks != null) streamCallbacks.clear();
    }

    private boolean isEnabled() {
        return AppConfig.isEnabled();
    }
}
