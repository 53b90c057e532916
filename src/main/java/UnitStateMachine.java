/*
 * Holds one unit's stats, position and current sprite frame. setLevel picks a unit kind by number:
 * it rewrites the small offset tables that advanceAnimation adds to each state's base frame, fills
 * the stat fields and, for some kinds, rolls a random spawnSlot. requestState and changeState both
 * go through enterState, which sets state and a stateTimer sized from those tables.
 * advanceAnimation then steps frame, offsetX and posY/anchorY once per call. setLevel edits the
 * tables in place, so offsets written by an earlier call stay unless the new level overwrites
 * them.
 */
import java.util.Random;

/**
 * 单位状态机。
 *
 * 管理单位的动画帧与状态转换。
 */
public class UnitStateMachine {
    /**
     * Values overlap: stateSpawn shares 0 with stateIdle and stateRun shares 1 with stateWalk, and
     * the methods below switch on the raw numbers rather than on these names.
     */
    public final int stateIdle = 0, stateWalk = 1, stateAttack = 2, stateHurt = 3, stateSkill = 4, stateCharge = 5, stateGuard = 6, stateSpecial = 7, stateVictory = 8, stateDance = 9, stateDefeat = 10, stateSpawn = 0, stateRun = 1;
    final int stateRest = 0, stateBlock = 3, stateHeal = 4, stateCast = 6, stateRecover = 8;

    /**
     * setLevel fills the stat fields per kind; posY and anchorY move together in states 3 and 4
     * and are clamped to the range 118 to 158.
     */
    public int level, hp, energy, defense, attack, exp, range, stateTimer, step, facing, rank, hits, damage, armor, moveSpeed, spawnLimit, lives, height, duration, targetIndex = -1, posY, depth, maxHealth, health, noTarget, anchorY, spawnSlot, pending;
    public boolean running = true, paused = false, alive = true, visible = true, active = true, looping = true, done = false;
    /**
     * frame is the sprite index computed by advanceAnimation; offsetX moves by step in states 1
     * and 2; state is written only through enterState.
     */
    public int mode = 0, offsetX, frame, state;
    public int phase, cooldown, counter, roll, anchorX, width;

    /**
     * Used only for setLevel's 0 to 99 roll.
     */
    private Random random = new Random();
    /**
     * Offsets added to base 3 in state 7, read in order through specialIndex.
     */
    int[] pattern1 = { 3, 0, 0, 3 };
    /**
     * Offsets added to base 4 in states 1 to 4; its length of 2 also sizes stateTimer, giving 1 *
     * 2 = 2 ticks for states 1 and 2 and 4 ticks for states 3 and 4.
     */
    int[] pattern2 = { 0, 1 };
    /**
     * Offsets added to base 0 in guard state 6; with interval 1 its four entries give a stateTimer
     * of 4.
     */
    int[] sequence = { 0, 1, 2, 0 };
    /**
     * Offsets added to base 6 in idle and dance; cycleLength 2 times length 2 gives a stateTimer
     * of 4.
     */
    int[] frames = { 0, 1 };
    /**
     * Only entry 0 is read, as the fixed offset for defeat.
     */
    int[] bonusFrames = { 0, 0 };
    /**
     * index is shared by states 0 to 4 and 9, while states 6 and 7 keep their own indexes;
     * subTimer counts ticks for states 1 to 4.
     */
    private int index, sequenceIndex, specialIndex, subTimer;
    /**
     * cycleTimer is shared by states 0, 7 and 9; stepTimer serves state 6 alone.
     */
    private int cycleTimer, stepTimer;
    int subInterval = 1, interval = 1;
    /**
     * With a value of 2, idle, state 7 and dance change frame only on every second call.
     */
    int cycleLength = 2;

    /** 按等级调整动画帧偏移并设置单位属性。 */
    public void setLevel(int l) {
        level = l;
        frame = 6;
        // The roll is taken for every level but only cases 1 to 5 use it to choose spawnSlot.
        int r = Math.abs(random.nextInt()) % 100;
        // Levels outside 0 to 6 leave the tables at their defaults. For level 1, frames becomes
        // {-6, -5}, so idle alternates frames 0 and 1.
        if (level == 0) {
            pattern2[1] = -3;
            frames[1] = -6;
            bonusFrames[0] = -2;
            bonusFrames[0] = -2;
        } else if (level == 1) {
            pattern1[0] = -3;
            pattern1[3] = -3;
            pattern2[1] = -4;
            frames[0] = -6;
            frames[1] = -5;
        } else if (level == 2) {
            sequence[2] = 0;
            pattern1[0] = -3;
            pattern1[3] = -3;
            pattern2[0] = -4;
            frames[0] = -6;
            frames[1] = -6;
        } else if (level == 3) {
            pattern1[0] = -3;
            pattern1[3] = -3;
            pattern2[1] = -4;
            frames[0] = -6;
            frames[1] = -6;
        } else if (level == 4) {
            sequence[2] = 1;
            sequence[3] = 0;
            pattern1[0] = -3;
            pattern1[3] = -3;
            pattern2[0] = -4;
            frames[0] = -6;
            frames[1] = -6;
        } else if (level == 5) {
            sequence[2] = 0;
            sequence[3] = 1;
            pattern1[0] = -2;
            pattern1[1] = -3;
            pattern1[2] = -3;
            pattern1[3] = -2;
            pattern2[0] = -4;
            pattern2[1] = -3;
            frames[0] = -6;
            frames[1] = -5;
            bonusFrames[0] = -7;
            bonusFrames[0] = -7;
        } else if (level == 6) {
            pattern1[0] = 1;
            pattern1[3] = 1;
            frames[0] = -2;
            frames[1] = -2;
            sequence[0] = 4;
            sequence[1] = 0;
            sequence[2] = 0;
            sequence[3] = 4;
        }
        // A case sets only the fields it names; others keep earlier values, so case 0 leaves
        // height, duration and spawnSlot as they were.
        switch (l) {
        case 0:
            hp = 100;
            energy = 0;
            attack = 10;
            defense = 8;
            exp = 0;
            range = 3;
            step = 4;
            facing = 1;
            rank = 0;
            break;
        case 1:
            hp = 300;
            attack = 28;
            defense = 6;
            exp = 2500;
            range = 3;
            step = 2;
            facing = 0;
            rank = 0;
            height = 60;
            duration = 20;
            // Each of slots 6, 7 and 8 covers 14 of the 100 roll values and slot 0 the remaining
            // 58; for example r = 30 gives slot 8.
            if (r < 14) {
                spawnSlot = 6;
            } else if (r >= 14 && r < 28) {
                spawnSlot = 7;
            } else if (r >= 28 && r < 42) {
                spawnSlot = 8;
            } else {
                spawnSlot = 0;
            }
            break;
        case 2:
            hp = 110;
            attack = 18;
            defense = 4;
            exp = 450;
            range = 3;
            step = 3;
            facing = 0;
            rank = 0;
            spawnLimit = 0;
            height = 70;
            duration = 50;
            // Slots 2 and 3 take 15 values each, so r = 20 gives slot 3 and r = 30 gives slot 0.
            if (r < 15) {
                spawnSlot = 2;
            } else if (r >= 15 && r < 30) {
                spawnSlot = 3;
            } else {
                spawnSlot = 0;
            }
            break;
        case 3:
            hp = 150;
            attack = 18;
            defense = 2;
            exp = 350;
            range = 3;
            step = 3;
            facing = 0;
            rank = 0;
            height = 80;
            duration = 60;
            // Slots 4 and 5 take 40 values each, leaving 20 for slot 0.
            if (r < 40) {
                spawnSlot = 4;
            } else if (r >= 40 && r < 80) {
                spawnSlot = 5;
            } else {
                spawnSlot = 0;
            }
            break;
        case 4:
            hp = 60;
            attack = 13;
            defense = 1;
            exp = 250;
            range = 3;
            step = 3;
            facing = 0;
            rank = 0;
            height = 60;
            duration = 15;
            // Slot 1 for r below 40, here and with a 30 cutoff for level 5.
            if (r < 40) {
                spawnSlot = 1;
            } else {
                spawnSlot = 0;
            }
            break;
        case 5:
            hp = 50;
            attack = 12;
            defense = 0;
            exp = 100;
            range = 3;
            step = 3;
            facing = 0;
            rank = 0;
            height = 90;
            duration = 10;
            if (r < 30) {
                spawnSlot = 1;
            } else {
                spawnSlot = 0;
            }
            break;
        case 6:
            hp = 1000;
            attack = 38;
            defense = 8;
            exp = 20000;
            range = 3;
            step = 3;
            facing = 0;
            rank = 0;
            height = 150;
            duration = 40;
            break;
        }
    }

    /** 请求切换状态；部分状态须等当前动画播完才切换。 */
    public void requestState(int target) {
        // Leaving idle for another state happens at once, without drawing a frame; requesting idle
        // while idle falls through to the timer branch.
        if (state == 0 && target != 0) {
            enterState(target);
        } else if (level != 0 && (state == 3 || state == 4) && target != 3
                && target != 4) {
            enterState(target);
        } else if (target == 7 || target == 9 || target == 10) {
            enterState(target);
            advanceAnimation();
        } else {
            if (stateTimer > 0) {
                advanceAnimation();
                stateTimer--;
            }
            if (stateTimer == 0) {
                enterState(target);
            }
        }
    }

    /**
     * Switches without waiting for the timer and draws the first frame in the same call.
     */
    public void changeState(int target) {
        enterState(target);
        advanceAnimation();
    }

    /**
     * Target 8 and unlisted values have no case, so state and stateTimer stay as they were.
     */
    public void enterState(int target) {
        switch (target) {
        case 0:
            state = 0;
            stateTimer = cycleLength * frames.length;
            break;
        case 1:
            state = 1;
            stateTimer = subInterval * pattern2.length;
            break;
        case 2:
            state = 2;
            stateTimer = subInterval * pattern2.length;
            break;
        case 3:
            state = 3;
            // Vertical moves last twice as long as horizontal ones: 1 * 2 * 2 = 4 ticks.
            stateTimer = subInterval * pattern2.length * 2;
            break;
        case 4:
            state = 4;
            stateTimer = subInterval * pattern2.length * 2;
            break;
        case 5:
            state = 5;
            // A single tick, so a pending request leaves this state on the next requestState call.
            stateTimer = 1;
            break;
        case 6:
            state = 6;
            stateTimer = interval * sequence.length;
            break;
        case 7:
            state = 7;
            // A fixed count rather than one derived from pattern1.
            stateTimer = 5;
            break;
        case 9:
            state = 9;
            stateTimer = cycleLength * frames.length;
            break;
        case 10:
            state = 10;
            stateTimer = 10;
            break;
        }
    }

    /**
     * Each state has its own frame base: idle 6, movement 4, state 7 uses 3, guard 0 and defeat 8.
     * The level offsets are added to that base, so level 1 idle gives 6 - 6 = 0. index is shared
     * and not reset on a state change, so a new state continues from the current position; state
     * 7 steps through its four offsets with its own index. States 5 and 8 keep the last frame.
     */
    public void advanceAnimation() {
        switch (state) {
        case 0:
            if (cycleTimer == 0) {
                // With level 1 offsets {-6, -5}, successive frame changes give 0, 1, 0 and so on.
                frame = 6 + frames[index];
                index++;
                if (index == frames.length)
                    index = 0;
            }
            cycleTimer++;
            if (cycleTimer == cycleLength)
                cycleTimer = 0;
            break;
        case 1:
            if (subTimer == 0) {
                frame = 4 + pattern2[index];
                // Walking shifts left by step on each frame change and state 2 shifts right, so
                // level 0 with step 4 moves 4 per call.
                offsetX -= step;
                index++;
                if (index == pattern2.length)
                    index = 0;
            }
            subTimer++;
            if (subTimer == subInterval)
                subTimer = 0;
            break;
        case 2:
            if (subTimer == 0) {
                frame = 4 + pattern2[index];
                offsetX += step;
                index++;
                if (index == pattern2.length)
                    index = 0;
            }
            subTimer++;
            if (subTimer == subInterval)
                subTimer = 0;
            break;
        case 3:
            if (subTimer == 0) {
                frame = 4 + pattern2[index];
                // The clamp runs after the move, so posY 119 first becomes 117 and is then set
                // back to 118.
                anchorY -= 2;
                posY -= 2;
                index++;
                if (index == pattern2.length)
                    index = 0;
            }
            subTimer++;
            if (subTimer == subInterval)
                subTimer = 0;
            if (posY <= 118) {
                posY = 118;
                anchorY = 118;
            }
            break;
        case 4:
            if (subTimer == 0) {
                frame = 4 + pattern2[index];
                anchorY += 2;
                posY += 2;
                index++;
                if (index == pattern2.length)
                    index = 0;
            }
            subTimer++;
            if (subTimer == subInterval)
                subTimer = 0;
            // Mirrors state 3: posY 157 becomes 159, then is held at 158.
            if (posY >= 158) {
                posY = 158;
                anchorY = 158;
            }
            break;
        case 6:
            if (stepTimer == 0) {
                frame = 0 + sequence[sequenceIndex];
                sequenceIndex++;
                if (sequenceIndex == sequence.length)
                    sequenceIndex = 0;
            }
            stepTimer++;
            if (stepTimer == interval)
                stepTimer = 0;
            break;
        case 7:
            if (cycleTimer == 0) {
                frame = 3 + pattern1[specialIndex];
                specialIndex++;
                if (specialIndex == pattern1.length)
                    specialIndex = 0;
            }
            cycleTimer++;
            if (cycleTimer == cycleLength)
                cycleTimer = 0;
            break;
        case 9:
            if (cycleTimer == 0) {
                frame = 6 + frames[index];
                index++;
                if (index == frames.length)
                    index = 0;
            }
            cycleTimer++;
            if (cycleTimer == cycleLength)
                cycleTimer = 0;
            break;
        case 10:
            // The defeat frame does not cycle; level 0 gives 8 - 2 = 6 and level 5 gives 8 - 7 =
            // 1.
            frame = 8 + bonusFrames[0];
            break;
        }
    }
}
