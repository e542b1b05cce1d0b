// Stand-in for the app's REST backend, which cannot be had: sign-in, password reset, users, emoji.
package stubserver;

import java.util.UUID;

import static stubserver.Views.obj;

/** oauth/token, password, user/{id|me} and emoji. */
public class AccountApi {
    static void register(StubServer s) {
        s.open("POST", "oauth/token", AccountApi::signIn);
        s.route("DELETE", "oauth/token", AccountApi::signOut);
        s.open("POST", "password", AccountApi::resetPassword);
        s.route("GET", "user/(\\d+|me)", AccountApi::user);
        // the app loads the catalogue at start, before anyone signs in
        s.open("GET", "emoji", AccountApi::emoji);
    }

    /** form grant_type=password, username=e-mail, password. */
    static Object signIn(Req r) {
        String grant = r.param("grant_type");
        if (grant != null && !grant.equals("password")) throw new ApiError(400, "Unsupported grant type");
        Db.User u = r.db.userByEmail(r.param("username"));
        if (u == null || !u.password.equals(r.param("password"))) throw new ApiError(401, "Wrong e-mail or password");
        return obj("access_token", r.db.login(u.id), "refresh_token", UUID.randomUUID().toString().replace("-", ""),
                "expires_in", 3600, "token_type", "Bearer", "user_id", u.id);
    }

    static Object signOut(Req r) {
        r.db.tokens.remove(r.token);
        return Views.status("ok");
    }

    /** form email (query locale is ignored). */
    static Object resetPassword(Req r) {
        String email = r.need("email");
        Db.need(r.db.userByEmail(email), "User with this e-mail");
        r.db.passwordResets.add(email.trim());
        return Views.status("sent");
    }

    static Object user(Req r) {
        int id = r.arg(1).equals("me") ? r.me : r.intArg(1);
        return Views.user(r.db, Db.need(r.db.user(id), "User"), r.me);
    }

    /** A bare array of groups; groups with is_emoji=true are the stickers. */
    static Object emoji(Req r) {
        return Views.array(r.db.emoji, g -> obj("is_emoji", g.isEmoji,
                "icons", Views.array(g.icons, i -> obj("text", i.text, "url", r.db.imageUrl(i.image)))));
    }
}
