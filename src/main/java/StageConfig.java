/**
 * 关卡配置静态数据。
 *
 * 提供 8 个关卡的名称、目标与剧情文本，以及每关的查找表。
 */
public class StageConfig {
    /**
     * Every per-stage array below has one entry per stage, indexed 0 to 7, so its length must stay
     * equal to stageCount.
     */
    public int stageCount = 8;

    public String[] stageNames = {
            "第一关", "第二关", "第三关", "第四关",
            "第五关", "第六关", "第七关", "最终关"
    };

    public String[] rankNames = {
            "狩猎", "试炼", "实战", "君王", "行军", "突袭", "混战", "命运"
    };

    public String[] killTexts = {
            "杀死所有敌人", "杀死所有敌人", "杀死所有敌人", "击溃剑士",
            "坚持3分钟", "杀死13个猎首巨魔", "杀死所有敌人", "消灭剑圣"
    };

    public String[] revengeTexts = {
            "叛军来袭击森林", "你需要恢复", "只要击溃敌人", "打败敌军",
            "敌军发起", "敌人突袭矿山", "杀到敌人", "敌人的总指挥"
    };

    public String[] restartTexts = {
            "重新拿起", "本来的能力", "前线的大本营", "前线的将军",
            "新的攻击", "快去阻止", "大本营了", "打败他就可以"
    };

    public String[] weaponTexts = {
            "你的武器", "长老让你去", "就能解除敌军", "将给予敌军",
            "你要迅速", "以免矿山", "用你的武器", "彻底粉碎敌军"
    };

    public String[] challengeTexts = {
            "给敌人迎头痛击", "接受测试", "对森林的威胁", "巨大的打击",
            "赶去支援", "落入敌军手中", "发泄你满腔怒火", "引发混乱的野心"
    };

    public String[] victoryTexts = {
            "你猎杀了", "你的能力", "即将来临的战斗", "君王败退了",
            "在你激战之时", "你成功的阻止了", "终于胜利了", "你战胜了"
    };

    public String[] battleTexts = {
            "所有袭击村落", "得到肯定", "",
            "你的英勇", "一股敌军", "兽族的袭击",
            "但敌军还可能", "自己的命运"
    };

    public String[] warningTexts = {
            "的敌人", "必须去阻止战争",
            "将会异常的艰辛", "使敌军闻风丧胆",
            "悄然深入后方", "然而敌人是不会",
            "卷土重来", "迎来新的黎明"
    };

    public String[] endingTexts = {
            "", "", "", "", "", "就此善罢甘休的", "", ""
    };

    /** 序章剧情文本（分段） */
    public String[] storyTexts = {
            "宁静的暗夜森林", "和平静谧。恶魔",
            "猎手自从两百年", "前的魔兽大战结",
            "束以后，就在村", "子里享受这平静",
            "的生活。突然，", "森林里响起了刺",
            "耳的警报声！人", "类和兽族联合暗",
            "夜精灵的叛徒，", "前来袭击暗夜森",
            "林！他们想要挑", "起新的魔兽战争",
            "！恶魔猎手不得", "不再一次拿起武",
            "器，捍卫暗夜森", "林的和平与暗夜",
            "精灵的尊严。"
    };

    public int[] stageTypes = {0, 0, 0, 1, 1, 1, 0, 0};

    public int[][] stageLinks = {
            {5}, {4, 3, 5}, {2, 4, 5}, {1}, {2, 4, 5}, {2, 5}, {1, 3, 4, 5}, {1, 6}
    };

    /**
     * Each stage is a list of waves, and each wave is a list of unit codes. unitStartX has exactly
     * this shape, so adding or removing a code here needs a matching start x at the same indices.
     */
    public int[][][] waveSpawns = {
            {{5, 5, 5, 5, 5}},
            {{5, 5, 5, 4}, {5, 5, 5, 4}, {5, 5, 5, 4}, {5, 5, 5, 4, 4, 3}},
            {{4, 4}, {4, 4, 4, 4}, {4, 4, 4, 2}, {4, 4, 2, 2, 5, 5}},
            {{1}},
            {{2, 2, 4, 4}, {2, 4, 4, 5, 5, 5}, {4, 4, 4, 5, 5, 2, 2}, {4, 4, 4, 5, 5, 2, 2}},
            {{2, 2, 2, 2, 5, 5, 5}, {2, 2, 2, 2, 5, 5, 5}},
            {{5, 5, 5, 5}, {4, 4, 3, 3}, {3, 3, 3, 5}, {4, 4, 4, 4, 4}, {1, 3, 3}, {1, 1}},
            {{6, 1, 1}}
    };

    /**
     * Each start x belongs to the code at the same stage, wave and position in waveSpawns. For
     * example, stage 6's last wave pairs codes 1 and 1 with 1400 and 1440.
     */
    public int[][][] unitStartX = {
            {{160, 180, 220, 280, 300}},
            {{160, 180, 170, 200}, {390, 320, 400, 360}, {560, 600, 700, 670},
             {880, 920, 980, 860, 840, 900}},
            {{180, 220}, {180, 120, 160, 200}, {190, 130, 150, 210},
             {180, 120, 170, 190, 160, 210}},
            {{140}},
            {{180, 140, 280, 250}, {190, 120, 170, 320, 270, 300},
             {160, 240, 280, 260, 190, 280, 320}, {160, 240, 280, 260, 190, 280, 320}},
            {{160, 240, 280, 260, 190, 340, 220}, {160, 240, 280, 260, 190, 340, 220}},
            {{140, 150, 170, 200}, {380, 340, 420, 470}, {580, 690, 740, 700},
             {920, 860, 1000, 940, 980}, {1200, 1180, 1240}, {1400, 1440}},
            {{180, 140, 200}}
    };

    /**
     * Each value equals the number of waves that stage has in waveSpawns. waveLeftBounds,
     * waveRightBounds and waveTriggers carry exactly that many entries per stage.
     */
    public int[] waveCounts = {1, 4, 4, 1, 4, 2, 6, 1};

    /**
     * In stages 1 and 6, each entry after the first is the previous wave's spacing minus 40: 256 -
     * 40 = 216, 512 - 40 = 472, 784 - 40 = 744. Every other stage is all zeros.
     */
    public int[][] waveLeftBounds = {
            {0}, {0, 216, 472, 728}, {0, 0, 0, 0}, {0},
            {0, 0, 0, 0}, {0, 0}, {0, 216, 472, 744, 984, 1240}, {0}
    };

    public int[][] waveRightBounds = {
            {384}, {256, 512, 768, 1024}, {256, 256, 256, 256}, {256},
            {384, 384, 384, 384}, {384, 384}, {256, 512, 784, 1024, 1280, 1536}, {300}
    };

    public int[][] waveTriggers = {
            {2}, {0, 0, 0, 2}, {3, 3, 3, 3}, {1},
            {3, 3, 3, 3}, {3, 3}, {0, 0, 0, 0, 0, 2}, {1}
    };

    public int[] stageModes = {0, 0, 0, 0, 1, 2, 0, 0};
}
