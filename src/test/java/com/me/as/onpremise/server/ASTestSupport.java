/*
 * Shared helpers for the on-premise tests. Each test points server.home at a new temp directory
 * built from the repo's server settings, then drives the code in this JVM, in a child JVM, or over
 * HTTP against a started server. agentKeyLine, basic and registeredToken turn the key file and the
 * registration output into the values an agent would send.
 */
package com.me.as.onpremise.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.me.as.framework.server.crypto.ASCryptoAPI;
import com.me.as.framework.server.factory.ASApiFactoryProvider;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.codec.binary.Base64;

final class ASTestSupport {

    /**
     * Makes a new server home, with the repo's settings and the given ones over them, this JVM's
     * server.home.
     */
    static Path createServerHome(String... settings) throws IOException {
        // A new directory per call gives each test its own settings, key file and database file.
        Path home = Files.createTempDirectory("server");
        // conf/Tomcat is created up front, since the Agent.key file is written there.
        Files.createDirectories(home.resolve("conf/Tomcat"));
        Properties props = new Properties();
        // The path is relative to the working directory, so the tests must run from the project
        // root.
        try (Reader reader = Files.newBufferedReader(Path.of("server/conf/as.properties"))) {
            props.load(reader);
        }
        // Settings come as name, value pairs; for example, "asAuthEnable", "false" overrides that
        // one key. An odd count makes settings[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < settings.length; i += 2) {
            props.setProperty(settings[i], settings[i + 1]);
        }
        try (Writer writer = Files.newBufferedWriter(home.resolve("conf/as.properties"))) {
            props.store(writer, null);
        }
        // server.home is set only after the settings file is written, and from here on code in
        // this JVM reads the new home.
        System.setProperty("server.home", home.toString());
        return home;
    }

    /**
     * Runs the main method of a test class in a new JVM on the same server home; returns its output.
     */
    static String runInNewJvm(Class<?> mainClass, String... args) throws Exception {
        // The child gets this JVM's java binary, class path, native library path and current
        // server.home, so it sees the same settings and database.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Djava.library.path=" + System.getProperty("java.library.path"),
                "-Dserver.home=" + System.getProperty("server.home"), mainClass.getName()));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Standard output is read to the end before waiting, so a child with a lot of output
        // cannot stall on a full pipe. Standard error goes to the test's console.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A nonzero exit status fails the calling test.
        assertEquals(0, process.waitFor());
        return output;
    }

    static String agentKeyLine() throws IOException {
        // trim drops the line ending, leaving the bare resource:token line.
        return Files.readString(Path.of(System.getProperty("server.home"), "conf/Tomcat/Agent.key")).trim();
    }

    static String basic(String line) {
        // Encodes the whole line; for example, 1:abc becomes Basic MTphYmM=.
        return "Basic " + Base64.encodeBase64String(line.getBytes(StandardCharsets.UTF_8));
    }

    static int status(int port, String authorization) throws IOException {
        // Any path other than /register goes through the server's auth check, so the response code
        // is the auth result.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/agent").openConnection();
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        // HttpURLConnection reports 401 as a number here and does not throw.
        return connection.getResponseCode();
    }

    /**
     * Registers as an agent does and returns the token: VALUE1 decrypted under the dynamic key that
     * VALUE2 decrypts to.
     */
    static String registeredToken(int port, String query) throws IOException {
        Properties props = new Properties();
        props.load(new URL("http://localhost:" + port + "/register" + query).openStream());
        ASCryptoAPI crypto = ASApiFactoryProvider.getCryptoAPI();
        // The inner decrypt must run first, because its result is the password for the outer one.
        return crypto.decrypt(props.getProperty("VALUE1"), crypto.decrypt(props.getProperty("VALUE2"), null));
    }
}
