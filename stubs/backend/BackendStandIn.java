/*
 * Stand-in for the two HTTP servers the app and its SDK call and that cannot be had: the CMX
 * booking/location backend (paths under "CMX/") and the points-of-interest/path server
 * (getPoi.aspx, getpath.aspx, GetPoICategory.aspx). JDK only, loopback only, state in memory,
 * seed data from stubs/backend/seed.txt (system property "backend.seed" overrides the path).
 * It answers by path whatever the host, so it also serves as the JVM's HTTP proxy for the fixed
 * addresses in the code. Request keys are read from headers, query or form parameters.
 *
 * Run from /work/main: java stubs/backend/BackendStandIn.java [port]   (default 18080)
 * In tests: BackendStandIn s = BackendStandIn.start(0); ... s.port() ... s.stop();
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;

public class BackendStandIn {

    static final String EXPIRED = "Session expired please login again!!";
    static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("dd/MM/uuuu HH:mm:ss");
    static final DateTimeFormatter IN = DateTimeFormatter.ofPattern("d/M/uuuu H:m[:s]");
    /** Request keys that the web map URL carries from an availability search to its page. */
    static final String[] SEARCH_KEYS = {"campusId", "buildingId", "floorId", "cnfRoomId", "confId",
            "fromTime", "toTime", "dateFromTime", "dateToTime", "capacity", "noOfAttendees",
            "facilitiesIds", "facilities", "additionalFacilities", "subject", "meetingName"};

    record User(String name, String fullName, String email, String mode, String password) {}
    record Floor(String id, String buildingId, String name, String number, double width, double length, int imgW, int imgH) {
        String image() { return "images/" + id + ".png"; }
    }
    record Fac(String id, String name, boolean additional, String email, String phone) {}
    /** A desk (kind "desk", capacity 1) or a conference room (kind "room"). */
    record Item(String kind, String id, String floorId, String name, String zoneId, String zoneName,
                int capacity, String coords, List<String> facs, String qr) {}
    record Poi(String floorId, String name, String category, double x, double y) {}
    record Device(String mac, String floorId, double x, double y) {}
    record Out(int code, String type, byte[] body) {}

    static class Booking {
        String id, kind, itemId, user, status = "Scheduled", comment, subject, meetingName, attendees;
        LocalDateTime from, to, start, end;
    }

    final Map<String, User> users = new LinkedHashMap<>();      // by lower-case name
    final Map<String, String> campuses = new LinkedHashMap<>(); // id -> name
    final Map<String, String[]> buildings = new LinkedHashMap<>(); // id -> {campus id, name}
    final Map<String, Floor> floors = new LinkedHashMap<>();
    final Map<String, Fac> facs = new LinkedHashMap<>();
    final List<Item> items = new ArrayList<>();
    final List<Poi> pois = new ArrayList<>();
    final List<Device> devices = new ArrayList<>();
    // state
    final Map<String, String> tokens = new HashMap<>();           // token -> user name
    final Map<String, String[]> registered = new LinkedHashMap<>(); // mac -> {user, regId}
    final List<Booking> bookings = new ArrayList<>();
    final List<Map<String, Object>> tickets = new ArrayList<>();
    final List<Map<String, Object>> invitations = new ArrayList<>();
    final Map<String, byte[]> images = new HashMap<>();
    int nextId = 1001;
    HttpServer server;

    public static void main(String[] args) throws IOException {
        BackendStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Backend stand-in on http://127.0.0.1:" + s.port() + "/");
    }

    /** Loads the seed and listens on 127.0.0.1:port (0 picks a free port). */
    public static BackendStandIn start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BackendStandIn s = new BackendStandIn();
        s.load(Path.of(System.getProperty("backend.seed", "stubs/backend/seed.txt")));
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    void load(Path seed) throws IOException {
        for (String line : Files.readAllLines(seed)) {
            line = line.replaceAll("#.*", "").trim();
            if (line.isEmpty()) continue;
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            switch (f[0]) {
                case "user" -> users.put(f[1].toLowerCase(), new User(f[1], f[2], f[3], f[4], f[5]));
                case "token" -> tokens.put(f[1], f[2]);
                case "campus" -> campuses.put(f[1], f[2]);
                case "building" -> buildings.put(f[1], new String[]{f[2], f[3]});
                case "floor" -> floors.put(f[1], new Floor(f[1], f[2], f[3], f[4], dbl(f[5]), dbl(f[6]),
                        Integer.parseInt(f[7]), Integer.parseInt(f[8])));
                case "facility" -> facs.put(f[1], new Fac(f[1], f[2], f[3].equalsIgnoreCase("Y"), f[4], f[5]));
                case "desk" -> items.add(new Item("desk", f[1], f[2], f[3], f[4], f[5], 1, f[6], ids(f[7]), f[8]));
                case "room" -> items.add(new Item("room", f[1], f[2], f[3], null, null, Integer.parseInt(f[4]), f[5], ids(f[6]), f[7]));
                case "device" -> devices.add(new Device(f[1], f[2], dbl(f[3]), dbl(f[4])));
                case "poi" -> pois.add(new Poi(f[1], f[2], f[3], dbl(f[4]), dbl(f[5])));
                default -> throw new IOException("seed: unknown record " + f[0]);
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    synchronized void handle(HttpExchange ex) throws IOException {
        Out out;
        try {
            String path = ex.getRequestURI().getPath();
            int c = path.indexOf("/CMX/");
            String route = c >= 0 ? path.substring(c + 5) : path.substring(1);
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("urlencoded")) form(new String(body, StandardCharsets.UTF_8), p);
            ex.getRequestHeaders().forEach((k, v) -> p.put(k.toLowerCase(), utf8(v.get(0))));
            out = route(route, p);
        } catch (Exception e) {
            out = new Out(500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", out.type());
        ex.sendResponseHeaders(out.code(), out.body().length == 0 ? -1 : out.body().length);
        ex.getResponseBody().write(out.body());
        ex.close();
    }

    Out route(String r, Map<String, String> p) throws IOException {
        switch (r) {
            case "test/ping": return new Out(200, "text/plain", "true".getBytes());
            case "ws/getUserAuthMode": {
                User u = user(v(p, "userName"));
                return u == null ? fail() : ok(m("authMode", u.mode()));
            }
            case "ws/login": {
                User u = user(v(p, "userName"));
                String pw = v(p, "password");
                if (u == null || pw == null || !(u.mode().equals("ldap") ? pw.equals(u.password())
                        : pw.equalsIgnoreCase(sha256("SMART" + u.password() + "GAADI")))) return fail();
                String t = UUID.randomUUID().toString();
                tokens.put(t, u.name());
                return ok(m("token", t));
            }
        }
        Floor image = r.startsWith("images/") ? floors.get(r.substring(7).replace(".png", "")) : null;
        if (image != null) return png(image);
        switch (r.toLowerCase()) {
            case "getpoi.aspx": return json(js(poiList(floorByNames(p))));
            case "getpath.aspx": return json(path(p, false));
            case "getpoicategory.aspx": return json(path(p, true));
        }
        if (!r.matches("(ws|floorRest|map)/.*")) return new Out(404, "text/plain", ("no such path: " + r).getBytes());
        String user = tokens.get(v(p, "token"));
        if (user == null) return r.startsWith("map/") ? html("<p>" + EXPIRED + "</p>") : err(EXPIRED);
        switch (r) {
            case "ws/device/reg.htm":
                registered.put(String.valueOf(v(p, "macId")), new String[]{user, v(p, "regId")});
                return json("{\"success\":\"success\"}");
            case "ws/location/cmx/msc/byCategory.htm": return ok(m("campuses", campusTree()));
            case "ws/location/cmx/current/byMac.htm": {
                List<Object> list = new ArrayList<>();
                for (Device d : devices)
                    if (d.mac().equalsIgnoreCase(String.valueOf(v(p, "macId")))) {
                        Floor f = floors.get(d.floorId());
                        list.add(m("macAddress", d.mac(), "mapInfo", m("mapHierarchyString", hierarchy(f), "floorRefId", f.id()),
                                "mapCoordinate", m("x", d.x(), "y", d.y(), "unit", "FEET")));
                    }
                return ok(list);
            }
            case "floorRest/byHierarchy":
            case "ws/image/cmx/floor/img.htm": {
                Floor f = floorByNames(p);
                return f == null ? err("Floor not found.") : ok(m("floorMap", f.image(), "floorWidth", f.width(), "floorHeight", f.length()));
            }
            case "ws/booking/cmx/desk/total": return total("desk");
            case "ws/booking/cmx/conference/total": return total("room");
            case "ws/desk/checkAvailability": return availability("desk", p);
            case "ws/booking/cmx/conference/checkAvailability": return availability("room", p);
            case "ws/desk/booking": {
                Object b = book("desk", p, user);
                return b instanceof Booking k ? ok(m("bookingId", k.id)) : err((String) b);
            }
            case "ws/booking/cmx/conference/save": {
                Object b = book("room", p, user);
                return b instanceof Booking k ? ok(m("saveStatus", "Success", "bookingId", k.id)) : err((String) b);
            }
            case "ws/desk/myBookings": return ok(list(user, "desk", true, null));
            case "ws/desk/bookingHistory": return ok(list(user, "desk", false, null));
            case "ws/history/cmx/myBooking/get.htm": return ok(m("myBookings", list(user, "room", true, null)));
            case "ws/history/cmx/bookingHistory/get.htm": return ok(m("myBookings", list(user, "room", false, null)));
            case "ws/history/cmx/bookingHistory/byFacilities": return ok(m("myBookings", list(user, "room", true, ids(v(p, "facilities")))));
            case "ws/desk/cancelBooking": return cancel("desk", p, user);
            case "ws/booking/cmx/conference/cancel.htm": return cancel("room", p, user);
            case "ws/desk/endDesk": return end(own(user, "desk", v(p, "deskId")));
            case "ws/booking/endConference": return end(own(user, "room", v(p, "meetingId")));
            case "ws/booking/extend": return extend(own(user, null, v(p, "confId")), t(v(p, "totime")));
            case "ws/qr/check": return confirm("desk", v(p, "qrCode"), v(p, "deskBookingId"), user);
            case "ws/qr/checkConferenceQR": return confirm("room", v(p, "qrCode"), v(p, "cnfBookingId"), user);
            case "ws/facilities/getAll": return ok(m("facilities", facList(facs.keySet())));
            case "ws/ticket/raise": {
                Item room = item("room", v(p, "tblcrId"));
                if (room == null) return err("Room not found.");
                String id = String.valueOf(nextId++);
                tickets.add(m("ticketId", id, "user", user, "roomId", room.id(), "subject", v(p, "subject"),
                        "description", v(p, "description"), "facilities", ids(v(p, "issuesWithFacilites"))));
                return ok(m("ticketId", id));
            }
            case "ws/search/email": {
                String key = String.valueOf(v(p, "searchKey")).toLowerCase();
                List<Object> list = new ArrayList<>();
                for (User u : users.values())
                    if (v(p, "searchKey") != null && (u.name() + " " + u.fullName() + " " + u.email()).toLowerCase().contains(key))
                        list.add(m("name", u.fullName(), "email", u.email().isEmpty() ? null : u.email()));
                return ok(m("toList", list));
            }
            case "ws/outLookInvitation": return invite(v(p, "body"), user);
            case "map/desk": return mapPage("desk", p);
            case "map/room": return mapPage("room", p);
            case "map/book": {
                String kind = "room".equals(v(p, "kind")) ? "room" : "desk";
                p.put(kind.equals("desk") ? "deskid" : "confid", v(p, "id"));
                Object b = book(kind, p, user);
                if (!(b instanceof Booking k)) return html("<p>" + esc((String) b) + "</p>");
                String loc = location(item(kind, k.itemId));
                return html("<p>Booked: " + esc(loc) + "</p><script>if (window.Android) window.Android.showToast(\"success\", "
                        + js(loc) + ");</script>");
            }
        }
        return new Out(404, "text/plain", ("no such path: " + r).getBytes());
    }

    // ---------------------------------------------------------------- location

    List<Object> campusTree() {
        List<Object> cs = new ArrayList<>();
        campuses.forEach((cid, cname) -> {
            List<Object> bl = new ArrayList<>();
            buildings.forEach((bid, b) -> {
                if (!b[0].equals(cid)) return;
                List<Object> fl = new ArrayList<>();
                for (Floor f : floors.values())
                    if (f.buildingId().equals(bid))
                        fl.add(m("name", f.name(), "dimension", m("width", f.width(), "length", f.length(), "unit", "FEET"),
                                "image", m("imageName", f.image(), "width", f.imgW(), "height", f.imgH()),
                                "floorNumber", f.number(), "hierarchyName", hierarchy(f), "aesUidString", f.id(), "zones", List.of()));
                bl.add(m("name", b[1], "floorList", fl));
            });
            cs.add(m("name", cname, "buildingList", bl));
        });
        return cs;
    }

    Out png(Floor f) throws IOException {
        if (!images.containsKey(f.id())) {
            BufferedImage im = new BufferedImage(f.imgW(), f.imgH(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = im.createGraphics();
            g.setColor(new Color(0xF4F4F0));
            g.fillRect(0, 0, f.imgW(), f.imgH());
            g.setColor(new Color(0xDDDDDD));
            for (int x = 50; x < f.imgW(); x += 50) g.drawLine(x, 0, x, f.imgH());
            for (int y = 50; y < f.imgH(); y += 50) g.drawLine(0, y, f.imgW(), y);
            g.setColor(Color.DARK_GRAY);
            g.drawRect(0, 0, f.imgW() - 1, f.imgH() - 1);
            for (Item it : items)
                if (it.floorId().equals(f.id())) {
                    String[] xy = it.coords().split(";")[0].split(",");
                    int x = (int) dbl(xy[0]), y = (int) dbl(xy[1]), w = it.kind().equals("desk") ? 10 : 60, h = it.kind().equals("desk") ? 10 : 40;
                    g.drawRect(x - w, y - h, 2 * w, 2 * h);
                }
            g.dispose();
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(im, "png", o);
            images.put(f.id(), o.toByteArray());
        }
        return new Out(200, "image/png", images.get(f.id()));
    }

    List<Object> poiList(Floor f) {
        if (f == null) return List.of();
        List<Object> list = new ArrayList<>();
        for (Poi q : pois)
            if (q.floorId().equals(f.id())) list.add(m("Name", q.name(), "Category", q.category(), "poi_x", q.x(), "poi_y", q.y()));
        return List.of(m("floor_id", f.id(), "PoIList", list));
    }

    /**
     * The route from X1,Y1 to the target: the nearest point of interest of that name, or the given
     * point; by category one route to each point of interest of the category. "" when there is none.
     */
    String path(Map<String, String> p, boolean byCategory) {
        Floor f = floorByNames(p);
        Double x1 = num(v(p, "X1")), y1 = num(v(p, "Y1")), x2 = null, y2 = null;
        if (f == null || x1 == null || y1 == null) return "";
        String name = v(p, "Poi"), category = v(p, "PoICategory");
        List<Object> routes = new ArrayList<>();
        if (byCategory || name != null) {
            double best = Double.MAX_VALUE;
            for (Poi q : pois) {
                double d = Math.hypot(q.x() - x1, q.y() - y1);
                if (q.floorId().equals(f.id()) && (byCategory || d < best)
                        && (byCategory ? q.category().equalsIgnoreCase(String.valueOf(category)) : q.name().equalsIgnoreCase(name))) {
                    best = d;
                    x2 = q.x();
                    y2 = q.y();
                    if (byCategory) routes.add(route(x1, y1, x2, y2));
                }
            }
        } else {
            x2 = num(v(p, "X2"));
            y2 = num(v(p, "Y2"));
        }
        if (x2 == null || y2 == null) return "";
        return js(byCategory ? routes : List.of(route(x1, y1, x2, y2)));
    }

    /** An L-shaped route (horizontal, then vertical) from x1,y1 to x2,y2, with its length as "dist". */
    Map<String, Object> route(double x1, double y1, double x2, double y2) {
        List<Object> pts = new ArrayList<>();
        for (double[] xy : new double[][]{{x1, y1}, {x2, y1}, {x2, y2}}) pts.add(m("X", xy[0], "Y", xy[1], "IsEmpty", false));
        return m("dist", String.valueOf(Math.round(Math.abs(x2 - x1) + Math.abs(y2 - y1))), "poi", pts);
    }

    // ---------------------------------------------------------------- bookings

    Out total(String kind) {
        List<Object> rows = new ArrayList<>();
        for (Item it : items)
            if (it.kind().equals(kind)) {
                Map<String, Object> r = loc(floors.get(it.floorId()));
                r.put("confRoomName", it.name());
                r.put("confId", it.id());
                rows.add(r);
            }
        return ok(m("booking", rows, "facilities", facList(facs.keySet())));
    }

    /** Desks or rooms at the asked location with the asked facilities and capacity, each "available" or "booked". */
    List<Map<String, Object>> search(String kind, Map<String, String> p, LocalDateTime from, LocalDateTime to) {
        List<String> need = ids(first(p, "facilitiesIds", "facilities"));
        need.addAll(ids(v(p, "additionalFacilities")));
        Double cap = num(first(p, "capacity", "noOfAttendees"));
        String one = kind.equals("room") ? first(p, "cnfRoomId", "confId") : null;
        // A desk search offers the whole building of the chosen floor (one card per floor), a room search that floor.
        String fl = kind.equals("room") ? v(p, "floorId") : null, bl = v(p, "buildingId"), ca = v(p, "campusId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Item it : items) {
            Floor f = floors.get(it.floorId());
            boolean here = one != null ? it.id().equals(one) : fl != null ? f.id().equals(fl)
                    : bl != null ? f.buildingId().equals(bl) : ca == null || buildings.get(f.buildingId())[0].equals(ca);
            if (!it.kind().equals(kind) || !here || !it.facs().containsAll(need) || (cap != null && it.capacity() < cap)) continue;
            Map<String, Object> r = loc(f);
            if (kind.equals("desk")) {
                r.putAll(m("zonesName", it.zoneName(), "zonesId", it.zoneId(), "deskName", it.name(), "deskId", it.id()));
                List<Object> names = new ArrayList<>();
                for (String id : it.facs()) names.add(m("name", facs.get(id).name()));
                r.put("tblDeskFacilities", names);
            } else {
                r.putAll(m("confRoomName", it.name(), "confId", it.id(), "capacity", String.valueOf(it.capacity()), "facilities", facList(it.facs())));
            }
            r.putAll(m("floorMap", f.image(), "coordinates", it.coords(), "status", clash(it, from, to, null) == null ? "available" : "booked"));
            rows.add(r);
        }
        return rows;
    }

    Out availability(String kind, Map<String, String> p) {
        LocalDateTime from = t(first(p, "fromTime", "dateFromTime")), to = t(first(p, "toTime", "dateToTime"));
        if (from == null || to == null || !from.isBefore(to)) return err("Please select a valid start and end time.");
        List<Map<String, Object>> rows = search(kind, p, from, to);
        String count = kind.equals("desk") ? "deskCount" : "roomCount";
        Map<Object, Map<String, Object>> views = new LinkedHashMap<>();
        for (Map<String, Object> r : rows) {
            Map<String, Object> view = views.computeIfAbsent(r.get("floorId"), k -> {
                Map<String, Object> w = m("campusName", r.get("campusName"), "buildingName", r.get("buildingName"),
                        "floorName", r.get("floorName"), "floorId", r.get("floorId"));
                w.put(count, "0");
                return w;
            });
            if (r.get("status").equals("available")) view.put(count, String.valueOf(Integer.parseInt((String) view.get(count)) + 1));
        }
        return ok(m("checkAvailability", rows, "mapView", new ArrayList<>(views.values()), "mapUrl", "map/" + kind + "?" + searchQuery(p)));
    }

    Out mapPage(String kind, Map<String, String> p) {
        LocalDateTime from = t(first(p, "fromTime", "dateFromTime")), to = t(first(p, "toTime", "dateToTime"));
        if (from == null || to == null || !from.isBefore(to)) return html("<p>Please select a valid start and end time.</p>");
        StringBuilder h = new StringBuilder("<h3>Free " + kind + "s</h3><ul>");
        for (Map<String, Object> r : search(kind, p, from, to))
            if (r.get("status").equals("available")) {
                String id = (String) r.get(kind.equals("desk") ? "deskId" : "confId");
                String link = "/CMX/map/book?" + searchQuery(p) + "&token=" + enc(v(p, "token")) + "&kind=" + kind + "&id=" + enc(id);
                h.append("<li>").append(esc(location(item(kind, id)))).append(" <a href=\"").append(esc(link)).append("\">Book</a></li>");
            }
        return html(h.append("</ul>").toString());
    }

    /** Books a desk or room: returns the Booking, or the error text. */
    Object book(String kind, Map<String, String> p, String user) {
        Item it = item(kind, v(p, kind.equals("desk") ? "deskId" : "confId"));
        LocalDateTime from = t(first(p, "fromTime", "dateFromTime")), to = t(first(p, "toTime", "dateToTime"));
        Double n = num(v(p, "noOfAttendees"));
        if (it == null) return kind.equals("desk") ? "Desk not found." : "Room not found.";
        if (from == null || to == null || !from.isBefore(to)) return "Please select a valid start and end time.";
        if (clash(it, from, to, null) != null) return (kind.equals("desk") ? "Desk" : "Room") + " is already booked for the selected time.";
        if (n != null && n > it.capacity()) return "The room holds only " + it.capacity() + " people.";
        Booking b = new Booking();
        b.id = String.valueOf(nextId++);
        b.kind = kind;
        b.itemId = it.id();
        b.user = user;
        b.from = from;
        b.to = to;
        b.subject = v(p, "subject");
        b.meetingName = v(p, "meetingName");
        b.attendees = v(p, "noOfAttendees");
        bookings.add(b);
        return b;
    }

    /** An active booking of the item other than `except` that overlaps [from, to), or null. */
    Booking clash(Item it, LocalDateTime from, LocalDateTime to, Booking except) {
        for (Booking b : bookings)
            if (b != except && b.kind.equals(it.kind()) && b.itemId.equals(it.id()) && active(b) && b.from.isBefore(to) && from.isBefore(b.to)) return b;
        return null;
    }

    static boolean active(Booking b) { return b.status.equals("Scheduled") || b.status.equals("InProgress"); }

    /** The user's bookings of a kind, oldest first; only Scheduled/InProgress when activeOnly; only rooms with one of `facIds` when given. */
    List<Object> list(String user, String kind, boolean activeOnly, List<String> facIds) {
        List<Object> out = new ArrayList<>();
        for (Booking b : bookings) {
            Item it = item(kind, b.itemId);
            if (!b.user.equals(user) || !b.kind.equals(kind) || (activeOnly && !active(b))
                    || (facIds != null && Collections.disjoint(facIds, it.facs()))) continue;
            Map<String, Object> r = loc(floors.get(it.floorId()));
            if (kind.equals("desk"))
                r.putAll(m("id", b.id, "deskId", it.id(), "deskName", it.name(), "bookedBy", b.user, "zonesName", it.zoneName(),
                        "zonesId", it.zoneId(), "deskBookingStatus", b.status));
            else
                r.putAll(m("bookingId", b.id, "confId", it.id(), "confRoomName", it.name(), "capacity", String.valueOf(it.capacity()),
                        "location", location(it), "status", b.status, "subject", b.subject, "meetingName", b.meetingName,
                        "facilities", facList(it.facs())));
            r.putAll(m("fromTime", fmt(b.from), "toTime", fmt(b.to), "actualStartTime", fmt(b.start), "actualEndTime", fmt(b.end),
                    "coordinates", it.coords()));
            out.add(r);
        }
        return out;
    }

    Booking own(String user, String kind, String id) {
        for (Booking b : bookings)
            if (b.id.equals(id) && b.user.equals(user) && (kind == null || b.kind.equals(kind))) return b;
        return null;
    }

    Out cancel(String kind, Map<String, String> p, String user) {
        Booking b = own(user, kind, v(p, "bookingId"));
        if (b == null) return err("Booking not found.");
        if (!b.status.equals("Scheduled")) return err("Only a scheduled booking can be cancelled.");
        b.status = "Cancelled";
        b.comment = v(p, "comment");
        return ok(m("cancelStatus", "success"));
    }

    Out end(Booking b) {
        if (b == null) return err("Booking not found.");
        if (!active(b)) return err("This booking is already " + b.status + ".");
        b.status = "Completed";
        b.end = now();
        return ok(m("bookingId", b.id));
    }

    Out extend(Booking b, LocalDateTime to) {
        if (b == null) return err("Booking not found.");
        if (!active(b)) return err("This booking is already " + b.status + ".");
        if (to == null || !to.isAfter(b.to)) return err("The new end time must be after the current end time.");
        if (clash(item(b.kind, b.itemId), b.to, to, b) != null) return err("The " + (b.kind.equals("desk") ? "desk" : "room") + " is already booked in that time.");
        b.to = to;
        return ok(m("bookingId", b.id, "toTime", fmt(to)));
    }

    /** QR check-in: the code must be the booked desk's or room's; the booking becomes InProgress. */
    Out confirm(String kind, String code, String bookingId, String user) {
        Booking b = bookingId != null ? own(user, kind, bookingId) : null;
        for (Booking x : bookings) // without a booking id: the user's first scheduled booking of the scanned desk/room
            if (bookingId == null && b == null && x.user.equals(user) && x.kind.equals(kind) && x.status.equals("Scheduled")
                    && item(kind, x.itemId).qr().equals(code)) b = x;
        if (b == null) return err("Booking not found.");
        if (!item(kind, b.itemId).qr().equals(code)) return err("This QR code does not belong to the booked " + (kind.equals("desk") ? "desk." : "room."));
        if (!b.status.equals("Scheduled")) return err(b.status.equals("InProgress") ? "Presence already confirmed." : "This booking is " + b.status + ".");
        b.status = "InProgress";
        b.start = now();
        return ok(m("bookingId", b.id));
    }

    Out invite(String body, String user) {
        Map<?, ?> req;
        try {
            req = (Map<?, ?>) parse(body);
        } catch (Exception e) {
            return err("Invalid invitation.");
        }
        List<Object> to = req.get("toMailAddress") instanceof List<?> l ? new ArrayList<Object>(l) : new ArrayList<Object>();
        List<Object> all = new ArrayList<>(to);
        if (req.get("ccMailAddress") instanceof List<?> l) all.addAll(l);
        if (to.isEmpty()) return err("Add at least one recipient.");
        for (Object mail : all)
            if (users.values().stream().noneMatch(u -> u.email().equalsIgnoreCase(String.valueOf(mail)))) return err("Unknown email address: " + mail);
        String id = String.valueOf(nextId++);
        Map<String, Object> inv = m("invitationId", id, "user", user);
        req.forEach((k, v) -> inv.put(String.valueOf(k), v));
        invitations.add(inv);
        return ok(m("invitationId", id));
    }

    // ---------------------------------------------------------------- helpers

    User user(String name) { return name == null ? null : users.get(name.toLowerCase()); }

    Item item(String kind, String id) {
        for (Item it : items) if (it.kind().equals(kind) && it.id().equals(id)) return it;
        return null;
    }

    Floor floorByNames(Map<String, String> p) {
        for (Floor f : floors.values()) {
            String[] b = buildings.get(f.buildingId());
            if (f.name().equalsIgnoreCase(first(p, "floorName", "fname")) && b[1].equalsIgnoreCase(first(p, "buildingName", "bname"))
                    && campuses.get(b[0]).equalsIgnoreCase(first(p, "campusName", "Cname"))) return f;
        }
        return null;
    }

    Map<String, Object> loc(Floor f) {
        String[] b = buildings.get(f.buildingId());
        return m("campusName", campuses.get(b[0]), "campusId", b[0], "buildingName", b[1], "buildingId", f.buildingId(),
                "floorName", f.name(), "floorId", f.id());
    }

    String hierarchy(Floor f) {
        String[] b = buildings.get(f.buildingId());
        return campuses.get(b[0]) + ">" + b[1] + ">" + f.name();
    }

    String location(Item it) {
        Floor f = floors.get(it.floorId());
        return it.name() + ", " + f.name() + ", " + buildings.get(f.buildingId())[1] + ", " + campuses.get(buildings.get(f.buildingId())[0]);
    }

    List<Object> facList(Collection<String> ids) {
        List<Object> list = new ArrayList<>();
        for (String id : ids) {
            Fac f = facs.get(id);
            list.add(m("id", f.id(), "facilityName", f.name(), "aditionalFacility", f.additional() ? "Y" : "N", "emailId", f.email(), "phno", f.phone()));
        }
        return list;
    }

    static String searchQuery(Map<String, String> p) {
        StringJoiner q = new StringJoiner("&");
        for (String k : SEARCH_KEYS) if (v(p, k) != null) q.add(k + "=" + enc(v(p, k)));
        return q.toString();
    }

    /** A request value by case-insensitive key; null when missing, blank or "null". */
    static String v(Map<String, String> p, String key) {
        String s = p.get(key.toLowerCase());
        return s == null || s.isBlank() || s.trim().equals("null") ? null : s.trim();
    }

    static String first(Map<String, String> p, String... keys) {
        for (String k : keys) if (v(p, k) != null) return v(p, k);
        return null;
    }

    /** Ids from a JSON array text like ["1","2"] or from "1,2". */
    static List<String> ids(String s) {
        List<String> out = new ArrayList<>();
        if (s == null) return out;
        for (String id : s.replaceAll("[\\[\\]\"]", "").split(",")) if (!id.isBlank()) out.add(id.trim());
        return out;
    }

    static void form(String q, Map<String, String> p) {
        if (q == null) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8).toLowerCase(), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Header values arrive as ISO-8859-1 chars; read them as UTF-8 when they are valid UTF-8. */
    static String utf8(String s) {
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(s.getBytes(StandardCharsets.ISO_8859_1))).toString();
        } catch (CharacterCodingException e) {
            return s;
        }
    }

    static String enc(String s) { return URLEncoder.encode(String.valueOf(s), StandardCharsets.UTF_8); }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    static double dbl(String s) { return Double.parseDouble(s); }

    static Double num(String s) {
        try {
            return Double.valueOf(s);
        } catch (Exception e) {
            return null;
        }
    }

    static LocalDateTime t(String s) {
        try {
            return LocalDateTime.parse(s, IN);
        } catch (Exception e) {
            return null;
        }
    }

    static String fmt(LocalDateTime t) { return t == null ? null : t.format(OUT); }

    static LocalDateTime now() { return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS); }

    static String sha256(String s) {
        try {
            StringBuilder h = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) h.append(String.format("%02x", b));
            return h.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Out ok(Object msg) { return json(js(m("status", "1", "msg", msg))); }

    static Out err(String text) { return json(js(m("status", "2", "msg", m("errMsg", text)))); }

    static Out fail() { return json("{\"status\":\"0\",\"msg\":{}}"); }

    static Out json(String s) { return new Out(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }

    static Out html(String s) {
        return new Out(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Map</title></head><body>"
                + s + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** JSON text of null, String, Number, Boolean, Map and List. */
    static String js(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        if (o instanceof Map<?, ?> map) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            map.forEach((k, v) -> j.add(js(String.valueOf(k)) + ":" + js(v)));
            return j.toString();
        }
        if (o instanceof List<?> list) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            for (Object v : list) j.add(js(v));
            return j.toString();
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : o.toString().toCharArray())
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c == '<') b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        return b.append('"').toString();
    }

    /** Parses JSON text into Map, List, String, Boolean or null (numbers stay text). */
    static Object parse(String s) {
        int[] i = {0};
        Object o = value(s, i);
        skip(s, i);
        if (i[0] != s.length()) throw new IllegalArgumentException("trailing text");
        return o;
    }

    static void skip(String s, int[] i) { while (i[0] < s.length() && Character.isWhitespace(s.charAt(i[0]))) i[0]++; }

    static Object value(String s, int[] i) {
        skip(s, i);
        char c = s.charAt(i[0]);
        if (c == '{' || c == '[') {
            boolean obj = c == '{';
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            i[0]++;
            skip(s, i);
            if (s.charAt(i[0]) == (obj ? '}' : ']')) i[0]++;
            else do {
                if (obj) {
                    String k = (String) value(s, i);
                    skip(s, i);
                    if (s.charAt(i[0]++) != ':') throw new IllegalArgumentException("':' expected");
                    map.put(k, value(s, i));
                } else list.add(value(s, i));
                skip(s, i);
            } while (s.charAt(i[0]++) == ',');
            if (s.charAt(i[0] - 1) != (obj ? '}' : ']')) throw new IllegalArgumentException("bad JSON");
            return obj ? map : list;
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (char d = s.charAt(++i[0]); d != '"'; d = s.charAt(++i[0])) {
                if (d == '\\') {
                    d = s.charAt(++i[0]);
                    if (d == 'u') {
                        d = (char) Integer.parseInt(s.substring(i[0] + 1, i[0] + 5), 16);
                        i[0] += 4;
                    } else d = switch (d) { case 'n' -> '\n'; case 't' -> '\t'; case 'r' -> '\r'; case 'b' -> '\b'; case 'f' -> '\f'; default -> d; };
                }
                b.append(d);
            }
            i[0]++;
            return b.toString();
        }
        int start = i[0];
        while (i[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(i[0])) < 0) i[0]++;
        String w = s.substring(start, i[0]);
        return w.equals("null") ? null : w.equals("true") || w.equals("false") ? Boolean.valueOf(w) : w;
    }
}
