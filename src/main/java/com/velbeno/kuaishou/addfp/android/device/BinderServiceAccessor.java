package com.velbeno.kuaishou.addfp.android.device;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reaches system services through the hidden ServiceManager by reflection and raw binder
 * transactions. Every failure is logged and becomes a null result rather than an exception.
 */
public final class BinderServiceAccessor {
    public IphoneSubInfoReader subInfoReader;
    private String[] cachedTokens;
    private String[] cachedNames;
    private final Class serviceManagerClass;
    private DeviceFallbackHelper fallbackHelper;
    /**
     * Static and overwritten on every getInstance call. IphoneSubInfoReader reads the package name
     * from it, so getInstance must run before any query.
     */
    static Context appContext;

    BinderServiceAccessor() {
        cachedTokens = null;
        cachedNames = null;
        serviceManagerClass = loadServiceManager();
        subInfoReader = new IphoneSubInfoReader(this);
        fallbackHelper = new DeviceFallbackHelper(this);
    }

    /**
     * Returns reply only when both the service binder and the transaction code were resolved,
     * otherwise null. A transact that throws is logged but reply is still returned. The caller
     * owns data and reply and must recycle them.
     */
    final Parcel transactByField(String serviceName, String txField, Parcel data, Parcel reply) {
        Parcel parcel = null;

        String interfaceName = readInterfaceDescriptor(serviceName);
        int txCode = -1;
        if (interfaceName != null && txField != null) {
            Object binderProxy = null;

            try {
                Method getService = this.serviceManagerClass.getDeclaredMethod("getService", String.class);
                binderProxy = getService.invoke(null, serviceName);
                // The code is a static int on the AIDL stub named by the descriptor, e.g.
                // "<descriptor>$Stub".TRANSACTION_getDeviceId.
                Class<?> stubClass = Class.forName(interfaceName + "$Stub");
                Field codeField = stubClass.getDeclaredField(txField);
                codeField.setAccessible(true);
                txCode = codeField.getInt(null);
            } catch (Throwable throwable) {
                ErrorLogger.log(throwable);
            }

            // txCode stays -1 when the field lookup failed, so nothing is sent.
            if (binderProxy != null && txCode >= 0) {
                try {
                    IBinder binder = (IBinder) binderProxy;
                    binder.transact(txCode, data, reply, 0);
                } catch (Throwable throwable) {
                    ErrorLogger.log(throwable);
                }

                parcel = reply;
            }
        }

        return parcel;
    }

    /**
     * The shared instance is returned, but appContext is replaced by the latest context.
     */
    public static BinderServiceAccessor getInstance(Context context) {
        appContext = context;
        return InstanceHolder.instance;
    }

    // Sends INTERFACE_TRANSACTION to the service and reads back its interface descriptor
    String readInterfaceDescriptor(String serviceName) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String interfaceName = null;

        try {
            Method getService = this.serviceManagerClass.getDeclaredMethod("getService", String.class);
            Object binderProxy = getService.invoke(null, serviceName);
            // An unknown service name gives a null proxy; the cast or transact then throws, is
            // logged, and the descriptor stays null.
            IBinder binder = (IBinder) binderProxy;
            binder.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0);
            interfaceName = reply.readString();
        } catch (Throwable throwable) {
            ErrorLogger.log(throwable);
        } finally {
            data.recycle();
            reply.recycle();
        }

        return interfaceName;
    }

    /**
     * Null when ServiceManager cannot be loaded; every later getDeclaredMethod call then throws
     * and is logged.
     */
    private static Class loadServiceManager() {
        Class cls = null;

        try {
            cls = Class.forName("android.os.ServiceManager");
        } catch (ClassNotFoundException classNotFoundException) {
            ErrorLogger.log(classNotFoundException);
        }

        return cls;
    }

}
