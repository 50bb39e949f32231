package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the payment gateway server: orders registered by the game's server, the product of
 * an order for the client's payment, and purchase submissions that mark an order paid; all kept
 * in memory, product prices from the registry's "gateway" section.
 */
public class GatewayBackend extends Backend {
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();

    public GatewayBackend(JsonObject registry) {
        super(registry);
    }

    @Override
    protected synchronized Object answer(String path, Map<String, String> params, String body) {
        switch (path) {
            case "/order":
                return order(params.get("orderId"), params.get("gameId"));
            case "/purchase":
                return purchase(GSON.fromJson(body, JsonObject.class));
            default:
                return null;
        }
    }

    /** Registration by the game's server (the PW stand-in); the answer's data carries the order id. */
    public synchronized JsonObject createOrder(String gameId, String userId, String productId) {
        JsonObject product = registry.getAsJsonObject("gateway").getAsJsonObject("products").getAsJsonObject(productId);
        if (product == null) {
            return result(1, "unknown product: " + productId, null);
        }
        if (gameId.isEmpty() || userId.isEmpty()) {
            return result(1, "game and user needed", null);
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderId", String.format("GW%06d", orders.size() + 1));
        order.addProperty("gameId", gameId);
        order.addProperty("userId", userId);
        order.addProperty("productId", productId);
        order.add("amount", product.get("price"));
        order.add("currency", product.get("currency"));
        order.addProperty("status", "created");
        orders.put(order.get("orderId").getAsString(), order);
        return result(0, "ok", order);
    }

    private JsonObject order(String orderId, String gameId) {
        JsonObject order = orders.get(orderId);
        if (order == null || !order.get("gameId").getAsString().equals(gameId)) {
            return result(1, "unknown order: " + orderId, null);
        }
        if ("paid".equals(order.get("status").getAsString())) {
            return result(2, "order already paid: " + orderId, null);
        }
        return result(0, "ok", order);
    }

    /** An empty orderId takes the user's oldest unpaid order of the purchased product. */
    private JsonObject purchase(JsonObject request) {
        JsonObject purchase = GSON.fromJson(text(request, "purchaseData"), JsonObject.class);
        String userId = text(request, "userId");
        String productId = text(purchase, "productId");
        JsonObject order = orders.get(text(request, "orderId"));
        if (text(request, "orderId").isEmpty()) {
            for (JsonObject candidate : orders.values()) {
                if (candidate.get("userId").getAsString().equals(userId) && candidate.get("productId").getAsString().equals(productId)
                        && !"paid".equals(candidate.get("status").getAsString())) {
                    order = candidate;
                    break;
                }
            }
        }
        if (order == null) {
            return result(1, "unknown order: " + text(request, "orderId"), null);
        }
        if ("paid".equals(order.get("status").getAsString())) {
            return result(2, "order already paid: " + order.get("orderId").getAsString(), null);
        }
        if (!order.get("userId").getAsString().equals(userId)) {
            return result(3, "order of another user", null);
        }
        if (!order.get("productId").getAsString().equals(productId)) {
            return result(4, "purchase of another product: " + productId, null);
        }
        order.addProperty("status", "paid");
        order.addProperty("purchaseToken", text(purchase, "purchaseToken"));
        order.addProperty("deviceId", request.has("device") ? text(request.getAsJsonObject("device"), "deviceId") : "");
        System.out.println("[gateway] paid: " + order);
        return result(0, "ok", order);
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject result(int code, String msg, JsonObject data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        if (data != null) {
            result.add("data", data.deepCopy());
        }
        return result;
    }
}
