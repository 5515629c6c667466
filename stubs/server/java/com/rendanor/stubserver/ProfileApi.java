package com.rendanor.stubserver;

/** The stub server's endpoints of issue 4's screens; its seed tables are in seed-*.json. */
final class ProfileApi {

    private ProfileApi() {
    }

    static void register(StubServer s) {
    }
}
