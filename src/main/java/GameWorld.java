/*
 * Runs one stage of a lane-based side-scrolling brawler drawn on a MIDP Graphics canvas: a player
 * and a wave of enemy UnitStateMachine actors move along lane rows, trade hits and are drawn as
 * cells cropped from image strips. update() advances one frame. It loads the stage when loading is
 * set, then runs lane flags, span computation, enemy AI, render-entry sync and sort, hitbox and
 * damage resolution, clamping, level-up, death handling, wave advancement and per-tick timers, in
 * that order. render() draws from renderEntries, the player's fields and the HUD counters, and it
 * also decrements redFlashTimer, comboTimer and bannerTimer, so those run at draw rate. Stage data
 * is copied out of StageConfig for each stage, and images are read from numbered resources through
 * loadImage and released when a stage ends.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameWorld {
    StageConfig stageConfig;

    /**
     * The player is a UnitStateMachine like the enemies; a width of exactly 50 means alive and in
     * play, and the hit tests, wave checks and immolation all require it. While hp is 0 or less,
     * updateActors counts width down to 0 and then respawns the player.
     */
    UnitStateMachine player;
    /**
     * Cap for every heal and denominator of the HP bar; taken from hp after the constructor's
     * setLevel and again at each level-up, and a respawn refills hp to it.
     */
    int playerMaxHp;
    int playerMaxEnergy;
    private final int screenWidth = 176;
    private final int screenHeight = 187;
    /**
     * The caller can read these flags: loading makes the next update() run loadStage, dead is set
     * by updateActors once lives reaches 0, and gameComplete is set when the stage after stage 7
     * would be loaded.
     */
    public boolean loading = true;
    public boolean dead = false;
    public boolean levelComplete = false;
    public boolean gameComplete = false;
    boolean hasShield = false;
    /**
     * Cleared at the start of every updateEnemyMovement call and set there only when a level-6 hit
     * lands while hasShield is true; render then draws an extra cell on level-6 entries.
     */
    boolean shieldActive = false;
    Image backgroundImage;
    Image groundImage;
    /**
     * Indexed by unit level 0 to 6, the same index as the type row of the frame tables; the
     * Mirrored array holds the art drawn for facing 0. loadStage fills the levels named in waveIds
     * plus level 0, and advanceTimer drops both arrays when a stage ends.
     */
    Image[] attackImages;
    Image[] attackImagesMirrored;
    /**
     * Shared sheet for shadows, HUD glyphs, damage digits, stun stars and death effects;
     * loadSprites loads it once from the constructor and it is kept across stages.
     */
    Image spriteSheet;
    /**
     * Loaded by loadStage only when the stage's first wave trigger is 0 and released by
     * advanceTimer under the same test; render draws it while popupFrame is 0 or more.
     */
    Image effectImage;
    Image iconImage;
    /**
     * The six frame tables are indexed [unit level][frame], seven levels by nine frames. offsetX
     * and offsetY give where a frame sits inside its image strip; render clips to the frame's
     * widths × heights box and draws the whole strip shifted by these offsets, so only that frame
     * shows.
     */
    int[][] offsetX = {{0, 24, 52, 92, 136, 24, 113, 0, 113}, {0, 21, 44, 65, 91, 0, 0, 21, 112}, {0, 23, 0, 54, 0, 72, 0, 0, 99}, {0, 13, 32, 56, 69, 0, 0, 0, 87}, {0, 16, 0, 38, 0, 51, 0, 0, 67}, {0, 14, 0, 14, 0, 14, 0, 14, 0}, {0, 0, 0, 48, 45, 0, 0, 0, 0}};
    byte[][] offsetY = {{0, 9, 7, 0, 7, 9, 0, 0, 0}, {0, 0, 10, 4, 4, 0, 0, 0, 24}, {1, 2, 1, 0, 1, 1, 1, 1, 17}, {0, 0, 0, 3, 4, 0, 0, 0, 22}, {2, 3, 2, 0, 3, 3, 2, 2, 16}, {0, 0, 0, 0, 0, 0, 0, 0, 0}, {19, 19, 97, 13, 92, 97, 97, 97, 82}};
    /**
     * Frame box sizes. widths also places attack tips in updateEnemyMovement, and half of it gives
     * the centre x called phase in updatePositions.
     */
    byte[][] widths = {{24, 28, 35, 21, 27, 1, 23, 1, 1}, {21, 23, 21, 26, 21, 1, 1, 1, 30}, {23, 31, 1, 18, 1, 27, 1, 1, 26}, {13, 19, 24, 13, 18, 1, 1, 1, 28}, {16, 22, 1, 13, 1, 16, 1, 1, 23}, {14, 16, 1, 1, 1, 1, 1, 1, 1}, {48, 1, 1, 47, 45, 45, 1, 1, 51}};
    byte[][] heights = {{31, 22, 24, 31, 24, 1, 31, 1, 1}, {35, 35, 25, 31, 31, 1, 1, 1, 11}, {25, 24, 1, 26, 1, 25, 1, 1, 9}, {31, 31, 31, 28, 27, 1, 1, 1, 9}, {21, 20, 1, 23, 1, 20, 1, 1, 7}, {17, 17, 1, 1, 1, 1, 1, 1, 1}, {41, 1, 1, 47, 50, 45, 1, 1, 11}};
    /**
     * reachX and reachY bound the body span used by the hit tests, measured from offsetX for
     * facing 1 and mirrored through baseX for facing 0. For level 1, frame 0, offsetX 100 and
     * facing 1 the span is 103 to 118; facing 0 gives 100 + 21 − 18 = 103 to 100 + 21 − 3 = 118,
     * the same span, because baseX[1] equals that frame's width.
     */
    byte[][] reachX = {{4, 7, 6, 3, 9, 7, 5, 4, 5}, {3, 5, 2, 8, 7, 3, 3, 5, 0}, {9, 6, 9, 2, 9, 9, 9, 9, 0}, {3, 7, 8, 2, 4, 3, 3, 3, 0}, {0, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0, 0}, {20, 20, 6, 4, 0, 6, 6, 6, 0}};
    byte[][] reachY = {{20, 26, 31, 20, 24, 26, 22, 20, 22}, {18, 20, 16, 23, 24, 18, 18, 10, 30}, {22, 25, 22, 18, 22, 24, 22, 22, 26}, {10, 18, 20, 12, 14, 10, 10, 10, 28}, {16, 22, 16, 13, 16, 16, 16, 16, 23}, {14, 17, 14, 17, 14, 17, 14, 17, 14}, {37, 37, 22, 19, 15, 22, 22, 22, 51}};
    /**
     * Mirror width per level: a facing-0 cell is placed at offsetX + baseX − cell width, so its
     * right edge falls at offsetX + baseX. For the player (23) with frame 0 (width 24), offsetX 30
     * draws facing 0 from x 29.
     */
    byte[] baseX = {23, 21, 23, 13, 16, 14, 45};
    /**
     * Lane rows 8 px apart. Spawns and lane snapping use only the first five; currentLane also
     * accepts 158, and updateEnemyFlags stops downward wander at 158.
     */
    int[] laneY = {118, 126, 134, 142, 150, 158};
    /**
     * Behaviour draw for targetIndex 0, one row per enemy level 1 to 6, with ten entries picked
     * uniformly. Row 0 holds 1 four times, 2 four times and 4 twice: 40% lane-first chase, 40%
     * distance-first chase and 20% wander.
     */
    byte[][] spawnChance = {{1, 1, 1, 1, 2, 2, 2, 2, 4, 4}, {1, 1, 1, 2, 2, 2, 4, 4, 4, 4}, {1, 1, 1, 2, 2, 2, 4, 4, 4, 4}, {1, 1, 1, 2, 2, 4, 4, 4, 4, 4}, {1, 1, 2, 2, 2, 4, 4, 4, 4, 4}, {1, 1, 1, 1, 1, 2, 2, 2, 2, 2}};
    /**
     * Level-up bubble cells in iconImage as {source x, source y, width, height}; render picks row
     * comboTimer / 3 % 3, so each cell lasts three decrements: comboTimer 20 gives row 0, 17 gives
     * row 2 and 14 gives row 1.
     */
    byte[][] bubbleOffsets = {{0, 18, 30, 23}, {30, 0, 29, 41}, {59, 8, 28, 33}};
    /**
     * Stun-star cells used only by the facing-0 draw: column 0 is the source x in spriteSheet and
     * column 2 the clip width, chosen by depth % 2 so the star alternates each tick.
     */
    byte[][] slashSizes = {{102, 16, 15, 13}, {116, 16, 12, 13}};
    /**
     * Go-prompt cells in effectImage as {source x, source y, width, height}; popupFrame / 4 % 2
     * switches cell every four increments.
     */
    byte[][] flashOffsets = {{0, 0, 21, 18}, {21, 0, 28, 18}};
    /**
     * actors holds the current wave only and is replaced whole by loadStage or spawnWave;
     * renderEntries is one longer so the player has a slot, and after sorting, slot order no
     * longer follows actor order.
     */
    UnitStateMachine[] actors;
    RenderEntry[] renderEntries;
    /**
     * Camera offset added to every world x before drawing, so screen x = world x + scrollX;
     * loadStage sets it to 0 and checkWaveAdvance only lowers it.
     */
    int scrollX;
    int groundY;
    int viewWidth;
    int viewHeight;
    /**
     * Four HUD item slots. Slot 0 holds a count shown as a digit, slot 1 at 2 or 3 also draws a
     * cell under the player, and slot 3 at 6 regenerates 1 hp per 10 updates while at 7 it heals
     * on each connecting hit.
     */
    int[] itemStates;
    /**
     * Combat stats that checkLevelUp rebuilds from rank: dodgeChance and stunChance are thresholds
     * for 0-to-99 rolls in updateEnemyMovement, and immolationDamage is the aura damage applied in
     * tick.
     */
    int dodgeChance = 10;
    int immolationDamage = 0;
    int stunChance = 3;
    int ultimateDamage = 0;
    /**
     * Last exact lane row the player stood on; updateEnemyAI refreshes it only when player.posY
     * equals a lane value, so between rows the AI keeps aiming at the previous lane.
     */
    int currentLane;
    /**
     * render decrements this while it is 0 or more and tests the value after decrementing, so a
     * start of 20 fills the view red on the renders that leave it at 19, 16, 15, 12, 11, 8, 7, 4
     * and 3.
     */
    public int redFlashTimer;
    public int stage = 0;
    public int levelIndex = 0;
    /**
     * Lives including the one in play; the HUD shows lives − 1. From 3, the first two deaths
     * respawn the player and the third sets dead after its blink.
     */
    int lives = 3;
    /**
     * Level-up bubble timer: checkLevelUp sets it to 20 and render decrements it once per type-0
     * entry drawn, so it runs at draw rate, not update rate.
     */
    int comboTimer = 0;
    /**
     * Opening banner countdown driven by render: loadStage sets 40, giving eleven renders of the
     * four info lines (40 to 30), three of the title (29 to 27) and 26 of a curtain that shrinks
     * by 7 px each time.
     */
    int bannerTimer = 50;
    /**
     * Stage-end counter raised by advanceTimer once per qualifying update; above 35 render grows
     * the score curtain and updateEnemyFlags stops all wandering, and at 70 it wraps to 0 as the
     * next stage begins.
     */
    int stageTimer = 0;
    /**
     * Updates spent with the wave finished; checkWaveAdvance spawns the next wave once this passes
     * 40 in mode 0 or 65 in other modes, and spawnWave and loadStage reset it.
     */
    int waveTicks;
    /**
     * Counts down the player's connecting hits toward the sixth-hit bonus; render also draws a
     * second spark on player frame 2 while it is 0.
     */
    int shotsLeft = 5;
    int hitTop = 0;
    /**
     * −1 hides the go prompt; checkWaveAdvance raises it each mode-0 update once every actor is
     * finished and the player is alive, and sets it back to −1 when the player reaches the right
     * edge.
     */
    int popupFrame = -1;
    public int skillTimer = -1;
    public String skillName;
    public String skillDesc;
    /**
     * Defeated level-2 actors this stage, counted by updateActors and reset by loadStage;
     * scrollMode 2 ends the stage at 13 and the HUD shows 13 − kills.
     */
    int kills;
    /**
     * Updates since loadStage, counted by tick; scrollMode 1 ends the stage at 1840, and render
     * shows (1840 − elapsedTicks) / 10 as a countdown.
     */
    int elapsedTicks;
    String statusLine1 = "", statusLine2 = "";
    String titleLine;
    String hintLine;
    String subtitle;
    String infoLine1;
    String infoLine2;
    String infoLine3;
    String infoLine4;
    String scoreLine1;
    String scoreLine2;
    String scoreLine3;
    String scoreLine4;
    int theme;
    /**
     * Per-stage data copied from StageConfig by loadLevelText. waveIds lists image ids for
     * loadAttackImages; enemySpawns and enemyStartX are indexed [wave][actor] and give each
     * actor's level and start x; waveCount counts the waves, and levelLeft, levelRight and
     * waveTriggers hold one value per wave.
     */
    int[] waveIds;
    int[][] enemySpawns;
    int[][] enemyStartX;
    int[][] enemyLanes;
    int waveCount;
    int[] levelRight;
    int[] levelLeft;
    /**
     * Per-wave exit rule passed to checkWaveAdvance: 0 clears the wave and walks to the right
     * edge, 1 waits for actor 0 to stop running, 2 and 3 wait for every actor to stop running.
     */
    int[] waveTriggers;
    /**
     * Stage mode: 0 ends after the last wave, 1 after 1840 updates and 2 after 13 level-2 kills;
     * in modes 1 and 2 spawnWave repeats a wave instead of running out.
     */
    int scrollMode;
    /**
     * Fifteen death-effect slots of {kind, world x, lane y, remaining updates}; kind 0 marks a
     * free slot. updateActors fills the first free slot with a life of 100, tick counts it down
     * and frees it at 0, and sortRenderEntries orders the slots by y.
     */
    int[][] effects;
    private Random random;

    /**
     * Only the player and the shared sprites are built here; stage data, actors and renderEntries
     * are not, so loading stays true and the first update() runs loadStage before anything reads
     * actors. The player uses row 0 of every frame table, starts on lane 144 and gets 100 as its
     * energy cap. The System.gc and Thread.yield calls request memory reclamation between large
     * allocations.
     */
    public GameWorld(int viewWidth, int viewHeight) {
        random = new Random();
        System.gc();
        Thread.yield();
        player = new UnitStateMachine();
        // setLevel fills player.hp, so playerMaxHp is read after it.
        player.setLevel(0);
        playerMaxHp = player.hp;
        playerMaxEnergy = 100;
        player.anchorX = 16;
        player.anchorY = 144;
        player.posY = 144;
        player.offsetX = 16;
        player.cooldown = 0;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        levelIndex = 0;
        player.width = 50;
        itemStates = new int[4];
        effects = new int[15][4];
        System.gc();
        loadSprites();
        System.gc();
        loading = true;
        dead = false;
        levelComplete = false;
        gameComplete = false;
    }

    /**
     * Draws one frame in three layers: the world (sky band, tiled ground, red flash, go prompt,
     * death effects, then each render entry in lane order), the HUD (mode counter, lives, skill
     * text, frame, item slots, level and bars), and full-screen curtains. Cells come from strips
     * by clipping to the cell's box and drawing the whole image offset so that cell lands in the
     * clip; every drawImage anchor 4 | 0x10 is Graphics.LEFT | TOP.
     */
    void render(Graphics graphics) {
        if (loading) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, 208);
        } else if (!loading) {
            // Sky band behind the background image, 70 px tall from y 10; themes other than 0 and
            // 1 leave it undrawn.
            if (theme == 0) {
                graphics.setColor(255, 249, 235);
                graphics.fillRect(0, 10, 176, 70);
            } else if (theme == 1) {
                graphics.setColor(32, 46, 125);
                graphics.fillRect(0, 10, 176, 70);
            }
            graphics.drawImage(backgroundImage, 3, 72, 4 | 0x10);
            // The ground strip is drawn twice: Java's % keeps the sign of scrollX, which is 0 or
            // negative, so the first copy starts between −width and 0 and the second follows it.
            // For a 176-px strip at scrollX −50 the copies sit at −50 and 126.
            graphics.drawImage(groundImage, scrollX % groundImage.getWidth(), groundY, 0x10 | 4);
            graphics.drawImage(groundImage, scrollX % groundImage.getWidth() + groundImage.getWidth(), groundY, 0x10 | 4);
            if (redFlashTimer >= 0) {
                redFlashTimer--;
            }
            if ((redFlashTimer <= 20 && redFlashTimer > 18)
                    || (redFlashTimer <= 16 && redFlashTimer > 14)
                    || (redFlashTimer <= 12 && redFlashTimer > 10)
                    || (redFlashTimer <= 8 && redFlashTimer > 6)
                    || (redFlashTimer <= 4 && redFlashTimer > 2)) {
                graphics.setColor(190, 22, 22);
                graphics.fillRect(0, 0, viewWidth, viewHeight);
            }
            // Go prompt at x 130 with its bottom at y 40; the cell alternates between the two
            // flashOffsets rows every four popupFrame steps.
            if (popupFrame >= 0) {
                graphics.setClip(130, 40 - flashOffsets[popupFrame / 4 % 2][3], flashOffsets[popupFrame / 4 % 2][2], flashOffsets[popupFrame / 4 % 2][3]);
                graphics.drawImage(effectImage, 130 - flashOffsets[popupFrame / 4 % 2][0], 40 - flashOffsets[popupFrame / 4 % 2][3] - flashOffsets[popupFrame / 4 % 2][1], 4 | 0x10);
            }
            // Active death effects, each a 19 × 14 cell from spriteSheet standing on the stored
            // lane y and moved with the camera; the stored kind does not change the cell.
            for (int i = 0; i < 15; i++) {
                if (effects[i][0] > 0) {
                    graphics.setClip(effects[i][1] + scrollX, effects[i][2] - 14, 19, 14);
                    graphics.drawImage(spriteSheet, effects[i][1] + scrollX - 109, effects[i][2] - 14 - 29, 4 | 0x10);
                }
            }
            graphics.setClip(0, 0, 176, 187);
            int i = 0;
            // Entries arrive sorted by posY from sortRenderEntries, so lower lanes overlap upper
            // ones. Only running entries are drawn, which is how the death blinks in updateActors
            // hide an entry.
            while (i < renderEntries.length) {
                if (renderEntries[i].facing == 1 && renderEntries[i].running) {
                    // Shadow: an 18 × 5 cell under the feet, ending 2 px below posY.
                    graphics.setClip(renderEntries[i].x + scrollX, renderEntries[i].posY + 2 - 5, 18, 5);
                    graphics.drawImage(spriteSheet, renderEntries[i].x + scrollX - 75, renderEntries[i].posY + 2 - 5 - 29, 4 | 0x10);
                    // Item slot 1 at 2 or 3 adds a 37 × 9 cell centred under the type-0 entry,
                    // using half the frame width to find the centre.
                    if (renderEntries[i].type == 0 && itemStates[1] == 2) {
                        graphics.setClip(renderEntries[i].x + scrollX + (widths[0][renderEntries[i].frame] >> 1) - 19, player.posY + 5 - 9, 37, 9);
                        graphics.drawImage(spriteSheet, renderEntries[i].x + scrollX + (widths[0][renderEntries[i].frame] >> 1) - 19, player.posY + 5 - 9 - 16, 4 | 0x10);
                    }
                    if (renderEntries[i].type == 0 && itemStates[1] == 3) {
                        graphics.setClip(renderEntries[i].x + scrollX + (widths[0][renderEntries[i].frame] >> 1) - 19, player.posY + 5 - 9, 37, 9);
                        graphics.drawImage(spriteSheet, renderEntries[i].x + scrollX + (widths[0][renderEntries[i].frame] >> 1) - 19, player.posY + 5 - 9 - 25, 4 | 0x10);
                    }
                    // Level-6 entries get an extra 48 × 11 cell placed by the frame's reachX.
                    if (renderEntries[i].type == 6 && renderEntries[i].running) {
                        graphics.setClip(renderEntries[i].x + scrollX + reachX[6][renderEntries[i].frame] - 15, renderEntries[i].posY + 5 - 11, 48, 11);
                        graphics.drawImage(attackImages[6], renderEntries[i].x + scrollX + reachX[6][renderEntries[i].frame] - 15 - 44, renderEntries[i].posY + 5 - 11, 4 | 0x10);
                    }
                    // Main body cell: the clip is the frame's box with its bottom at anchorY, and
                    // the strip is shifted left by offsetX and up by offsetY so that frame fills
                    // it.
                    graphics.setClip(renderEntries[i].x + scrollX, renderEntries[i].anchorY - heights[renderEntries[i].type][renderEntries[i].frame],
                            widths[renderEntries[i].type][renderEntries[i].frame], heights[renderEntries[i].type][renderEntries[i].frame]);
                    graphics.drawImage(attackImages[renderEntries[i].type], renderEntries[i].x + scrollX - offsetX[renderEntries[i].type][renderEntries[i].frame],
                            renderEntries[i].anchorY - heights[renderEntries[i].type][renderEntries[i].frame] - offsetY[renderEntries[i].type][renderEntries[i].frame], 4 | 0x10);
                    // Floating damage number: health is the ones digit and maxHealth the tens
                    // digit, each a 3 × 5 glyph at sheet x 55 + 3 × digit, with the tens skipped
                    // when 0. As noTarget falls from 5 to 1 the glyphs rise 4 px; a damage of 28
                    // shows 2 then 8.
                    if (renderEntries[i].noTarget > 0) {
                        if (renderEntries[i].maxHealth > 0) {
                            graphics.setClip(renderEntries[i].phase + scrollX - 1 - 3, renderEntries[i].anchorY - heights[renderEntries[i].type][renderEntries[i].frame] - 5 + renderEntries[i].noTarget - 5, 3, 5);
                            graphics.drawImage(spriteSheet, renderEntries[i].phase + scrollX - 1 - 3 - 3 * renderEntries[i].maxHealth - 55, renderEntries[i].anchorY - heights[renderEntries[i].type][renderEntries[i].frame] - 5 + renderEntries[i].noTarget - 5 - 35, 4 | 0x10);
                        }
                        graphics.setClip(renderEntries[i].phase + scrollX, renderEntries[i].anchorY - heights[renderEntries[i].type][renderEntries[i].frame] - 5 + renderEntries[i].noTarget - 5, 3, 5);
                        graphics.drawImage(spriteSheet, renderEntries[i].phase + scrollX - 3 * renderEntries[i].health - 55, renderEntries[i].anchorY - heights[renderEntries[i].type][renderEntries[i].frame] - 5 + renderEntries[i].noTarget - 5 - 35, 4 | 0x10);
                    }
                    // Stun star above the head while depth counts down; depth % 2 picks one of two
                    // 13-px cells, so it flickers each tick.
                    if (renderEntries[i].depth > 0 && renderEntries[i].running) {
                        graphics.setClip(renderEntries[i].phase + scrollX - 6 - renderEntries[i].depth % 2 * 13, renderEntries[i].anchorY - heights[renderEntries[i].type][renderEntries[i].frame] - 1 - 13, 13, 13);
                        graphics.drawImage(spriteSheet, renderEntries[i].phase + scrollX - 6 - renderEntries[i].depth % 2 * 13 - 102, renderEntries[i].anchorY - heights[renderEntries[i].type][renderEntries[i].frame] - 1 - 13 - 16, 4 | 0x10);
                    }
                    // Player attack sparks are drawn along with the type-0 entry but read the live
                    // player fields rather than the synced entry.
                    if (renderEntries[i].type == 0 && player.frame == 1 && player.state == 6) {
                        graphics.setClip(player.offsetX + scrollX + widths[0][1], player.posY - 10 - 6, 10, 6);
                        graphics.drawImage(attackImages[0], player.offsetX + scrollX + widths[0][1] - 163, player.posY - 10 - 6 - 14, 4 | 0x10);
                    }
                    if (renderEntries[i].type == 0 && player.frame == 2) {
                        graphics.setClip(player.offsetX + scrollX + widths[0][2], player.posY - 10 - 14, 14, 14);
                        graphics.drawImage(attackImages[0], player.offsetX + scrollX + widths[0][2] - 163, player.posY - 10 - 14, 4 | 0x10);
                        // When shotsLeft is 0 the next connecting hit is the bonus sixth, so a
                        // second 14-px spark is drawn beside the first.
                        if (shotsLeft == 0) {
                            graphics.setClip(player.offsetX + scrollX + widths[0][1] + 14, player.posY - 10 - 14, 14, 14);
                            graphics.drawImage(attackImages[0], player.offsetX + scrollX + widths[0][1] + 14 - 163, player.posY - 10 - 14, 4 | 0x10);
                        }
                    }
                    // Level-up bubble over the player; the decrement here takes one step off
                    // comboTimer for each type-0 entry drawn.
                    if (renderEntries[i].type == 0 && comboTimer > 0) {
                        graphics.setClip(player.offsetX + scrollX,
                                player.posY - bubbleOffsets[comboTimer / 3 % 3][3],
                                bubbleOffsets[comboTimer / 3 % 3][2],
                                bubbleOffsets[comboTimer / 3 % 3][3]);
                        graphics.drawImage(iconImage,
                                player.offsetX + scrollX - bubbleOffsets[comboTimer / 3 % 3][0],
                                player.posY - bubbleOffsets[comboTimer / 3 % 3][3] - bubbleOffsets[comboTimer / 3 % 3][1],
                                4 | 0x10);
                        comboTimer--;
                    }
                    // Level-1 frame 2 adds an 11 × 7 cell just past the front of the body.
                    if (renderEntries[i].type == 1 && renderEntries[i].frame == 2) {
                        graphics.setClip(renderEntries[i].x + scrollX + widths[1][2], renderEntries[i].posY - 10 - 7, 11, 7);
                        graphics.drawImage(attackImages[1], renderEntries[i].x + scrollX + widths[1][2] - 114, renderEntries[i].posY - 10 - 7 - 14, 4 | 0x10);
                    }
                    // Shots are drawn at hitX, the leading tip from updateEnemyMovement, and hitY,
                    // the lane they were fired on. side 1 is rightward and uses the normal strip,
                    // side 0 the mirrored one; level 3 shows while done, level 2 as a 19 × 3
                    // streak for spawnLimit 1 to 9 and a 14 × 14 impact for 10 to 12.
                    if (renderEntries[i].type == 3 && renderEntries[i].done && renderEntries[i].side == 1) {
                        graphics.setClip(renderEntries[i].hitX + scrollX - 10, renderEntries[i].hitY - 20 - 3, 10, 3);
                        graphics.drawImage(attackImages[3], renderEntries[i].hitX + scrollX - 10 - 97, renderEntries[i].hitY - 20 - 3 - 16, 4 | 0x10);
                    }
                    if (renderEntries[i].type == 2 && renderEntries[i].spawnLimit > 0 && renderEntries[i].spawnLimit < 10 && renderEntries[i].side == 1) {
                        graphics.setClip(renderEntries[i].hitX + scrollX - 19, renderEntries[i].hitY - 10 - 3, 19, 3);
                        graphics.drawImage(attackImages[2], renderEntries[i].hitX + scrollX - 19 - 100, renderEntries[i].hitY - 10 - 3, 4 | 0x10);
                    }
                    if (renderEntries[i].type == 2 && renderEntries[i].spawnLimit >= 10 && renderEntries[i].spawnLimit <= 12 && renderEntries[i].side == 1) {
                        graphics.setClip(renderEntries[i].hitX + scrollX - 14, renderEntries[i].hitY - 14, 14, 14);
                        graphics.drawImage(attackImages[2], renderEntries[i].hitX + scrollX - 14 - 102, renderEntries[i].hitY - 14 - 3, 4 | 0x10);
                    }
                    if (renderEntries[i].type == 3 && renderEntries[i].done && renderEntries[i].side == 0) {
                        graphics.setClip(renderEntries[i].hitX + scrollX, renderEntries[i].hitY - 20 - 3, 10, 3);
                        graphics.drawImage(attackImagesMirrored[3], renderEntries[i].hitX + scrollX - 97, renderEntries[i].hitY - 20 - 3 - 16, 4 | 0x10);
                    }
                    if (renderEntries[i].type == 2 && renderEntries[i].spawnLimit > 0 && renderEntries[i].spawnLimit < 10 && renderEntries[i].side == 0) {
                        graphics.setClip(renderEntries[i].hitX + scrollX - 19, renderEntries[i].hitY - 10 - 3, 19, 3);
                        graphics.drawImage(attackImagesMirrored[2], renderEntries[i].hitX + scrollX - 19 - 100, renderEntries[i].hitY - 10 - 3, 4 | 0x10);
                    }
                    if (renderEntries[i].type == 2 && renderEntries[i].spawnLimit >= 10 && renderEntries[i].spawnLimit <= 12 && renderEntries[i].side == 0) {
                        graphics.setClip(renderEntries[i].hitX + scrollX - 14, renderEntries[i].hitY - 14, 14, 14);
                        graphics.drawImage(attackImagesMirrored[2], renderEntries[i].hitX + scrollX - 14 - 102, renderEntries[i].hitY - 14 - 3, 4 | 0x10);
                    }
                    // Level-6 extras on frames 0 and 1: a 31 × 4 cell every time, larger cells
                    // while hasShield is set, and a 23 × 31 cell from the player strip at
                    // player.phase while shieldActive was set by a shielded hit.
                    if (renderEntries[i].type == 6 && (renderEntries[i].frame == 0 || renderEntries[i].frame == 1)) {
                        graphics.setClip(renderEntries[i].x + scrollX + 48, renderEntries[i].posY - 26 - 4, 31, 4);
                        graphics.drawImage(attackImages[6], renderEntries[i].x + scrollX + 48 - 53, renderEntries[i].posY - 26 - 4 - 81, 4 | 0x10);
                    }
                    if (renderEntries[i].type == 6 && renderEntries[i].frame == 0 && hasShield) {
                        graphics.setClip(renderEntries[i].x + scrollX + 37, renderEntries[i].posY - 21 - 21, 84, 21);
                        graphics.drawImage(attackImages[6], renderEntries[i].x + scrollX + 37, renderEntries[i].posY - 21 - 21 - 60, 4 | 0x10);
                    }
                    if (renderEntries[i].type == 6 && renderEntries[i].frame == 1 && hasShield) {
                        graphics.setClip(renderEntries[i].x + scrollX + 37, renderEntries[i].posY - 21 - 19, 44, 19);
                        graphics.drawImage(attackImages[6], renderEntries[i].x + scrollX + 37, renderEntries[i].posY - 21 - 19, 4 | 0x10);
                    }
                    if (renderEntries[i].type == 6 && (renderEntries[i].frame == 0 || renderEntries[i].frame == 1) && shieldActive) {
                        graphics.setClip(player.phase + scrollX - 23, player.posY - 31, 23, 31);
                        graphics.drawImage(attackImages[0], player.phase + scrollX - 23 - 177, player.posY - 31, 4 | 0x10);
                    }
                } else if (renderEntries[i].facing == 0 && renderEntries[i].running) {
                    // Facing 0 mirrors every placement: a cell goes to x + baseX − its width − its
                    // offset, so it ends where the facing-1 cell would start. The blocks below
                    // repeat the facing-1 overlays with these mirrored positions.
                    graphics.setClip(renderEntries[i].x + scrollX + baseX[renderEntries[i].type] - 18, renderEntries[i].posY + 2 - 5, 18, 5);
                    graphics.drawImage(spriteSheet, renderEntries[i].x + scrollX + baseX[renderEntries[i].type] - 18 - 75, renderEntries[i].posY + 2 - 5 - 29, 4 | 0x10);
                    if (renderEntries[i].type == 0 && itemStates[1] == 2) {
                        graphics.setClip(renderEntries[i].x + scrollX + baseX[0] - (widths[0][renderEntries[i].frame] >> 1) - 19, player.posY + 5 - 9, 37, 9);
                        graphics.drawImage(spriteSheet, renderEntries[i].x + scrollX + baseX[0] - (widths[0][renderEntries[i].frame] >> 1) - 19, player.posY + 5 - 9 - 16, 4 | 0x10);
                    }
                    if (renderEntries[i].type == 0 && itemStates[1] == 3) {
                        graphics.setClip(renderEntries[i].x + scrollX + baseX[0] - (widths[0][renderEntries[i].frame] >> 1) - 19, player.posY + 5 - 9, 37, 9);
                        graphics.drawImage(spriteSheet, renderEntries[i].x + scrollX + baseX[0] - (widths[0][renderEntries[i].frame] >> 1) - 19, player.posY + 5 - 9 - 25, 4 | 0x10);
                    }
                    if (renderEntries[i].type == 6 && renderEntries[i].running) {
                        graphics.setClip(renderEntries[i].x + scrollX + baseX[6] - reachX[6][renderEntries[i].frame] + 15 - 48, renderEntries[i].posY + 5 - 11, 48, 11);
                        graphics.drawImage(attackImagesMirrored[6], renderEntries[i].x + scrollX + baseX[6] - reachX[6][renderEntries[i].frame] + 15 - 48 - 44, renderEntries[i].posY + 5 - 11, 4 | 0x10);
                    }
                    graphics.setClip(renderEntries[i].x + scrollX + baseX[renderEntries[i].type] - widths[renderEntries[i].type][renderEntries[i].frame], renderEntries[i].anchorY - heights[renderEntries[i].type][renderEntries[i].frame],
                            widths[renderEntries[i].type][renderEntries[i].frame], heights[renderEntries[i].type][renderEntries[i].frame]);
                    graphics.drawImage(attackImagesMirrored[renderEntries[i].type], renderEntries[i].x + scrollX + baseX[renderEntries[i].type] - widths[renderEntries[i].type][renderEntries[i].frame] - offsetX[renderEntries[i].type][renderEntries[i].frame],
                            renderEntries[i].anchorY - heights[renderEntries[i].type][renderEntries[i].frame] - offsetY[renderEntries[i].type][renderEntries[i].frame], 4 | 0x10);
                    if (renderEntries[i].noTarget > 0) {
                        if (renderEntries[i].maxHealth > 0) {
                            graphics.setClip(renderEntries[i].phase + scrollX - 1 - 3, renderEntries[i].anchorY - heights[renderEntries[i].type][renderEntries[i].frame] - 5 + renderEntries[i].noTarget - 5, 3, 5);
                            graphics.drawImage(spriteSheet, renderEntries[i].phase + scrollX - 1 - 3 - 3 * renderEntries[i].maxHealth - 55, renderEntries[i].anchorY - heights[renderEntries[i].type][renderEntries[i].frame] - 5 + renderEntries[i].noTarget - 5 - 35, 4 | 0x10);
                        }
                        graphics.setClip(renderEntries[i].phase + scrollX, renderEntries[i].anchorY - heights[renderEntries[i].type][renderEntries[i].frame] - 5 + renderEntries[i].noTarget - 5, 3, 5);
                        graphics.drawImage(spriteSheet, renderEntries[i].phase + scrollX - 3 * renderEntries[i].health - 55, renderEntries[i].anchorY - heights[renderEntries[i].type][renderEntries[i].frame] - 5 + renderEntries[i].noTarget - 5 - 35, 4 | 0x10);
                    }
                    if (renderEntries[i].depth > 0 && renderEntries[i].running) {
                        // The facing-0 stun star takes its source x and width from slashSizes
                        // instead of the fixed 13-px cells used for facing 1.
                        graphics.setClip(renderEntries[i].phase + scrollX - 6, renderEntries[i].anchorY - heights[renderEntries[i].type][renderEntries[i].frame] - 1 - 13, slashSizes[renderEntries[i].depth % 2][2], 13);
                        graphics.drawImage(spriteSheet, renderEntries[i].phase + scrollX - 6 - slashSizes[renderEntries[i].depth % 2][0], renderEntries[i].anchorY - heights[renderEntries[i].type][renderEntries[i].frame] - 1 - 13 - 16, 4 | 0x10);
                    }
                    if (renderEntries[i].type == 0 && player.frame == 1 && player.state == 6) {
                        graphics.setClip(player.offsetX + scrollX + baseX[0] - widths[0][1] - 10, player.posY - 10 - 6, 10, 6);
                        graphics.drawImage(attackImagesMirrored[0], player.offsetX + scrollX + baseX[0] - widths[0][1] - 10 - 163, player.posY - 10 - 6 - 14, 4 | 0x10);
                    }
                    if (renderEntries[i].type == 0 && player.frame == 2) {
                        graphics.setClip(player.offsetX + scrollX + baseX[0] - widths[0][2] - 14, player.posY - 10 - 14, 14, 14);
                        graphics.drawImage(attackImagesMirrored[0], player.offsetX + scrollX + baseX[0] - widths[0][2] - 14 - 163, player.posY - 10 - 14, 4 | 0x10);
                        if (shotsLeft == 0) {
                            graphics.setClip(player.offsetX + scrollX + baseX[0] - widths[0][1] - 14 - 14, player.posY - 10 - 14, 14, 14);
                            graphics.drawImage(attackImagesMirrored[0], player.offsetX + scrollX + baseX[0] - widths[0][1] - 14 - 14 - 163, player.posY - 10 - 14, 4 | 0x10);
                        }
                    }
                    if (renderEntries[i].type == 0 && comboTimer > 0) {
                        graphics.setClip(player.offsetX + scrollX + baseX[0] - bubbleOffsets[comboTimer / 3 % 3][2],
                                player.posY - bubbleOffsets[comboTimer / 3 % 3][3],
                                bubbleOffsets[comboTimer / 3 % 3][2],
                                bubbleOffsets[comboTimer / 3 % 3][3]);
                        graphics.drawImage(iconImage,
                                player.offsetX + scrollX + baseX[0] - bubbleOffsets[comboTimer / 3 % 3][2] - bubbleOffsets[comboTimer / 3 % 3][0],
                                player.posY - bubbleOffsets[comboTimer / 3 % 3][3] - bubbleOffsets[comboTimer / 3 % 3][1],
                                4 | 0x10);
                        comboTimer--;
                    }
                    if (renderEntries[i].type == 1 && renderEntries[i].frame == 2) {
                        graphics.setClip(renderEntries[i].x + scrollX + baseX[1] - widths[1][2] - 11, renderEntries[i].posY - 10 - 7, 11, 7);
                        graphics.drawImage(attackImagesMirrored[1], renderEntries[i].x + scrollX + baseX[1] - widths[1][2] - 11 - 114, renderEntries[i].posY - 10 - 7 - 14, 4 | 0x10);
                    }
                    if (renderEntries[i].type == 3 && renderEntries[i].done && renderEntries[i].side == 1) {
                        graphics.setClip(renderEntries[i].hitX + scrollX - 10, renderEntries[i].hitY - 20 - 3, 10, 3);
                        graphics.drawImage(attackImages[3], renderEntries[i].hitX + scrollX - 10 - 97, renderEntries[i].hitY - 20 - 3 - 16, 4 | 0x10);
                    }
                    if (renderEntries[i].type == 2 && renderEntries[i].spawnLimit > 0 && renderEntries[i].spawnLimit < 10 && renderEntries[i].side == 1) {
                        graphics.setClip(renderEntries[i].hitX + scrollX - 19, renderEntries[i].hitY - 10 - 3, 19, 3);
                        graphics.drawImage(attackImages[2], renderEntries[i].hitX + scrollX - 19 - 100, renderEntries[i].hitY - 10 - 3, 4 | 0x10);
                    }
                    if (renderEntries[i].type == 2 && renderEntries[i].spawnLimit >= 10 && renderEntries[i].spawnLimit <= 12 && renderEntries[i].side == 1) {
                        graphics.setClip(renderEntries[i].hitX + scrollX - 14, renderEntries[i].hitY - 14, 14, 14);
                        graphics.drawImage(attackImages[2], renderEntries[i].hitX + scrollX - 14 - 102, renderEntries[i].hitY - 14 - 3, 4 | 0x10);
                    }
                    if (renderEntries[i].type == 3 && renderEntries[i].done && renderEntries[i].side == 0) {
                        graphics.setClip(renderEntries[i].hitX + scrollX, renderEntries[i].hitY - 20 - 3, 10, 3);
                        graphics.drawImage(attackImagesMirrored[3], renderEntries[i].hitX + scrollX - 97, renderEntries[i].hitY - 20 - 3 - 16, 4 | 0x10);
                    }
                    if (renderEntries[i].type == 2 && renderEntries[i].spawnLimit > 0 && renderEntries[i].spawnLimit < 10 && renderEntries[i].side == 0) {
                        graphics.setClip(renderEntries[i].hitX + scrollX - 19, renderEntries[i].hitY - 10 - 3, 19, 3);
                        graphics.drawImage(attackImagesMirrored[2], renderEntries[i].hitX + scrollX - 19 - 100, renderEntries[i].hitY - 10 - 3, 4 | 0x10);
                    }
                    if (renderEntries[i].type == 2 && renderEntries[i].spawnLimit >= 10 && renderEntries[i].spawnLimit <= 12 && renderEntries[i].side == 0) {
                        graphics.setClip(renderEntries[i].hitX + scrollX - 14, renderEntries[i].hitY - 14, 14, 14);
                        graphics.drawImage(attackImagesMirrored[2], renderEntries[i].hitX + scrollX - 14 - 102, renderEntries[i].hitY - 14 - 3, 4 | 0x10);
                    }
                    if (renderEntries[i].type == 6 && (renderEntries[i].frame == 0 || renderEntries[i].frame == 1)) {
                        graphics.setClip(renderEntries[i].x + scrollX + baseX[6] - 48 - 31, renderEntries[i].posY - 26 - 4, 31, 4);
                        graphics.drawImage(attackImagesMirrored[6], renderEntries[i].x + scrollX + baseX[6] - 48 - 31 - 53, renderEntries[i].posY - 26 - 4 - 81, 4 | 0x10);
                    }
                    if (renderEntries[i].type == 6 && renderEntries[i].frame == 0 && hasShield) {
                        graphics.setClip(renderEntries[i].x + scrollX + baseX[6] - 37 - 84, renderEntries[i].posY - 21 - 21, 84, 21);
                        graphics.drawImage(attackImagesMirrored[6], renderEntries[i].x + scrollX + baseX[6] - 37 - 84, renderEntries[i].posY - 21 - 21 - 60, 4 | 0x10);
                    }
                    if (renderEntries[i].type == 6 && renderEntries[i].frame == 1 && hasShield) {
                        graphics.setClip(renderEntries[i].x + scrollX + baseX[6] - 37 - 44, renderEntries[i].posY - 21 - 19, 44, 19);
                        graphics.drawImage(attackImagesMirrored[6], renderEntries[i].x + scrollX + baseX[6] - 37 - 44, renderEntries[i].posY - 21 - 19, 4 | 0x10);
                    }
                    if (renderEntries[i].type == 6 && (renderEntries[i].frame == 0 || renderEntries[i].frame == 1) && shieldActive) {
                        graphics.setClip(player.phase + scrollX, player.posY - 31, 23, 31);
                        graphics.drawImage(attackImagesMirrored[0], player.phase + scrollX, player.posY - 31, 4 | 0x10);
                    }
                }
                i++;
            }
        }
        graphics.setClip(0, 0, 176, 187);
        // Mode-1 countdown of (1840 − elapsedTicks) / 10 as m:ss, padding seconds under 10 with a
        // zero. At elapsedTicks 0 this is 184: 184 / 60 = 3 and 184 % 60 = 4, giving 3:04; nothing
        // is drawn once elapsedTicks passes 1840.
        if (scrollMode == 1) {
            graphics.setColor(16776960);
            if (1840 - elapsedTicks >= 0) {
                if ((1840 - elapsedTicks) / 10 % 60 < 10) {
                    graphics.drawString((new StringBuffer()).append((1840 - elapsedTicks) / 10 / 60).append(":0").append((1840 - elapsedTicks) / 10 % 60).toString(), 120, 15, 4 | 0x10);
                } else {
                    graphics.drawString((new StringBuffer()).append((1840 - elapsedTicks) / 10 / 60).append(":").append((1840 - elapsedTicks) / 10 % 60).toString(), 120, 15, 4 | 0x10);
                }
            }
        }
        // Mode-2 counter: a 23 × 25 cell from the level-2 strip and the kills still needed, hidden
        // once kills passes 13.
        if (scrollMode == 2) {
            graphics.setColor(16776960);
            if (13 - kills >= 0) {
                graphics.setClip(97, 13, 23, 25);
                graphics.drawImage(attackImages[2], 97, 13, 4 | 0x10);
                graphics.setClip(0, 0, 176, 187);
                graphics.drawString((new StringBuffer()).append(13 - kills).append("").toString(), 120, 15, 4 | 0x10);
            }
        }
        // Spare lives only: lives 3 shows X2, and at lives 1 nothing is drawn. Font.getFont(0, 0,
        // 8) is the small plain system font.
        if (lives - 1 > 0) {
            graphics.setColor(255, 26, 26);
            graphics.setFont(Font.getFont(0, 0, 8));
            graphics.setClip(18, 18, 10, 9);
            graphics.drawImage(iconImage, 18, 18, 4 | 0x10);
            graphics.setClip(0, 0, 176, 187);
            graphics.drawString((new StringBuffer()).append("X").append(lives - 1).toString(), 30, 18, 0x10 | 4);
            graphics.setClip(0, 0, 176, 187);
        }
        graphics.setFont(Font.getFont(0, 0, 0));
        // Skill text while skillTimer is 0 or more, coloured by theme; 0x20 | 1 anchors each
        // string at its bottom centre.
        if (skillTimer >= 0) {
            if (theme == 1) {
                graphics.setColor(255, 130, 249);
            } else if (theme == 0) {
                graphics.setColor(237, 27, 35);
            }
            graphics.setClip(0, 0, 176, 187);
            graphics.setFont(Font.getFont(0, 0, 8));
            graphics.drawString(skillName, 88, 100, 0x20 | 1);
            graphics.drawString(skillDesc, 88, 130, 0x20 | 1);
            graphics.setFont(Font.getFont(0, 0, 0));
        }
        graphics.setClip(0, 0, 176, 187);
        // Frame around the playfield: 3-px side bars, a 13-px top band and a bottom panel from y
        // 159, painted over the world so sprites that overrun the view are covered.
        graphics.setColor(38, 0, 0);
        graphics.fillRect(0, 10, 3, 187);
        graphics.fillRect(173, 10, 3, 187);
        graphics.fillRect(0, 0, 176, 13);
        graphics.fillRect(0, 159, 176, 60);
        // Four 18 × 24 cells along the bottom panel and two 13 × 13 corner cells at the top; each
        // source x is the clip x minus the draw x, e.g. 23 − (−14) = 37.
        graphics.setClip(23, 163, 18, 24);
        graphics.drawImage(spriteSheet, -14, 147, 4 | 0x10);
        graphics.setClip(57, 163, 18, 24);
        graphics.drawImage(spriteSheet, 20, 147, 4 | 0x10);
        graphics.setClip(107, 163, 18, 24);
        graphics.drawImage(spriteSheet, 70, 147, 4 | 0x10);
        graphics.setClip(157, 163, 18, 24);
        graphics.drawImage(spriteSheet, 120, 147, 4 | 0x10);
        graphics.setClip(0, 10, 13, 13);
        graphics.drawImage(spriteSheet, -75, -6, 4 | 0x10);
        graphics.setClip(163, 10, 13, 13);
        graphics.drawImage(spriteSheet, 75, -6, 4 | 0x10);
        graphics.setClip(0, 0, 176, 187);
        graphics.setColor(16777215);
        // Four item boxes, each an 18-px white square with a 16-px black inside; the slot icons
        // below are drawn into these insides.
        graphics.fillRect(48, 163, 18, 18);
        graphics.fillRect(83, 163, 18, 18);
        graphics.fillRect(113, 163, 18, 18);
        graphics.fillRect(142, 163, 18, 18);
        graphics.setColor(0);
        graphics.fillRect(49, 164, 16, 16);
        graphics.fillRect(84, 164, 16, 16);
        graphics.fillRect(114, 164, 16, 16);
        graphics.fillRect(143, 164, 16, 16);
        // Slot 0 shows its icon plus a count glyph; count n reads the 3-px glyph at sheet x 3 × (n
        // − 1), so count 1 uses the glyph at 0.
        if (itemStates[0] > 0) {
            graphics.setClip(49, 164, 16, 16);
            graphics.drawImage(spriteSheet, 49, 164, 4 | 0x10);
            graphics.fillRect(59, 174, 6, 6);
            graphics.setClip(61, 175, 3, 5);
            graphics.drawImage(spriteSheet, 61 - 3 * (itemStates[0] - 1), 141, 4 | 0x10);
        }
        if (itemStates[1] == 2) {
            graphics.setClip(84, 164, 16, 16);
            graphics.drawImage(spriteSheet, 68, 164, 4 | 0x10);
        }
        if (itemStates[1] == 3) {
            graphics.setClip(84, 164, 16, 16);
            graphics.drawImage(spriteSheet, 52, 164, 4 | 0x10);
        }
        if (itemStates[2] == 4) {
            graphics.setClip(114, 164, 16, 16);
            graphics.drawImage(spriteSheet, 66, 164, 4 | 0x10);
        }
        if (itemStates[2] == 5) {
            graphics.setClip(114, 164, 16, 16);
            graphics.drawImage(spriteSheet, 50, 164, 4 | 0x10);
        }
        if (itemStates[3] == 6) {
            graphics.setClip(143, 164, 16, 16);
            graphics.drawImage(spriteSheet, 63, 164, 4 | 0x10);
        }
        if (itemStates[3] == 7) {
            graphics.setClip(143, 164, 16, 16);
            graphics.drawImage(spriteSheet, 47, 164, 4 | 0x10);
        }
        if (itemStates[3] == 8) {
            graphics.setClip(143, 164, 16, 16);
            graphics.drawImage(spriteSheet, 31, 164, 4 | 0x10);
        }
        graphics.setClip(10, 160, 20, 19);
        graphics.drawImage(spriteSheet, -45, 144, 4 | 0x10);
        // The level digit glyph is at sheet column 3 × rank. checkLevelUp keeps rank at 9 or below
        // unless exp passes 100000000.
        if (player.rank <= 9) {
            graphics.setClip(26, 173, 3, 5);
            graphics.drawImage(spriteSheet, 26 - 3 * player.rank, 139, 4 | 0x10);
        } else {
            graphics.setClip(26, 173, 3, 5);
            graphics.drawImage(spriteSheet, 26 - 3 * player.rank, 139, 4 | 0x10);
        }
        graphics.setClip(0, 0, 176, 187);
        graphics.setColor(16777215);
        graphics.fillRect(9, 179, 22, 1);
        graphics.fillRect(9, 181, 22, 1);
        // Bar fill is 22 px scaled by the ratio, using integer division. For example, hp 60 of
        // 120 fills 11 px.
        graphics.setClip(9, 179, 22 * player.hp / playerMaxHp, 1);
        graphics.drawImage(spriteSheet, 9, 139, 4 | 0x10);
        // The energy bar uses the same 22-px scale against playerMaxEnergy, 100, so energy 50
        // fills 11 px.
        graphics.setClip(9, 181, 22 * player.energy / playerMaxEnergy, 1);
        graphics.drawImage(spriteSheet, 9, 142, 4 | 0x10);
        // Opening banner on a striped curtain of 9-px black and 16-px grey stripes every 25 px;
        // each branch takes one step off bannerTimer per render.
        if (bannerTimer >= 30) {
            graphics.setClip(0, 0, 176, 187);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 9, 187);
            graphics.fillRect(25, 0, 9, 187);
            graphics.fillRect(50, 0, 9, 187);
            graphics.fillRect(75, 0, 9, 187);
            graphics.fillRect(100, 0, 9, 187);
            graphics.fillRect(125, 0, 9, 187);
            graphics.fillRect(150, 0, 9, 187);
            graphics.fillRect(175, 0, 9, 187);
            graphics.setColor(54, 54, 54);
            graphics.fillRect(9, 0, 16, 187);
            graphics.fillRect(34, 0, 16, 187);
            graphics.fillRect(59, 0, 16, 187);
            graphics.fillRect(84, 0, 16, 187);
            graphics.fillRect(109, 0, 16, 187);
            graphics.fillRect(134, 0, 16, 187);
            graphics.fillRect(159, 0, 16, 187);
            graphics.setColor(255, 50, 50);
            graphics.drawString(infoLine1, 88, 30, 0x10 | 1);
            graphics.drawString(infoLine2, 88, 60, 0x10 | 1);
            graphics.drawString(infoLine3, 88, 90, 0x10 | 1);
            graphics.drawString(infoLine4, 88, 120, 0x10 | 1);
            bannerTimer--;
        } else if (bannerTimer < 30 && bannerTimer > 26) {
            // Renders with bannerTimer from 29 down to 27 show title, subtitle and hint; the hint
            // is drawn twice 1 px apart to thicken it.
            graphics.setClip(0, 0, 176, 187);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 9, 187);
            graphics.fillRect(25, 0, 9, 187);
            graphics.fillRect(50, 0, 9, 187);
            graphics.fillRect(75, 0, 9, 187);
            graphics.fillRect(100, 0, 9, 187);
            graphics.fillRect(125, 0, 9, 187);
            graphics.fillRect(150, 0, 9, 187);
            graphics.fillRect(175, 0, 9, 187);
            graphics.setColor(54, 54, 54);
            graphics.fillRect(9, 0, 16, 187);
            graphics.fillRect(34, 0, 16, 187);
            graphics.fillRect(59, 0, 16, 187);
            graphics.fillRect(84, 0, 16, 187);
            graphics.fillRect(109, 0, 16, 187);
            graphics.fillRect(134, 0, 16, 187);
            graphics.fillRect(159, 0, 16, 187);
            graphics.setColor(255, 50, 50);
            graphics.drawString(titleLine, 88, 40, 0x10 | 1);
            graphics.drawString(subtitle, 88, 90, 0x10 | 1);
            graphics.setColor(255, 0, 0);
            graphics.drawString(hintLine, 88, 60, 0x10 | 1);
            graphics.drawString(hintLine, 89, 60, 0x10 | 1);
            bannerTimer--;
        } else if (bannerTimer <= 26 && bannerTimer > 0) {
            // From 26 down to 1 the same title screen is clipped to bannerTimer × 7 px, so it
            // retracts upward from 182 px to 7 px.
            graphics.setClip(0, 0, 176, bannerTimer * 7);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 9, 187);
            graphics.fillRect(25, 0, 9, 187);
            graphics.fillRect(50, 0, 9, 187);
            graphics.fillRect(75, 0, 9, 187);
            graphics.fillRect(100, 0, 9, 187);
            graphics.fillRect(125, 0, 9, 187);
            graphics.fillRect(150, 0, 9, 187);
            graphics.fillRect(175, 0, 9, 187);
            graphics.setColor(54, 54, 54);
            graphics.fillRect(9, 0, 16, 187);
            graphics.fillRect(34, 0, 16, 187);
            graphics.fillRect(59, 0, 16, 187);
            graphics.fillRect(84, 0, 16, 187);
            graphics.fillRect(109, 0, 16, 187);
            graphics.fillRect(134, 0, 16, 187);
            graphics.fillRect(159, 0, 16, 187);
            graphics.setColor(255, 50, 50);
            graphics.drawString(titleLine, 88, 40, 0x10 | 1);
            graphics.drawString(subtitle, 88, 90, 0x10 | 1);
            graphics.setColor(255, 0, 0);
            graphics.drawString(hintLine, 88, 60, 0x10 | 1);
            graphics.drawString(hintLine, 89, 60, 0x10 | 1);
            bannerTimer--;
        }
        if (stageTimer > 35) {
            // Stage-end curtain with the four score lines; its clip grows 6 px per stageTimer step
            // past 35, from 6 px at 36 to 204 px at 69, past the 187-px view.
            graphics.setClip(0, 0, 176, (stageTimer - 35) * 6);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 9, 187);
            graphics.fillRect(25, 0, 9, 187);
            graphics.fillRect(50, 0, 9, 187);
            graphics.fillRect(75, 0, 9, 187);
            graphics.fillRect(100, 0, 9, 187);
            graphics.fillRect(125, 0, 9, 187);
            graphics.fillRect(150, 0, 9, 187);
            graphics.fillRect(175, 0, 9, 187);
            graphics.setColor(54, 54, 54);
            graphics.fillRect(9, 0, 16, 187);
            graphics.fillRect(34, 0, 16, 187);
            graphics.fillRect(59, 0, 16, 187);
            graphics.fillRect(84, 0, 16, 187);
            graphics.fillRect(109, 0, 16, 187);
            graphics.fillRect(134, 0, 16, 187);
            graphics.fillRect(159, 0, 16, 187);
            graphics.setColor(16776960);
            graphics.drawString(scoreLine1, 88, 30, 0x10 | 1);
            graphics.drawString(scoreLine2, 88, 60, 0x10 | 1);
            graphics.drawString(scoreLine3, 88, 90, 0x10 | 1);
            graphics.drawString(scoreLine4, 88, 120, 0x10 | 1);
        }
    }

    /**
     * Advances one frame, and the order matters: lane flags and spans must be current before the
     * AI decides; the sort syncs renderEntries from actors before hitboxes are rebuilt, so render
     * shows the state from that point; spans are recomputed before updateEnemyMovement tests
     * overlaps; deaths are handled after hits land; tick runs last and may itself end a timed or
     * kill-count stage.
     */
    void update() {
        if (loading) {
            // loadStage clears loading, so this runs once per stage, including the first stage
            // after construction.
            loadStage(stage);
        }
        updateEnemyFlags();
        updatePositions();
        updateEnemyAI();
        sortRenderEntries();
        updatePositions();
        updateEnemyMovement();
        clampPositions();
        checkLevelUp();
        updateActors();
        // A true result moves on to the next wave. In mode 0, passing the last wave calls
        // advanceTimer, which steps levelIndex back and raises stageTimer, so this branch repeats
        // on each update that still passes the check, for 70 updates of outro, and loadStage runs
        // only on the update where stageTimer wraps to 0.
        if (checkWaveAdvance(waveTriggers[levelIndex])) {
            levelIndex++;
            if (levelIndex == waveCount && scrollMode == 0) {
                advanceTimer();
                if (stage < 8 && stageTimer == 0) {
                    loadStage(stage);
                } else if (stage == 8 && stageTimer == 0) {
                    gameComplete = true;
                }
            } else {
                // The old wave's arrays are dropped before spawnWave allocates the next.
                actors = null;
                renderEntries = null;
                System.gc();
                spawnWave();
            }
        }
        tick();
    }

    /**
     * Builds a stage for the current levelIndex, which is 0 after advanceTimer. It copies the
     * stage's data, puts the player at x 30 on lane 142 facing right, loads the image pairs the
     * stage needs, creates one actor and one render entry per spawn plus the player's entry, and
     * resets camera, banner and counters. Clearing loading at the end stops update() from calling
     * it again.
     */
    void loadStage(int stageIndex) {
        stage = stageIndex;
        loadLevelText();
        player.offsetX = 30;
        player.posY = 142;
        player.anchorY = 142;
        player.facing = 1;
        attackImages = new Image[7];
        attackImagesMirrored = new Image[7];
        // The go-prompt image is needed only when the first wave's trigger is mode 0.
        if (waveTriggers[0] == 0) {
            loadShadowImage();
        }
        // Each id in waveIds selects one image pair in loadAttackImages; ids outside 0 to 6 load
        // nothing, and level 0 is loaded afterwards for the player.
        for (int i = 0; i < waveIds.length; i++) {
            loadAttackImages(waveIds[i]);
        }
        loadBackground(theme);
        loadAttackImages(0);
        actors = new UnitStateMachine[enemySpawns[levelIndex].length];
        renderEntries = new RenderEntry[actors.length + 1];
        for (int i = 0; i < actors.length; i++) {
            actors[i] = new UnitStateMachine();
            renderEntries[i] = new RenderEntry();
        }
        renderEntries[actors.length] = new RenderEntry();
        for (int i = 0; i < actors.length; i++) {
            actors[i].setLevel(enemySpawns[levelIndex][i]);
            actors[i].offsetX = enemyStartX[levelIndex][i];
            // Math.abs(nextInt()) % 5 picks one of the first five lanes, 118 to 150, so no actor
            // starts on 158.
            actors[i].posY = laneY[Math.abs(random.nextInt()) % 5];
            // Level-5 actors are drawn 5 px above their lane row; syncRenderEntries and
            // updateEnemyAI keep that lift.
            if (actors[i].level == 5) {
                actors[i].anchorY = actors[i].posY - 5;
            } else {
                actors[i].anchorY = actors[i].posY;
            }
            // −100 for both span ends parks the attack span until updateEnemyMovement computes a
            // real one.
            actors[i].hits = -100;
            actors[i].damage = -100;
            actors[i].requestState(0);
        }
        syncRenderEntries();
        scrollX = 0;
        groundY = 90;
        bannerTimer = 40;
        elapsedTicks = 0;
        kills = 0;
        waveTicks = 0;
        loading = false;
        System.gc();
        Thread.yield();
    }

    /**
     * Chooses the background and ground strip for theme 0 or 1; any other theme leaves both fields
     * as they were, which after advanceTimer is null.
     */
    public void loadBackground(int themeIndex) {
        try {
            if (themeIndex == 0) {
                backgroundImage = loadImage((short) 2);
                groundImage = loadImage((short) 0);
            } else if (themeIndex == 1) {
                backgroundImage = loadImage((short) 3);
                groundImage = loadImage((short) 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadShadowImage() {
        try {
            effectImage = loadImage((short) 12);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * spriteSheet and iconImage are loaded once and not released by advanceTimer, unlike the
     * per-stage images.
     */
    public void loadSprites() {
        try {
            spriteSheet = loadImage((short) 20);
            iconImage = loadImage((short) 19);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the normal and mirrored strip for one unit level into the two arrays, which loadStage
     * must allocate first; since loadImage returns null on failure, a failed load leaves that slot
     * null.
     */
    public void loadAttackImages(int index) {
        switch (index) {
            case 0:
                try {
                    attackImages[0] = loadImage((short) 10);
                    attackImagesMirrored[0] = loadImage((short) 11);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    attackImages[1] = loadImage((short) 15);
                    attackImagesMirrored[1] = loadImage((short) 16);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    attackImages[2] = loadImage((short) 17);
                    attackImagesMirrored[2] = loadImage((short) 18);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    attackImages[3] = loadImage((short) 6);
                    attackImagesMirrored[3] = loadImage((short) 7);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    attackImages[4] = loadImage((short) 8);
                    attackImagesMirrored[4] = loadImage((short) 9);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    attackImages[5] = loadImage((short) 13);
                    attackImagesMirrored[5] = loadImage((short) 14);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    attackImages[6] = loadImage((short) 4);
                    attackImagesMirrored[6] = loadImage((short) 5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Runs each actor's behaviour state, held in targetIndex, and turns it into requestState
     * calls: 0 chooses, 1 aligns lanes then walks in, 2 walks in then aligns lanes, 3 attacks, 4
     * wanders, 5 idles, and updateActors sets 6 for the dead. mode is the per-state countdown,
     * reset to 20 at each change. Distances compare the centre x values, phase, from
     * updatePositions.
     */
    public void updateEnemyAI() {
        if (player.posY == 118 || player.posY == 126 || player.posY == 134 || player.posY == 142 || player.posY == 150 || player.posY == 158) {
            currentLane = player.posY;
        }
        for (int i = 0; i < actors.length; i++) {
            int idx;
            // Any state but wander switches to attacking as soon as the actor is within duration
            // px of the player horizontally and on currentLane.
            if (actors[i].phase - player.phase <= actors[i].duration && actors[i].phase - player.phase >= -actors[i].duration) {
                if (actors[i].posY == currentLane && actors[i].targetIndex != 4) {
                    actors[i].targetIndex = 3;
                }
            }

            if (actors[i].targetIndex == 0) {
                // Only actors within height px of the player draw a behaviour; farther ones idle
                // (5) and choose again ten updates later. Math.abs(nextInt() % 10) is 0 to 9.
                if (actors[i].phase - player.phase <= actors[i].height && actors[i].phase - player.phase >= -actors[i].height) {
                    idx = Math.abs(random.nextInt() % 10);
                    actors[i].targetIndex = spawnChance[actors[i].level - 1][idx];
                } else {
                    actors[i].targetIndex = 5;
                }
            }

            if (actors[i].targetIndex == 1) {
                // Lane first: an actor below the target row (larger posY) requests 3, one above it
                // requests 4, and only on the row does it walk toward the player. When the phases
                // are equal both walk requests run and the rightward one comes last.
                if (actors[i].posY - currentLane >= 1) {
                    actors[i].requestState(3);
                } else if (actors[i].posY - currentLane <= -1) {
                    actors[i].requestState(4);
                } else if (actors[i].posY == currentLane) {
                    if (actors[i].phase >= player.phase) {
                        actors[i].facing = 0;
                        actors[i].requestState(1);
                    }
                    if (actors[i].phase <= player.phase) {
                        actors[i].facing = 1;
                        actors[i].requestState(2);
                    }
                }
            }

            if (actors[i].targetIndex == 2) {
                // Distance first: walks until within duration px horizontally and only then
                // changes lanes; once on the row inside that range nothing is requested here, and
                // the proximity test above takes over.
                if (actors[i].phase >= player.phase + actors[i].duration) {
                    actors[i].facing = 0;
                    actors[i].requestState(1);
                } else if (actors[i].phase <= player.phase - actors[i].duration) {
                    actors[i].facing = 1;
                    actors[i].requestState(2);
                } else if (actors[i].phase <= player.phase + actors[i].duration && actors[i].phase >= player.phase - actors[i].duration && actors[i].posY != currentLane) {
                    if (actors[i].posY - currentLane >= 1) {
                        actors[i].requestState(3);
                    } else if (actors[i].posY - currentLane <= -1) {
                        actors[i].requestState(4);
                    }
                }
            }

            // Attack: requests 6 facing the player each update and counts mode down; from a reset
            // value of 20 that is four updates, then it switches to wander with mode 20.
            if (actors[i].targetIndex == 3) {
                if (actors[i].phase >= player.phase) {
                    actors[i].facing = 0;
                    actors[i].requestState(6);
                    actors[i].mode--;
                } else if (actors[i].phase <= player.phase) {
                    actors[i].facing = 1;
                    actors[i].requestState(6);
                    actors[i].mode--;
                }
                if (actors[i].mode <= 16) {
                    actors[i].mode = 20;
                    actors[i].targetIndex = 4;
                }
            }

            if (actors[i].targetIndex == 4) {
                // Wander: each update draws 0 to 99 and splits it into fifths: left, right, state
                // 3, state 4 and idle. A move whose flag from updateEnemyFlags is false falls
                // through to idle, so near a bound or lane edge the actor rests instead. After 20
                // updates it goes back to choosing.
                idx = Math.abs(random.nextInt() % 100);
                if (idx < 20 && actors[i].alive) {
                    actors[i].mode--;
                    actors[i].facing = 0;
                    actors[i].requestState(1);
                } else if (idx < 40 && idx >= 20 && actors[i].visible) {
                    actors[i].mode--;
                    actors[i].facing = 1;
                    actors[i].requestState(2);
                } else if (idx < 60 && idx >= 40 && actors[i].active) {
                    actors[i].mode--;
                    actors[i].requestState(3);
                } else if (idx < 80 && idx >= 60 && actors[i].looping) {
                    actors[i].mode--;
                    actors[i].requestState(4);
                } else {
                    actors[i].mode--;
                    actors[i].requestState(0);
                }
                if (actors[i].mode <= 0) {
                    actors[i].mode = 20;
                    actors[i].targetIndex = 0;
                }
            }

            // Idle: from a reset value of 20, ten updates of state 0, then back to choosing.
            if (actors[i].targetIndex == 5) {
                actors[i].requestState(0);
                actors[i].mode--;
                if (actors[i].mode <= 10) {
                    actors[i].mode = 20;
                    actors[i].targetIndex = 0;
                }
            }
            if (actors[i].level == 5) {
                if (actors[i].width <= 0) {
                    actors[i].anchorY = actors[i].posY - 5;
                }
            }
        }
    }

    /**
     * Builds each attack span for this update and resolves hits in both directions. For actors and
     * the player, hits is the leading tip and damage the other end, with lives giving the
     * direction (0 leftward, 1 rightward), which render reads as side. Then each live actor on the
     * player's lane is tested against the player's attack, and each actor's span against the
     * player's body span, applying damage, digits, energy and item effects.
     */
    public void updateEnemyMovement() {
        int i;
        shieldActive = false;
        for (i = 0; i < actors.length; i++) {
            // Levels 1, 4 and 6 have melee spans only during state 6, reaching 4 px past the front
            // of the frame. For level 1, frame 0, offsetX 100, facing 1: hits 100 + 21 + 4 = 125
            // and damage 100 + 18 = 118.
            if (actors[i].level == 1 || actors[i].level == 4 || actors[i].level == 6) {
                actors[i].paused = false;
                if (actors[i].state == 6) {
                    if (actors[i].facing == 0) {
                        actors[i].hits = actors[i].offsetX + baseX[actors[i].level] - widths[actors[i].level][actors[i].frame] - 4;
                        actors[i].damage = actors[i].offsetX + baseX[actors[i].level] - reachY[actors[i].level][actors[i].frame];
                        actors[i].lives = 0;
                    } else if (actors[i].facing == 1) {
                        actors[i].hits = actors[i].offsetX + widths[actors[i].level][actors[i].frame] + 4;
                        actors[i].damage = actors[i].offsetX + reachY[actors[i].level][actors[i].frame];
                        actors[i].lives = 1;
                    }
                } else {
                    actors[i].hits = -100;
                    actors[i].damage = -100;
                }
            } else if (actors[i].level == 5) {
                // The level-5 span covers widths[5][0] = 14 px from offsetX; its rightward case
                // uses facing 1.
                if (actors[i].state == 6 && actors[i].facing == 0) {
                    actors[i].hits = actors[i].offsetX;
                    actors[i].damage = actors[i].offsetX + widths[5][0];
                    actors[i].lives = 0;
                } else if (actors[i].state == 6 && actors[i].facing == 1) {
                    actors[i].hits = actors[i].offsetX + widths[5][0];
                    actors[i].damage = actors[i].offsetX;
                    actors[i].lives = 1;
                } else {
                    actors[i].hits = -100;
                    actors[i].damage = -100;
                }
            } else if (actors[i].level == 3) {
                // Level 3 fires on frame 1: a 4-px span starting 2 px in front, with the lane
                // saved in moveSpeed; every update still on frame 1 re-anchors it there. While
                // done, the shot moves 5 px per update in its direction until its tip leaves the 0
                // to 176 screen range, where it is cleared.
                if (actors[i].frame == 1) {
                    actors[i].done = true;
                    if (actors[i].facing == 0) {
                        actors[i].hits = actors[i].offsetX + baseX[actors[i].level] - widths[actors[i].level][actors[i].frame] - 2;
                        actors[i].damage = actors[i].hits + 4;
                        actors[i].lives = 0;
                    } else if (actors[i].facing == 1) {
                        actors[i].hits = actors[i].offsetX + widths[actors[i].level][actors[i].frame] + 2;
                        actors[i].damage = actors[i].hits - 4;
                        actors[i].lives = 1;
                    }
                    actors[i].moveSpeed = actors[i].posY;
                }
                if (actors[i].lives == 0 && actors[i].done) {
                    actors[i].hits -= 5;
                    actors[i].damage -= 5;
                }
                if (actors[i].lives == 1 && actors[i].done) {
                    actors[i].hits += 5;
                    actors[i].damage += 5;
                }
                if (actors[i].hits + scrollX > 176 || actors[i].hits + scrollX < 0) {
                    actors[i].done = false;
                    actors[i].hits = -100;
                    actors[i].damage = -100;
                }
            } else if (actors[i].level == 2) {
                // Level-2 shots use spawnLimit as a step counter instead of the screen test: the
                // span moves 5 px on each of ten updates, is cleared when the counter reaches 10,
                // and the counter runs on through 12 before going back to 0; render draws the
                // impact cell for counts 10 to 12.
                if (actors[i].frame == 1) {
                    actors[i].done = true;
                    if (actors[i].facing == 0) {
                        actors[i].hits = actors[i].offsetX + baseX[actors[i].level] - widths[actors[i].level][actors[i].frame] - 2;
                        actors[i].damage = actors[i].hits + 4;
                        actors[i].lives = 0;
                    } else if (actors[i].facing == 1) {
                        actors[i].hits = actors[i].offsetX + widths[actors[i].level][actors[i].frame] + 2;
                        actors[i].damage = actors[i].hits - 4;
                        actors[i].lives = 1;
                    }
                    actors[i].moveSpeed = actors[i].posY;
                }
                if (actors[i].lives == 0 && actors[i].done) {
                    if (actors[i].spawnLimit < 10) {
                        actors[i].hits -= 5;
                        actors[i].damage -= 5;
                    }
                    actors[i].spawnLimit++;
                }
                if (actors[i].lives == 1 && actors[i].done) {
                    if (actors[i].spawnLimit < 10) {
                        actors[i].hits += 5;
                        actors[i].damage += 5;
                    }
                    actors[i].spawnLimit++;
                }
                if (actors[i].spawnLimit >= 10 && actors[i].spawnLimit <= 12) {
                    actors[i].done = false;
                    actors[i].hits = -100;
                    actors[i].damage = -100;
                    actors[i].spawnLimit++;
                }
                if (actors[i].spawnLimit > 12) {
                    actors[i].spawnLimit = 0;
                }
            }
        }
        // Player span: hits is 2 px past the front of the frame and damage reachX into the body.
        // paused is cleared here and set again below when an enemy hit lands on the player.
        player.paused = false;
        if (player.state == 6) {
            if (player.facing == 0) {
                player.hits = player.offsetX + baseX[0] - widths[0][player.frame] - 2;
                player.damage = player.offsetX + baseX[0] - reachX[0][player.frame];
            } else if (player.facing == 1) {
                player.hits = player.offsetX + widths[0][player.frame] + 2;
                player.damage = player.offsetX + reachX[0][player.frame];
            }
        } else {
            player.hits = -100;
            player.damage = -100;
        }
        for (i = 0; i < actors.length; i++) {
            // Player attack: an actor counts only while its width is 0 or less, while running and
            // on the same lane. Facing 0 needs the tip at or left of the actor's counter edge with
            // the player's centre right of the actor's; facing 1 mirrors this against roll.
            if (actors[i].width <= 0 && actors[i].running && player.width == 50 && player.posY == actors[i].posY) {
                if (player.state == 6 && ((player.facing == 0 && player.hits <= actors[i].counter && player.phase >= actors[i].phase) || (player.facing == 1 && player.hits >= actors[i].roll && player.phase <= actors[i].phase))) {
                    actors[i].requestState(7);
                    actors[i].targetIndex = 4;
                    // stunChance is a percentage: at 7 about 7 in 100 connecting hits also
                    // set depth 20 and request state 9. depth > 0 blocks all wander moves in
                    // updateEnemyFlags.
                    if (Math.abs(random.nextInt()) % 100 < stunChance) {
                        actors[i].depth = 20;
                        actors[i].requestState(9);
                    }
                    // Knockback of 20 px in the attack's direction; clampPositions later in this
                    // update pulls the actor back inside the wave bounds.
                    if (player.facing == 0) {
                        actors[i].offsetX -= 20;
                    } else if (player.facing == 1) {
                        actors[i].offsetX += 20;
                    }
                    // shotsLeft starts at 5 and drops by one per connecting hit, so the hit that
                    // finds it at 0 is every sixth. With d = attack − defense, that hit
                    // removes 10 + d here and d again below: 10 + 2d in all, e.g. 28 for d = 9.
                    if (shotsLeft == 0) {
                        actors[i].hp -= 10 + player.attack - actors[i].defense;
                        actors[i].health = (10 + player.attack - actors[i].defense) % 10;
                        actors[i].maxHealth = (10 + player.attack - actors[i].defense) / 10;
                        actors[i].noTarget = 5;
                        if (itemStates[3] == 7) {
                            // Shift binds looser than minus, so this is (2 × attack −
                            // defense) >> 1. For example, attack 12 and defense 3 give 21
                            // >> 1 = 10 HP, capped at playerMaxHp.
                            player.hp += 2 * player.attack - actors[i].defense >> 1;
                            if (player.hp >= playerMaxHp) {
                                player.hp = playerMaxHp;
                            }
                        }
                    }
                    // The digits show this hit's attack − defense: on a bonus hit they overwrite
                    // the values set above, so for d = 9 the number shows 9 although 28 hp was
                    // taken.
                    actors[i].hp -= player.attack - actors[i].defense;
                    actors[i].health = (player.attack - actors[i].defense) % 10;
                    actors[i].maxHealth = (player.attack - actors[i].defense) / 10;
                    actors[i].noTarget = 5;
                    if (itemStates[3] == 7) {
                        // This is (attack − defense) >> 1; for example (12 − 3) >> 1 = 4 HP.
                        player.hp += player.attack - actors[i].defense >> 1;
                        if (player.hp >= playerMaxHp) {
                            player.hp = playerMaxHp;
                        }
                    }
                    // From rank 5 each connecting hit also gives 5 energy, capped at 100 just
                    // below.
                    if (player.rank >= 5) {
                        player.energy += 5;
                    }
                    if (player.energy >= 100) {
                        player.energy = 100;
                    }
                    shotsLeft--;
                    if (shotsLeft < 0) {
                        shotsLeft = 5;
                    }
                }
            }

            // Enemy attack: the span from hits to damage (lives 0) or from damage to hits (lives
            // 1) must overlap the player's body span from roll to counter on the same lane. A span
            // parked at −100 overlaps only if the player's roll is at or below −100.
            if (player.width == 50 && player.posY == actors[i].posY) {
                if ((actors[i].lives == 0 && actors[i].hits <= player.counter && actors[i].damage >= player.roll) || 
                    (actors[i].lives == 1 && actors[i].hits >= player.roll && actors[i].damage <= player.counter)) {
                    // A landing shot is used up whether or not the dodge roll lets it through.
                    if (actors[i].level == 2 || actors[i].level == 3) {
                        actors[i].done = false;
                        actors[i].spawnLimit = 0;
                        actors[i].hits = -100;
                        actors[i].damage = -100;
                    }
                    // The roll is 0..99 and the hit lands only above dodgeChance. With 10, rolls
                    // 11..99 land: 89 in 100. Each player level adds 2 to dodgeChance.
                    if (Math.abs(random.nextInt()) % 100 > dodgeChance) {
                        player.paused = true;
                        player.requestState(7);
                        player.hp -= actors[i].attack - player.defense;
                        player.health = (actors[i].attack - player.defense) % 10;
                        player.maxHealth = (actors[i].attack - player.defense) / 10;
                        // A shielded level-6 hit takes attack from hp a second time, without
                        // defense, and the digits show the total 2 × attack − defense; for attack
                        // 20 and defense 3 that is 37.
                        if (actors[i].level == 6 && hasShield) {
                            shieldActive = true;
                            player.hp -= actors[i].attack;
                            player.health = (2 * actors[i].attack - player.defense) % 10;
                            player.maxHealth = (2 * actors[i].attack - player.defense) / 10;
                        }
                        player.noTarget = 5;
                        // Energy per hit taken shrinks with level: 16 − rank, e.g. 11 at rank 5,
                        // capped at 100.
                        if (player.rank >= 5) {
                            player.energy += 16 - player.rank;
                        }
                        if (player.energy >= 100) {
                            player.energy = 100;
                        }
                    } else {
                        // A dodged hit still floats a 0 over the player for five ticks.
                        player.health = 0;
                        player.maxHealth = 0;
                        player.noTarget = 5;
                    }
                }
            }
        }
    }

    /**
     * syncRenderEntries rewrites every slot by index from actors and the player before sorting, so
     * the sort may swap entry objects freely: an object's slot carries nothing from one update to
     * the next.
     */
    public void sortRenderEntries() {
        syncRenderEntries();
        // Draw order follows the lane: entries further down are drawn last
        RenderEntry tmpEntry = null;
        for (int i = 0; i < renderEntries.length; i++) {
            for (int j = 0; j < renderEntries.length - i - 1; j++) {
                // The sync leaves actors in index order with the player last, and the strict >
                // keeps this bubble sort stable, so on a shared lane actors draw in index order
                // and the player over them.
                if (renderEntries[j].posY > renderEntries[j + 1].posY) {
                    tmpEntry = renderEntries[j];
                    renderEntries[j] = renderEntries[j + 1];
                    renderEntries[j + 1] = tmpEntry;
                }
            }
        }

        int tmp0 = 0, tmp1 = 0, tmp2 = 0, tmp3 = 0;
        // The effect slots are sorted the same way by their y column, moving all four fields
        // together; free slots are sorted too, by whatever y they last held.
        for (int i = 0; i < effects.length; i++) {
            for (int j = 0; j < effects.length - i - 1; j++) {
                if (effects[j][2] <= effects[j + 1][2]) {
                    continue;
                }
                tmp0 = effects[j][0];
                tmp1 = effects[j][1];
                tmp2 = effects[j][2];
                tmp3 = effects[j][3];
                effects[j][0] = effects[j + 1][0];
                effects[j][1] = effects[j + 1][1];
                effects[j][2] = effects[j + 1][2];
                effects[j][3] = effects[j + 1][3];
                effects[j + 1][0] = tmp0;
                effects[j + 1][1] = tmp1;
                effects[j + 1][2] = tmp2;
                effects[j + 1][3] = tmp3;
            }
        }
    }

    /**
     * Decides whether the next wave may spawn, given the current wave's trigger mode. It first
     * tests whether the wave is finished; then, unless this is the last wave, it waits for
     * waveTicks to pass a delay, and in mode 0 scrolls the camera to the next wave's left bound,
     * before returning true. On the last wave it returns true as soon as the finish test passes,
     * which update turns into the stage-end sequence.
     */
    public boolean checkWaveAdvance(int mode) {
        boolean shouldSpawn = false;
        boolean canAdvance = false;
        if (mode == 0) {
            canAdvance = true;
            for (int j = 0; j < actors.length; j++) {
                // Mode 0 counts the wave as cleared only once every actor's width is negative,
                // that is past the start of the −1 step that ends the death countdown.
                if (actors[j].width >= 0) {
                    canAdvance = false;
                }
                if (player.width < 50) {
                    canAdvance = false;
                }
            }
            if (canAdvance == true) popupFrame++;
            // The player must also come within 40 px of the right bound; clampPositions stops it
            // 25 px short, leaving a 15-px band that satisfies the test.
            if (player.offsetX < levelRight[levelIndex] - 40) {
                canAdvance = false;
            }
            if (canAdvance == true) popupFrame = -1;
        } else if (mode == 1) {
            // Mode 1 waits only for actor 0 to stop running; the other actors of the wave are not
            // checked.
            if (!actors[0].running && player.width == 50) {
                canAdvance = true;
            }
        } else if (mode == 2 || mode == 3) {
            canAdvance = true;
            for (int j = 0; j < actors.length; j++) {
                if (actors[j].running) {
                    canAdvance = false;
                }
            }
            if (player.width < 50) {
                canAdvance = false;
            }
        }
        if (canAdvance == true) {
            if (levelIndex < waveCount - 1) {
                waveTicks++;
                if (mode == 0) {
                    // The camera slides 5 px per update toward −levelLeft of the next wave and
                    // stops exactly there. For levelLeft 176 from scrollX 0 that takes 36 updates,
                    // within the 40-update spawn delay.
                    if (scrollX > -levelLeft[levelIndex + 1]) {
                        scrollX -= 5;
                        if (scrollX <= -levelLeft[levelIndex + 1]) {
                            scrollX = -levelLeft[levelIndex + 1];
                        }
                    }
                    if (waveTicks > 40) {
                        shouldSpawn = true;
                    }
                } else if (waveTicks > 65) {
                    shouldSpawn = true;
                }
            } else {
                shouldSpawn = true;
            }
        }
        return shouldSpawn;
    }


    /**
     * Counts one update of the stage-end sequence. Every caller raises levelIndex just before, and
     * the decrement here cancels it, so levelIndex stays on the last wave while stageTimer climbs.
     * On the 70th call it resets stageTimer to 0, moves to the next stage at wave 0, sets loading,
     * clears the effect slots and releases the per-stage images; the caller then sees stageTimer 0
     * and loads that stage.
     */
    public void advanceTimer() {
        stageTimer++;
        levelIndex--;
        if (stageTimer == 70) {
            stageTimer = 0;
        } else {
            return;
        }
        if (waveTriggers[0] == 0) {
            effectImage = null;
        }
        stage++;
        levelIndex = 0;
        loading = true;
        groundImage = null;
        backgroundImage = null;
        int i = 0;
        for (; i < effects.length; i++) {
            effects[i][0] = 0;
            effects[i][3] = -1;
        }
        attackImages = null;
        attackImagesMirrored = null;
        System.gc();
        Thread.yield();
    }

    /**
     * Recomputes the four wander permissions each update from the actor's place inside the current
     * wave's bounds and lane range. Only the wander branch of updateEnemyAI reads them; chasing
     * and attacking ignore them.
     */
    private void updateEnemyFlags() {
        int i;
        for (i = 0; i < actors.length; i++) {
            actors[i].alive = true;
            actors[i].visible = true;
            actors[i].active = true;
            actors[i].looping = true;
        }
        // These flags gate wander moves: alive blocks a left move within 2 px of levelLeft,
        // visible a right move within 20 px of levelRight. active blocks state 3 at posY <= 118,
        // looping blocks state 4 at posY >= 158.
        for (i = 0; i < actors.length; i++) {
            if ((actors[i].offsetX - levelLeft[levelIndex]) <= 2) actors[i].alive = false;
            if ((levelRight[levelIndex] - actors[i].offsetX) <= 20) actors[i].visible = false;
            if (actors[i].posY <= 118) actors[i].active = false;
            if (actors[i].posY >= 158) actors[i].looping = false;
            // While stageTimer is above 35 the score curtain is up and every actor's wander moves
            // are blocked, so wandering actors only idle.
            if (actors[i].depth > 0 || stageTimer > 35) {
                actors[i].alive = false;
                actors[i].visible = false;
                actors[i].active = false;
                actors[i].looping = false;
            }
        }
    }

    /**
     * Raises rank by one when exp passes the threshold for the current rank and rebuilds every
     * rank-based stat from formulas, so a level-up also refills hp. At rank 1: hp 120, attack 12,
     * defense 3, dodgeChance 12, immolationDamage 0, stunChance 7.
     */
    private void checkLevelUp() {
        int expNeeded;

        // These are the exp thresholds for the next level. From rank 2, more than 2999 + 4000 =
        // 6999 is needed.
        if (player.rank == 0) {
            expNeeded = 499;
        } else if (player.rank == 1) {
            expNeeded = 2999;
        } else if (player.rank >= 9) {
            // Rank 9 needs more than 100000000 exp, which keeps the HUD level digit to one glyph.
            expNeeded = 100000000;
        } else {
            expNeeded = 2999 + 4000 * (player.rank - 1);
        }

        // Only one level per call, even if exp passes several thresholds. Reaching rank 3 sets
        // hp and playerMaxHp to 160, a full heal. It also sets attack 16, defense 5,
        // dodgeChance 16, immolationDamage 1, stunChance 11 and ultimateDamage 0.
        if (player.exp > expNeeded) {
            player.rank++;
            // comboTimer 20 starts the level-up bubble that render draws over the player.
            comboTimer = 20;
            player.hp = 100 + 20 * player.rank;
            playerMaxHp = player.hp;
            player.attack = 10 + 2 * player.rank;
            player.defense = 2 + player.rank;
            dodgeChance = 10 + 2 * player.rank;
            immolationDamage = player.rank >> 1;
            stunChance = 5 + 2 * player.rank;
            // ultimateDamage is 150 at rank 6 and grows 50 per rank, e.g. 250 at rank 8; below
            // rank 3 it is negative, e.g. −100 at rank 1.
            ultimateDamage = 150 + 50 * (player.rank - 6);
        }
    }

    /**
     * Handles death for actors and for the player. A dying actor blinks through a 16-step width
     * countdown and pays out at −1; a dead player blinks through a 50-step countdown, then
     * respawns with full hp and one life fewer, or sets dead when none remain.
     */
    private void updateActors() {
    for (int i = 0; i < actors.length; i++) {
        if (actors[i].hp <= 0) {
            // targetIndex 6 and the request for state 10 are reapplied on every update while hp is
            // 0 or less.
            actors[i].targetIndex = 6;
            actors[i].requestState(10);
            // The countdown starts only from a running actor, and by width 0 the blink has left
            // running false, so it is not restarted. After the decrement the actor is drawn at
            // widths 15 to 13, 10 and 9, and 6 and 5, and hidden from 4 on.
            if (actors[i].running && actors[i].width <= 0) {
                actors[i].width = 16;
            }

            actors[i].width--;

            if (actors[i].width == 14 || actors[i].width == 10 || actors[i].width == 6) {
                actors[i].running = true;
            }

            if (actors[i].width == 12 || actors[i].width == 8 || actors[i].width == 4) {
                actors[i].running = false;
            }

            // width keeps falling past −1, so the exp, kill count and effect happen only once.
            // Moving posY 1000 up means no lane test matches it again and puts it first in draw
            // order.
            if (actors[i].width == -1) {
                player.exp += actors[i].exp;

                if (actors[i].level == 2) {
                    kills++;
                }

                if (actors[i].spawnSlot > 0) {
                    for (int j = 0; j < 15; j++) {
                        if (effects[j][0] == 0) {
                            effects[j][0] = actors[i].spawnSlot;
                            effects[j][1] = actors[i].offsetX;
                            effects[j][2] = actors[i].posY;
                            effects[j][3] = 100;
                            break;
                        }
                    }
                }
                actors[i].posY -= 1000;
            }
        }
    }

    if (player.hp <= 0) {
        // running is cleared on every update the player is dead and set only on the updates that
        // reach width 48, 44 or 40, so the player is drawn on just the renders after those three
        // during the 50-update countdown.
        player.running = false;
        if (lives > 0) {
            if (player.width > 0) {
                player.width--;
                if (player.width == 48 || player.width == 44 || player.width == 40) {
                    player.running = true;
                }
                if (player.width == 46 || player.width == 42 || player.width == 38) {
                    player.running = false;
                }
            }
            // Respawn at width 0: full hp, and every actor whose screen x differs from
            // player.anchorX, 16 from the constructor, is pushed 30 px further from it.
            if (player.width == 0) {
                player.width = 50;
                player.running = true;
                player.hp = playerMaxHp;
                for (int i = 0; i < actors.length; i++) {
                    if (actors[i].offsetX + scrollX > player.anchorX) {
                        actors[i].offsetX += 30;
                    } else if (actors[i].offsetX + scrollX < player.anchorX) {
                        actors[i].offsetX -= 30;
                    }
                }
                lives--;
            }
        }
        // With lives 1 the respawn above brings lives to 0, and dead is set in the same update.
        if (lives == 0) {
            dead = true;
            System.gc();
        }
    }
}


    /**
     * Replaces actors with the wave at levelIndex, which update has just raised. Modes 1 and 2
     * step it back once past their last fresh wave, so mode 1 plays waves 0, 1 and 2 and then
     * repeats wave 2, and mode 2 repeats wave 0, until tick ends the stage. Actors get random
     * lanes as in loadStage.
     */
    private void spawnWave() {
        if (scrollMode == 1 && levelIndex > 2 || scrollMode == 2 && levelIndex > 0) {
            levelIndex--;
        }
        actors = new UnitStateMachine[enemySpawns[levelIndex].length];
        renderEntries = new RenderEntry[actors.length + 1];
        for (int i = 0; i < actors.length; i++) {
            actors[i] = new UnitStateMachine();
            renderEntries[i] = new RenderEntry();
        }
        renderEntries[actors.length] = new RenderEntry();
        for (int i = 0; i < actors.length; i++) {
            actors[i].setLevel(enemySpawns[levelIndex][i]);
            actors[i].offsetX = enemyStartX[levelIndex][i];
            actors[i].posY = laneY[Math.abs(random.nextInt()) % 5];
            if (actors[i].level == 5) {
                actors[i].anchorY = actors[i].posY - 5;
            } else {
                actors[i].anchorY = actors[i].posY;
            }
            actors[i].hits = -1;
        }
        syncRenderEntries();
        waveTicks = 0;
    }

 /**
  * Per-update timers and passive effects: the stage-ending tests for modes 1 and 2, the countdowns
  * for damage digits and stun, immolation damage, slot-6 regeneration, the skill banner and
  * death-effect lifetimes.
  */
 public void tick() {
    elapsedTicks++;

    // Like update's mode-0 ending, this fires on every update once the limit is reached:
    // levelIndex++ cancels advanceTimer's decrement, and after 70 such updates stageTimer wraps to
    // 0 and the next stage loads.
    if (scrollMode == 1 && elapsedTicks >= 1840 || scrollMode == 2 && kills >= 13) {
        levelIndex++;
        advanceTimer();

        if (stage < 8 && stageTimer == 0) {
            loadStage(stage);
        } else if (stage == 8 && stageTimer == 0) {
            gameComplete = true;
        }
    }

    for (int i = 0; i < actors.length; i++) {
        if (actors[i].noTarget > 0) {
            actors[i].noTarget--;
        }

        if (actors[i].depth > 0) {
            actors[i].depth--;
        }

        // From rank 2 on, every 10 ticks, actors within 30 px and on the player's lane or 4 px off
        // it lose immolationDamage. At rank 4 that is 2 per 10 ticks.
        if (player.phase - actors[i].phase < 30 && 
            player.phase - actors[i].phase >= -30 && 
            (actors[i].posY - player.posY == 4 || 
             actors[i].posY - player.posY == -4 || 
             actors[i].posY == player.posY) &&
            elapsedTicks % 10 == 0 && 
            player.rank > 1 && 
            player.width == 50) {

            actors[i].health = immolationDamage;
            actors[i].maxHealth = 0;
            actors[i].hp -= immolationDamage;
            actors[i].noTarget = 5;
        }
    }

    if (player.noTarget > 0) {
        player.noTarget--;
    }

    // Item slot 3 at 6 regenerates 1 hp every 10 updates, up to playerMaxHp.
    if (itemStates[3] == 6 && elapsedTicks % 10 == 0) {
        player.hp++;
        if (player.hp >= playerMaxHp) {
            player.hp = playerMaxHp;
        }
    }

    // skillTimer runs from 0 to 19, then rests at −1; render shows the banner texts while it is >=
    // 0.
    if (skillTimer >= 0) {
        skillTimer++;
        if (skillTimer >= 20) {
            skillTimer = -1;
        }
    }

    // Effect slots live 100 updates from updateActors; a count of 0 or less frees the slot for
    // reuse.
    for (int j = 0; j < 15; j++) {
        if (effects[j][0] > 0) {
            effects[j][3]--;
            if (effects[j][3] <= 0) {
                effects[j][0] = 0;
            }
        }
    }
}

/**
 * Keeps everyone inside the current wave's bounds after movement and knockback: actors between
 * levelLeft + 10 and levelRight − 15, the player between levelLeft and levelRight − 25. With
 * bounds 0 and 352 the player's offsetX stays within 0 to 327.
 */
public void clampPositions() {
    for (int i = 0; i < actors.length; i++) {
        if (actors[i].offsetX <= levelLeft[levelIndex] + 10) {
            actors[i].offsetX = levelLeft[levelIndex] + 10;
        } else if (actors[i].offsetX >= levelRight[levelIndex] - 15) {
            actors[i].offsetX = levelRight[levelIndex] - 15;
        }
    }

    if (player.offsetX <= levelLeft[levelIndex]) {
        player.offsetX = levelLeft[levelIndex];
    }

    if (player.offsetX >= levelRight[levelIndex] - 25) {
        player.offsetX = levelRight[levelIndex] - 25;
    }
}

    private void loadLevelText() {
        // StageConfig is built only to copy out this stage's row, then dropped. enemyStartX supplies
        // each actor's start x.
        stageConfig = new StageConfig();
        // Every array is indexed by stage, so stage must already hold the stage to load; the
        // fields keep references to the StageConfig rows, which stay reachable after stageConfig
        // is cleared.
        titleLine = stageConfig.stageNames[stage];
        hintLine = stageConfig.rankNames[stage];
        subtitle = stageConfig.killTexts[stage];
        infoLine1 = stageConfig.revengeTexts[stage];
        infoLine2 = stageConfig.restartTexts[stage];
        infoLine3 = stageConfig.weaponTexts[stage];
        infoLine4 = stageConfig.challengeTexts[stage];
        scoreLine1 = stageConfig.victoryTexts[stage];
        scoreLine2 = stageConfig.battleTexts[stage];
        scoreLine3 = stageConfig.warningTexts[stage];
        scoreLine4 = stageConfig.endingTexts[stage];
        theme = stageConfig.stageTypes[stage];
        waveIds = stageConfig.stageLinks[stage];
        enemySpawns = stageConfig.waveSpawns[stage];
        enemyStartX = stageConfig.unitStartX[stage];
        waveCount = stageConfig.waveCounts[stage];
        levelRight = stageConfig.waveRightBounds[stage];
        levelLeft = stageConfig.waveLeftBounds[stage];
        waveTriggers = stageConfig.waveTriggers[stage];
        scrollMode = stageConfig.stageModes[stage];
        stageConfig = null;
        System.gc();
    }

    /**
     * Copies each actor's drawing state into the entry at the same index and the player's into the
     * last index, refreshing the level-5 lift first. Names change on the way: level becomes type,
     * offsetX x, hits hitX, moveSpeed hitY and lives side.
     */
    public void syncRenderEntries() {
    for (int i = 0; i < actors.length; i++) {
        if (actors[i].level == 5) {
            actors[i].anchorY = actors[i].posY - 5;
        } else {
            actors[i].anchorY = actors[i].posY;
        }

        renderEntries[i].type = actors[i].level;
        renderEntries[i].facing = actors[i].facing;
        renderEntries[i].frame = actors[i].frame;
        renderEntries[i].x = actors[i].offsetX;
        renderEntries[i].anchorY = actors[i].anchorY;
        renderEntries[i].posY = actors[i].posY;
        renderEntries[i].phase = actors[i].phase;
        renderEntries[i].hitX = actors[i].hits;
        renderEntries[i].hitY = actors[i].moveSpeed;
        renderEntries[i].running = actors[i].running;
        renderEntries[i].done = actors[i].done;
        renderEntries[i].spawnLimit = actors[i].spawnLimit;
        renderEntries[i].side = actors[i].lives;
        renderEntries[i].health = actors[i].health;
        renderEntries[i].maxHealth = actors[i].maxHealth;
        renderEntries[i].noTarget = actors[i].noTarget;
        renderEntries[i].depth = actors[i].depth;
    }

    int playerIndex = actors.length;
    renderEntries[playerIndex].type = player.level;
    renderEntries[playerIndex].facing = player.facing;
    renderEntries[playerIndex].frame = player.frame;
    renderEntries[playerIndex].x = player.offsetX;
    renderEntries[playerIndex].anchorY = player.anchorY;
    renderEntries[playerIndex].posY = player.posY;
    renderEntries[playerIndex].phase = player.phase;
    renderEntries[playerIndex].hitX = player.hits;
    renderEntries[playerIndex].hitY = player.moveSpeed;
    renderEntries[playerIndex].running = player.running;
    renderEntries[playerIndex].done = player.done;
    renderEntries[playerIndex].spawnLimit = player.spawnLimit;
    renderEntries[playerIndex].side = player.lives;
    renderEntries[playerIndex].health = player.health;
    renderEntries[playerIndex].maxHealth = player.maxHealth;
    renderEntries[playerIndex].noTarget = player.noTarget;
    renderEntries[playerIndex].depth = player.depth;
}

  /**
   * Computes each unit's centre x (phase) and body span from roll to counter out of offsetX,
   * facing and frame, then snaps actors not in states 3 or 4 onto a lane within 2 px. For the
   * player at offsetX 30, frame 0: facing 1 gives phase 42, roll 34 and counter 50; facing 0 gives
   * 41, 33 and 49.
   */
  private void updatePositions() {
    for (int i = 0; i < actors.length; i++) {
        if (actors[i].facing == 0) {
            actors[i].phase = actors[i].offsetX + baseX[actors[i].level] - (widths[actors[i].level][actors[i].frame] >> 1);
            actors[i].roll = actors[i].offsetX + baseX[actors[i].level] - reachY[actors[i].level][actors[i].frame];
            actors[i].counter = actors[i].offsetX + baseX[actors[i].level] - reachX[actors[i].level][actors[i].frame];
        } else if (actors[i].facing == 1) {
            actors[i].phase = actors[i].offsetX + (widths[actors[i].level][actors[i].frame] >> 1);
            actors[i].roll = actors[i].offsetX + reachX[actors[i].level][actors[i].frame];
            actors[i].counter = actors[i].offsetX + reachY[actors[i].level][actors[i].frame];
        }

        // Snap actors that are not changing lanes onto the nearest lane
        if (actors[i].state != 3 && actors[i].state != 4) {
            for (int j = 0; j < 5; j++) {
                // For example posY 124 snaps to 126, while 122 is 4 px from both 118 and 126 and
                // stays; lane 158 is not in the loop, so it never snaps.
                if (Math.abs(actors[i].posY - laneY[j]) <= 2) {
                    actors[i].posY = laneY[j];
                }
            }
        }
    }

    if (player.facing == 0) {
        player.phase = player.offsetX + baseX[0] - (widths[0][player.frame] >> 1);
        player.roll = player.offsetX + baseX[0] - reachY[0][player.frame];
        player.counter = player.offsetX + baseX[0] - reachX[0][player.frame];
    } else if (player.facing == 1) {
        player.phase = player.offsetX + (widths[0][player.frame] >> 1);
        player.roll = player.offsetX + reachX[0][player.frame];
        player.counter = player.offsetX + reachY[0][player.frame];
    }
}
	  
    /**
     * Reads resource /s.png as exactly fileSizes[s] bytes, one less than each stored byte, and
     * decodes them with Image.createImage; s must be 0 to 20. Any Exception prints a trace and
     * returns null, so callers receive null rather than an exception.
     */
    private Image loadImage(short s) {
    int[] fileSizes = new int[]{
        0x657, 0x72A, 0x1B4, 0x1A9, 0xB7A, 0xB61, 0x5A3, 0x46A, 0x312, 0x307,
        0x6EE, 0x6F1, 0x109, 0x139, 0x13B, 0x7C8, 0x5D6, 0x375,
        0x38F, 0x36F, 0x8F5
    };
    byte[] pngBytes = null;
    InputStream inputStream = null;
    pngBytes = new byte[fileSizes[s]];
    try {
        inputStream = getClass().getResourceAsStream(
            (new StringBuffer()).append("/").append(s).append(".png").toString());
        // Stored image bytes are shifted up by one
        int i = 0;
        // The loop reads one byte at a time for exactly the table's count rather than until the
        // end of the stream.
        while (i < fileSizes[s]) {
            pngBytes[i] = (byte)(inputStream.read() - 1);
            i++;
        }
        inputStream.close();
        Image image = Image.createImage(pngBytes,0,pngBytes.length);
        pngBytes = null;
        inputStream = null;
        System.gc();
        Thread.yield();
        return image;
    } catch (Exception e) {
        e.printStackTrace();
        return null;
    }
}
}
