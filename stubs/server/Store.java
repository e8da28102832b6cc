package server;

import com.google.gson.Gson;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the API server stand-in: its in-memory data, seeded from seed.json and changed by the
 * requests it answers.
 */
final class Store {
    static final class User {
        String id, phone, password, name, portrait, signature, gender, birthday, flyCode;
        List<String> follows = new ArrayList<>(), blocked = new ArrayList<>(), followFilms = new ArrayList<>(),
                categories = new ArrayList<>();
    }

    static final class Film {
        String id, name, cover, director, writer, starring, country, premiereAt, theme, distinguish;
        boolean hot;
    }

    static final class Topic {
        String id, title, desc, cover;
        boolean inActivity;
    }

    static final class Picture {
        String img, width, height;
        String type = "1";
    }

    static final class Note {
        String id, userId, content, filmId, topicId, video = "", duration = "0";
        long time, active;
        List<Picture> pictures = new ArrayList<>();
        List<String> likes = new ArrayList<>();
        int shares;
        /** The review: 1 under review (a new note), 2 passed, 3 refused. */
        int status = 1;
    }

    static final class Comment {
        String id, noteId, userId, replyToUserId = "", content;
        long time;
        List<String> likes = new ArrayList<>();
    }

    static final class FolderNote {
        String noteId;
        long time;
    }

    static final class Folder {
        String id, userId, name, desc = "", type = "1";
        List<FolderNote> notes = new ArrayList<>();
    }

    static final class Banner {
        String id, img, topicId, link, title;
        int genre;
    }

    static final class Guide {
        String id, bType, img, title, link;
        int genre;
    }

    static final class ReportTheme {
        String id, content, sort;
        boolean forComment;
    }

    static final class Category {
        String id, title, img, sort;
    }

    static final class Latest {
        String versionCode, versionName, appType, updateLevel, updateLog, downloadPath;
    }

    List<User> users = new ArrayList<>();
    List<Film> films = new ArrayList<>();
    List<Topic> topics = new ArrayList<>();
    List<Note> notes = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    List<Folder> folders = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    List<Guide> guides = new ArrayList<>();
    List<ReportTheme> reportThemes = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    Latest latest;
    String agreement;

    /** Made at run time, not seeded. */
    transient Map<String, String> tokens = new ConcurrentHashMap<>();
    transient List<Map<String, String>> reports = new ArrayList<>(), feedback = new ArrayList<>(),
            records = new ArrayList<>();
    transient List<String> uploadTokens = new ArrayList<>();
    transient Map<String, String> shortUrls = new ConcurrentHashMap<>();
    transient int nextId = 1000;
    /** Per user, the ids of the messages the messages list has sent them; and when each message was first seen. */
    transient Map<String, List<String>> readMessages = new ConcurrentHashMap<>();
    transient Map<String, Long> messageTimes = new ConcurrentHashMap<>();
    /** Per logged-in user, the push registration id their device last sent, unless another user sent it since. */
    transient Map<String, String> pushIds = new ConcurrentHashMap<>();

    static Store load(Path seed) throws Exception {
        try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            Store store = new Gson().fromJson(in, Store.class);
            for (Note note : store.notes) {
                note.active = note.time;
            }
            return store;
        }
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    User user(String id) {
        return users.stream().filter(u -> u.id.equals(id)).findFirst().orElse(null);
    }

    Film film(String id) {
        return films.stream().filter(f -> f.id.equals(id)).findFirst().orElse(null);
    }

    Topic topic(String id) {
        return topics.stream().filter(t -> t.id.equals(id)).findFirst().orElse(null);
    }

    Note note(String id) {
        return notes.stream().filter(n -> n.id.equals(id)).findFirst().orElse(null);
    }

    Comment comment(String id) {
        return comments.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null);
    }

    Folder folder(String id) {
        return folders.stream().filter(f -> f.id.equals(id)).findFirst().orElse(null);
    }

    /** SMS codes by "type:phone", and QQ/WeChat/Weibo accounts by "platform:openId" to user id. */
    transient Map<String, String> codes = new ConcurrentHashMap<>(), socialAccounts = new ConcurrentHashMap<>();
    /** A film's further information for its detail page; a film without one shows only the rest. */
    static final class FilmInfo {
        String filmId, primitiveName = "", alternateName = "", premiereInfo = "", type = "2", totalSets = "",
                duration = "", language = "", imdb = "";
    }

    List<FilmInfo> filmInfos = new ArrayList<>();

    FilmInfo filmInfo(String filmId) {
        return filmInfos.stream().filter(i -> i.filmId.equals(filmId)).findFirst().orElse(new FilmInfo());
    }
}
