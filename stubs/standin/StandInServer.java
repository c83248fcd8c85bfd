// Stand-in for the app's REST backend (api/Alumnes/*, see UsersService and DefaultGameDataSource): serves it on
// 127.0.0.1 from the data set in stubs/data (db.json, media/, games/<gameId>/) on the JDK's HTTP server. The data set is
// loaded at start; what the calls write (progress, terms, photos, tokens) is kept in memory, the files are not changed.
// URLs in db.json are relative to the data dir and answered as absolute URLs on this server's address.
// Users (username / password: what the login shows):
//   family / family1          students Lucia (course Emma: 2 videos, 2 audios, 2 game sections, books) and Marc
//                             (course Sam: 2 audios, a game map of two sections of 3 games and the end section)
//   newfamily / newfamily1    TermsPending: the disclaimer first, then Lucia
//   tester / tester1          GameTester: every game of the courses' game sections to test
//   maptester / maptester1    GameMapTester: every course's game map to test
// VersionUpdated answers true from db.json's MinVersion (1.0.3) up.
// Run: java -cp <classes>:gson-2.8.5.jar standin.StandInServer [port, default 8080]  (from the repo root)
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandInServer {

    /** Keys whose values are URLs relative to the data dir. */
    private static final String URL_KEYS = "Url.*|.*Image|Marker";

    private final HttpServer server;
    private final File dataDir;
    private final JsonObject db;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    /** Every authenticated call as "<call> <body>", in arrival order. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    private StandInServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(dataDir, "db.json")), UTF_8)) {
            db = new JsonParser().parse(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Port 0 takes any free port. */
    public static StandInServer start(int port, File dataDir) throws IOException {
        StandInServer standIn = new StandInServer(port, dataDir);
        standIn.server.start();
        return standIn;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The server's dispatcher thread keeps the JVM running until it is killed. */
    public static void main(String[] args) throws IOException {
        StandInServer standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File("stubs/data"));
        System.out.println("Stand-in server at " + standIn.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] body = readAll(ex.getRequestBody());
            if (path.equals("api/Alumnes/AutenticateUser")) {
                login(ex, parse(body));
            } else if (path.equals("api/Alumnes/VersionUpdated")) {
                String version = ex.getRequestURI().getQuery().replaceAll(".*\\bversion=([^&]*).*", "$1");
                send(ex, 200, String.valueOf(atLeast(version, db.get("MinVersion").getAsString())).getBytes(UTF_8), "application/json");
            } else if (path.startsWith("api/Alumnes/GetGame/")) {
                File game = new File(dataDir, "games/" + path.substring("api/Alumnes/GetGame/".length()));
                found(ex, game.isDirectory() ? zip(game.toPath()) : null, "application/zip");
            } else if (path.startsWith("api/Alumnes/")) {
                authenticated(ex, path.substring("api/Alumnes/".length()), body);
            } else if (path.startsWith("photos/")) {
                found(ex, photos.get(path.substring("photos/".length())), null);
            } else {
                File file = new File(dataDir, path);
                found(ex, file.isFile() ? Files.readAllBytes(file.toPath()) : null, URLConnection.guessContentTypeFromName(file.getName()));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, null, null);
        }
    }

    /** Answers the user's tree built from the data set, progress included; a wrong user or password gets 401. */
    private void login(HttpExchange ex, JsonObject request) throws IOException {
        JsonObject user = null;
        for (JsonElement each : db.getAsJsonArray("Users")) {
            if (str(each, "Username").equals(str(request, "Username")) && str(each, "Password").equals(str(request, "PasswordHash"))) {
                user = each.getAsJsonObject();
            }
        }
        if (user == null) {
            send(ex, 401, null, null);
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        JsonObject response = new JsonObject();
        response.addProperty("authToken", token);
        for (String flag : new String[]{"TermsPending", "GameTester", "GameMapTester"}) {
            response.addProperty(flag, user.has(flag) && user.get(flag).getAsBoolean());
        }
        JsonArray students = new JsonArray(), courses = new JsonArray(), games = new JsonArray(), maps = new JsonArray();
        Set<String> courseIds = new HashSet<>(), gameIds = new HashSet<>();
        for (JsonElement id : user.getAsJsonArray("Students")) {
            for (JsonElement student : db.getAsJsonArray("Students")) {
                if (str(student, "StudentId").equals(id.getAsString())) {
                    students.add(student);
                    courseIds.add(str(student, "CourseId"));
                }
            }
        }
        for (JsonElement course : db.getAsJsonArray("Courses")) {
            if (courseIds.contains(str(course, "CourseId"))) {
                courses.add(course);
            }
            for (JsonElement section : course.getAsJsonObject().getAsJsonArray("GameSections")) {
                for (JsonElement game : section.getAsJsonObject().getAsJsonArray("Games")) {
                    if (gameIds.add(str(game, "GameId"))) {
                        games.add(game);
                    }
                }
            }
            if (course.getAsJsonObject().has("GameMap")) {
                maps.add(course.getAsJsonObject().get("GameMap"));
            }
        }
        response.add("Students", students);
        response.add("Courses", courses);
        response.add("GamesToTest", response.get("GameTester").getAsBoolean() ? games : new JsonArray());
        response.add("GameMapsToTest", response.get("GameMapTester").getAsBoolean() ? maps : new JsonArray());
        send(ex, 200, absolute(response, "").toString().getBytes(UTF_8), "application/json; charset=utf-8");
    }

    /** The calls that need `Authorization: Basic <authToken>`; an unknown token gets 401. */
    private void authenticated(HttpExchange ex, String call, byte[] body) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth == null ? "" : auth.replaceFirst("^Basic ", "");
        JsonObject user = tokens.get(token);
        if (user == null) {
            send(ex, 401, null, null);
            return;
        }
        switch (call) {
            case "LogOut":
                tokens.remove(token);
                break;
            case "MyLockerAcceptTerms":
                user.addProperty("TermsPending", false);
                break;
            case "RegisterActivity":
                progress(db.get("Courses"), parse(body));
                break;
            case "UploadPhoto":
                upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
                break;
            case "RegisterPush":
                break;
            default:
                send(ex, 404, null, null);
                return;
        }
        received.add(call + " " + new String(body, UTF_8));
        send(ex, 200, null, null);
    }

    /**
     * Adds the report's student to ViewedBy (and FinishedBy when Finished) of the content it names: ContentType 0 an
     * audio, 1 a video, 2 a game (section games and map positions; a video's GameId, GameId2, GameId3 get
     * GameViewedBy, Game2ViewedBy, Game3ViewedBy).
     */
    private void progress(JsonElement element, JsonObject report) {
        if (element.isJsonArray()) {
            for (JsonElement each : element.getAsJsonArray()) {
                progress(each, report);
            }
        }
        if (!element.isJsonObject()) {
            return;
        }
        JsonObject content = element.getAsJsonObject();
        String id = str(report, "ContentId"), student = str(report, "StudentId");
        int type = report.get("ContentType").getAsInt();
        if (type == 2 && content.has("VideoId")) {
            for (String n : new String[]{"", "2", "3"}) {
                if (id.equals(str(content, "GameId" + n))) {
                    add(content, "Game" + n + "ViewedBy", student);
                }
            }
        } else if (id.equals(str(content, new String[]{"AudioId", "VideoId", "GameId"}[type]))) {
            add(content, "ViewedBy", student);
            if (type == 2 && report.has("Finished") && report.get("Finished").getAsBoolean()) {
                add(content, "FinishedBy", student);
            }
        }
        for (Map.Entry<String, JsonElement> entry : content.entrySet()) {
            progress(entry.getValue(), report);
        }
    }

    /** Keeps the multipart's file part as the photo of its StudentId part, which UrlPhoto then names. */
    private void upload(String contentType, byte[] body) {
        String studentId = null;
        byte[] photo = null;
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            if (start >= 0) {
                String content = part.substring(start + 4, part.length() - 2);
                if (part.substring(0, start).contains("name=\"StudentId\"")) {
                    studentId = content;
                } else {
                    photo = content.getBytes(ISO_8859_1);
                }
            }
        }
        photos.put(studentId, photo);
        for (JsonElement student : db.getAsJsonArray("Students")) {
            if (str(student, "StudentId").equals(studentId)) {
                student.getAsJsonObject().addProperty("UrlPhoto", "photos/" + studentId);
            }
        }
    }

    /** A copy of the element with the URL values made absolute on this server. */
    private JsonElement absolute(JsonElement element, String key) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), absolute(entry.getValue(), entry.getKey()));
            }
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement each : element.getAsJsonArray()) {
                copy.add(absolute(each, key));
            }
            return copy;
        }
        return key.matches(URL_KEYS) && !element.getAsString().isEmpty() ? new JsonPrimitive(baseUrl() + element.getAsString()) : element;
    }

    /** The game folder as a zip, each directory entry before its files. */
    private static byte[] zip(Path dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> paths = Files.walk(dir)) {
            for (Path path : (Iterable<Path>) paths.skip(1)::iterator) {
                String name = dir.relativize(path).toString().replace(File.separatorChar, '/');
                boolean folder = Files.isDirectory(path);
                zip.putNextEntry(new ZipEntry(folder ? name + "/" : name));
                if (!folder) {
                    zip.write(Files.readAllBytes(path));
                }
            }
        }
        return bytes.toByteArray();
    }

    private static boolean atLeast(String version, String minimum) {
        String[] have = version.split("\\."), need = minimum.split("\\.");
        for (int i = 0; i < Math.max(have.length, need.length); i++) {
            int a = i < have.length ? Integer.parseInt(have[i]) : 0, b = i < need.length ? Integer.parseInt(need[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return true;
    }

    private static void add(JsonObject content, String key, String student) {
        JsonArray list = content.getAsJsonArray(key);
        if (list == null) {
            content.add(key, list = new JsonArray());
        }
        if (!list.contains(new JsonPrimitive(student))) {
            list.add(student);
        }
    }

    private static String str(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null ? null : value.getAsString();
    }

    private static JsonObject parse(byte[] body) {
        return new JsonParser().parse(new String(body, UTF_8)).getAsJsonObject();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void found(HttpExchange ex, byte[] body, String type) throws IOException {
        send(ex, body == null ? 404 : 200, body, type);
    }

    /** A null body sends none; otherwise Content-Length is its size. */
    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }
}
