// Stand-in for the integrated-service web server whose page
// com.calrezo.smarthome.fragment.IntegratedServiceFragment shows: its route on the CloudServer.
package standin.cloud;

/**
 * Stand-in for the integrated-service portal (GET /service.html?LoginId={user id}+{phone or
 * email}): a plain page with the portal's title. The request, with its LoginId, stays in the
 * server's request log.
 */
final class ServiceRoutes {

    private static final String PAGE = "<!DOCTYPE html>\n"
            + "<html><head><meta charset=\"utf-8\"><title>Integrated service</title></head>\n"
            + "<body><h1>Integrated service</h1></body></html>\n";

    private ServiceRoutes() {
    }

    static void register(CloudServer server) {
        server.route("GET", "/service.html", request -> new CloudServer.Reply(200, PAGE, "text/html"));
    }
}
