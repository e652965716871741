/*
 * Stand-in for the in-app purchase SDK's billing service, which is not rebuilt: a small HTTP
 * server on this machine that speaks the SDK's protocol (a POST of {"input_code", "input_datas"}
 * to base URL + API name, answered {"output_code", "output_msg", "output_data"}, code 1 = OK) and
 * answers unpaid. It hands out passcodes, reports billing supported, offers the products of
 * stubs/standin/billing-products.tsv, holds no purchases, and no card, virtual account or invoice (-2, a
 * zero balance); it accepts buyer settings and card deletion and refuses card verification and
 * purchases; only tests put purchases and cards on file or set it paid. It holds no private key
 * and signs nothing. The start runs start(), which points the SDK at it through the setting
 * localking.store.baseUrl.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingStandIn {
    public static final String SETTING = "localking.store.baseUrl";

    /** Purchases on file, {"productId", "purchaseData", "signature"}: none, as nobody pays here. */
    public static final List<JSONObject> purchases = new CopyOnWriteArrayList<>();

    /** Cards on file by hardwarekey, each the stored CardUser ("cardtype", "cardmsg", "buyer", ...): none. */
    public static final Map<String, JSONObject> cards = new ConcurrentHashMap<>();

    /** Whether the bank accepts cards and purchases: never, as nobody pays here. */
    public static volatile boolean paid;

    private static HttpServer server;

    /** Starts the server once, on a free port of this machine, and points the SDK at it. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", BillingStandIn::handle);
            server.start();
        }
        System.setProperty(SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject in = new JSONObject(body).getJSONArray("input_datas").getJSONObject(0);
            reply = answer(exchange.getRequestURI().getPath().substring(1), in);
        } catch (JSONException e) {
            reply = reply(-1, "Parameter format error", null);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static JSONObject answer(String api, JSONObject in) throws JSONException {
        String hardwarekey = in.optString("hardwarekey");
        switch (api) {
            case "GetPass":
                return reply(1, "OK", new JSONObject().put("passcode", UUID.randomUUID().toString()));
            case "isBillingSupported":
                return reply(1, "OK", new JSONObject().put("isBillingSupport", true));
            case "GetSkuDetails":
                return reply(1, "OK", products(in.optJSONArray("products")));
            case "GetPurchases": {
                JSONArray owned = new JSONArray();
                for (JSONObject purchase : purchases) {
                    if (owns(purchase, hardwarekey) && listed(in.optJSONArray("products"), purchase.getString("productId"))) {
                        owned.put(purchase);
                    }
                }
                return reply(1, "OK", owned);
            }
            case "ConsumePurchase": {
                JSONObject purchase = find(hardwarekey, in.optString("productId"));
                if (purchase == null) return reply(-7, "No such purchase", null);
                purchases.remove(purchase);
                return reply(1, "OK", new JSONObject().put("isConsumePurchase", true));
            }
            case "PlusOrderAutoRenewOff": {
                JSONArray products = in.optJSONArray("products");
                for (int i = 0; products != null && i < products.length(); i++) {
                    JSONObject purchase = find(hardwarekey, products.getString(i));
                    if (purchase == null) return reply(-7, "No such subscription", null);
                    purchase.getJSONObject("purchaseData").put("autoRenewing", in.optInt("IsAutoRenewing") == 1);
                }
                return reply(1, "OK", null);
            }
            case "IsExistCardUser":
                if (cards.containsKey(hardwarekey)) return reply(1, "OK", cards.get(hardwarekey));
                // no card on file: as below
            case "IsExistVirtualCard":
            case "IsExistInvoice":
                return reply(-2, "Nothing on file", null);
            case "ShowVirtualAccount":
                return reply(-2, "No virtual account", new JSONObject().put("vrbalance", 0));
            case "VerifyBuyerSetting":
            case "ResetPaySetting":
                if (api.equals("ResetPaySetting")) cards.remove(hardwarekey);
                return reply(1, "OK", null);
            case "VerifyCredit2":
            case "GetBuyIntent2":
                if (!paid) return reply(0, "Payments are refused here (billing stand-in)", null);
                return reply(1, "OK", api.equals("VerifyCredit2") ? null
                        : new JSONObject().put("BuyIntent", new JSONObject().put("bankresponse", "Approved")));
            default:
                return reply(-1, "Unknown API " + api, null);
        }
    }

    private static JSONObject reply(int code, String message, Object data) {
        JSONArray array = data instanceof JSONArray ? (JSONArray) data : new JSONArray();
        if (data instanceof JSONObject) array.put(data);
        try {
            return new JSONObject().put("output_code", code).put("output_msg", message).put("output_data", array);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONArray products(JSONArray wanted) throws JSONException {
        JSONArray offered = new JSONArray();
        try {
            for (String line : Files.readAllLines(Paths.get("stubs", "standin", "billing-products.tsv"), StandardCharsets.UTF_8)) {
                String[] product = line.split("\t");
                if (line.startsWith("#") || product.length < 4 || !listed(wanted, product[0])) continue;
                offered.put(new JSONObject().put("productId", product[0]).put("title", product[1])
                        .put("price", product[2]).put("type", product[3]));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return offered;
    }

    /** Whether id is among the requested products; no or an empty list asks for all. */
    private static boolean listed(JSONArray ids, String id) {
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (id.equals(ids.optString(i))) return true;
        }
        return ids == null || ids.length() == 0;
    }

    private static boolean owns(JSONObject purchase, String hardwarekey) {
        return hardwarekey.equals(purchase.optJSONObject("purchaseData").optString("HardwareKey"));
    }

    private static JSONObject find(String hardwarekey, String productId) {
        for (JSONObject purchase : purchases) {
            if (owns(purchase, hardwarekey) && productId.equals(purchase.optString("productId"))) return purchase;
        }
        return null;
    }
}
