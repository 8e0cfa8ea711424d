// Stands in for the app's back end, which can't be had: what the stand-in's groups of endpoints
// share (the server with its catalogue and store, the page size of a request and one page of a list
// as the paged replies the app's beans read).
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

abstract class Api {
    final StandInServer server;
    final Views views;

    Api(StandInServer server) {
        this.server = server;
        this.views = new Views(server);
    }

    Catalogue cat() {
        return server.catalogue();
    }

    Store store() {
        return server.store();
    }

    /** The request's pageSize, else the catalogue's page size of api. */
    int pageSize(Req r, String api) {
        int n = r.getInt("pageSize", 0);
        return n > 0 ? n : cat().pageSize(api);
    }

    /** One entry of a list reply, with the fields the app's bean reads. */
    interface Entry<T> {
        Object json(T t);
    }

    /**
     * The request's page (0-based "page") of list as {"page","pageSize","total","totalSize","list"},
     * each entry through entry.
     */
    <T> Map<String, Object> pageOf(List<T> list, Req r, String api, Entry<T> entry) {
        Map<String, Object> content = Reply.obj();
        List<Object> items = new ArrayList<Object>();
        for (T t : Reply.page(list, r.getInt("page", 0), pageSize(r, api), content)) {
            items.add(entry.json(t));
        }
        content.put("list", items);
        return content;
    }

    /** The entries of all of the given type, in their sort order. */
    static <T extends Catalogue.Sorted> List<T> ofType(List<T> all, int type) {
        List<T> list = new ArrayList<T>();
        for (T t : all) {
            if (t.type == type) {
                list.add(t);
            }
        }
        sortBySort(list);
        return list;
    }

    /** Sorts banners and articles by their sort order. */
    static <T extends Catalogue.Sorted> void sortBySort(List<T> list) {
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                return a.sort - b.sort;
            }
        });
    }

    /** The first file part of a multipart request, or null. */
    static Req.Part firstFile(Req r) {
        return r.files.isEmpty() ? null : r.files.values().iterator().next();
    }
}
