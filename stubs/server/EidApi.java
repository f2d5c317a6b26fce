package server;

/** Stand-in server routes: (area to be written). */
class EidApi {
    static void install(StandInServer s) {
    }
}
