package server;

/** Stand-in server routes: (area to be written). */
class AccountApi {
    static void install(StandInServer s) {
    }
}
