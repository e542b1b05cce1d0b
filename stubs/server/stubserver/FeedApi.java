// Stand-in for the app's REST backend, which cannot be had: the newsfeed.
package stubserver;

import java.util.List;

/** newsfeed: posts of the caller and the caller's friends, newest first. */
public class FeedApi {
    static void register(StubServer s) {
        s.route("GET", "newsfeed", FeedApi::newsfeed);
    }

    static Object newsfeed(Req r) {
        List<Integer> friends = r.db.friendIds(r.me);
        List<Db.Post> list = Db.filter(r.db.posts, p -> p.ownerId == r.me || friends.contains(p.ownerId));
        list.sort(Views.newestFirst(p -> p.createdAt, p -> p.id));
        return Views.page(list, r.page(), p -> Views.post(r.db, p, r.me));
    }
}
