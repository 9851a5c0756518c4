// Stand-in for the update server: builds the update archive that the online update downloads
// and serves it over HTTP on this machine. The archive holds update.delta (a delta made with
// DeltaEncoder) and the class Update300, compiled here from UPDATER, which applies that delta to
// the data folder and returns the new version 3.0.1.
// Start: java -cp target/classes unnamed.UpdateServer <delta file> [port, 8710 by default]
package unnamed;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.tools.ToolProvider;

/**
 * Builds the archive once before the server starts, so every request to /update300.zip gets the
 * same bytes, and listens only on the loopback address.
 */
public class UpdateServer {
  static final String UPDATER = """
      public class Update300 implements unnamed.Updater {
        public int[] runUpdate(java.util.zip.ZipFile archive, int[] codes) throws java.io.IOException {
          new unnamed.DeltaEncoder().applyDelta(unnamed.MainFrame.getBaseDir(),
              archive.getInputStream(archive.getEntry("update.delta")));
          return new int[] {3, 0, 1};
        }
      }
      """;

  public static void main(String[] args) throws IOException {
    serve(Files.readAllBytes(Path.of(args[0])), args.length > 1 ? Integer.parseInt(args[1]) : 8710);
  }

  static HttpServer serve(byte[] delta, int port) throws IOException {
    byte[] zip = archive(delta);
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/update300.zip", exchange -> {
      exchange.sendResponseHeaders(200, zip.length);
      exchange.getResponseBody().write(zip);
      exchange.close();
    });
    server.start();
    System.out.println("serving http://localhost:" + server.getAddress().getPort() + "/update300.zip");
    return server;
  }

  static byte[] archive(byte[] delta) throws IOException {
    Path dir = Files.createTempDirectory("update");
    Path source = Files.writeString(dir.resolve("Update300.java"), UPDATER);
    // Compiles against the running class path so that unnamed.Updater, DeltaEncoder and MainFrame
    // resolve.
    ToolProvider.getSystemJavaCompiler().run(null, null, null,
        "-cp", System.getProperty("java.class.path"), "-d", dir.toString(), source.toString());
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      zip.putNextEntry(new ZipEntry("Update300.class"));
      zip.write(Files.readAllBytes(dir.resolve("Update300.class")));
      zip.putNextEntry(new ZipEntry("update.delta"));
      zip.write(delta);
    }
    return bytes.toByteArray();
  }
}
