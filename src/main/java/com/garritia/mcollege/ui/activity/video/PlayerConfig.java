package com.garritia.mcollege.ui.activity.video;

/**
 * Player switches that VideoDetailActivity sets once, right after choosing the player backend:
 * PlayerConfig.create(first).enable(second).apply(). The tree does not say what the two switches
 * control. The video player here (the GSY stand-in in stubs/) plays every url through
 * android.media.MediaPlayer, with no caching proxy and no switchable decoder, so there is no player
 * option to hand them to: apply() only records them as the switches in force.
 */
public class PlayerConfig {

    private static PlayerConfig current;

    private final boolean created;
    private boolean enabled;

    private PlayerConfig(boolean created) {
        this.created = created;
    }

    public static PlayerConfig create(boolean created) {
        return new PlayerConfig(created);
    }

    public PlayerConfig enable(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public void apply() {
        current = this;
    }
}
