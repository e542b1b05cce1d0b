// Stand-in for the app's REST backend, which cannot be had: the newsfeed, posts, likes, comments, shares, user search.
package stubserver;

import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Views.obj;

/** newsfeed, post, post/{id}, five/post/{id}, post/{id}/comments, post/{id}/share and search/user. */
public class FeedApi {
    static final Pattern MENTION = Pattern.compile("@\\[[^:\\]]*:(\\d+)\\]");

    static void register(StubServer s) {
        s.route("GET", "newsfeed", FeedApi::newsfeed);
        s.route("POST", "post", FeedApi::create);
        s.route("GET", "post/(\\d+)", r -> Views.post(r.db, visible(r, r.intArg(1)), r.me));
        s.route("POST", "five/post/(\\d+)", FeedApi::five);
        s.route("POST", "post/(\\d+)/comments", FeedApi::comment);
        s.route("POST", "post/(\\d+)/share", FeedApi::share);
        s.route("GET", "search/user", FeedApi::searchUser);
    }

    static Object newsfeed(Req r) {
        List<Integer> friends = r.db.friendIds(r.me);
        List<Db.Post> list = Db.filter(r.db.posts, p -> p.ownerId == r.me || friends.contains(p.ownerId));
        list.sort(Views.newestFirst(p -> p.createdAt, p -> p.id));
        return Views.page(list, r.page(), p -> Views.post(r.db, p, r.me));
    }

    /** A post only its owner and the owner's friends may see; 404 for anyone else. */
    static Db.Post visible(Req r, int id) {
        Db.Post p = r.db.post(id);
        return Db.need(p != null && (p.ownerId == r.me || r.db.areFriends(p.ownerId, r.me)) ? p : null, "Post");
    }

    static Db.Post add(Req r, String type, String content) {
        Db.Post p = new Db.Post();
        p.id = r.db.newId();
        p.ownerId = r.me;
        p.postType = type;
        p.content = content == null ? "" : content.trim();
        p.createdAt = Db.now();
        r.db.posts.add(p);
        return p;
    }

    /** JSON content, public, and post_type status (default), link (with link) or image (with image_id). */
    static Object create(Req r) {
        String type = r.param("post_type") == null ? "status" : r.param("post_type");
        String content = r.param("content");
        if (!type.matches("status|link|image")) throw new ApiError(422, "The post type must be status, link or image");
        if (type.equals("status") && (content == null || content.trim().isEmpty())) throw new ApiError(422, "The content field is required");
        if (content != null && content.trim().length() > 1024) throw new ApiError(422, "The content may not be longer than 1024 characters");
        Db.Link link = null;
        if (type.equals("link")) {
            link = new Db.Link();
            link.url = r.need("link").trim();
            if (!link.url.matches("(?i)https?://[^\\s/]+\\S*")) throw new ApiError(422, "The link must be a valid URL");
        }
        Db.Image image = null;
        if (type.equals("image")) {
            image = Db.need(r.db.image(r.needInt("image_id")), "Image");
            if (image.ownerId != r.me) throw new ApiError(403, "Forbidden: not your image");
        }
        Db.Post p = add(r, type, content);
        p.link = link;
        p.imageId = image == null ? null : image.id;
        return Reply.created(Views.post(r.db, p, r.me));
    }

    /** Gives the post a five, or takes it back; the owner hears of a new one. */
    static Object five(Req r) {
        Db.Post p = visible(r, r.intArg(1));
        boolean added = r.db.toggleFive("post", p.id, r.me);
        if (added) r.db.notify(p.ownerId, "five.added.post", r.me, obj("post_id", p.id));
        return obj("count", r.db.fiveCount("post", p.id), "added", added);
    }

    /** JSON text; the owner and every user mentioned as @[Name:id] hear of it. */
    static Object comment(Req r) {
        Db.Post p = visible(r, r.intArg(1));
        Db.Comment c = new Db.Comment();
        c.id = r.db.newId();
        c.postId = p.id;
        c.userId = r.me;
        c.text = r.need("text").trim();
        c.createdAt = Db.now();
        r.db.comments.add(c);
        r.db.notify(p.ownerId, "post.comment.added", r.me, obj("post_id", p.id, "post_comment_id", c.id));
        Matcher m = MENTION.matcher(c.text);
        while (m.find()) {
            int user = Integer.parseInt(m.group(1));
            if (user != p.ownerId && r.db.user(user) != null) {
                r.db.notify(user, "post.comment.mention", r.me, obj("post_id", p.id, "post_comment_id", c.id));
            }
        }
        return Reply.created(Views.comment(r.db, c, r.me));
    }

    /** JSON content and visibility: a new post of type share carrying the shared one. */
    static Object share(Req r) {
        Db.Post shared = visible(r, r.intArg(1));
        Db.Post p = add(r, "share", r.param("content"));
        p.postId = shared.id;
        return Reply.created(Views.post(r.db, p, r.me));
    }

    /** query: part of a user's full name, any case; the caller is left out. */
    static Object searchUser(Req r) {
        String query = r.need("query").trim().toLowerCase();
        List<Db.User> list = Db.filter(r.db.users,
                u -> u.id != r.me && (u.firstName + " " + u.lastName).toLowerCase().contains(query));
        list.sort(Comparator.comparing((Db.User u) -> u.firstName + " " + u.lastName));
        return Views.page(list, r.page(), u -> Views.user(r.db, u, r.me));
    }
}
