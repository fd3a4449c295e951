// Host stand-in (not game API): the example host — one op client player "Dev", 20 ticks a second, stdin as commands and chat.
package host;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.LinkedBlockingQueue;

public final class Main {
    private static final String EOF = new String("<eof>");

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        System.setOut(out);
        System.setErr(out);
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        Host.startServer(Path.of("run/world"));
        Host.joinClient("Dev", 4);
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String l; (l = in.readLine()) != null; ) lines.add(l);
            } catch (IOException ignored) { }
            lines.add(EOF);
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        boolean end = false;
        while (!end) {
            for (String l; !end && (l = lines.poll()) != null; ) {
                if (l == EOF) end = true; else run(l);
            }
            next = tick(next);
        }
        for (int i = 0; i < 40; i++) next = tick(next);
        Host.stop();
        out.flush();
        System.exit(0);
    }

    private static void run(String line) {
        if (line.isBlank() || Host.clientPlayer == null) return;
        try {
            // Each stdin line runs as player Dev, and only lines starting with '/' are commands; a
            // real server console runs every line as a console command.
            if (line.startsWith("/")) Host.command(Host.clientPlayer, line);
            else Host.chat(Host.clientPlayer, line);
        } catch (RuntimeException e) {
            System.out.println("Error running '" + line + "': " + e);
        }
    }

    private static long tick(long next) throws InterruptedException {
        Host.tick();
        next += 50_000_000L;
        long wait = next - System.nanoTime();
        // Falling behind only resets the schedule, so missed ticks are not caught up as the real
        // server does.
        if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        else next = System.nanoTime();
        return next;
    }
}
