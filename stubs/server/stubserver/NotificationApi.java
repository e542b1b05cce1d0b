// Stand-in for the app's REST backend, which cannot be had: the caller's notifications.
package stubserver;

import java.util.List;

import static stubserver.Views.obj;

/** notifications/count, notifications/all and notifications/read. */
public class NotificationApi {
    static void register(StubServer s) {
        s.route("GET", "notifications/count", NotificationApi::count);
        s.route("GET", "notifications/all", NotificationApi::all);
        s.route("POST", "notifications/read", NotificationApi::read);
    }

    /** The caller's notifications, newest first. */
    static List<Db.Notification> mine(Req r) {
        List<Db.Notification> list = Db.filter(r.db.notifications, n -> n.userId == r.me);
        list.sort(Views.newestFirst(n -> n.createdAt, n -> n.id));
        return list;
    }

    static Object count(Req r) {
        if (MenuApi.hasNoEmail(r)) return MenuApi.NO_EMAIL;
        List<Db.Notification> list = mine(r);
        long unread = list.stream().filter(n -> n.read == 0).count();
        return obj("unread", unread, "last", list.isEmpty() ? null : obj("updated_at", list.get(0).createdAt));
    }

    static Object all(Req r) {
        if (MenuApi.hasNoEmail(r)) return MenuApi.NO_EMAIL;
        return Views.page(mine(r), r.page(), n -> Views.notification(r.db, n));
    }

    /** form id; answers 200, not 201. */
    static Object read(Req r) {
        int id = r.needInt("id");
        Db.Notification n = Db.need(Db.find(r.db.notifications, x -> x.id == id && x.userId == r.me), "Notification");
        n.read = 1;
        return Views.status("ok");
    }
}
