// Stand-in for DanmakuFlameMaster's DanmakuContext (master.flame.danmaku): the renderer's settings; a type only here (plain stand-in).
package master.flame.danmaku.danmaku.model.android;

public class DanmakuContext {
}
