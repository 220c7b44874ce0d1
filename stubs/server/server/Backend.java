// Stands in for the app's server, which cannot be reached: its state (seeded from seed.json) and one
// handler for each path the app posts to, answering the JSON shapes the app's callers parse.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Keeps its tables as JSONArrays of JSONObject rows inside the seed object, turns seeded
 * minutesAgo or daysAgo offsets into absolute time stamps once at construction, and registers one
 * lambda per path in routes. call resolves userId to a user row and answers a userId sent with a
 * userToken that differs from that user's sysToken as a failure; otherwise it runs the route. A
 * Fail thrown in a handler or helper becomes {"success":false,"info":...}, while successful
 * handlers build on ok(). New row ids and upload names share one counter, seq.
 */
class Backend {

    record Upload(String fileName, byte[] data) {}

    static class Req {
        final Map<String, String> p = new HashMap<>();
        final List<Upload> files = new ArrayList<>();
        JSONObject user; // from userId (checked against userToken when both are sent)

        String s(String k) {
            return p.get(k) == null ? "" : p.get(k).trim();
        }

        Integer in(String k) {
            try {
                return Integer.valueOf(s(k));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        int i(String k, int def) {
            Integer v = in(k);
            return v == null ? def : v;
        }
    }

    /** Thrown by a handler: answered as {"success":false,"info":message}. */
    static class Fail extends RuntimeException {
        Fail(String info) {
            super(info);
        }
    }

    final String base;
    final Path files;
    final JSONObject db;
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> uploads = new HashMap<>(); // saveName -> url
    final Map<String, Function<Req, JSONObject>> routes = new HashMap<>();
    private final Random random = new Random();
    private int seq = 1000;

    Backend(String base, Path files, JSONObject seed) {
        this.base = base;
        this.files = files;
        this.db = seed;
        long now = System.currentTimeMillis();
        for (Object table : db.values()) {
            if (!(table instanceof JSONArray)) continue;
            for (Object o : (JSONArray) table) {
                JSONObject row = (JSONObject) o;
                if (row.containsKey("minutesAgo")) row.put("time", now - row.getLongValue("minutesAgo") * 60_000L);
                if (row.containsKey("daysAgo")) row.put("time", now - row.getLongValue("daysAgo") * 86_400_000L);
            }
        }

        // --- account ---
        routes.put("api/user/sendCode", r -> {
            String phone = phoneOf(r);
            String code = String.format("%06d", random.nextInt(1_000_000));
            codes.put(phone, code);
            return ok("验证码已发送").fluentPut("code", code);
        });
        routes.put("api/user/register", r -> {
            String phone = phoneOf(r);
            if (userByPhone(phone) != null) throw new Fail("该手机号已注册");
            checkCode(phone, r.s("code"));
            if (r.s("password").isEmpty()) throw new Fail("密码不能为空");
            JSONObject u = new JSONObject().fluentPut("id", ++seq).fluentPut("phone", phone)
                    .fluentPut("password", r.s("password")).fluentPut("nickName", "用户" + phone.substring(7))
                    .fluentPut("realName", "").fluentPut("sex", 1).fluentPut("birthday", "").fluentPut("headPortrait", "")
                    .fluentPut("type", 1).fluentPut("schoolId", 0);
            t("users").add(u);
            codes.remove(phone);
            for (JSONObject inv : where("invitations", x -> phone.equals(x.getString("phone")) && x.getIntValue("state") == 0)) {
                link(u, inv.getIntValue("babyId"), inv.getIntValue("relationshipId"));
                inv.put("state", 1);
            }
            u.put("sysToken", newToken());
            return ok("注册成功").fluentPut("obj", userJson(u));
        });
        routes.put("api/user/retrievepassword", r -> {
            String phone = phoneOf(r);
            JSONObject u = userByPhone(phone);
            if (u == null) throw new Fail("该手机号未注册");
            checkCode(phone, r.s("code"));
            if (r.s("newPassword").isEmpty()) throw new Fail("新密码不能为空");
            u.put("password", r.s("newPassword"));
            codes.remove(phone);
            return ok("密码已重置");
        });
        routes.put("api/user/login", r -> {
            JSONObject u = userByPhone(r.s("phone"));
            if (u == null) throw new Fail("该手机号未注册");
            if (!u.getString("password").equals(r.s("password"))) throw new Fail("密码错误");
            u.put("sysToken", newToken()); // supersedes the token of any earlier login
            return ok("登录成功").fluentPut("obj", userJson(u));
        });
        routes.put("api/user/logout", r -> {
            need(r).remove("sysToken");
            return ok("退出成功");
        });
        routes.put("api/user/requestfailvalidate", r -> {
            JSONObject u = user(r.in("userId"));
            String current = u == null ? null : u.getString("sysToken");
            return ok("").fluentPut("isOtherDeviceLogin", current != null && !current.equals(r.s("token")));
        });
        routes.put("api/user/newusertoken", r -> {
            t("pushTokens").add(new JSONObject().fluentPut("pushToken", r.s("pushToken")));
            return ok("");
        });
        routes.put("api/user/modify-password", r -> {
            JSONObject u = need(r);
            if (!u.getString("password").equals(r.s("oldPassword"))) throw new Fail("原密码错误");
            if (r.s("newPassword").isEmpty()) throw new Fail("新密码不能为空");
            u.put("password", r.s("newPassword"));
            return ok("修改成功");
        });
        routes.put("api/user/edit", r -> {
            JSONObject u = need(r);
            String v = r.s("value");
            switch (r.s("field")) {
                case "head_portrait" -> u.put("headPortrait", uploads.getOrDefault(v, v));
                case "nick_name" -> u.put("nickName", notBlank(v, "昵称不能为空"));
                case "real_name" -> u.put("realName", notBlank(v, "真实姓名不能为空"));
                case "sex" -> u.put("sex", r.i("value", 1));
                case "birthday" -> u.put("birthday", v);
                default -> throw new Fail("不能修改该项");
            }
            return ok("修改成功").fluentPut("obj", userJson(u));
        });
        routes.put("api/user/problemfeedback", r -> {
            JSONObject u = need(r);
            t("feedback").add(new JSONObject().fluentPut("userId", u.get("id"))
                    .fluentPut("content", notBlank(r.s("content"), "反馈内容不能为空")).fluentPut("time", System.currentTimeMillis()));
            return ok("反馈成功");
        });

        // --- babies, family, address book ---
        routes.put("api/user/babylist", r -> {
            JSONObject u = need(r);
            JSONArray list = new JSONArray();
            for (JSONObject l : where("links", x -> x.getIntValue("userId") == u.getIntValue("id"))) {
                list.add(babyJson(baby(l.getIntValue("babyId")))
                        .fluentPut("isDefault", Objects.equals(u.getInteger("currentBabyId"), l.getInteger("babyId")) ? 1 : 0)
                        .fluentPut("relationshipName", relation(l.getIntValue("relationshipId")).getString("name")));
            }
            return ok("").fluentPut("list", list);
        });
        routes.put("api/user/checkdefaultbaby", r -> {
            JSONObject u = need(r);
            JSONObject b = linkedBaby(u, r.in("babyId"));
            u.put("currentBabyId", b.get("id"));
            return ok("切换成功").fluentPut("obj", babyJson(b));
        });
        routes.put("api/user/editbaby", r -> {
            JSONObject b = linkedBaby(need(r), r.in("babyId"));
            String v = r.s("value");
            switch (r.s("field")) {
                case "head_portrait" -> b.put("headPortrait", uploads.getOrDefault(v, v));
                case "real_name" -> b.put("realName", notBlank(v, "姓名不能为空"));
                case "sex" -> b.put("sex", r.i("value", 1));
                case "birthday" -> b.put("birthday", v);
                default -> throw new Fail("不能修改该项");
            }
            return ok("修改成功").fluentPut("obj", babyJson(b));
        });
        routes.put("api/user/get-addressbook", r -> {
            JSONObject u = need(r);
            JSONObject cur = baby(u.getInteger("currentBabyId"));
            int classId = cur == null ? -1 : cur.getIntValue("classId");
            JSONObject cls = byId("classes", classId);
            JSONArray teachers = new JSONArray(), babies = new JSONArray();
            for (JSONObject te : where("teachers", x -> x.getIntValue("classId") == classId)) {
                teachers.add(new JSONObject().fluentPut("id", te.get("id")).fluentPut("realName", te.get("realName"))
                        .fluentPut("headPortrait", te.get("headPortrait")).fluentPut("isHeadTeacher", te.get("isHeadTeacher"))
                        .fluentPut("className", cls.get("name")).fluentPut("classTypeName", cls.get("typeName")));
            }
            for (JSONObject l : where("links", x -> x.getIntValue("userId") != u.getIntValue("id"))) {
                JSONObject b = baby(l.getIntValue("babyId")), parent = user(l.getInteger("userId"));
                if (b.getIntValue("classId") != classId) continue;
                babies.add(new JSONObject().fluentPut("userId", parent.get("id")).fluentPut("parentName", nameOf(parent))
                        .fluentPut("headPortrait", parent.get("headPortrait")).fluentPut("realName", b.get("realName"))
                        .fluentPut("relationshipName", relation(l.getIntValue("relationshipId")).get("name")));
            }
            return ok("").fluentPut("obj", new JSONObject().fluentPut("teacherList", teachers).fluentPut("babyList", babies));
        });
        routes.put("api/school/get-school-info", r -> {
            JSONObject s = byId("schools", r.in("schoolId"));
            if (s == null) throw new Fail("学校不存在");
            return ok("").fluentPut("data", s);
        });
        routes.put("api/relationship/list", r -> ok("").fluentPut("list", t("relations")));
        routes.put("api/invitation/list", r -> {
            JSONObject u = need(r);
            List<JSONObject> mine = where("invitations", x -> x.getIntValue("fromUserId") == u.getIntValue("id"));
            mine.sort(Comparator.comparing((JSONObject x) -> x.getIntValue("id")).reversed());
            return ok("").fluentPut("list", page(mine, r).stream().map(this::invitationJson).collect(Collectors.toList()));
        });
        routes.put("api/invitation/send", r -> {
            JSONObject u = need(r);
            String phone = phoneOf(r);
            JSONObject rel = relation(r.i("relationShipId", 0));
            if (rel == null) throw new Fail("请选择关系");
            JSONObject b = linkedBaby(u, r.in("babyId"));
            if (phone.equals(u.getString("phone"))) throw new Fail("不能邀请自己");
            if (!where("invitations", x -> phone.equals(x.getString("phone")) && x.getIntValue("babyId") == b.getIntValue("id")).isEmpty())
                throw new Fail("已经邀请过该手机号");
            JSONObject invited = userByPhone(phone);
            if (invited != null && linkOf(invited, b.getInteger("id")) != null) throw new Fail("该用户已关联宝宝");
            JSONObject inv = new JSONObject().fluentPut("id", ++seq).fluentPut("fromUserId", u.get("id"))
                    .fluentPut("babyId", b.get("id")).fluentPut("phone", phone).fluentPut("relationshipId", rel.get("id")).fluentPut("state", 0);
            if (invited != null) { // a known account is linked at once; others when they register
                link(invited, b.getIntValue("id"), rel.getIntValue("id"));
                inv.put("state", 1);
            }
            t("invitations").add(inv);
            return ok("邀请已发送").fluentPut("obj", invitationJson(inv));
        });
        routes.put("api/invitation/delete", r -> {
            JSONObject u = need(r);
            JSONObject inv = byId("invitations", r.in("invitationId"));
            if (inv == null) throw new Fail("记录不存在");
            if (inv.getIntValue("fromUserId") != u.getIntValue("id")) throw new Fail("您没权限删除该记录");
            t("invitations").remove(inv);
            JSONObject invited = userByPhone(inv.getString("phone"));
            if (invited != null && inv.getIntValue("state") == 1) {
                t("links").remove(linkOf(invited, inv.getInteger("babyId")));
                if (inv.getInteger("babyId").equals(invited.getInteger("currentBabyId"))) {
                    List<JSONObject> left = where("links", x -> x.getIntValue("userId") == invited.getIntValue("id"));
                    invited.put("currentBabyId", left.isEmpty() ? null : left.get(0).get("babyId"));
                }
            }
            return ok("解绑成功");
        });

        // --- home, news, notices, attendance, messages ---
        routes.put("api/commonV2/indexV2", r -> {
            List<JSONObject> heads = sorted(where("news", x -> x.getIntValue("isHeadline") == 1));
            return ok("").fluentPut("adInfoList", t("ads")).fluentPut("dayPlanGroupList", week(r.i("classId", 0)))
                    .fluentPut("newsHeadlineList", heads.subList(0, Math.min(2, heads.size())).stream().map(this::newsJson).collect(Collectors.toList()));
        });
        routes.put("api/news/list", r -> {
            List<JSONObject> news = sorted(where("news", x -> matches(r, x, "isHeadline") && matches(r, x, "isRecommend") && matches(r, x, "typeId")));
            return ok("").fluentPut("list", page(news, r).stream().map(this::newsJson).collect(Collectors.toList()));
        });
        routes.put("api/new-notice/list-new-notice", r -> {
            List<JSONObject> list = sorted(noticesOf(r.i("schoolId", 0), r.in("classId")));
            if ("1".equals(r.s("isMain"))) list.sort(Comparator.comparing((JSONObject x) -> -x.getIntValue("isTop")));
            return ok("").fluentPut("list", page(list, r).stream().map(this::noticeJson).collect(Collectors.toList()));
        });
        routes.put("api/new-notice/get-new-notice-detail", r -> {
            JSONObject n = byId("notices", r.in("id"));
            if (n == null) throw new Fail("公告不存在");
            return ok("").fluentPut("newNotice", noticeJson(n));
        });
        routes.put("api/attendanceV2/student", r -> {
            JSONObject u = need(r);
            JSONArray list = new JSONArray();
            String today = LocalDate.now().toString();
            for (JSONObject l : where("links", x -> x.getIntValue("userId") == u.getIntValue("id"))) {
                JSONObject b = baby(l.getIntValue("babyId"));
                JSONObject card = new JSONObject().fluentPut("id", b.get("id")).fluentPut("babyId", b.get("id")).fluentPut("date", today)
                        .fluentPut("babyRealName", b.get("realName")).fluentPut("babyHeadportrait", b.get("headPortrait"));
                where("attendance", x -> x.getIntValue("babyId") == b.getIntValue("id")).forEach(card::putAll);
                for (String pic : new String[]{"reachSchoolPic", "leaveSchoolPic", "reachPic", "leavePic"}) {
                    if (card.getString(pic) == null || card.getString(pic).isEmpty()) card.put(pic, "null"); // a photo not taken
                }
                list.add(card);
            }
            return ok("").fluentPut("list", list);
        });
        routes.put("api/message/list", r -> {
            JSONObject u = asker(r);
            List<JSONObject> list = sorted(where("messages", x -> (x.getIntValue("userId") == 0 || x.getIntValue("userId") == u.getIntValue("id"))
                    && matches(r, x, "type")));
            return ok("").fluentPut("list", page(list, r).stream().map(m -> new JSONObject().fluentPut("id", m.get("id"))
                    .fluentPut("type", m.get("type")).fluentPut("title", m.get("title")).fluentPut("content", m.get("content"))
                    .fluentPut("createDateStr", ago(m.getLongValue("time")))).collect(Collectors.toList()));
        });
        routes.put("api/comment/receive", r -> {
            int me = asker(r).getIntValue("id");
            List<JSONObject> list = sorted(where("comments", c -> c.getIntValue("userId") != me
                    && (post(c.getInteger("discussionId")).getIntValue("userId") == me || c.getIntValue("replyUserId") == me)));
            return ok("").fluentPut("list", page(list, r).stream().map(this::commentJson).collect(Collectors.toList()));
        });
        routes.put("api/praise/receive", r -> {
            int me = asker(r).getIntValue("id");
            List<JSONObject> list = sorted(where("praises", x -> x.getIntValue("userId") != me
                    && post(x.getInteger("discussionId")).getIntValue("userId") == me));
            return ok("").fluentPut("list", page(list, r).stream().map(x -> {
                JSONObject who = user(x.getInteger("userId")), d = post(x.getInteger("discussionId"));
                return new JSONObject().fluentPut("id", x.get("id")).fluentPut("userId", who.get("id")).fluentPut("userNickName", nameOf(who))
                        .fluentPut("userHeadPortrait", who.get("headPortrait")).fluentPut("sex", who.get("sex"))
                        .fluentPut("sexStr", who.getIntValue("sex") == 1 ? "男" : "女").fluentPut("createtime", fmt(x, "yyyy-MM-dd HH:mm"))
                        .fluentPut("createDateStr", ago(x.getLongValue("time"))).fluentPut("discussionId", d.get("id"))
                        .fluentPut("discussionContent", enc(d.get("content"))).fluentPut("discussionPics", d.get("pics"));
            }).collect(Collectors.toList()));
        });

        // --- discussions ---
        routes.put("api/discussion/search", r -> {
            JSONObject u = need(r);
            Integer classId = r.in("classId");
            List<JSONObject> list = sorted(where("discussions", d -> d.getIntValue("schoolId") == r.i("schoolId", 0)
                    && (classId == null || d.getIntValue("classId") == classId)));
            return ok("").fluentPut("list", page(list, r).stream().map(d -> discussionJson(d, u)).collect(Collectors.toList()));
        });
        routes.put("api/discussion/self", r -> {
            JSONObject u = need(r);
            List<JSONObject> list = sorted(where("discussions", d -> d.getIntValue("userId") == u.getIntValue("id")));
            return ok("").fluentPut("list", page(list, r).stream()
                    .map(d -> discussionJson(d, u).fluentPut("timeStr", ago(d.getLongValue("time")))).collect(Collectors.toList()));
        });
        routes.put("api/discussion/detail", r -> {
            JSONObject u = need(r);
            return ok("").fluentPut("obj", discussionJson(existingPost(r), u));
        });
        routes.put("api/discussion/release", r -> {
            JSONObject u = need(r);
            if (r.s("content").isEmpty() && r.s("pics").isEmpty()) throw new Fail("请输入内容或选择图片");
            JSONObject d = new JSONObject().fluentPut("id", ++seq).fluentPut("userId", u.get("id"))
                    .fluentPut("schoolId", r.i("schoolId", u.getIntValue("schoolId"))).fluentPut("classId", r.i("classId", 0))
                    .fluentPut("content", r.s("content")).fluentPut("pics", r.s("pics")).fluentPut("isPromote", 0)
                    .fluentPut("isCanComment", 1).fluentPut("time", System.currentTimeMillis());
            t("discussions").add(d);
            return ok("发表成功").fluentPut("obj", discussionJson(d, u));
        });
        routes.put("api/discussion/onpraise", r -> {
            JSONObject u = need(r), d = existingPost(r);
            List<JSONObject> mine = where("praises", x -> x.getIntValue("discussionId") == d.getIntValue("id") && x.getIntValue("userId") == u.getIntValue("id"));
            if (!mine.isEmpty()) {
                t("praises").removeAll(mine);
                return ok("已取消赞"); // no obj: the app reads that as "praise removed"
            }
            t("praises").add(new JSONObject().fluentPut("id", ++seq).fluentPut("discussionId", d.get("id"))
                    .fluentPut("userId", u.get("id")).fluentPut("time", System.currentTimeMillis()));
            return ok("点赞成功").fluentPut("obj", discussionJson(d, u));
        });
        routes.put("api/discussion/oncomment", r -> {
            JSONObject u = need(r), d = existingPost(r);
            if (d.getIntValue("isCanComment") == 0) throw new Fail("评论已关闭");
            JSONObject replyTo = user(r.in("replyUserId"));
            JSONObject c = new JSONObject().fluentPut("id", ++seq).fluentPut("discussionId", d.get("id")).fluentPut("userId", u.get("id"))
                    .fluentPut("content", notBlank(r.s("content"), "评论内容不能为空")).fluentPut("time", System.currentTimeMillis())
                    .fluentPut("replyUserId", replyTo == null ? null : replyTo.get("id"));
            t("comments").add(c);
            return ok("评论成功").fluentPut("obj", commentJson(c));
        });
        routes.put("api/discussion/operationcomment", r -> { // opens or closes comments
            JSONObject d = managedPost(r);
            d.put("isCanComment", d.getIntValue("isCanComment") == 1 ? 0 : 1);
            return ok(d.getIntValue("isCanComment") == 1 ? "评论已开启" : "评论已关闭").fluentPut("isCanComment", d.get("isCanComment"));
        });
        routes.put("api/discussion/deletecomment", r -> {
            JSONObject u = need(r), c = byId("comments", r.in("commentId"));
            if (c == null) throw new Fail("评论不存在");
            JSONObject d = post(c.getInteger("discussionId"));
            if (c.getIntValue("userId") != u.getIntValue("id") && d.getIntValue("userId") != u.getIntValue("id") && u.getIntValue("type") != 0)
                throw new Fail("您没权限删除该评论");
            t("comments").remove(c);
            return ok("删除成功");
        });
        routes.put("api/discussion/deleteallcomment", r -> {
            JSONObject d = managedPost(r);
            t("comments").removeAll(where("comments", c -> c.getIntValue("discussionId") == d.getIntValue("id")));
            return ok("删除成功");
        });
        routes.put("api/discussion/delete", r -> {
            JSONObject d = managedPost(r);
            t("discussions").remove(d);
            t("comments").removeAll(where("comments", c -> c.getIntValue("discussionId") == d.getIntValue("id")));
            t("praises").removeAll(where("praises", c -> c.getIntValue("discussionId") == d.getIntValue("id")));
            return ok("删除成功");
        });

        // --- uploads (multipart; served back under files/) ---
        routes.put("ajaxfileupload/batch", r -> {
            if (r.files.isEmpty()) throw new Fail("没有上传文件");
            JSONArray list = new JSONArray();
            for (Upload f : r.files) {
                String ext = f.fileName().matches(".*\\.[A-Za-z0-9]{1,5}") ? f.fileName().substring(f.fileName().lastIndexOf('.')) : ".jpg";
                String saveName = "up" + (++seq) + ext.toLowerCase();
                try {
                    Files.write(files.resolve(saveName), f.data());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                uploads.put(saveName, base + "files/" + saveName);
                list.add(new JSONObject().fluentPut("saveName", saveName).fluentPut("url", base + "files/" + saveName));
            }
            return ok("上传成功").fluentPut("list", list);
        });
    }

    /** Runs the handler for path; a userId + userToken pair that is not the user's current login is refused. */
    JSONObject call(String path, Req r) {
        r.user = user(r.in("userId"));
        if (r.p.containsKey("userId") && r.p.containsKey("userToken")
                && (r.user == null || !r.s("userToken").equals(r.user.getString("sysToken")))) {
            return fail("登录已失效，请重新登录");
        }
        try {
            return routes.get(path).apply(r);
        } catch (Fail f) {
            return fail(f.getMessage());
        }
    }

    // --- small helpers ---

    static JSONObject ok(String info) {
        return new JSONObject().fluentPut("success", true).fluentPut("info", info);
    }

    static JSONObject fail(String info) {
        return new JSONObject().fluentPut("success", false).fluentPut("info", info);
    }

    @SuppressWarnings("unchecked")
    List<JSONObject> t(String table) {
        return (List<JSONObject>) (List<?>) db.getJSONArray(table);
    }

    List<JSONObject> where(String table, Predicate<JSONObject> test) {
        return t(table).stream().filter(test).collect(Collectors.toCollection(ArrayList::new));
    }

    JSONObject byId(String table, Integer id) {
        return id == null ? null : t(table).stream().filter(x -> id.equals(x.getInteger("id"))).findFirst().orElse(null);
    }

    JSONObject user(Integer id) {
        return byId("users", id);
    }

    JSONObject userByPhone(String phone) {
        return t("users").stream().filter(u -> u.getString("phone").equals(phone)).findFirst().orElse(null);
    }

    JSONObject baby(Integer id) {
        return byId("babies", id);
    }

    JSONObject relation(int id) {
        return byId("relations", id);
    }

    JSONObject post(Integer id) {
        return byId("discussions", id);
    }

    JSONObject linkOf(JSONObject u, Integer babyId) {
        return t("links").stream().filter(l -> l.getIntValue("userId") == u.getIntValue("id")
                && l.getInteger("babyId").equals(babyId)).findFirst().orElse(null);
    }

    void link(JSONObject u, int babyId, int relationshipId) {
        t("links").add(new JSONObject().fluentPut("userId", u.get("id")).fluentPut("babyId", babyId).fluentPut("relationshipId", relationshipId));
        if (u.getInteger("currentBabyId") == null) {
            u.put("currentBabyId", babyId);
            u.put("schoolId", byId("classes", baby(babyId).getInteger("classId")).get("schoolId"));
        }
    }

    JSONObject need(Req r) {
        if (r.user == null || !r.p.containsKey("userToken")) throw new Fail("请先登录");
        return r.user;
    }

    /** For the lists the app asks for with a userId only (received comments/praises, messages). */
    JSONObject asker(Req r) {
        if (r.user == null) throw new Fail("用户不存在");
        return r.user;
    }

    JSONObject linkedBaby(JSONObject u, Integer babyId) {
        if (babyId == null || linkOf(u, babyId) == null) throw new Fail("您没有关联该宝宝");
        return baby(babyId);
    }

    JSONObject existingPost(Req r) {
        JSONObject d = post(r.in("discussionId"));
        if (d == null) throw new Fail("该动态不存在");
        return d;
    }

    /** The post, when the asker wrote it or is a type-0 user. */
    JSONObject managedPost(Req r) {
        JSONObject u = need(r), d = existingPost(r);
        if (d.getIntValue("userId") != u.getIntValue("id") && u.getIntValue("type") != 0) throw new Fail("您没权限操作该动态");
        return d;
    }

    String phoneOf(Req r) {
        if (!r.s("phone").matches("1\\d{10}")) throw new Fail("手机号码格式不正确");
        return r.s("phone");
    }

    void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) throw new Fail("验证码错误");
    }

    static String notBlank(String v, String info) {
        if (v == null || v.isBlank()) throw new Fail(info);
        return v;
    }

    /** Post and comment text as the app's screens read it: URL-encoded (UTF-8), as its server answers it. */
    static String enc(Object text) {
        return text == null ? null : URLEncoder.encode(text.toString(), StandardCharsets.UTF_8);
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static boolean matches(Req r, JSONObject row, String key) {
        return r.in(key) == null || r.in(key) == row.getIntValue(key);
    }

    /** Newest first (by time, then id). */
    static List<JSONObject> sorted(List<JSONObject> rows) {
        rows.sort(Comparator.comparing((JSONObject x) -> x.getLongValue("time")).thenComparing(x -> x.getIntValue("id")).reversed());
        return rows;
    }

    static <T> List<T> page(List<T> rows, Req r) {
        int from = Math.max(0, r.i("startIndex", 0)), size = Math.max(0, r.i("pageSize", 10));
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    static String fmt(JSONObject row, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(row.getLongValue("time")));
    }

    static String ago(long time) {
        long min = (System.currentTimeMillis() - time) / 60_000L;
        if (min < 1) return "刚刚";
        if (min < 60) return min + "分钟前";
        if (min < 24 * 60) return min / 60 + "小时前";
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    static String nameOf(JSONObject u) {
        return u.getString("nickName") == null || u.getString("nickName").isEmpty() ? u.getString("realName") : u.getString("nickName");
    }

    List<JSONObject> noticesOf(int schoolId, Integer classId) {
        return where("notices", n -> n.getIntValue("schoolId") == schoolId
                && (classId == null || n.getIntValue("classId") == 0 || n.getIntValue("classId") == classId));
    }

    /** This week, Monday to Sunday, with the class's plans; items of past days and past times today are finished. */
    JSONArray week(int classId) {
        JSONArray days = new JSONArray();
        LocalDate today = LocalDate.now(), monday = today.with(DayOfWeek.MONDAY);
        String[] names = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        for (int i = 0; i < 7; i++) {
            LocalDate day = monday.plusDays(i);
            int weekDay = i + 1;
            JSONArray plans = new JSONArray();
            for (JSONObject p : where("dayPlans", x -> x.getIntValue("classId") == classId && x.getIntValue("weekDay") == weekDay)) {
                for (Object item : p.getJSONArray("items")) {
                    String s = (String) item;
                    boolean done = day.isBefore(today) || (day.equals(today) && !LocalTime.parse(s.substring(0, 5)).isAfter(LocalTime.now()));
                    plans.add(new JSONObject().fluentPut("timeContentStr", s).fluentPut("isFinish", done ? 1 : 0));
                }
            }
            days.add(new JSONObject().fluentPut("dateNum", String.valueOf(day.getDayOfMonth())).fluentPut("dateStr", day.toString())
                    .fluentPut("weekDayNum", names[i]).fluentPut("dayPlans", plans));
        }
        return days;
    }

    // --- JSON shapes (keys = the app's bean properties) ---

    JSONObject userJson(JSONObject u) {
        JSONObject j = new JSONObject();
        for (String k : new String[]{"id", "phone", "nickName", "realName", "sex", "birthday", "headPortrait", "type", "schoolId", "currentBabyId"}) {
            j.put(k, u.get(k));
        }
        JSONObject b = baby(u.getInteger("currentBabyId"));
        return j.fluentPut("currentBaby", b == null ? null : babyJson(b))
                .fluentPut("userToken", new JSONObject().fluentPut("sysToken", u.getString("sysToken")));
    }

    static JSONObject babyJson(JSONObject b) {
        return new JSONObject(new HashMap<>(b));
    }

    JSONObject discussionJson(JSONObject d, JSONObject asker) {
        JSONObject author = user(d.getInteger("userId"));
        List<JSONObject> comments = where("comments", c -> c.getIntValue("discussionId") == d.getIntValue("id"));
        comments.sort(Comparator.comparing((JSONObject c) -> c.getLongValue("time")).thenComparing(c -> c.getIntValue("id")));
        List<JSONObject> praises = where("praises", p -> p.getIntValue("discussionId") == d.getIntValue("id"));
        return new JSONObject().fluentPut("id", d.get("id")).fluentPut("userId", d.get("userId")).fluentPut("schoolId", d.get("schoolId"))
                .fluentPut("classId", d.get("classId")).fluentPut("content", enc(d.get("content"))).fluentPut("pics", d.getString("pics"))
                .fluentPut("isPromote", d.get("isPromote")).fluentPut("isCanComment", d.get("isCanComment"))
                .fluentPut("userNickName", nameOf(author)).fluentPut("userHeadPortrait", author.get("headPortrait"))
                .fluentPut("createDateStr", ago(d.getLongValue("time"))).fluentPut("createDate", fmt(d, "yyyy-MM-dd HH:mm"))
                .fluentPut("commentCount", comments.size()).fluentPut("praiseCount", praises.size())
                .fluentPut("hasPraise", praises.stream().anyMatch(p -> p.getIntValue("userId") == asker.getIntValue("id")))
                .fluentPut("commentList", comments.stream().map(this::commentJson).collect(Collectors.toList()));
    }

    JSONObject commentJson(JSONObject c) {
        JSONObject who = user(c.getInteger("userId")), to = user(c.getInteger("replyUserId")), d = post(c.getInteger("discussionId"));
        return new JSONObject().fluentPut("id", c.get("id")).fluentPut("discussionId", c.get("discussionId")).fluentPut("userId", c.get("userId"))
                .fluentPut("userNickName", nameOf(who)).fluentPut("userHeadPortrait", who.get("headPortrait")).fluentPut("content", enc(c.get("content")))
                .fluentPut("commentType", to == null ? 0 : 1).fluentPut("replyUserId", to == null ? null : to.get("id"))
                .fluentPut("replyUserNickName", to == null ? null : nameOf(to))
                .fluentPut("createDate", fmt(c, "yyyy-MM-dd HH:mm")).fluentPut("createDateStr", ago(c.getLongValue("time")))
                .fluentPut("discussionContent", enc(d.get("content"))).fluentPut("discussionPics", d.get("pics"));
    }

    JSONObject newsJson(JSONObject n) {
        JSONObject j = new JSONObject(new HashMap<>(n)).fluentPut("timeStr", fmt(n, "yyyy-MM-dd"))
                .fluentPut("typeName", byId("newsTypes", n.getInteger("typeId")).get("name"));
        j.keySet().removeAll(List.of("time", "daysAgo"));
        return j;
    }

    JSONObject noticeJson(JSONObject n) {
        return new JSONObject().fluentPut("id", n.get("id")).fluentPut("title", n.get("title")).fluentPut("content", n.get("content"))
                .fluentPut("isTop", n.get("isTop")).fluentPut("isImport", n.get("isImport"))
                .fluentPut("createtimeStr", fmt(n, "yyyy-MM-dd")).fluentPut("createtime", fmt(n, "yyyy-MM-dd HH:mm"));
    }

    JSONObject invitationJson(JSONObject inv) {
        JSONObject rel = relation(inv.getIntValue("relationshipId"));
        String pic = rel.getString("pic");
        return new JSONObject().fluentPut("id", inv.get("id")).fluentPut("babyId", inv.get("babyId"))
                .fluentPut("beenInvitedPhone", inv.get("phone")).fluentPut("relationshipId", rel.get("id"))
                .fluentPut("relationshipName", rel.get("name")).fluentPut("relationshipPic", pic.substring(pic.lastIndexOf('/') + 1))
                .fluentPut("state", inv.get("state"));
    }
}
