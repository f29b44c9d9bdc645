// Stand-in for the project's servers (config and update hosts over HTTPS, the Web API, the FTP host), run on loopback from stubs/host/data.
package kz.solribex.E_Acts.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts, once per JVM, on 127.0.0.1: HTTPS :443 (project-config.example, updates.example, apk.example),
 * the Web API :8089 under /api/ (the configs' ServiceApi) and FTP :21. Paths are taken from the working
 * directory, the project root. Robolectric loads this class again in each sandbox; every copy hands on to the
 * copy of the system class loader, which holds the servers and their state.
 */
public class Servers {

    public static final File DATA = new File("stubs/host/data");
    public static final File FTP_DIR = new File("target/ftp");
    private static final String AUTH = "Basic " + Base64.getEncoder().encodeToString("mobile:PASSWORD_PLACEHOLDER".getBytes(StandardCharsets.UTF_8));

    /** One upload the Web API received: CollectedBlobFile (decoded file) or CollectedData (act XML). */
    public static final class Received {
        public final String endpoint;
        public final Integer taskId;
        public final Integer causeId;
        public final byte[] bytes;

        Received(String endpoint, Integer taskId, Integer causeId, byte[] bytes) {
            this.endpoint = endpoint;
            this.taskId = taskId;
            this.causeId = causeId;
            this.bytes = bytes;
        }
    }

    private static boolean started;
    private static String version;
    private static JsonArray users, tasks, woEmployees, employees, seals, actDirections, schema, references;
    private static final Map<Integer, String> signatures = new HashMap<>();
    private static final List<Object[]> received = new ArrayList<>();
    private static int nextFileId;

    public static synchronized void start() throws Exception {
        if (elsewhere()) { call("start"); return; }
        if (started) return;
        reset();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/host/keystore.p12")) { ks.load(in, "changeit".toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", x -> handle(x, false));
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();

        HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        api.createContext("/api/", x -> handle(x, true));
        api.setExecutor(Executors.newCachedThreadPool());
        api.start();

        FTP_DIR.mkdirs();
        FtpServerFactory ftp = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(21);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress("127.0.0.1");
        data.setPassiveExternalAddress("127.0.0.1");
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        ftp.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("FTP_USERNAME_PLACEHOLDER");
        user.setPassword("FTP_PASSWORD_PLACEHOLDER");
        user.setHomeDirectory(FTP_DIR.getAbsolutePath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        ftp.getUserManager().save(user);
        ftp.createServer().start();
        started = true;
    }

    /** Overrides the version served as LastVersion/E_Acts.txt; null serves the file's again. */
    public static synchronized void setVersion(String v) {
        if (elsewhere()) { call("setVersion", v); return; }
        version = v;
    }

    /** Reloads the data files (undoing password changes and uploaded signatures) and forgets what was received. */
    public static synchronized void reset() throws Exception {
        if (elsewhere()) { call("reset"); return; }
        users = read("users.json");
        tasks = read("tasks.json");
        woEmployees = read("wo_employees.json");
        employees = read("employees.json");
        seals = read("seals.json");
        actDirections = read("act_directions.json");
        schema = read("schema.json");
        references = read("references.json");
        signatures.clear();
        received.clear();
        version = null;
        nextFileId = 50001;
    }

    public static List<Received> received() {
        List<Received> list = new ArrayList<>();
        for (Object row : (List<?>) (elsewhere() ? call("receivedRows") : receivedRows())) {
            Object[] r = (Object[]) row;
            list.add(new Received((String) r[0], (Integer) r[1], (Integer) r[2], (byte[]) r[3]));
        }
        return list;
    }

    public static synchronized List<Object[]> receivedRows() {
        return new ArrayList<>(received);
    }

    private static Class<?> home() {
        try {
            return Class.forName(Servers.class.getName(), false, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            return Servers.class;
        }
    }

    private static boolean elsewhere() {
        return home() != Servers.class;
    }

    private static Object call(String name, Object... args) {
        try {
            for (Method m : home().getMethods())
                if (m.getName().equals(name) && m.getParameterCount() == args.length) return m.invoke(null, args);
            throw new NoSuchMethodException(name);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends JsonElement> T read(String name) throws Exception {
        try (InputStreamReader r = new InputStreamReader(new FileInputStream(new File(DATA, name)), StandardCharsets.UTF_8)) {
            return (T) JsonParser.parseReader(r);
        }
    }

    private static void handle(HttpExchange x, boolean api) {
        try {
            synchronized (Servers.class) {
                if (api) api(x); else site(x);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(x, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            x.close();
        }
    }

    private static void site(HttpExchange x) throws Exception {
        String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = x.getRequestURI().getPath();
        if (host.equals("project-config.example") && path.matches("/[^/]+\\.json")) {
            if (new File(DATA, "projects" + path).isFile()) {
                json(x, read("projects" + path));
                return;
            }
        } else if (host.equals("updates.example") && path.equals("/LastVersion/E_Acts.txt")) {
            String v = version;
            if (v == null) {
                v = "";
                for (String line : Files.readAllLines(new File(DATA, "LastVersion/E_Acts.txt").toPath(), StandardCharsets.UTF_8))
                    if (!line.startsWith("#")) v += line;
            }
            reply(x, 200, (v.trim() + "\n").getBytes(StandardCharsets.UTF_8));
            return;
        } else if ((host.equals("updates.example") || host.equals("apk.example")) && path.equals("/LastVersion/E_Acts.apk")) {
            reply(x, 200, Files.readAllBytes(new File(DATA, "LastVersion/E_Acts.apk").toPath()));
            return;
        }
        reply(x, 404, new byte[0]);
    }

    private static void api(HttpExchange x) throws Exception {
        if (!AUTH.equals(x.getRequestHeaders().getFirst("Authorization"))) {
            reply(x, 401, new byte[0]);
            return;
        }
        String name = x.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> query = new HashMap<>();
        String raw = x.getRequestURI().getRawQuery();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) query.put(pair.substring(0, i), pair.substring(i + 1));
            }
        byte[] body = x.getRequestBody().readAllBytes();
        if ("gzip".equalsIgnoreCase(x.getRequestHeaders().getFirst("Content-Encoding")))
            body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
        JsonObject in = body.length > 0 ? JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();

        switch (x.getRequestMethod() + " " + name) {
            case "POST User": json(x, user(in)); return;
            case "GET SQL":
            case "GET ReferencesSQL": {
                // The schema statements after lastSQL, each with its SQL_ID; the reference inserts all, without one.
                boolean schemaSql = name.equals("SQL");
                JsonArray sqls = schemaSql ? schema : references;
                JsonArray out = new JsonArray();
                for (int i = schemaSql ? Integer.parseInt(query.getOrDefault("lastSQL", "0")) : 0; i < sqls.size(); i++) {
                    JsonObject o = new JsonObject();
                    if (schemaSql) o.addProperty("SQL_ID", i + 1);
                    o.add("SQL", sqls.get(i));
                    out.add(o);
                }
                json(x, out);
                return;
            }
            case "GET RequisitionTasks": json(x, ofUser(tasks, query)); return;
            case "GET WOEmployees": json(x, ofUser(woEmployees, query)); return;
            case "GET Seals": json(x, ofUser(seals, query)); return;
            case "GET ActDirections": json(x, ofUser(actDirections, query)); return;
            case "GET Employees": {
                String ids = "," + query.getOrDefault("f_Employee_IDs", "") + ",";
                JsonArray out = new JsonArray();
                for (JsonElement e : employees) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    int id = o.get("Employee_ID").getAsInt();
                    if (ids.equals(",,") || ids.contains("," + id + ",")) {
                        if (signatures.containsKey(id)) o.addProperty("Signature", signatures.get(id));
                        out.add(o);
                    }
                }
                json(x, out);
                return;
            }
            case "POST CollectedBlobFile": {
                byte[] file = Base64.getMimeDecoder().decode(in.get("Data").getAsString());
                Integer cause = integer(in, "Cause_ID");
                if (cause != null && cause == 1002)
                    signatures.put(in.get("WorkOrder_ID").getAsInt(), Base64.getEncoder().encodeToString(file));
                received.add(new Object[]{name, integer(in, "RequisitionTask_ID"), cause, file});
                JsonObject out = new JsonObject();
                out.addProperty("Result", true);
                out.add("WorkOrder_ID", in.get("WorkOrder_ID"));
                out.addProperty("RequisitionTask_ID", nextFileId++);
                json(x, out);
                return;
            }
            case "POST CollectedData": {
                received.add(new Object[]{name, integer(in, "RequisitionTask_ID"), integer(in, "Cause_ID"),
                        in.get("Data").getAsString().getBytes(StandardCharsets.UTF_8)});
                JsonObject out = new JsonObject();
                out.addProperty("Result", true);
                json(x, out);
                return;
            }
        }
        reply(x, 404, new byte[0]);
    }

    /** Login, or with IsPasswordChanged 1 in the request a password change; a wrong password or name is "not passed". */
    private static JsonObject user(JsonObject in) {
        String login = in.get("f_User_Name").getAsString();
        String password = new String(Base64.getMimeDecoder().decode(in.get("f_PasswordHash").getAsString()), StandardCharsets.UTF_16LE);
        JsonObject user = null;
        for (JsonElement e : users)
            if (e.getAsJsonObject().get("User_Name").getAsString().equals(login)) user = e.getAsJsonObject();
        if (user != null && integer(in, "IsPasswordChanged") == 1) {
            user.addProperty("Password", password);
            user.addProperty("IsPasswordChanged", 0);
        }
        JsonObject out = new JsonObject();
        if (user == null || !user.get("Password").getAsString().equals(password)) {
            out.addProperty("User_Name", login);
            out.addProperty("IsPasswordChanged", 0);
            out.addProperty("IsPassed", 0);
            out.addProperty("IsLockedOut", 0);
            for (String key : new String[]{"User_ID", "Subject_ID", "Employee_ID", "Subject_Name"}) out.add(key, JsonNull.INSTANCE);
            return out;
        }
        out = user.deepCopy();
        out.remove("Password");
        return out;
    }

    private static JsonArray ofUser(JsonArray rows, Map<String, String> query) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows)
            if (e.getAsJsonObject().get("User_ID").getAsString().equals(query.get("f_User_ID"))) out.add(e);
        return out;
    }

    private static Integer integer(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : null;
    }

    /** Sends JSON with every non-ASCII character escaped, so the client's default charset cannot garble it. */
    private static void json(HttpExchange x, JsonElement e) throws Exception {
        StringBuilder s = new StringBuilder();
        for (char c : e.toString().toCharArray()) s.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        x.getResponseHeaders().set("Content-Type", "application/json");
        reply(x, 200, s.toString().getBytes(StandardCharsets.US_ASCII));
    }

    private static void reply(HttpExchange x, int code, byte[] bytes) {
        try {
            x.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            x.getResponseBody().write(bytes);
        } catch (Exception ignored) {
            // the headers were already sent or the client went away
        }
    }
}
