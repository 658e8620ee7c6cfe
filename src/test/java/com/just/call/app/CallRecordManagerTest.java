/*
 * Checks that the last record is null on a fresh start, which holds because HostApp clears the
 * manager's singleton, and is the later of two additions afterwards.
 */
package com.just.call.app;

import com.just.call.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CallRecordManagerTest extends AppTest {

    @Test
    public void theLastRecordIsNoneAtFirstThenTheNumberAddedLast() {
        CallRecordManager manager = CallRecordManager.getInstance();
        assertNull(manager.getLastRecord());
        manager.addRecord("13800000000", "1234");
        manager.addRecord("13900000000", "5678");
        assertEquals("13900000000", manager.getLastRecord().phoneNumber);
        assertEquals("5678", manager.getLastRecord().data);
    }
}
