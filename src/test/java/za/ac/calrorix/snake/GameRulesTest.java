/*
 * Checks movement, growth, collisions, respawning, kill credit, barriers and zombies on GROW
 * matches. Most tests place pieces through ScriptedMatch: snakes by stamp, barriers as -1 and
 * zombies as -3. Steady agents then keep their heading for the given number of turns, and each
 * entry of history is compared with the expected lines. The other tests call Snake and Direction
 * directly.
 */
package za.ac.calrorix.snake;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static za.ac.calrorix.snake.Games.snake;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import za.ac.calrorix.snake.Games.ScriptedMatch;
import za.ac.calrorix.snake.agent.Agent;
import za.ac.calrorix.snake.agent.SnakeAgent;
import za.ac.calrorix.snake.geometry.Point;

class GameRulesTest {

    @Test
    void builtInBotsPlayAGrowMatchUntilTheTimeIsUp() {
        Match match = new Match(new ArrayList<>());
        match.run();

        // the test snake_config: 2 s of 10 ms turns, and the one turn counted after the loop
        assertEquals(201, match.turn);
        String[] standings = match.getMessage().split("\n");
        assertEquals("Game Over", standings[0]);
        // "Game Over" comes first, followed by one line for each of the four snakes the test
        // settings ask for.
        assertEquals(5, standings.length);
        int longest = 0;
        for (Agent a : match.agents)
            longest = Math.max(longest, ((SnakeAgent) a).getMaxLength());
        assertTrue(longest > 5, "no snake ate and grew");
    }

    @Test
    void snakesMeetingHeadOnBothDieAndRespawnAfterTheCountdown() {
        // Snakes 0 and 1 face each other on row 10, with heads at 10 and 8, so both step into 9,10
        // on the first turn. The third and fourth placements, again stamped 0 and 1, are taken by
        // createSnake when the snakes respawn.
        ScriptedMatch m = ScriptedMatch.play(3,
                snake(0, 10, 10, 14, 10), snake(1, 8, 10, 4, 10),
                snake(0, 10, 20, 14, 20), snake(1, 8, 30, 4, 30));

        assertArrayEquals(new String[]{"alive 5 0 10,10 14,10", "alive 5 0 8,10 4,10"}, m.history.get(0));
        // history entry 0 is the placed board. Both snakes are dead for the next two recorded
        // turns.
        assertArrayEquals(new String[]{"dead 0 0", "dead 0 0"}, m.history.get(1));
        assertArrayEquals(new String[]{"dead 0 0", "dead 0 0"}, m.history.get(2));
        // Each respawned snake has already taken one step: 10,20 west to 9,20, and 8,30 east to
        // 9,30.
        assertArrayEquals(new String[]{"alive 5 0 9,20 13,20", "alive 5 0 9,30 5,30"}, m.history.get(3));
    }

    @Test
    void aSnakeRunningIntoAnotherBodyDiesAndTheOtherIsCreditedTheKill() {
        // Snake 0 heads north from 10,10, and snake 1 heads east from 8,12. On turn 2 snake 1's
        // head reaches 10,12, the cell that is then snake 0's tail.
        ScriptedMatch m = ScriptedMatch.play(3, snake(0, 10, 10, 10, 14), snake(1, 8, 12, 4, 12));

        // The third field counts kills, so snake 0's line reads 1 while snake 1's line is dead.
        assertArrayEquals(new String[]{"alive 5 1 10,8 10,12", "dead 0 0"}, m.history.get(2));
        assertEquals(1, ((SnakeAgent) m.agents.get(0)).getKills());
    }

    @Test
    void leavingTheBoardOrHittingABarrierKills() {
        // Snake 0 faces west from column 0 and leaves the board. Snake 1 faces north from 20,30
        // into 20,29, which is on the barrier running from 18,29 to 22,29.
        ScriptedMatch m = ScriptedMatch.play(1,
                snake(0, 0, 20, 4, 20), snake(1, 20, 30, 20, 34), snake(-1, 18, 29, 22, 29));

        assertArrayEquals(new String[]{"dead 0 0", "dead 0 0"}, m.history.get(1));
    }

    @Test
    void aGrowingSnakeKeepsItsTailAndIsPrintedByItsCorners() {
        // The head at 5,5 lies above the tail at 5,9, so the snake faces north. grow(2) keeps the
        // tail in place for two moves, taking the length from 5 to 7.
        Snake s = snake(0, 5, 5, 5, 9);
        s.spawn();
        s.grow(2);
        s.move(new Point(6, 5));
        s.move(new Point(7, 5));
        // The printed points are the head, each corner and the tail. After two eastward moves the
        // body bends at 5,5 and the tail is still at 5,9.
        assertEquals("alive 7 0 7,5 5,5 5,9", s.toString());
        s.move(new Point(8, 5));
        // The growth is used up, so this move sheds the tail cell, moving it from 5,9 to 5,8.
        assertEquals("alive 7 0 8,5 5,5 5,8", s.toString());

        s.recordKill();
        s.kill();
        assertFalse(s.isAlive());
        assertEquals(1, s.getPhase());
        // After death the length field reads 0, but the kill recorded beforehand is still shown.
        assertEquals("dead 0 1", s.toString());
    }

    @Test
    void movesAreParsedAndCombinedWithTheHeading() {
        assertEquals(Direction.NORTH, Direction.parse("0"));
        assertEquals(Direction.SOUTH, Direction.parse("1"));
        assertEquals(Direction.WEST, Direction.parse(" 2 "));
        assertEquals(Direction.EAST, Direction.parse("3"));
        assertEquals(Direction.NONE, Direction.parse("4"));
        assertEquals(Direction.NONE, Direction.parse("up"));

        Snake s = snake(0, 5, 5, 5, 9);
        s.spawn();
        // A head with a smaller y than its tail faces NORTH, and combine returns that heading for
        // both STRAIGHT and NONE.
        assertEquals(Direction.NORTH, s.headTurn());
        assertEquals(Direction.NORTH, Direction.combine(Direction.STRAIGHT, s));
        assertEquals(Direction.NORTH, Direction.combine(Direction.NONE, s));
        assertEquals(Direction.WEST, Direction.combine(Direction.WEST, s));

        assertTrue(Direction.isOpposite(Direction.NORTH, Direction.SOUTH));
        assertTrue(Direction.isOpposite(Direction.EAST, Direction.WEST));
        assertFalse(Direction.isOpposite(Direction.NORTH, Direction.EAST));
        assertFalse(Direction.isOpposite(Direction.NORTH, Direction.NORTH));
        // NONE and FROZEN have ordinals of 4 or more, so isOpposite rejects them before it
        // compares pairs.
        assertFalse(Direction.isOpposite(Direction.NONE, Direction.FROZEN));
    }

    @Test
    void aZombieStepsTowardTheNearestHeadEverySecondTurnAndCutsTheSnakeItEnters() {
        // Snake 0 moves south from 10,7, and the zombie lies east of it from 10,10 to 14,10. Snake
        // 1 is far away, so snake 0's head is the nearest one.
        ScriptedMatch m = ScriptedMatch.play(2, snake(0, 10, 7, 10, 3), snake(1, 40, 40, 44, 40),
                snake(-3, 10, 10, 14, 10));

        // After turn 1 both snakes have moved but the zombie has not.
        assertArrayEquals(new String[]{"alive 5 0 10,8 10,4", "alive 5 0 39,40 43,40", "10,10 14,10"}, m.history.get(1));
        // On turn 2 the zombie steps north into 10,9, the cell snake 0 enters, and snake 0 dies.
        // The zombie keeps five cells, so its tail shortens from 14,10 to 13,10.
        assertArrayEquals(new String[]{"dead 0 0", "alive 5 0 38,40 42,40", "10,9 10,10 13,10"}, m.history.get(2));
    }
}
