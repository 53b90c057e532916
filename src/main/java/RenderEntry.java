/**
 * 绘制条目：syncRenderEntries 从单位复制，render 读取。
 */
public class RenderEntry {
    /**
     * Primitive fields only, so a copy keeps no link to its unit.
     */
    public int type, facing, frame, x, anchorY, posY, phase, hitX, hitY, spawnLimit, side, health, maxHealth, noTarget, depth;
    public boolean running, done;
}
