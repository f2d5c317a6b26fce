package server;

/** Stand-in server routes: (area to be written). */
class HomeApi {
    static void install(StandInServer s) {
    }
}
