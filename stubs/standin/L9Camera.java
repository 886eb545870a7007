// Stand-in for the L9 camera (a device): its HTTP command API and its TCP event port on
// 127.0.0.1, its files from a folder (one subfolder a camera folder: loop, emr, photo), and its
// state in memory. Tests and a try start it; as a program: L9Camera <folder> [http port].
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class L9Camera implements Closeable {
    public static final List<String> FOLDERS = Arrays.asList("loop", "emr", "photo");
    private static final int MODE_SNAPSHOT = 0, MODE_RECORD = 1;
    private static final long TOTAL_MB = 30900;

    private final File folder;
    private final Gson gson = new Gson();
    private final List<Socket> eventClients = new CopyOnWriteArrayList<>();
    private final Map<String, Setting> settings = new LinkedHashMap<>();
    private final Map<String, Integer> values = new HashMap<>();
    private HttpServer http;
    private ServerSocket events;

    private String page = "";
    private long recordingSince = -1;
    private int camnum = 2, curcamid = 0;
    private String ssid = "L9_CAM", password = "12345678";
    private int sdStatus = 0;
    private final List<Integer> formatSteps = new ArrayList<>();
    private int battery = 80;

    private static class Setting {
        String name;
        String[] items;
        int[] index;

        Setting(String name, String[] items, int[] index) {
            this.name = name;
            this.items = items;
            this.index = index;
        }
    }

    public L9Camera(File folder) {
        this.folder = folder;
        for (String sub : FOLDERS) {
            new File(folder, sub).mkdirs();
        }
        settings.put("rec_resolution", new Setting("rec_resolution", new String[]{"1080P", "720P", "480P"}, new int[]{0, 1, 2}));
        settings.put("rec_split_duration", new Setting("rec_split_duration", new String[]{"1MIN", "3MIN", "5MIN"}, new int[]{1, 3, 5}));
        settings.put("gsr_sensitivity", new Setting("gsr_sensitivity", new String[]{"OFF", "LOW", "MIDDLE", "HIGH"}, new int[]{0, 1, 2, 3}));
        settings.put("mic", new Setting("mic", new String[]{"OFF", "ON"}, new int[]{0, 1}));
        settings.put("osd", new Setting("osd", new String[]{"OFF", "ON"}, new int[]{0, 1}));
        defaults();
    }

    private void defaults() {
        values.put("rec_resolution", 0);
        values.put("rec_split_duration", 3);
        values.put("gsr_sensitivity", 2);
        values.put("mic", 1);
        values.put("osd", 1);
        values.put("mode", MODE_RECORD);
    }

    /** Starts the command API on the port (0: any free one) and the event port, both on 127.0.0.1. */
    public L9Camera start(int httpPort) throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        events = new ServerSocket(0, 10, local);
        Thread acceptor = new Thread(() -> {
            while (!events.isClosed()) {
                try {
                    eventClients.add(events.accept());
                } catch (IOException e) {
                    return;
                }
            }
        }, "l9-events");
        acceptor.setDaemon(true);
        acceptor.start();
        http = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "l9-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return this;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int eventPort() {
        return events.getLocalPort();
    }

    /** The number of apps connected to the event port. */
    public int eventClients() {
        return eventClients.size();
    }

    /** Writes one event line (SD_OUT, SD_IN, SD_FULL) to every connected app. */
    public void event(String line) {
        for (Socket client : eventClients) {
            try {
                OutputStream out = client.getOutputStream();
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                eventClients.remove(client);
            }
        }
    }

    /** Takes the storage card out (status 1) and tells the apps. */
    public void removeCard() {
        synchronized (this) {
            sdStatus = 1;
            recordingSince = -1;
        }
        event("SD_OUT");
    }

    public synchronized Integer value(String name) {
        return values.get(name);
    }

    public synchronized boolean isRecording() {
        return recordingSince >= 0;
    }

    public synchronized String page() {
        return page;
    }

    public synchronized String ssid() {
        return ssid;
    }

    public synchronized String password() {
        return password;
    }

    public synchronized int currentCamera() {
        return curcamid;
    }

    @Override
    public void close() {
        if (http != null) {
            http.stop(0);
        }
        try {
            if (events != null) {
                events.close();
            }
            for (Socket client : eventClients) {
                client.close();
            }
        } catch (IOException ignored) {
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/files/")) {
                File file = file(decode(path.substring("/files/".length())));
                send(exchange, 200, file == null ? null : Files.readAllBytes(file.toPath()));
            } else if (path.equals("/thumbnail")) {
                File file = file(query.get("name"));
                send(exchange, 200, file == null ? null : thumbnail(file));
            } else {
                Object[] reply = command(path, query);
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("result", reply[0]);
                body.put("info", reply[1]);
                send(exchange, 200, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, null);
        }
    }

    /** Answers {result, info}; result 0 when done, -1 when refused. */
    private synchronized Object[] command(String path, Map<String, String> q) {
        Object ok = new HashMap<>();
        switch (path) {
            case "/getmediainfo":
                return done(map("rtsp", "rtsp://127.0.0.1", "port", eventPort()));
            case "/getproductinfo":
                return done(map("model", "Normal", "company", "L9", "soc", "standin", "sp", ""));
            case "/getdeviceattr":
                return done(map("ssid", ssid, "hwver", "L9-standin-1.0", "camnum", camnum, "curcamid", curcamid));
            case "/getsdinfo":
                if (!formatSteps.isEmpty()) {
                    sdStatus = formatSteps.remove(0);
                }
                return done(map("status", sdStatus, "free", TOTAL_MB - usedMb(), "total", TOTAL_MB));
            case "/getbatteryinfo":
                return done(map("capacity", battery));
            case "/app/record":
            case "/app/playback":
            case "/app/setting":
                page = "enter".equals(q.get("action")) ? path.substring(5) : "";
                return done(ok);
            case "/getparamitems":
                return done(new ArrayList<>(settings.values()));
            case "/getparamvalue":
                List<Map<String, Object>> list = new ArrayList<>();
                values.put("rec", isRecording() ? 1 : 0);
                for (Map.Entry<String, Integer> e : values.entrySet()) {
                    if ("all".equals(q.get("param")) || e.getKey().equals(q.get("param"))) {
                        list.add(map("name", e.getKey(), "value", e.getValue()));
                    }
                }
                return done(list);
            case "/setparamvalue":
                Setting setting = settings.get(q.get("param"));
                int value = Integer.parseInt(q.get("value"));
                if (setting == null || Arrays.stream(setting.index).noneMatch(i -> i == value)) {
                    return refused();
                }
                values.put(setting.name, value);
                return done(ok);
            case "/exec":
                return exec(q.get("cmd"), Integer.parseInt(q.getOrDefault("value", "0")));
            case "/getrecduration":
                return done(map("name", "rec", "value", isRecording() ? (System.currentTimeMillis() - recordingSince) / 1000 : 0));
            case "/setwifi":
                String field = q.containsKey("wifissid") ? "wifissid" : "wifipwd";
                String wifi = q.getOrDefault(field, "").trim();
                if (wifi.isEmpty()) {
                    return refused();
                }
                if (field.equals("wifissid")) {
                    ssid = wifi;
                } else {
                    password = wifi;
                }
                return done(ok);
            case "/getfilelist":
                return fileList(q.get("folder"), Integer.parseInt(q.get("start")), Integer.parseInt(q.get("end")));
            case "/deletefile":
                File file = file(q.get("name"));
                return file != null && file.delete() ? done(ok) : refused();
            default:
                return refused();
        }
    }

    private Object[] exec(String cmd, int value) {
        switch (String.valueOf(cmd)) {
            case "mode":
                if (isRecording() || (value != MODE_SNAPSHOT && value != MODE_RECORD)) {
                    return refused();
                }
                values.put("mode", value);
                return done(new HashMap<>());
            case "snapshot":
                if (values.get("mode") != MODE_SNAPSHOT || sdStatus != 0) {
                    return refused();
                }
                write(new File(folder, "photo/" + stamp() + ".jpg"), frame(1280, 720, Color.DARK_GRAY));
                return done(new HashMap<>());
            case "record":
                if (values.get("mode") != MODE_RECORD || sdStatus != 0 || (value == 1) == isRecording()) {
                    return refused();
                }
                if (value == 1) {
                    recordingSince = System.currentTimeMillis();
                } else {
                    write(new File(folder, "loop/" + stamp() + "_" + (curcamid == 0 ? "F" : "B") + ".mp4"),
                            new byte[(int) Math.max(1, System.currentTimeMillis() - recordingSince) * 16]);
                    recordingSince = -1;
                }
                return done(new HashMap<>());
            case "switchcam":
                if (value < 0 || value >= camnum) {
                    return refused();
                }
                curcamid = value;
                return done(new HashMap<>());
            case "format":
                for (String sub : FOLDERS) {
                    File[] files = new File(folder, sub).listFiles();
                    for (File f : files == null ? new File[0] : files) {
                        f.delete();
                    }
                }
                recordingSince = -1;
                formatSteps.addAll(Arrays.asList(11, 13, 0));
                return done(new HashMap<>());
            case "reset":
                defaults();
                curcamid = 0;
                return done(new HashMap<>());
            default:
                return refused();
        }
    }

    private Object[] fileList(String name, int start, int end) {
        File[] files = new File(folder, String.valueOf(name)).listFiles(File::isFile);
        if (!FOLDERS.contains(name) || files == null) {
            return refused();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed().thenComparing(File::getName, Comparator.reverseOrder()));
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = Math.max(0, start); i <= end && i < files.length; i++) {
            File f = files[i];
            boolean photo = f.getName().toLowerCase(Locale.US).endsWith(".jpg");
            page.add(map("name", name + "/" + f.getName(),
                    "createtimestr", new SimpleDateFormat("yyMMddHHmmssSSS", Locale.US).format(new Date(f.lastModified())),
                    "size", (int) (f.length() / 1024), "type", photo ? 1 : 2, "duration", 0));
        }
        Map<String, Object> info = map("folder", name, "count", files.length);
        info.put("files", page);
        return done(info);
    }

    private File file(String name) {
        if (name == null || name.contains("..")) {
            return null;
        }
        File file = new File(folder, name);
        return file.isFile() && FOLDERS.contains(file.getParentFile().getName()) ? file : null;
    }

    private long usedMb() {
        long bytes = 0;
        for (String sub : FOLDERS) {
            File[] files = new File(folder, sub).listFiles();
            for (File f : files == null ? new File[0] : files) {
                bytes += f.length();
            }
        }
        return bytes / (1024 * 1024);
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    private static byte[] thumbnail(File file) throws IOException {
        return file.getName().toLowerCase(Locale.US).endsWith(".jpg") ? Files.readAllBytes(file.toPath()) : frame(320, 180, Color.GRAY);
    }

    private static byte[] frame(int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void write(File file, byte[] data) {
        try {
            Files.write(file.toPath(), data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object[] done(Object info) {
        return new Object[]{0, info};
    }

    private static Object[] refused() {
        return new Object[]{-1, null};
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        if (body == null) {
            status = 404;
            body = new byte[0];
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        L9Camera camera = new L9Camera(new File(args[0])).start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("L9 stand-in camera: http://127.0.0.1:" + camera.httpPort() + ", events on " + camera.eventPort());
        // Each line typed (SD_OUT, SD_IN, SD_FULL) goes to the connected apps as a card event; SD_OUT also takes the
        // card out and SD_IN puts it back.
        BufferedReader typed = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = typed.readLine()) != null; ) {
            if (line.trim().equals("SD_OUT")) {
                camera.removeCard();
                continue;
            }
            synchronized (camera) {
                camera.sdStatus = line.trim().equals("SD_IN") ? 0 : camera.sdStatus;
            }
            if (!line.trim().isEmpty()) {
                camera.event(line.trim());
            }
        }
    }
}
