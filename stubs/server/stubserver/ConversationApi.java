// Stand-in for the app's REST backend, which cannot be had: conversations and their messages.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import static stubserver.Views.obj;

/** conversations, conversations/{id}, conversations/{id}/messages and conversations/{id}/read. */
public class ConversationApi {
    static void register(StubServer s) {
        s.route("GET", "conversations", ConversationApi::list);
        s.route("POST", "conversations", ConversationApi::create);
        s.route("GET", "conversations/(\\d+)", ConversationApi::show);
        s.route("GET", "conversations/(\\d+)/messages", ConversationApi::messages);
        s.route("POST", "conversations/(\\d+)/messages", ConversationApi::send);
        s.route("POST", "conversations/(\\d+)/read", ConversationApi::read);
    }

    /** The caller's conversations, the one with the newest message first. */
    static Object list(Req r) {
        List<Db.Conversation> list = Db.filter(r.db.conversations, c -> c.users.contains(r.me));
        list.sort(Views.newestFirst(c -> {
            Db.Message last = r.db.lastMessage(c.id);
            return last == null ? "" : last.createdAt;
        }, c -> c.id));
        return Views.page(list, r.page(), c -> Views.conversation(r.db, c, r.me));
    }

    /** form users=<id> or repeated users[]=<id>: finds or makes the conversation of caller + users. */
    static Object create(Req r) {
        TreeSet<Integer> people = new TreeSet<>();
        for (String id : r.params("users")) {
            for (String one : id.split(",")) {
                if (one.trim().isEmpty()) continue;
                int userId = parseId(one);
                Db.need(r.db.user(userId), "User " + userId);
                people.add(userId);
            }
        }
        if (people.isEmpty()) throw new ApiError(422, "The users field is required");
        people.add(r.me);
        Db.Conversation c = Db.find(r.db.conversations, x -> new TreeSet<>(x.users).equals(people));
        if (c == null) {
            c = new Db.Conversation();
            c.id = r.db.newId();
            c.users = new ArrayList<>(people);
            r.db.conversations.add(c);
        }
        return obj("conversation_id", c.id);
    }

    private static int parseId(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(422, "The users field must hold user ids");
        }
    }

    /** The conversation of path group 1, which the caller must take part in. */
    static Db.Conversation mine(Req r) {
        Db.Conversation c = Db.need(r.db.conversation(r.intArg(1)), "Conversation");
        if (!c.users.contains(r.me)) throw new ApiError(403, "You are not in this conversation");
        return c;
    }

    static Object show(Req r) {
        Db.Conversation c = mine(r);
        return obj("id", c.id, "participants", obj("data", Views.array(c.users, id -> Views.user(r.db, id, r.me))));
    }

    /** Page 1 holds the newest ten messages; within a page they run oldest first. */
    static Object messages(Req r) {
        List<Db.Message> newest = r.db.messagesOf(mine(r).id);
        Collections.reverse(newest);
        int page = r.page();
        int from = Math.min(newest.size(), (page - 1) * Views.PER_PAGE);
        List<Db.Message> slice = new ArrayList<>(newest.subList(from, Math.min(newest.size(), from + Views.PER_PAGE)));
        Collections.reverse(slice);
        return Views.paged(Views.array(slice, m -> Views.message(r.db, m)), page, newest.size());
    }

    /** form message, or multipart message + file; 201 {"id":..}. */
    static Object send(Req r) {
        Db.Conversation c = mine(r);
        String text = r.param("message");
        Req.Upload file = r.file("file");
        if ((text == null || text.trim().isEmpty()) && file == null) throw new ApiError(422, "The message field is required");
        Db.Message m = new Db.Message();
        m.id = r.db.newId();
        m.conversationId = c.id;
        m.sender = r.me;
        m.message = text == null ? "" : text;
        m.createdAt = Db.now();
        m.readBy.add(r.me);
        if (file != null) m.imageId = r.db.addImage(r.me, file, "message").id;
        r.db.messages.add(m);
        return Reply.created(obj("id", m.id));
    }

    static Object read(Req r) {
        for (Db.Message m : r.db.messagesOf(mine(r).id)) if (!m.readBy.contains(r.me)) m.readBy.add(r.me);
        return Views.status("ok");
    }
}
