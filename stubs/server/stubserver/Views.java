// Stand-in for the app's REST backend, which cannot be had: how stored things look as JSON.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

/** Builds the JSON the app reads; every nested object the app may ask to include is always there. */
public class Views {
    public static final int PER_PAGE = 10;

    /** obj("a", 1, "b", "x") gives {"a":1,"b":"x"}; null values become JSON null. */
    public static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.add((String) keysAndValues[i], json(keysAndValues[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    public static <T> JsonArray array(List<T> items, Function<T, JsonElement> view) {
        JsonArray a = new JsonArray();
        for (T item : items) a.add(view.apply(item));
        return a;
    }

    public static JsonObject error(int code, String message) {
        return obj("error", obj("code", code, "message", message));
    }

    public static JsonObject status(String status) {
        return obj("status", status);
    }

    /** One page (1-based) of a list: {"data":[...],"meta":{"pagination":{...}}}. */
    public static <T> JsonObject page(List<T> items, int page, Function<T, JsonElement> view) {
        int total = items.size();
        int from = Math.min(total, (page - 1) * PER_PAGE);
        List<T> slice = items.subList(from, Math.min(total, from + PER_PAGE));
        return paged(array(slice, view), page, total);
    }

    static JsonObject paged(JsonArray data, int page, int total) {
        JsonObject pagination = obj("total", total, "count", data.size(), "per_page", PER_PAGE,
                "current_page", page, "total_pages", Math.max(1, (total + PER_PAGE - 1) / PER_PAGE));
        return obj("data", data, "meta", obj("pagination", pagination));
    }

    /** Newest first by created_at, then by id. */
    static <T> Comparator<T> newestFirst(Function<T, String> createdAt, Function<T, Integer> id) {
        return Comparator.comparing(createdAt).thenComparing(id).reversed();
    }

    /** {"date":"yyyy-MM-dd HH:mm:ss","timezone_type":3,"timezone":"UTC"} */
    public static JsonObject date(String date) {
        return obj("date", date, "timezone_type", 3, "timezone", "UTC");
    }

    public static JsonObject size(int width, int height) {
        return obj("width", width, "height", height);
    }

    public static JsonObject user(Db db, Db.User u, int viewer) {
        String avatar = db.imageUrl(u.avatar);
        JsonObject paths = new JsonObject();
        for (String kind : new String[] {"list", "profile"})
            for (String size : new String[] {"xs", "sm", "md", "lg"}) paths.addProperty(kind + "_" + size, avatar);
        long cards = db.cards.stream().filter(c -> c.ownerId == u.id).count();
        long entries = db.answers.stream().filter(a -> a.userId == u.id).map(a -> a.cardId).distinct().count();
        long fives = db.fives.stream().filter(f -> {
            if (f.type.equals("post")) return db.post(f.targetId) != null && db.post(f.targetId).ownerId == u.id;
            Db.Answer a = Db.find(db.answers, x -> x.id == f.targetId);
            return a != null && a.userId == u.id;
        }).count();
        JsonObject profile = obj("birth_date", u.birthDate, "gender", u.gender, "sentence", u.sentence,
                "town", u.town, "street", u.street, "school", u.school, "cellphone", u.cellphone);
        return obj("id", u.id, "name", u.firstName + " " + u.lastName, "first_name", u.firstName,
                "last_name", u.lastName, "email", u.email, "gender", u.gender, "confirmed", u.confirmed,
                "slots", u.slots, "created_at", date(u.createdAt), "updated_at", date(u.createdAt),
                "counters", obj("friends", String.valueOf(db.friendIds(u.id).size()), "cards", String.valueOf(cards),
                        "entries", String.valueOf(entries), "fives", fives),
                "avatar", obj("paths", paths),
                "profile", profile,
                "common", obj("friend", db.areFriends(viewer, u.id)),
                "invite", obj("status", db.inviteStatus(viewer, u.id)));
    }

    public static JsonObject user(Db db, int userId, int viewer) {
        Db.User u = db.user(userId);
        return u == null ? null : user(db, u, viewer);
    }

    /** An uploaded or seeded picture, in the shape posts and comments carry. */
    public static JsonObject image(Db db, Db.Image img) {
        String url = db.imageUrl(img.file);
        JsonObject size = size(img.width, img.height);
        return obj("id", img.id, "type", img.type,
                "paths", obj("small", url, "medium", url, "thumbnail", url, "newsfeed", url, "original", url),
                "image", obj("small", url, "medium", url, "newsfeed", url),
                "image_size", obj("medium", size, "newsfeed", size));
    }

    public static JsonObject comment(Db db, Db.Comment c, int viewer) {
        JsonObject o = obj("id", c.id, "post_id", c.postId, "user_id", c.userId, "text", c.text,
                "created_at", c.createdAt, "user", user(db, c.userId, viewer));
        Db.Image img = db.image(c.imageId);
        if (img != null) o.add("image", image(db, img));
        return o;
    }

    public static JsonObject card(Db db, Db.Card c, int viewer) {
        Db.Theme t = db.theme(c.themeId);
        String thumb = db.imageUrl(t == null ? "gray.png" : t.image);
        JsonObject theme = obj("id", c.themeId, "name", t == null ? "" : t.name,
                "thumbnail", obj("small", thumb, "medium", thumb),
                "thumbnail_size", obj("small", size(64, 64), "medium", size(64, 64)));
        long entered = db.answers.stream().filter(a -> a.cardId == c.id).map(a -> a.userId).distinct().count();
        long answers = db.answers.stream().filter(a -> a.cardId == c.id).count();
        JsonObject counters = obj("invites", c.invited.size(), "fives", db.fiveCount("card", c.id),
                "entered", String.valueOf(entered), "answers", answers);
        return obj("id", c.id, "name", c.name, "owner_id", c.ownerId, "public", c.isPublic,
                "created_at", date(c.createdAt), "updated_at", date(c.createdAt),
                "owner", user(db, c.ownerId, viewer), "theme", theme,
                "questions", obj("data", array(c.questions, q -> obj("id", q.id, "question", q.question))),
                "counters", counters);
    }

    /** A newsfeed / timeline item; a share carries the shared post under "post". */
    public static JsonObject post(Db db, Db.Post p, int viewer) {
        JsonObject o = obj("id", p.id, "post_type", p.postType, "content", p.content, "created_at", p.createdAt,
                "owner_id", p.ownerId, "owner", user(db, p.ownerId, viewer),
                "counters", obj("fives", db.fiveCount("post", p.id), "shares", db.shareCount(p.id),
                        "comments", db.commentsOf(p.id).size()),
                "my_five", obj("status", db.hasFive("post", p.id, viewer)),
                "comments", obj("data", array(db.commentsOf(p.id), c -> comment(db, c, viewer))));
        if (p.link != null) {
            o.add("link", obj("url", p.link.url, "is_image", false, "content_type", "text/html",
                    "title", p.link.title, "description", p.link.description,
                    "image", p.link.image == null ? null : db.imageUrl(p.link.image)));
        }
        Db.Image img = db.image(p.imageId);
        if (img != null) o.add("image", image(db, img));
        Db.Card card = db.card(p.cardId);
        if (card != null) {
            o.addProperty("card_id", card.id);
            o.add("card", card(db, card, viewer));
        }
        Db.Post shared = p.postId == null ? null : db.post(p.postId);
        if (shared != null) o.add("post", post(db, shared, viewer));
        return o;
    }

    public static JsonObject notification(Db db, Db.Notification n) {
        return obj("id", n.id, "user_id", n.userId, "related_id", n.relatedId, "type", n.type,
                "created_at", n.createdAt, "read", n.read, "related", user(db, n.relatedId, n.userId),
                "payload", n.payload);
    }

    public static JsonObject message(Db db, Db.Message m) {
        JsonObject o = obj("id", m.id, "conversation_id", m.conversationId, "sender", m.sender,
                "message", m.message, "created_at", date(m.createdAt));
        Db.Image img = db.image(m.imageId);
        if (img != null) {
            String url = db.imageUrl(img.file);
            o.add("image", obj("small", url, "medium", url, "original", url));
        }
        return o;
    }

    public static JsonObject conversation(Db db, Db.Conversation c, int viewer) {
        Db.Message last = db.lastMessage(c.id);
        return obj("id", c.id,
                "participants", obj("data", array(c.users, id -> user(db, id, viewer))),
                "last_message", last == null ? null : message(db, last),
                "unread", db.unread(c.id, viewer));
    }
}
