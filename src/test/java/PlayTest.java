/*
 * Plays the hero through the running GameScreen: movement and camera, melee hits, the stage change
 * after the last wave, the key-3 item rules and the key-9 ultimate. Each test sets world fields
 * while the screen is hidden, then shows it and drives keys through Phone.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Play through GameScreen's keys: moving, attacking, stages, items, the ultimate. */
public class PlayTest {
    /** Halted, with every enemy parked on the top lane at the wave's right end, out of the fight. */
    static GameWorld calm(Phone phone) {
        phone.screen.hideNotify();
        return calm(phone.screen.world);
    }

    /**
     * WorldRulesTest also calls this on worlds no screen runs, so it takes no Phone and halts
     * nothing.
     */
    static GameWorld calm(GameWorld world) {
        for (UnitStateMachine actor : world.actors) {
            actor.targetIndex = 6;
            actor.offsetX = world.levelRight[world.levelIndex] - 15;
            actor.posY = actor.anchorY = 118;
        }
        return world;
    }

    @Test
    public void heroMovesWithinTheWaveAndTheCameraFollows() throws Exception {
        Phone phone = Phone.playing();
        GameWorld world = calm(phone);
        phone.screen.showNotify();
        // Once the hero passes x 100, scrollX goes negative so that offsetX + scrollX stays near
        // anchorX.
        phone.holdUntil(53, () -> world.player.offsetX > 100);
        assertTrue(world.scrollX < 0);
        // The release lets the running walk cycle, two steps at most, play out past the camera.
        assertTrue(Math.abs(world.player.offsetX + world.scrollX - world.player.anchorX) <= 8);

        phone.screen.hideNotify();
        world.player.offsetX = 340;
        phone.screen.showNotify();
        // From 340 the hero stops at 384 - 25 = 359, and scrollX pins at 176 - 384 = -208.
        phone.holdUntil(GameScreen.keyRight, () -> world.player.offsetX >= 384 - 25);
        assertEquals(384 - 25, world.player.offsetX);
        assertEquals(176 - 384, world.scrollX);

        phone.screen.hideNotify();
        world.player.offsetX = 10;
        phone.screen.showNotify();
        // Key 4 stops at x 0 to 2 with scrollX held at 0; keys 2 and down clamp the lane at 118
        // and 158.
        phone.holdUntil(52, () -> world.player.offsetX <= 2);
        assertTrue(world.player.offsetX >= 0 && world.player.offsetX <= 2);
        assertEquals(0, world.scrollX);
        phone.holdUntil(50, () -> world.player.posY == 118);
        assertEquals(118, world.player.posY);
        phone.holdUntil(GameScreen.keyDown, () -> world.player.posY == 158);
        assertEquals(158, world.player.posY);
    }

    @Test
    public void attackHurtsAnEnemyOnTheSameLaneAndKnocksItBack() throws Exception {
        Phone phone = Phone.playing();
        GameWorld world = calm(phone);
        UnitStateMachine enemy = world.actors[0];
        enemy.offsetX = 50;
        enemy.posY = enemy.anchorY = 142;
        phone.screen.showNotify();
        // Key 6 is held until the enemy at x 50 on the hero's lane 142 loses hp; the release comes
        // while halted, so no later hit lands.
        phone.screen.keyPressed(54);
        phone.waitFor(() -> enemy.hp < 50);
        phone.screen.hideNotify();
        phone.screen.keyReleased(54);
        // Damage comes in steps of 10 from hp 50, and health 0 of 1, positive noTarget and x of at
        // least 70 show the knockback.
        assertEquals(0, (50 - enemy.hp) % 10);
        assertEquals(1, enemy.maxHealth);
        assertEquals(0, enemy.health);
        assertTrue(enemy.noTarget > 0);
        assertTrue(enemy.offsetX >= 70);
    }

    @Test
    public void clearingTheLastWaveClosesTheStageAndLoadsTheNext() throws Exception {
        Phone phone = Phone.playing();
        GameWorld world = phone.screen.world;
        phone.screen.hideNotify();
        // hp 100000 keeps the hero alive; stageTimer passes 35, then stage 1 loads four actors
        // with the timer back at 0.
        world.player.hp = 100000;
        for (UnitStateMachine actor : world.actors)
            actor.hp = 0;
        phone.screen.showNotify();
        phone.waitFor(() -> world.stageTimer > 35);
        phone.waitFor(() -> world.stage == 1 && !world.loading);
        assertEquals(0, world.stageTimer);
        assertEquals(4, world.actors.length);
    }

    @Test
    public void key3PicksUpOrSwapsItemsAndElsewhereDrinksOnePotion() throws Exception {
        Phone phone = Phone.playing();
        GameWorld world = calm(phone);
        int cap = world.playerMaxHp;
        // An effects entry reads {item, x, y, count}, present while the count is positive; item 8
        // here goes into slot 3 and adds 50 to playerMaxHp.
        world.effects[0] = new int[] {8, 30, 142, 100};
        phone.screen.showNotify();
        phone.press(51);
        assertEquals(8, world.itemStates[3]);
        assertEquals(cap + 50, world.playerMaxHp);
        assertEquals("生命护符", world.skillName);
        assertEquals("增加血上限", world.skillDesc);
        assertTrue(world.skillTimer >= 0);

        phone.screen.hideNotify();
        // Item 6 swaps with the held item 8, which drops the cap back and leaves item 8 on the
        // ground.
        world.effects[0] = new int[] {6, 30, 142, 100};
        phone.screen.showNotify();
        phone.press(51);
        assertEquals(6, world.itemStates[3]);
        assertEquals(cap, world.playerMaxHp);
        assertEquals("恢复指环", world.skillName);
        boolean left = false;
        for (int[] item : world.effects)
            left |= item[0] == 8 && item[3] > 0;
        assertTrue(left);

        phone.screen.hideNotify();
        // With no item nearby, key 3 uses one of slot 0's two potions: hp 10 becomes 90.
        world.player.offsetX = 120;
        world.itemStates[0] = 2;
        world.itemStates[3] = 0;
        world.player.hp = 10;
        phone.screen.showNotify();
        phone.press(51);
        assertEquals(1, world.itemStates[0]);
        assertEquals(90, world.player.hp);
    }

    @Test
    public void ultimateNeedsAFullBarAndHitsOnlyEnemiesOnScreen() throws Exception {
        Phone phone = Phone.playing();
        GameWorld world = calm(phone);
        UnitStateMachine near = world.actors[0];
        UnitStateMachine far = world.actors[1];
        near.offsetX = 100;
        near.hp = far.hp = 500;
        world.ultimateDamage = 150;
        world.player.energy = 99;
        phone.screen.showNotify();
        // At energy 99 key 9 does nothing; at 100 it takes 150 from the enemy at x 100, spares the
        // parked one and empties energy.
        phone.press(57);
        assertEquals(500, near.hp);
        assertEquals(99, world.player.energy);

        phone.screen.hideNotify();
        world.player.energy = 100;
        phone.screen.showNotify();
        phone.press(57);
        assertEquals(350, near.hp);
        assertEquals(500, far.hp);
        assertEquals(0, world.player.energy);
        assertTrue(world.redFlashTimer > 0);
    }
}
