package server;

/**
 * Stand-in server routes for stored files and images: any path no other route takes is a blob key.
 * GET answers the stored bytes (404 when there are none); PUT stores the body under the path, as
 * an object store does.
 */
class FilesApi {
    static void install(StandInServer s) {
        s.route("GET", "*", call -> {
            byte[] b = s.state.blobs.get(call.path);
            return b == null ? new StandInServer.Raw(404, "text/plain", new byte[0])
                    : new StandInServer.Raw(contentType(call.path), b);
        });
        s.route("PUT", "*", call -> {
            s.state.blobs.put(call.path, call.body);
            return new StandInServer.Raw("text/plain", new byte[0]);
        });
    }

    static String contentType(String key) {
        String k = key.toLowerCase();
        if (k.endsWith(".png")) {
            return "image/png";
        }
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (k.endsWith(".pdf")) {
            return "application/pdf";
        }
        return "application/octet-stream";
    }
}
