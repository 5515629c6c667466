package com.rendanor.stubserver;

/** The stub server's endpoints of issue 3's screens; its seed tables are in seed-*.json. */
final class LoginApi {

    private LoginApi() {
    }

    static void register(StubServer s) {
    }
}
