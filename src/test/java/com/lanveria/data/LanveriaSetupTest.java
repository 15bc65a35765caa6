/*
 * Checks that finish rejects an incomplete setup by naming the first empty value. newSetup gives
 * the test a clean setup by clearing the singleton and resetting LanveriaData's static String
 * fields. finishError turns finish's outcome into a string, so a missing value can be compared as
 * a message.
 */
package com.lanveria.data;

import static org.junit.Assert.assertEquals;

import com.zenrivia.cocoslib.core.Cocos2dxActivityWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

@RunWith(RobolectricTestRunner.class)
public class LanveriaSetupTest {
    /**
     * The SDK as a freshly started game gets it: its singleton keeps the first context, and the
     * values an earlier test class set stay in LanveriaData's static fields.
     */
    static LanveriaAPI.LanveriaData newSetup(Cocos2dxActivityWrapper activity) throws Exception {
        // Clearing instance makes getInstance build a new API for this activity.
        Field instance = LanveriaAPI.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        for (Field value : LanveriaAPI.LanveriaData.class.getDeclaredFields()) {
            if (Modifier.isStatic(value.getModifiers()) && value.getType() == String.class) {
                value.setAccessible(true);
                // token is reset to an empty string, every other String field to null.
                value.set(null, value.getName().equals("token") ? "" : null);
            }
        }
        return LanveriaAPI.getInstance(activity).getLanveriaData(activity);
    }

    private static String finishError(LanveriaAPI.LanveriaData data) {
        try {
            data.finish();
            return "finished";
        } catch (Exception e) {
            // The exception's message is the result; finished means nothing was thrown.
            return e.getMessage();
        }
    }

    @Test
    public void finishNamesTheFirstMissingValue() throws Exception {
        Cocos2dxActivityWrapper activity = Robolectric.buildActivity(Cocos2dxActivityWrapper.class).setup().get();
        LanveriaAPI.LanveriaData data = newSetup(activity);
        // With nothing set, appid is the value reported.
        assertEquals("appid不能为空", finishError(data));
        data.setAppid("7001");
        data.setSecret_key("s3cret");
        data.setUrl("http://127.0.0.1:1");
        data.setMid("m1");
        data.setApi("a1");
        data.setVersion("1.0");
        data.setSitemid("site1");
        // Once appid through sitemid are set, the complaint moves to channeID.
        assertEquals("channeID不能为空", finishError(data));
    }
}
