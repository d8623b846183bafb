// Stands in for the app's server, the WeChat sns API and the object store, which are not on this
// machine: this is the in-memory state behind AppServer (one instance = one world).
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reference data (read from data.json) and everything the app and the tests have sent. Not
 * thread-safe by itself: AppServer calls it while holding the instance's lock. Times are Unix
 * seconds, dates are yyyy-MM-dd.
 */
final class World {
    static final int RIGHT = 1, TEXT = 2, VOICE = 3, PHOTO = 4, WRONG = 5;

    final JsonObject data;

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, String> verifyCodes = new HashMap<>();
    final Map<Integer, Plan> plans = new LinkedHashMap<>();
    final Map<Integer, Photo> photos = new HashMap<>();
    final Map<String, byte[]> objects = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final Map<String, WxAccount> wxByOpenid = new HashMap<>();
    final Map<String, WxAccount> wxByNickname = new HashMap<>();
    final Map<String, WxGrant> wxCodes = new HashMap<>();
    final Map<String, WxGrant> wxTokens = new HashMap<>();
    final Map<String, WxGrant> wxRefreshTokens = new HashMap<>();
    final List<String> log = new ArrayList<>();

    private int nextUserId = 1, nextPlanId = 1, nextRoundId = 1, nextPhotoId = 1, nextMarkId = 1, nextOrderId = 1;

    World(JsonObject data) {
        this.data = data;
    }

    // ---- entities ----------------------------------------------------------------------------

    static final class User {
        int id;
        String uuid = "", phone = "", name = "", sex = "", cityId = "0", className = "", address = "";
        String telephone = "", parentName = "", relation = "", photo = "";
        int schoolId, gradeId, billingStatus;
        long createdAt;
    }

    static final class Plan {
        int id, studentId, gradeId, subjectId, costTime, actualTime, status;
        String content = "", detail = "", date;
        long startedAt;
        final List<Round> rounds = new ArrayList<>();
        long addTime, voteAt;
        int isAdd, vote;
        String comment = "";
    }

    /** One upload of photos to a plan: photo_status 1 homework, 3 correction, 4 added questions. */
    static final class Round {
        int id, titleStatus;
        long createdAt;
        final List<Photo> photos = new ArrayList<>();
    }

    static final class Photo {
        int id, planId;
        String url;
        /** Each teacher/photo/mark call adds one round; the last one is the photo's correction. */
        final List<List<Mark>> markRounds = new ArrayList<>();

        List<Mark> marks() {
            return markRounds.isEmpty() ? Collections.<Mark>emptyList() : markRounds.get(markRounds.size() - 1);
        }
    }

    static final class Mark {
        int id, pid, type, score;
        double x, y;
        String content = "", knowledge = "", questionType = "";
        long createdAt;

        boolean graded() {
            return type == RIGHT || type == WRONG;
        }
    }

    static final class Order {
        String no, channel, subject, amount;
        int studentId, categoryId;
        long createdAt;
    }

    static final class WxAccount {
        String openid, unionid, nickname, headimgurl;
        int sex;
    }

    /** An auth code, access token or refresh token issued to one WeChat account. */
    static final class WxGrant {
        String openid, appid, refreshToken;
        long expiresAt;
    }

    // ---- ids and log -------------------------------------------------------------------------

    User newUser() {
        User u = new User();
        u.id = nextUserId++;
        u.createdAt = now();
        users.put(u.id, u);
        return u;
    }

    Plan newPlan() {
        Plan p = new Plan();
        p.id = nextPlanId++;
        plans.put(p.id, p);
        return p;
    }

    Round newRound() {
        Round r = new Round();
        r.id = nextRoundId++;
        r.createdAt = now();
        return r;
    }

    Photo newPhoto(int planId, String url) {
        Photo p = new Photo();
        p.id = nextPhotoId++;
        p.planId = planId;
        p.url = url;
        photos.put(p.id, p);
        return p;
    }

    Mark newMark() {
        Mark m = new Mark();
        m.id = nextMarkId++;
        m.createdAt = now();
        return m;
    }

    int nextOrderId() {
        return nextOrderId++;
    }

    void log(String line) {
        log.add(line);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    // ---- reference data ----------------------------------------------------------------------

    JsonArray array(String name) {
        return data.getAsJsonArray(name);
    }

    JsonObject byId(String array, String key, int id) {
        for (JsonElement e : array(array)) {
            if (e.getAsJsonObject().get(key).getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject grade(int id) {
        return byId("grades", "id", id);
    }

    JsonObject subject(int id) {
        return byId("subjects", "id", id);
    }

    JsonObject school(int id) {
        return byId("schools", "id", id);
    }

    JsonObject teacher(int id) {
        return byId("teachers", "id", id);
    }

    JsonObject category(int id) {
        return byId("recharge", "category_id", id);
    }

    List<JsonObject> subjectsOfGrade(int gradeId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array("subjects")) {
            if (e.getAsJsonObject().get("grade_id").getAsInt() == gradeId) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The city with this id, or the district with this id; null if neither. */
    JsonObject cityOrDistrict(int id) {
        for (JsonElement e : array("cities")) {
            JsonObject city = e.getAsJsonObject();
            if (city.get("id").getAsInt() == id) {
                return city;
            }
            for (JsonElement d : city.getAsJsonArray("son")) {
                if (d.getAsJsonObject().get("id").getAsInt() == id) {
                    return d.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Schools of a district, or of every district of a city. */
    List<JsonObject> schoolsOf(int cityOrDistrictId) {
        List<Integer> districts = new ArrayList<>();
        districts.add(cityOrDistrictId);
        for (JsonElement e : array("cities")) {
            JsonObject city = e.getAsJsonObject();
            if (city.get("id").getAsInt() == cityOrDistrictId) {
                for (JsonElement d : city.getAsJsonArray("son")) {
                    districts.add(d.getAsJsonObject().get("id").getAsInt());
                }
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array("schools")) {
            if (districts.contains(e.getAsJsonObject().get("city_id").getAsInt())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The id of the teacher of a subject (by name), or of the first teacher; 0 when there is none. */
    int teacherOfSubject(int subjectId) {
        JsonObject subject = subject(subjectId);
        JsonArray teachers = array("teachers");
        for (JsonElement e : teachers) {
            if (subject != null && e.getAsJsonObject().get("subject").getAsString().equals(subject.get("name").getAsString())) {
                return e.getAsJsonObject().get("id").getAsInt();
            }
        }
        return teachers.size() > 0 ? teachers.get(0).getAsJsonObject().get("id").getAsInt() : 0;
    }

    // ---- lookups over the state ------------------------------------------------------------

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    User userByUuid(String uuid) {
        for (User u : users.values()) {
            if (!u.uuid.isEmpty() && u.uuid.equals(uuid)) {
                return u;
            }
        }
        return null;
    }

    List<Plan> plansOf(int studentId) {
        List<Plan> list = new ArrayList<>();
        for (Plan p : plans.values()) {
            if (p.studentId == studentId) {
                list.add(p);
            }
        }
        return list;
    }

    void deletePlan(Plan plan) {
        plans.remove(plan.id);
        for (Round r : plan.rounds) {
            for (Photo p : r.photos) {
                photos.remove(p.id);
            }
        }
    }

    static List<Photo> photosOf(Plan plan) {
        List<Photo> list = new ArrayList<>();
        for (Round r : plan.rounds) {
            list.addAll(r.photos);
        }
        return list;
    }

    /** 0 not corrected, 1 all right, 2 has errors. */
    static int photoStatus(Photo photo) {
        if (photo.markRounds.isEmpty()) {
            return 0;
        }
        for (Mark m : photo.marks()) {
            if (m.type == WRONG) {
                return 2;
            }
        }
        return 1;
    }

    /** 1 waiting for the teacher, 2 corrected with errors, 3 correction submitted, 4 added questions, 5 finished. */
    static int homeworkStatus(Plan plan) {
        Round last = plan.rounds.get(plan.rounds.size() - 1);
        boolean waiting = false, errors = false;
        for (Photo p : last.photos) {
            int status = photoStatus(p);
            waiting |= status == 0;
            errors |= status == 2;
        }
        if (waiting) {
            return last.titleStatus == 3 ? 3 : last.titleStatus == 4 ? 4 : 1;
        }
        if (errors) {
            return 2;
        }
        return plan.isAdd == 1 ? 4 : 5;
    }

    /** The graded (right or wrong) marks of the current corrections of a student's plans, optionally of one subject. */
    List<Mark> gradedMarks(int studentId, int subjectId, Map<Mark, Plan> planOfMark) {
        List<Mark> list = new ArrayList<>();
        for (Plan plan : plansOf(studentId)) {
            if (subjectId != 0 && plan.subjectId != subjectId) {
                continue;
            }
            for (Photo photo : photosOf(plan)) {
                for (Mark m : photo.marks()) {
                    if (m.graded()) {
                        list.add(m);
                        if (planOfMark != null) {
                            planOfMark.put(m, plan);
                        }
                    }
                }
            }
        }
        return list;
    }

    static int average(List<Mark> marks) {
        if (marks.isEmpty()) {
            return 0;
        }
        long sum = 0;
        for (Mark m : marks) {
            sum += m.score;
        }
        return (int) Math.round((double) sum / marks.size());
    }

    /** Subject id to score, for the subjects of the student's grade that have marks. */
    Map<Integer, Integer> subjectScores(User user) {
        Map<Integer, Integer> scores = new LinkedHashMap<>();
        for (JsonObject subject : subjectsOfGrade(user.gradeId)) {
            int id = subject.get("id").getAsInt();
            List<Mark> marks = gradedMarks(user.id, id, null);
            if (!marks.isEmpty()) {
                scores.put(id, average(marks));
            }
        }
        return scores;
    }

    /** Mean of the scored subjects, 0 when none has marks. */
    int totalScore(User user) {
        Map<Integer, Integer> scores = subjectScores(user);
        if (scores.isEmpty()) {
            return 0;
        }
        long sum = 0;
        for (int s : scores.values()) {
            sum += s;
        }
        return (int) Math.round((double) sum / scores.size());
    }

    /** "root/sub" names a sub-point; a name without a slash is its own root and sub-point. */
    static String[] knowledgeParts(String knowledge) {
        int slash = knowledge.indexOf('/');
        if (slash < 0) {
            return new String[]{knowledge.trim(), knowledge.trim()};
        }
        return new String[]{knowledge.substring(0, slash).trim(), knowledge.substring(slash + 1).trim()};
    }

    /** Root knowledge point to sub-point to marks, in order of first appearance. */
    Map<String, Map<String, List<Mark>>> knowledgeTree(int studentId, int subjectId) {
        Map<String, Map<String, List<Mark>>> tree = new LinkedHashMap<>();
        for (Mark m : gradedMarks(studentId, subjectId, null)) {
            if (m.knowledge.isEmpty()) {
                continue;
            }
            String[] parts = knowledgeParts(m.knowledge);
            tree.computeIfAbsent(parts[0], k -> new LinkedHashMap<>())
                    .computeIfAbsent(parts[1], k -> new ArrayList<>()).add(m);
        }
        return tree;
    }

    /** Question type to homework date to marks (dates in order). */
    Map<String, TreeMap<String, List<Mark>>> questionTypes(int studentId, int subjectId) {
        Map<Mark, Plan> planOfMark = new HashMap<>();
        Map<String, TreeMap<String, List<Mark>>> types = new LinkedHashMap<>();
        for (Mark m : gradedMarks(studentId, subjectId, planOfMark)) {
            if (m.questionType.isEmpty()) {
                continue;
            }
            types.computeIfAbsent(m.questionType, k -> new TreeMap<>())
                    .computeIfAbsent(planOfMark.get(m).date, k -> new ArrayList<>()).add(m);
        }
        return types;
    }

    /** Students of a city (district id) and grade, 0 meaning any, best total score first. */
    List<User> ranking(int cityId, int gradeId) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if ((cityId == 0 || u.cityId.equals(String.valueOf(cityId))) && (gradeId == 0 || u.gradeId == gradeId)) {
                list.add(u);
            }
        }
        Map<Integer, Integer> totals = new HashMap<>();
        for (User u : list) {
            totals.put(u.id, totalScore(u));
        }
        list.sort(Comparator.comparing((User u) -> -totals.get(u.id)).thenComparing(u -> u.id));
        return list;
    }
}
