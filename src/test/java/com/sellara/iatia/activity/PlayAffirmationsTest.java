package com.sellara.iatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ToggleButton;

import org.robolectric.RuntimeEnvironment;

import com.aml.veronica.activity.R;
import com.sellara.iatia.model.MessageEvent;
import com.sellara.iatia.util.SharedPreference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayAffirmationsTest {

    public static class Events {
        final List<Boolean> messages = new ArrayList<>();

        @Subscribe
        public void onMessageEvent(MessageEvent event) {
            messages.add(event.message);
        }
    }

    private final Events events = new Events();

    @Before
    public void setUp() {
        SharedPreference.getInstance().setFirstTimeComplete(RuntimeEnvironment.getApplication(), true);
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    private PlayAffirmations start(Intent intent) {
        PlayAffirmations player = Robolectric.buildActivity(PlayAffirmations.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    @Test
    public void soundBitePlaysAndPauses() {
        String file = "/data/sound_bite.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1000, 0));
        PlayAffirmations player = start(new Intent(RuntimeEnvironment.getApplication(), PlayAffirmations.class)
                .putExtra("affirmation_name", "Calm").putExtra("direct_file_url", file));

        ToggleButton playPause = player.findViewById(R.id.btn_play_pause);
        playPause.performClick();
        assertTrue(PlayAffirmations.mpAffirmation.isPlaying());
        assertEquals(DataSource.toDataSource(file), shadowOf(PlayAffirmations.mpAffirmation).getDataSource());
        playPause.performClick();
        assertFalse(PlayAffirmations.mpAffirmation.isPlaying());
        assertEquals(List.of(true, false), events.messages);
    }
}
