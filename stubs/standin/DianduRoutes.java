package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Routes of the point-reading textbooks (XiaoxueDataMan on reading.example): the book index, a book with
 * its pages (encrypted, as the app decodes it), a book's pages, the textbook categories and their articles.
 * Seed collections: "diandu_books" (books with pages), "xiaoxue_categories", "xiaoxue_articles"
 * (field "_category" = the category code).
 */
final class DianduRoutes {
    private DianduRoutes() {
    }

    static void register(final StandInServer s) {
        final Store store = s.store;
        // listDianDuIndex: every book, without its pages.
        s.on("reading.example", "/api/api.s?h=QueryXiaoxueDianDuIndexHandler", req -> {
            List<Object> out = new ArrayList<Object>();
            synchronized (store) {
                for (Map<String, Object> book : store.all("diandu_books")) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> v = (Map<String, Object>) Store.view(book);
                    v.remove("pages");
                    out.add(v);
                }
            }
            return Response.ok("datas", out);
        });
        // listDianDuById (param code = book id): the whole book as encrypted JSON under "data".
        s.on("reading.example", "/api/api.s?h=QueryXiaoxueDianduByIdHandler", req -> {
            Map<String, Object> book = store.find("diandu_books", "id", req.param("code", ""));
            if (book == null) {
                return Response.error(404, "no book");
            }
            return Response.ok("data", StandInServer.encrypt(Store.GSON.toJson(Store.view(book))));
        });
        // listDianDuPagesByCategory (param code = book id): the book's pages.
        s.on("reading.example", "/api/api.s?h=QueryXiaoxuePagesByDianduHandler", req -> {
            Map<String, Object> book = store.find("diandu_books", "id", req.param("code", ""));
            return Response.ok("datas", book == null ? new ArrayList<Object>() : Store.view(book.get("pages")));
        });
        // listCategoryIndex: the textbooks of every edition.
        s.on("reading.example", "/api/api.s?h=QueryXiaoxueCategoryIndexHandler",
                req -> Response.ok("datas", Store.view(new ArrayList<Object>(store.all("xiaoxue_categories")))));
        // listActicleByCategory (param code): the articles of that textbook.
        s.on("reading.example", "/api/api.s?h=QueryXiaoxueActicleByCategoryHandler",
                req -> Response.ok("datas", Store.view(store.findAll("xiaoxue_articles", "_category", req.param("code", "")))));
    }
}
