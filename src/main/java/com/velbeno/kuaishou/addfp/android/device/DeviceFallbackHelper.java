package com.velbeno.kuaishou.addfp.android.device;

/** The fallback helper that each BinderServiceAccessor creates for itself. */
final class DeviceFallbackHelper {
    DeviceFallbackHelper(BinderServiceAccessor accessor) {
    }
}
