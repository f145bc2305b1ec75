// Stand-in for DanmakuFlameMaster's BaseDanmakuParser (master.flame.danmaku): the renderer's source parser; a type only here (plain stand-in).
package master.flame.danmaku.danmaku.parser;

public abstract class BaseDanmakuParser {
}
