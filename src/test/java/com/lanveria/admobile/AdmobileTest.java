/*
 * Robolectric tests for the ad module. The first checks that the analytics manager logs its events
 * with the uid; the second checks that the report database stores and deletes records.
 */
package com.lanveria.admobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanveria.admobile.ad.firebaseanalytics.FirebaseAnalyticsManager;
import com.lanveria.admobile.db.AdDataBaseManager;
import com.lanveria.admobile.entity.BasicMessageData;
import com.zenrivia.cocoslib.core.Cocos2dxActivityWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobileTest {
    @Test
    public void analyticsEventsCarryTheUid() {
        Cocos2dxActivityWrapper activity = Robolectric.buildActivity(Cocos2dxActivityWrapper.class).setup().get();
        // Clearing the cached singleton makes getInstance build a manager for this activity
        // instead of reusing one from another test.
        FirebaseAnalyticsManager.mFirebaseAnalyticsManager = null;
        FirebaseAnalyticsManager manager = FirebaseAnalyticsManager.getInstance(activity);
        // events lists what was logged as text; clearing it drops anything logged during activity
        // setup.
        List<String> events = FirebaseAnalytics.getInstance(activity).events;
        events.clear();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "u42");
        manager.start(map);
        manager.login(map);
        manager.register(map);
        manager.play(map);
        manager.share(map);
        manager.pay(map);
        manager.logout(map);
        // The custom value names the event, but per the expected list it is not copied into the
        // bundle.
        map.put("custom", "level_up");
        manager.customEvent(map);
        // A map without uid still logs an event, with uid null in both the bundle and the user.
        manager.login(new HashMap());
        // Nine calls give six events, because share, pay and logout log nothing.
        assertEquals(List.of("ActivateApp Bundle[{uid=u42}] user=u42", "login Bundle[{uid=u42}] user=u42",
                "CompleteRegistration Bundle[{uid=u42}] user=u42", "ad_play Bundle[{uid=u42}] user=u42",
                "level_up Bundle[{uid=u42}] user=u42", "login Bundle[{uid=null}] user=null"), events);
    }

    @Test
    public void reportRecordsRoundTrip() throws Exception {
        Cocos2dxActivityWrapper activity = Robolectric.buildActivity(Cocos2dxActivityWrapper.class).setup().get();
        // The private static manager is reset by reflection so that the database helper is rebuilt
        // for this activity.
        Field singleton = AdDataBaseManager.class.getDeclaredField("manager");
        singleton.setAccessible(true);
        singleton.set(null, null);
        AdDataBaseManager db = AdDataBaseManager.getInstance(activity);
        Field[] fields = BasicMessageData.class.getFields();
        for (String id : new String[]{"r1", "r2"}) {
            BasicMessageData data = new BasicMessageData();
            // Every public field gets its name, a dash and the id, for example recordId-r1, before
            // recordId is overwritten with the bare id.
            for (Field f : fields) f.set(data, f.getName() + "-" + id);
            data.recordId = id;
            assertTrue(db.insert(data));
        }
        List<BasicMessageData> rows = db.queryReportData();
        assertEquals(2, rows.size());
        for (Field f : fields) {
            // recordId is skipped because it holds "r2" rather than "recordId-r2". Finding r2 at
            // index 1 shows rows come back in insertion order.
            if (!f.getName().equals("recordId")) assertEquals(f.getName() + "-r2", f.get(rows.get(1)));
        }
        assertTrue(db.delete("r1"));
        // delete reports false when no row matches.
        assertFalse(db.delete("unknown"));
        rows = db.queryReportData();
        assertEquals(1, rows.size());
        assertEquals("r2", rows.get(0).recordId);
    }
}
