// Stand-in for the app's REST backend, which cannot be had: the menu's calls (sentence, e-mail, shop).
package stubserver;

import static stubserver.Views.obj;

/** user/sentence, user/email and shop/items; code 15 for a user without an e-mail. */
public class MenuApi {
    static void register(StubServer s) {
        s.route("POST", "user/sentence", MenuApi::sentence);
        s.route("POST", "user/email", MenuApi::email);
        s.route("GET", "shop/items", MenuApi::shopItems);
    }

    /** form sentence, 1 to 255 characters; the caller's friends get friend.status.changed. */
    static Object sentence(Req r) {
        String sentence = r.param("sentence");
        if (sentence == null || sentence.isEmpty() || sentence.length() > 255) {
            throw new ApiError(422, "The sentence must have 1 to 255 characters");
        }
        r.db.user(r.me).sentence = sentence;
        for (int friend : r.db.friendIds(r.me)) r.db.notify(friend, "friend.status.changed", r.me, null);
        return Views.status("saved");
    }

    /** form email: stores the caller's e-mail, which ends the code 15 answers. */
    static Object email(Req r) {
        String email = r.need("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(422, "The email must be a valid e-mail address");
        Db.User other = r.db.userByEmail(email);
        if (other != null && other.id != r.me) throw new ApiError(422, "The email has already been taken");
        r.db.user(r.me).email = email;
        return Views.status("saved");
    }

    /** The shop's items; thumb and previews point at the server's pictures. */
    static Object shopItems(Req r) {
        return obj("data", Views.array(r.db.shopItems, i -> obj("id", i.id, "name", i.name, "price", i.price,
                "description", i.description, "group_id", i.groupId, "items_type", i.itemsType, "items_id", i.itemsId,
                "buy_once", i.buyOnce, "thumb", r.db.imageUrl(i.thumb), "preview_cover", r.db.imageUrl(i.thumb),
                "preview_bg", r.db.imageUrl(i.thumb))));
    }

    /** The answer to calls that need an e-mail, from a user who has none (who signs in by login). */
    static final Reply NO_EMAIL = new Reply(403, Views.error(15, "Add an e-mail address first"));

    static boolean hasNoEmail(Req r) {
        return r.db.user(r.me).email == null;
    }
}
