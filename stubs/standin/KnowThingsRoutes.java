package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Routes of the know-things set page: one set by id (its cards' pictures and audio are files.example files). */
final class KnowThingsRoutes {
    private KnowThingsRoutes() {
    }

    static void register(final StandInServer s) {
        // XiaoxueDataMan.listKnowThingsById (param id): the set as the only element of "datas"; none when unknown.
        s.on("kids.example", "/api/api.s?h=DetailRecognitionCourseHandler", req -> {
            List<Object> out = new ArrayList<Object>();
            Map<String, Object> set = s.store.find("knowthings", "id", req.param("id", ""));
            if (set != null) {
                out.add(Store.view(set));
            }
            return Response.ok("datas", out);
        });
    }
}
