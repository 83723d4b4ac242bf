/*
 * Checks that log entries get a timestamp, are flattened to one line and are kept oldest first.
 */
package com.valdelix.baselibrary.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogRecordUtilsTest {

    @Test
    public void entriesStayOneALineOldestFirst() {
        // The log is shared across tests, so only the entries after this count are checked.
        int before = LogRecordUtils.getLogs().size();
        LogRecordUtils.addLog("crash\n  at here");
        LogRecordUtils.addLog("protocol=Vison");
        List<String> logs = LogRecordUtils.getLogs();
        assertEquals(before + 2, logs.size());
        // The newline becomes " | " and the spaces after it stay, so "crash\n  at here" reads
        // "crash |   at here" after the millisecond timestamp.
        assertTrue(logs.get(before), logs.get(before)
                .matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} crash \\|   at here"));
        assertTrue(logs.get(before + 1).endsWith(" protocol=Vison"));
        assertEquals(logs, LogRecordUtils.getLogs());
    }
}
