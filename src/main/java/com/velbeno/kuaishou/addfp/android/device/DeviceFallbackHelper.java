package com.velbeno.kuaishou.addfp.android.device;

/**
 * Holds the accessor for reads that the binder path cannot answer; it has no query of its own yet.
 */
final class DeviceFallbackHelper {
    private final BinderServiceAccessor accessor;

    DeviceFallbackHelper(BinderServiceAccessor accessor) {
        this.accessor = accessor;
    }
}
