// Stand-in for the app's REST backend, which cannot be had: cards, their themes, questions, answers and invitations.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.Views.obj;

/**
 * user/{id}/cards, user/observed, search/cards, card/..., answer/{id}/comments, five/answer/{id},
 * themes/..., questions/groups and user/friends/all.
 */
public class CardApi {
    static void register(StubServer s) {
        s.route("GET", "user/(\\d+)/cards", CardApi::userCards);
        s.route("GET", "user/observed", CardApi::observed);
        s.route("GET", "search/cards", CardApi::search);
        s.route("GET", "card/(\\d+)", CardApi::card);
        s.route("POST", "card", CardApi::create);
        s.route("POST", "card/(\\d+)/questions", CardApi::questions);
        s.route("POST", "card/(\\d+)/questions/(\\d+)/answers", CardApi::answer);
        s.route("POST", "card/(\\d+)/send", CardApi::send);
        s.route("POST", "card/(\\d+)/invites", CardApi::invite);
        s.route("POST", "answer/(\\d+)/comments", CardApi::comment);
        s.route("POST", "five/answer/(\\d+)", CardApi::five);
        s.route("GET", "themes/groups", CardApi::themeGroups);
        s.route("GET", "themes/(\\d+)", CardApi::theme);
        s.route("GET", "themes/open", CardApi::openThemes);
        s.route("POST", "themes/open/(\\d+)/cover", CardApi::cover);
        s.route("POST", "themes/open/(\\d+)/theme", CardApi::coverData);
        s.route("POST", "themes/open/(\\d+)/apply", CardApi::apply);
        s.route("GET", "questions/groups", CardApi::questionGroups);
        s.route("GET", "user/friends/all", CardApi::allFriends);
    }

    /** Own cards, public cards and cards the caller is invited to. */
    static boolean visible(Req r, Db.Card c) {
        return c.ownerId == r.me || c.isPublic == 1 || c.invited.contains(r.me);
    }

    static Object cards(Req r, List<Db.Card> list) {
        list.sort(Views.newestFirst(c -> c.createdAt, c -> c.id));
        return Views.page(list, r.page(), c -> Views.card(r.db, c, r.me));
    }

    static Object userCards(Req r) {
        int owner = Db.need(r.db.user(r.intArg(1)), "User").id;
        return cards(r, Db.filter(r.db.cards, c -> c.ownerId == owner && visible(r, c)));
    }

    /** Watched cards: others' cards the caller is invited to or has answered. */
    static Object observed(Req r) {
        return cards(r, Db.filter(r.db.cards, c -> c.ownerId != r.me && (c.invited.contains(r.me)
                || r.db.answers.stream().anyMatch(a -> a.cardId == c.id && a.userId == r.me))));
    }

    /** query: part of the card's name, any case. */
    static Object search(Req r) {
        String query = r.need("query").trim().toLowerCase();
        return cards(r, Db.filter(r.db.cards, c -> visible(r, c) && c.name.toLowerCase().contains(query)));
    }

    static Db.Card visibleCard(Req r, int id) {
        Db.Card c = Db.need(r.db.card(id), "Card");
        if (!visible(r, c)) throw new ApiError(403, "Forbidden: a private card");
        return c;
    }

    static Db.Card myCard(Req r, int id) {
        Db.Card c = Db.need(r.db.card(id), "Card");
        if (c.ownerId != r.me) throw new ApiError(403, "Forbidden: not your card");
        return c;
    }

    /** A bare card with its questions, each with answered (by the caller) and its answers. */
    static Object card(Req r) {
        Db.Card c = visibleCard(r, r.intArg(1));
        JsonObject o = Views.card(r.db, c, r.me);
        o.add("questions", obj("data", Views.array(c.questions, q -> {
            List<Db.Answer> answers = Db.filter(r.db.answers, a -> a.cardId == c.id && a.questionId == q.id);
            return obj("id", q.id, "question", q.question, "type", groupQuestion(r.db, q.id) == null ? "open" : "closed",
                    "answered", obj("status", answers.stream().anyMatch(a -> a.userId == r.me)),
                    "answers", obj("data", Views.array(answers, a -> answer(r, a))));
        })));
        return o;
    }

    static JsonElement answer(Req r, Db.Answer a) {
        return obj("id", a.id, "answer", a.text, "fives", String.valueOf(r.db.fiveCount("answer", a.id)),
                "created_at", Views.date(a.createdAt), "user", Views.user(r.db, a.userId, r.me),
                "my_five", obj("status", r.db.hasFive("answer", a.id, r.me)),
                "comments", obj("data", Views.array(Db.filter(r.db.answerComments, x -> x.postId == a.id),
                        x -> obj("id", x.id, "text", x.text, "created_at", Views.date(x.createdAt),
                                "user", Views.user(r.db, x.userId, r.me)))));
    }

    static Db.Question groupQuestion(Db db, int id) {
        for (Db.QuestionGroup g : db.questionGroups) for (Db.Question q : g.questions) if (q.id == id) return q;
        return null;
    }

    /**
     * query name (2 to 120 characters), public (0 private, else public), theme_id. Takes one of the
     * caller's free slots: code 601 when none are left, 603 when the caller has a card of that name.
     */
    static Object create(Req r) {
        Db.User me = r.db.user(r.me);
        String name = r.need("name").trim();
        if (name.length() < 2 || name.length() > 120) throw new ApiError(422, "The name must have 2 to 120 characters");
        int theme = r.needInt("theme_id");
        Db.need(r.db.theme(theme), "Theme");
        if (me.slots <= 0) return new Reply(403, Views.error(601, "No free card slots left"));
        if (Db.find(r.db.cards, c -> c.ownerId == r.me && c.name.equalsIgnoreCase(name)) != null) {
            return new Reply(422, Views.error(603, "You already have a card of that name"));
        }
        Db.Card c = new Db.Card();
        c.id = r.db.newId();
        c.ownerId = r.me;
        c.themeId = theme;
        c.isPublic = "0".equals(r.param("public")) ? 0 : 1;
        c.name = name;
        c.createdAt = Db.now();
        r.db.cards.add(c);
        me.slots--;
        return Reply.created(obj("id", c.id));
    }

    /** {"questions":[{position, type "open" with question, or "closed" with id}]}: 5 to 15, in position order. */
    static Object questions(Req r) {
        Db.Card c = myCard(r, r.intArg(1));
        if (r.json == null || !r.json.isJsonObject() || !r.json.getAsJsonObject().has("questions")) {
            throw new ApiError(422, "The questions field is required");
        }
        List<JsonObject> sent = new ArrayList<>();
        r.json.getAsJsonObject().getAsJsonArray("questions").forEach(e -> sent.add(e.getAsJsonObject()));
        if (sent.size() < 5 || sent.size() > 15) throw new ApiError(422, "A card has 5 to 15 questions");
        sent.sort(Comparator.comparingInt(q -> q.get("position").getAsInt()));
        List<Db.Question> questions = new ArrayList<>();
        for (JsonObject q : sent) {
            Db.Question question = new Db.Question();
            if ("open".equals(q.get("type").getAsString())) {
                question.id = r.db.newId();
                question.question = q.has("question") ? q.get("question").getAsString().trim() : "";
                if (question.question.isEmpty()) throw new ApiError(422, "An open question needs its text");
            } else {
                question = Db.need(groupQuestion(r.db, q.get("id").getAsInt()), "Question");
            }
            questions.add(question);
        }
        c.questions = questions;
        return Reply.empty(201);
    }

    /** {"answer":".."}: the caller's answer to one question of someone else's card; sent again, it replaces it. */
    static Object answer(Req r) {
        Db.Card c = visibleCard(r, r.intArg(1));
        if (c.ownerId == r.me) throw new ApiError(403, "You cannot answer your own card");
        int question = Db.need(Db.find(c.questions, q -> q.id == r.intArg(2)), "Question").id;
        String text = r.need("answer");
        Db.Answer a = Db.find(r.db.answers, x -> x.cardId == c.id && x.questionId == question && x.userId == r.me);
        if (a == null) {
            a = new Db.Answer();
            a.id = r.db.newId();
            a.cardId = c.id;
            a.questionId = question;
            a.userId = r.me;
            r.db.answers.add(a);
        }
        a.text = text;
        a.createdAt = Db.now();
        return Reply.empty(201);
    }

    /** Sends the caller's answers to the card's owner, who gets card.user.entered. */
    static Object send(Req r) {
        Db.Card c = visibleCard(r, r.intArg(1));
        if (r.db.answers.stream().noneMatch(a -> a.cardId == c.id && a.userId == r.me)) {
            throw new ApiError(422, "Answer the card first");
        }
        r.db.notify(c.ownerId, "card.user.entered", r.me, obj("card_id", c.id));
        return Reply.empty(200);
    }

    /** {"users":[ids]} of the owner's friends; each is invited once and gets card.invite. */
    static Object invite(Req r) {
        Db.Card c = myCard(r, r.intArg(1));
        List<Integer> friends = r.db.friendIds(r.me);
        List<Integer> users = new ArrayList<>();
        for (String id : r.params("users")) users.add(Integer.valueOf(id));
        for (int user : users) if (!friends.contains(user)) throw new ApiError(422, "User " + user + " is not your friend");
        for (int user : users) {
            if (c.invited.contains(user)) continue;
            c.invited.add(user);
            r.db.notify(user, "card.invite", r.me, obj("card_id", c.id));
        }
        return Views.status("sent");
    }

    static Db.Answer answerArg(Req r) {
        Db.Answer a = Db.need(Db.find(r.db.answers, x -> x.id == r.intArg(1)), "Answer");
        visibleCard(r, a.cardId);
        return a;
    }

    /** {"text":".."}; the answer's author gets answer.comment.added. */
    static Object comment(Req r) {
        Db.Answer a = answerArg(r);
        Db.Comment c = new Db.Comment();
        c.id = r.db.newId();
        c.postId = a.id;
        c.userId = r.me;
        c.text = r.need("text");
        c.createdAt = Db.now();
        r.db.answerComments.add(c);
        r.db.notify(a.userId, "answer.comment.added", r.me,
                obj("card_id", a.cardId, "question_id", a.questionId, "answer_id", a.id, "comment_id", c.id));
        return Reply.created(obj("id", c.id));
    }

    /** Gives or takes back a five; a given one tells the answer's author (five.added.answer). */
    static Object five(Req r) {
        Db.Answer a = answerArg(r);
        boolean added = r.db.toggleFive("answer", a.id, r.me);
        if (added) r.db.notify(a.userId, "five.added.answer", r.me, obj("card_id", a.cardId, "question_id", a.questionId, "answer_id", a.id));
        return obj("count", r.db.fiveCount("answer", a.id), "added", added);
    }

    /** A theme group sold in the shop stays locked: nothing is ever bought here. */
    static boolean locked(Db db, int groupId) {
        return db.shopItems.stream().anyMatch(i -> "theme_group".equals(i.itemsType) && i.itemsId == groupId);
    }

    static JsonObject theme(Req r, Db.Theme t, int groupId) {
        String url = r.db.imageUrl(t.image);
        return obj("id", t.id, "name", t.name, "thumbnail", obj("small", url, "medium", url), "android_cover", url,
                "background_id", String.valueOf(t.id), "cover_id", String.valueOf(t.id),
                "unlocked", obj("status", !locked(r.db, groupId)));
    }

    static Object themeGroups(Req r) {
        return obj("data", Views.array(r.db.themeGroups, g -> obj("id", g.id, "name", g.name, "icon", r.db.imageUrl(g.icon),
                "themes", obj("data", Views.array(g.themes, t -> theme(r, t, g.id))))));
    }

    static Object theme(Req r) {
        for (Db.ThemeGroup g : r.db.themeGroups) for (Db.Theme t : g.themes) if (t.id == r.intArg(1)) return theme(r, t, g.id);
        throw new ApiError(404, "Theme not found");
    }

    /** The caller's open themes not yet applied to a card. */
    static Object openThemes(Req r) {
        return obj("data", Views.array(Db.filter(r.db.openThemes, t -> t.userId == r.me && t.cardId == null),
                t -> obj("id", t.id, "theme", obj("cover", r.db.imageUrl(t.image)))));
    }

    static Db.OpenTheme myOpenTheme(Req r) {
        Db.OpenTheme t = Db.need(Db.find(r.db.openThemes, x -> x.id == r.intArg(1) && x.userId == r.me), "Open theme");
        if (t.cardId != null) throw new ApiError(422, "This open theme is already used");
        return t;
    }

    /** Multipart bg (the picture) and base_cover; {id} may be the open theme or the theme's background id. */
    static Object cover(Req r) {
        Req.Upload bg = r.file("bg");
        if (bg == null) throw new ApiError(422, "The bg file is required");
        return Reply.created(obj("id", r.db.addImage(r.me, bg, "cover").id));
    }

    /** query cover_id (an uploaded cover) and background_id: the open theme's picture. */
    static Object coverData(Req r) {
        Db.OpenTheme t = myOpenTheme(r);
        Db.Image cover = Db.need(r.db.image(r.needInt("cover_id")), "Cover");
        if (cover.ownerId != r.me) throw new ApiError(403, "Forbidden: not your cover");
        t.image = cover.file;
        return Reply.empty(200);
    }

    /** query card: the caller's card takes the open theme, which is then used. */
    static Object apply(Req r) {
        Db.OpenTheme t = myOpenTheme(r);
        Db.Card c = myCard(r, r.needInt("card"));
        t.cardId = c.id;
        c.themeId = t.id;
        return Reply.empty(200);
    }

    static Object questionGroups(Req r) {
        return obj("data", Views.array(r.db.questionGroups, g -> obj("id", g.id, "name", g.name,
                "icon", r.db.imageUrl(g.icon), "locale", "en",
                "questions", obj("data", Views.array(g.questions, q -> obj("id", q.id, "question", q.question))))));
    }

    static Object allFriends(Req r) {
        List<Integer> ids = r.db.friendIds(r.me);
        List<Db.User> list = Db.filter(r.db.users, u -> ids.contains(u.id));
        list.sort(Comparator.comparing((Db.User u) -> u.firstName + " " + u.lastName));
        return obj("data", Views.array(list, u -> Views.user(r.db, u, r.me)));
    }
}
