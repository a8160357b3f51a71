/*
 * Serves a narrow in-memory imitation of Cognito identity, Kinesis PutRecords and S3 PutObject,
 * unlike the real services; whatever it holds is lost with this instance, and tests read back what
 * the SDK sent through getObject, getObjects and getRecords.
 */
package standin;

import com.amazonaws.regions.RegionUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Test host stand-in for the AWS cloud services the SDK talks to (Cognito identity, S3, Kinesis):
 * one HTTPS server on 127.0.0.1 that the SDK reaches through a regions override file, so no run
 * reaches a real AWS host.
 *
 * start() writes the override (us-east-2 with every service pointed at this server), names it in
 * the system property com.amazonaws.regions.RegionUtils.fileOverride and reloads the regions, so
 * clients built after it talk to this server. The key pair is stubs/standin.p12, the file the
 * surefire argLine names as the trust store. Cognito hands out an identity and temporary keys, S3
 * keeps each object it is PUT, Kinesis keeps the records it is sent; requests are not checked for
 * signatures.
 */
public final class AwsStandIn {

    private static final String KEY_STORE_PASSWORD = "standin";
    private static final String[] SERVICES = {"s3", "cognito-identity", "kinesis"};

    private final HttpsServer server;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, List<String>> records = new ConcurrentHashMap<>();
    private final AtomicLong sequenceNumber = new AtomicLong();

    private AwsStandIn(HttpsServer server) {
        this.server = server;
    }

    /**
     * Starts the server and points the SDK's us-east-2 region at it.
     */
    public static AwsStandIn start() throws IOException, GeneralSecurityException {
        String keyStorePath = System.getProperty("javax.net.ssl.trustStore", "stubs/standin.p12");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, KEY_STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEY_STORE_PASSWORD.toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        AwsStandIn standIn = new AwsStandIn(server);
        server.createContext("/", standIn::handle);
        server.start();

        StringBuilder xml = new StringBuilder("<XmlResponse><Regions><Region><Name>us-east-2</Name>");
        for (String service : SERVICES) {
            xml.append("<Endpoint><ServiceName>").append(service)
                    .append("</ServiceName><Http>true</Http><Https>true</Https><Hostname>127.0.0.1:")
                    .append(server.getAddress().getPort()).append("</Hostname></Endpoint>");
        }
        xml.append("</Region></Regions></XmlResponse>");
        File regions = File.createTempFile("regions", ".xml");
        regions.deleteOnExit();
        Files.write(regions.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", regions.getPath());
        // RegionUtils keeps the regions it loaded first (per sandbox class loader): load them again.
        RegionUtils.init();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The object stored under bucket/key, or null.
     */
    public byte[] getObject(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    /**
     * Every stored object by "bucket/key".
     */
    public Map<String, byte[]> getObjects() {
        return Collections.unmodifiableMap(objects);
    }

    /**
     * The (decoded) records a stream was sent, in order of arrival.
     */
    public List<String> getRecords(String streamName) {
        return new ArrayList<>(records.getOrDefault(streamName, Collections.emptyList()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
            if (target != null && target.startsWith("AWSCognitoIdentityService.")) {
                answerCognito(exchange, target.substring(target.indexOf('.') + 1), body);
            } else if (target != null && target.equals("Kinesis_20131202.PutRecords")) {
                answerPutRecords(exchange, body);
            } else if ("PUT".equals(exchange.getRequestMethod())) {
                answerPutObject(exchange, body);
            } else {
                answer(exchange, 400, "text/plain", "Not served by the stand-in: "
                        + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + target);
            }
        } catch (RuntimeException e) {
            answer(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private void answerCognito(HttpExchange exchange, String operation, byte[] body) throws IOException {
        JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject response = new JsonObject();
        if (operation.equals("GetId")) {
            response.addProperty("IdentityId", "us-east-2:" + UUID.randomUUID());
        } else if (operation.equals("GetCredentialsForIdentity")) {
            JsonObject credentials = new JsonObject();
            // Every identity gets the same fixed keys, whereas Cognito issues distinct temporary
            // credentials; Expiration is in epoch seconds, one hour ahead.
            credentials.addProperty("AccessKeyId", "STANDINACCESSKEY");
            credentials.addProperty("SecretKey", "standin-secret-key");
            credentials.addProperty("SessionToken", "standin-session-token");
            credentials.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
            response.add("IdentityId", request.get("IdentityId"));
            response.add("Credentials", credentials);
        } else {
            answer(exchange, 400, "application/x-amz-json-1.1",
                    "{\"__type\":\"InvalidParameterException\",\"message\":\"" + operation + "\"}");
            return;
        }
        answer(exchange, 200, "application/x-amz-json-1.1", response.toString());
    }

    private void answerPutRecords(HttpExchange exchange, byte[] body) throws IOException {
        JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        List<String> stream = records.computeIfAbsent(request.get("StreamName").getAsString(),
                k -> Collections.synchronizedList(new ArrayList<>()));
        JsonArray results = new JsonArray();
        for (JsonElement record : request.getAsJsonArray("Records")) {
            byte[] data = Base64.getDecoder().decode(record.getAsJsonObject().get("Data").getAsString());
            stream.add(new String(data, StandardCharsets.UTF_8));
            JsonObject result = new JsonObject();
            // Sequence numbers count up from 1 across all streams, unlike the long per-shard
            // numbers Kinesis returns.
            result.addProperty("SequenceNumber", String.valueOf(sequenceNumber.incrementAndGet()));
            result.addProperty("ShardId", "shardId-000000000000");
            results.add(result);
        }
        JsonObject response = new JsonObject();
        response.addProperty("FailedRecordCount", 0);
        response.add("Records", results);
        answer(exchange, 200, "application/x-amz-json-1.1", response.toString());
    }

    /**
     * PUT /bucket/key (path style, the host being an IP); the body may come in aws-chunked encoding.
     */
    private void answerPutObject(HttpExchange exchange, byte[] body) throws IOException {
        String sha256 = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
        String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
        boolean chunked = (sha256 != null && sha256.startsWith("STREAMING-"))
                || (encoding != null && encoding.contains("aws-chunked"));
        byte[] content = chunked ? decodeAwsChunked(body) : body;
        // The whole path after the leading slash becomes the "bucket/key" entry, and no bucket has
        // to exist, where S3 answers NoSuchBucket for an absent bucket.
        objects.put(exchange.getRequestURI().getPath().substring(1), content);
        String md5;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format("%02x", b));
            }
            md5 = hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        exchange.getResponseHeaders().add("ETag", "\"" + md5 + "\"");
        answer(exchange, 200, "application/xml", "");
    }

    /**
     * Each chunk is "hex-size;chunk-signature=...\r\n", the data and "\r\n"; a chunk of size 0 ends it.
     */
    private static byte[] decodeAwsChunked(byte[] body) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < body.length) {
            int lineEnd = pos;
            while (body[lineEnd] != '\r') {
                lineEnd++;
            }
            String header = new String(body, pos, lineEnd - pos, StandardCharsets.US_ASCII);
            // Only the size before the first ';' is read; chunk signatures are skipped and never
            // verified, which S3 does check.
            int size = Integer.parseInt(header.split(";", 2)[0].trim(), 16);
            if (size == 0) {
                break;
            }
            content.write(body, lineEnd + 2, size);
            pos = lineEnd + 2 + size + 2;
        }
        return content.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", contentType);
        exchange.getResponseHeaders().add("x-amz-request-id", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
