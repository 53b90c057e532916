/*
 * Checks GameWorld without a screen: enemy attacks, wandering, rank-ups from gold, wave and stage
 * endings, and drops. stage(n) loads stage n by setting loading before one update, then makes the
 * hero unkillable and parks the enemies.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** GameWorld's rules, driven through update() as the frame loop calls it. */
public class WorldRulesTest {
    static GameWorld stage(int stage) throws Exception {
        GameWorld world = Phone.world();
        world.stage = stage;
        world.loading = true;
        world.update();
        world.player.hp = 100000;
        return PlayTest.calm(world);
    }

    static void update(GameWorld world, int times) {
        for (int i = 0; i < times; i++)
            world.update();
    }

    @Test
    public void enemiesOnTheHerosLaneHitHimFromEitherSide() throws Exception {
        // Enemies at x 40 and x 25 on lane 142, set to targetIndex 3 and mode 20, must cut the
        // hero's hp of 100 within 40 updates.
        int[] sides = {40, 25};
        for (int x : sides) {
            GameWorld world = PlayTest.calm(Phone.world());
            UnitStateMachine enemy = world.actors[0];
            enemy.offsetX = x;
            enemy.posY = enemy.anchorY = 142;
            enemy.targetIndex = 3;
            enemy.mode = 20;
            for (int i = 0; i < 40 && world.player.hp == 100; i++)
                world.update();
            assertTrue("enemy at x " + x, world.player.hp < 100);
            assertTrue(world.player.noTarget > 0);
        }
    }

    @Test
    public void wanderingEnemyOnTheTopLaneCanMoveDown() throws Exception {
        GameWorld world = PlayTest.calm(Phone.world());
        UnitStateMachine enemy = world.actors[0];
        // targetIndex 4 and mode 20 are set again before every update, up to 1000, until the enemy
        // leaves lane 118.
        for (int i = 0; i < 1000 && enemy.posY == 118; i++) {
            enemy.targetIndex = 4;
            enemy.mode = 20;
            world.update();
        }
        assertTrue(enemy.posY > 118);
    }

    @Test
    public void goldPastAThresholdRaisesOneLevelPerUpdate() throws Exception {
        GameWorld world = PlayTest.calm(Phone.world());
        // At 500 gold, player.exp, rank 0 becomes 1 with hp and cap 120 and attack 12; even
        // 1000000 gains one rank per update, and rank 6 sets ultimateDamage to 150.
        world.player.exp = 499;
        world.update();
        assertEquals(0, world.player.rank);
        world.player.exp = 500;
        world.update();
        assertEquals(1, world.player.rank);
        assertEquals(120, world.player.hp);
        assertEquals(120, world.playerMaxHp);
        assertEquals(12, world.player.attack);
        world.player.exp = 1000000;
        world.update();
        assertEquals(2, world.player.rank);
        world.player.rank = 5;
        world.update();
        assertEquals(6, world.player.rank);
        assertEquals(150, world.ultimateDamage);
    }

    @Test
    public void clearedWaveWaitsForTheHeroThenScrollsToTheNext() throws Exception {
        GameWorld world = stage(1);
        for (UnitStateMachine actor : world.actors)
            actor.hp = 0;
        // After sixty updates levelIndex is still 0 with a popup up; only moving the hero to 216
        // starts the next wave.
        update(world, 60);
        assertEquals(0, world.levelIndex);
        assertTrue(world.popupFrame > 0);
        world.player.offsetX = 256 - 40;
        for (int i = 0; i < 60 && world.levelIndex == 0; i++)
            world.update();
        assertEquals(1, world.levelIndex);
        // 5 px a tick toward levelLeft 216 until the wave comes in
        assertTrue(world.scrollX <= -200 && world.scrollX >= -216);
        assertEquals(4, world.actors.length);
    }

    @Test
    public void timedStageEndsWhenItsClockRunsOut() throws Exception {
        GameWorld world = stage(4);
        // Stage 4 is timed: at 1000 ticks stageTimer stays 0; from 1839 it counts one per update
        // to 69, and the 70th update moves on to stage 5.
        world.elapsedTicks = 1000;
        update(world, 100);
        assertEquals(0, world.stageTimer);
        world.elapsedTicks = 1839;
        update(world, 69);
        assertEquals(4, world.stage);
        assertEquals(69, world.stageTimer);
        world.update();
        assertEquals(5, world.stage);
    }

    @Test
    public void killCountStageEndsAfterThirteenKills() throws Exception {
        GameWorld world = stage(5);
        // Stage 5 holds at 12 kills for 100 updates and ends within 70 updates at 13.
        world.kills = 12;
        update(world, 100);
        assertEquals(5, world.stage);
        world.kills = 13;
        update(world, 70);
        assertEquals(6, world.stage);
    }

    @Test
    public void deadEnemyPaysGoldAndDropsItsItem() throws Exception {
        GameWorld world = PlayTest.calm(Phone.world());
        UnitStateMachine enemy = world.actors[0];
        // A dead enemy with spawnSlot 4 at (100, 134) pays 100 gold and leaves item 4 at that
        // spot.
        enemy.spawnSlot = 4;
        enemy.hp = 0;
        enemy.offsetX = 100;
        enemy.posY = 134;
        update(world, 20);
        assertEquals(100, world.player.exp);
        boolean dropped = false;
        for (int[] item : world.effects)
            dropped |= item[0] == 4 && item[1] == 100 && item[2] == 134 && item[3] > 0;
        assertTrue(dropped);
    }
}
