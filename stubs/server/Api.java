/*
 * Each request path maps to a handler that reads the Call's params, checks the caller through
 * login() where an account is needed, and reads or changes the shared Store. Answers are
 * LinkedHashMaps and lists built by map() and page(). The constructor registers every path once,
 * grouped by area, into handlers. Counts, relations, collection state and messages are recomputed
 * from the store on each request instead of being kept. review() is the one entry used outside the
 * handlers: it sets a note's audit status and pushes the result to the author.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import cn.jpush.android.api.JPushInterface;

/**
 * Part of the API server stand-in: what each path the app calls does, computed from the store and
 * the request, with the field names the app's beans read.
 */
final class Api {
    /** Rows per page where the app sends only a 1-based "index". */
    static final int PAGE = 10;
    /**
     * Failure codes: 1001 comes only from login() when no token matched; 1002 is for unknown
     * records, unknown operations and a missing url; 1003 is for rejected input and acts on
     * someone else's data.
     */
    static final int NOT_LOGGED_IN = 1001;
    static final int NOT_FOUND = 1002;
    static final int REFUSED = 1003;

    /** An answer other than success: its code and msg go into the envelope. */
    static final class Failure extends Exception {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its params (form fields, or the decrypted "data"), the caller and its host. */
    static final class Call {
        /**
         * Raw request values. get() normalises them, but updateUserInfo reads containsKey on this
         * map directly to tell an absent field from an empty one.
         */
        final Map<String, String> params;
        /**
         * User id resolved from the token, or null for an anonymous request; handlers that require
         * an account call login() instead of reading it.
         */
        final String viewer;
        /**
         * Scheme and host used to make links absolute, as in link(), the short url and the upload
         * bucket url.
         */
        final String base;

        Call(Map<String, String> params, String viewer, String base) {
            this.params = params;
            this.viewer = viewer;
            this.base = base;
        }

        /** The param, with "" for a missing one and for the text "null" the app sends for a null. */
        String get(String key) {
            String value = params.get(key);
            return value == null || value.equals("null") ? "" : value.trim();
        }

        /**
         * An absent, empty or non-numeric param gives the fallback; for example index "abc" reads
         * as 1, so a bad page number never fails a request.
         */
        int number(String key, int fallback) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /**
         * Every handler that acts as a user goes through here: it throws NOT_LOGGED_IN when the
         * token matched nobody and otherwise returns the viewer id.
         */
        String login() throws Failure {
            if (viewer == null) {
                throw new Failure(NOT_LOGGED_IN, "请先登录");
            }
            return viewer;
        }
    }

    /**
     * One path's work: it returns the data object of the answer, or null for none, or it throws
     * Failure.
     */
    interface Handler {
        Object answer(Call call) throws Failure;
    }

    private final Store store;
    /**
     * Path to handler, in registration order; it is filled only by the constructor.
     */
    final Map<String, Handler> handlers = new LinkedHashMap<>();

    /**
     * messages() also stamps times on the likes and follows already in the store, so the store
     * must be loaded before this constructor runs.
     */
    Api(Store store) {
        this.store = store;
        sys();
        user();
        account();
        notes();
        comments();
        films();
        topics();
        folders();
        reports();
        useraccount();
        filmPage();
        release();
        userCentre();
        messages();
    }

    /** The user a token from /User/login belongs to, or null. */
    String viewer(String token) {
        // Tokens are added by /User/login and session(). They are removed by loginOut and by
        // findPassword.
        return token == null ? null : store.tokens.get(token);
    }

    private void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    private void sys() {
        // Keeps the guides whose bType equals the request's and makes each link absolute; an
        // absent bType reads as "" and so matches only guides with an empty bType.
        on("/Sys/coopenGuide", c -> store.guides.stream().filter(g -> g.bType.equals(c.get("bType")))
                .map(g -> map("genre", g.genre, "id", g.id, "imgUrl", g.img, "title", g.title, "link", link(c, g.link)))
                .collect(Collectors.toList()));
        on("/Sys/agreement", c -> map("agreement", store.agreement));
        on("/Sys/banner", c -> map("banners", store.banners.stream().map(b -> map("genre", b.genre, "bannerId", b.id,
                "bannerUrl", b.img, "topicId", b.topicId, "bannerLink", link(c, b.link), "topicTitle", b.title))
                .collect(Collectors.toList())));
        // Unread counts the messages whose id is not in the viewer's read list, which only
        // /Sys/messageList fills; a user who never opened the list has no entry, so all messages
        // count. For example, 5 messages with 3 ids read answer unread 2, total 5.
        on("/Sys/messageTotal", c -> {
            List<Map<String, Object>> all = messages(c.login());
            Collection<String> read = store.readMessages.getOrDefault(c.viewer, new ArrayList<>());
            return map("unread", all.stream().filter(m -> !read.contains(m.get("id"))).count(), "total", all.size());
        });
        on("/Sys/getLatest", c -> {
            Store.Latest l = store.latest;
            // Version codes are compared as integers, and number() turns anything unparsable into
            // 0. A latest code of 12 against a request of 11 answers upgrade "1"; a missing
            // versionCode counts as 0, so any positive latest code offers the upgrade.
            boolean newer = number(l.versionCode) > number(c.get("versionCode"));
            return map("upgrade", newer ? "1" : "0", "info", map("versionCode", l.versionCode, "versionName",
                    l.versionName, "appType", l.appType, "updateLevel", l.updateLevel, "updateLog", l.updateLog,
                    "downloadPath", link(c, l.downloadPath)));
        });
        on("/sys/getShortUrl", c -> {
            String url = c.get("url");
            if (url.isEmpty()) {
                throw new Failure(NOT_FOUND, "缺少链接");
            }
            // The code is the url's hash written in base 36. Masking with 0x7fffffff clears the
            // sign bit, so the code never starts with '-', and the same url always gets the same
            // code.
            String code = Integer.toString(url.hashCode() & 0x7fffffff, 36);
            store.shortUrls.put(code, url);
            return map("shortUrl", c.base + "/s/" + code);
        });
        // Any logged-in user gets a fresh random token, recorded in store.uploadTokens; bucketUrl
        // points at this server's /img/ folder.
        on("/QiNiu/getUpToken", c -> {
            c.login();
            String token = UUID.randomUUID().toString();
            synchronized (store) {
                store.uploadTokens.add(token);
            }
            return map("bucketUrl", c.base + "/img/", "token", token);
        });
        // Empty content is refused; otherwise every param is kept with the path and the sender
        // through record().
        on("/Feedback/add", c -> {
            if (c.get("content").isEmpty()) {
                throw new Failure(REFUSED, "请填写反馈内容");
            }
            return record(c, "/Feedback/add", store.feedback);
        });
    }

    private void user() {
        // Takes the first user with the phone and compares the password as plain text. It issues a
        // new 32-hex-character token without removing the user's older ones, so several sessions
        // stay valid at once.
        on("/User/login", c -> {
            Store.User user = store.users.stream().filter(u -> u.phone.equals(c.get("phone"))).findFirst()
                    .orElseThrow(() -> new Failure(NOT_FOUND, "该手机号未注册"));
            if (!user.password.equals(c.get("password"))) {
                throw new Failure(REFUSED, "密码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            store.tokens.put(token, user.id);
            return map("userId", user.id, "token", token, "userName", user.name, "portrait", user.portrait,
                    "phone", user.phone, "platform", 0);
        });
        // Drops every token of the user, not only the one used, and forgets the user's push
        // registration, so all of the user's sessions end together.
        on("/User/loginOut", c -> {
            String me = c.login();
            store.tokens.values().removeIf(me::equals);
            store.pushIds.remove(me);
            return null;
        });
        on("/User/userLoginLog", c -> record(c, "/User/userLoginLog", store.records));
        on("/User/userActiveLog", c -> record(c, "/User/userActiveLog", store.records));
        on("/User/setUserJpush", c -> {
            // A device's id reaches only the user who sent it last.
            String id = c.get("registrationId");
            store.pushIds.values().remove(id);
            store.pushIds.put(c.login(), id);
            return record(c, "/User/setUserJpush", store.records);
        });
        on("/User/setAccess", c -> record(c, "/User/setAccess", store.records));
        // Only keys present in the request change anything. A present but empty value clears
        // gender, birthday, signature or portrait, while an empty userName is refused. A name that
        // another user holds is refused; the u != me test lets users resend their own name.
        on("/User/updateUserInfo", c -> {
            Store.User me = store.user(c.login());
            for (String key : Arrays.asList("gender", "birthday", "portrait", "userName", "signature")) {
                if (c.params.containsKey(key)) {
                    String value = c.get(key);
                    if (key.equals("gender")) {
                        me.gender = value;
                    } else if (key.equals("birthday")) {
                        me.birthday = value;
                    } else if (key.equals("userName")) {
                        if (value.isEmpty()) {
                            throw new Failure(REFUSED, "昵称不能为空");
                        }
                        if (store.users.stream().anyMatch(u -> u != me && u.name.equals(value))) {
                            throw new Failure(REFUSED, "该昵称已被使用");
                        }
                        me.name = value;
                    } else if (key.equals("signature")) {
                        me.signature = value;
                    } else {
                        me.portrait = value;
                    }
                }
            }
            return null;
        });
        on("/FlyTag/getCategoryList", c -> {
            Store.User me = c.viewer == null ? null : store.user(c.viewer);
            // isSelect is true only for a logged-in viewer who chose the category through
            // setUserCategory; anonymous callers see every category unselected.
            return store.categories.stream().map(k -> map("flyCategoryTitle", k.title, "flyCategoryId", k.id,
                    "sort", k.sort, "flyCategoryImg", k.img, "isSelect", me != null && me.categories.contains(k.id)))
                    .collect(Collectors.toList());
        });
        on("/FlyTag/setUserCategory", c -> {
            Store.User me = store.user(c.login());
            // Replaces the whole selection with those comma-separated ids that name existing
            // categories, dropping unknown and repeated ones. For example, "3, 5,5,99" with no
            // category 99 stores [3, 5].
            me.categories = ids(c.get("ids")).stream().filter(id -> store.categories.stream()
                    .anyMatch(k -> k.id.equals(id))).collect(Collectors.toList());
            return null;
        });
    }

    private void account() {
        on("/Account/userInfo", c -> {
            // Without userId the caller is described, which needs a login. With a userId any user
            // can be described, and relation is seen from the caller's side, which is 0 when
            // anonymous.
            String id = c.get("userId").isEmpty() ? c.login() : c.get("userId");
            Store.User u = store.user(id);
            if (u == null) {
                throw new Failure(NOT_FOUND, "用户不存在");
            }
            List<Store.Note> own = store.notes.stream().filter(n -> n.userId.equals(id)).collect(Collectors.toList());
            // Counts go out as strings. movieNum is the number of distinct non-empty film ids
            // among the user's notes, noteAddvNum the notes with a video, and ownStarNum the likes
            // summed over all the user's notes; notes liked 2, 0 and 3 times give "5".
            return map("userId", u.id, "userName", u.name, "portrait", u.portrait, "signature", u.signature,
                    "flyCode", u.flyCode, "gender", u.gender, "birthday", u.birthday,
                    "fansNum", str(fans(id).size()), "followNum", str(u.follows.size()),
                    "favNum", str(store.folders.stream().filter(f -> f.userId.equals(id)).count()),
                    "movieNum", str(own.stream().map(n -> n.filmId).filter(f -> f != null && !f.isEmpty()).distinct().count()),
                    "noteNum", str(own.size()),
                    "noteAddvNum", str(own.stream().filter(n -> !n.video.isEmpty()).count()),
                    "ownStarNum", str(own.stream().mapToInt(n -> n.likes.size()).sum()),
                    "relation", relation(c.viewer, id));
        });
        // Type 1 follows and is refused while the other user is blocked; 2 blocks and also
        // unfollows; 3 unfollows; 4 unblocks without restoring any follow. addOnce keeps repeated
        // follows or blocks to one entry. The caller itself or an unknown id is NOT_FOUND, and the
        // answer gives the relation after the change.
        on("/Account/follow", c -> {
            Store.User me = store.user(c.login());
            String other = c.get("followId");
            if (store.user(other) == null || other.equals(me.id)) {
                throw new Failure(NOT_FOUND, "用户不存在");
            }
            switch (c.get("type")) {
                case "1":
                    if (me.blocked.contains(other)) {
                        throw new Failure(REFUSED, "已拉黑该用户");
                    }
                    addOnce(me.follows, other);
                    break;
                case "2":
                    addOnce(me.blocked, other);
                    me.follows.remove(other);
                    break;
                case "3":
                    me.follows.remove(other);
                    break;
                case "4":
                    me.blocked.remove(other);
                    break;
                default:
                    throw new Failure(NOT_FOUND, "未知操作");
            }
            return map("relation", relation(me.id, other));
        });
        on("/Account/followsList", c -> {
            String id = c.get("userId").isEmpty() ? c.login() : c.get("userId");
            Store.User u = store.user(id);
            if (u == null) {
                throw new Failure(NOT_FOUND, "用户不存在");
            }
            // Followed ids whose user no longer exists are skipped. followStatus is the caller's
            // relation to each row; isFans tells whether that row's user follows the listed user
            // back. Paging uses pageNum and pageRow, not index.
            return page(u.follows.stream().map(store::user).filter(f -> f != null).map(f -> map("fansId", f.id,
                    "followId", f.id, "userId", f.id, "flyCode", f.flyCode, "userName", f.name, "portrait", f.portrait,
                    "followStatus", relation(c.viewer, f.id), "signature", f.signature, "isFans", f.follows.contains(id)))
                    .collect(Collectors.toList()), c.number("pageNum", 1), c.number("pageRow", PAGE));
        });
        on("/account/followmovies", c -> {
            String id = c.get("userId").isEmpty() ? c.login() : c.get("userId");
            Store.User u = store.user(id);
            if (u == null) {
                throw new Failure(NOT_FOUND, "用户不存在");
            }
            // mrId goes out as a number, 0 for a non-numeric id. ufInteractTime is the latest
            // activity among the film's notes in seconds, and it is "0" when the film has no
            // notes.
            return page(u.followFilms.stream().map(store::film).filter(f -> f != null).map(f -> map("mrName", f.name,
                    "mrImg", f.cover, "mrScriptwriter", f.writer, "mrStarring", f.starring, "mrId", number(f.id),
                    "mrNotes", filmNotes(f.id).size(), "mrDirector", f.director, "mrParticipation", participants(f.id),
                    "ufInteractTime", str(filmNotes(f.id).stream().mapToLong(n -> n.active).max().orElse(0) / 1000)))
                    .collect(Collectors.toList()), c.number("pageNum", 1), c.number("pageRow", PAGE));
        });
        on("/Search/user", c -> {
            String words = c.get("keywords").toLowerCase(Locale.ROOT);
            // Matches names that contain the lower-cased keywords, or a flyCode equal to them. An
            // empty keyword is contained in every name, so all users are listed page by page.
            return map("list", page(store.users.stream().filter(u -> u.name.toLowerCase(Locale.ROOT).contains(words)
                    || u.flyCode.equals(words)).map(u -> map("id", u.id, "nickname", u.name, "avatar", u.portrait,
                    "signature", u.signature, "fansNum", str(fans(u.id).size()), "flyCode", u.flyCode,
                    "relation", str(relation(c.viewer, u.id)))).collect(Collectors.toList()), c.number("index", 1), PAGE));
        });
    }

    private void notes() {
        // The type chooses the filter. 1 means all notes; 2 means authors the caller follows and
        // needs a login; 4 is one topic and 7 one film; 9 is one user's notes on one film; 12 is
        // one folder's notes. Any other type gives userId's notes, or all notes when userId is
        // absent. The default order is newest first by creation time.
        on("/note/noteList", c -> {
            Predicate<Store.Note> filter;
            Comparator<Store.Note> order = Comparator.comparingLong((Store.Note n) -> n.time).reversed();
            // A userId of "0" means no user, the same as an absent one.
            String userId = c.get("userId").equals("0") ? "" : c.get("userId");
            switch (c.number("type", 1)) {
                case 2: {
                    Store.User me = store.user(c.login());
                    filter = n -> me.follows.contains(n.userId);
                    break;
                }
                case 4:
                    filter = n -> c.get("tId").equals(n.topicId);
                    break;
                case 7:
                    filter = n -> c.get("mrId").equals(n.filmId);
                    // movieSort 1 orders by last activity, which touch() updates on likes and
                    // comments. Sort 3 orders by likes plus comments with ties newest first, so 4
                    // likes and 1 comment (5) come before 3 likes and 1 comment (4).
                    if (c.get("movieSort").equals("1")) {
                        order = Comparator.comparingLong((Store.Note n) -> n.active).reversed();
                    } else if (c.get("movieSort").equals("3")) {
                        order = Comparator.comparingLong((Store.Note n) -> n.likes.size() + comments(n.id).size())
                                .reversed().thenComparing(order);
                    }
                    break;
                case 9:
                    filter = n -> n.userId.equals(userId) && c.get("mrId").equals(n.filmId);
                    break;
                case 12: {
                    // A folder of any user can be listed here. Its notes come out in the chosen
                    // order, not in the order they were collected.
                    Store.Folder folder = store.folder(c.get("ufId"));
                    if (folder == null) {
                        throw new Failure(NOT_FOUND, "收藏夹不存在");
                    }
                    filter = n -> folder.notes.stream().anyMatch(e -> e.noteId.equals(n.id));
                    break;
                }
                case 1:
                    filter = n -> true;
                    break;
                default:
                    filter = n -> userId.isEmpty() || n.userId.equals(userId);
            }
            Store.User me = c.viewer == null ? null : store.user(c.viewer);
            // For a logged-in viewer, notes by authors the viewer blocked are hidden whatever the
            // type.
            Predicate<Store.Note> shown = me == null ? filter : filter.and(n -> !me.blocked.contains(n.userId));
            // status: the note the video page has open and keeps on top itself ("0": none).
            String open = c.get("status");
            // The open note is removed before paging, so each page still holds up to PAGE other
            // notes.
            return map("newest", page(store.notes.stream().filter(shown).filter(n -> !n.id.equals(open)).sorted(order)
                    .map(n -> note(n, c.viewer)).collect(Collectors.toList()), c.number("index", 1), PAGE));
        });
        // Wraps the note in a one-item list under "newest", the same shape as noteList, with no
        // block filter.
        on("/note/noteDetail", c -> map("newest", Arrays.asList(note(existing(c.get("noteId")), c.viewer))));
        on("/note/star", c -> {
            String me = c.login();
            boolean like = c.get("isLike").equals("1");
            List<String> likes;
            // Type "5" likes a comment, and the comment's note is marked active; any other type
            // likes a note. isLike "1" adds the caller once, and any other value removes the
            // caller; likeNum is the count after the change.
            if (c.get("type").equals("5")) {
                Store.Comment comment = store.comment(c.get("likeId"));
                if (comment == null) {
                    throw new Failure(NOT_FOUND, "评论不存在");
                }
                likes = comment.likes;
                touch(comment.noteId);
            } else {
                Store.Note note = existing(c.get("likeId"));
                likes = note.likes;
                touch(note.id);
            }
            if (like) {
                addOnce(likes, me);
            } else {
                likes.remove(me);
            }
            return Arrays.asList(map("likeId", c.get("likeId"), "isLike", like ? 1 : 0, "likeNum", likes.size()));
        });
        on("/note/collect", c -> {
            String me = c.login();
            Store.Note note = existing(c.get("collectId"));
            // The ufIds become the complete set of the caller's folders that hold the note, and
            // each folder is added to or cleared to match. For example, a note in folders A and B
            // with ufIds "B,C" ends in B and C. isCollect other than "1" removes it from all of
            // them, and ids of other users' folders are ignored.
            List<String> chosen = c.get("isCollect").equals("1") ? ids(c.get("ufIds")) : new ArrayList<>();
            for (Store.Folder f : store.folders) {
                if (!f.userId.equals(me)) {
                    continue;
                }
                boolean in = f.notes.stream().anyMatch(e -> e.noteId.equals(note.id));
                if (chosen.contains(f.id) && !in) {
                    Store.FolderNote entry = new Store.FolderNote();
                    entry.noteId = note.id;
                    entry.time = System.currentTimeMillis();
                    // Entries are put at the front so each folder runs newest first;
                    // /Favorites/list previews the first four and /Favorites/details takes its
                    // cover from the first.
                    f.notes.add(0, entry);
                } else if (!chosen.contains(f.id) && in) {
                    f.notes.removeIf(e -> e.noteId.equals(note.id));
                }
            }
            // collectNum counts distinct users, not folders, so one user holding the note in two
            // folders counts once.
            return map("isCollect", collected(me, note.id) ? "1" : "0", "collectNum", collectors(note.id));
        });
        on("/Note/isCollect", c -> map("isCollect", collected(c.login(), existing(c.get("noteId")).id) ? "1" : "0"));
        on("/note/notedel", c -> {
            String me = c.login();
            // Only the author may delete. The note's comments and every folder entry pointing at
            // it are removed as well, so none is left pointing at it.
            Store.Note note = existing(c.get("noteId"));
            if (!note.userId.equals(me)) {
                throw new Failure(REFUSED, "只能删除自己的笔记");
            }
            store.notes.remove(note);
            store.comments.removeIf(k -> k.noteId.equals(note.id));
            store.folders.forEach(f -> f.notes.removeIf(e -> e.noteId.equals(note.id)));
            return null;
        });
        on("/note/noteDisLikeLabel", c -> {
            c.login();
            record(c, "/note/noteDisLikeLabel", store.records);
            return new ArrayList<>();
        });
        on("/note/shareApi", c -> {
            // No login is needed. A known fromId gains one share, and the call is logged even when
            // the note is unknown.
            Store.Note note = store.note(c.get("fromId"));
            if (note != null) {
                note.shares++;
            }
            return record(c, "/note/shareApi", store.records);
        });
        on("/note/noteInsert", c -> {
            String me = c.login();
            Store.Note note = new Store.Note();
            note.id = store.newId();
            note.userId = me;
            note.content = c.get("content");
            // An empty movieId means no film, but a movieId that names no film is refused.
            note.filmId = c.get("movieId");
            if (!note.filmId.isEmpty() && store.film(note.filmId) == null) {
                throw new Failure(NOT_FOUND, "影片不存在");
            }
            note.topicId = c.get("topicId");
            note.video = c.get("noteVideoUrl");
            note.duration = c.get("fnCutDuration").isEmpty() ? "0" : c.get("fnCutDuration");
            // noteUrls is a JSON array parsed into Store.Picture objects. A note needs at least
            // one of text, pictures or video.
            if (!c.get("noteUrls").isEmpty()) {
                List<Store.Picture> pictures = new Gson().fromJson(c.get("noteUrls"),
                        new TypeToken<List<Store.Picture>>() { }.getType());
                note.pictures.addAll(pictures);
            }
            if (note.content.isEmpty() && note.pictures.isEmpty() && note.video.isEmpty()) {
                throw new Failure(REFUSED, "笔记内容为空");
            }
            // Creation time and last activity start equal; likes and comments later move only
            // active.
            note.time = note.active = System.currentTimeMillis();
            store.notes.add(note);
            return Arrays.asList(map("noteId", note.id));
        });
        on("/Search/note", c -> {
            String words = c.get("keywords").toLowerCase(Locale.ROOT);
            // Matches the content or the linked film's name; picPath is the first picture, or null
            // for a note without pictures.
            return map("list", page(store.notes.stream().filter(n -> n.content.toLowerCase(Locale.ROOT).contains(words)
                    || film(n).contains(words)).sorted(Comparator.comparingLong((Store.Note n) -> n.time).reversed())
                    .map(n -> map("id", n.id, "details", n.content, "nickname", store.user(n.userId).name,
                            "commentNum", str(comments(n.id).size()), "starNum", str(n.likes.size()),
                            "picPath", n.pictures.isEmpty() ? null : picture(n.pictures.get(0))))
                    .collect(Collectors.toList()), c.number("index", 1), PAGE));
        });
    }

    private void comments() {
        on("/note/noteComment", c -> {
            Store.Note note = existing(c.get("noteId"));
            // Comments form one flat list with the newest first, with replies not nested under the
            // comment they answer, and are paged by index.
            return page(comments(note.id).stream().sorted(Comparator.comparingLong((Store.Comment k) -> k.time).reversed())
                    .map(k -> comment(k, note, c.viewer)).collect(Collectors.toList()), c.number("index", 1), PAGE);
        });
        on("/note/comment", c -> {
            String me = c.login();
            Store.Note note = existing(c.get("noteId"));
            if (c.get("comment").isEmpty()) {
                throw new Failure(REFUSED, "评论内容为空");
            }
            Store.Comment comment = new Store.Comment();
            comment.id = store.newId();
            comment.noteId = note.id;
            comment.userId = me;
            comment.content = c.get("comment");
            // commentedId names the comment replied to. An unknown or absent one makes a top-level
            // comment with replyToUserId "", and otherwise the reply's message goes to that
            // comment's author.
            Store.Comment replied = store.comment(c.get("commentedId"));
            comment.replyToUserId = replied == null ? "" : replied.userId;
            comment.time = System.currentTimeMillis();
            store.comments.add(comment);
            touch(note.id);
            return Arrays.asList(comment(comment, note, me));
        });
        on("/note/commentDel", c -> {
            String me = c.login();
            Store.Comment comment = store.comment(c.get("replayId"));
            if (comment == null) {
                throw new Failure(NOT_FOUND, "评论不存在");
            }
            Store.Note note = store.note(comment.noteId);
            // The comment's author or the note's author may delete; once the note itself is gone,
            // only the comment's author can.
            if (!comment.userId.equals(me) && (note == null || !note.userId.equals(me))) {
                throw new Failure(REFUSED, "只能删除自己的评论");
            }
            store.comments.remove(comment);
            return null;
        });
    }

    private void films() {
        // Lists the films marked hot, with the most noted first; distinguish goes out as a number,
        // 0 when not numeric.
        on("/movies/gethotmovies", c -> map("title", "热门影片", "list", store.films.stream().filter(f -> f.hot)
                .sorted(Comparator.comparingInt((Store.Film f) -> filmNotes(f.id).size()).reversed())
                .map(f -> map("mrId", f.id, "mrName", f.name, "mrImg", f.cover, "mrParticipation", participants(f.id),
                        "themeName", f.theme, "starring", f.starring, "productionAddress", f.country,
                        "premiereAt", f.premiereAt, "distinguish", number(f.distinguish)))
                .collect(Collectors.toList())));
        on("/Search/movie", c -> {
            String words = c.get("keywords").toLowerCase(Locale.ROOT);
            // Name, starring and director are joined with spaces and searched as one text, so
            // keywords may also span the end of one field and the start of the next.
            return map("list", page(store.films.stream().filter(f -> (f.name + " " + f.starring + " " + f.director)
                    .toLowerCase(Locale.ROOT).contains(words)).map(this::film).collect(Collectors.toList()),
                    c.number("index", 1), PAGE));
        });
        on("/note/UserRelatedMovie", c -> {
            String id = c.get("userId").isEmpty() ? c.login() : c.get("userId");
            Store.User u = store.user(id);
            // Lists the films of the user's notes, newest note first, then the films the user
            // follows, each only once. Ids that give no film are dropped after distinct().
            List<String> ids = store.notes.stream().filter(n -> n.userId.equals(id)).sorted(
                    Comparator.comparingLong((Store.Note n) -> n.time).reversed()).map(n -> n.filmId)
                    .collect(Collectors.toList());
            if (u != null) {
                ids.addAll(u.followFilms);
            }
            return map("list", ids.stream().distinct().map(store::film).filter(f -> f != null).map(this::film)
                    .collect(Collectors.toList()));
        });
        on("/note/userMovie", c -> {
            String id = c.get("userId").isEmpty() ? c.login() : c.get("userId");
            // Counts the user's notes per film in the order each film first appears among the
            // notes, skipping notes whose film id gives no film.
            Map<String, Long> counts = store.notes.stream().filter(n -> n.userId.equals(id) && store.film(n.filmId) != null)
                    .collect(Collectors.groupingBy(n -> n.filmId, LinkedHashMap::new, Collectors.counting()));
            return page(counts.entrySet().stream().map(e -> {
                Store.Film f = store.film(e.getKey());
                return map("count", str(e.getValue()), "mr_name", f.name, "mr_cover_url", f.cover, "mr_id", f.id);
            }).collect(Collectors.toList()), c.number("index", 1), PAGE);
        });
    }

    private void topics() {
        on("/topic/list", c -> {
            // Type "1" ranks topics by note count, most first; any other type orders them by id
            // read as a number, where a non-numeric id counts as 0.
            Comparator<Store.Topic> order = c.get("type").equals("1")
                    ? Comparator.comparingInt((Store.Topic t) -> topicNotes(t.id)).reversed()
                    : Comparator.comparing((Store.Topic t) -> number(t.id));
            return map("list", page(store.topics.stream().sorted(order).map(t -> map("Url", t.cover, "Id", t.id,
                    "Title", t.title, "notesNum", topicNotes(t.id), "tagStatus", t.inActivity ? "2" : ""))
                    .collect(Collectors.toList()), c.number("pageNum", 1), c.number("pageRow", PAGE)));
        });
        on("/topic/detail", c -> {
            Store.Topic t = store.topic(c.get("topicId"));
            if (t == null) {
                throw new Failure(NOT_FOUND, "话题不存在");
            }
            List<Store.Note> notes = store.notes.stream().filter(n -> t.id.equals(n.topicId)).collect(Collectors.toList());
            // starNum and commentNum are summed over the topic's notes. isStar is always 0 and
            // both rule lists are empty; tagStatus "2" marks a topic in an activity.
            return map("id", t.id, "serialNum", t.id, "title", t.title, "desc", t.desc, "url", t.cover,
                    "tagStatus", t.inActivity ? "2" : "", "starNum", str(notes.stream().mapToInt(n -> n.likes.size()).sum()),
                    "isStar", 0, "commentNum", str(notes.stream().mapToInt(n -> comments(n.id).size()).sum()),
                    "notesNum", str(notes.size()), "ruleImgUrl", new ArrayList<>(), "ruleImgInfo", new ArrayList<>());
        });
    }

    private void folders() {
        on("/Favorites/list", c -> {
            // Lists toUid's folders, or the caller's when toUid is absent. isChecked tells whether
            // the note fnId is in each folder. noteInfo previews the first four entries, with a
            // null cover for a missing note or one without pictures. totalCount is counted before
            // paging.
            String owner = c.get("toUid").isEmpty() ? c.login() : c.get("toUid");
            String noteId = c.get("fnId");
            List<Map<String, Object>> all = store.folders.stream().filter(f -> f.userId.equals(owner)).map(f -> map(
                    "ufId", f.id, "ufName", f.name, "ufType", f.type, "noteNum", str(f.notes.size()),
                    "isChecked", f.notes.stream().anyMatch(e -> e.noteId.equals(noteId)) ? "1" : "0",
                    "noteInfo", f.notes.stream().limit(4).map(e -> {
                        Store.Note n = store.note(e.noteId);
                        return map("fnCoverUrl", n == null || n.pictures.isEmpty() ? null : picture(n.pictures.get(0)),
                                "colltectTime", str(e.time / 1000), "fnId", e.noteId);
                    }).collect(Collectors.toList()))).collect(Collectors.toList());
            return map("totalCount", all.size(), "list", page(all, c.number("index", 1), PAGE));
        });
        on("/Favorites/act", c -> {
            String me = c.login();
            if (c.get("ufName").isEmpty()) {
                throw new Failure(REFUSED, "收藏夹名称为空");
            }
            Store.Folder folder;
            // Without an id a folder is created for the caller; with one, own() allows editing
            // only the caller's folder. A missing ufDesc clears the description, and ufType
            // defaults to "1".
            if (c.get("id").isEmpty()) {
                folder = new Store.Folder();
                folder.id = store.newId();
                folder.userId = me;
                store.folders.add(folder);
            } else {
                folder = own(c.get("id"), me);
            }
            folder.name = c.get("ufName");
            folder.desc = c.get("ufDesc");
            folder.type = c.get("ufType").isEmpty() ? "1" : c.get("ufType");
            return map("favoriteId", folder.id);
        });
        on("/Favorites/delete", c -> {
            // own() refuses another user's folder; the folder's entries go with it, while the
            // notes themselves stay.
            store.folders.remove(own(c.get("id"), c.login()));
            return null;
        });
        on("/Favorites/remove", c -> {
            Store.Folder folder = own(c.get("ufId"), c.login());
            // NOT_FOUND when the note was not in the caller's folder, so removing twice fails the
            // second time.
            if (!folder.notes.removeIf(e -> e.noteId.equals(c.get("id")))) {
                throw new Failure(NOT_FOUND, "笔记不在该收藏夹");
            }
            return null;
        });
        on("/Favorites/details", c -> {
            // Anyone may read a folder. The cover is the raw img of the first picture of its most
            // recently collected note, and "" when there is none.
            Store.Folder f = store.folder(c.get("id"));
            if (f == null) {
                throw new Failure(NOT_FOUND, "收藏夹不存在");
            }
            Store.User u = store.user(f.userId);
            Store.Note first = f.notes.isEmpty() ? null : store.note(f.notes.get(0).noteId);
            return map("ufId", f.id, "ufType", f.type, "ufCoverUrl", first == null || first.pictures.isEmpty() ? ""
                    : first.pictures.get(0).img, "noteNum", str(f.notes.size()), "uId", u.id, "uNickname", u.name,
                    "uPortrait", u.portrait, "ufName", f.name, "ufDesc", f.desc);
        });
    }

    private void reports() {
        // Type "5" lists the themes for reporting a comment, and any other type those for a note;
        // typeFlag echoes the requested type.
        on("/Report/themeList", c -> store.reportThemes.stream().filter(t -> t.forComment == c.get("type").equals("5"))
                .map(t -> map("id", t.id, "content", t.content, "sort", t.sort, "notes", "", "typeFlag", c.get("type")))
                .collect(Collectors.toList()));
        on("/Report/addReport", c -> {
            c.login();
            // Needs a login and a known themeId before the params are stored as a report.
            if (store.reportThemes.stream().noneMatch(t -> t.id.equals(c.get("themeId")))) {
                throw new Failure(NOT_FOUND, "举报类型不存在");
            }
            record(c, "/Report/addReport", store.reports);
            return new ArrayList<>();
        });
    }

    // ---- answers in the beans' shapes

    private Map<String, Object> note(Store.Note n, String viewer) {
        Store.User author = store.user(n.userId);
        Store.Topic topic = n.topicId == null ? null : store.topic(n.topicId);
        Store.Film film = n.filmId == null ? null : store.film(n.filmId);
        // fnType is 3 for a video note and 1 otherwise, and isViolation is "1" when review refused
        // the note (status 3). label lists the film name and then the topic title, skipping absent
        // ones; releaseTime is in seconds.
        return map("noteId", n.id, "note", n.content, "userId", n.userId, "userName", author.name,
                "portrait", author.portrait, "flyCode", author.flyCode, "topicId", topic == null ? "" : topic.id,
                "topicTitle", topic == null ? "" : topic.title, "releaseTime", str(n.time / 1000), "time", n.duration,
                "noteVideoUrl", n.video, "likeNum", n.likes.size(), "commentNum", comments(n.id).size(),
                "isLike", viewer != null && n.likes.contains(viewer) ? 1 : 0,
                "isCollect", viewer != null && collected(viewer, n.id) ? 1 : 0,
                "attentionType", relation(viewer, n.userId), "fnType", n.video.isEmpty() ? 1 : 3,
                "isDelete", false, "isV", "0", "isViolation", n.status == 3 ? "1" : "0", "status", n.status,
                "noteUrls", n.pictures.stream().map(this::picture).collect(Collectors.toList()),
                "movie", film == null ? null : map("id", film.id, "title", film.name, "name", film.name, "img", film.cover),
                "label", Stream.of(film == null ? null : film.name, topic == null ? null : topic.title)
                        .filter(Objects::nonNull).map(k -> map("key", k)).collect(Collectors.toList()), "rule", false);
    }

    /**
     * The reviewer's act: passes (2) or refuses (3) a note and pushes the audit result (msgType 4)
     * to its author's device. False for an unknown note.
     */
    boolean review(String noteId, boolean passed) {
        Store.Note n = store.note(noteId);
        if (n == null) {
            return false;
        }
        n.status = passed ? 2 : 3;
        // The target is the registration id the author last sent through setUserJpush. noteType is
        // "1" for a picture note and "3" for a video note, as in fnType.
        JPushInterface.push(store.pushIds.get(n.userId), new Gson().toJson(map("msgType", 4, "noteId", n.id,
                "noteType", str(n.video.isEmpty() ? 1 : 3), "auditStatus", n.status,
                "noteImg", n.pictures.isEmpty() ? "" : n.pictures.get(0).img)));
        return true;
    }

    private Map<String, Object> picture(Store.Picture p) {
        // type goes out as a number, 0 when it is not numeric.
        return map("img", p.img, "width", p.width, "height", p.height, "type", number(p.type));
    }

    private Map<String, Object> comment(Store.Comment k, Store.Note note, String viewer) {
        Store.User to = k.replyToUserId.isEmpty() ? null : store.user(k.replyToUserId);
        // replayTo is a bare person with userId "0" when the comment answers nobody. isAuthor
        // marks comments written by the note's author.
        return map("replayId", k.id, "releaseTime", str(k.time / 1000), "likeNum", str(k.likes.size()),
                "isLike", viewer != null && k.likes.contains(viewer) ? 1 : 0, "comment", k.content,
                "replayTo", to == null ? map("userId", "0") : person(to), "replayUser", person(store.user(k.userId)),
                "isAuthor", k.userId.equals(note.userId) ? 1 : 0);
    }

    private Map<String, Object> person(Store.User u) {
        return map("userId", u.id, "userName", u.name, "portrait", u.portrait, "flyCode", u.flyCode);
    }

    /** The fields of both FilmInfo and SearchFilm. */
    private Map<String, Object> film(Store.Film f) {
        return map("id", f.id, "name", f.name, "coverUrl", f.cover, "director", f.director, "starring", f.starring,
                "distinguish", f.distinguish, "productionAddress", f.country, "premiereAt", f.premiereAt,
                "themeName", f.theme, "class", f.theme, "noteCount", str(filmNotes(f.id).size()),
                "total", str(filmNotes(f.id).size()));
    }

    private String film(Store.Note n) {
        Store.Film f = n.filmId == null ? null : store.film(n.filmId);
        // Lower-cased film name for search, "" when the note names no known film.
        return f == null ? "" : f.name.toLowerCase(Locale.ROOT);
    }

    // ---- rules

    /** 0 none, 1 following, 2 following each other, 3 blocked (the app's relation codes). */
    private int relation(String viewer, String other) {
        Store.User me = viewer == null ? null : store.user(viewer);
        Store.User them = store.user(other);
        if (me == null || them == null) {
            return 0;
        }
        // Blocking is checked before following, so a blocked user shows 3 even while still
        // followed. Anonymous or unknown users give 0; A following B alone gives 1, and mutual
        // following gives 2.
        if (me.blocked.contains(other)) {
            return 3;
        }
        if (!me.follows.contains(other)) {
            return 0;
        }
        return them.follows.contains(me.id) ? 2 : 1;
    }

    private List<Store.User> fans(String id) {
        // Fans are found by scanning every user's follow list; no reverse index is kept.
        return store.users.stream().filter(u -> u.follows.contains(id)).collect(Collectors.toList());
    }

    private boolean collected(String userId, String noteId) {
        return store.folders.stream().anyMatch(f -> f.userId.equals(userId)
                && f.notes.stream().anyMatch(e -> e.noteId.equals(noteId)));
    }

    private long collectors(String noteId) {
        return store.folders.stream().filter(f -> f.notes.stream().anyMatch(e -> e.noteId.equals(noteId)))
                .map(f -> f.userId).distinct().count();
    }

    private List<Store.Comment> comments(String noteId) {
        return store.comments.stream().filter(k -> k.noteId.equals(noteId)).collect(Collectors.toList());
    }

    private List<Store.Note> filmNotes(String filmId) {
        return store.notes.stream().filter(n -> filmId.equals(n.filmId)).collect(Collectors.toList());
    }

    /** How many people wrote notes about the film. */
    private int participants(String filmId) {
        // Counts distinct authors: three notes by two users give 2.
        return (int) filmNotes(filmId).stream().map(n -> n.userId).distinct().count();
    }

    private int topicNotes(String topicId) {
        return (int) store.notes.stream().filter(n -> topicId.equals(n.topicId)).count();
    }

    private Store.Note existing(String id) throws Failure {
        Store.Note note = store.note(id);
        if (note == null) {
            throw new Failure(NOT_FOUND, "笔记不存在");
        }
        return note;
    }

    /**
     * An unknown folder is NOT_FOUND and another user's folder is REFUSED, checked in that order.
     */
    private Store.Folder own(String id, String me) throws Failure {
        Store.Folder folder = store.folder(id);
        if (folder == null) {
            throw new Failure(NOT_FOUND, "收藏夹不存在");
        }
        if (!folder.userId.equals(me)) {
            throw new Failure(REFUSED, "不是你的收藏夹");
        }
        return folder;
    }

    /**
     * active drives noteList's movieSort 1 and followmovies' ufInteractTime.
     */
    private void touch(String noteId) {
        Store.Note note = store.note(noteId);
        if (note != null) {
            note.active = System.currentTimeMillis();
        }
    }

    /**
     * Copies the params so the record does not share the request's map, and adds the path and the
     * caller ("" when anonymous); a param named path or by is overwritten. The list is locked
     * while appending. Returning null lets handlers answer with the call.
     */
    private Object record(Call c, String path, List<Map<String, String>> into) {
        Map<String, String> entry = new LinkedHashMap<>(c.params);
        entry.put("path", path);
        entry.put("by", c.viewer == null ? "" : c.viewer);
        synchronized (into) {
            into.add(entry);
        }
        return null;
    }

    // ---- helpers

    /** A seed link on this server ("h5/") made absolute. */
    private static String link(Call c, String link) {
        // Leaves null, empty and http or https links unchanged; a link such as "h5/x" becomes base
        // + "/h5/x".
        return link == null || link.isEmpty() || link.startsWith("http") ? link : c.base + "/" + link;
    }

    static <T> List<T> page(List<T> all, int page, int rows) {
        // Pages are 1-based, and page 0 or below acts as page 1 because from is clamped to 0. With
        // 23 rows and 10 per page, page 3 gives items 20 to 22 and page 4 gives an empty list. The
        // slice is copied into a new list.
        int from = Math.max(0, (page - 1) * rows);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows)));
    }

    /**
     * Arguments alternate key and value; keys must be Strings, and values may be null. An odd
     * count throws on the last key.
     */
    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static List<String> ids(String joined) {
        // Splits on commas, trims, and drops empties and repeats; "" gives an empty list.
        return Arrays.stream(joined.split(",")).map(String::trim).filter(s -> !s.isEmpty()).distinct()
                .collect(Collectors.toList());
    }

    private static void addOnce(Collection<String> into, String id) {
        if (!into.contains(id)) {
            into.add(id);
        }
    }

    private static String str(Object value) {
        return String.valueOf(value);
    }

    /**
     * A null, blank or non-numeric value gives 0.
     */
    private static int number(String value) {
        try {
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Registration by SMS code, password reset, phone binding and QQ/WeChat/Weibo login. A code is
     * printed where a real server would text it, and kept until used; type "1" registers, "2"
     * resets the password, "3" binds the phone.
     */
    private void useraccount() {
        on("/User/isRegister", c -> {
            if (byPhone(phone(c)) == null) {
                throw new Failure(NOT_FOUND, "该手机号未注册");
            }
            return null;
        });
        on("/User/sendCode", c -> {
            String phone = phone(c);
            Store.User owner = byPhone(phone);
            // Type 1 needs an unregistered number, 2 a registered one, and 3 a logged-in caller
            // and a number bound to nobody; any other type is refused before a code is made.
            switch (c.get("type")) {
                case "1":
                    if (owner != null) {
                        throw new Failure(REFUSED, "该手机号已注册");
                    }
                    break;
                case "2":
                    if (owner == null) {
                        throw new Failure(NOT_FOUND, "该手机号未注册");
                    }
                    break;
                case "3":
                    c.login();
                    if (owner != null) {
                        throw new Failure(REFUSED, "该手机号已被绑定");
                    }
                    break;
                default:
                    throw new Failure(NOT_FOUND, "未知验证码类型");
            }
            // %06d keeps leading zeros, so 4721 becomes "004721".
            String code = String.format(Locale.ROOT, "%06d",
                    java.util.concurrent.ThreadLocalRandom.current().nextInt(1000000));
            // Codes are kept per type and phone. A new code replaces the previous one, so only the
            // last code sent works, and a registration code cannot reset a password.
            store.codes.put(c.get("type") + ":" + phone, code);
            System.out.println("SMS code " + code + " to " + phone);
            return map("phone", phone);
        });
        on("/User/register", c -> {
            String phone = phone(c);
            if (byPhone(phone) != null) {
                throw new Failure(REFUSED, "该手机号已注册");
            }
            // The phone and password are checked before the code is spent, so a bad password
            // leaves the code usable for a retry.
            String password = password(c);
            useCode(c, "1", phone);
            // The default name ends with the phone's last four digits: substring(7) of the 11
            // checked digits.
            Store.User user = newUser(phone, "用户" + phone.substring(7), "");
            user.password = password;
            return session(user, 0);
        });
        on("/User/findPassword", c -> {
            String phone = phone(c);
            Store.User user = byPhone(phone);
            if (user == null) {
                throw new Failure(NOT_FOUND, "该手机号未注册");
            }
            String password = password(c);
            // Once the code is accepted, the new password is set and every session of the user
            // ends.
            useCode(c, "2", phone);
            user.password = password;
            store.tokens.values().removeIf(user.id::equals);
            return null;
        });
        on("/User/bindPhone", c -> {
            Store.User me = store.user(c.login());
            String phone = phone(c);
            Store.User owner = byPhone(phone);
            // The caller's own number is allowed. Both phone and password are set, so an account
            // made by thirdLogin gains phone login.
            if (owner != null && owner != me) {
                throw new Failure(REFUSED, "该手机号已被绑定");
            }
            String password = password(c);
            useCode(c, "3", phone);
            me.phone = phone;
            me.password = password;
            return null;
        });
        on("/User/thirdLogin", c -> {
            int platform = c.number("platform", 0);
            if (platform < 1 || platform > 3) {
                throw new Failure(NOT_FOUND, "未知登录平台");
            }
            if (c.get("openId").isEmpty()) {
                throw new Failure(REFUSED, "授权失败");
            }
            // Accounts are keyed by platform and openId, so the same openId on two platforms makes
            // two accounts. A first login creates a user without a phone, named "用户" plus the
            // flyCode when no name is given.
            String key = platform + ":" + c.get("openId");
            Store.User user = store.user(store.socialAccounts.getOrDefault(key, ""));
            if (user == null) {
                user = newUser("", c.get("userName"), c.get("portrait"));
                if (user.name.isEmpty()) {
                    user.name = "用户" + user.flyCode;
                }
                // No password logs in to an account without a phone.
                user.password = UUID.randomUUID().toString();
                store.socialAccounts.put(key, user.id);
            }
            return session(user, platform);
        });
    }

    /** The request's phone number, refused when empty or not a mainland mobile number. */
    private static String phone(Call c) throws Failure {
        String phone = c.get("phone");
        if (phone.isEmpty()) {
            throw new Failure(REFUSED, "请输入手机号");
        }
        // matches() needs the whole value to be 1 followed by ten digits, so inner spaces or a
        // country prefix are refused; outer spaces were already trimmed by get().
        if (!phone.matches("1\\d{10}")) {
            throw new Failure(REFUSED, "请输入正确的手机号");
        }
        return phone;
    }

    private static String password(Call c) throws Failure {
        String password = c.get("password");
        // The length is counted after get() trimmed the value, so outer spaces do not count.
        if (password.length() < 6 || password.length() > 16) {
            throw new Failure(REFUSED, "密码长度应为6-16位");
        }
        return password;
    }

    private Store.User byPhone(String phone) {
        // phone.equals(u.phone) keeps users with a null phone from matching.
        return store.users.stream().filter(u -> phone.equals(u.phone)).findFirst().orElse(null);
    }

    /** Checks the code last sent to the phone for that use; a right code is used up. */
    private void useCode(Call c, String type, String phone) throws Failure {
        String sent = store.codes.get(type + ":" + phone);
        if (sent == null) {
            throw new Failure(REFUSED, "请先获取验证码");
        }
        // A wrong code leaves the sent one stored, so the user can retry with the same code.
        if (!sent.equals(c.get("code"))) {
            throw new Failure(REFUSED, "验证码错误");
        }
        store.codes.remove(type + ":" + phone);
    }

    private Store.User newUser(String phone, String name, String portrait) {
        Store.User user = new Store.User();
        user.id = store.newId();
        user.phone = phone;
        user.name = name;
        user.portrait = portrait;
        user.signature = "";
        user.gender = "0";
        user.birthday = "";
        // flyCode is 100000 plus the numeric id, so id "42" gives "100042"; this needs newId() to
        // give numeric ids, else parseInt throws.
        user.flyCode = String.valueOf(100000 + Integer.parseInt(user.id));
        store.users.add(user);
        return user;
    }

    /** A new token for the user, answered in the shape of /User/login. */
    private Map<String, Object> session(Store.User user, int platform) {
        // Uses the same token scheme as /User/login, and the caller's older tokens also stay
        // valid.
        String token = UUID.randomUUID().toString().replace("-", "");
        store.tokens.put(token, user.id);
        return map("userId", user.id, "token", token, "userName", user.name, "portrait", user.portrait,
                "phone", user.phone, "platform", platform);
    }

    /** The film page: its detail, and following or unfollowing the film. */
    private void filmPage() {
        on("/movies/movieDetail", c -> {
            Store.Film f = store.film(c.get("mrId"));
            if (f == null) {
                throw new Failure(NOT_FOUND, "影片不存在");
            }
            Store.FilmInfo info = store.filmInfo(f.id);
            // isFollow is "2" when the viewer follows the film and "1" otherwise, including for
            // anonymous callers.
            Store.User me = c.viewer == null ? null : store.user(c.viewer);
            // The page shows the cover as given, so it gets a whole address.
            return map("id", f.id, "moviePrimitiveName", info.primitiveName, "movieAlternateName", info.alternateName,
                    "movieCoverUrl", f.cover.startsWith("http") ? f.cover : c.base + "/img/" + f.cover,
                    "movieName", f.name, "movieProductAddress", f.country, "movieTheme", f.theme,
                    "moviePremiereTime", f.premiereAt, "movieDirector", f.director, "movieScriptWriter", f.writer,
                    "movieStarring", f.starring, "moviePremiereInfo", info.premiereInfo, "movieType", info.type,
                    "movieToatlSets", info.totalSets, "movieDurationTime", info.duration, "movieLanguage", info.language,
                    "movieImdb", info.imdb, "isFollow", me != null && me.followFilms.contains(f.id) ? "2" : "1",
                    "isDistinguish", f.distinguish, "movieNoteNum", str(filmNotes(f.id).size()));
        });
        on("/movies/followMovie", c -> {
            Store.User me = store.user(c.login());
            Store.Film f = store.film(c.get("mrId"));
            if (f == null) {
                throw new Failure(NOT_FOUND, "影片不存在");
            }
            // Type "2" follows and "1" unfollows, the same codes the answer's isFollow uses.
            switch (c.get("type")) {
                case "2":
                    addOnce(me.followFilms, f.id);
                    break;
                case "1":
                    me.followFilms.remove(f.id);
                    break;
                default:
                    throw new Failure(NOT_FOUND, "未知操作");
            }
            return map("isFollow", me.followFilms.contains(f.id) ? "2" : "1");
        });
    }

    /** Writing a note: the manual search of the sound recognition page. */
    private void release() {
        on("/Search/video", c -> {
            String words = c.get("keywords").toLowerCase(Locale.ROOT);
            if (words.trim().isEmpty()) {
                throw new Failure(REFUSED, "请输入影视剧名称");
            }
            // Only film names are searched, the list is not paged, and episodeName carries the
            // film's theme.
            return store.films.stream().filter(f -> f.name.toLowerCase(Locale.ROOT).contains(words))
                    .map(f -> map("id", f.id, "name", f.name, "url", f.cover, "episodeName", f.theme))
                    .collect(Collectors.toList());
        });
    }

    /** The user centres: a user's fans. */
    private void userCentre() {
        on("/Account/fansList", c -> {
            String id = c.get("userId").isEmpty() ? c.login() : c.get("userId");
            if (store.user(id) == null) {
                throw new Failure(NOT_FOUND, "用户不存在");
            }
            // isFans is true on every row, since each row's user follows the listed user.
            return page(fans(id).stream().map(f -> map("fansId", f.id, "followId", f.id, "userId", f.id,
                    "flyCode", f.flyCode, "userName", f.name, "portrait", f.portrait,
                    "followStatus", relation(c.viewer, f.id), "signature", f.signature, "isFans", true))
                    .collect(Collectors.toList()), c.number("pageNum", 1), c.number("pageRow", PAGE));
        });
    }

    // ---- messages

    private void messages() {
        // Likes and follows carry no time of their own: those in the seed count as made a minute
        // after the note, or now; later ones are timed when first seen.
        long now = System.currentTimeMillis();
        // put keeps one time per key. seen() later fills only keys still absent, so these seeded
        // times stay fixed.
        for (Store.Note n : store.notes) {
            n.likes.forEach(u -> store.messageTimes.put("like-" + n.id + "-" + u, n.time + 60_000));
        }
        for (Store.User u : store.users) {
            u.follows.forEach(f -> store.messageTimes.put("follow-" + u.id + "-" + f, now));
        }
        on("/Sys/messageList", c -> {
            String me = c.login();
            List<Map<String, Object>> all = messages(me);
            Collection<String> read = store.readMessages.computeIfAbsent(me, k -> new ArrayList<>());
            // Marks every message read, not only the answered page; this is what /Sys/messageTotal
            // counts unread against.
            synchronized (read) {
                all.stream().map(m -> (String) m.get("id")).filter(id -> !read.contains(id)).forEach(read::add);
            }
            return page(all, c.number("pageNum", 1), c.number("pageRow", PAGE));
        });
    }

    /**
     * A user's messages, newest first: replies to them (msgType 0), new followers (1), likes (2)
     * and comments (3) on their notes; none from users they blocked.
     */
    private List<Map<String, Object>> messages(String me) {
        Store.User self = store.user(me);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Comment k : store.comments) {
            Store.Note n = store.note(k.noteId);
            // A reply to the caller on the caller's own note counts as a reply (type 0), not a
            // comment. The caller's own comments never produce messages.
            boolean reply = me.equals(k.replyToUserId);
            if (n != null && !k.userId.equals(me) && (reply || n.userId.equals(me))) {
                list.add(message("comment-" + k.id, reply ? "0" : "3", k.userId, me,
                        reply ? "回复了你的评论" : "评论了你的笔记", k.content, n, k.id, k.time));
            }
        }
        for (Store.Note n : store.notes) {
            if (n.userId.equals(me)) {
                for (String u : n.likes) {
                    if (!u.equals(me)) {
                        // Likes made after startup have no seeded time, so seen() dates them when
                        // the owner first loads messages.
                        list.add(message("like-" + n.id + "-" + u, "2", u, me, "赞了你的笔记", "", n, "", seen("like-" + n.id + "-" + u)));
                    }
                }
            }
        }
        for (Store.User u : store.users) {
            if (u.follows.contains(me)) {
                list.add(message("follow-" + u.id + "-" + me, "1", u.id, me, "关注了你", "", null, "", seen("follow-" + u.id + "-" + me)));
            }
        }
        // Drops messages from blocked or deleted users, and all messages when the caller names no
        // user.
        list.removeIf(m -> self == null || self.blocked.contains(m.get("fromUid")) || store.user((String) m.get("fromUid")) == null);
        // The sort is on seconds and is stable, so messages in the same second keep list order:
        // comments, then likes, then follows.
        list.sort(Comparator.comparing((Map<String, Object> m) -> (Long) m.get("time")).reversed());
        return list;
    }

    /**
     * The first call for a key records the current time; later calls return that same time.
     */
    private long seen(String key) {
        return store.messageTimes.computeIfAbsent(key, k -> System.currentTimeMillis());
    }

    /** One message in the Message bean's shape; its time in seconds. */
    private Map<String, Object> message(String id, String type, String from, String me, String title, String desc,
                                        Store.Note note, String commentId, long time) {
        // mainId is the comment id for comments, the note id for likes, and the sender's id for
        // follows. relation is seen from the receiver's side.
        Store.User u = store.user(from);
        return map("id", id, "msgType", type, "optType", type, "fromUid", from,
                "fromNickName", u == null ? "" : u.name, "fromUimg", u == null ? "" : u.portrait,
                "flyCode", u == null ? "" : u.flyCode, "title", title, "desc", desc,
                "noteId", note == null ? "" : note.id, "mainId", commentId.isEmpty() ? (note == null ? from : note.id) : commentId,
                "noteImg", note == null || note.pictures.isEmpty() ? "" : note.pictures.get(0).img,
                "commentId", commentId, "noteType", 0, "relation", relation(me, from), "time", time / 1000);
    }
}
