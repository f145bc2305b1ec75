// Stand-in for DanmakuFlameMaster's BaseDanmaku (master.flame.danmaku): one danmaku item, its text, padding, sender and measured size.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public CharSequence text;
    public int padding;
    public int userId;
    public float paintWidth = -1;
    public float paintHeight = -1;
}
