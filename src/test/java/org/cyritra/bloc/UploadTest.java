/*
 * Robolectric tests that the SDK's uploads reach the per-test backend. They cover the role profile
 * sent at start and resent only when it changes, a role upload racing game over, the match fight
 * record, module stay time summed across a pause, and location fixes from the network provider and
 * then GPS. The uploads run on other threads, so each test triggers the SDK and then polls the
 * backend's collected maps and lists with waitFor.
 */
package org.cyritra.bloc;

import static com.example.game.ExampleRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cyritra.bloc.usercenter.UsageTimer;
import org.cyritra.bloc.usercenter.UserCenterHelper;
import org.cyritra.bloc.utils.LocationHelper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Role profile, fight record, module stay time and position reach the backend. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest extends GameTest {

    private JSONObject role() {
        // The backend stores roles under "3:" followed by the role id.
        return game.roles.get("3:r10086");
    }

    @Test
    public void roleUploadStoresWhatTheGameSetAndSkipsUnchangedData() throws Exception {
        // The game uploads its role at start, so the first record appears without any call here.
        waitFor(() -> role() != null);
        assertEquals(32, role().getJSONObject("data").getInt("l"));
        assertEquals("青锋", role().getJSONObject("base").getString("grn"));
        // ics holds a JSON array encoded as a string, so it is parsed a second time.
        assertEquals("烈焰套", new JSONArray(role().getJSONObject("ext").getString("ics")).getJSONObject(0).getString("name"));
        // Lets any upload still running from start finish before calls are counted.
        Thread.sleep(300);

        UserCenterHelper.onGameRoleAttr(activity);
        Thread.sleep(300);
        // There is still only one role/attr call, because the repeat with unchanged data was not
        // sent.
        assertEquals(1, Collections.frequency(game.calls, "role/attr"));

        // Changing the level makes the data differ, so this upload goes through.
        UserCenter.userData().setLevel(33);
        UserCenterHelper.onGameRoleAttr(activity);
        waitFor(() -> role().getJSONObject("data").getInt("l") == 33);
    }

    @Test
    public void stoppingDuringTheRoleUploadThrowsNothing() throws Exception {
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on background threads do not fail a JUnit test on their own, so they are
        // collected here and checked to be none.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            UserCenter.userBase().setRole("r10087", "白露");
            UserCenterHelper.onGameRoleAttr(activity);
            // Game over comes straight after the upload starts. The upload must still arrive and
            // nothing may throw.
            UserCenterHelper.onGameOver(activity);
            waitFor(() -> game.roles.containsKey("3:r10087"));
            Thread.sleep(300);
            assertEquals(Collections.emptyList(), uncaught);
        } finally {
            // The default handler is process-wide, so the previous one is put back.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void fightIsStoredWithItsFighters() throws Exception {
        activity.onMatchEnd();
        waitFor(() -> !game.fights.isEmpty());
        JSONObject fight = game.fights.get(0);
        // There are two fighters, and the second one's roleId is r20417. fighter is a JSON string
        // that holds an array.
        assertEquals(2, fight.getInt("count"));
        assertEquals("r20417", new JSONArray(fight.getString("fighter")).getJSONObject(1).getString("roleId"));
    }

    @Test
    public void stayTimeAddsUpAcrossPauses() throws Exception {
        waitFor(() -> role() != null);
        UsageTimer timer = UsageTimer.create(activity, 0, "home", null);
        // The spans are 1.6 s before the pause and 1.5 s after the resume, 3.1 s in all, which is
        // reported as 3 whole seconds. A timer that dropped either span would report 1 or 2.
        Thread.sleep(1600);
        timer.pause();
        timer.resume();
        Thread.sleep(1500);
        timer.stopAndReport();
        waitFor(() -> !game.stays.isEmpty());
        assertEquals("home", game.stays.get(0).getString("module"));
        assertEquals(3, game.stays.get(0).getLong("duration"));
    }

    @Test
    public void positionIsReported() throws Exception {
        // Both location permissions are granted and a provider is enabled before the request is
        // made.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LocationHelper.requestLocation(activity);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        // The simulated fix is delivered to the listener that requestLocation registered.
        shadowOf(locations).simulateLocation(fix);
        waitFor(() -> !game.positions.isEmpty());
        assertEquals(121.47, game.positions.get(0).getDouble("lng"), 1e-9);

        // With network location off, GPS gives the fix.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        LocationHelper.requestLocation(activity);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(39.9);
        gps.setLongitude(116.4);
        shadowOf(locations).simulateLocation(gps);
        // A second request gives a second report, this time from the GPS fix.
        waitFor(() -> game.positions.size() == 2);
        assertEquals(116.4, game.positions.get(1).getDouble("lng"), 1e-9);
    }
}
