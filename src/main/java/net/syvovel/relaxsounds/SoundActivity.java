package net.syvovel.relaxsounds;

import android.os.Bundle;

/**
 * The legacy scene screen, opened with "scene_id" by the legacy home and with "sound_raw_id" by
 * the old sound service's notification.
 */
public class SoundActivity extends BaseActivity {
    public static final String EXTRA_SCENE_ID = "scene_id";
    public static final String EXTRA_SOUND_RAW_ID = "sound_raw_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
