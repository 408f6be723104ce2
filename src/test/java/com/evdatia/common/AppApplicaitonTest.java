/*
 * Robolectric tests of the application's preference helpers and of the message builders in LibLog
 * and AppLog, run against the application object that Robolectric creates from the manifest.
 */
package com.evdatia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.evdatia.common.log.AppLog;
import com.evdatia.common.log.LibLog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppApplicaitonTest {

    /**
     * The cast holds only if the manifest's application class is AppApplicaiton or extends it.
     */
    private final AppApplicaiton app = (AppApplicaiton) RuntimeEnvironment.getApplication();

    @Test
    public void preferencesKeepEachAcceptedType() throws Exception {
        // One value per accepted type (String, int, float, long, boolean and a Set of strings),
        // and each must come back equal as the same boxed type.
        Object[] values = {"text", 7, 1.5f, 9L, true, Set.of("a", "b")};
        for (Object value : values) {
            assertTrue(app.setPrefValue("key", value));
            assertEquals(value, app.getPrefValue("key", null));
        }
        app.setPrefValue("object", new JSONObject("{\"a\":1}"));
        assertEquals(1, app.getPrefJSONObject("object").getInt("a"));
        app.setPrefValue("array", new JSONArray("[1,2]"));
        assertEquals(2, app.getPrefJSONArray("array").length());
        // An unknown key gives an empty JSONObject or JSONArray, not null.
        assertEquals(0, app.getPrefJSONObject("none").length());
        assertEquals(0, app.getPrefJSONArray("none").length());

        // A Double and a null value are both rejected with IllegalStateException rather than
        // stored.
        assertThrows(IllegalStateException.class, () -> app.setPrefValue("key", 2.0));
        assertThrows(IllegalStateException.class, () -> app.setPrefValue("key", null));
        app.remove("key");
        assertEquals("default", app.getPrefValue("key", "default"));
    }

    private static String[] logFromHere(String message) {
        // Both builders are called from this helper, yet the expected prefix names
        // logMessagesNameTheirCaller, so they report the frame two above themselves rather than
        // their direct caller.
        return new String[]{LibLog.buildMessage(message), AppLog.buildMessage(message)};
    }

    @Test
    public void logMessagesNameTheirCaller() {
        for (String built : logFromHere("hello")) {
            assertEquals("[AppApplicaitonTest.logMessagesNameTheirCaller] hello", built);
        }
        // A null message leaves only the prefix and its trailing space.
        assertEquals("[AppApplicaitonTest.logMessagesNameTheirCaller] ", logFromHere(null)[0]);
    }
}
