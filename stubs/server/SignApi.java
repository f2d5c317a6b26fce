package server;

/** Stand-in server routes: (area to be written). */
class SignApi {
    static void install(StandInServer s) {
    }
}
