/*
 * Runs under Robolectric against the accessor built from the application context. One test expects
 * its subInfoReader to give empty device id and ICC serial strings silently; the other expects
 * lookups on a service name that does not exist to return null and be logged under "DeviceReader"
 * rather than thrown.
 */
package com.velbeno.kuaishou.addfp.android.device;

import static org.junit.Assert.*;

import android.os.Parcel;
import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceReaderTest {
    private BinderServiceAccessor accessor;

    @Before
    public void setUp() {
        accessor = BinderServiceAccessor.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void device_ids_are_empty_from_api_29_without_a_transaction() {
        assertEquals("", accessor.subInfoReader.getDeviceId());
        assertEquals("", accessor.subInfoReader.getIccSerialNumber());
        // An empty log under the tag shows the empty strings are a normal result, not a failure
        // that was caught and logged.
        assertTrue(ShadowLog.getLogsForTag("DeviceReader").isEmpty());
    }

    @Test
    public void failures_on_unknown_service_are_logged_not_thrown() {
        assertNull(accessor.readInterfaceDescriptor("no_such_service"));
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        assertNull(accessor.transactByField("no_such_service", "TRANSACTION_getDeviceId", data, reply));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("DeviceReader");
        assertEquals(2, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertTrue(logs.get(0).throwable instanceof NullPointerException);
    }
}
