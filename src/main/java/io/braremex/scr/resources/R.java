package io.braremex.scr.resources;

/**
 * Class defining resources available in the module.
 */
public final class R {

    private R() {
        // No instantiating
    }

    /**
     * Names of drawables.
     */
    public static final class drawable {

        private drawable() {
            // No instantiating
        }

        public static final int scrgreyicon = 2131165538;
    }

    /**
     * Names of XMLs.
     */
    public static final class xml {

        private xml() {
            // No instantiating
        }

        public static final int network_security_config = 2131951616;
    }
}
