/*
 * Queues records in a plain line file and sends them as hand-built, SigV4-signed PutRecords calls
 * over HttpURLConnection rather than through an SDK Kinesis client.
 */
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.AmazonClientException;
import com.amazonaws.DefaultRequest;
import com.amazonaws.auth.AWS4Signer;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the KinesisRecorder of aws-android-sdk-kinesis, which no registry serves.
 *
 * Records are appended to one file in the given directory, a line each: the stream name, a space
 * and the data in base64. submitAllRecords sends them, per stream, as Kinesis PutRecords calls to
 * the region's "kinesis" endpoint (looked up at each submit, so a regions override file redirects
 * them), signed with SigV4 and the given credentials. Records a call did not deliver stay in the
 * file.
 */
public class KinesisRecorder extends AbstractKinesisRecorder {

    private static final String QUEUE_FILE_NAME = "kinesis_records";

    /**
     * The most records one PutRecords call takes.
     */
    private static final int MAX_RECORDS_PER_CALL = 500;

    private final File queueFile;
    private final Regions region;
    private final AWSCredentialsProvider credentialsProvider;

    public KinesisRecorder(File directory, Regions region, AWSCredentialsProvider credentialsProvider) {
        directory.mkdirs();
        this.queueFile = new File(directory, QUEUE_FILE_NAME);
        this.region = region;
        this.credentialsProvider = credentialsProvider;
    }

    @Override
    public synchronized void saveRecord(String data, String streamName) {
        String line = streamName + " "
                + Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8)) + "\n";
        try {
            Files.write(queueFile.toPath(), line.getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new AmazonClientException("Failed to save record in " + queueFile, e);
        }
    }

    @Override
    public synchronized void submitAllRecords() throws AmazonClientException {
        // Queued records (base64 data), grouped by stream in the order they were saved.
        Map<String, List<String>> recordsByStream = new LinkedHashMap<>();
        for (String line : readQueue()) {
            int space = line.indexOf(' ');
            recordsByStream.computeIfAbsent(line.substring(0, space), k -> new ArrayList<>())
                    .add(line.substring(space + 1));
        }

        List<String> kept = new ArrayList<>();
        try {
            for (Map.Entry<String, List<String>> entry : recordsByStream.entrySet()) {
                List<String> records = entry.getValue();
                while (!records.isEmpty()) {
                    List<String> batch = records.subList(0, Math.min(MAX_RECORDS_PER_CALL, records.size()));
                    for (int failed : putRecords(entry.getKey(), batch)) {
                        kept.add(entry.getKey() + " " + batch.get(failed));
                    }
                    // Clearing the view drops the sent batch from the stream's list.
                    batch.clear();
                }
            }
        } finally {
            // A call that threw leaves its batch and the ones after it in the lists: they stay queued.
            for (Map.Entry<String, List<String>> entry : recordsByStream.entrySet()) {
                for (String record : entry.getValue()) {
                    kept.add(entry.getKey() + " " + record);
                }
            }
            writeQueue(kept);
        }
    }

    @Override
    public synchronized long getDiskBytesUsed() {
        return queueFile.length();
    }

    private List<String> readQueue() {
        if (!queueFile.exists()) {
            return new ArrayList<>();
        }
        try {
            List<String> lines = new ArrayList<>();
            for (String line : Files.readAllLines(queueFile.toPath(), StandardCharsets.UTF_8)) {
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
            return lines;
        } catch (IOException e) {
            throw new AmazonClientException("Failed to read records from " + queueFile, e);
        }
    }

    private void writeQueue(List<String> lines) {
        try {
            if (lines.isEmpty()) {
                Files.deleteIfExists(queueFile.toPath());
            } else {
                Files.write(queueFile.toPath(), lines, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AmazonClientException("Failed to write records to " + queueFile, e);
        }
    }

    /**
     * Sends one PutRecords call and returns the positions of the records Kinesis did not accept.
     */
    private List<Integer> putRecords(String streamName, List<String> base64Records) {
        JsonArray records = new JsonArray();
        for (String data : base64Records) {
            JsonObject record = new JsonObject();
            record.addProperty("Data", data);
            record.addProperty("PartitionKey", UUID.randomUUID().toString());
            records.add(record);
        }
        JsonObject call = new JsonObject();
        call.addProperty("StreamName", streamName);
        call.add("Records", records);
        byte[] body = call.toString().getBytes(StandardCharsets.UTF_8);

        String endpoint = Region.getRegion(region).getServiceEndpoint("kinesis");
        DefaultRequest<Void> request = new DefaultRequest<>("kinesis");
        request.setHttpMethod(HttpMethodName.POST);
        request.setEndpoint(URI.create("https://" + endpoint));
        request.setResourcePath("/");
        request.addHeader("X-Amz-Target", "Kinesis_20131202.PutRecords");
        request.addHeader("Content-Type", "application/x-amz-json-1.1");
        request.setContent(new ByteArrayInputStream(body));
        AWS4Signer signer = new AWS4Signer();
        signer.setServiceName("kinesis");
        signer.setRegionName(region.getName());
        signer.sign(request, credentialsProvider.getCredentials());

        String response;
        int status;
        // Each batch gets one attempt: an IOException or any status other than 200 ends the submit
        // at once, whereas the SDK's Kinesis client retries failed requests by default.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("https://" + endpoint + "/").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(body.length);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            status = connection.getResponseCode();
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                response = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // Worded as the SDK's own HTTP failures, which callers tell apart by this text.
            throw new AmazonClientException("Unable to execute HTTP request: " + e.getMessage(), e);
        }
        if (status != HttpURLConnection.HTTP_OK) {
            throw new AmazonClientException("PutRecords to " + streamName + " failed with HTTP " + status + ": " + response);
        }

        List<Integer> failed = new ArrayList<>();
        JsonArray results = JsonParser.parseString(response).getAsJsonObject().getAsJsonArray("Records");
        for (int i = 0; i < results.size(); i++) {
            JsonElement errorCode = results.get(i).getAsJsonObject().get("ErrorCode");
            if (errorCode != null && !errorCode.isJsonNull()) {
                failed.add(i);
            }
        }
        return failed;
    }
}
