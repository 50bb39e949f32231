package com.brimemex.gp.mk;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: the stand-in server and the game, with the engine's part played from the script named
 * by -Dscript (default scripts/first-session.txt), e.g.
 * mvn -q test -Dtest=PlayScriptTest -Dscript=scripts/first-session.txt
 * A line is a C# call (method name and string arguments, "quoted" when empty or with spaces), a touch
 * (tap, type, back), wait seconds (the account server's records age with it), signin kind account,
 * server down|up|moby.latest|moby.hotfix|lebian.latest version [force], or expect text of a Unity
 * message; # starts a comment.
 */
@RunWith(AppStartRunner.class)
public class PlayScriptTest {
    private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");
    private UnityEngine engine;

    @BeforeClass
    public static void freshStart() throws Exception {
        UnityEngine.reset();
    }

    @After
    public void tearDown() throws Exception {
        engine.stop();
        UnityEngine.reset();
    }

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script", "scripts/first-session.txt");
        List<String> lines = Files.readAllLines(Paths.get(script));
        engine = new UnityEngine();
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n).trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            List<String> words = new ArrayList<>();
            Matcher matcher = WORD.matcher(line);
            while (matcher.find()) {
                words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
            }
            try {
                play(words.get(0), words.subList(1, words.size()));
            } catch (AssertionError | RuntimeException e) {
                throw new AssertionError(script + ":" + (n + 1) + ": " + line, e);
            }
        }
    }

    private void play(String command, List<String> args) throws Exception {
        String rest = String.join(" ", args);
        switch (command) {
            case "tap":
                engine.tap(rest);
                break;
            case "type":
                engine.type(args.get(0), String.join(" ", args.subList(1, args.size())));
                break;
            case "back":
                engine.back();
                break;
            case "wait":
                pass(Long.parseLong(rest));
                break;
            case "signin":
                System.setProperty("standin.signin." + args.get(0), args.get(1));
                break;
            case "expect":
                assertTrue("no Unity message " + rest, UnityEngine.messages().stream().anyMatch(m -> m.contains(rest)));
                break;
            case "server":
                server(args.get(0), args.size() > 1 ? args.get(1) : "", args.contains("force"));
                engine.settle();
                break;
            default:
                engine.call(command, args.toArray(new String[0]));
        }
    }

    /** Time passes on the device, and the account server's records grow as old with it. */
    private void pass(long seconds) throws Exception {
        synchronized (engine.server.pw) {
            for (JsonObject account : engine.server.pw.accounts.values()) {
                account.addProperty("createTime", account.get("createTime").getAsLong() - seconds);
            }
        }
        engine.idle(seconds);
    }

    private void server(String setting, String version, boolean force) throws Exception {
        switch (setting) {
            case "down":
                engine.server.stop();
                break;
            case "up":
                engine.server.restart();
                break;
            case "moby.latest":
                engine.server.moby.setLatestPackage(Integer.parseInt(version), force);
                break;
            case "moby.hotfix":
                engine.server.moby.setLatestHotfix(version, force);
                break;
            case "lebian.latest":
                engine.server.lebian.setLatest(engine.game.getPackageName(), Integer.parseInt(version), force);
                break;
            default:
                throw new AssertionError("no server setting " + setting);
        }
    }
}
