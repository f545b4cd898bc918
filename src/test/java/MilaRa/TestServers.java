/*
 * Gives tests their fixtures: free TCP ports, fresh data folders under target/test-data, table
 * files kept as "<table>.xml" text, a ServerCore built from a generated properties file, and stub
 * servers run as separate java processes. core() calls freePort() for each address it sets and
 * writes its properties file into the folder it is given, so a test normally calls dataFolder()
 * first and passes that folder on.
 */
package MilaRa;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Test helpers: free ports, data folders under target/, a core from a settings file, and the stubs
 * started as processes.
 */
public class TestServers {

    public static int freePort() throws Exception {
        // Port 0 lets the OS choose a port; the socket is closed on return, so the port is only
        // known to be free at that moment.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public static File dataFolder() {
        // System.nanoTime names the folder so that repeated calls get separate directories; mkdirs
        // also creates target/test-data if it is missing.
        File folder = new File("target/test-data/" + System.nanoTime());
        folder.mkdirs();
        return folder;
    }

    public static void write(File dataFolder, String table, String xml) throws Exception {
        Files.writeString(new File(dataFolder, table + ".xml").toPath(), xml);
    }

    public static String read(File dataFolder, String table) throws Exception {
        return Files.readString(new File(dataFolder, table + ".xml").toPath());
    }

    /**
     * A core over dataFolder from a settings file with both server objects, no host reachable
     * and the given "key=value" settings on top.
     */
    public static ServerCore core(File dataFolder, String... settings) throws Exception {
        Properties properties = new Properties();
        properties.setProperty("DataFolder", dataFolder.getPath());
        properties.setProperty("SessionToken", "test-token");
        properties.setProperty("DateFormat", "dd/MM/yyyy");
        properties.setProperty("WebPort", "" + freePort());
        properties.setProperty("CloudHostUrl", "http://127.0.0.1:" + freePort() + "/");
        properties.setProperty("SyncIntervalSeconds", "3600");
        properties.setProperty("ServerObjects", "TelvaZa.HostDataAccess,DalneNia.CibusCardHandler");
        properties.setProperty("DalneNia.CibusCardHandler.HostUrl", "http://127.0.0.1:" + freePort() + "/");
        // Settings go in after the defaults, so they override them. The split limit of 2 keeps any
        // later "=" in the value, and "ServerObjects=" yields an empty value. A setting with no
        // "=" throws ArrayIndexOutOfBoundsException.
        for (String setting : settings) {
            String[] pair = setting.split("=", 2);
            properties.setProperty(pair[0], pair[1]);
        }
        File file = new File(dataFolder, "test.properties");
        try (FileWriter writer = new FileWriter(file)) {
            properties.store(writer, null);
        }
        return new ServerCore(file.getPath());
    }

    /**
     * Starts java stubs/name.java with the arguments and returns once it listens.
     */
    public static Process startStub(String name, String... args) throws Exception {
        List<String> command = new ArrayList<String>();
        // Uses the JDK that runs the tests, which can launch a single .java file directly in
        // source-file mode.
        command.add(System.getProperty("java.home") + "/bin/java");
        command.add("stubs/" + name + ".java");
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Blocks until the stub prints its first line or exits; stderr is merged in, so an early
        // error message ends up in the exception text.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.contains("listening")) {
            process.destroy();
            throw new IllegalStateException(name + ": " + line);
        }
        return process;
    }
}
