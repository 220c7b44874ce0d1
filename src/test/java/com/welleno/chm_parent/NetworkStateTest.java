/*
 * Checks that a connectivity broadcast reaches the observers registered with the network state
 * receiver and the screen in front, and not the one behind it. A field observer and a recording
 * activity subclass each log NONE on disconnect and the network type's name on connect. The test
 * sets the shadowed connectivity manager to no network and then to Wi-Fi, broadcasting after each
 * change, and compares both logs. The observer is unregistered after each test through the
 * receiver's static methods, the same ones used to register it.
 */
package com.welleno.chm_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welleno.chm_parent.activity.BaseActivity;
import com.welleno.chm_parent.application.BaseNetChangeObserver;
import com.welleno.chm_parent.application.BaseNetworkStateReceiver;
import com.welleno.chm_parent.application.BaseNetworkUtils;
import com.welleno.chm_parent.application.MyApp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** A connectivity change reaches the network observers and the screen in front. */
public class NetworkStateTest extends AppHarness {

    /** A screen that records the network changes BaseActivity passes it. */
    public static class ScreenInFront extends BaseActivity {
        /**
         * Entries are added in the order the callbacks arrive, so the list assertions also check
         * the order of events.
         */
        final List<String> changes = new ArrayList<>();

        @Override
        public void onConnect(BaseNetworkUtils.NetType type) {
            changes.add(type.name());
        }

        @Override
        public void onDisconnect() {
            changes.add("NONE");
        }
    }

    private final List<String> observed = new ArrayList<>();
    private final BaseNetChangeObserver observer = new BaseNetChangeObserver() {
        @Override
        public void onConnect(BaseNetworkUtils.NetType type) {
            observed.add(type.name());
        }

        @Override
        public void onDisconnect() {
            observed.add("NONE");
        }
    };

    @After
    public void removeObserver() {
        BaseNetworkStateReceiver.removeRegisterObserver(observer);
    }

    @Test
    public void connectivityChangeReachesTheObserversAndTheResumedScreen() {
        BaseNetworkStateReceiver.registerObserver(observer);
        // Two instances are started, and the assertions expect only the later one, the screen in
        // front, to be told of changes.
        ScreenInFront behind = start(ScreenInFront.class);
        ScreenInFront front = start(ScreenInFront.class);
        ConnectivityManager cm = (ConnectivityManager) MyApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network is what produces the NONE entries on the next broadcast.
        shadowOf(cm).setActiveNetworkInfo(null);
        changeConnectivity();
        // A connected Wi-Fi network makes the next broadcast report WIFI, the enum name both
        // listeners record.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        changeConnectivity();

        assertEquals(List.of("NONE", "WIFI"), observed);
        assertEquals(List.of("NONE", "WIFI"), front.changes);
        assertTrue(behind.changes.isEmpty());
        // After the Wi-Fi broadcast, the receiver reports the network as available.
        assertTrue(BaseNetworkStateReceiver.isNetworkAvailable());
    }

    private static void changeConnectivity() {
        MyApp.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The condition is met at once, and the call is made for its wait, so this broadcast is
        // handled before the next network state is set. Otherwise both broadcasts could see the
        // Wi-Fi state.
        waitUntil(() -> true);
    }
}
