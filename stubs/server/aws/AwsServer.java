/*
 * Unlike AWS, all tables, endpoints, subscriptions and identities live only in these in-memory
 * maps, every change shows at once, and requests are answered one at a time because handle is
 * synchronized.
 */
package aws;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the three AWS services the app talks to, on one port, told apart the way the AWS SDK
 * sends them:
 * - Amazon DynamoDB (X-Amz-Target DynamoDB_20120810.*, JSON 1.0): CreateTable, DescribeTable,
 *   DeleteTable, PutItem, UpdateItem (AttributeUpdates, as DynamoDBMapper.save sends) and Scan with a
 *   FilterExpression (=, <>, <, <=, >, >=, BETWEEN, AND, OR, NOT, parentheses, :values, #names).
 *   It starts holding the tables of a data folder: TABLE.json is a CreateTable request's KeySchema and
 *   AttributeDefinitions plus the table's Items (attribute values as DynamoDB JSON, {"S": ...}, {"N": ...}).
 * - Amazon Cognito identity (X-Amz-Target AWSCognitoIdentityService.*, JSON 1.1): GetId gives a new
 *   identity id for any pool; GetCredentialsForIdentity gives fresh one-hour credentials for any id.
 * - Amazon SNS (form-encoded Action=..., XML answers): CreatePlatformEndpoint (one endpoint per
 *   application and token), Subscribe and Unsubscribe, recorded so a test can read them.
 * The app's AWS clients are sent here by the Java system property stub.server
 * (see app.support.init.AwsInitializer). Requests are not checked for signatures.
 */
public final class AwsServer {

    private final HttpServer server;
    /** DynamoDB tables by name. */
    public final Map<String, Table> tables = new LinkedHashMap<>();
    /** SNS endpoint ARNs by "application ARN|token". */
    public final Map<String, String> endpoints = new LinkedHashMap<>();
    /** SNS subscriptions: subscription ARN to {topic ARN, endpoint}. */
    public final Map<String, String[]> subscriptions = new LinkedHashMap<>();
    /** Cognito identity ids handed out. */
    public final List<String> identities = new ArrayList<>();

    public static final class Table {
        final JsonObject description;
        final List<String> keyNames = new ArrayList<>();
        public final Map<String, JsonObject> items = new LinkedHashMap<>();

        Table(JsonObject description) {
            this.description = description;
            for (JsonElement k : description.getAsJsonArray("KeySchema")) {
                keyNames.add(k.getAsJsonObject().get("AttributeName").getAsString());
            }
        }
    }

    private AwsServer(File tablesDir, int port) throws IOException {
        if (tablesDir != null) load(tablesDir);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1 with no tables; port 0 takes a free one. */
    public static AwsServer start(int port) throws IOException {
        return new AwsServer(null, port);
    }

    /** Starts on 127.0.0.1 holding the tables of the folder (see load); port 0 takes a free one. */
    public static AwsServer start(File tablesDir, int port) throws IOException {
        return new AwsServer(tablesDir, port);
    }

    /** Drops all tables and holds those of the folder instead: TABLE.json makes table TABLE with its Items. */
    public synchronized void load(File tablesDir) throws IOException {
        tables.clear();
        File[] files = tablesDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) throw new IOException("no folder " + tablesDir);
        try {
            for (File f : files) {
                JsonObject table = JsonParser.parseString(Files.readString(f.toPath())).getAsJsonObject();
                table.addProperty("TableName", f.getName().substring(0, f.getName().length() - 5));
                dynamo("CreateTable", table);
                for (JsonElement item : table.getAsJsonArray("Items")) {
                    table.add("Item", item);
                    dynamo("PutItem", table);
                }
            }
        } catch (Fault f) {
            throw new IOException(f.getMessage());
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Thrown to answer with an AWS error. */
    private static final class Fault extends Exception {
        final int status;
        final String code;

        Fault(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /**
     * Answers one request; public so that one front server can share a port with other stand-ins
     * (every AWS request is a POST to "/").
     */
    public synchronized void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String target = ex.getRequestHeaders().getFirst("X-Amz-Target");
        try {
            if (target != null && target.startsWith("DynamoDB_20120810.")) {
                String out = dynamo(target.substring(target.indexOf('.') + 1), JsonParser.parseString(body).getAsJsonObject());
                send(ex, 200, "application/x-amz-json-1.0", out);
            } else if (target != null && target.startsWith("AWSCognitoIdentityService.")) {
                String out = cognito(target.substring(target.indexOf('.') + 1), JsonParser.parseString(body).getAsJsonObject());
                send(ex, 200, "application/x-amz-json-1.1", out);
            } else {
                send(ex, 200, "text/xml", sns(form(body)));
            }
        } catch (Fault f) {
            fail(ex, target, f);
        } catch (RuntimeException e) {
            fail(ex, target, new Fault(400, target == null ? "InvalidParameter" : "ValidationException", String.valueOf(e.getMessage())));
        }
    }

    private static void fail(HttpExchange ex, String target, Fault f) throws IOException {
        if (target != null) {
            JsonObject err = new JsonObject();
            err.addProperty("__type", (target.startsWith("DynamoDB") ? "com.amazonaws.dynamodb.v20120810#" : "") + f.code);
            err.addProperty("message", f.getMessage());
            send(ex, f.status, target.startsWith("DynamoDB") ? "application/x-amz-json-1.0" : "application/x-amz-json-1.1", err.toString());
        } else {
            send(ex, f.status, "text/xml", "<ErrorResponse><Error><Type>Sender</Type><Code>" + f.code + "</Code><Message>"
                    + xml(f.getMessage()) + "</Message></Error><RequestId>" + UUID.randomUUID() + "</RequestId></ErrorResponse>");
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("x-amzn-RequestId", UUID.randomUUID().toString());
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---------------------------------------------------------------- DynamoDB

    private Table table(JsonObject req) throws Fault {
        Table t = tables.get(req.get("TableName").getAsString());
        if (t == null) throw new Fault(400, "ResourceNotFoundException", "Requested resource not found: Table: " + req.get("TableName").getAsString() + " not found");
        return t;
    }

    private String key(Table t, JsonObject item) throws Fault {
        StringBuilder sb = new StringBuilder();
        for (String k : t.keyNames) {
            if (item == null || !item.has(k)) throw new Fault(400, "ValidationException", "One of the required keys was not given a value: " + k);
            // Keys compare by the JSON text of their values, so {"N":"1"} and {"N":"1.0"} are two
            // items here, whereas DynamoDB treats equal numbers as one key; key types are not
            // checked against AttributeDefinitions either.
            sb.append(item.get(k)).append('|');
        }
        return sb.toString();
    }

    private String dynamo(String op, JsonObject req) throws Fault {
        JsonObject out = new JsonObject();
        switch (op) {
            case "CreateTable": {
                String name = req.get("TableName").getAsString();
                if (tables.containsKey(name)) throw new Fault(400, "ResourceInUseException", "Table already exists: " + name);
                JsonObject d = new JsonObject();
                d.addProperty("TableName", name);
                d.add("KeySchema", req.get("KeySchema"));
                d.add("AttributeDefinitions", req.get("AttributeDefinitions"));
                if (req.has("ProvisionedThroughput")) d.add("ProvisionedThroughput", req.get("ProvisionedThroughput"));
                // AWS first reports CREATING and turns the table ACTIVE later; here the table is
                // usable at once.
                d.addProperty("TableStatus", "ACTIVE");
                d.addProperty("CreationDateTime", System.currentTimeMillis() / 1000.0);
                d.addProperty("ItemCount", 0);
                tables.put(name, new Table(d));
                out.add("TableDescription", d);
                return out.toString();
            }
            case "DescribeTable": {
                Table t = table(req);
                // Counted live on each call, whereas AWS refreshes ItemCount only periodically,
                // about every six hours.
                t.description.addProperty("ItemCount", t.items.size());
                out.add("Table", t.description);
                return out.toString();
            }
            case "DeleteTable": {
                Table t = table(req);
                // The table is gone at once, though the answer says DELETING as AWS does while it
                // removes a table over time.
                tables.remove(req.get("TableName").getAsString());
                JsonObject d = t.description.deepCopy();
                d.addProperty("TableStatus", "DELETING");
                out.add("TableDescription", d);
                return out.toString();
            }
            case "PutItem": {
                Table t = table(req);
                JsonObject item = req.getAsJsonObject("Item");
                // ConditionExpression and Expected are ignored here and in UpdateItem, whereas AWS
                // refuses the write when its condition fails.
                JsonObject old = t.items.put(key(t, item), item.deepCopy());
                returnValues(req, out, old, item);
                return out.toString();
            }
            case "UpdateItem": {
                Table t = table(req);
                JsonObject key = req.getAsJsonObject("Key");
                if (key.size() != t.keyNames.size()) throw new Fault(400, "ValidationException", "The provided key element does not match the schema");
                String k = key(t, key);
                JsonObject old = t.items.get(k);
                JsonObject item = old == null ? key.deepCopy() : old.deepCopy();
                if (req.has("UpdateExpression")) throw new Fault(400, "ValidationException", "UpdateExpression is not served here");
                if (req.has("AttributeUpdates")) {
                    for (Map.Entry<String, JsonElement> e : req.getAsJsonObject("AttributeUpdates").entrySet()) {
                        JsonObject u = e.getValue().getAsJsonObject();
                        String action = u.has("Action") ? u.get("Action").getAsString() : "PUT";
                        // DELETE drops the whole attribute even when a Value is given, whereas AWS
                        // removes just those elements from a set.
                        if (action.equals("DELETE")) {
                            item.remove(e.getKey());
                        } else if (action.equals("PUT")) {
                            item.add(e.getKey(), u.get("Value"));
                        } else {
                            // Any other action is taken as a numeric ADD; AWS also lets ADD put
                            // elements into a set, which fails here on the missing N.
                            JsonObject v = u.getAsJsonObject("Value");
                            BigDecimal base = item.has(e.getKey()) ? new BigDecimal(item.getAsJsonObject(e.getKey()).get("N").getAsString()) : BigDecimal.ZERO;
                            JsonObject n = new JsonObject();
                            n.addProperty("N", base.add(new BigDecimal(v.get("N").getAsString())).toPlainString());
                            item.add(e.getKey(), n);
                        }
                    }
                }
                t.items.put(k, item);
                returnValues(req, out, old, item);
                return out.toString();
            }
            case "Scan": {
                Table t = table(req);
                JsonArray items = new JsonArray();
                Filter filter = req.has("FilterExpression")
                        ? new Filter(req.get("FilterExpression").getAsString(), req.getAsJsonObject("ExpressionAttributeValues"),
                        req.getAsJsonObject("ExpressionAttributeNames"))
                        : null;
                // Every matching item comes back in one answer: Limit, ExclusiveStartKey and
                // ProjectionExpression are ignored and no LastEvaluatedKey is given, whereas AWS
                // pages a scan at 1 MB.
                for (JsonObject item : t.items.values()) {
                    if (filter == null || filter.matches(item)) items.add(item);
                }
                out.add("Items", items);
                out.addProperty("Count", items.size());
                out.addProperty("ScannedCount", t.items.size());
                return out.toString();
            }
            default:
                throw new Fault(400, "UnknownOperationException", op + " is not served here");
        }
    }

    private static void returnValues(JsonObject req, JsonObject out, JsonObject old, JsonObject now) {
        // Only ALL_NEW and ALL_OLD give Attributes; UPDATED_OLD and UPDATED_NEW, which AWS accepts
        // for UpdateItem, return nothing here.
        String rv = req.has("ReturnValues") ? req.get("ReturnValues").getAsString() : "NONE";
        if (rv.equals("ALL_NEW")) out.add("Attributes", now);
        if (rv.equals("ALL_OLD") && old != null) out.add("Attributes", old);
    }

    /** A FilterExpression, parsed once and applied to each item. */
    static final class Filter {
        private final List<String> tokens = new ArrayList<>();
        private final JsonObject values;
        private final JsonObject names;
        private int pos;
        private JsonObject item;

        Filter(String expression, JsonObject values, JsonObject names) {
            Matcher m = Pattern.compile("\\s*(<>|<=|>=|[=<>(),]|[:#]?[A-Za-z0-9_.\\[\\]]+)\\s*").matcher(expression);
            int at = 0;
            while (at < expression.length() && m.find(at) && m.start() == at) {
                tokens.add(m.group(1));
                at = m.end();
            }
            if (at < expression.length()) throw new IllegalArgumentException("Invalid FilterExpression: " + expression);
            this.values = values == null ? new JsonObject() : values;
            this.names = names == null ? new JsonObject() : names;
        }

        boolean matches(JsonObject item) {
            this.item = item;
            pos = 0;
            boolean r = or();
            if (pos != tokens.size()) throw new IllegalArgumentException("Invalid FilterExpression near " + tokens.get(pos));
            return r;
        }

        private boolean peek(String word) {
            return pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(word);
        }

        private boolean or() {
            boolean r = and();
            while (peek("OR")) {
                pos++;
                r = and() | r;
            }
            return r;
        }

        private boolean and() {
            boolean r = not();
            while (peek("AND")) {
                pos++;
                r = not() & r;
            }
            return r;
        }

        private boolean not() {
            if (peek("NOT")) {
                pos++;
                return !not();
            }
            if (peek("(")) {
                pos++;
                boolean r = or();
                pos++; // ")"
                return r;
            }
            JsonObject left = operand();
            String op = tokens.get(pos++);
            if (op.equalsIgnoreCase("BETWEEN")) {
                JsonObject low = operand();
                pos++; // AND
                JsonObject high = operand();
                Integer a = compare(left, low), b = compare(left, high);
                return a != null && b != null && a >= 0 && b <= 0;
            }
            Integer c = compare(left, operand());
            if (c == null) return op.equals("<>") && left != null;
            switch (op) {
                case "=": return c == 0;
                case "<>": return c != 0;
                case "<": return c < 0;
                case "<=": return c <= 0;
                case ">": return c > 0;
                case ">=": return c >= 0;
                default: throw new IllegalArgumentException("Unknown comparator " + op);
            }
        }

        private JsonObject operand() {
            String t = tokens.get(pos++);
            if (t.startsWith(":")) {
                if (!values.has(t)) throw new IllegalArgumentException("Value " + t + " is not defined");
                return values.getAsJsonObject(t);
            }
            String name = t.startsWith("#") ? names.get(t).getAsString() : t;
            return item.has(name) ? item.getAsJsonObject(name) : null;
        }

        /** Numbers by value, strings by text; null when either is missing or the types differ. */
        private static Integer compare(JsonObject a, JsonObject b) {
            if (a == null || b == null) return null;
            if (a.has("N") && b.has("N")) return new BigDecimal(a.get("N").getAsString()).compareTo(new BigDecimal(b.get("N").getAsString()));
            // Java compares UTF-16 units while DynamoDB compares the UTF-8 bytes, so the order
            // differs between characters above U+FFFF and those from U+E000 to U+FFFF.
            if (a.has("S") && b.has("S")) return a.get("S").getAsString().compareTo(b.get("S").getAsString());
            if (a.has("BOOL") && b.has("BOOL")) return a.get("BOOL").equals(b.get("BOOL")) ? 0 : null;
            return null;
        }
    }

    // ---------------------------------------------------------------- Cognito identity

    private String cognito(String op, JsonObject req) throws Fault {
        JsonObject out = new JsonObject();
        switch (op) {
            case "GetId": {
                if (!req.has("IdentityPoolId")) throw new Fault(400, "InvalidParameterException", "IdentityPoolId is required");
                String pool = req.get("IdentityPoolId").getAsString();
                // A pool id with no region part is given us-east-1, whereas AWS rejects an
                // IdentityPoolId that is not of the form region:id.
                String region = pool.contains(":") ? pool.substring(0, pool.indexOf(':')) : "us-east-1";
                String id = region + ":" + UUID.randomUUID();
                identities.add(id);
                out.addProperty("IdentityId", id);
                return out.toString();
            }
            case "GetCredentialsForIdentity": {
                if (!req.has("IdentityId")) throw new Fault(400, "InvalidParameterException", "IdentityId is required");
                JsonObject c = new JsonObject();
                c.addProperty("AccessKeyId", "ASIA" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase());
                c.addProperty("SecretKey", UUID.randomUUID().toString());
                c.addProperty("SessionToken", UUID.randomUUID().toString());
                c.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
                out.add("IdentityId", req.get("IdentityId"));
                out.add("Credentials", c);
                return out.toString();
            }
            default:
                throw new Fault(400, "UnknownOperationException", op + " is not served here");
        }
    }

    // ---------------------------------------------------------------- SNS

    private static Map<String, String> form(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            m.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String need(Map<String, String> p, String name) throws Fault {
        String v = p.get(name);
        if (v == null || v.isEmpty()) throw new Fault(400, "InvalidParameter", "Invalid parameter: " + name);
        return v;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String answer(String action, String result) {
        return "<" + action + "Response xmlns=\"http://sns.amazonaws.com/doc/2010-03-31/\">"
                + (result == null ? "" : "<" + action + "Result>" + result + "</" + action + "Result>")
                + "<ResponseMetadata><RequestId>" + UUID.randomUUID() + "</RequestId></ResponseMetadata></" + action + "Response>";
    }

    private String sns(Map<String, String> p) throws Fault {
        String action = need(p, "Action");
        switch (action) {
            case "CreatePlatformEndpoint": {
                String app = need(p, "PlatformApplicationArn");
                String token = need(p, "Token");
                String arn = endpoints.get(app + "|" + token);
                if (arn == null) {
                    arn = app.replace(":app/", ":endpoint/") + "/" + UUID.randomUUID();
                    endpoints.put(app + "|" + token, arn);
                }
                return answer(action, "<EndpointArn>" + xml(arn) + "</EndpointArn>");
            }
            case "Subscribe": {
                String topic = need(p, "TopicArn");
                // Protocol must be given but is neither stored nor compared, and the topic need
                // not exist, whereas AWS answers NotFound for a topic it does not have.
                need(p, "Protocol");
                String endpoint = need(p, "Endpoint");
                String arn = null;
                for (Map.Entry<String, String[]> e : subscriptions.entrySet()) {
                    if (e.getValue()[0].equals(topic) && e.getValue()[1].equals(endpoint)) arn = e.getKey();
                }
                if (arn == null) {
                    arn = topic + ":" + UUID.randomUUID();
                    subscriptions.put(arn, new String[]{topic, endpoint});
                }
                return answer(action, "<SubscriptionArn>" + xml(arn) + "</SubscriptionArn>");
            }
            case "Unsubscribe": {
                String arn = need(p, "SubscriptionArn");
                if (subscriptions.remove(arn) == null) throw new Fault(404, "NotFound", "Subscription does not exist");
                return answer(action, null);
            }
            default:
                throw new Fault(400, "InvalidAction", action + " is not served here");
        }
    }
}
