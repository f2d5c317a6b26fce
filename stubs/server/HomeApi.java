package server;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server routes of the home area: the home page computed from the user's contracts (as
 * ContractApi categorises them) and notices, the notice list/detail/read, the device's push
 * registration id, feedback, OSS STS credentials (host = this server, whose catch-all PUT stores
 * the objects by key) and the push service the JPush stand-in keeps a connection to: notices are
 * pushed to the device registered by their receiver.
 */
class HomeApi {

    static void install(StandInServer s) {
        State st = s.state;
        // Notices already pushed to a device.
        Set<Integer> pushed = new HashSet<>();

        s.route("GET", "qbb/user/gethomepage", call -> {
            State.User u = call.user();
            Map<String, Object> d = new LinkedHashMap<>();
            List<Map<String, Object>> recent = new ArrayList<>();
            int waitForMe = 0;
            int waitForOthers = 0;
            for (State.Contract c : ContractApi.visible(st, u.userSn, null)) {
                String status = ContractApi.category(c, u.userSn);
                waitForMe += status.equals("wait_for_me") ? 1 : 0;
                waitForOthers += status.equals("wait_for_others") ? 1 : 0;
                if (recent.size() < 5) {
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("title", c.title);
                    r.put("status", status);
                    r.put("time", c.createTime);
                    r.put("cntrtno", c.cntrtNo);
                    recent.add(r);
                }
            }
            boolean unread = false;
            for (State.Notice n : st.notices) {
                unread |= n.receiverSn == u.userSn && n.status == 0;
            }
            d.put("name", u.realName);
            d.put("CA", u.defaultCa);
            d.put("signtimes", u.signTimesLeft);
            d.put("notice_status", unread ? 0 : 1);
            d.put("recent", recent);
            d.put("wait_for_me", waitForMe);
            d.put("wait_for_others", waitForOthers);
            return d;
        });

        s.route("GET", "qbb/user/notice/getlist", call -> {
            State.User u = call.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = st.notices.size() - 1; i >= 0; i--) {
                State.Notice n = st.notices.get(i);
                if (n.receiverSn == u.userSn) {
                    list.add(notice(n));
                }
            }
            return list;
        });

        s.route("POST", "qbb/user/notice/getinfo", call -> notice(own(st, call, call.needInt("NoticeSn"))));

        s.route("POST", "qbb/user/notice/read", call -> {
            own(st, call, call.needInt("NoticeSn")).status = 1;
            return null;
        });

        s.route("POST", "qbb/jpush/post/registrationid", call -> {
            State.User u = call.user();
            String id = call.opt("registration_id", null);
            if (id != null && !id.isEmpty()) {
                // A device belongs to the account last registered on it.
                for (State.User other : st.usersBySn.values()) {
                    if (id.equals(other.registrationId)) {
                        other.registrationId = null;
                    }
                }
                u.registrationId = id;
            }
            return null;
        });

        s.route("POST", "qbb/user/account/feedback", call -> {
            State.User u = call.user();
            State.Feedback f = new State.Feedback();
            f.userSn = u.userSn;
            f.text = call.need("text").trim();
            try {
                f.imgs = StandInServer.GSON.fromJson(call.opt("imgs", "[]"), new TypeToken<List<String>>() {
                }.getType());
            } catch (RuntimeException e) {
                throw new StandInServer.ApiError(30006);
            }
            if (f.text.isEmpty() || f.imgs == null) {
                throw new StandInServer.ApiError(30006);
            }
            st.feedback.add(f);
            StandInServer.log("feedback from " + u.mobile + ": " + f.text + " " + f.imgs);
            return null;
        });

        s.route("GET", "app/v1/aliyun/oss/sts", call -> {
            call.user();
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("AccessKeyId", "STS." + State.newKey().substring(0, 16));
            d.put("AccessKeySecret", State.newKey());
            d.put("SecurityToken", State.newKey());
            d.put("Expiration", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date(System.currentTimeMillis() + 3600000)));
            // This server by name, with its explicit port: the OSS SDK takes a host that is
            // neither an OSS domain nor an IP for the bucket's own domain (CNAME) and PUTs
            // /key, which the catch-all PUT stores under that key. (For an IP it would want a
            // Host header the app never configures.)
            d.put("host", s.address().replace("127.0.0.1", "localhost").replaceFirst("/$", ""));
            d.put("bucket", "qbb-feedback");
            return d;
        });

        // The push service: a long poll by registration id, answered with the notices not yet
        // pushed to that device (a JSON array), or an empty array after 25 s. wait() releases the
        // state lock the route runs under, so other calls go on meanwhile; a poll that waits is
        // not counted as a request in flight.
        s.route("GET", "jpush/device/pull", call -> {
            String id = call.need("registration_id");
            long until = System.currentTimeMillis() + 25000;
            List<Map<String, Object>> out = new ArrayList<>();
            s.inFlight.decrementAndGet();
            try {
                poll(st, pushed, id, until, out);
            } finally {
                s.inFlight.incrementAndGet();
            }
            return StandInServer.Raw.json(out);
        });
    }

    /** Waits until there are notices not yet pushed to the device with this id, or until the deadline. */
    private static void poll(State st, Set<Integer> pushed, String id, long until, List<Map<String, Object>> out) {
        while (out.isEmpty() && System.currentTimeMillis() < until) {
            for (State.User u : st.usersBySn.values()) {
                if (!id.equals(u.registrationId)) {
                    continue;
                }
                for (State.Notice n : st.notices) {
                    if (n.receiverSn == u.userSn && pushed.add(n.noticeSn)) {
                        Map<String, Object> p = new LinkedHashMap<>();
                        p.put("msg_id", n.noticeSn);
                        p.put("alert", n.message);
                        p.put("builder_id", 1);
                        p.put("extras", StandInServer.GSON.toJson(notice(n)));
                        out.add(p);
                        StandInServer.log("push to " + u.mobile + " (" + id + "): " + n.message);
                    }
                }
            }
            if (out.isEmpty()) {
                try {
                    st.wait(300);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private static State.Notice own(State st, StandInServer.Call call, int noticeSn) {
        State.User u = call.user();
        for (State.Notice n : st.notices) {
            if (n.noticeSn == noticeSn) {
                if (n.receiverSn != u.userSn) {
                    throw new StandInServer.ApiError(30018);
                }
                return n;
            }
        }
        throw new StandInServer.ApiError(30006);
    }

    private static Map<String, Object> notice(State.Notice n) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("NoticeSn", n.noticeSn);
        m.put("message", n.message);
        m.put("time", n.time);
        m.put("status", n.status);
        m.put("CntrtNo", n.cntrtNo);
        return m;
    }
}
