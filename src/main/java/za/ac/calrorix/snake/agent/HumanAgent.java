package za.ac.calrorix.snake.agent;

import za.ac.calrorix.snake.Direction;

/**
 * A player on the keyboard: the window binds its four keys (up, down, left, right) to
 * HumanKeyActions, and the snake follows the direction last chosen.
 */
public final class HumanAgent extends SnakeAgent {

    private static final String[] MOVES = {"up", "down", "left", "right"};

    //Key strokes as KeyStroke.getKeyStroke(String) reads them, in the order up, down, left, right.
    public final String[] keys = new String[MOVES.length];
    //The action-map keys bound to those strokes.
    public final String[] actions = new String[MOVES.length];
    Direction direction = Direction.STRAIGHT;

    /**
     * @param keys "normal" for the arrow keys, or four characters for up, down, left and right.
     */
    public HumanAgent(int playerNumber, String name, String keys) {
        super(playerNumber, name);
        for (int i = 0; i < MOVES.length; i++) {
            this.keys[i] = keys.equals("normal") ? MOVES[i].toUpperCase() : "typed " + keys.charAt(i);
            this.actions[i] = this.name + "_" + MOVES[i];
        }
    }

    @Override
    public Direction getDirection() {
        return direction;
    }
}
