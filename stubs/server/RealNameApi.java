package server;

/** Stand-in server routes: (area to be written). */
class RealNameApi {
    static void install(StandInServer s) {
    }
}
