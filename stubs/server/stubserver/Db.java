// Stand-in for the app's REST backend, which cannot be had: the in-memory store.
package stubserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Everything the server knows, in plain public lists, seeded from stubs/server/seed.json (whose
 * snake_case keys map onto the camelCase fields below). Handlers and tests lock on this object.
 */
public class Db {
    public static final String SEED = "stubs/server/seed.json";
    public static final String IMAGES = "stubs/server/images";
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static class User {
        public int id, slots, confirmed = 1;
        /** login: another sign-in name, for users without an e-mail. */
        public String email, login, password, firstName, lastName, gender, birthDate;
        public String sentence, town, street, school, cellphone, createdAt;
        /** File name under /images/. */
        public String avatar = "gray.png";
    }

    /** A friend invitation from one user to another: "pending", "accepted" or "rejected". */
    public static class Friendship {
        public int from, to;
        public String status;
    }

    /** An invitation to join the app, sent by a user to an e-mail address. */
    public static class EmailInvite {
        public int from;
        public String email, createdAt;
    }

    public static class Link {
        public String url, title, description, image;
    }

    /** postType: status, link, image, card or share (postId is then the shared post). */
    public static class Post {
        public int id, ownerId;
        public String postType, content, createdAt;
        public Integer cardId, imageId, postId;
        public Link link;
    }

    public static class Comment {
        public int id, postId, userId;
        public String text, createdAt;
        public Integer imageId;
    }

    /** A "five" (like) of a post or an answer. */
    public static class Five {
        public String type;
        public int targetId, userId;
    }

    public static class Image {
        public int id, ownerId, width = 64, height = 64;
        public String file, type, createdAt;
    }

    public static class Notification {
        public int id, userId, relatedId, read;
        public String type, createdAt;
        public JsonObject payload;
    }

    public static class Conversation {
        public int id;
        public List<Integer> users = new ArrayList<>();
    }

    public static class Message {
        public int id, conversationId, sender;
        public String message, createdAt;
        public Integer imageId;
        public List<Integer> readBy = new ArrayList<>();
    }

    public static class Icon {
        public String text, image;
    }

    public static class EmojiGroup {
        public boolean isEmoji;
        public List<Icon> icons = new ArrayList<>();
    }

    public static class Theme {
        public int id;
        public String name, image;
    }

    public static class ThemeGroup {
        public int id;
        public String name, icon;
        public List<Theme> themes = new ArrayList<>();
    }

    public static class ShopItem {
        public int id, groupId, itemsId, buyOnce;
        public String name, price, description, itemsType, thumb;
    }

    public static class Question {
        public int id;
        public String question;
    }

    public static class QuestionGroup {
        public int id;
        public String name, icon;
        public List<Question> questions = new ArrayList<>();
    }

    public static class Card {
        public int id, ownerId, themeId;
        @SerializedName("public")
        public int isPublic = 1;
        public String name, createdAt;
        public List<Question> questions = new ArrayList<>();
        /** Ids of the users invited to fill the card in. */
        public List<Integer> invited = new ArrayList<>();
    }

    public static class Answer {
        public int id, cardId, questionId, userId;
        public String text, createdAt;
    }

    /** A theme a user may give an own cover (themes/open); cardId is set once it is applied. */
    public static class OpenTheme extends Theme {
        public int userId;
        public Integer cardId;
    }

    public List<User> users = new ArrayList<>();
    public List<Friendship> friendships = new ArrayList<>();
    public List<Post> posts = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Five> fives = new ArrayList<>();
    public List<Image> images = new ArrayList<>();
    public List<Notification> notifications = new ArrayList<>();
    public List<Conversation> conversations = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<EmojiGroup> emoji = new ArrayList<>();
    public List<ThemeGroup> themeGroups = new ArrayList<>();
    public List<QuestionGroup> questionGroups = new ArrayList<>();
    public List<Card> cards = new ArrayList<>();
    public List<Answer> answers = new ArrayList<>();
    /** Comments on card answers; postId holds the answer's id. */
    public List<Comment> answerComments = new ArrayList<>();
    public List<OpenTheme> openThemes = new ArrayList<>();
    public List<ShopItem> shopItems = new ArrayList<>();
    /** Access token to user id. */
    public Map<String, Integer> tokens = new HashMap<>();
    /** E-mails for which a password reset was asked. */
    public List<String> passwordResets = new ArrayList<>();
    public List<EmailInvite> emailInvites = new ArrayList<>();

    /** Image bytes by file name, served at /images/<name>: the seed's files and uploads. */
    public transient Map<String, byte[]> files = new HashMap<>();
    /** "http://127.0.0.1:<port>", for image URLs. */
    transient String baseUrl = "";
    private transient int lastId;

    /** Reloads the seed JSON and the seed images, dropping everything stored since. */
    public synchronized void reset() {
        try {
            Db seed = GSON.fromJson(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8), Db.class);
            for (Field f : Db.class.getFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod)) f.set(this, f.get(seed));
            }
            files.clear();
            File[] pngs = new File(IMAGES).listFiles();
            if (pngs != null) for (File png : pngs) files.put(png.getName(), Files.readAllBytes(png.toPath()));
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + SEED + " from " + new File("").getAbsolutePath(), e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        lastId = 1000;
    }

    /** A fresh id for anything created after the seed (ids are unique across kinds). */
    public synchronized int newId() {
        return ++lastId;
    }

    public static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(DATE);
    }

    public String imageUrl(String file) {
        return baseUrl + "/images/" + file;
    }

    /** Signs a user in without a password, e.g. for tests; returns the new access token. */
    public synchronized String login(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    // ---- look-ups ----

    static <T> T find(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).findFirst().orElse(null);
    }

    static <T> List<T> filter(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).collect(Collectors.toList());
    }

    /** Like find, but a missing item is a 404. */
    static <T> T need(T item, String what) {
        if (item == null) throw new ApiError(404, what + " not found");
        return item;
    }

    public User user(int id) {
        return find(users, u -> u.id == id);
    }

    public User userByEmail(String email) {
        String key = String.valueOf(email).trim();
        return find(users, u -> key.equalsIgnoreCase(u.email) || key.equalsIgnoreCase(u.login));
    }

    public Post post(int id) {
        return find(posts, p -> p.id == id);
    }

    public Image image(Integer id) {
        return id == null ? null : find(images, i -> i.id == id);
    }

    public Card card(Integer id) {
        return id == null ? null : find(cards, c -> c.id == id);
    }

    public Theme theme(int id) {
        for (ThemeGroup g : themeGroups) for (Theme t : g.themes) if (t.id == id) return t;
        return find(openThemes, t -> t.id == id);
    }

    public Conversation conversation(int id) {
        return find(conversations, c -> c.id == id);
    }

    // ---- friends ----

    /** The invitation between two users in either direction, or null. */
    public Friendship friendship(int a, int b) {
        return find(friendships, f -> (f.from == a && f.to == b) || (f.from == b && f.to == a));
    }

    public boolean areFriends(int a, int b) {
        Friendship f = friendship(a, b);
        return f != null && "accepted".equals(f.status);
    }

    public List<Integer> friendIds(int user) {
        List<Integer> ids = new ArrayList<>();
        for (Friendship f : friendships) {
            if (!"accepted".equals(f.status)) continue;
            if (f.from == user) ids.add(f.to);
            if (f.to == user) ids.add(f.from);
        }
        return ids;
    }

    /** "no_relation", "pending", "accepted" or "rejected", as seen between the two users. */
    public String inviteStatus(int me, int other) {
        Friendship f = friendship(me, other);
        return f == null ? "no_relation" : f.status;
    }

    // ---- fives, shares, comments ----

    public long fiveCount(String type, int targetId) {
        return fives.stream().filter(f -> f.type.equals(type) && f.targetId == targetId).count();
    }

    public boolean hasFive(String type, int targetId, int userId) {
        return fives.stream().anyMatch(f -> f.type.equals(type) && f.targetId == targetId && f.userId == userId);
    }

    /** Gives or takes back a five; returns true when the user now gives one. */
    public boolean toggleFive(String type, int targetId, int userId) {
        if (fives.removeIf(f -> f.type.equals(type) && f.targetId == targetId && f.userId == userId)) return false;
        Five f = new Five();
        f.type = type;
        f.targetId = targetId;
        f.userId = userId;
        fives.add(f);
        return true;
    }

    public List<Comment> commentsOf(int postId) {
        return filter(comments, c -> c.postId == postId);
    }

    public long shareCount(int postId) {
        return posts.stream().filter(p -> "share".equals(p.postType) && Integer.valueOf(postId).equals(p.postId)).count();
    }

    // ---- images ----

    /** Stores uploaded bytes as a new image; its URL is /images/upload-<id>.<ext>. */
    public Image addImage(int ownerId, Req.Upload upload, String type) {
        Image img = new Image();
        img.id = newId();
        img.ownerId = ownerId;
        img.type = type;
        img.createdAt = now();
        String name = String.valueOf(upload.filename).toLowerCase();
        String ext = name.matches(".*\\.(png|jpe?g|gif|webp)$") ? name.substring(name.lastIndexOf('.') + 1)
                : upload.contentType.contains("jpeg") ? "jpg" : "png";
        img.file = "upload-" + img.id + "." + ext;
        files.put(img.file, upload.bytes);
        try {
            BufferedImage pic = ImageIO.read(new ByteArrayInputStream(upload.bytes));
            if (pic != null) {
                img.width = pic.getWidth();
                img.height = pic.getHeight();
            }
        } catch (IOException ignored) {
            // not a picture ImageIO knows: keep the default size
        }
        images.add(img);
        return img;
    }

    // ---- notifications ----

    /** Records a notification for toUserId about something fromUserId did; none to oneself. */
    public Notification notify(int toUserId, String type, int fromUserId, JsonObject payload) {
        if (toUserId == fromUserId) return null;
        Notification n = new Notification();
        n.id = newId();
        n.userId = toUserId;
        n.relatedId = fromUserId;
        n.type = type;
        n.createdAt = now();
        n.payload = payload;
        notifications.add(n);
        return n;
    }

    // ---- conversations ----

    public List<Message> messagesOf(int conversationId) {
        return filter(messages, m -> m.conversationId == conversationId);
    }

    public Message lastMessage(int conversationId) {
        List<Message> all = messagesOf(conversationId);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    public long unread(int conversationId, int userId) {
        return messagesOf(conversationId).stream()
                .filter(m -> m.sender != userId && !m.readBy.contains(userId)).count();
    }
}
