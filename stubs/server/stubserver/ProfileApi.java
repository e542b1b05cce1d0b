// Stand-in for the app's REST backend, which cannot be had: profiles, timelines, photos and entered cards.
package stubserver;

import java.util.Comparator;
import java.util.List;

import static stubserver.Views.obj;

/** timeline, timeline/user/{id}, PUT user/{id}, user/{id}/avatar, user/{id}/images, images and user/{id}/entered. */
public class ProfileApi {
    static void register(StubServer s) {
        s.route("GET", "timeline", r -> timeline(r, r.me));
        s.route("GET", "timeline/user/(\\d+)", r -> timeline(r, r.intArg(1)));
        s.route("PUT", "user/(\\d+)", ProfileApi::update);
        s.route("POST", "user/(\\d+)/avatar", ProfileApi::avatar);
        s.route("GET", "user/(\\d+)/images", ProfileApi::images);
        s.route("POST", "images", ProfileApi::upload);
        s.route("DELETE", "images/(\\d+)", ProfileApi::deleteImage);
        s.route("GET", "user/(\\d+)/entered", ProfileApi::entered);
    }

    /** The user's own posts, newest first; only the user and the user's friends see them. */
    static Object timeline(Req r, int userId) {
        Db.need(r.db.user(userId), "User");
        boolean visible = userId == r.me || r.db.areFriends(userId, r.me);
        List<Db.Post> list = Db.filter(r.db.posts, p -> visible && p.ownerId == userId);
        list.sort(Views.newestFirst(p -> p.createdAt, p -> p.id));
        return Views.page(list, r.page(), p -> Views.post(r.db, p, r.me));
    }

    /** The caller's own user only. */
    static Db.User me(Req r) {
        if (r.intArg(1) != r.me) throw new ApiError(403, "Forbidden: not your profile");
        return r.db.user(r.me);
    }

    /** form first_name, last_name, gender, town, street, school, cellphone, birth_date; answers the user. */
    static Object update(Req r) {
        Db.User u = me(r);
        String first = r.need("first_name").trim(), last = r.need("last_name").trim();
        String gender = text(r, "gender"), birth = text(r, "birth_date");
        if (!gender.matches("male|female|")) throw new ApiError(422, "The gender must be male or female");
        if (!birth.isEmpty() && !birth.matches("\\d{4}-\\d{2}-\\d{2}")) throw new ApiError(422, "The birth date must be yyyy-MM-dd");
        u.firstName = first;
        u.lastName = last;
        u.gender = gender;
        u.birthDate = birth;
        u.town = text(r, "town");
        u.street = text(r, "street");
        u.school = text(r, "school");
        u.cellphone = text(r, "cellphone");
        return Views.user(r.db, u, r.me);
    }

    private static String text(Req r, String name) {
        return r.param(name) == null ? "" : r.param(name).trim();
    }

    /** multipart profile_pic: the new avatar; answers the user. */
    static Object avatar(Req r) {
        Db.User u = me(r);
        Req.Upload pic = r.file("profile_pic");
        if (pic == null) throw new ApiError(422, "The profile_pic field is required");
        u.avatar = r.db.addImage(u.id, pic, "avatar").file;
        return Views.user(r.db, u, r.me);
    }

    /** The user's whole gallery in one answer, newest first: {id, image:{medium, thumbnail}}. */
    static Object images(Req r) {
        int userId = r.intArg(1);
        Db.need(r.db.user(userId), "User");
        List<Db.Image> list = Db.filter(r.db.images, i -> i.ownerId == userId && "gallery".equals(i.type));
        list.sort(Views.newestFirst(i -> i.createdAt, i -> i.id));
        return obj("data", Views.array(list, i -> {
            String url = r.db.imageUrl(i.file);
            return obj("id", i.id, "type", i.type, "image", obj("medium", url, "thumbnail", url, "small", url));
        }));
    }

    /** multipart image and type (gallery, post...): stores the picture; answers 201 with it. */
    static Object upload(Req r) {
        Req.Upload image = r.file("image");
        if (image == null) throw new ApiError(422, "The image field is required");
        return Reply.created(Views.image(r.db, r.db.addImage(r.me, image, r.need("type"))));
    }

    /** Only the owner deletes a picture. */
    static Object deleteImage(Req r) {
        Db.Image img = Db.need(r.db.image(r.intArg(1)), "Image");
        if (img.ownerId != r.me) throw new ApiError(403, "Forbidden: not your image");
        r.db.images.remove(img);
        r.db.files.remove(img.file);
        return Views.status("deleted");
    }

    /** The cards the user has answered, by name. */
    static Object entered(Req r) {
        int userId = r.intArg(1);
        Db.need(r.db.user(userId), "User");
        List<Db.Card> list = Db.filter(r.db.cards, c -> r.db.answers.stream().anyMatch(a -> a.cardId == c.id && a.userId == userId));
        list.sort(Comparator.comparing(c -> c.name));
        return Views.page(list, r.page(), c -> Views.card(r.db, c, r.me));
    }
}
