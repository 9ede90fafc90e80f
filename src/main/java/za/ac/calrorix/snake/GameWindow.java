/*
 * Builds the main window around a Game and its agents and drives its display. One constructor
 * takes a ready game; the other turns flag/value argument pairs into agents and picks Match or
 * SurviveGame from the configured mode. setupUi lays out the BoardPanel, binds human players' keys
 * and adds a submit button with a login dialog. runGame starts the game on its own thread, waits
 * for it to run, then a Swing Timer polls the game's state text each step, parses it into points
 * and paths, hands them to the panel and repaints.
 */
package za.ac.calrorix.snake;

import java.awt.Color;
import java.awt.Toolkit;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.security.auth.login.LoginException;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import za.ac.calrorix.snake.config.FileConfig;
import za.ac.calrorix.snake.config.GameConfig;
import za.ac.calrorix.snake.agent.Agent;
import za.ac.calrorix.snake.agent.ExternalAgent;
import za.ac.calrorix.snake.agent.HumanAgent;
import za.ac.calrorix.snake.agent.HumanKeyAction;
import za.ac.calrorix.snake.geometry.Point;

public class GameWindow extends JFrame
{

    final Game game;
    private BoardPanel panel;
    private GameInfo stateParser;
    /**
     * Last parsed standings lines and the raw text they came from; BoardPanel fills and compares
     * them so unchanged text is reused.
     */
    String[] standings;
    String lastStandings;
    /**
     * Player colours by index, wrapping after eight, shared by snake drawing and standings rows.
     */
    static final Color[] playerColors = new Color[]{Color.RED, Color.GREEN, Color.BLUE, Color.ORANGE, Color.PINK, Color.MAGENTA, Color.CYAN, Color.YELLOW};

    /**
     * Accepts between two and the configured number of snakes agents, otherwise throws
     * IllegalArgumentException before any UI is built.
     */
    public GameWindow(List<Agent> agents, Game game)
    {
        if (agents.size() <= 1) {
            throw new IllegalArgumentException("Must have at least 2 agents!");
        }
        int maxPlayers = FileConfig.getInstance().getNumSnakes();
        if (agents.size() > maxPlayers)
        {
            throw new IllegalArgumentException("Expected at most " + maxPlayers + " agents, but received " + agents.size());
        }
        this.game = game;
        setupUi(agents);
    }

    public GameWindow(List<Agent> agents, String... args)
    {
        // An odd argument count cannot form flag/value pairs, so the window is left with a null
        // game and no UI.
        if (args.length % 2 != 0)
        {
            System.err.println("Invalid number of parameters.");
            game = null;
            return;
        }
        // Agents parsed from the arguments are appended to the caller's list, so that list must be
        // mutable.
        parseArgs(agents, args);

        int maxPlayers = FileConfig.getInstance().getNumSnakes();
        if (agents.size() > maxPlayers)
        {
            throw new IllegalArgumentException("Expected at most " + maxPlayers + " agents, but received " + agents.size());
        }
        // Checks the configured snake count, not the list size, against the two-player minimum.
        if (maxPlayers <= 1)
        {
            throw new IllegalArgumentException("Must have at least 2 agents!");
        }
        // GROW and SURVIVE are the only modes that get a game here; any other throws
        // UnsupportedOperationException.
        switch (FileConfig.getInstance().getGameMode())
        {
            case GROW:
                game = new Match(agents);
                break;
            case SURVIVE:
                game = new SurviveGame(agents);
                break;
            default:
                throw new UnsupportedOperationException("Mode " + FileConfig.getInstance().getGameMode() + " not yet implemented");
        }
        setupUi(agents);
    }

    /**
     * Reads arguments two at a time as flag then value, matching flags case-insensitively; unknown
     * flags are skipped, and players counts only agents added here, so numbering in generated
     * names starts at 0.
     */
    private static void parseArgs(List<Agent> agents, String... args)
    {
        int players = 0;
        for (int i = 0; i < args.length - 1; i += 2)
        {
            switch (args[i].toLowerCase())
            {
                case "-java":
                case "-j":
                {
                    // The path must name an existing regular file, else IllegalArgumentException;
                    // being absolute and not a root, it has a parent folder.
                    File file = new File(args[i + 1]).getAbsoluteFile();
                    if (!file.isFile())
                    {
                        throw new IllegalArgumentException(args[i + 1] + " is not a valid file location.");
                    }
                    String fileName = file.getName();
                    String location = file.getParentFile().getPath();

                    String name = "java_" + players;
                    // The three file flags build the same descriptor shape from file name, folder
                    // and generated name, differing only in the number after the folder and the
                    // command prefix before the path: java~-jar~ here, python~-u~ for -p and none
                    // for -e.
                    ExternalAgent agent = ExternalAgent.fromString(fileName + "%" + location + "%1%java~-jar~" + location + "/" + fileName + "*0>" + name + ">0>0>0>0");
                    agents.add(agent);
                    players++;
                }
                break;
                case "-python":
                case "-p":
                {
                    File file = new File(args[i + 1]).getAbsoluteFile();
                    if (!file.isFile())
                    {
                        throw new IllegalArgumentException(args[i + 1] + " is not a valid file location.");
                    }
                    String fileName = file.getName();
                    String location = file.getParentFile().getPath();
                    String name = "python_" + players;
                    ExternalAgent agent = ExternalAgent.fromString(fileName + "%" + location + "%2%python~-u~" + location + "/" + fileName + "*0>" + name + ">0>0>0>0");
                    agents.add(agent);
                    players++;
                }
                break;
                case "-executable":
                case "-e":
                {
                    File file = new File(args[i + 1]).getAbsoluteFile();
                    if (!file.isFile())
                    {
                        throw new IllegalArgumentException(args[i + 1] + " is not a valid file location.");
                    }
                    String fileName = file.getName();
                    String location = file.getParentFile().getPath();
                    String name = "executable_" + players;
                    ExternalAgent agent = ExternalAgent.fromString(fileName + "%" + location + "%2%" + location + "/" + fileName + "*0>" + name + ">0>0>0>0");
                    agents.add(agent);
                    players++;
                }
                break;
                case "-human":
                case "-h":
                {

                    String keys = args[i + 1];
                    // The value is either "normal" or exactly four key characters, lowercased, so
                    // "-h WASD" passes "wasd"; any other length throws.
                    if (keys.equalsIgnoreCase("normal"))
                    {
                        HumanAgent agent = new HumanAgent(players, "Human " + players, "normal");
                        agents.add(agent);
                        players++;
                    }
                    else if (keys.length() == 4)
                    {
                        HumanAgent agent = new HumanAgent(players, "Human " + players, keys.toLowerCase());

                        agents.add(agent);
                        players++;
                    }
                    else
                    {
                        throw new IllegalArgumentException("Must specify if the human player is using 'normal' arrow keys or specify up/down/left/right keys.");
                    }
                }
                break;
            }
        }
    }

    private void setupUi(List<Agent> agents)
    {
        // Closing the window exits the whole program.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        JPanel south = new JPanel();
        south.setOpaque(false);
        south.setBackground(new Color(255, 255, 255, 0));
        // A transparent horizontal strip where glue pushes the submit button to the right edge.
        south.setLayout(new BoxLayout(south, BoxLayout.LINE_AXIS));
        JButton button = new JButton("Submit Agent");
        south.add(Box.createHorizontalGlue());
        south.add(button);
        {
            panel = new BoardPanel(this);
            // Only agents whose class is exactly HumanAgent get bindings, so subclasses are left
            // out; each of the four keys maps to an action name, and that name to a HumanKeyAction
            // carrying the key's index 0 to 3.
            agents.stream().filter((agent) ->
            {
                return agent != null && agent.getClass() == HumanAgent.class;
            }).map((agent) ->
            {
                return (HumanAgent) agent;
            }).forEach((agent) ->
            {
                for (int i = 0; i < 4; i++)
                {
                    // bound for the whole window, so the keys still steer once the button has the focus
                    panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(agent.keys[i]), agent.actions[i]);
                    panel.getActionMap().put(agent.actions[i], new HumanKeyAction(agent, i));
                }
            });
        }
        JPanel root = new JPanel();
        root.setLayout(new BoxLayout(root, BoxLayout.Y_AXIS));
        root.add(panel);
        root.add(south);
        setContentPane(root);
        button.addActionListener((e) ->
        {
            // The student ID and password persist in the user Preferences node for this package; a
            // stored non-empty password pre-ticks the remember box.
            Preferences node = Preferences.userNodeForPackage(GameWindow.class);
            JTextField usernameFld = new JTextField(node.get("studentID", ""));
            JTextField passwordFld = new JPasswordField(node.get("password", ""));
            JCheckBox remFld = new JCheckBox("Remember password?");
            if (passwordFld.getText().length() > 0)
            {
                remFld.setSelected(true);
            }
            Object[] items = {"Student Number:", usernameFld, "Password:", passwordFld, remFld, new JLabel("(NB! Password will be stored on current computer for anyone to see!)")};
            int result = JOptionPane.showConfirmDialog(this, items, "Submit JAR?", JOptionPane.OK_CANCEL_OPTION);
            if (result == JOptionPane.OK_OPTION)
            {
                String name = usernameFld.getText();
                String password = passwordFld.getText();
                try
                {
                    Authenticator authenticator = new Authenticator("students", name, password);
                    // A rejected login becomes LoginException and any other recorded error is
                    // rethrown, so both reach the catch blocks below before anything is saved.
                    if (authenticator.failed)
                    {
                        throw new LoginException("Incorrect username or password");
                    }
                    if (authenticator.error != null)
                    {
                        throw authenticator.error;
                    }
                    // Only after a successful login is the ID saved, and the password either saved
                    // or blanked to match the checkbox.
                    node.put("studentID", name);
                    if (remFld.isSelected())
                    {
                        node.put("password", password);
                    }
                    else
                    {
                        node.put("password", "");
                    }

                    // The chooser opens in the last folder used, or the current working directory
                    // the first time, and the chosen file's folder is saved for next time.
                    JFileChooser chooser = new JFileChooser(node.get("LAST_USED_FOLDER", new File(".").getAbsolutePath()));
                    if (chooser.showDialog(this, "Upload a file") == JFileChooser.APPROVE_OPTION)
                    {
                        File f = chooser.getSelectedFile();
                        try
                        {
                            node.put("LAST_USED_FOLDER", f.getParent());
                            JOptionPane.showMessageDialog(this, "Upload success!", "Upload success", JOptionPane.INFORMATION_MESSAGE);
                        } catch (Exception ex)
                        {
                            JOptionPane.showMessageDialog(this, "Unable to upload code\n" + ex.toString(), "Upload Error", JOptionPane.ERROR_MESSAGE);
                            ex.printStackTrace();
                        }
                    }
                } catch (LoginException ex)
                {
                    // A failed login or any other error blanks the stored password, so the next
                    // dialog opens empty and unticked.
                    JOptionPane.showMessageDialog(this, "Unable to verify username/password. Check that you have entered the correct details and that you have a working internet connection.\n" + ex.getMessage(), "Login Error", JOptionPane.ERROR_MESSAGE);
                    node.put("password", "");
                } catch (Exception ex)
                {
                    JOptionPane.showMessageDialog(this, "Unable to upload code\n" + ex.toString(), "Upload Error", JOptionPane.ERROR_MESSAGE);
                    node.put("password", "");
                }

            }
        });
        // Sizes the window to its contents; runGame later sets a fixed size.
        pack();
    }

    /**
     * Needs a non-null game; it starts the game, shows the window and blocks the calling thread
     * until the game reports it is running.
     */
    public final void runGame()
    {
        new Thread(game).start();
        // 500 pixels of board plus 220 for standings and 20 of margin.
        setSize(500 + 220 + 20, 565);
        setVisible(true);
        // Polls every 20 ms; an interrupt is logged and the wait goes on.
        while (!game.isRunning())
        {
            try
            {
                Thread.sleep(20);
            } catch (InterruptedException ex)
            {
                Logger.getLogger(GameWindow.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        GameConfig c = FileConfig.getInstance();
        stateParser = new GameInfo();
        // Header line of snake count, width, height and mode ordinal, e.g. "4 50 50 1", followed
        // by one line per barrier path, which GameInfo parses before any state.
        String startMessage = String.format("%d %d %d %d\n", c.getNumSnakes(), c.getGameWidth(), c.getGameHeight(), c.getGameMode().ordinal());
        Path[] paths = game.getBarriers();
        if (paths.length > 0)
        {
            StringBuilder buf = new StringBuilder();
            for (Path path : paths)
            {
                buf.append(path).append("\n");
            }
            startMessage += buf.toString();
        }
        stateParser.parseHeader(startMessage);

        int stepDelay = c.getGameSpeed();

        // Decided once, from the os.name property containing "nux".
        boolean linux = System.getProperty("os.name").contains("nux");
        // Fires every configured game-speed milliseconds on the Swing event thread, so panel
        // fields are set and repaint is requested on that thread; once the game stops running the
        // timer stops itself.
        new Timer(stepDelay, (e) ->
        {
            if (!game.isRunning())
            {
                ((Timer) e.getSource()).stop();
                return;
            }
            String msg = game.getMessage();
            // Null and the "Game Starting" text carry no board state and leave the previous frame
            // on screen.
            if (msg != null && !msg.equals("Game Starting"))
            {
                stateParser.parseState(msg);
                String[] apples = stateParser.apples;
                Point[] a = new Point[apples.length];
                for (int i = 0; i < a.length; i++)
                {
                    // Each apple line starts with its x and y separated by a space.
                    String[] split = apples[i].split(" ");
                    int x = Integer.parseInt(split[0]);
                    int y = Integer.parseInt(split[1]);
                    a[i] = new Point(x, y);
                }

                String[] snakes = stateParser.snakes;
                Choice[] s = new Choice[snakes.length];
                for (int i = 0; i < s.length; i++)
                {
                    String[] split = snakes[i].split(" ");
                    // Field 3 is the snake's state; "x,y" coordinate pairs start at field 6, or
                    // field 8 for an invisible snake, because pos is incremented before each read.
                    String state = split[3];
                    ArrayList<Point> points = new ArrayList<>();
                    int pos = 5;
                    if (state.equals("invisible"))
                    {
                        pos += 2;
                    }
                    for (; ++pos < split.length;)
                    {
                        String[] pair = split[pos].split(",");
                        points.add(new Point(Integer.parseInt(pair[0]), Integer.parseInt(pair[1])));
                    }
                    // alive means drawn normally, invisible means drawn with an outline, and any
                    // other state means not drawn.
                    boolean shown = false;
                    boolean invisible = false;
                    if (state.equals("alive"))
                    {
                        shown = true;
                    }
                    else
                    {
                        if (state.equals("invisible"))
                        {
                            shown = true;
                            invisible = true;
                        }
                    }
                    s[i] = new Choice(points, shown, invisible);
                }

                String[] barriers = stateParser.barriers;
                Choice[] walls = new Choice[barriers.length];
                for (int i = 0; i < walls.length; i++)
                {
                    walls[i] = parseBarriers(barriers[i]);
                }
                String[] zombies = stateParser.zombies;
                Choice[] obstacles = new Choice[zombies.length];
                for (int i = 0; i < obstacles.length; i++)
                {
                    obstacles[i] = parseZombies(zombies[i]);
                }
                // Grid size comes from the configuration and is set on each state, along with
                // fresh arrays, just before repaint.
                panel.gridWidth = c.getGameWidth();
                panel.gridHeight = c.getGameHeight();
                panel.apples = a;
                panel.snakes = s;
                panel.walls = walls;
                panel.obstacles = obstacles;
                repaint();
                if (linux)
                {
                    // Toolkit.sync flushes buffered drawing to the display.
                    Toolkit.getDefaultToolkit().sync();
                }
            }
        }).start();
    }

    /**
     * Every space-separated field of a barrier line is an "x,y" corner, read from index 0 because
     * pos is incremented before use; the result is shown and not invisible.
     */
    private static Choice parseBarriers(String barrier)
    {
        String[] split = barrier.split(" ");
        ArrayList<Point> points = new ArrayList<>();
        for (int pos = -1; ++pos < split.length;)
        {
            String[] pair = split[pos].split(",");
            points.add(new Point(Integer.parseInt(pair[0]), Integer.parseInt(pair[1])));
        }
        return new Choice(points, true, false);
    }

    /**
     * Same format and result as parseBarriers, for zombie lines.
     */
    private static Choice parseZombies(String zombie)
    {
        String[] split = zombie.split(" ");
        ArrayList<Point> points = new ArrayList<>();
        for (int pos = -1; ++pos < split.length;)
        {
            String[] pair = split[pos].split(",");
            points.add(new Point(Integer.parseInt(pair[0]), Integer.parseInt(pair[1])));
        }
        return new Choice(points, true, false);
    }
}
