package server;

/** Stand-in server routes: (area to be written). */
class ContractApi {
    static void install(StandInServer s) {
    }
}
