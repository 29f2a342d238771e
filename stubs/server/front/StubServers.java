package front;

import aws.AwsServer;
import feeds.FeedServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Stand-in front: one address on this machine for both stand-ins, the one the app's setting
 * {@code stub.server} points at. GET requests (content feeds, DVIDS, keyword search, images,
 * captions) go to the feed stand-in, POST requests (DynamoDB, Cognito identity, SNS) to the AWS one,
 * which holds the DynamoDB tables of TABLES_DIR.
 *
 * Run: java -cp target/test-classes:gson.jar front.StubServers DATA_DIR TABLES_DIR [PORT]
 */
public final class StubServers {
    public final FeedServer feeds;
    public final AwsServer aws;
    private final HttpServer server;

    private StubServers(File dataDir, File tablesDir, int port) throws IOException {
        feeds = FeedServer.start(dataDir, 0);
        aws = AwsServer.start(tablesDir, 0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            if ("POST".equals(ex.getRequestMethod())) {
                aws.handle(ex);
            } else {
                feeds.handle(ex);
            }
        });
        server.start();
    }

    /** Starts both stand-ins behind one port on 127.0.0.1 (0 takes a free one). */
    public static StubServers start(File dataDir, int port) throws IOException {
        return new StubServers(dataDir, null, port);
    }

    /** The same, with the AWS stand-in holding the DynamoDB tables of tablesDir. */
    public static StubServers start(File dataDir, File tablesDir, int port) throws IOException {
        return new StubServers(dataDir, tablesDir, port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        feeds.stop();
        aws.stop();
    }

    public static void main(String[] args) throws IOException {
        StubServers s = start(new File(args[0]), new File(args[1]), args.length > 2 ? Integer.parseInt(args[2]) : 8089);
        System.out.println("stand-ins at " + s.url() + " serving " + args[0] + " and " + args[1] + "; run the app with -Dstub.server=" + s.url());
    }
}
