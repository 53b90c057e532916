/*
 * Drives UnitStateMachine without the emulator, with each requestState call standing for one tick:
 * per-level stats from setLevel, which requests switch at once and which wait for a running
 * animation, frames under repeated hits, and the lane clamps.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnitStateMachineTest {
    static UnitStateMachine unit(int level) {
        UnitStateMachine unit = new UnitStateMachine();
        unit.setLevel(level);
        return unit;
    }

    @Test
    public void setLevelGivesEachLevelItsStats() {
        // hp, attack, defense, exp, step, facing
        int[][] stats = {
            {100, 10, 8, 0, 4, 1}, {300, 28, 6, 2500, 2, 0}, {110, 18, 4, 450, 3, 0},
            {150, 18, 2, 350, 3, 0}, {60, 13, 1, 250, 3, 0}, {50, 12, 0, 100, 3, 0},
            {1000, 38, 8, 20000, 3, 0}};
        for (int level = 0; level < stats.length; level++) {
            UnitStateMachine unit = unit(level);
            int[] got = {unit.hp, unit.attack, unit.defense, unit.exp, unit.step, unit.facing};
            assertEquals("level " + level, java.util.Arrays.toString(stats[level]), java.util.Arrays.toString(got));
            // Every level starts on frame 6.
            assertEquals(6, unit.frame);
        }
    }

    @Test
    public void leavingIdleAndStates7To10HappenAtOnce() {
        // From idle, state 2 is taken at once on frame 6; 7, 9 and 10 also switch at once, with 7
        // setting frame 0 and 10 setting frame 8.
        UnitStateMachine unit = unit(1);
        unit.requestState(2);
        assertEquals(2, unit.state);
        assertEquals(6, unit.frame);
        unit.requestState(7);
        assertEquals(7, unit.state);
        assertEquals(0, unit.frame);
        unit.requestState(9);
        assertEquals(9, unit.state);
        unit.requestState(10);
        assertEquals(10, unit.state);
        assertEquals(8, unit.frame);
    }

    @Test
    public void repeatedHitsStepState7ThroughAllFourOffsets() {
        UnitStateMachine unit = unit(6);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            unit.requestState(7);
            shown.append(unit.frame);
        }
        // At level 6, eight hits show frames 6, 4, 4, 3, 3, 3, 3, 4; six requests for state 0 then
        // leave the unit idle on frame 4.
        assertEquals("64433334", shown.toString());
        for (int i = 0; i < 6; i++)
            unit.requestState(0);
        assertEquals(0, unit.state);
        assertEquals(4, unit.frame);
    }

    @Test
    public void otherTargetsWaitForTheRunningAnimation() {
        UnitStateMachine unit = unit(0);
        unit.requestState(1);
        // A level-0 unit in state 1 moves 4 px, its step, and keeps state 1 for one more call; in
        // state 3 it ignores state 1, but a level-1 unit switches.
        unit.requestState(2);
        assertEquals(1, unit.state);
        assertEquals(-4, unit.offsetX);
        unit.requestState(2);
        assertEquals(2, unit.state);

        unit = unit(0);
        unit.requestState(3);
        unit.requestState(1);
        assertEquals(3, unit.state);
        UnitStateMachine enemy = unit(1);
        enemy.requestState(3);
        enemy.requestState(1);
        assertEquals(1, enemy.state);
    }

    @Test
    public void lanesClampAt118And158() {
        UnitStateMachine unit = unit(0);
        // From 120, state 3 stops at 118, and from 156, state 4 stops at 158, the anchor following
        // both times.
        unit.posY = unit.anchorY = 120;
        for (int i = 0; i < 4; i++)
            unit.requestState(3);
        assertEquals(118, unit.posY);
        assertEquals(118, unit.anchorY);
        unit.changeState(4);
        unit.posY = 156;
        for (int i = 0; i < 4; i++)
            unit.requestState(4);
        assertEquals(158, unit.posY);
        assertEquals(158, unit.anchorY);
    }
}
