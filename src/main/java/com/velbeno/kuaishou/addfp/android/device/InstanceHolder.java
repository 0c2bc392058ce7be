package com.velbeno.kuaishou.addfp.android.device;

/**
 * The one accessor, made on first use.
 */
final class InstanceHolder {
    static final BinderServiceAccessor instance = new BinderServiceAccessor();
}
