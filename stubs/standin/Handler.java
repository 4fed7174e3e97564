package standin;

/** Stand-in server route: answers one request (see README-routes.md). */
public interface Handler {
    Response handle(Request req) throws Exception;
}
