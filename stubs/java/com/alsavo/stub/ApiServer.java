package com.alsavo.stub;

import com.alsavo.http.NetCode;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the app's API server, which can't be had here. A small HTTP server on this
 * machine's loopback that keeps members, sections, posts, comments, likes, IM groups and the list
 * modules' items in memory, loaded at start from stubs/seed.json, and computes every answer from
 * them and from what earlier requests changed. Each answer is the envelope {code, msg, data}; a
 * refusal has its own code and message. The pictures that it hands out answer img/{name}?w=&h=
 * with a solid PNG of that size. Started by the README's command, or in-process by the tests.
 */
public class ApiServer implements HttpHandler {

    static class Member {
        String memberId, memberName, avatar;
    }

    static class Section {
        String id, name, sort_id, avatar, background;
    }

    static class Image {
        String name;
        int width, height;
    }

    /** A post or a comment. */
    static class Entry {
        String id, memberId, location, createTime, content;
    }

    static class Post extends Entry {
        String sectionId;
        List<Image> images = new ArrayList<>();
    }

    static class Comment extends Entry {
        String cid;
    }

    static class Like {
        String cid, memberId, createTime;
    }

    static class Group {
        String id, groupName, avatar;
        List<String> members;
    }

    static class Item {
        String moduleId, title, brief, indexPic;
    }

    static class Seed {
        String imAppKey;
        List<Member> members;
        List<Section> sections;
        List<Post> posts;
        List<Comment> comments;
        List<Like> likes;
        List<Group> groups;
        List<Item> items;
    }

    private static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Rows of one day and kind that the timeline shows before it counts them as more. */
    private static final int DAY_ROWS = 3;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private final Seed db;

    /** Access token to member id. */
    private final Map<String, String> tokens = new HashMap<>();

    private int lastId = 1000;

    /** "http://host:port/" as the client asked for it, for the URLs of pictures. */
    private String host;

    ApiServer(Seed db) {
        this.db = db;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        start(port);
        System.out.println("API stand-in answering on the loopback, port " + port);
    }

    public static HttpServer start(int port) throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new ApiServer(new Gson().fromJson(seed, Seed.class)));
        server.start();
        return server;
    }

    /** The IM token of a user of the app with that IM app key. */
    public static String imToken(String appKey, String userId) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((appKey + "/" + userId).getBytes(StandardCharsets.UTF_8));
            return userId + "." + String.format("%064x", new java.math.BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/", -1);
        Map<String, String> q = form(exchange.getRequestURI().getRawQuery());
        q.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        byte[] body;
        if (path[0].equals("img")) {
            int width = Integer.parseInt(q.getOrDefault("w", "100"));
            body = png(path[1], width, Integer.parseInt(q.getOrDefault("h", String.valueOf(width))));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            Map<String, Object> envelope;
            try {
                envelope = map("code", NetCode.RESULT_OK.code, "msg", "成功", "data", answer(path, q));
            } catch (Refused refused) {
                envelope = map("code", refused.code, "msg", refused.getMessage());
            }
            body = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Object answer(String[] p, Map<String, String> q) {
        String token = q.get("accessToken");
        switch (p[0] + "/" + (p.length > 1 ? p[1] : "")) {
            case "member/login":
                return login(q.get("memberName"));
            case "member/detail":
                return user(q.containsKey("memberId") ? member(q.get("memberId")) : memberOf(token));
            case "group/getToken":
                member(q.get("userId"));
                return map("token", imToken(db.imAppKey, q.get("userId")));
            case "group/list":
                return groups(memberOf(token));
            case "group/detail":
                return groupDetail(q.get("groupId"));
            case "seekhelp/section":
                return sections(p[3]);
            case "seekhelp/joint":
                return like(memberOf(token), post(q.get("contentId")), p[2].equals("create"));
            case "seekhelp/comment":
                return comment(memberOf(token), post(q.get("contentId")), q);
            case "seekhelp/delete":
                return delete(memberOf(p[3]), post(p[2]));
            case "seekhelp/create":
                return create(memberOf(token), q);
            case "seekhelp/timeline":
                Member member = q.containsKey("memberId") ? member(q.get("memberId")) : memberOf(token);
                return timeline(member, tokens.get(token), q);
            case "seekhelp/relateme":
                return relateMe(memberOf(token), q.get("time"));
            default:
        }
        if (p[0].equals("list")) {
            return items(p[1], q);
        } else if (p[0].equals("seekhelp") && p.length == 3 && p[2].equals("comment")) {
            return page(commentsOf(post(p[1])), q);
        } else if (p[0].equals("seekhelp") && p.length == 3) {
            return sectionPage(p[2].equals("latest_comment"), q);
        } else if (p[0].equals("seekhelp") && p.length == 2) {
            Map<String, Object> detail = postBean(post(q.get("id")), token == null ? null : memberOf(token).memberId);
            detail.put("comment", page(commentsOf(post(q.get("id"))), new HashMap<String, String>()));
            return detail;
        }
        throw new Refused(404, "没有这个接口");
    }

    private Object login(String name) {
        if (name == null || name.trim().isEmpty()) {
            throw new Refused(1009, "请输入用户名");
        }
        Member member = null;
        for (Member m : db.members) {
            if (m.memberName.equals(name)) {
                member = m;
            }
        }
        if (member == null) {
            member = new Member();
            member.memberId = newId();
            member.memberName = name;
            member.avatar = "avatar-" + member.memberId;
            db.members.add(member);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, member.memberId);
        return map("token", token, "member", user(member));
    }

    private Object groups(Member member) {
        List<Object> groups = new ArrayList<>();
        for (Group g : db.groups) {
            if (g.members.contains(member.memberId)) {
                groups.add(map("id", g.id, "groupName", g.groupName, "avatar", image(g.avatar, 0, 0)));
            }
        }
        return groups;
    }

    private Object groupDetail(String groupId) {
        for (Group g : db.groups) {
            if (g.id.equals(groupId)) {
                List<Object> users = new ArrayList<>();
                for (String id : g.members) {
                    Member m = member(id);
                    users.add(map("userId", m.memberId, "userName", m.memberName, "userAvatar", image(m.avatar, 0, 0)));
                }
                return map("group_info", map("id", g.id, "groupName", g.groupName, "avatar", image(g.avatar, 0, 0)), "users", users);
            }
        }
        throw new Refused(1010, "没有这个群组");
    }

    private Object sections(String sortId) {
        List<Object> sections = new ArrayList<>();
        for (Section s : db.sections) {
            if (s.sort_id.equals(sortId)) {
                sections.add(map("id", s.id, "name", s.name, "sort_id", s.sort_id));
            }
        }
        return sections;
    }

    /** The section and a page of its posts, newest first, or by their newest comment. */
    private Object sectionPage(boolean byComment, Map<String, String> q) {
        Section section = section(q.get("section_id"));
        List<Post> posts = new ArrayList<>();
        Set<String> members = new HashSet<>();
        for (Post p : db.posts) {
            if (p.sectionId.equals(section.id)) {
                posts.add(p);
                members.add(p.memberId);
            }
        }
        Collections.reverse(posts);
        posts.sort(Comparator.comparing((Post p) -> byComment ? lastReply(p) : p.createTime).reversed());
        List<Object> beans = new ArrayList<>();
        for (Post p : posts) {
            beans.add(postBean(p, null));
        }
        return map("name", section.name, "avatar", image(section.avatar, 0, 0), "background", image(section.background, 0, 0),
                "memberTotal", members.size(), "seekhelpTotal", posts.size(), "list", page(beans, q));
    }

    private String lastReply(Post post) {
        String last = post.createTime;
        for (Comment c : db.comments) {
            if (c.cid.equals(post.id) && c.createTime.compareTo(last) > 0) {
                last = c.createTime;
            }
        }
        return last;
    }

    private Object like(Member member, Post post, boolean create) {
        Like like = likeOf(post, member);
        if (create && like != null) {
            throw new Refused(1004, "已经赞过了");
        } else if (!create && like == null) {
            throw new Refused(1005, "还没有赞过");
        } else if (create) {
            like = new Like();
            like.cid = post.id;
            like.memberId = member.memberId;
            like.createTime = now();
            db.likes.add(like);
        } else {
            db.likes.remove(like);
        }
        return map("jointNum", String.valueOf(count(post)[1]));
    }

    private Object comment(Member member, Post post, Map<String, String> q) {
        Comment comment = entry(new Comment(), member, q);
        comment.cid = post.id;
        db.comments.add(comment);
        return commentBean(comment);
    }

    private Object delete(Member member, Post post) {
        if (!post.memberId.equals(member.memberId)) {
            throw new Refused(1003, "只能删除自己的帖子");
        }
        db.posts.remove(post);
        db.comments.removeIf(c -> c.cid.equals(post.id));
        db.likes.removeIf(l -> l.cid.equals(post.id));
        return map("id", post.id);
    }

    private Object create(Member member, Map<String, String> q) {
        Section section = section(q.get("sectionId"));
        Post post = entry(new Post(), member, q);
        post.sectionId = section.id;
        db.posts.add(post);
        return postBean(post, member.memberId);
    }

    /** Fills a new post or comment of the member from the request; empty content is refused. */
    private <T extends Entry> T entry(T entry, Member member, Map<String, String> q) {
        if (q.getOrDefault("content", "").trim().isEmpty()) {
            throw new Refused(1007, "内容不能为空");
        }
        entry.id = newId();
        entry.memberId = member.memberId;
        entry.location = q.getOrDefault("location", "");
        entry.content = q.get("content");
        entry.createTime = now();
        return entry;
    }

    /** A page of the member's posts, comments and likes as the app shows them, grouped by day. */
    private Object timeline(Member member, String viewerId, Map<String, String> q) {
        List<Object[]> rows = new ArrayList<>();
        for (Post p : db.posts) {
            if (p.memberId.equals(member.memberId)) {
                rows.add(new Object[] { "seekhelp", p.createTime, postBean(p, viewerId) });
            }
        }
        for (Comment c : db.comments) {
            if (c.memberId.equals(member.memberId)) {
                rows.add(new Object[] { "comment", c.createTime, commentBean(c) });
            }
        }
        for (Like l : db.likes) {
            if (l.memberId.equals(member.memberId)) {
                rows.add(likeRow(l));
            }
        }
        return map("relatemeNum", relatedTo(member, "").size(), "content", byDay(page(shown(rows), q)));
    }

    /** What others did on the member's posts since the day, "yyyy-M-d". */
    private Object relateMe(Member member, String time) {
        List<Object[]> rows;
        try {
            rows = relatedTo(member, new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-M-d").parse(time)));
        } catch (ParseException | NullPointerException e) {
            throw new Refused(1011, "时间格式不对");
        }
        return map("relatemeNum", rows.size(), "content", byDay(shown(rows)));
    }

    /** Others' comments and likes on the member's posts, from the time on. */
    private List<Object[]> relatedTo(Member member, String since) {
        List<Object[]> rows = new ArrayList<>();
        for (Comment c : db.comments) {
            if (!c.memberId.equals(member.memberId) && post(c.cid).memberId.equals(member.memberId) && c.createTime.compareTo(since) >= 0) {
                rows.add(new Object[] { "comment", c.createTime, commentBean(c) });
            }
        }
        for (Like l : db.likes) {
            if (!l.memberId.equals(member.memberId) && post(l.cid).memberId.equals(member.memberId) && l.createTime.compareTo(since) >= 0) {
                rows.add(likeRow(l));
            }
        }
        return rows;
    }

    private Object[] likeRow(Like like) {
        return new Object[] { "joint", like.createTime, map("id", like.cid, "content", post(like.cid).content) };
    }

    /**
     * Rows of {kind, time, bean} as the app shows them: newest day first, and in each day its
     * posts, comments and likes, each kind's newest DAY_ROWS and then, where the day has more of
     * it, a row {kind, time, null, that day's total}.
     */
    private static List<Object[]> shown(List<Object[]> rows) {
        Collections.reverse(rows);
        rows.sort(Comparator.comparing((Object[] row) -> (String) row[1]).reversed());
        Map<String, Map<String, List<Object[]>>> days = new LinkedHashMap<>();
        for (Object[] row : rows) {
            days.computeIfAbsent(((String) row[1]).substring(0, 10), d -> new HashMap<>())
                    .computeIfAbsent((String) row[0], k -> new ArrayList<>()).add(row);
        }
        List<Object[]> shown = new ArrayList<>();
        for (Map<String, List<Object[]>> day : days.values()) {
            for (String kind : new String[] { "seekhelp", "comment", "joint" }) {
                List<Object[]> ofKind = day.getOrDefault(kind, new ArrayList<>());
                shown.addAll(ofKind.subList(0, Math.min(ofKind.size(), DAY_ROWS)));
                if (ofKind.size() > DAY_ROWS) {
                    shown.add(new Object[] { kind, ofKind.get(0)[1], null, ofKind.size() });
                }
            }
        }
        return shown;
    }

    /** Shown rows as [{formatTime, data: {kind: {data, more}}}]. */
    @SuppressWarnings("unchecked")
    private List<Object> byDay(List<Object[]> shown) {
        Map<String, Map<String, Map<String, Object>>> days = new LinkedHashMap<>();
        for (Object[] row : shown) {
            Map<String, Object> kind = days.computeIfAbsent(((String) row[1]).substring(0, 10), d -> new LinkedHashMap<>())
                    .computeIfAbsent((String) row[0], k -> map("data", new ArrayList<>(), "more", 0));
            if (row[2] == null) {
                kind.put("more", row[3]);
            } else {
                ((List<Object>) kind.get("data")).add(row[2]);
            }
        }
        List<Object> content = new ArrayList<>();
        for (Map.Entry<String, Map<String, Map<String, Object>>> day : days.entrySet()) {
            content.add(map("formatTime", map("month", day.getKey().substring(5, 7), "day", day.getKey().substring(8)), "data", day.getValue()));
        }
        return content;
    }

    private Object items(String moduleId, Map<String, String> q) {
        List<Object> items = new ArrayList<>();
        for (Item i : db.items) {
            if (i.moduleId.equals(moduleId)) {
                items.add(map("title", i.title, "brief", i.brief, "indexPic", i.indexPic == null ? null : image(i.indexPic, 0, 0)));
            }
        }
        return page(items, q);
    }

    private Map<String, Object> postBean(Post post, String viewerId) {
        Member author = member(post.memberId);
        Section section = section(post.sectionId);
        List<Object> images = new ArrayList<>();
        for (Image i : post.images) {
            images.add(image(i.name, i.width, i.height));
        }
        int[] count = count(post);
        return map("id", post.id, "sectionId", section.id, "sectionName", section.name, "sortId", section.sort_id,
                "memberId", author.memberId, "memberName", author.memberName, "memberAvatar", image(author.avatar, 0, 0),
                "content", post.content, "location", post.location, "createTime", post.createTime,
                "commentNum", String.valueOf(count[0]), "jointNum", String.valueOf(count[1]), "shareNum", "0",
                "is_joint", viewerId != null && likeOf(post, member(viewerId)) != null, "contentImage", images);
    }

    private Map<String, Object> commentBean(Comment c) {
        Member m = member(c.memberId);
        return map("id", c.id, "cid", c.cid, "commentType", "main", "sortId", section(post(c.cid).sectionId).sort_id,
                "location", c.location == null ? "" : c.location, "content", c.content, "commentNum", "0", "jointNum", "0",
                "is_joint", false, "createTime", c.createTime, "memberId", m.memberId, "memberName", m.memberName,
                "memberAvatar", image(m.avatar, 0, 0));
    }

    /** The post's comments, oldest first. */
    private List<Object> commentsOf(Post post) {
        List<Object> comments = new ArrayList<>();
        for (Comment c : db.comments) {
            if (c.cid.equals(post.id)) {
                comments.add(commentBean(c));
            }
        }
        return comments;
    }

    /** Comments and likes of the post. */
    private int[] count(Post post) {
        int[] count = new int[2];
        for (Comment c : db.comments) {
            count[0] += c.cid.equals(post.id) ? 1 : 0;
        }
        for (Like l : db.likes) {
            count[1] += l.cid.equals(post.id) ? 1 : 0;
        }
        return count;
    }

    private Like likeOf(Post post, Member member) {
        for (Like l : db.likes) {
            if (l.cid.equals(post.id) && l.memberId.equals(member.memberId)) {
                return l;
            }
        }
        return null;
    }

    private Member memberOf(String token) {
        if (!tokens.containsKey(token)) {
            throw new Refused(1001, "登录已失效，请重新登录");
        }
        return member(tokens.get(token));
    }

    private Member member(String id) {
        for (Member m : db.members) {
            if (m.memberId.equals(id)) {
                return m;
            }
        }
        throw new Refused(1006, "没有这个会员");
    }

    private Post post(String id) {
        for (Post p : db.posts) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        throw new Refused(1002, "帖子不存在");
    }

    private Section section(String id) {
        for (Section s : db.sections) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        throw new Refused(1008, "没有这个版块");
    }

    private Map<String, Object> user(Member m) {
        return map("memberId", m.memberId, "memberName", m.memberName, "avatar", image(m.avatar, 0, 0));
    }

    private Map<String, Object> image(String name, int width, int height) {
        return map("url", host + "img/" + name, "width", width, "height", height);
    }

    private String newId() {
        return String.valueOf(++lastId);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static <T> List<T> page(List<T> all, Map<String, String> q) {
        int start = Math.min(Integer.parseInt(q.getOrDefault("start", "0")), all.size());
        return new ArrayList<>(all.subList(start, Math.min(start + Integer.parseInt(q.getOrDefault("count", "20")), all.size())));
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> form = new HashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** A solid PNG of that size, in a colour of the picture's name. */
    private static byte[] png(String name, int width, int height) throws IOException {
        width = Math.max(1, Math.min(width, 2000));
        height = Math.max(1, Math.min(height, 2000));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
