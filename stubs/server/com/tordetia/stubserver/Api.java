// Stands in for the app's REST server: the in-memory state and the endpoints of the app's
// api/TordetiaApi.java. Paths are relative to /v1/. Dates go out as ISO 8601 in UTC; a practice's
// time is kept as the wall clock the app sent, read as UTC (the app shows practice days and times
// in GMT).
package com.tordetia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.tordetia.stubserver.Req.Fail;
import com.tordetia.stubserver.Req.Out;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * An in-memory imitation of the app's REST server. `route` tests each request against method and
 * path patterns in a fixed order. The first match either returns an Out (status, JSON body, or raw
 * bytes with a type) or throws Fail (status, error code, message, optional field details). The
 * constructor copies the library (categories, clubs, exercises, collections, actions, lessons,
 * templates) from a seed JSON. Requests then add users, teams, practices, comments, notices,
 * events and uploads, and most new records take ids from the shared counter `nextId`. Access goes
 * through `me`/`meOpt` (Basic token), `team`/`practice` (coach membership), `visible`/`own`
 * (ownership) and `locked` (premium teams).
 */
final class Api {
    /**
     * A user account. `club` is a seed club id or null; `product` becomes non-null once a
     * subscription is posted, and `userJson` reports that as active_subscription. The three sets
     * hold favourite exercise ids, favourite action ids and completed lesson ids, so adding a
     * duplicate changes nothing.
     */
    static final class U {
        int id;
        String name, email, password, image, product, purchaseToken, resetToken;
        Integer club;
        final Set<Integer> favExercises = new HashSet<>(), favActions = new HashSet<>(), lessonsDone = new HashSet<>();
        final Set<String> pushTokens = new HashSet<>();
    }

    /**
     * A team. `owner` is the creating user and starts as its first coach. `coaches` keeps join
     * order, and every add is guarded by a contains check so it holds no duplicates. `code` is the
     * invitation code from `newCode`; `age` and `weekly` stay 0 until a request sets them.
     */
    static final class T {
        int id, age, weekly, owner;
        String name, code;
        boolean premium;
        final List<Integer> coaches = new ArrayList<>();
    }

    /**
     * A scheduled practice. `at` is its instant and `method` the source_method it was made with.
     * `source` is set only by clone, and `template` links to a template until that template is
     * deleted.
     */
    static final class P {
        int id, team;
        Instant at;
        String method, title;
        Integer source, template;
        List<Integer[]> slots = new ArrayList<>(); // {exercise id, exercise collection id}, either may be null
    }

    /**
     * A comment on a practice; `readBy` starts with its author, and listing the practice's
     * comments adds each reader.
     */
    static final class C {
        int id, practice, user;
        String content;
        Instant at = Instant.now();
        final Set<Integer> readBy = new HashSet<>();
    }

    /**
     * A notice for one user. Posting a comment creates one for each other coach of the team; it
     * stays unread until that user posts notices/read.
     */
    static final class N {
        int user, from;
        String content, url;
        Instant at = Instant.now();
        boolean unread = true;
    }

    /**
     * A practice template. A null `owner` marks a seed template that anyone may list and read; an
     * owned one is visible only to its owner, and others get a 404 as if it did not exist.
     */
    static final class Tpl {
        int id, minAge, maxAge;
        Integer owner;
        String title, content, category;
        List<Integer[]> slots = new ArrayList<>();
    }

    /**
     * The exercise_durations reported for the first four slots (slots past these get 15). The
     * length also fixes how many slots generate and manual practices are padded to.
     */
    private static final float[] DURATIONS = {15, 20, 20, 15};
    /**
     * The answer for requests that succeed with no body: 204, no JSON, no bytes.
     */
    private static final Out NONE = new Out(204, null, null, null);
    /**
     * Tried by `instant` after ISO_LOCAL_DATE_TIME, in this order. The US locale and
     * case-insensitive parsing let "am" and "AM" both match, and the first two patterns cover Date
     * text with and without a comma after the year.
     */
    private static final List<DateTimeFormatter> FORMATS = Stream.of(
                    "MMM d, yyyy, h:mm:ss a", "MMM d, yyyy h:mm:ss a", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss")
            .map(p -> new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(p).toFormatter(Locale.US))
            .toList();

    /**
     * A deep copy, so edits never reach the seed; GET features lists it and `checkDay` reads
     * practice_multiple_per_day from it.
     */
    final JsonObject features;
    /**
     * Categories and clubs are only looked up by id, so hash order does not matter. The other maps
     * are TreeMaps, so listings and the generate method walk them by ascending id.
     */
    private final Map<Integer, JsonObject> categories = new HashMap<>(), clubs = new HashMap<>(),
            exercises = new TreeMap<>(), collections = new TreeMap<>(), actions = new TreeMap<>(), lessons = new TreeMap<>();
    private final Map<Integer, Tpl> templates = new TreeMap<>();
    private final Map<Integer, U> users = new TreeMap<>();
    /**
     * Auth token to user id. Sign-up and every sign-in add a new token and none is ever removed,
     * so a user may hold several working tokens.
     */
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, T> teams = new TreeMap<>();
    private final Map<Integer, P> practices = new TreeMap<>();
    private final List<C> comments = new ArrayList<>();
    /**
     * Kept in creation order; GET users/me/notices walks it backwards to answer newest first.
     */
    private final List<N> notices = new ArrayList<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final Map<Integer, Req.Part> uploads = new HashMap<>();
    /**
     * Used for invitation codes and auth tokens.
     */
    private final SecureRandom random = new SecureRandom();
    /**
     * New records start here, above the seed ids the seed is expected to use; each creation takes
     * the current value and increments it.
     */
    private int nextId = 1000;

    /**
     * The seed must carry features and every array read below; each library element must have a
     * numeric id.
     */
    Api(JsonObject seed) {
        features = seed.getAsJsonObject("features").deepCopy();
        var lists = Map.of("categories", categories, "clubs", clubs, "exercises", exercises,
                "exercise_collections", collections, "actions", actions, "lessons", lessons);
        // Each element is stored under its id as a deep copy; a later element with the same id
        // replaces an earlier one.
        lists.forEach((key, into) -> seed.getAsJsonArray(key).forEach(e -> into.put(id(e.getAsJsonObject()), e.getAsJsonObject().deepCopy())));
        for (var e : seed.getAsJsonArray("practice_templates")) {
            var o = e.getAsJsonObject();
            var t = new Tpl();
            t.id = id(o);
            t.title = s(o, "title");
            t.content = s(o, "content");
            t.category = s(o, "category");
            // Seed templates must give both age bounds as numbers; practice-made templates copy
            // the team's age into both instead.
            t.minAge = o.get("minimum_age").getAsInt();
            t.maxAge = o.get("maximum_age").getAsInt();
            // Seed template slots use the same keys as practice slots, each a number or an object
            // with an id (see `ref`).
            t.slots = slots(o.getAsJsonArray("slots"), "exercise", "exercise_collection");
            templates.put(t.id, t);
        }
    }

    /**
     * The first branch whose method and pattern match handles the request; with no match the
     * request falls through to a 404 naming the method and path.
     */
    Out route(Req r) {
        // Accounts
        if (r.at("POST", "users")) {
            String name = r.str("name"), email = r.str("email"), password = r.str("password");
            // `need` gathers every blank field before failing, so a form missing both email and
            // password gets one 422 naming both.
            need("name", name, "email", email, "password", password);
            // Checked before anything is stored, so a bad or taken email creates no user and uses
            // no id.
            checkEmail(email, null);
            var u = new U();
            u.id = nextId++;
            // Name and email are trimmed; the password is kept exactly as sent and compared
            // exactly on sign-in.
            u.name = name.trim();
            u.email = email.trim();
            u.password = password;
            users.put(u.id, u);
            // Answers 201 with {"user": ..., "meta": {"auth_token": ...}}, so a new account is
            // signed in at once.
            return withToken(201, "user", userJson(u), u);
        }
        if (r.at("POST", "sessions")) {
            String email = r.str("email"), password = r.str("password");
            need("email", email, "password", password);
            var u = byEmail(email);
            // An unknown email and a wrong password give the same 401, so the answer does not
            // reveal which accounts exist.
            if (u == null || !u.password.equals(password)) {
                throw new Fail(401, "Unauthorized/InvalidCredentials", "Invalid email or password");
            }
            // Unlike sign-up, the user here is nested inside a "session" object.
            return withToken(201, "session", obj("user", userJson(u)), u);
        }
        if (r.at("POST", "users/reset_password")) {
            var email = r.str("email");
            need("email", email);
            var u = byEmail(email);
            if (u == null) throw new Fail(404, "NotFound", "No account uses that email");
            // Only stores a fresh token on the user and answers with the email as stored; it does
            // not change the password.
            u.resetToken = token(); // the mail that would carry it is out of scope
            return Out.of(200, "user", obj("email", u.email));
        }
        if (r.at("GET", "users/me")) return Out.of(200, "user", userJson(me(r)));
        // Two mutually exclusive forms. If user[club_code] is present, only the club changes.
        // Otherwise name and email are both required and replaced, and an image part is optional.
        if (r.at("PUT", "users/me")) {
            var me = me(r);
            if (r.form.containsKey("user[club_code]")) {
                var code = r.field("user[club_code]");
                need("club_code", code);
                // Club codes match case-insensitively after trimming; an unknown code gives 422 on
                // club_code.
                var club = clubs.values().stream().filter(c -> s(c, "code").equalsIgnoreCase(code.trim())).findFirst()
                        .orElseThrow(() -> invalid("club_code", "is invalid"));
                me.club = id(club);
            } else {
                String name = r.field("user[name]"), email = r.field("user[email]");
                need("name", name, "email", email);
                // Passing the caller as `self` lets them keep their own email without a "taken"
                // error.
                checkEmail(email, me);
                me.name = name.trim();
                me.email = email.trim();
                var image = r.files.get("user[image]");
                // The image is stored as an upload and the user keeps its URL.
                if (image != null) me.image = upload(r, image);
            }
            return Out.of(200, "user", userJson(me));
        }
        if (r.at("PUT", "invites/*")) {
            var me = me(r);
            // The code comes from the path and is matched case-insensitively but, unlike
            // teams/join, without trimming.
            var t = byCode(r.cap(0));
            if (t == null) throw new Fail(404, "NotFound", "This invitation is not valid");
            // Joining a team the caller already coaches is a no-op; this route answers with the
            // user, not the team.
            if (!t.coaches.contains(me.id)) t.coaches.add(me.id);
            return Out.of(200, "user", userJson(me));
        }
        if (r.at("POST", "users/me/push_tokens")) {
            var me = me(r);
            need("token", r.str("token"));
            // A set, so posting the same token twice keeps one copy; the answer is 204.
            me.pushTokens.add(r.str("token"));
            return NONE;
        }
        if (r.at("GET", "users/me/notices")) {
            var me = me(r);
            var a = new JsonArray();
            for (int i = notices.size() - 1; i >= 0; i--) {
                if (notices.get(i).user == me.id) a.add(noticeJson(notices.get(i)));
            }
            return Out.of(200, "notices", a);
        }
        if (r.at("POST", "users/me/notices/read")) {
            var me = me(r);
            // Marks every notice of the caller read, whatever the request body says.
            notices.stream().filter(n -> n.user == me.id).forEach(n -> n.unread = false);
            return NONE;
        }

        // Teams
        if (r.at("GET", "users/me/teams")) {
            var me = me(r);
            var a = new JsonArray();
            // Only teams the caller coaches, in team id order.
            teams.values().stream().filter(t -> t.coaches.contains(me.id)).forEach(t -> a.add(teamJson(t)));
            return Out.of(200, "teams", a);
        }
        if (r.at("POST", "users/me/teams")) {
            var me = me(r);
            // A team needs a name only on creation; age and weekly_practices default to 0.
            need("name", r.str("name"));
            var t = new T();
            t.id = nextId++;
            t.owner = me.id;
            t.coaches.add(me.id);
            // The code is new but checked only against existing teams; see `newCode`.
            t.code = newCode();
            editTeam(t, r);
            teams.put(t.id, t);
            return Out.of(201, "team", teamJson(t));
        }
        if (r.at("GET", "teams/*")) return Out.of(200, "team", teamJson(team(r.id(0), me(r))));
        if (r.at("PUT", "teams/*")) {
            var t = team(r.id(0), me(r));
            // On update the name is validated only when sent, so omitting it keeps the current
            // one.
            if (r.json.has("name")) need("name", r.str("name"));
            editTeam(t, r);
            return Out.of(200, "team", teamJson(t));
        }
        if (r.at("DELETE", "teams/*")) {
            var me = me(r);
            var t = team(r.id(0), me);
            // The owner deletes the team, its practices and their comments; any other coach only
            // leaves. A team's notices are kept.
            if (t.owner == me.id) {
                teams.remove(t.id);
                practices.values().removeIf(p -> p.team == t.id);
                // Removes comments whose practice no longer exists; other teams' comments still
                // have their practices and stay.
                comments.removeIf(c -> !practices.containsKey(c.practice));
            } else {
                t.coaches.remove(Integer.valueOf(me.id)); // a coach who isn't the owner leaves it
            }
            return NONE;
        }
        if (r.at("DELETE", "teams/*/users/*")) {
            var me = me(r);
            var t = team(r.id(0), me);
            int coach = r.id(1);
            // The checks run in this order. A user who is not a coach gives 404 before any
            // permission check. A non-owner may remove only themself, and the owner may remove
            // anyone but themself.
            if (!t.coaches.contains(coach)) throw new Fail(404, "NotFound", "That user is not a coach of this team");
            if (coach != me.id && t.owner != me.id) throw new Fail(403, "Forbidden", "Only the team's owner can remove coaches");
            if (coach == t.owner) throw new Fail(403, "Forbidden", "The owner can't leave the team; delete it instead");
            t.coaches.remove(Integer.valueOf(coach));
            return NONE;
        }
        if (r.at("POST", "teams/join")) {
            var me = me(r);
            // The code comes from a form field, is trimmed, and matches case-insensitively.
            var code = r.field("invitation_code");
            need("invitation_code", code);
            var t = byCode(code.trim());
            if (t == null) throw new Fail(404, "NotFound", "No team has that invitation code");
            if (!t.coaches.contains(me.id)) t.coaches.add(me.id);
            return Out.of(200, "team", teamJson(t));
        }
        if (r.at("POST", "teams/*/upgrade")) {
            var t = team(r.id(0), me(r));
            // Any coach may ask, but the owner's subscription decides; once premium, a team stays
            // premium.
            if (users.get(t.owner).product == null) {
                throw new Fail(403, "Forbidden/SubscriptionRequired", "The team's owner has no subscription");
            }
            t.premium = true;
            return Out.of(200, "team", teamJson(t));
        }

        // Practices and comments
        if (r.at("GET", "teams/*/practices")) {
            var me = me(r);
            var t = team(r.id(0), me);
            // Both bounds are optional yyyy-MM-dd days and inclusive, compared with each
            // practice's UTC day. A start and end on the same day return only that day's
            // practices, sorted by time.
            LocalDate from = date(r.query.get("scheduled_at_start_date")), to = date(r.query.get("scheduled_at_end_date"));
            var a = new JsonArray();
            practices.values().stream().filter(p -> p.team == t.id)
                    .filter(p -> (from == null || !day(p.at).isBefore(from)) && (to == null || !day(p.at).isAfter(to)))
                    .sorted(Comparator.comparing(p -> p.at)).forEach(p -> a.add(practiceJson(p, me)));
            return Out.of(200, "practices", a);
        }
        if (r.at("POST", "teams/*/practices")) return createPractice(r);
        if (r.at("GET", "practices/*")) {
            var me = me(r);
            return Out.of(200, "practice", practiceJson(practice(r.id(0), me), me));
        }
        if (r.at("PUT", "practices/*")) return updatePractice(r);
        if (r.at("DELETE", "practices/*")) {
            var me = me(r);
            var p = practice(r.id(0), me);
            // Built before removal, so the answer still shows the practice's comment counts; its
            // comments are removed after it.
            var json = practiceJson(p, me);
            practices.remove(p.id);
            comments.removeIf(c -> c.practice == p.id);
            return Out.of(200, "practice", json);
        }
        if (r.at("GET", "practices/*/comments")) {
            var me = me(r);
            var p = practice(r.id(0), me);
            var a = new JsonArray();
            for (var c : comments) {
                if (c.practice != p.id) continue;
                // Serialised before the caller is added to readBy. A comment first seen now still
                // shows unread true in this answer and false in the next one.
                a.add(commentJson(c, me));
                c.readBy.add(me.id);
            }
            return Out.of(200, "comments", a);
        }
        if (r.at("POST", "practices/*/comments")) {
            var me = me(r);
            var p = practice(r.id(0), me);
            need("content", r.str("content"));
            var c = new C();
            c.id = nextId++;
            c.practice = p.id;
            c.user = me.id;
            c.content = r.str("content").trim();
            // The author has read their own comment; `unread` also never flags one's own comments.
            c.readBy.add(me.id);
            comments.add(c);
            // Every other coach of the practice's team gets a notice with the comment text and a
            // link to the practice's comments; the author gets none.
            for (int coach : teams.get(p.team).coaches) {
                if (coach == me.id) continue;
                var n = new N();
                n.user = coach;
                n.from = me.id;
                n.content = me.name + " commented: " + c.content;
                n.url = "tordetia://app/practices/" + p.id + "/comments";
                notices.add(n);
            }
            return Out.of(201, "comment", commentJson(c, me));
        }

        // Library
        if (r.at("GET", "exercises")) {
            var me = meOpt(r);
            // The Team-Id header decides which premium items show as locked; without a signed-in
            // coach and a header, premium items are locked.
            var team = headerTeam(r, me);
            var skip = r.query.get("exercise_id");
            var a = new JsonArray();
            // exercise_id leaves out that one exercise. It is compared as text, so "7" excludes id
            // 7 but "07" does not.
            exercises.values().stream().filter(e -> visible(e, me) && !String.valueOf(id(e)).equals(skip))
                    .forEach(e -> a.add(exerciseJson(e, me, team)));
            return Out.of(200, "exercises", a);
        }
        if (r.at("GET", "exercises/*")) {
            var me = meOpt(r);
            // An exercise the caller may not see gives the same 404 as one that does not exist.
            return Out.of(200, "exercise", exerciseJson(exercise(r.id(0), me), me, headerTeam(r, me)));
        }
        if (r.at("DELETE", "exercises/*")) {
            var me = me(r);
            // `own` refuses seed exercises (no owner_id) and other users' exercises with 403.
            var e = own(exercise(r.id(0), me), me);
            var json = exerciseJson(e, me, headerTeam(r, me));
            // Collections, practices, templates and favourites that name it keep the id; the
            // serialisers skip ids no longer present.
            exercises.remove(id(e));
            return Out.of(200, "exercise", json);
        }
        if (r.at("POST", "exercises")) {
            var me = me(r);
            // Exercise fields come from form fields, not a JSON body; the title is required only
            // on creation.
            need("title", r.field("exercise[title]"));
            var e = new JsonObject();
            e.addProperty("id", nextId++);
            e.addProperty("owner_id", me.id);
            e.addProperty("exercise_type", "My exercises");
            // Only the text "true", in any case, shares the exercise; anything else, or a missing
            // field, keeps it private.
            e.addProperty("share", "true".equalsIgnoreCase(r.field("exercise[share]")));
            editExercise(e, r);
            exercises.put(id(e), e);
            return Out.of(201, "exercise", exerciseJson(e, me, headerTeam(r, me)));
        }
        if (r.at("PATCH", "exercises/*")) {
            var me = me(r);
            var e = own(exercise(r.id(0), me), me);
            // A title is checked only when the form carries one, so a PATCH can change the content
            // or image alone.
            if (r.form.containsKey("exercise[title]")) need("title", r.field("exercise[title]"));
            editExercise(e, r);
            return Out.of(200, "exercise", exerciseJson(e, me, headerTeam(r, me)));
        }
        if (r.at("GET", "exercises/*/diagram")) {
            var e = exercise(r.id(0), meOpt(r));
            if (!e.has("diagram")) throw new Fail(404, "NotFound/Diagram", "This exercise has no diagram");
            // Answers with the stored diagram itself, not inside a named key.
            return new Out(200, e.get("diagram"), null, null); // read by the app as a bare map, not wrapped
        }
        if (r.at("GET", "exercises/*/hotspots")) {
            var me = meOpt(r);
            var team = headerTeam(r, me);
            var a = new JsonArray();
            // Each hotspot lists its actions; action ids missing from the seed are dropped rather
            // than failing.
            for (var h : array(exercise(r.id(0), me), "hotspots")) {
                var src = h.getAsJsonObject();
                var acts = new JsonArray();
                for (var id : array(src, "action_ids")) {
                    var act = actions.get(id.getAsInt());
                    if (act != null) acts.add(actionJson(act, me, team));
                }
                a.add(obj("description", src.get("description"), "origin_x", src.get("origin_x"),
                        "origin_y", src.get("origin_y"), "actions", acts));
            }
            return Out.of(200, "hotspots", a);
        }
        // The first wildcard names the kind of item and the second its id. For example, GET
        // exercise_collections/12/content reads collection 12, and an unknown kind gives 404.
        if (r.at("GET", "*/*/content")) {
            var me = meOpt(r);
            var team = headerTeam(r, me);
            int id = r.id(1);
            String html;
            boolean locked = false;
            switch (r.cap(0)) {
                case "exercises" -> {
                    var e = exercise(id, me);
                    html = html(e);
                    locked = locked(e, team);
                }
                case "exercise_collections" -> {
                    var c = collection(id, me);
                    html = html(c);
                    locked = collectionLocked(c, team);
                }
                case "actions" -> {
                    // Actions have no visibility rule, only existence and the premium lock.
                    var a = found(actions.get(id), "Action");
                    html = html(a);
                    locked = locked(a, team);
                }
                // Lessons never lock. Template content is returned as stored, without the
                // paragraph wrapping `html` applies.
                case "lessons" -> html = html(found(lessons.get(id), "Lesson"));
                case "practice_templates" -> html = Objects.toString(template(id, me).content, "");
                default -> throw new Fail(404, "NotFound", "No content at " + r.path);
            }
            // A locked item answers 403 here, while listings return it with empty content_html.
            if (locked) throw new Fail(403, "Forbidden/Locked", "This content needs a premium team");
            return new Out(200, obj("html", html), null, null); // read by the app as a bare map {"html": ...}
        }
        if (r.at("GET", "exercise_collections")) {
            var me = meOpt(r);
            var team = headerTeam(r, me);
            var a = new JsonArray();
            // Anonymous callers see seed and shared collections; signed-in callers also see their
            // own.
            collections.values().stream().filter(c -> visible(c, me)).forEach(c -> a.add(collectionJson(c, me, team)));
            return Out.of(200, "exercise_collections", a);
        }
        if (r.at("POST", "exercise_collections")) {
            var me = me(r);
            // A collection needs a title on creation; on creation `editCollection` also demands a
            // non-empty exercise_ids.
            need("title", r.str("title"));
            var c = new JsonObject();
            c.addProperty("id", nextId++);
            c.addProperty("owner_id", me.id);
            editCollection(c, r, me);
            collections.put(id(c), c);
            return Out.of(201, "exercise_collection", collectionJson(c, me, headerTeam(r, me)));
        }
        if (r.at("PATCH", "exercise_collections/*")) {
            var me = me(r);
            // Seed collections and other users' collections are refused with 403.
            var c = own(collection(r.id(0), me), me);
            // As with teams, the title is validated only when the JSON carries it.
            if (r.json.has("title")) need("title", r.str("title"));
            editCollection(c, r, me);
            return Out.of(200, "exercise_collection", collectionJson(c, me, headerTeam(r, me)));
        }
        if (r.at("DELETE", "exercise_collections/*")) {
            var me = me(r);
            // Practices and templates that name the collection keep the id; `slotsJson` then shows
            // that slot's collection as null.
            collections.remove(id(own(collection(r.id(0), me), me)));
            return NONE;
        }
        if (r.at("GET", "practice_templates")) {
            var me = meOpt(r);
            var team = headerTeam(r, me);
            var a = new JsonArray();
            // Seed templates plus the caller's own; anonymous callers see only seed ones.
            templates.values().stream().filter(t -> t.owner == null || me != null && t.owner == me.id)
                    .forEach(t -> a.add(templateJson(t, me, team)));
            return Out.of(200, "practice_templates", a);
        }
        if (r.at("POST", "practice_templates")) {
            var me = me(r);
            // A null practice_id counts as blank, so a missing or non-numeric id gives the 422
            // before the lookup.
            need("title", r.str("title"), "practice_id", r.num("practice_id"));
            var p = practice(r.num("practice_id"), me);
            var t = new Tpl();
            t.id = nextId++;
            t.owner = me.id;
            // A template made from a practice covers only that team's age, both bounds equal.
            t.minAge = t.maxAge = teams.get(p.team).age;
            // Starts from a copy of the practice's slots; `editTemplate` replaces them if the body
            // sends exercises_practices.
            t.slots = copy(p.slots);
            editTemplate(t, r, me);
            templates.put(t.id, t);
            // Links the source practice to its new template, so the practice's JSON now includes
            // it.
            p.template = t.id;
            return Out.of(201, "practice_template", templateJson(t, me, headerTeam(r, me)));
        }
        if (r.at("PUT", "practice_templates/*")) {
            var me = me(r);
            var t = template(r.id(0), me);
            // Seed templates have a null owner and so are refused here; other users' templates
            // have already given 404 in `template`.
            if (!Objects.equals(t.owner, me.id)) throw new Fail(403, "Forbidden", "You can only change your own templates");
            if (r.json.has("title")) need("title", r.str("title"));
            editTemplate(t, r, me);
            return Out.of(200, "practice_template", templateJson(t, me, headerTeam(r, me)));
        }
        if (r.at("DELETE", "practice_templates/*")) {
            var me = me(r);
            var t = template(r.id(0), me);
            if (!Objects.equals(t.owner, me.id)) throw new Fail(403, "Forbidden", "You can only delete your own templates");
            templates.remove(t.id);
            // Practices linked to the deleted template lose the link instead of pointing at a
            // missing id.
            practices.values().stream().filter(p -> Objects.equals(p.template, t.id)).forEach(p -> p.template = null);
            return NONE;
        }
        if (r.at("GET", "actions")) {
            var me = meOpt(r);
            var teamId = r.query.get("team_id");
            // A team_id query, when signed in, goes through `team` (404 or 403, and 404 for
            // non-numeric text); otherwise the Team-Id header applies.
            var team = teamId != null && me != null ? team(parseId(teamId), me) : headerTeam(r, me);
            var a = new JsonArray();
            actions.values().forEach(act -> a.add(actionJson(act, me, team)));
            return Out.of(200, "actions", a);
        }
        if (r.at("POST", "favorites") || r.at("DELETE", "favorites")) {
            var me = me(r);
            // Either id or both may be sent. Each must name a visible exercise or an existing
            // action, or the request fails before anything changes.
            Integer exercise = r.num("exercise_id"), action = r.num("action_id");
            if (exercise == null && action == null) throw invalid("exercise_id", "can't be blank");
            if (exercise != null) {
                exercise(exercise, me);
                // POST adds and DELETE removes. The sets make a repeated add or a removal of a
                // missing id harmless.
                if (r.method.equals("POST")) me.favExercises.add(exercise); else me.favExercises.remove(exercise);
            }
            if (action != null) {
                found(actions.get(action), "Action");
                if (r.method.equals("POST")) me.favActions.add(action); else me.favActions.remove(action);
            }
            return NONE;
        }
        if (r.at("GET", "lessons")) {
            var me = meOpt(r);
            var a = new JsonArray();
            lessons.values().forEach(l -> a.add(lessonJson(l, me)));
            return Out.of(200, "lessons", a);
        }
        if (r.at("POST", "lessons/*/mark_completed") || r.at("DELETE", "lessons/*/mark_uncompleted")) {
            var me = me(r);
            var l = found(lessons.get(r.id(0)), "Lesson");
            // Both routes share this body; the method alone decides completed or not.
            if (r.method.equals("POST")) me.lessonsDone.add(id(l)); else me.lessonsDone.remove(id(l));
            return Out.of(200, "lesson", lessonJson(l, me));
        }
        if (r.at("GET", "uploads/*")) {
            // Needs no sign-in; the bytes come back with the content type the upload arrived with.
            var part = found(uploads.get(r.id(0)), "Upload");
            return new Out(200, null, part.data(), part.type());
        }

        // Features, events, subscriptions
        if (r.at("GET", "features")) {
            var a = new JsonArray();
            // One {name, value} per feature, in the order of the features object.
            features.entrySet().forEach(f -> a.add(obj("name", f.getKey(), "value", f.getValue())));
            return Out.of(200, "features", a);
        }
        if (r.at("POST", "event")) {
            need("name", r.str("name"));
            // The whole body is kept, plus the caller's user_id when signed in; nothing reads
            // events back.
            var e = r.json.deepCopy();
            var me = meOpt(r);
            if (me != null) e.addProperty("user_id", me.id);
            events.add(e);
            return NONE;
        }
        if (r.at("GET", "subscriptions/status")) {
            var me = me(r);
            // trial_days is 14 until the user has a product, then 0. The count covers premium
            // teams the user owns.
            return Out.of(200, "subscription_status", obj("id", me.product,
                    "teams_upgraded_by_user_count", teams.values().stream().filter(t -> t.premium && t.owner == me.id).count(),
                    "next_product_type", "subscription", "next_product_id", "premium_monthly",
                    "trial_days", me.product == null ? 14 : 0));
        }
        if (r.at("POST", "subscriptions")) {
            var me = me(r);
            need("product_id", r.str("product_id"), "token", r.str("token"));
            // Product id and purchase token are stored as given; from then on the user counts as
            // subscribed.
            me.product = r.str("product_id");
            me.purchaseToken = r.str("token");
            return NONE;
        }
        throw new Fail(404, "NotFound", "No route for " + r.method + " /v1/" + r.path);
    }

    // ---- Practices

    private Out createPractice(Req r) {
        var me = me(r);
        // The practice goes to a team the caller coaches; other teams give 403 and missing ones
        // 404.
        var t = team(r.id(0), me);
        // A form carrying practice[source_method] supplies all fields from the form; otherwise
        // they come from the JSON body.
        boolean form = r.form.containsKey("practice[source_method]");
        String method = form ? r.field("practice[source_method]") : r.str("source_method");
        String at = form ? r.field("practice[scheduled_at]") : r.str("scheduled_at");
        need("source_method", method, "scheduled_at", at);
        var p = new P();
        p.team = t.id;
        p.at = instant(at);
        p.method = method;
        p.title = "Practice";
        // The day is checked before the slots are built, so a taken day fails first. A new
        // practice has no id to exclude, hence the null.
        checkDay(t, p.at, null);
        switch (method) {
            // Picks seed exercises that are not locked for this team, nearest in age first with
            // ties by id, then takes four. For team age 10 and exercises 1 (age 8), 2 (10), 3
            // (12), 4 (10) and 5 (9), the gaps are 2, 0, 2, 0 and 1, so 2, 4, 5 and 1 are kept and
            // appear in the order 1, 2, 4, 5.
            case "generate" -> exercises.values().stream()
                    .filter(e -> !e.has("owner_id") && !locked(e, t))
                    .sorted(Comparator.comparingInt((JsonObject e) -> ageGap(e, t.age)).thenComparingInt(Api::id))
                    .limit(DURATIONS.length).sorted(Comparator.comparingInt(Api::id)) // seed order: warm-up first
                    .forEach(e -> p.slots.add(new Integer[]{id(e), null}));
            // Starts empty; the padding below gives four empty slots.
            case "manual" -> { }
            case "clone" -> {
                var srcId = r.num("source_practice_id");
                need("source_practice_id", srcId);
                // The source may belong to any team the caller coaches, not only the target team.
                var src = practice(srcId, me);
                p.source = src.id;
                p.title = src.title;
                p.template = src.template;
                // Each slot array is cloned, so editing the new practice never changes the source.
                p.slots = copy(src.slots);
            }
            case "from_template" -> {
                var tplId = form ? r.field("practice[practice_template_id]") : r.str("practice_template_id");
                need("practice_template_id", tplId);
                // Non-numeric ids give 404 through `parseId`; another user's template gives 404
                // through `template`.
                var tpl = template(parseId(tplId), me);
                p.template = tpl.id;
                p.title = tpl.title;
                p.slots = copy(tpl.slots);
            }
            // Any other source_method is rejected with 422 before an id is used.
            default -> throw invalid("source_method", "is not included in the list");
        }
        // Generate and manual practices are padded with empty {null, null} slots up to four.
        // Generate can pick fewer when few exercises qualify; clone and template slots keep their
        // own count.
        if (!method.equals("clone") && !method.equals("from_template")) {
            while (p.slots.size() < DURATIONS.length) p.slots.add(new Integer[2]);
        }
        // The id is taken only once everything has passed, so a failed request uses no id.
        p.id = nextId++;
        practices.put(p.id, p);
        return Out.of(201, "practice", practiceJson(p, me));
    }

    /** JSON {exercises_practices, scheduled_at}, form practice[exercises_practices][], or multipart practice[scheduled_at]. */
    private Out updatePractice(Req r) {
        var me = me(r);
        var p = practice(r.id(0), me);
        // A null `slots` or a blank time means the field was not sent, and that part of the
        // practice stays as it was.
        List<Integer[]> slots = null;
        String at;
        if (r.hasJson) {
            // Only a JSON array replaces the slots; a missing or non-array value keeps the current
            // ones.
            if (r.json.has("exercises_practices") && r.json.get("exercises_practices").isJsonArray()) {
                slots = slots(r.json.getAsJsonArray("exercises_practices"), "exercise", "exercise_collection");
            }
            at = r.str("scheduled_at");
        } else {
            var pairs = r.form.get("practice[exercises_practices][]");
            if (pairs != null) {
                slots = new ArrayList<>();
                // Each form value is text such as {exercise=3, exerciseCollection=7}; `pairId`
                // takes each id, or null when a key is absent.
                for (var v : pairs) slots.add(new Integer[]{pairId(v, "exercise"), pairId(v, "exerciseCollection")});
            }
            at = r.field("practice[scheduled_at]");
        }
        // `checked` throws on an unknown id before assignment, so a bad list leaves the old slots
        // in place.
        if (slots != null) p.slots = checked(slots);
        if (at != null && !at.isBlank()) {
            var when = instant(at);
            // Excluding this practice's own id lets a move to another time on the same day pass.
            checkDay(teams.get(p.team), when, p.id);
            p.at = when;
        }
        return Out.of(200, "practice", practiceJson(p, me));
    }

    private void checkDay(T t, Instant at, Integer except) {
        // When practice_multiple_per_day is true, any number of practices may share a day.
        var multi = features.get("practice_multiple_per_day");
        if (multi != null && multi.getAsBoolean()) return;
        for (var p : practices.values()) {
            // Days are compared in UTC, so two practices collide when their instants fall on the
            // same UTC date, whatever the local clock.
            if (p.team == t.id && !Objects.equals(p.id, except) && day(p.at).equals(day(at))) {
                throw new Fail(422, "UnprocessableEntity/PracticeDateAlreadyTaken", "A practice already exists on " + day(at),
                        obj("scheduled_at", list("is already taken by another practice")));
            }
        }
    }

    private static Integer pairId(String text, String key) {
        // The key must not follow a letter or underscore and may be followed by a quote. This
        // matches both {exercise=3} and "exercise": 3. In "exerciseCollection=7" the key exercise
        // fails, because "C" follows where "=" or ":" must come.
        var m = Pattern.compile("(?<![A-Za-z_])" + key + "\"?\\s*[=:]\\s*(\\d+)").matcher(text);
        return m.find() ? Integer.valueOf(m.group(1)) : null;
    }

    private List<Integer[]> checked(List<Integer[]> slots) {
        for (var s : slots) {
            // Null ids are allowed (empty slot parts); a non-null id must exist among exercises or
            // collections.
            if (s[0] != null && !exercises.containsKey(s[0]) || s[1] != null && !collections.containsKey(s[1])) {
                throw invalid("exercises_practices", "names an unknown exercise");
            }
        }
        return slots;
    }

    private static List<Integer[]> copy(List<Integer[]> slots) {
        var out = new ArrayList<Integer[]>();
        // Integer is immutable, so cloning each array is enough to keep the copy independent.
        for (var s : slots) out.add(s.clone());
        return out;
    }

    private static List<Integer[]> slots(JsonArray a, String exerciseKey, String collectionKey) {
        var out = new ArrayList<Integer[]>();
        for (var e : a) {
            // A non-object element becomes an empty slot, so positions, and with them the
            // durations, stay aligned.
            var o = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            out.add(new Integer[]{ref(o.get(exerciseKey)), ref(o.get(collectionKey))});
        }
        return out;
    }

    /** An id given as a number or as an object carrying "id". */
    private static Integer ref(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        // An object is unwrapped through its "id" member; JSON null or a missing id gives null.
        if (e.isJsonObject()) return ref(e.getAsJsonObject().get("id"));
        return e.getAsInt();
    }

    // ---- Edits

    private void editTeam(T t, Req r) {
        // The name comes only from JSON and is trimmed; age and weekly change only when sent as
        // numbers.
        if (r.json.has("name")) t.name = r.str("name").trim();
        if (r.num("age") != null) t.age = r.num("age");
        if (r.num("weekly_practices") != null) t.weekly = r.num("weekly_practices");
    }

    private void editExercise(JsonObject e, Req r) {
        // The title is trimmed, the content kept as sent.
        if (r.form.containsKey("exercise[title]")) e.addProperty("title", r.field("exercise[title]").trim());
        if (r.form.containsKey("exercise[content]")) {
            e.addProperty("content", r.field("exercise[content]"));
            // Dropping any stored html makes `html` rebuild the page from the new content.
            e.remove("html");
        }
        var image = r.files.get("exercise[image]");
        if (image != null) e.addProperty("image", upload(r, image));
    }

    private void editCollection(JsonObject c, Req r, U me) {
        if (r.json.has("title")) c.addProperty("title", r.str("title").trim());
        if (r.json.has("content")) {
            c.addProperty("content", r.str("content"));
            c.remove("html");
        }
        if (r.json.has("share")) c.addProperty("share", r.json.get("share").getAsBoolean());
        // exercise_ids is validated when sent, or when the collection has none yet, as on
        // creation. It must be a non-empty array of exercises the caller can see.
        if (r.json.has("exercise_ids") || !c.has("exercise_ids")) {
            var ids = r.json.get("exercise_ids");
            if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) throw invalid("exercise_ids", "can't be blank");
            for (var id : ids.getAsJsonArray()) {
                var e = exercises.get(id.getAsInt());
                if (e == null || !visible(e, me)) throw invalid("exercise_ids", "names an unknown exercise");
            }
            // A copy is stored, so the request's array is not shared with the collection.
            c.add("exercise_ids", ids.deepCopy());
        }
    }

    private void editTemplate(Tpl t, Req r, U me) {
        if (r.json.has("title")) t.title = r.str("title").trim();
        if (r.json.has("content")) t.content = r.str("content");
        if (r.json.has("exercises_practices") && r.json.get("exercises_practices").isJsonArray()) {
            // Template bodies name slot ids with exercise_id and exercise_collection_id, unlike
            // practice bodies and the seed.
            t.slots = checked(slots(r.json.getAsJsonArray("exercises_practices"), "exercise_id", "exercise_collection_id"));
        }
    }

    // ---- Look-ups and access

    private U meOpt(Req r) {
        var auth = r.header("Authorization");
        // The token follows "Basic " directly; it is looked up as sent after trimming, with no
        // base64 decoding.
        if (auth == null || !auth.startsWith("Basic ")) return null;
        var id = tokens.get(auth.substring(6).trim());
        // An unknown token counts as anonymous here; `me` turns that into 401.
        return id == null ? null : users.get(id);
    }

    private U me(Req r) {
        var me = meOpt(r);
        if (me == null) throw new Fail(401, "Unauthorized", "Please sign in");
        return me;
    }

    private T team(int id, U me) {
        var t = teams.get(id);
        // A missing team gives 404 and a team the caller does not coach gives 403, in that order.
        if (t == null) throw new Fail(404, "NotFound", "No such team");
        if (!t.coaches.contains(me.id)) throw new Fail(403, "Forbidden/InvalidTeam", "You are not a coach of this team");
        return t;
    }

    /** The team named by the Team-Id header, for a signed-in coach of it; null without one. */
    private T headerTeam(Req r, U me) {
        var h = r.header("Team-Id");
        // For an anonymous caller the header is ignored and null is returned.
        if (me == null || h == null || h.isBlank()) return null;
        // A non-numeric header maps to -1, which names no team, so it gets the same 403 as a
        // foreign team.
        var t = teams.get(h.trim().matches("\\d+") ? Integer.parseInt(h.trim()) : -1);
        if (t == null || !t.coaches.contains(me.id)) throw new Fail(403, "Forbidden/InvalidTeam", "The selected team is not one of yours");
        return t;
    }

    private P practice(int id, U me) {
        var p = found(practices.get(id), "Practice");
        // Access follows the practice's team: only coaches of that team may read or change it.
        if (!teams.get(p.team).coaches.contains(me.id)) throw new Fail(403, "Forbidden", "This practice belongs to another team");
        return p;
    }

    private JsonObject exercise(int id, U me) {
        var e = exercises.get(id);
        if (e == null || !visible(e, me)) throw new Fail(404, "NotFound", "No such exercise");
        return e;
    }

    private JsonObject collection(int id, U me) {
        var c = collections.get(id);
        if (c == null || !visible(c, me)) throw new Fail(404, "NotFound", "No such exercise collection");
        return c;
    }

    private Tpl template(int id, U me) {
        var t = templates.get(id);
        // Another user's template gives 404, the same as a missing one.
        if (t == null || t.owner != null && (me == null || t.owner != me.id)) throw new Fail(404, "NotFound", "No such practice template");
        return t;
    }

    private static <X> X found(X x, String what) {
        // The kind goes into the message in lower case, for example "No such practice".
        if (x == null) throw new Fail(404, "NotFound", "No such " + what.toLowerCase());
        return x;
    }

    private static JsonObject own(JsonObject item, U me) {
        // `owner` gives -1 for seed items and every user id is positive, so seed items always fail
        // here.
        if (owner(item) != me.id) throw new Fail(403, "Forbidden", "You can only change your own content");
        return item;
    }

    /** Library items are public; own ones are seen by their owner, or by everyone when shared. */
    private static boolean visible(JsonObject item, U me) {
        // Anonymous callers see seed items and shared ones.
        return !item.has("owner_id") || me != null && owner(item) == me.id || bool(item, "share");
    }

    private static boolean locked(JsonObject item, T team) {
        // A premium item is locked unless the request named a premium team; without a team it is
        // locked.
        return bool(item, "premium") && (team == null || !team.premium);
    }

    private boolean collectionLocked(JsonObject c, T team) {
        boolean premium = bool(c, "premium");
        // A collection counts as premium if it or any listed exercise that still exists is
        // premium. A plain collection holding one premium exercise is locked for a non-premium
        // team.
        for (var id : array(c, "exercise_ids")) {
            var e = exercises.get(id.getAsInt());
            premium |= e != null && bool(e, "premium");
        }
        return premium && (team == null || !team.premium);
    }

    private U byEmail(String email) {
        // Trimmed and compared case-insensitively; with several matches the lowest user id wins.
        return users.values().stream().filter(u -> u.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    private void checkEmail(String email, U self) {
        // Requires one "@" with non-blank, space-free text on both sides, after trimming.
        if (!email.trim().matches("[^@\\s]+@[^@\\s]+")) throw invalid("email", "is invalid");
        var other = byEmail(email);
        if (other != null && other != self) throw invalid("email", "has already been taken");
    }

    private T byCode(String code) {
        // Case-insensitive and untrimmed; callers trim where they need it.
        return teams.values().stream().filter(t -> t.code.equalsIgnoreCase(code)).findFirst().orElse(null);
    }

    private String newCode() {
        // 32 symbols without I, O, 0 and 1. Six draws give 32^6 = 1,073,741,824 codes; a code
        // already in use is redrawn.
        var letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            var sb = new StringBuilder();
            for (int i = 0; i < 6; i++) sb.append(letters.charAt(random.nextInt(letters.length())));
            if (byCode(sb.toString()) == null) return sb.toString();
        }
    }

    private String token() {
        var bytes = new byte[20];
        random.nextBytes(bytes);
        // 20 random bytes give 40 lowercase hex characters.
        return HexFormat.of().formatHex(bytes);
    }

    private Out withToken(int status, String key, JsonElement payload, U u) {
        var token = token();
        // The new token maps to the user until the process ends.
        tokens.put(token, u.id);
        return new Out(status, obj(key, payload, "meta", obj("auth_token", token)), null, null);
    }

    private String upload(Req r, Req.Part part) {
        int id = nextId++;
        uploads.put(id, part);
        var host = r.header("Host");
        // The URL uses the request's Host header when present, else the loopback address with the
        // exchange's local port.
        return "http://" + (host != null ? host : "127.0.0.1:" + r.ex.getLocalAddress().getPort()) + "/v1/uploads/" + id;
    }

    // ---- JSON answers

    /** Puts key/value pairs into o: JsonElement, String, Number, Boolean or null. */
    private static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            var v = kv[i + 1];
            // Values come in key and value order after each key. Anything that is not null, a
            // JsonElement, a Number or a Boolean becomes its toString text.
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement j ? j
                    : v instanceof Number n ? new JsonPrimitive(n) : v instanceof Boolean b ? new JsonPrimitive(b)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    private JsonObject userJson(U u) {
        return obj("id", u.id, "name", u.name, "email", u.email, "image", u.image, "club", clubJson(u.club),
                "active_subscription", u.product != null);
    }

    private JsonElement clubJson(Integer id) {
        // Null when the user has no club or its id is not among the seed clubs.
        return id == null || !clubs.containsKey(id) ? JsonNull.INSTANCE : obj("id", id, "name", clubs.get(id).get("name"));
    }

    private JsonObject teamJson(T t) {
        var coaches = new JsonArray();
        t.coaches.forEach(id -> coaches.add(userJson(users.get(id))));
        // The club shown is the owner's club, and coaches are listed in join order.
        return obj("id", t.id, "name", t.name, "age", t.age, "weekly_practices", t.weekly, "logo", null,
                "premium", t.premium, "invitation_code", t.code, "club", clubJson(users.get(t.owner).club), "users", coaches);
    }

    /** The fields of the app's Content: title, content, content_html, content_path, video_url. */
    private static JsonObject content(JsonObject item, String self, boolean locked) {
        // A locked item keeps its title and plain content but has empty content_html; the full
        // page is served by content_path.
        return obj("title", s(item, "title"), "content", Objects.toString(s(item, "content"), ""),
                "content_html", locked ? "" : html(item), "content_path", self + "/content", "video_url", s(item, "video_url"));
    }

    private JsonObject exerciseJson(JsonObject e, U me, T team) {
        int id = id(e);
        var self = "/v1/exercises/" + id;
        var cats = categoriesOf(List.of(e));
        // category is the title of the first known category, or null when none is known.
        return put(content(e, self, locked(e, team)), "id", id, "self", self,
                "diagram_path", e.has("diagram") ? self + "/diagram" : null, "hotspots_path", self + "/hotspots",
                "exercise_type", s(e, "exercise_type"), "field_size", s(e, "field_size"),
                "required_balls", s(e, "required_balls"), "image", s(e, "image"), "categories", cats,
                "category", cats.size() > 0 ? s(cats.get(0).getAsJsonObject(), "title") : null,
                "progressions", progressionsOf(List.of(e)), "locked", locked(e, team),
                "editable", me != null && owner(e) == me.id, "favorited", me != null && me.favExercises.contains(id));
    }

    private JsonArray categoriesOf(List<JsonObject> items) {
        // First-seen order with duplicates dropped; unknown category ids are skipped, and copies
        // are returned.
        var seen = new LinkedHashMap<Integer, JsonObject>();
        for (var item : items) {
            for (var id : array(item, "category_ids")) {
                var c = categories.get(id.getAsInt());
                if (c != null) seen.putIfAbsent(id.getAsInt(), c);
            }
        }
        var a = new JsonArray();
        seen.values().forEach(c -> a.add(c.deepCopy()));
        return a;
    }

    /** A progression per exercise and age, with id exercise*100+age. */
    private static JsonArray progressionsOf(List<JsonObject> items) {
        var a = new JsonArray();
        for (var item : items) {
            // For exercise 12 with ages 9 and 10 this gives ids 1209 and 1210.
            for (var age : array(item, "ages")) a.add(obj("id", id(item) * 100 + age.getAsInt(), "age", age.getAsInt()));
        }
        return a;
    }

    private JsonObject collectionJson(JsonObject c, U me, T team) {
        int id = id(c);
        var members = new ArrayList<JsonObject>();
        for (var e : array(c, "exercise_ids")) {
            var ex = exercises.get(e.getAsInt());
            // Members are the listed exercises that exist and are visible to the caller, in listed
            // order.
            if (ex != null && visible(ex, me)) members.add(ex);
        }
        var list = new JsonArray();
        members.forEach(e -> list.add(exerciseJson(e, me, team)));
        var first = members.isEmpty() ? new JsonObject() : members.get(0);
        boolean locked = collectionLocked(c, team);
        // required_balls and field_size come from the first member; with no members field_size is
        // "" and required_balls null.
        return put(content(c, "/v1/exercise_collections/" + id, locked), "id", id, "exercises", list,
                "required_balls", s(first, "required_balls"), "field_size", Objects.toString(s(first, "field_size"), ""),
                "locked", locked, "editable", me != null && owner(c) == me.id,
                "categories", categoriesOf(members), "progressions", progressionsOf(members));
    }

    private JsonArray slotsJson(List<Integer[]> slots, U me, T team) {
        var a = new JsonArray();
        for (var s : slots) {
            // An id that no longer names a record shows as null in that slot.
            var e = s[0] == null ? null : exercises.get(s[0]);
            var c = s[1] == null ? null : collections.get(s[1]);
            a.add(obj("exercise", e == null ? null : exerciseJson(e, me, team),
                    "exercise_collection", c == null ? null : collectionJson(c, me, team)));
        }
        return a;
    }

    private JsonObject templateJson(Tpl t, U me, T team) {
        return obj("id", t.id, "title", t.title, "category", t.category,
                "content_path", "/v1/practice_templates/" + t.id + "/content",
                "editable", me != null && Objects.equals(t.owner, me.id), "exercises_practices", slotsJson(t.slots, me, team),
                "minimum_age", t.minAge, "maximum_age", t.maxAge);
    }

    private JsonObject practiceJson(P p, U me) {
        var team = teams.get(p.team);
        var tpl = p.template == null ? null : templates.get(p.template);
        var durations = new JsonArray();
        // One duration per slot. Five slots give 15, 20, 20, 15 and 15.
        for (int i = 0; i < p.slots.size(); i++) durations.add(i < DURATIONS.length ? DURATIONS[i] : 15f);
        return obj("id", p.id, "title", p.title, "content", "", "content_html", "", "scheduled_at", iso(p.at),
                "practice_template", tpl == null ? null : templateJson(tpl, me, team),
                "unread_comments", comments.stream().anyMatch(c -> c.practice == p.id && unread(c, me)),
                "age", team.age, "comments_count", comments.stream().filter(c -> c.practice == p.id).count(),
                "source_practice_id", p.source, "source_method", p.method,
                "exercises_practices", slotsJson(p.slots, me, team), "exercise_durations", durations);
    }

    private static boolean unread(C c, U me) {
        // A user's own comments are never unread for them.
        return c.user != me.id && !c.readBy.contains(me.id);
    }

    private JsonObject commentJson(C c, U me) {
        return obj("id", c.id, "unread", unread(c, me), "created_at", iso(c.at), "content", c.content,
                "user", userJson(users.get(c.user)));
    }

    private JsonObject noticeJson(N n) {
        return obj("created_at", iso(n.at), "content", n.content, "target_url", n.url,
                "user", users.containsKey(n.from) ? userJson(users.get(n.from)) : null, "unread", n.unread);
    }

    private JsonObject actionJson(JsonObject a, U me, T team) {
        int id = id(a);
        return put(content(a, "/v1/actions/" + id, locked(a, team)), "id", id,
                "video_preview_image", s(a, "video_preview_image"), "locked", locked(a, team),
                "action_type", s(a, "action_type"), "favorited", me != null && me.favActions.contains(id));
    }

    private JsonObject lessonJson(JsonObject l, U me) {
        int id = id(l);
        return put(content(l, "/v1/lessons/" + id, false), "id", id, "self", "/v1/lessons/" + id,
                "lesson_type", s(l, "lesson_type"), "completed", me != null && me.lessonsDone.contains(id));
    }

    // ---- Small helpers

    private static String html(JsonObject item) {
        // Stored html wins. Otherwise text starting with "<" counts as html, and other text is
        // wrapped, so "Pass in pairs" gives "<p>Pass in pairs</p>".
        if (s(item, "html") != null) return s(item, "html");
        var text = Objects.toString(s(item, "content"), "");
        // The app sends its own exercises' descriptions as html; the seed's are plain text.
        return text.isEmpty() || text.startsWith("<") ? text : "<p>" + text + "</p>";
    }

    private static int ageGap(JsonObject e, int age) {
        // An exercise without ages gets 99, which sorts it after any exercise with ages.
        int best = 99;
        for (var a : array(e, "ages")) best = Math.min(best, Math.abs(a.getAsInt() - age));
        return best;
    }

    private static void need(Object... fieldsAndValues) {
        var d = new JsonObject();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            var v = fieldsAndValues[i + 1];
            // Null and whitespace-only values both count as blank. need("name", "", "email", null)
            // gives one 422, "name, email can't be blank", with a detail for each field.
            if (v == null || v.toString().isBlank()) d.add((String) fieldsAndValues[i], list("can't be blank"));
        }
        if (d.size() > 0) throw new Fail(422, "ValidationError", String.join(", ", d.keySet()) + " can't be blank", d);
    }

    private static Fail invalid(String field, String problem) {
        // Underscores become spaces only in the message, so invalid("club_code", "is invalid")
        // reads "club code is invalid" while the detail stays keyed club_code.
        return new Fail(422, "ValidationError", field.replace('_', ' ') + " " + problem, obj(field, list(problem)));
    }

    private static JsonArray list(String s) {
        var a = new JsonArray();
        a.add(s);
        return a;
    }

    private static int parseId(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            // A non-numeric id is treated as a missing record, 404, not a validation error.
            throw new Fail(404, "NotFound", "No such record: " + s);
        }
    }

    /** A day as yyyy-MM-dd, or null. */
    private static LocalDate date(String s) {
        if (s == null || s.isBlank()) return null;
        try {
            // Only the ISO yyyy-MM-dd form is accepted; anything else gives a 422 on scheduled_at.
            return LocalDate.parse(s.trim());
        } catch (DateTimeParseException e) {
            throw invalid("scheduled_at", "is not a date (yyyy-MM-dd)");
        }
    }

    /**
     * A time the app sent: Gson's default Date text ("Jan 5, 2024, 10:00:00 AM", maybe JSON-quoted),
     * "yyyy-MM-dd HH:mm", or ISO 8601. Without a zone, the wall clock is read as UTC.
     */
    static Instant instant(String s) {
        s = s.trim();
        // A JSON-quoted value is unquoted first, so a Date serialised as a JSON string also
        // parses.
        if (s.startsWith("\"")) s = JsonParser.parseString(s).getAsString();
        // Gson's default Date text can put a narrow or plain non-breaking space before AM/PM;
        // plain spaces let the US patterns match.
        s = s.replace('\u202f', ' ').replace('\u00a0', ' ').trim();
        try {
            // A text with an offset or Z keeps its own zone; only zone-less texts fall through to
            // UTC below.
            return OffsetDateTime.parse(s).toInstant();
        } catch (DateTimeParseException ignored) {
        }
        for (var f : Stream.concat(Stream.of(DateTimeFormatter.ISO_LOCAL_DATE_TIME), FORMATS.stream()).toList()) {
            try {
                return LocalDateTime.parse(s, f).toInstant(ZoneOffset.UTC);
            } catch (DateTimeParseException ignored) {
            }
        }
        try {
            // A bare day means midnight UTC; anything still unparsed gives 422 on scheduled_at.
            return LocalDate.parse(s).atStartOfDay().toInstant(ZoneOffset.UTC);
        } catch (DateTimeParseException e) {
            throw invalid("scheduled_at", "is not a date");
        }
    }

    private static String iso(Instant i) {
        // Fractions of a second are dropped, so answers look like 2024-01-05T10:00:00Z.
        return DateTimeFormatter.ISO_INSTANT.format(i.truncatedTo(ChronoUnit.SECONDS));
    }

    private static LocalDate day(Instant i) {
        // The UTC calendar day of an instant, used for the one-practice-per-day rule and the date
        // filters.
        return i.atOffset(ZoneOffset.UTC).toLocalDate();
    }

    private static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    private static int owner(JsonObject o) {
        // -1 for items without an owner, which no user id equals.
        return o.has("owner_id") ? o.get("owner_id").getAsInt() : -1;
    }

    private static String s(JsonObject o, String key) {
        var v = o.get(key);
        // A missing key and JSON null both give null; a number comes back as its text.
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        var v = o.get(key);
        // A missing key or JSON null counts as false.
        return v != null && !v.isJsonNull() && v.getAsBoolean();
    }

    private static JsonArray array(JsonObject o, String key) {
        var v = o.get(key);
        // A missing or non-array value gives an empty array, so callers can loop without checks.
        return v != null && v.isJsonArray() ? v.getAsJsonArray() : new JsonArray();
    }
}
