// Stand-in for the app's REST backend, which cannot be had: friends, friend and card invitations.
package stubserver;

import java.util.Comparator;
import java.util.List;

import static stubserver.Views.obj;

/** user/{id}/friends, user/proposed, search/friends, user/invite, invites/cards, invites/recieved, card/{id}/invites/{me}. */
public class FriendApi {
    static final Comparator<Db.User> BY_NAME = Comparator.comparing((Db.User u) -> u.firstName + " " + u.lastName);

    static void register(StubServer s) {
        s.route("GET", "user/(\\d+)/friends", FriendApi::friends);
        s.route("POST", "user/(\\d+)/friends", FriendApi::invite);
        s.route("PUT", "user/(\\d+)/friends/(\\d+)", FriendApi::answer);
        s.route("GET", "user/proposed", FriendApi::proposed);
        s.route("GET", "search/friends", FriendApi::search);
        s.route("POST", "user/invite", FriendApi::inviteByEmail);
        s.route("GET", "invites/cards", FriendApi::cardInvites);
        s.route("GET", "invites/recieved", FriendApi::received);
        s.route("DELETE", "card/(\\d+)/invites/(\\d+)", FriendApi::rejectCard);
    }

    static List<Db.User> friendsOf(Req r, int userId) {
        List<Integer> ids = r.db.friendIds(Db.need(r.db.user(userId), "User").id);
        List<Db.User> list = Db.filter(r.db.users, u -> ids.contains(u.id));
        list.sort(BY_NAME);
        return list;
    }

    static Object friends(Req r) {
        return Views.page(friendsOf(r, r.intArg(1)), r.page(), u -> Views.user(r.db, u, r.me));
    }

    /** Friends of the caller's friends who are not the caller's friends yet. */
    static Object proposed(Req r) {
        List<Integer> mine = r.db.friendIds(r.me);
        List<Db.User> list = Db.filter(r.db.users, u -> u.id != r.me && !mine.contains(u.id)
                && r.db.friendIds(u.id).stream().anyMatch(mine::contains));
        list.sort(BY_NAME);
        return Views.page(list, r.page(), u -> Views.user(r.db, u, r.me));
    }

    /** query (part of the full name, any case) among the friends of user_id, the caller by default. */
    static Object search(Req r) {
        String query = r.need("query").trim().toLowerCase();
        int userId = r.param("user_id") == null ? r.me : r.needInt("user_id");
        List<Db.User> list = Db.filter(friendsOf(r, userId),
                u -> (u.firstName + " " + u.lastName).toLowerCase().contains(query));
        return Views.page(list, r.page(), u -> Views.user(r.db, u, r.me));
    }

    /**
     * friend=<id> as JSON (Retrofit, Callback<Void>: an empty 201) or as a form (Ion: {status}).
     * The invited user gets friend.invite.added.
     */
    static Object invite(Req r) {
        if (r.intArg(1) != r.me) throw new ApiError(403, "Forbidden: not your friends");
        int friend = r.needInt("friend");
        Db.need(r.db.user(friend), "User");
        if (friend == r.me) throw new ApiError(422, "You cannot invite yourself");
        Db.Friendship f = r.db.friendship(r.me, friend);
        if (f != null && !"rejected".equals(f.status)) throw new ApiError(422, "Already " + f.status);
        r.db.friendships.remove(f);
        f = new Db.Friendship();
        f.from = r.me;
        f.to = friend;
        f.status = "pending";
        r.db.friendships.add(f);
        r.db.notify(friend, "friend.invite.added", r.me, null);
        return r.json != null ? Reply.empty(201) : Reply.created(Views.status(f.status));
    }

    /** form action=accept|deny on a pending invitation from {id}; the inviter is told. */
    static Object answer(Req r) {
        if (r.intArg(1) != r.me) throw new ApiError(403, "Forbidden: not your invitations");
        String action = r.need("action");
        if (!action.matches("accept|deny")) throw new ApiError(422, "The action must be accept or deny");
        Db.Friendship f = Db.need(Db.find(r.db.friendships, x -> x.from == r.intArg(2) && x.to == r.me
                && "pending".equals(x.status)), "Invitation");
        f.status = action.equals("accept") ? "accepted" : "rejected";
        r.db.notify(f.from, "friend.invite." + f.status, r.me, null);
        return Views.status(f.status);
    }

    /** form email: records an invitation to join, sent by the caller. */
    static Object inviteByEmail(Req r) {
        String email = r.need("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(422, "The email must be a valid e-mail address");
        Db.EmailInvite invite = new Db.EmailInvite();
        invite.from = r.me;
        invite.email = email;
        invite.createdAt = Db.now();
        r.db.emailInvites.add(invite);
        return Reply.created(Views.status("sent"));
    }

    /** Cards the caller is invited to: {status: entered|pending, card}. */
    static Object cardInvites(Req r) {
        List<Db.Card> list = Db.filter(r.db.cards, c -> c.invited.contains(r.me));
        list.sort(Views.newestFirst(c -> c.createdAt, c -> c.id));
        return Views.page(list, r.page(), c -> obj("status",
                r.db.answers.stream().anyMatch(a -> a.cardId == c.id && a.userId == r.me) ? "entered" : "pending",
                "card", Views.card(r.db, c, r.me)));
    }

    /** Friend invitations the caller has received, whatever their status: {related: inviter}. */
    static Object received(Req r) {
        List<Db.Friendship> list = Db.filter(r.db.friendships, f -> f.to == r.me);
        return Views.page(list, r.page(), f -> obj("status", f.status, "related", Views.user(r.db, f.from, r.me)));
    }

    /** The caller turns down a card invitation. */
    static Object rejectCard(Req r) {
        if (r.intArg(2) != r.me) throw new ApiError(403, "Forbidden: not your invitation");
        Db.Card card = Db.need(r.db.card(r.intArg(1)), "Card");
        if (!card.invited.remove(Integer.valueOf(r.me))) throw new ApiError(404, "Invitation not found");
        return Views.status("deleted");
    }
}
