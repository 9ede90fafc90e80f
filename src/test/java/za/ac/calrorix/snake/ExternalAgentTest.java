/*
 * Starts Main with the -p, -j and -e flags for a Python script, a jar and a shell script, and lets
 * each one play snake 0 until the game is finished. Turns are counted through Games.turnsOf, and
 * the err.txt and out.txt logs written into the agent's folder are read back through Games.logOf.
 * The last test reads an agent descriptor back through ExternalAgent.fromString and toString under
 * a German default locale.
 */
package za.ac.calrorix.snake;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.spi.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import za.ac.calrorix.snake.agent.ExternalAgent;
import za.ac.calrorix.snake.config.GameConfig;

/** External agents started by Main's flags, each playing snake 0 in the window. */
class ExternalAgentTest {

    @TempDir
    Path dir;

    @Test
    void aPythonScriptGetsTheStatesAndItsDigitsSteerItsSnake() throws Exception {
        // The script echoes the header and the end line to standard error and skips lines that
        // hold a space or a comma. On any other line it reads n more lines and prints its move,
        // then switches to 4 minus that move, so starting from 1 it alternates south (1) and east
        // (3).
        Path bot = Files.writeString(dir.resolve("bot.py"), String.join("\n",
                "import sys",
                "header = input()",
                "print(header, file=sys.stderr)",
                "n, move = int(header.split()[0]), int(open('move').read())",
                "while True:",
                "    line = input()",
                "    if line.startswith('Game Over'):",
                "        print(line, file=sys.stderr)",
                "        break",
                "    if ' ' in line or ',' in line:",
                "        continue",
                "    for _ in range(n):",
                "        input()",
                "    print(move)",
                "    move = 4 - move", ""));
        // The script opens "move" by a relative path, so this passes only when the agent runs with
        // its own folder as the working directory.
        Files.writeString(dir.resolve("move"), "1"); // read from the script's own folder

        GameWindow w = Games.startMain("-p", bot.toString());
        assertTrue(Games.turnsOf(w, 0) >= 3);
        // Only the header and the end message go to standard error, so exactly these two lines are
        // expected.
        assertEquals(List.of("4 50 50 0", "Game Over"), Games.logOf(dir.resolve("err.txt")));
        // Standard output holds the moves, and both alternating values must appear.
        assertTrue(Games.logOf(dir.resolve("out.txt")).containsAll(List.of("1", "3")));
    }

    @Test
    void aJarOfTheSearchingMyAgentPlays() throws Exception {
        String classes = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        String jar = dir.resolve("agent.jar").toString();
        // Packs the whole test class folder into a jar whose main class is the searching MyAgent,
        // which uses the jar tool that ships with the JDK.
        assertEquals(0, ToolProvider.findFirst("jar").get().run(System.out, System.err,
                "--create", "--file", jar, "--main-class", "MyAgent", "-C", classes, "."));
        // Doubles the game time for this run only; the finally block puts back 2, the test
        // setting, even when the game fails.
        GameConfig.setOption("game_time", 4);
        try {
            GameWindow w = Games.startMain("-j", jar);
            assertTrue(Games.turnsOf(w, 0) >= 2);
        } finally {
            GameConfig.setOption("game_time", 2);
        }
        assertTrue(Games.logOf(dir.resolve("out.txt")).size() > 100);
    }

    @Test
    void anExecutableStartedFromAnotherFolderPlays() throws Exception {
        // The same 1/3 alternation written in sh: the script exits on "Game Over" and answers only
        // lines that contain neither a space nor a comma.
        Path program = Files.writeString(dir.resolve("zigzag"), String.join("\n",
                "#!/bin/sh",
                "move=1",
                "while read -r line; do",
                "    case \"$line\" in",
                "        'Game Over'*) exit 0 ;;",
                "        *' '*|*,*) ;;",
                "        *) echo $move; move=$((4 - move)) ;;",
                "    esac",
                "done", ""));
        // setExecutable has to succeed, because -e starts the file directly.
        assertTrue(program.toFile().setExecutable(true));

        GameWindow w = Games.startMain("-e", program.toString());
        assertTrue(Games.turnsOf(w, 0) >= 3);
    }

    @Test
    void anAgentsDescriptorReadsBackWhereTheLocaleWritesDecimalCommas() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // substring(9) drops the first nine characters of the printed form. The rest must
            // survive being parsed and printed again while the locale writes decimal commas.
            String descriptor = ExternalAgent.fromString("bot.py%/tmp%2%python~bot.py*1>python_1>0").toString().substring(9);
            assertEquals(descriptor, ExternalAgent.fromString(descriptor).toString().substring(9));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
