package za.ac.calrorix.snake.agent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import za.ac.calrorix.snake.Direction;

/**
 * Chooses one direction for a human player: offset 0 to 3 is up, down, left, right.
 */
public final class HumanKeyAction extends AbstractAction {

    private final HumanAgent agent;
    private final Direction direction;

    public HumanKeyAction(HumanAgent agent, int offset) {
        this.agent = agent;
        this.direction = Direction.parse(Integer.toString(offset));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        agent.direction = direction;
    }
}
