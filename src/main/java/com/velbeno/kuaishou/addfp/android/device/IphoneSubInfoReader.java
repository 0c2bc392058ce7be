package com.velbeno.kuaishou.addfp.android.device;

import android.os.Build;
import android.os.Parcel;
import android.text.TextUtils;

public final class IphoneSubInfoReader {

    private BinderServiceAccessor accessor;
    private final String serviceName;

    public IphoneSubInfoReader(BinderServiceAccessor accessor) {
        this.accessor = accessor;
        serviceName = "iphonesubinfo";
    }

    private String queryStringTransaction(String txField, String name) {
        // From API 29 no transaction is attempted and the result is always empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String interfaceName = accessor.readInterfaceDescriptor(name);
        // An unknown service gives an empty string, never null.
        if (TextUtils.isEmpty(interfaceName)) {
            return "";
        } else {
            data.writeInterfaceToken(interfaceName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // calling package name expected by the service from API 23 on
                data.writeString(BinderServiceAccessor.appContext.getPackageName());
            }
            // A null return means the service or transaction code could not be resolved; the
            // result then stays empty.
            boolean resolved = accessor.transactByField(name, txField, data, reply) != null;
            String result = "";
            if (resolved) {
                try {
                    // Reads the status header the service writes first. A SecurityException, such
                    // as a missing permission, gives an empty result; other exception types
                    // propagate to the caller.
                    reply.readException();
                } catch (SecurityException e) {
                    return "";
                }

                // May be null if the service wrote no string.
                result = reply.readString();
            }
            reply.recycle();
            data.recycle();
            return result;
        }
    }

    public final String getDeviceId() {
        return queryStringTransaction("TRANSACTION_getDeviceId", serviceName);
    }

    public final String getIccSerialNumber() {
        return queryStringTransaction("TRANSACTION_getIccSerialNumber", serviceName);
    }
}
