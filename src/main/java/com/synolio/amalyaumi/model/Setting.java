/*
 * The four-argument constructor fills identity and source only. description and volume are set
 * afterwards, so until then they are null and 0.
 */
package com.synolio.amalyaumi.model;

import io.realm.RealmObject;

/**
 * Realm model for one adzan sound: a server adzan (audioUrl, downloaded to the file named in
 * description) or a built-in beep (negative id, raw resource id in volume). Saved with
 * copyToRealmOrUpdate, keyed by id.
 */
public class Setting extends RealmObject {
    /**
     * Matches AppPrefs.getAdhanId values: -3 for the first entry of AppConfig.beepSounds, -4 for
     * the second.
     */
    private int id;
    private String name;
    private String audioUrl;
    private boolean highlighted;
    private String description;
    private int volume;

    public Setting() {
    }

    public Setting(int id, String name, String audioUrl, boolean highlighted) {
        this.id = id;
        this.name = name;
        this.audioUrl = audioUrl;
        this.highlighted = highlighted;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * For a beep this holds an R.raw id, not a loudness level.
     */
    public void setVolume(int volume) {
        this.volume = volume;
    }
}
