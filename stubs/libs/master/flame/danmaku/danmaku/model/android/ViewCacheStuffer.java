// Stand-in for DanmakuFlameMaster's ViewCacheStuffer (master.flame.danmaku): only its ViewHolder, which keeps a danmaku item's view.
package master.flame.danmaku.danmaku.model.android;

import android.view.View;

public abstract class ViewCacheStuffer {

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }
    }
}
