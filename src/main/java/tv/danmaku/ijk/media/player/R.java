package tv.danmaku.ijk.media.player;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int ijkplayer_dummy = 0x7f1100f9;
    }
}
