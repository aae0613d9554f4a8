/*
 * Part of the stand-in of the instant platform's server (PlatformServer): the users it knows while
 * it runs, found by their platform token. A guest is made by its device ids, a signed-in user by
 * its account token; each gets a user id and a token of its own. Each user keeps its real-name
 * state, its cloud storage per game and its orders. Billing is not rebuilt: an order stays unpaid
 * unless a test's own call marks it paid (markPaid); paid() reads that.
 */
package platformserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Users {

    public static class User {
        public final String uid;
        public final String token;
        public final boolean guest;
        /** Real-name state: authenticated, with the age that was given; nobody is until a real-name auth. */
        public boolean realName;
        public int age;
        /** Cloud storage: game package to its key/values. */
        public final Map<String, Map<String, String>> storage = new LinkedHashMap<>();
        public final List<Order> orders = new ArrayList<>();

        User(String uid, boolean guest) {
            this.uid = uid;
            this.token = UUID.randomUUID().toString();
            this.guest = guest;
        }

        /** Whether any of the user's orders is paid. */
        public synchronized boolean paid() {
            for (Order order : orders) {
                if (order.paid) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class Order {
        public final String orderId;
        /** The game's own order number, the game's app id and package. */
        public final String gameOrderNo;
        public final String appId;
        public final String pkg;
        public volatile boolean paid;

        Order(String orderId, String gameOrderNo, String appId, String pkg) {
            this.orderId = orderId;
            this.gameOrderNo = gameOrderNo;
            this.appId = appId;
            this.pkg = pkg;
        }
    }

    private final Map<String, User> byToken = new LinkedHashMap<>();
    private final Map<String, User> byKey = new LinkedHashMap<>();
    private int lastUid = 10000;

    /** The user signed in under key ("guest:" + device ids, or "account:" + account token), made on first use. */
    public synchronized User signIn(String key, boolean guest) {
        User user = byKey.get(key);
        if (user == null) {
            user = new User(String.valueOf(++lastUid), guest);
            byKey.put(key, user);
            byToken.put(user.token, user);
        }
        return user;
    }

    /** The user with this platform token or account token, null when there is none. */
    public synchronized User byToken(String token) {
        User user = token == null ? null : byToken.get(token);
        return user != null ? user : byKey.get("account:" + token);
    }

    public synchronized Order addOrder(User user, String gameOrderNo, String appId, String pkg) {
        Order order = new Order(UUID.randomUUID().toString().replace("-", ""), gameOrderNo, appId, pkg);
        synchronized (user) {
            user.orders.add(order);
        }
        return order;
    }

    /** The order with this platform order id or game order number, null when there is none. */
    public synchronized Order order(String orderNo) {
        for (User user : byKey.values()) {
            synchronized (user) {
                for (Order order : user.orders) {
                    if (order.orderId.equals(orderNo) || order.gameOrderNo != null && order.gameOrderNo.equals(orderNo)) {
                        return order;
                    }
                }
            }
        }
        return null;
    }

    /** For a test's own call only: billing is not rebuilt and never pays an order by itself. */
    public Order markPaid(String orderNo) {
        Order order = order(orderNo);
        if (order != null) {
            order.paid = true;
        }
        return order;
    }
}
