package server;

/** Stand-in server routes: (area to be written). */
class PayApi {
    static void install(StandInServer s) {
    }
}
