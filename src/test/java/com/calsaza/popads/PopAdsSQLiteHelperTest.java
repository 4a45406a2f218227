/*
 * Checks the event counter store: adds to one key sum, a reset empties the reads but not the row
 * count, and a later add counts from zero again.
 */
package com.calsaza.popads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PopAdsSQLiteHelperTest {

    @Test
    public void countersAddIncrementResetAndCount() {
        PopAdsSQLiteHelper helper = new PopAdsSQLiteHelper(RuntimeEnvironment.getApplication());
        helper.addEventLog("shown", 3);
        helper.addEventLog("shown", 2);
        helper.addEventLog("closed", 1);
        Map<String, Integer> counters = helper.getAllEventLogs();
        assertEquals(2, counters.size());
        // 3 + 2 under "shown" gives 5, and "closed" is the second key.
        assertEquals(Integer.valueOf(5), counters.get("shown"));

        // A reset keeps the rows at 0, which reads leave out and counts keep.
        helper.deleteEventLogs();
        assertTrue(helper.getAllEventLogs().isEmpty());
        assertEquals(2, helper.countEventLog());
        helper.addEventLog("shown", 1);
        // 1 added to a zeroed row reads as 1, not as 1 on top of the old 5.
        assertEquals(Integer.valueOf(1), helper.getAllEventLogs().get("shown"));
    }
}
