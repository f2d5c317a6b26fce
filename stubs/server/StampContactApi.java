package server;

/** Stand-in server routes: (area to be written). */
class StampContactApi {
    static void install(StandInServer s) {
    }
}
