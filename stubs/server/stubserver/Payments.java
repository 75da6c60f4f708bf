/*
 * Stand-in backend (stubs/server): the pay server's course orders. Each way of paying (WeChat app
 * pay, Alipay, WeChat scan-to-pay) opens an unpaid order and answers what that platform's client
 * needs. An order is paid only when the platform says so: a test acts for it with pay(orderNo), and
 * the buyer then owns the course.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Payments {
    private final Courses courses;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextNo = 1;

    public static class Order {
        public final String orderNo;
        public final String username;
        public final String courseId;
        /** "wx", "alipay" or "wxqr". */
        public final String channel;
        public final int amount;
        public boolean paid;

        Order(String orderNo, String username, String courseId, String channel, int amount) {
            this.orderNo = orderNo;
            this.username = username;
            this.courseId = courseId;
            this.channel = channel;
            this.amount = amount;
        }
    }

    Payments(Courses courses) {
        this.courses = courses;
    }

    void register(TeacherServer server) {
        server.route("POST", "payserver/course/wx", request -> {
            Order order = open(request, "wx");
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("appId", "wx_teacher_app");
            map.put("partnerId", "1900000109");
            map.put("prepayId", "wx" + order.orderNo);
            map.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            map.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is the hex of a Java hashCode over the order number and nonce, unlike
            // WeChat Pay, which signs the sorted parameters with the merchant key.
            map.put("sign", Integer.toHexString((order.orderNo + map.get("nonceStr")).hashCode()));
            return map;
        });
        server.route("POST", "payserver/course/alipay", request -> {
            Order order = open(request, "alipay");
            // The body is an unsigned three-field query string, unlike an Alipay app-pay order
            // string, which also carries app_id, method, biz_content and an RSA signature.
            return Map.of("body", "out_trade_no=" + order.orderNo + "&total_amount="
                    + String.format("%.2f", order.amount / 100.0) + "&subject=" + courses.course(order.courseId).title);
        });
        server.route("POST", "payserver/course/wxqr", request ->
                Map.of("codeUrl", "weixin://wxpay/bizpayurl?pr=" + open(request, "wxqr").orderNo));
    }

    private synchronized Order open(TeacherServer.Request request, String channel) {
        String username = request.account().username;
        Courses.Course course = courses.course(request.required("courseId"));
        if (course == null) {
            throw new TeacherServer.Refusal(404, "课程不存在");
        }
        if (course.boughtBy(username)) {
            throw new TeacherServer.Refusal(400, "您已购买该课程");
        }
        Order order = new Order(String.format("CO%06d", nextNo++), username, course.id, channel, course.price);
        orders.put(order.orderNo, order);
        return order;
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    /** The platform reports the order paid: the buyer owns the course from now on. */
    public synchronized Order pay(String orderNo) {
        Order order = orders.get(orderNo);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderNo);
        }
        order.paid = true;
        courses.buy(order.username, order.courseId);
        return order;
    }
}
