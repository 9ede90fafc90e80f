/*
 * Builds the player list from command-line flag/value pairs and opens a game window with it. Each
 * flag adds one player: a human with keyboard settings, or an external program described by a
 * packed configuration string given to ExternalAgent.fromString. Once all players are built, the
 * game mode from the file configuration chooses the match type. An invalid argument prints a
 * message and returns before any window is created.
 */
package za.ac.calrorix.snake;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import za.ac.calrorix.snake.config.FileConfig;
import za.ac.calrorix.snake.agent.ExternalAgent;
import za.ac.calrorix.snake.agent.HumanAgent;
import za.ac.calrorix.snake.agent.Agent;

public class Main {

    public static void main(String[] args) {

        // Arguments must come in flag/value pairs, so "-h" alone is rejected.
        if (args.length % 2 != 0) {
            System.err.println("Invalid number of parameters.");
            return;
        }

        // 4 is only the initial capacity; more players are still added.
        List<Agent> playerList = new ArrayList<>(4);

        // Shared by every player type. With "-h normal -p bot.py" the human is 0 and the script is
        // named python_1.
        int playerIndex = 0;
        for (int i = 0; i < args.length - 1; i += 2) {
            // Flags match case-insensitively; an unknown flag has no case, so its pair is skipped
            // and uses no index.
            switch (args[i].toLowerCase()) {
                case "-human":
                case "-h":
                    String humanConfig = args[i + 1];
                    if (humanConfig.equalsIgnoreCase("normal")) {
                        playerList.add(new HumanAgent(playerIndex, "Human " + playerIndex, "normal"));
                        playerIndex++;
                    } else if (humanConfig.length() == 4) {
                        playerList.add(new HumanAgent(playerIndex, "Human " + playerIndex, humanConfig.toLowerCase()));
                        playerIndex++;
                    } else {
                        System.err.println("Must specify if the human player is using 'normal' arrow keys or specify up/down/left/right keys.");
                        return;
                    }
                    break;
                case "-python":
                case "-p":

                    // The absolute path makes getParentFile below return the real containing
                    // folder.
                    File pythonFile = new File(args[i + 1]).getAbsoluteFile();
                    if (!pythonFile.isFile()) {
                        System.err.println(args[i + 1] + " is not a valid file location.");
                        return;
                    }
                    String pythonName = pythonFile.getName();
                    String workDir = pythonFile.getParentFile().getPath();

                    // Fields are joined with '%', command tokens with '~', then '*' and '>'
                    // sections follow. Example: /bots/a.py as player 1 gives
                    // "a.py%/bots%2%python~-u~/bots/a.py*0>python_1>0>0>0>0"; -u keeps Python's
                    // output unbuffered.
                    String agentConfig = pythonName + "%" // Name
                            + workDir + "%" // Work dir
                            + "2%"
                            + "python~-u~" + workDir + "/" + pythonName // Start command
                            + "*0"
                            + ">python_" + playerIndex
                            + ">0>0>0>0";

                    playerList.add(ExternalAgent.fromString(agentConfig));
                    playerIndex++;
                    break;
                case "-java":
                case "-j":
                    File javaFile = new File(args[i + 1]).getAbsoluteFile();
                    if (!javaFile.isFile()) {
                        System.err.println(args[i + 1] + " is not a valid file location.");
                        return;
                    }
                    String javaName = javaFile.getName();
                    String javaWorkDir = javaFile.getParentFile().getPath();

                    // Same layout as the Python case, but the third field is 1 and the command
                    // runs the file with java -jar.
                    String javaAgentConfig = javaName + "%" // Name
                            + javaWorkDir + "%" // Work dir
                            + "1%"
                            + "java~-jar~" + javaWorkDir + "/" + javaName // Start command
                            + "*0"
                            + ">java_" + playerIndex
                            + ">0>0>0>0";

                    playerList.add(ExternalAgent.fromString(javaAgentConfig));

                    playerIndex++;
                    break;
                case "-executable":
                case "-e":
                    File executableFile = new File(args[i + 1]).getAbsoluteFile();
                    if (!executableFile.isFile()) {
                        System.err.println(args[i + 1] + " is not a valid file location.");
                        return;
                    }
                    String executableName = executableFile.getName();
                    String executableWorkingDir = executableFile.getParentFile().getPath();

                    // Same layout again; the command is only the file's absolute path, so the file
                    // itself must be runnable.
                    String executableStartCommand =
                            executableName // name
                            + "%" + executableWorkingDir // work dir
                            + "%2"
                            + "%" + executableWorkingDir + "/" + executableName // command: the absolute path
                            + "*0"
                            + ">executable_" + playerIndex
                            + ">0>0>0>0";

                    playerList.add(ExternalAgent.fromString(executableStartCommand));

                    playerIndex++;
                    break;


            }
        }

        Match match;
        // Read only after all arguments are accepted. SURVIVE builds a SurviveGame, GROW a plain
        // Match, and any other mode throws.
        switch (FileConfig.getInstance().getGameMode()) {
            case SURVIVE:
                match = new SurviveGame(playerList);
                break;
            case GROW:
                match = new Match(playerList);
                break;
            default:
                throw new UnsupportedOperationException("Mode " + FileConfig.getInstance().getGameMode() + " not yet implemented");
        }
        GameWindow window = new GameWindow(playerList, match);
        window.runGame();

    }

}
